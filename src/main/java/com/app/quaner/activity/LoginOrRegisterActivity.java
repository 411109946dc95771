/*
 * Drives a combined sign-in and sign-up screen: a radio group switches between the existing-user
 * form and the new-user form, and the single button submits whichever is selected once the
 * protocol box is ticked. Each submission goes out as a network event through pushEvent, and its
 * outcome returns in onEventRunEnd, which saves the credentials and the returned user, then calls
 * loginEM when chat credentials are present. loginEM signs into EMClient after a delay and reports
 * back through mHandler, whose SUCCESS case loads chat data and fetches joined groups on a worker
 * thread before opening MainActivity. The SMS-code button and SmsTimer share the count field to
 * block repeat code requests while a countdown runs.
 */
package com.app.quaner.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.quaner.BaseActivity;
import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.app.quaner.bean.ValidCodeType;
import com.app.quaner.im.MyConnectionListener;
import com.app.quaner.im.dao.MyDatabaseOperator;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.GetValidShortCodeInfo;
import com.app.quaner.net.request.LoginOrRegisterInfo;
import com.app.quaner.net.response.LoginRegisterResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.MatchUtils;
import com.app.quaner.utils.PreManager;
import com.app.quaner.utils.SmsTimer;
import com.app.quaner.view.GetBackPwdDialog;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 
 * @Description:注册登陆页
 */
public class LoginOrRegisterActivity extends BaseActivity {

	@ViewInject(R.id.rb_check_protocol)//协议勾选
	private RadioButton checkProtocol;

	@ViewInject(R.id.tv_protocol)//协议文本
	private TextView protocol;

	@ViewInject(R.id.rg_mode)
	private RadioGroup rgMode;

	@ViewInject(R.id.edt_phone)
	private EditText edtPhone;

	@ViewInject(R.id.edt_phone_new)
	private EditText edtPhoneNew;

	@ViewInject(R.id.edt_pwd)
	private EditText edtPwd;

	@ViewInject(R.id.edt_pwd_new)
	private EditText edtPwdNew;

	@ViewInject(R.id.btn_loginregister)
	private Button btnLoginRegister;

	@ViewInject(R.id.tv_getbackpwd)
	private TextView tvGetBackPwd;

	@ViewInject(R.id.tv_get_code)
	private TextView tvGetCode;

	@ViewInject(R.id.ll_user_old)
	private LinearLayout llUserOld;

	@ViewInject(R.id.ll_user_new)
	private LinearLayout llUserNew;

	@ViewInject(R.id.edt_code)
	private EditText edtCode;


	@ViewInject(R.id.rb_user_old)
	private RadioButton rbUserOld;

	@ViewInject(R.id.rb_user_new)
	private RadioButton rbUserNew;

	@ViewInject(R.id.tv_service)
	private TextView tvService;

	@ViewInject(R.id.tv_yinsi)
	private TextView tvYinsi;

	@ViewInject(R.id.tv_cancellation)
	private TextView tv_cancellation;


	/**
	 * Zero means no countdown is running; timerPlaying sets it to the remaining seconds and
	 * timerFinish resets it, so the get-code click only sends a request while it is zero.
	 */
	private int count = 0;

	private SmsTimer timer;//倒数计时

	/**
	 * Last login or register response, assigned in onEventRunEnd before loginEM is called; the
	 * delayed chat login reads the chat user name and password from its first info entry, so it
	 * must still hold that response when the delay ends.
	 */
	private LoginRegisterResponseParams lori;

