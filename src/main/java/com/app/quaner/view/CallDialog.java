/*
 * Dialog that offers a video or a voice call. It inflates its layout in onCreate, so its views and
 * click handlers exist only after the first show. Each choice calls the matching
 * ClickDialogListener method and then dismisses.
 */
package com.app.quaner.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.quaner.R;

public class CallDialog extends BaseDialog {
    /**
     * Optional receiver for the choice; each click checks it for null before calling it.
     */
    private ClickDialogListener mListener;

    private TextView tvPic;

    private TextView tvVoice;

    private TextView tvCancel;
    private View tv_video;
    private View video_line;

    public CallDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_call);
        initView();
    }

    /**
     * The views are looked up here because the content view is set in onCreate, not in the
     * constructor.
     */
    private void initView() {
        addClickCancel();
        tv_video = findViewById(R.id.tv_video);
        video_line = findViewById(R.id.video_line);
        tvVoice = findViewById(R.id.tv_voice);
        tvCancel = findViewById(R.id.tv_cancel);

        tv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The video choice dismisses even when no listener is set.
                    mListener.video();
                }
                dismiss();
            }
        });
        tvVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.voice();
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
    }

    public interface ClickDialogListener {
        void video();

        void voice();

    }

    public void setListener(ClickDialogListener listener) {
        mListener = listener;
    }
}
