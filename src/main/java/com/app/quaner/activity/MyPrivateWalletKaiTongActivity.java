/*
 * Opens a personal wallet by confirming the user's phone with an SMS code before the
 * password-setting step. When the stored login user has a mobile number, the phone field is
 * prefilled with it and locked. The send button checks the phone, marks a request in progress and
 * asks for an SMS code of the wallet-opening type. A successful reply starts a countdown in
 * refreshCode that ticks once a second through the shared Handler, and a failure reverts the
 * button. Confirm passes the typed code to the password-setting screen with the KAITONG type.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.bean.ValidCodeType;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.GetValidShortCodeInfo;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.MatchUtils;
import com.app.quaner.utils.PreManager;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 个人钱包开通
 */

public class MyPrivateWalletKaiTongActivity extends BaseActivity {

    @ViewInject(R.id.edt_phone)
    private EditText edtPhone;

    @ViewInject(R.id.tv_send)
    private TextView tvSend;

    @ViewInject(R.id.edt_code)
    private EditText edtCode;

    @ViewInject(R.id.btn_conform)
    private Button btnConform;

    /**
     * Countdown seconds and the in-progress flag are shared by the send tap, refreshCode and
     * onEventRunEnd, and each tap resets time to 60.
     */
    private int time = 60;
    private boolean isCoding = false;
    private Handler mHandler = new Handler();
    /**
     * One tick per run; refreshCode posts this runnable again while time is above 0.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            refreshCode();
        }
    };
    private LoginOrRegisterResponseInfoBean loginBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        // Reads the logged-in user saved under LOGIN_USER_KEY; with no stored user or an empty
        // mobile the field stays editable.
        loginBean = PreManager.get(getApplicationContext(), "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class);
        if (loginBean != null) {
            if (!CommonUtils.isEmpty(loginBean.getMobile())) {
                edtPhone.setText(loginBean.getMobile());
                edtPhone.setEnabled(false);
            }
        }
    }

    private void initView() {
        addBack(R.id.rl_back);
        setTitle("个人钱包开通");
        setStatusBarTintResource(R.color.white);

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = edtPhone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    CommonUtils.showToast("请输入手机号");
                    return;
                } else if (!MatchUtils.matchPhone(phone)) {
                    CommonUtils.showToast("手机号码格式不正确");
                    return;
                }
                // The button is disabled before the request so repeated taps cannot ask for more
                // codes while it is pending.
                time = 60;
                isCoding = true;
                tvSend.setEnabled(false);

                GetValidShortCodeInfo getValidCode = new GetValidShortCodeInfo();
                getValidCode.setMobile(phone);
                // Unlike the recovery screen, only the mobile and the OPENWALLET type are sent.
                getValidCode.setType(ValidCodeType.OPENWALLET.getType());
                pushEventNoProgress(EventCode.HTTP_GETVALIDSHORTCODE, CommonUtils.getParams(getValidCode, ActionType.GETVALIDSHORTCODE));
            }
        });

        btnConform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only presence is checked; the SMS code goes unverified to the next screen.
                if (CommonUtils.isEmpty(edtPhone.getText().toString()) || CommonUtils.isEmpty(edtCode.getText().toString())) {
                    CommonUtils.showToast("请输入完整");
                    return;
                }

                //跳转到密码设置页
                Intent intent = new Intent(MyPrivateWalletKaiTongActivity.this, PrivateWalltPayPwdSetActivity.class);
                intent.putExtra("key_PrivateWalltPayPwdSetActivity_code", edtCode.getText().toString());
                intent.putExtra("key_PrivateWalltPayPwdSetActivity_type", "KAITONG");
                startActivity(intent);
                finish();
            }
        });
    }


    /**
     * Starting at 60, the display counts from 59 down to 1 in 1000 ms steps. The call that reaches
     * 0 replaces the text with the retry label, re-enables the button and clears isCoding, so the
     * last posted run exits at the first check.
     */
    private void refreshCode() {
        if (isCoding) {
            tvSend.setEnabled(false);
            if (time <= 60 && time > 0) {
                time--;
                tvSend.setText(time + "");
                tvSend.setTextColor(getResources().getColor(R.color.main_text_gray));
                tvSend.setEnabled(false);
                isCoding = true;
                mHandler.postDelayed(timeRunnable, 1000);
            }
            if (time == 0) {
                tvSend.setText("重新获取");
                tvSend.setTextColor(getResources().getColor(R.color.main));
                tvSend.setEnabled(true);
                isCoding = false;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending tick so no countdown step runs on a destroyed activity.
        if (mHandler != null && timeRunnable != null) {
            mHandler.removeCallbacks(timeRunnable);
        }
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);

        if (event.getEventCode() == EventCode.HTTP_OPENUSERWALLET) {
            if (event.isSuccess()) {
                //跳转到密码设置页
                startActivity(new Intent(MyPrivateWalletKaiTongActivity.this, PrivateWalltPayPwdSetActivity.class));
                finish();
            } else {
                CommonUtils.showToast(event.getFailMessage());
            }
        }
        // On failure the retry label comes back and the button is enabled, so the user can ask
        // again without waiting for a countdown.
        if (event.getEventCode() == EventCode.HTTP_GETVALIDSHORTCODE) {
            if (event.isSuccess()) {
                CommonUtils.showToast("验证码发送成功，请注意查收短信");
                refreshCode();
            } else {
                isCoding = false;
                tvSend.setEnabled(true);
                tvSend.setText("重新获取");
                tvSend.setTextColor(getResources().getColor(R.color.main));
                CommonUtils.showToast(event.getFailMessage());
            }
        }
    }
}
