package com.app.quaner.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;

/**
 * Tells a user whose phone is not verified yet that an SMS check is needed first, showing the
 * masked mobile that the code will go to. "去验证" calls sure() (the caller opens the captcha + SMS
 * screen), "取消" calls cancel(); both close the dialog.
 */
public class SmsVerificationDialog extends BaseDialog {

    private TextView tvMobile;
    private TextView tvConfirm;
    private TextView tvCancel;
    private Listener listener;

    public SmsVerificationDialog(Context context, LoginOrRegisterResponseInfoBean userInfo) {
        super(context);
        setContentView(R.layout.dialog_sms_verification);
        initView(userInfo);
    }

    private void initView(LoginOrRegisterResponseInfoBean userInfo) {
        tvMobile = findViewById(R.id.tv_mobile);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvCancel = findViewById(R.id.tv_cancel);
        String mobile = userInfo == null ? null : userInfo.getMobile();
        if (TextUtils.isEmpty(mobile)) {
            tvMobile.setVisibility(View.GONE);
        } else {
            tvMobile.setText("手机号：" + maskMobile(mobile));
        }
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.sure();
                }
                dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cancel();
                }
                dismiss();
            }
        });
    }

    /** 13812345678 → 138****5678; numbers shorter than 11 digits are shown as they are. */
    private static String maskMobile(String mobile) {
        if (mobile.length() < 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void sure();

        void cancel();
    }
}
