package com.app.quaner.im.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.quaner.R;

/**
 * The chat screen's title bar (the app's title_bar layout): back on the left, the title in the
 * middle, an optional image button on the right.
 */
public class EaseTitleBar extends RelativeLayout {

    private TextView titleView;
    private ImageView rightImage;

    public EaseTitleBar(Context context) {
        super(context);
        init(context);
    }

    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.title_bar, this);
        titleView = (TextView) findViewById(R.id.tv_title);
        rightImage = (ImageView) findViewById(R.id.iv_right);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        findViewById(R.id.rl_back).setOnClickListener(listener);
    }

    /** Shows the right button with this image. */
    public void setRightImageResource(int resId) {
        rightImage.setImageResource(resId);
        rightImage.setVisibility(VISIBLE);
    }

    public void setRightLayoutClickListener(OnClickListener listener) {
        rightImage.setOnClickListener(listener);
    }
}
