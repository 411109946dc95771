/*
 * Base for event runners that turn a server reply into an event result. Subclasses post a request
 * and decode the reply. They pass its code and message to checkParams, which marks the event
 * failed or lets it pass, and they may hand the first info item to saveToken so the stored session
 * cookie stays current. Code 511 also starts an instant-messaging logout that ends on the login
 * screen.
 */
package com.app.quaner.net.httprunner;

import android.content.Intent;
import android.util.Log;

import com.app.quaner.MyApplication;
import com.app.quaner.activity.LoginOrRegisterActivity;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventManager;
import com.app.quaner.net.response.ResponseInfoBean;
import com.app.quaner.newim.DemoHelper;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.PreManager;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;

public abstract class HttpRunner implements EventManager.OnEventRunner {
	/**
	 * Shared Gson decoder for subclasses; a subclass that declares its own gson field hides this
	 * one and decodes with its own instance.
	 */
	protected Gson gson = new Gson();
	
	// 错误码
	public static final String ERROR_101 = "101";
	public static final String ERROR_102 = "102";
	public static final String ERROR_103 = "103";
	public static final String ERROR_104 = "104";
	public static final String ERROR_501 = "501";
	public static final String ERROR_502 = "502";
	public static final String ERROR_503 = "503";
	public static final String ERROR_504 = "504";
	public static final String ERROR_505 = "505";
	public static final String ERROR_506 = "506";
	public static final String ERROR_507 = "507";
	public static final String ERROR_508 = "508";
	public static final String ERROR_509 = "509";
	public static final String ERROR_510 = "510";
	public static final String ERROR_511 = "511";
	public static final String ERROR_512 = "512";
	public static final String ERROR_900 = "900";
	
	
	/**
	 * Returns true only for code "0". For any other code the event gets a failure exception and
	 * false is returned: a fixed text when CommonUtils.isEmpty reports the code empty, otherwise
	 * the server message plus the error code.
	 */
	protected boolean checkParams(final Event event, String code, String message) {
		Log.e("---checkParams",new Gson().toJson(event));
		Log.e("---checkParams",String.valueOf(code));
		Log.e("---checkParams",String.valueOf(message));
		
		if ("0".equals(code)) {
			return true;
		} else {
			if (CommonUtils.isEmpty(code)) {
				event.setFailException(new Exception("code参数为空"));
				return false;
			}
			
			event.setFailException(new Exception(message));
			event.setmErrorCode(code);
			
			// The logout outcome is handled only in the callback, and this method returns false in
			// this branch regardless.
			if (ERROR_511.equals(code)) {// 登录异常处理
				DemoHelper.getInstance().logout(true,new EMCallBack() {
					@Override
					public void onSuccess() {
						Intent intent = new Intent(MyApplication.instance, LoginOrRegisterActivity.class);
						// The activity is started from the application context, which Android
						// allows only with FLAG_ACTIVITY_NEW_TASK.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						MyApplication.instance.startActivity(intent);
						PreManager.saveLogin(MyApplication.instance, false);
						MyApplication.instance.exit();
					}
					
					@Override
					public void onError(int code, String message) {
						CommonUtils.showToast(message);
					}
					
					@Override
					public void onProgress(int progress, String status) {
						CommonUtils.showToast(status);
					}
				});
			}
		}
		return false;
	}
	
	/**
	 * Example: stored cookie "a" and reply session "b" saves "b"; stored "b" writes nothing; a
	 * null bean or an empty reply session leaves the cookie untouched.
	 */
	protected void saveToken(ResponseInfoBean responseInfoBean) {
		if (responseInfoBean != null && !CommonUtils.isEmpty(responseInfoBean.getSessionId())) {
			String sessionId = PreManager.getCookie(MyApplication.instance.getApplicationContext());
			if (CommonUtils.isEmpty(sessionId) || (!sessionId.equals(responseInfoBean.getSessionId()))) {
				Log.i("cookie 覆盖", "sessionId updated");
				PreManager.saveCookie(MyApplication.instance.getApplicationContext(), responseInfoBean.getSessionId());
			}
		}
	}
}
