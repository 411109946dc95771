/*
 * Shows one drawable resource, and when it is flagged as the last one, a tap opens
 * LoginOrRegisterActivity and finishes the host activity. The image id and flag must be set with
 * setImg and isOver before onActivityCreated builds the view. Both values are saved and restored,
 * so a recreated fragment shows the same image and keeps the same tap behaviour.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.app.quaner.BaseFragment;
import com.app.quaner.R;

public class ImgFragemnt extends BaseFragment {
    private int imgId;
    private ImageView image;
    private boolean over;
    private static final String TAG = "ShowBigImage";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // If a key is missing, the current field value is kept as the default.
            imgId = savedInstanceState.getInt("imgId", imgId);
            over = savedInstanceState.getBoolean("over", over);
        }
        setContentView(R.layout.fragment_img);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("imgId", imgId);
        outState.putBoolean("over", over);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        image = (ImageView) contentView.findViewById(R.id.img);
        image.setImageResource(imgId);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing unless the over flag was set.
                if(over){
                    Intent intent = new Intent(getContext(), LoginOrRegisterActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });
    }

    public void setImg(int yindao1) {
        this.imgId = yindao1;
    }

    public void isOver(boolean b) {
        this.over=b;
    }
}
