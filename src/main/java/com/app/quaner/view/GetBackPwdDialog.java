/*
 * Dialog that leads to password recovery. Its confirm view closes it and opens GetBackPwdActivity;
 * the layout has to be set before initView looks up that view.
 */
package com.app.quaner.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.activity.GetBackPwdActivity;

/**
 * Offered when login or registration fails with error 512: leads to password recovery
 * (GetBackPwdActivity), or closes.
 */
public class GetBackPwdDialog extends BaseDialog {

    private TextView tvConfirm;

    public GetBackPwdDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_get_back_pwd);
        initView();
    }

    private void initView() {
        addClickCancel();
        tvConfirm = findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the activity starts, so the dialog is no longer showing over
                // the old screen when the user comes back to it.
                dismiss();
                Intent intent = new Intent(mContext, GetBackPwdActivity.class);
                // The extra key has to match the one GetBackPwdActivity reads for its title.
                intent.putExtra("key_GetBackPwdActivity_title", "找回密码");
                mContext.startActivity(intent);
            }
        });
    }
}
