/*
 * Changes the logged-in user's password. The old password and the new one, typed twice, are
 * checked locally and sent as an UPDATEUSERPASS request. On a successful reply the chat session is
 * logged out through DemoHelper. Only once that logout succeeds does the code open the login
 * screen, set the saved login flag to false and call MyApplication.instance.exit(). A failed
 * request or a logout error shows a message and leaves the user on this screen.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.app.quaner.BaseActivity;
import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.ResetPasswordBean;
import com.app.quaner.newim.DemoHelper;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.PreManager;
import com.hyphenate.EMCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ResetPassActivity extends BaseActivity {

	@ViewInject(R.id.edt_oldpwd)
	private EditText edtOldPwd;
	@ViewInject(R.id.edt_newpwd)
	private EditText edtNewPwd;
	@ViewInject(R.id.edt_renewpwd)
	private EditText edtReNewPwd;
	@ViewInject(R.id.btn_conform)
	private Button btnConform;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		addBack(R.id.rl_back);
		setTitle("修改登陆密码");
        setStatusBarTintResource(R.color.white);
		btnConform.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// All three fields must be filled before the match check runs; the old password is
				// not compared locally and is only sent with the request.
				if (CommonUtils.isEmpty(edtOldPwd.getText().toString()) || CommonUtils.isEmpty(edtNewPwd.getText().toString()) || CommonUtils.isEmpty(edtReNewPwd.getText().toString())) {
					CommonUtils.showToast("请输入完整");
					return;
				}
				if (!edtNewPwd.getText().toString().equals(edtReNewPwd.getText().toString())) {
					CommonUtils.showToast("两次输入不一致");
					return;
				}
				ResetPasswordBean bean = new ResetPasswordBean();
				bean.setOldpass(edtOldPwd.getText().toString());
				bean.setNewpass(edtNewPwd.getText().toString());
				pushEventBlock(EventCode.HTTP_UPDATEUSERPASS, CommonUtils.getParams(bean, ActionType.UPDATEUSERPASS));
			}
		});
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.getEventCode() == EventCode.HTTP_UPDATEUSERPASS) {
			if (event.isSuccess()) {
				CommonUtils.showToast("重置成功");
				// Navigation happens only inside onSuccess, so a logout error just shows its text
				// and keeps this screen.
				DemoHelper.getInstance().logout(true, new EMCallBack() {

					@Override
					public void onSuccess() {
						// The login screen is started and the saved login flag is set to false
						// before exit() is called.
						Intent intent=new Intent(ResetPassActivity.this, LoginOrRegisterActivity.class);
						startActivity(intent);
						PreManager.saveLogin(getApplicationContext(), false);
						MyApplication.instance.exit();
					}

					@Override
					public void onError(int arg0, String arg1) {
						CommonUtils.showToast(arg1);
					}

					@Override
					public void onProgress(int arg0, String arg1) {
						CommonUtils.showToast(arg1);
					}
				});
			} else {
				CommonUtils.showToast(event.getFailMessage());
			}
			return;
		}
	}
}