	/**
	 * Created the first time a request fails with error code 512 and reused afterwards, so at most
	 * one instance exists per activity.
	 */
	private GetBackPwdDialog gbpDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 获取Window对象
		Window window = this.getWindow();
		// 设置System Bar颜色
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added first because the window only draws the
		// navigation bar colour set here while that flag is on.
		window.setNavigationBarColor(getResources().getColor(R.color.login_green));
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.white);
		initView();
		setProtocolText(protocol);
	}


	/**
	 * Prefills the existing-user fields from the values saved after an earlier successful login or
	 * registration, then wires all the click listeners and creates the SMS countdown timer used by
	 * onEventRunEnd.
	 */
	private void initView() {
		String account = PreManager.getString(getApplicationContext(), "KEY_ACCOUNT");
		String pwd = PreManager.getString(getApplicationContext(), "KEY_PWD");
		// Missing or empty saved values leave the fields untouched, so the layout's own content
		// stays.
		if(!TextUtils.isEmpty(account)){
			edtPhone.setText(account);
		}
		if(!TextUtils.isEmpty(pwd)){
			edtPwd.setText(pwd);
		}
		btnLoginRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The protocol tick gates both paths; rbUserNew selects registration, and every
				// other state, including neither button checked, goes to login.
				if(checkProtocol.isChecked()) {
					if (rbUserNew.isChecked()) doRegister(); else doLogin();
				}else {
					Toast.makeText(LoginOrRegisterActivity.this, "请仔细阅读用户协议条款并勾选", Toast.LENGTH_SHORT).show();
				}
			}
		});
		rgMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only rb_user_new is tested, so any other id, whether rb_user_old or -1 for a
				// cleared group, shows the login form and the 登录 label.
				llUserOld.setVisibility(checkedId == R.id.rb_user_new ? View.GONE : View.VISIBLE);
				llUserNew.setVisibility(checkedId == R.id.rb_user_new ? View.VISIBLE : View.GONE);
				btnLoginRegister.setText(checkedId == R.id.rb_user_new ? "注册" : "登录");
			}
		});
		tvGetBackPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginOrRegisterActivity.this, GetBackPwdActivity.class);
				intent.putExtra("key_GetBackPwdActivity_title","找回密码");
				startActivity(intent);
			}
		});
		tv_cancellation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginOrRegisterActivity.this, CancellationActivity.class);
				intent.putExtra("key_GetBackPwdActivity_title","注销账号");
				startActivity(intent);
			}
		});
		tvService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(LoginOrRegisterActivity.this,XieYiActivity.class);
				startActivity(intent);
			}
		});
		tvYinsi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(LoginOrRegisterActivity.this,UrlWebClientActivity.class);
				intent.putExtra("key_UrlWebClientActivity_title","示例单位");
				intent.putExtra("url","http://privacy.example/ysxy.php");
				startActivity(intent);
			}
		});
		tvGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While a countdown runs count is nonzero and the click is ignored. The number is
				// checked for emptiness and format before a LOGIN-type code request is sent
				// without a progress dialog; the timer itself starts only when onEventRunEnd sees
				// that request succeed.
				if(count == 0) {
					if (TextUtils.isEmpty(edtPhoneNew.getText().toString())) {
						CommonUtils.showToast("请输入手机号");
						return;
					}
					if (!MatchUtils.matchPhone(edtPhoneNew.getText().toString())) {
						CommonUtils.showToast("您输入的号码格式不正确");
						return;
					}
					GetValidShortCodeInfo userInfo = new GetValidShortCodeInfo();
					userInfo.setMobile(edtPhoneNew.getText().toString());
					userInfo.setType(ValidCodeType.LOGIN.getType());
					pushEventNoProgress(EventCode.HTTP_GETVALIDSHORTCODE, CommonUtils.getParams(userInfo, ActionType.GETVALIDSHORTCODE));
				}
			}
		});


		// Each tick writes the remaining seconds to count and to the label, so 59 shows 重新获取（59）;
		// on finish count returns to 0, the next click is accepted again, and the colour changes
		// back from the grey set on success.
		timer = new SmsTimer(new SmsTimer.TimerInterface() {
			@Override
			public void timerFinish() {
				count = 0;
				tvGetCode.setTextColor(getResources().getColor(R.color.black_text));
				tvGetCode.setText("重新获取");
			}

			@Override
			public void timerPlaying(int time) {
				count = time;
				tvGetCode.setText("重新获取（" + count + "）");
			}
		});


	}

	/**
	 * Requires both fields filled and a phone number accepted by MatchUtils.matchPhone, then sends
	 * a LOGINSYSTEM request carrying the local IPv4 address, device brand and Android id; the
	 * reply arrives in onEventRunEnd as HTTP_LOGINSYSTEM.
	 */
	private void doLogin(){
		String phone = edtPhone.getText().toString();
		String pwd = edtPwd.getText().toString();
		if(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)){
			if(!MatchUtils.matchPhone(phone)){
				CommonUtils.showToast("您输入的号码格式不正确");
				return;
			}
			String result = getLocalIPAddress();//	IP地址
			String phoneBrand = android.os.Build.BRAND;//手机品牌信息
			LoginOrRegisterInfo userInfo = new LoginOrRegisterInfo();
			userInfo.setUsername(phone);
			userInfo.setPassword(edtPwd.getText().toString());
			userInfo.setIpAddr(result);
			userInfo.setDeviceId(CommonUtils.getAndroidId(LoginOrRegisterActivity.this));
			userInfo.setMobileBrand(phoneBrand);
			// The progress dialog is closed later in onEventRunEnd or, when the chat login runs,
			// in mHandler's ERROR_LOGIN or EM_CLIENT_SUCCESS cases.
			pushEvent(EventCode.HTTP_LOGINSYSTEM, CommonUtils.getParams(userInfo, ActionType.LOGINSYSTEM));
			showProgressDialog();
		}else{
			CommonUtils.showToast("请输入完整");
		}
	}

	/**
	 * All three new-user fields must be non-empty before the phone format check; the typed
	 * verification code travels with the new credentials, and the reply is handled under
	 * HTTP_REGISTERSYSTEM.
	 */
	private void doRegister(){
		if(TextUtils.isEmpty(edtPhoneNew.getText().toString()) || TextUtils.isEmpty(edtPwdNew.getText().toString())
				|| TextUtils.isEmpty(edtCode.getText().toString())){
			CommonUtils.showToast("请输入完整");
			return;
		}
		if(!MatchUtils.matchPhone(edtPhoneNew.getText().toString())){
			CommonUtils.showToast("您输入的号码格式不正确");
			return;
		}
		String result = getLocalIPAddress();
		String phoneBrand = Build.BRAND;//手机品牌信息
		LoginOrRegisterInfo userInfo = new LoginOrRegisterInfo();
		userInfo.setUsername(edtPhoneNew.getText().toString());
		userInfo.setPassword(edtPwdNew.getText().toString());
		userInfo.setCode(edtCode.getText().toString());
		userInfo.setIpAddr(result);
		userInfo.setMobileBrand(phoneBrand);
		userInfo.setDeviceId(CommonUtils.getAndroidId(LoginOrRegisterActivity.this));
		pushEvent(EventCode.HTTP_REGISTERSYSTEM, CommonUtils.getParams(userInfo, ActionType.REGISTERSYSTEM));
		showProgressDialog();
	}


