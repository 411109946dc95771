/*
 * Displays an image with a close button that dismisses it. The constructor stores the given
 * context and ViewPager and inflates the layout before looking up the views.
 */
package com.app.quaner.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.app.quaner.R;

public class GoldRegDialog extends BaseDialog {


    private ImageView pic;
    private final Context mContent;
    private final ViewPager viewPager;
    private ImageView close;

    public GoldRegDialog(Context context, ViewPager viewPager) {
        super(context);
        mContent = context;
        setContentView(R.layout.popupwindow_goldreg);
        this.viewPager=viewPager;
        initView();
    }

    /**
     * The close icon is the only control given a click handler here.
     */
    private void initView() {
        pic = findViewById(R.id.pic);
        close = findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
}
