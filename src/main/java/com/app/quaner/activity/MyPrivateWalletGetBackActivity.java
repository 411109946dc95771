/*
 * Lets a user recover the wallet payment password by proving control of a phone number. On
 * creation it fetches an image captcha, and the answer that comes back with the picture is kept in
 * txyzmCode. The send button checks the phone and compares the typed captcha with that answer
 * before it requests an SMS code. A successful SMS request starts a one-second Handler countdown
 * in refreshCode, and time and isCoding are shared between the click handler, the countdown and
 * the event callback. Confirm only checks that the phone and SMS code are filled in, then hands
 * the code to the password-setting screen with the recovery type.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.bean.ValidCodeType;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.GetValidShortCodeInfo;
import com.app.quaner.net.response.GetCaptchaCodeResponseBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.ImageUtils;
import com.app.quaner.utils.MatchUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 个人钱包找回
 */

public class MyPrivateWalletGetBackActivity extends BaseActivity {

    @ViewInject(R.id.edt_phone)
    private EditText edtPhone;

    @ViewInject(R.id.tv_send)
    private TextView tvSend;

    @ViewInject(R.id.edt_code)
    private EditText edtCode;

    @ViewInject(R.id.btn_conform)
    private Button btnConform;

    @ViewInject(R.id.code_txyzm)
    private EditText codeTxyzm;

    @ViewInject(R.id.img_txyzm)
    private ImageView imgTxyzm;
    /**
     * Expected answer from the latest captcha response. It stays null until one succeeds, so every
     * send attempt fails the captcha check before then.
     */
    private String txyzmCode;


    /**
     * Seconds left in the SMS resend countdown; each send tap resets it to 60.
     */
    private int time = 60;
    /**
     * True from the send tap until the countdown ends or a request fails; while set, the captcha
     * watcher cannot re-enable the send button.
     */
    private boolean isCoding = false;
    private Handler mHandler = new Handler();
    /**
     * Each run does one countdown tick, and that tick posts this same runnable again, so the chain
     * continues until refreshCode stops posting.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            refreshCode();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        pushEventNoProgress(EventCode.HTTP_GETCAPTCHACODE, CommonUtils.getParams(null, ActionType.GETCAPTCHCODE));
    }

    private void initView() {
        setTitle("支付密码找回");
        addBack(R.id.rl_back);
        setStatusBarTintResource(R.color.color_banner);
        codeTxyzm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is usable only while some captcha text is typed and no request
                // or countdown is in progress.
                if (s.length() > 0 && !isCoding) {
                    tvSend.setEnabled(true);
                } else {
                    tvSend.setEnabled(false);
                }
            }
        });
        imgTxyzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image fetches a new captcha, and the success branch in onEventRunEnd
                // replaces both the picture and txyzmCode.
                pushEventNoProgress(EventCode.HTTP_GETCAPTCHACODE, CommonUtils.getParams(null, ActionType.GETCAPTCHCODE));
            }
        });
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = edtPhone.getText().toString();
                String pic = codeTxyzm.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    CommonUtils.showToast("请输入手机号");
                    return;
                } else if (!MatchUtils.matchPhone(phone)) {
                    CommonUtils.showToast("手机号码格式不正确");
                    return;
                } else if (txyzmCode == null || !txyzmCode.equals(pic)) {
                    CommonUtils.showToast("图形验证码错误");
                    return;
                }
                // State is set before the request so a second tap cannot fire while the first is
                // pending; onEventRunEnd then either starts the countdown or reverts this state.
                time = 60;
                isCoding = true;
                tvSend.setEnabled(false);

                GetValidShortCodeInfo getValidCode = new GetValidShortCodeInfo();
                getValidCode.setMobile(phone);
                getValidCode.setOsType("android");
                // Can be an empty string when no non-loopback IPv4 address is found.
                getValidCode.setIpAddr(getLocalIPAddress());
                getValidCode.setDeviceId(CommonUtils.getAndroidId(MyPrivateWalletGetBackActivity.this));
                getValidCode.setType(ValidCodeType.GETWALLETPWD.getType());
                pushEventNoProgress(EventCode.HTTP_GETVALIDSHORTCODENEW, CommonUtils.getParams(getValidCode, ActionType.GETVALIDSHORTCODENEW));

            }
        });

        btnConform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only presence is checked; the SMS code goes unverified to the next screen
                // together with the ZHAOHUI type.
                if (CommonUtils.isEmpty(edtPhone.getText().toString()) || CommonUtils.isEmpty(edtCode.getText().toString())) {
                    CommonUtils.showToast("请输入完整");
                    return;
                }

                Intent intent1 = new Intent(MyPrivateWalletGetBackActivity.this, PrivateWalltPayPwdSetActivity.class);
                intent1.putExtra("key_PrivateWalltPayPwdSetActivity_code", edtCode.getText().toString());
                intent1.putExtra("key_PrivateWalltPayPwdSetActivity_type", "ZHAOHUI");
                startActivity(intent1);
                finish();
            }
        });
    }


    /**
     * Walks the network interfaces and keeps the host address of the first non-loopback IPv4
     * address. The inner break leaves the address loop and the emptiness check leaves the
     * interface loop. Any exception is swallowed, and the value found so far, initially empty, is
     * returned.
     */
    public String getLocalIPAddress() {
        String ipaddress = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            ipaddress = inetAddress.getHostAddress().toString();
                            break;
                        }
                    }
                }
                if (!TextUtils.isEmpty(ipaddress)) {
                    break;
                }
            }
        } catch (Exception e) {
        }
        return ipaddress;
    }

    /**
     * Trace from time 60: each call decrements, shows 59, 58 and so on, and posts itself again
     * after 1000 ms. The call that reaches 0 at once overwrites the 0 with the retry label,
     * re-enables the button and clears isCoding, so the run still posted then does nothing.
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
        // Removing the pending tick keeps the countdown from touching this activity's views after
        // it is destroyed.
        if (mHandler != null && timeRunnable != null) {
            mHandler.removeCallbacks(timeRunnable);
        }
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);

        if (event.getEventCode() == EventCode.HTTP_GETVALIDSHORTCODENEW) {
            if (event.isSuccess()) {
                CommonUtils.showToast("验证码发送成功，请注意查收短信");
                // Starts the countdown from the time and isCoding values set by the send tap.
                refreshCode();
            } else {
                isCoding = false;
                tvSend.setEnabled(true);
                tvSend.setText("重新获取");
                tvSend.setTextColor(getResources().getColor(R.color.main));
                CommonUtils.showToast(event.getFailMessage());
            }
        } else if (event.getEventCode() == EventCode.HTTP_GETCAPTCHACODE) {
            if (event.isSuccess()) {
                GetCaptchaCodeResponseBean response = (GetCaptchaCodeResponseBean) event.getReturnParamAtIndex(0);
                Bitmap bitmap = ImageUtils.stringtoBitmap(response.getImg());
                // The stored answer is replaced along with the image, so an answer typed for an
                // older picture no longer matches.
                txyzmCode = response.getCode();
                imgTxyzm.setImageBitmap(bitmap);
            } else {
                // A failed captcha load also puts the send button back into its enabled retry
                // state.
                isCoding = false;
                tvSend.setEnabled(true);
                tvSend.setText("重新获取");
                tvSend.setTextColor(getResources().getColor(R.color.main));
                CommonUtils.showToast(event.getFailMessage());
            }
        }
    }

}