/**
 * Builds 已阅读并同意 followed by the two bracketed titles; each title carries its own ClickableSpan and
 * green ForegroundColorSpan over its full length, so tapping either opens the matching screen.
 */
private void setProtocolText(TextView textView) {
	SpannableStringBuilder builder = new SpannableStringBuilder();

	// 设置可点击的 用户协议文本
	SpannableStringBuilder userAgreement = new SpannableStringBuilder();
	userAgreement.append("《服务协议》");
	// 设置点击事件
	userAgreement.setSpan(new ClickableSpan() {
		@Override
		public void onClick(View view) {
			Intent intent=new Intent(LoginOrRegisterActivity.this,XieYiActivity.class);
			startActivity(intent);
		}

		// The empty override stops ClickableSpan from applying its default link colour and
		// underline, leaving the ForegroundColorSpan as the only styling.
		@Override
		public void updateDrawState(TextPaint ds) {
			// 不设置下划线
		}
	}, 0, userAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	// 设置文本颜色
	userAgreement.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.login_green)),
			0, userAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	// 设置可点击的 隐私政策文本
	SpannableStringBuilder privacyPolicy = new SpannableStringBuilder();
	privacyPolicy.append("《隐私政策》");
	privacyPolicy.setSpan(new ClickableSpan() {
		@Override
		public void onClick(View view) {
			Intent intent=new Intent(LoginOrRegisterActivity.this,UrlWebClientActivity.class);
			intent.putExtra("key_UrlWebClientActivity_title","示例单位");
			intent.putExtra("url","http://privacy.example/ysxy.php");
			startActivity(intent);
		}

		@Override
		public void updateDrawState(TextPaint ds) {

		}
	}, 0, privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	privacyPolicy.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.login_green)),
			0, privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	// 拼接
	builder.append("已阅读并同意")
			.append(userAgreement)
			.append(privacyPolicy);

	// 设置显示
	textView.setMovementMethod(LinkMovementMethod.getInstance());
	// append keeps any text the view already holds and adds the spans after it; the
	// LinkMovementMethod set just above is what routes taps to the ClickableSpans, and without it
	// onClick never fires.
	textView.append(builder);
}

	/**
	 * On API 23 and above, requests every permission in authBaseArr as one batch if any one is
	 * missing; below 23 nothing is requested.
	 */
	private void initRight() {
		if (Build.VERSION.SDK_INT >= 23) {
			if (!hasBasePhoneAuth()) {
				this.requestPermissions(authBaseArr,authBaseRequestCode);
			}
		}
	}

	/**
	 * Returns false at the first permission that PackageManager reports as not granted to this
	 * package, and true only when every entry passes.
	 */
	private boolean hasBasePhoneAuth() {
		PackageManager pm = this.getPackageManager();
		for (String auth : authBaseArr) {
			if (pm.checkPermission(auth, this.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Only results carrying authBaseRequestCode are examined, and the loop stops at the first
	 * denied entry.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == authBaseRequestCode) {
			boolean isAllGranted = true;

			// 判断是否所有的权限都已经授予了
			for (int grant : grantResults) {
				if (grant != PackageManager.PERMISSION_GRANTED) {
					isAllGranted = false;
					break;
				}
			}
		}
	}


	/**
	 * Permissions checked by hasBasePhoneAuth and requested together by initRight under
	 * authBaseRequestCode.
	 */
	private static final String[] authBaseArr = new String[] {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.SYSTEM_ALERT_WINDOW,
			Manifest.permission.ACCESS_WIFI_STATE,
			Manifest.permission.CHANGE_WIFI_STATE,
			Manifest.permission.VIBRATE,
			Manifest.permission.CALL_PHONE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.CAMERA,
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.READ_CONTACTS,
			Manifest.permission.FOREGROUND_SERVICE,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_NETWORK_STATE,
			Manifest.permission.INTERNET,
			Manifest.permission.MODIFY_AUDIO_SETTINGS,
			Manifest.permission.WRITE_SETTINGS,
			Manifest.permission.ACCESS_BACKGROUND_LOCATION,
			Manifest.permission.CHANGE_WIFI_MULTICAST_STATE
	};


	private static final int authBaseRequestCode = 1;


	/**
	 * Built during activity construction on the main thread, so the chat-login callbacks and the
	 * group-fetch thread post their results here and the view and activity work then runs on the
	 * UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				// Shows the message, then starts the chat login again with the credentials still
				// held in lori.
				case ERROR_LOGOUT:
					CommonUtils.showToast((String) msg.obj);
					loginEM();
					break;
				case ERROR_LOGIN:
					dismissProgressDialog();
					CommonUtils.showToast((String) msg.obj);
					break;
				// Sent by loginEM's onSuccess. It marks the app as logged in, loads local groups
				// and conversations, registers a connection listener, then fetches joined groups
				// on a separate thread because that is a server call; the thread reports
				// EM_CLIENT_SUCCESS or ERROR_LOGIN back here.
				case SUCCESS:
					//设置全局的登陆状态
					PreManager.saveLogin(getApplicationContext(), true);
					EMClient.getInstance().groupManager().loadAllGroups();
					EMClient.getInstance().chatManager().loadAllConversations();
					EMClient.getInstance().addConnectionListener(new MyConnectionListener(getApplicationContext()));
					// 从服务器获取群组
					new Thread(new Runnable() {
						@Override
						public void run() {
							Message message = new Message();
							try {
								EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
								message.what = EM_CLIENT_SUCCESS;
								mHandler.sendMessage(message);
							} catch (HyphenateException e) {
								message.what = ERROR_LOGIN;
								message.obj = e.getMessage();
								mHandler.sendMessage(message);
								e.printStackTrace();
							}
						}
					}).start();

					break;
				// Last step of a successful login: closes the dialog, opens MainActivity and
				// finishes this activity so that Back does not return to it.
				case EM_CLIENT_SUCCESS:
					dismissProgressDialog();
					Intent intent1 = new Intent(LoginOrRegisterActivity.this, MainActivity.class);
					startActivity(intent1);
					finish();
					break;
			}
		}
	};

	/**
	 * Message codes shared by mHandler, loginEM and the group-fetch thread.
	 */
	private static final int ERROR_LOGOUT = 1;
	private static final int ERROR_LOGIN = 2;
	private static final int SUCCESS = 3;
	private static final int EM_CLIENT_SUCCESS = 4;

	/**
	 * Receives the outcome of each event pushed from this activity. Login and register successes
	 * save the phone and password from the form that was submitted and store the first info entry
	 * as LOGIN_USER_KEY. They also refresh the local user record and start the chat login only
	 * when both chat name and password are non-empty; in every other case they just close the
	 * progress dialog.
	 */
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		int eventCode = event.getEventCode();
		if (eventCode == EventCode.HTTP_LOGINPASSSYSTEM || eventCode == EventCode.HTTP_REGISTERSYSTEM) {
			Log.e("response","获取到了登陆信息" + event.isSuccess());
			if (event.isSuccess()) {
				// Index 0 holds the parsed response; if it is null or its first info entry is
				// null, only the typed credentials are saved.
				lori = (LoginRegisterResponseParams)event.getReturnParamAtIndex(0);
				if(eventCode == EventCode.HTTP_LOGINPASSSYSTEM){
					PreManager.putString(getApplicationContext(), "KEY_ACCOUNT", edtPhone.getText().toString());
					PreManager.putString(getApplicationContext(), "KEY_PWD", edtPwd.getText().toString());
				}else{
					PreManager.putString(getApplicationContext(), "KEY_ACCOUNT", edtPhoneNew.getText().toString());
					PreManager.putString(getApplicationContext(), "KEY_PWD", edtPwdNew.getText().toString());
				}
					if(lori != null && lori.getInfo() != null && lori.getInfo().get(0) != null) {
						PreManager.put(MyApplication.instance.getApplicationContext(), "LOGIN_USER_KEY", lori.getInfo().get(0));
						MyDatabaseOperator myDatabaseOperator = new MyDatabaseOperator(getApplicationContext());
						myDatabaseOperator.refreshUser(lori.getInfo().get(0).getUserBean());
						Log.e("response","获取到了登陆信息");
						if (!CommonUtils.isEmpty(lori.getInfo().get(0).getHxUsername()) && !CommonUtils.isEmpty(lori.getInfo().get(0).getHxPassword())) {
							Log.e("response","获取到了登陆信息 不为空");
							PreManager.put(MyApplication.instance.getApplicationContext(), "HX_USERNAME", lori.getInfo().get(0).getHxUsername());
							PreManager.put(MyApplication.instance.getApplicationContext(), "HX_PWD", lori.getInfo().get(0).getHxPassword());
							loginEM();
						} else {
							//不执行消息回话交接操作
							dismissProgressDialog();
						}
					}else{
					//不执行消息回话交接操作
						dismissProgressDialog();
					}
			}else{
				dismissProgressDialog();
				// Error code 512 also shows the password-recovery dialog, reusing the single
				// instance and not reopening it while it is visible; the failure message is shown
				// in every failure case.
				if("512".equals(event.getmErrorCode())){
					if(gbpDialog == null ){
						gbpDialog = new GetBackPwdDialog(LoginOrRegisterActivity.this);
					}
					if(!gbpDialog.isShowing()){
						gbpDialog.show();
					}
				}
				CommonUtils.showToast(event.getFailMessage());
			}
		} else if(eventCode == EventCode.HTTP_LOGINSYSTEM || eventCode == EventCode.HTTP_REGISTERSYSTEM){
			Log.e("response","获取到了登陆信息" + event.isSuccess());
			if (event.isSuccess()) {
				lori = (LoginRegisterResponseParams)event.getReturnParamAtIndex(0);
				if(eventCode == EventCode.HTTP_LOGINSYSTEM) {
					PreManager.putString(getApplicationContext(), "KEY_ACCOUNT", edtPhone.getText().toString());
					PreManager.putString(getApplicationContext(), "KEY_PWD", edtPwd.getText().toString());
				}else{
					PreManager.putString(getApplicationContext(), "KEY_ACCOUNT", edtPhoneNew.getText().toString());
					PreManager.putString(getApplicationContext(), "KEY_PWD", edtPwdNew.getText().toString());
				}
				if(lori != null && lori.getInfo() != null && lori.getInfo().get(0) != null) {
					PreManager.put(MyApplication.instance.getApplicationContext(), "LOGIN_USER_KEY", lori.getInfo().get(0));
					MyDatabaseOperator myDatabaseOperator = new MyDatabaseOperator(getApplicationContext());
					myDatabaseOperator.refreshUser(lori.getInfo().get(0).getUserBean());
					Log.e("response","获取到了登陆信息");
					if (!CommonUtils.isEmpty(lori.getInfo().get(0).getHxUsername()) && !CommonUtils.isEmpty(lori.getInfo().get(0).getHxPassword())) {
						Log.e("response","获取到了登陆信息 不为空");
						PreManager.put(MyApplication.instance.getApplicationContext(), "HX_USERNAME", lori.getInfo().get(0).getHxUsername());
						PreManager.put(MyApplication.instance.getApplicationContext(), "HX_PWD", lori.getInfo().get(0).getHxPassword());
						loginEM();
					} else {
						//不执行消息回话交接操作
						dismissProgressDialog();
					}
				}else{
					//不执行消息回话交接操作
					dismissProgressDialog();
				}
			}else{
				dismissProgressDialog();
				if("512".equals(event.getmErrorCode())){
					if(gbpDialog == null ){
						gbpDialog = new GetBackPwdDialog(LoginOrRegisterActivity.this);
					}
					if(!gbpDialog.isShowing()){
						gbpDialog.show();
					}
				}
				CommonUtils.showToast(event.getFailMessage());
			}
		} else if(eventCode == EventCode.HTTP_GETVALIDSHORTCODE){
			if(event.isSuccess()){
				if(!timer.isStart()){
					timer.start();
				}
				tvGetCode.setTextColor(getResources().getColor(R.color.gray_pressed));
			}else{
				CommonUtils.showToast(event.getFailMessage());
			}
		}
	}

	/**
	 * Waits 2000 ms on the main looper, then signs into EMClient with the chat credentials from
	 * lori's first info entry. Both callbacks hand their result to mHandler as SUCCESS or
	 * ERROR_LOGIN, with the error text in obj, so the follow-up runs on the main thread.
	 */
	private void loginEM(){
		//执行消息会话交接操作
		new Handler(getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.e("?s?","?" + (lori.getInfo().get(0).getHxUsername()));
				EMClient.getInstance().login(lori.getInfo().get(0).getHxUsername(), lori.getInfo().get(0).getHxPassword(), new EMCallBack() {
					@Override
					public void onSuccess() {
						Log.e("response", "环信成功");
						Message message = new Message();
						message.what = SUCCESS;
						mHandler.sendMessage(message);
					}

					@Override
					public void onProgress(int progress, String status) {
					}
					@Override
					public void onError(final int code, final String error) {
						Log.e("response", "环信失败" + code + "|" + error);
						Message message = new Message();
						message.what = ERROR_LOGIN;
						message.obj = error;
						mHandler.sendMessage(message);
					}
				});
			}
		}, 2000);
	}

	/**
	 * Cancels the SMS countdown so its callbacks stop writing to the views of a destroyed
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		Log.e("finish","000000");
		super.onDestroy();
		if(timer != null) {
			timer.cancel();
		}
	}

	public String getLocalIPAddress(){
		String result = "";
		try {
			String ipv4 = "";
			for (Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces(); nis.hasMoreElements(); ) {
				NetworkInterface ni = nis.nextElement();
				for (Enumeration<InetAddress> interfaceAddress = ni.getInetAddresses(); interfaceAddress.hasMoreElements(); ) {
					InetAddress mInetAddress = interfaceAddress.nextElement();
					if (!mInetAddress.isLoopbackAddress()) {
						if(mInetAddress instanceof Inet4Address){
							ipv4 = mInetAddress.getHostAddress().toString();
							// This break leaves only the address loop; the check below then ends
							// the interface loop as soon as an address has been found.
							break;
						}
					}
				}
				if(!TextUtils.isEmpty(ipv4)){
					result = ipv4;
					break;
				}
			}
		} catch (Exception ex) {
		}
		return result;
	}
}
