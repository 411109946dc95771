/*
 * Verifies a phone by SMS. On open the screen requests an image captcha, and the expected answer
 * comes back with the image and is kept locally. The send and confirm actions both check the phone
 * number and that the typed captcha matches that answer. Both then send the same short-code
 * request event; they differ in the type they carry, and confirm adds the SMS code. onEventRunEnd
 * tells them apart by reading that type back from the request params. It starts a 60-second resend
 * countdown after a send and marks the stored user as authenticated after a confirm.
 */
package com.app.quaner.activity;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.bean.ValidCodeType;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.request.GetValidShortCodeInfo;
import com.app.quaner.net.response.GetCaptchaCodeResponseBean;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.ImageUtils;
import com.app.quaner.utils.MatchUtils;
import com.app.quaner.utils.PreManager;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 描述:短信验证
 */
public class SmsVerificationActivity extends BaseActivity{
	public static final String KEY_TITLE ="key_title";
	/**
	 * Any value other than null or "0" opens the screen in the verified state, showing the tip and
	 * hiding the input form.
	 */
	public static final String KEY_VERIFICATION="key_verification";
	public static final String KEY_MOBILE = "key_mobile";
	@ViewInject(R.id.img_txyzm)
	private ImageView imgTxyzm;
	@ViewInject(R.id.edt_phone)
	private TextView edtPhone;
	@ViewInject(R.id.code_txyzm)
	private EditText codeTxyzm;
	@ViewInject(R.id.edt_code)
	private EditText edtCode;
	@ViewInject(R.id.btn_conform)
	private Button btnConform;
	@ViewInject(R.id.tv_send)
	private TextView tvSend;
	@ViewInject(R.id.sms_verification_tip)
	private TextView smsVerificationTip;
	@ViewInject(R.id.sms_verification_layout)
	private LinearLayout smsVerificationLayout;
	/**
	 * Expected captcha answer from the last captcha response. It is null until one arrives, which
	 * makes every captcha check fail.
	 */
	private String txyzmCode;
	/**
	 * Seconds left on the resend countdown; reset to 60 on each send tap.
	 */
	private int time = 60;
	/**
	 * True while a send is pending or the countdown runs; refreshCode does nothing while it is
	 * false.
	 */
	private boolean isCoding = false;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getData();
		addBack(R.id.rl_back);//返回键 可添加点击事件
		setStatusBarTintResource(R.color.color_banner);
		initView();
		// The captcha is fetched right away so that txyzmCode is set before either button can pass
		// its captcha check.
		pushEventNoProgress(EventCode.HTTP_GETCAPTCHACODE, CommonUtils.getParams(null,ActionType.GETCAPTCHCODE));
	}

	private void getData() {
		String title = getIntent().getStringExtra(KEY_TITLE);
		String verification = getIntent().getStringExtra(KEY_VERIFICATION);
		String mobile = getIntent().getStringExtra(KEY_MOBILE);
		if (!TextUtils.isEmpty(title)){
			setTitle(title);
		}
		if (!TextUtils.isEmpty(mobile)){
			edtPhone.setText(mobile);
		}
		if (verification != null && !"0".equals(verification)){
			smsVerificationTip.setVisibility(View.VISIBLE);
			smsVerificationLayout.setVisibility(View.GONE);
		}else{
			smsVerificationTip.setVisibility(View.GONE);
			smsVerificationLayout.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		codeTxyzm.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The send button is enabled only while the captcha field has text.
				if (editable.length() > 0) {
					tvSend.setEnabled(true);
				} else {
					tvSend.setEnabled(false);
				}
			}
		});
		imgTxyzm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the image requests a fresh captcha, replacing both the picture and
				// txyzmCode.
				pushEventNoProgress(EventCode.HTTP_GETCAPTCHACODE, CommonUtils.getParams(null,ActionType.GETCAPTCHCODE));
			}
		});

		//验证码
		tvSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = codeTxyzm.getText().toString().trim();
				String phone = edtPhone.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					CommonUtils.showToast("请输入手机号");
					return;
				}
				if (!MatchUtils.matchPhone(phone)) {
					CommonUtils.showToast("手机号码格式不正确");
					return;
				}
				// The captcha is checked locally against the stored answer, as an exact match
				// against the trimmed input.
				if (txyzmCode == null || !txyzmCode.equals(code)){
					CommonUtils.showToast("图形验证码错误");
					return;
				}
				// The button is disabled and isCoding is set before the request, but the countdown
				// itself only starts once the send succeeds.
				time =60;
				isCoding = true;
				tvSend.setEnabled(false);
				GetValidShortCodeInfo getValidShortCodeInfo = new GetValidShortCodeInfo();
				getValidShortCodeInfo.setMobile(phone);
				getValidShortCodeInfo.setOsType("android");
				getValidShortCodeInfo.setIpAddr(getLocalIPAddress());
				getValidShortCodeInfo.setDeviceId(CommonUtils.getAndroidId(SmsVerificationActivity.this));
				// GETPWD marks this as a send request; onEventRunEnd reads the type back to pick
				// the send branch.
				getValidShortCodeInfo.setType(ValidCodeType.GETPWD.getType());
				pushEventNoProgress(EventCode.HTTP_GETVALIDSHORTCODENEW, CommonUtils.getParams(getValidShortCodeInfo,ActionType.GETVALIDSHORTCODENEW));

			}
		});

		//确定
		btnConform.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = codeTxyzm.getText().toString().trim();
				String phone = edtPhone.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					CommonUtils.showToast("请输入手机号");
					return;
				}
				if (!MatchUtils.matchPhone(phone)) {
					CommonUtils.showToast("手机号码格式不正确");
					return;
				}
				if (txyzmCode == null || !txyzmCode.equals(code)){
					CommonUtils.showToast("图形验证码错误");
					return;
				}
				if (CommonUtils.isEmpty(edtCode.getText().toString())) {
					CommonUtils.showToast("请输入完整");
					return;
				}
				GetValidShortCodeInfo getValidShortCodeInfo = new GetValidShortCodeInfo();
				getValidShortCodeInfo.setMobile(phone);
				getValidShortCodeInfo.setOsType("android");
				getValidShortCodeInfo.setIpAddr(getLocalIPAddress());
				getValidShortCodeInfo.setDeviceId(CommonUtils.getAndroidId(SmsVerificationActivity.this));
				// PASSAUTH plus the typed SMS code marks this as a confirm request under the same
				// event code.
				getValidShortCodeInfo.setType(ValidCodeType.PASSAUTH.getType());
				getValidShortCodeInfo.setCode(edtCode.getText().toString());
				pushEventNoProgress(EventCode.HTTP_GETVALIDSHORTCODENEW, CommonUtils.getParams(getValidShortCodeInfo,ActionType.GETVALIDSHORTCODENEW));
			}
		});

	}

	/**
	 * Walks the network interfaces and returns the host address of the first IPv4 address that is
	 * not loopback; the labeled break leaves both loops at once. It returns an empty string when
	 * none is found or the lookup throws.
	 */
	public String getLocalIPAddress() {
		String ipaddress ="";
		try {
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();
			String ip ="";
			loop:while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()&& inetAddress instanceof Inet4Address) {
						ip = inetAddress.getHostAddress().toString();
						break loop;
					}
				}
				if (!TextUtils.isEmpty(ip)){
					break;
				}
			}
			return ip;
		} catch (Exception ex) {
		}
		return ipaddress;
	}

	/**
	 * Each call takes one second off time, shows it, and posts timeRunnable to call again in one
	 * second. Trace from time 1: it drops to 0, "0" is shown and a call is posted. The time == 0
	 * check in the same call then shows "重新获取", enables the button and clears isCoding, so the
	 * posted call exits at once.
	 */
	private void refreshCode() {
		if (isCoding){
			tvSend.setEnabled(false);
			if (time<=60&&time>0){
				time-=1;
				tvSend.setText(""+time);
				tvSend.setTextColor(getResources().getColor(R.color.main_text_gray));
				tvSend.setEnabled(false);
				isCoding = true;
				mHandler.postDelayed(timeRunnable,1000);
			}
			if (time == 0){
				tvSend.setText("重新获取");
				tvSend.setTextColor(getResources().getColor(R.color.main));
				tvSend.setEnabled(true);
				isCoding = false;
			}
		}
	}

	private Runnable timeRunnable = new Runnable() {
		@Override
		public void run() {
			refreshCode();
		}
	};


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the pending tick stops the countdown from touching views after the screen is
		// destroyed.
		if (mHandler != null && timeRunnable != null){
			mHandler.removeCallbacks(timeRunnable);
		}
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.getEventCode() == EventCode.HTTP_GETVALIDSHORTCODENEW){
			// The first param is the RequestParams the request was sent with. Its first info item
			// is the GetValidShortCodeInfo built by one of the buttons, so its type tells which
			// button sent it.
			RequestParams params = (RequestParams)event.getParams()[0];
			String type = ((GetValidShortCodeInfo)params.getInfo().get(0)).getType();
			if (event.isSuccess()){
				if (ValidCodeType.GETPWD.getType().equals(type)){
					CommonUtils.showToast("验证码发送成功，请注意查收短信");
					// This runs with isCoding already true and time at 60, so the countdown starts
					// by showing 59.
					refreshCode();
				}
				if (ValidCodeType.PASSAUTH.getType().equals(type)){
					smsVerificationTip.setVisibility(View.VISIBLE);
					smsVerificationLayout.setVisibility(View.GONE);
					// Reads the saved login user, sets its auth flag to "1" and writes it back
					// under the same key.
					LoginOrRegisterResponseInfoBean userInfo= PreManager.get(getApplicationContext(),"LOGIN_USER_KEY",LoginOrRegisterResponseInfoBean.class);
					userInfo.setAuth("1");
					PreManager.put(getApplicationContext(), "LOGIN_USER_KEY", userInfo);
				}
			}else{
				// On failure of either request type, the send button is re-enabled with the retry
				// label so another attempt can be made.
				isCoding = false;
				tvSend.setEnabled(true);
				tvSend.setText("重新获取");
				tvSend.setTextColor(getResources().getColor(R.color.main));
				CommonUtils.showToast(event.getFailMessage());
			}
		}else if (event.getEventCode() == EventCode.HTTP_GETCAPTCHACODE){
			if (event.isSuccess()){
				GetCaptchaCodeResponseBean getCaptchaCodeResponseBean = (GetCaptchaCodeResponseBean) event.getReturnParamAtIndex(0);
				Bitmap bitmap = ImageUtils.stringtoBitmap(getCaptchaCodeResponseBean.getImg());
				// The answer arrives with the image and is kept for the local captcha checks,
				// while the image string is turned into a Bitmap for display.
				txyzmCode = getCaptchaCodeResponseBean.getCode();
				imgTxyzm.setImageBitmap(bitmap);
			}else{
				// A failed captcha fetch also resets the send button and leaves txyzmCode
				// unchanged.
				isCoding = false;
				tvSend.setEnabled(true);
				tvSend.setText("重新获取");
				tvSend.setTextColor(getResources().getColor(R.color.main));
				CommonUtils.showToast(event.getFailMessage());
			}
		}
	}
}
