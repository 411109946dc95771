/*
 * Launch gate that walks a first-run user through privacy consent, shows a short countdown before
 * a button appears, and sends the user on to StartActivity once the app is exempt from battery
 * optimization. Consent is kept in PreManager under hasAgreePrivacy. When consent is already
 * stored and the exemption already holds, or below API 23, onCreate forwards at once. Tapping the
 * button asks for the exemption and sets check, so the next onResume, after the system prompt
 * closes, tests the exemption again and forwards. A config request sent from onCreate can set
 * configAndroidOpen to 0, which lets that resume forward without the exemption.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.splashscreen.SplashScreen;

import com.app.quaner.BaseActivity;
import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.AndroidEventManager;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.EventManager;
import com.app.quaner.net.request.GetConfigBean;
import com.app.quaner.net.response.GetConfigResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.PreManager;
import com.app.quaner.view.PrivacyDialog;

public class OperationInstructionActivity extends BaseActivity {

	private TextView time_view;
	private ImageView btn;
	private LinearLayout content_view;
	/**
	 * Countdown seconds, lowered by one per handler message. With 2, the button appears about two
	 * seconds after the first message is posted.
	 */
	private int time=2;
	/**
	 * Set to true only in the button's click handler, after it has requested the exemption.
	 */
	private boolean check=false;//是否检测权限

	/**
	 * Each message decrements time and shows it. At 0 the countdown view hides and the button
	 * appears; otherwise the next message is queued a second later. Trace from 2: the first
	 * message shows 1 and reschedules, the second shows 0 and swaps the countdown for the button.
	 */
	private Handler h = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			time--;

			time_view.setText(""+time);
			if(time==0){
				time_view.setVisibility(View.GONE);
				btn.setVisibility(View.VISIBLE);
			}else{
				h.sendEmptyMessageDelayed(1,1000);

			}
		}
	};

	private PrivacyDialog dialog1;
	private PrivacyDialog dialog2;
	private PrivacyDialog dialog3;
	/**
	 * Overwritten from the first InfoBean of the config response. It stays 1 if the request fails
	 * or has not returned yet.
	 */
	private int configAndroidOpen=1;//是否跳过,0是不需要校验权限，1校验

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("configAndroidOpen","onResume");
		// Skips every resume until the button has requested the exemption, including the first
		// resume after onCreate.
		if(!check){
			return;
		}
		if(configAndroidOpen==0) {
			Log.e("configAndroidOpen", "configAndroidOpen xxxx");
			startActivity(new Intent(OperationInstructionActivity.this, StartActivity.class));
			finish();
			return;
		}
		// Forwards only if the user granted the exemption. If it is still refused, the activity
		// stays open and the button can ask again.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			boolean dianliang = MyApplication.instance.keepLive.isIgnoringBatteryOptimizations(MyApplication.instance);
			if (dianliang) {
				Log.e("configAndroidOpen", "configAndroidOpen dddd");
				startActivity(new Intent(OperationInstructionActivity.this, StartActivity.class));
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("configAndroidOpen","onCreate");
		fullWindow=true;
		SplashScreen.installSplashScreen(this);
		super.onCreate(savedInstanceState);
		boolean hasAgreePrivacy = PreManager.getBoolean(getApplicationContext(), "hasAgreePrivacy");
		if(hasAgreePrivacy){
			// Below API 23 there is no battery-optimization exemption to request, so consented
			// users go straight on.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				Log.e("configAndroidOpen","configAndroidOpen rrrrr");
				startActivity(new Intent(OperationInstructionActivity.this, StartActivity.class));
				finish();
				return;
			}
			boolean dianliang=MyApplication.instance.keepLive.isIgnoringBatteryOptimizations(MyApplication.instance);
			if (dianliang) {
				Log.e("configAndroidOpen","configAndroidOpen eeeee");
				startActivity(new Intent(OperationInstructionActivity.this, StartActivity.class));
				finish();
				return;
			}
			// The user has consented but is not exempt, so the countdown starts here. For
			// first-run users it starts only from an agree action below.
			h.sendEmptyMessageDelayed(1, 1000);
		}else{
			// Three chained dialogs. dialog1's first action moves to dialog2, and dialog2's first
			// action moves to dialog3. dialog3's first action closes the activity and its second
			// returns to dialog1. The second action of dialog1 or dialog2 stores consent, starts
			// the countdown and initializes the SDK.
			dialog1 = new PrivacyDialog(this, 1, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog1.dismiss();
					dialog2.show();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog1.dismiss();
					h.sendEmptyMessageDelayed(1, 1000);
					PreManager.putBoolean(getApplicationContext(), "hasAgreePrivacy", true);
					MyApplication.instance.initSdk();
				}
			});
			dialog2 = new PrivacyDialog(this, 2, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog2.dismiss();
					dialog3.show();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog2.dismiss();
					h.sendEmptyMessageDelayed(1, 1000);
					PreManager.putBoolean(getApplicationContext(), "hasAgreePrivacy", true);
					MyApplication.instance.initSdk();
				}
			});
			dialog3 = new PrivacyDialog(this, 3, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog3.dismiss();
					finish();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog3.dismiss();
					dialog1.show();
				}
			});
			dialog1.show();
		}
		// Reached on every path that can start the countdown, so the views it updates are bound
		// before its first message a second later.
		setContentView(R.layout.activity_operation_instruction);
		time_view=(TextView)findViewById(R.id.time);
		btn=(ImageView)findViewById(R.id.btn);
		content_view=(LinearLayout)findViewById(R.id.content_view);

		// Sizes are fractions of screen width. With 1080 px, the content is 442 px wide, and each
		// view is 150 px wide and 150/142*87 = 91 px high; the content is 96 px high.
		float w_all= CommonUtils.getScreenWidth(this);
		float content_width=w_all*0.40925926f;
		float viewWidth=w_all*0.1388889f;
		Log.e("eeeeeeeeeeeeeeeeeeeea","content_width:"+content_width+"viewWidth:"+viewWidth);
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) content_view.getLayoutParams();
		params.width=(int)(content_width);
		params.height=(int)(viewWidth/142*87)+5;
		content_view.setLayoutParams(params);

			LinearLayout.LayoutParams params1=(LinearLayout.LayoutParams) btn.getLayoutParams();
			params1.width=(int)(viewWidth);
			params1.height=(int)(viewWidth/142*87);
			btn.setLayoutParams(params1);

			LinearLayout.LayoutParams params2=(LinearLayout.LayoutParams) time_view.getLayoutParams();
			params2.width=(int)(viewWidth);
			params2.height=(int)(viewWidth/142*87);
			time_view.setLayoutParams(params2);



		btn.setOnClickListener(new View.OnClickListener() {
			@Override
		public void onClick(View v) {
				Log.e("configAndroidOpen","configAndroidOpen aaaaaa");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					Log.e("keepLive", "dianliang:" + MyApplication.instance.keepLive.isIgnoringBatteryOptimizations(MyApplication.instance));
					// Not yet exempt: show the system request and set check, so onResume tests
					// again on return instead of forwarding now.
					if (!MyApplication.instance.keepLive.isIgnoringBatteryOptimizations(MyApplication.instance)) {
						Log.e("keepLive", "dianliang:requestIgnoreLimit");
						MyApplication.instance.keepLive.requestIgnoreLimit();
						check=true;
						return;
					}
				}
				startActivity(new Intent(OperationInstructionActivity.this, StartActivity.class));
				finish();
			}
		});
		// The result arrives asynchronously, and only the first info entry is read. A failure only
		// shows its message, and configAndroidOpen keeps its value.
		AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GETCONFIG, new EventManager.OnEventListener() {
			@Override
			public void onEventRunEnd(Event ret) {
				if (ret.isSuccess()) {
					if (ret.getEventCode() == EventCode.HTTP_GETCONFIG) {
						GetConfigResponseParams response = (GetConfigResponseParams) ret.getReturnParamAtIndex(0);
						GetConfigResponseParams.InfoBean infoBean = (GetConfigResponseParams.InfoBean) response.getInfo().get(0);
						configAndroidOpen=infoBean.getConfigAndroidOpen();

					}
				} else {
					Exception exception = ret.getFailException();
					if(exception != null) {
						CommonUtils.showToast(exception.getMessage());
					}
				}
			}
		}, CommonUtils.getParams(new GetConfigBean(), ActionType.GETCONFIG));

	}
	@Override
	protected void onDestroy() {
		// Dismisses any dialog still showing so that it does not outlive the activity window.
		if (dialog1 != null && dialog1.isShowing()) {
			dialog1.dismiss();
		}
		if (dialog2 != null && dialog2.isShowing()) {
			dialog2.dismiss();
		}
		if (dialog3 != null && dialog3.isShowing()) {
			dialog3.dismiss();
		}
		super.onDestroy();
		Log.e("---location","onDestroy");

	}
}
