/*
 * Completes a forgotten-password reset. The caller passes the phone number and verification code
 * as intent extras under KEY_PHONE and KEY_CODE, and the user types the new password twice. The
 * confirm button sends the phone, code and password as a GETBACKPWD request. The reply comes back
 * through onEventRunEnd, matched by HTTP_GETBACKPWD: success shows a toast and closes the screen,
 * and failure shows the server's message and leaves the form open.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.GetBackPwdInfo;
import com.app.quaner.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ReSetPwdActivity extends BaseActivity {

	@ViewInject(R.id.btn_conform)
	private Button btnConform;
	@ViewInject(R.id.edt_pwd)
	private EditText edtPwd;
	@ViewInject(R.id.edt_repwd)
	private EditText edtRePwd;
	
	/**
	 * Extra keys the caller must fill when starting this screen; a missing value leaves phone or
	 * code null, which the click handler rejects before any request is built.
	 */
	public static final String KEY_PHONE = "key_ReSetPwdActivity_phone";
	public static final String KEY_CODE = "key_ReSetPwdActivity_code";
	
	private String phone;
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addBack(R.id.rl_back);
		setTitle("密码重置");
		initView();
	}

	private void initView() {
        setStatusBarTintResource(R.color.color_banner);
		// Read once here, before the listener is set, so the click handler only ever sees the
		// values from the starting intent.
		phone = getIntent().getStringExtra(KEY_PHONE);
		code = getIntent().getStringExtra(KEY_CODE);
		
		btnConform.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order: both fields filled, then both equal, then the intent data
				// present. The first failing check shows its toast and returns, so no request goes
				// out; for example "abc" and "abd" pass the first check and stop at the second.
				if(CommonUtils.isEmpty(edtPwd.getText().toString()) || CommonUtils.isEmpty(edtRePwd.getText().toString()) ){
					CommonUtils.showToast("请输入完整");
					return;
				}
				if(!edtPwd.getText().toString().equals(edtRePwd.getText().toString())){
					CommonUtils.showToast("两次输入不一致");
					return;
				}
				if(CommonUtils.isEmpty(phone) ||CommonUtils.isEmpty(code) ){
					CommonUtils.showToast("数据有误");
					return;
				}
				GetBackPwdInfo getBackPwdInfo=new GetBackPwdInfo();
				getBackPwdInfo.setCode(code);
				getBackPwdInfo.setMobile(phone);
				// Only the first field is sent, since by this point it equals the second.
				getBackPwdInfo.setPassword(edtPwd.getText().toString());
				pushEventBlock(EventCode.HTTP_GETBACKPWD,CommonUtils.getParams(getBackPwdInfo, ActionType.GETBACKPWD));
			}
		});
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// Events with any other code get only the base class handling and are otherwise ignored
		// here.
		if(event.getEventCode()==EventCode.HTTP_GETBACKPWD){
			if(event.isSuccess()){
				//重置成功
				CommonUtils.showToast("重置成功");
				finish();
				return;
			}
			CommonUtils.showToast(event.getFailMessage());
		}
	}

}
