package com.app.quaner.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.quaner.R;

/**
 * Asks the user to agree to or refuse a welfare application. Passes "ok" (agree), "no" (refuse)
 * or "hl" (ignore) to mListener. Agree and refuse close the dialog; for "hl" the listener closes
 * it.
 */
public class WelfareAuthDialog extends BaseDialog {

    private TextView tvContent;
    private TextView tvIgnore;

    public WelfareAuthDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_welfare_auth);
        initView();
    }

    private void initView() {
        tvContent = findViewById(R.id.tv_content);
        tvIgnore = findViewById(R.id.tv_ignore);
        reportOnClick(R.id.tv_agree, "ok");
        reportOnClick(R.id.tv_refuse, "no");
        tvIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.update("hl");
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Sets the prompt text; an empty text keeps the current one.
     */
    public void setData(String content) {
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
    }
}
