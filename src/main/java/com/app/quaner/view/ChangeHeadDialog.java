package com.app.quaner.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.quaner.R;

/**
 * Bottom sheet for picking a picture: take a photo or choose from the album, plus "选择视频" once a
 * video listener is set. Each option closes the sheet and then calls its listener method.
 */
public class ChangeHeadDialog extends BaseTranslateDialog {

    private TextView tvCapture;
    private TextView tvPic;
    private TextView tvVideo;
    private ChangeHeadDialogListener mListener;
    private SelectVideoListener videoListener;

    public ChangeHeadDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_change_head);
        initView();
    }

    private void initView() {
        addClickCancel();
        tvCapture = findViewById(R.id.tv_capture);
        tvPic = findViewById(R.id.tv_pic);
        tvVideo = findViewById(R.id.tv_video);
        tvCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.capture();
                }
            }
        });
        tvPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.pic();
                }
            }
        });
        tvVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (videoListener != null) {
                    videoListener.select();
                }
            }
        });
    }

    public void setListener(ChangeHeadDialogListener listener) {
        mListener = listener;
    }

    /** Shows the video option; a null listener hides it again. */
    public void setVideoListener(SelectVideoListener listener) {
        videoListener = listener;
        tvVideo.setVisibility(listener != null ? View.VISIBLE : View.GONE);
    }

    public interface ChangeHeadDialogListener {
        /** 拍照 */
        void capture();

        /** 相册 */
        void pic();
    }

    public interface SelectVideoListener {
        /** 选择视频 */
        void select();
    }
}
