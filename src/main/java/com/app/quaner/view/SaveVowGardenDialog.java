/*
 * Two-option bottom sheet whose option views both report to one listener, read at tap time. A
 * caller therefore implements zf and save on a single object. Before setListener is called, or
 * after it is given null, a tap only closes the sheet.
 */
package com.app.quaner.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.quaner.R;

/**
 * Bottom sheet for a wish card: "转发" calls zf() (share it), "保存到相册" calls save(). Each option
 * closes the sheet first.
 */
public class SaveVowGardenDialog extends BaseTranslateDialog {

    private TextView tvZf;
    private TextView tvSave;
    private SaveVowGardenDialogListener mListener;

    public SaveVowGardenDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_save_vow_garden);
        initView();
    }

    private void initView() {
        addClickCancel();
        // Both ids have to exist in dialog_save_vow_garden, because click listeners are set on the
        // found views without a null check.
        tvZf = findViewById(R.id.tv_zf);
        tvSave = findViewById(R.id.tv_save);
        tvZf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.zf();
                }
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.save();
                }
            }
        });
    }

    public void setListener(SaveVowGardenDialogListener listener) {
        // Replaces any earlier listener, and this one object receives both callbacks.
        mListener = listener;
    }

    public interface SaveVowGardenDialogListener {
        /** 转发 */
        void zf();

        /** 保存 */
        void save();
    }
}
