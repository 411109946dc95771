/*
 * Single-option bottom sheet. Its save view dismisses the sheet and notifies the listener given to
 * setListener; with no listener set, the tap only closes it.
 */
package com.app.quaner.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.quaner.R;

/**
 * Bottom sheet offered on a long press on a chat image or video: "保存到手机" closes it and calls
 * save().
 */
public class SaveToPhoneDialog extends BaseTranslateDialog {

    private TextView tvSave;
    private SaveDialogListener mListener;

    public SaveToPhoneDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_save_to_phone);
        initView();
    }

    private void initView() {
        addClickCancel();
        tvSave = findViewById(R.id.tv_save);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed first, so it is already closing whatever save() goes on
                // to do.
                dismiss();
                if (mListener != null) {
                    mListener.save();
                }
            }
        });
    }

    public void setListener(SaveDialogListener listener) {
        // The listener is read when the save view is tapped, not when the sheet is built, so it
        // can be set or replaced at any time before that.
        mListener = listener;
    }

    public interface SaveDialogListener {
        void save();
    }
}
