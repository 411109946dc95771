package com.app.quaner.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.quaner.R;

/**
 * Two-button prompt. show(content, sureText, cancelText) fills the texts and shows it; either
 * button closes the dialog and then calls the matching listener method.
 */
public class AlertDialog extends BaseDialog {

    private TextView tvContent;
    private TextView tvSure;
    private TextView tvCancel;
    private Listener listener;

    public AlertDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_view_alert);
        initView();
    }

    private void initView() {
        tvContent = findViewById(R.id.tv_content);
        tvSure = findViewById(R.id.tv_sure);
        tvCancel = findViewById(R.id.tv_cancel);
        // The listener is read at click time, so it may be set after show.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.sure();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.cancel();
                }
            }
        });
    }

    public void show(String content, String sureText, String cancelText) {
        tvContent.setText(content);
        tvSure.setText(sureText);
        tvCancel.setText(cancelText);
        show();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void sure();

        void cancel();
    }
}
