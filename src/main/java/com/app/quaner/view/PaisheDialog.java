/*
 * Shows a capture-source dialog with camera, album, optional video and cancel choices, and hands
 * each choice to the caller through ClickListener or SelectVideoListener. The views are built in
 * onCreate, not in the constructor, so setVideoListener may run before or after the views exist,
 * and either order reveals the video row.
 */
package com.app.quaner.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.quaner.R;

/**
 * 拍摄
 *
 */
public class PaisheDialog extends BaseTranslateDialog {
    private TextView tvCapture;
    private TextView tvCancel;
    private TextView tvPic;
    private ClickListener mListener;
    /**
     * The video row and its divider keep the layout's own visibility until a video listener is
     * set.
     */
    private View tv_video,video_line;
    private SelectVideoListener selectVideoListener;

    public PaisheDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated here, when the dialog is first created, so findViewById in
        // initView works only from this point on.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_paishe);
        initView();
    }

    private void initView() {
        addClickCancel();
        tv_video=findViewById(R.id.tv_video);
        video_line=findViewById(R.id.video_line);
        // Handles a setVideoListener call made before the dialog was created, while the views were
        // still null.
        if (selectVideoListener!=null){
            tv_video.setVisibility(View.VISIBLE);
            video_line.setVisibility(View.VISIBLE);
        }
        tvCapture = (TextView) findViewById(R.id.tv_capture);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvPic = (TextView) findViewById(R.id.tv_pic);
        tv_video.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The video choice dismisses the dialog even when no listener is set.
                if (selectVideoListener!=null){
                    selectVideoListener.select();
                }
                dismiss();
            }
        });
        tvCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Capture and album dismiss only when a ClickListener is set; without one, the tap
                // leaves the dialog open.
                if (mListener != null) {
                    mListener.capture();
                    dismiss();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.pic();
                    dismiss();
                }
            }
        });
    }

    public void setVideoListener(SelectVideoListener selecVideoListener){
        this.selectVideoListener=selecVideoListener;
        // The views exist only after onCreate. Before that, initView applies the visibility
        // instead.
        if (tv_video!=null){
            tv_video.setVisibility(View.VISIBLE);
            video_line.setVisibility(View.VISIBLE);
        }
    }
    public void setListener(ClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 点击监听
     */
    public interface ClickListener {
        /** 拍照 */
        void capture();

        /** 相册 */
        void pic();
    }

    /**
     * 选择视频监听
     */
    public interface SelectVideoListener {
        /** 选择视频 */
        void select();
    }
}
