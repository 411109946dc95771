/*
 * Screen for setting a wallet payment password, where the intent's KEY_Type chooses between
 * opening the wallet and recovering its password. The confirm button checks that both password
 * fields are filled and match, then sends the request for that type. onEventRunEnd shows the
 * outcome and closes the screen on success.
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
import com.app.quaner.net.request.CodeBean;
import com.app.quaner.net.request.GetPwdBean;
import com.app.quaner.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PrivateWalltPayPwdSetActivity extends BaseActivity {
	/**
	 * Values for KEY_Type. Only TYPE_KAITONG and TYPE_ZHAOHUI set a title and send a request.
	 */
	public static final String KEY_Type="key_PrivateWalltPayPwdSetActivity_type";
	public static final String KEY_CODE="key_PrivateWalltPayPwdSetActivity_code";
	public static final String TYPE_KAITONG="KAITONG";
	public static final String TYPE_CHONGZHI="CHONGZHI";
	public static final String TYPE_ZHAOHUI="ZHAOHUI";
	@ViewInject(value = R.id.edt_pwd)
	private EditText edtPwd;
	@ViewInject(value = R.id.edt_repwd)
	private EditText edtRePwd;
	@ViewInject(value = R.id.btn_conform)
	private Button btnConform;
	private String type;
	@ViewInject(value = R.id.inCode_ed)
	private EditText inCode_ed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
	}

	private void initData() {
		type=getIntent().getStringExtra(KEY_Type);
	}

	private void initView() {
		addBack(R.id.rl_back);
		if (TYPE_KAITONG.equals(type)) {
			setTitle("支付密码设置");
		}else if(TYPE_ZHAOHUI.equals(type)){
			setTitle("找回支付密码");
		}
		setStatusBarTintResource(R.color.color_banner);
		btnConform.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields must be non-empty and equal. An empty field and a mismatch each show
				// their own message, and neither sends a request.
				if (!CommonUtils.isEmpty(edtPwd.getText().toString())&&!CommonUtils.isEmpty(edtRePwd.getText().toString())) {
					if (!edtPwd.getText().toString().equals(edtRePwd.getText().toString())) {
						CommonUtils.showToast("两次输入不一致");
						return;
					}
					if (TYPE_KAITONG.equals(type)) {
						//开通
						CodeBean codeBean=new CodeBean();
						codeBean.setPassword(edtPwd.getText().toString());
						String incode = inCode_ed.getText().toString();
						// The code field is optional; if it is left empty, the code is not set on
						// the bean.
						if (incode.length() != 0){
							codeBean.setInCode(incode);
						}
						pushEvent(EventCode.HTTP_OPENUSERWALLET
								, CommonUtils.getParams(codeBean, ActionType.OPENUSERWALLET));
					}
					else if(TYPE_ZHAOHUI.equals(type)){
						//找回
						GetPwdBean getPwdBean=new GetPwdBean();
						getPwdBean.setPassword(edtPwd.getText().toString());
						// Recovery sends only the new password, through pushEventBlock rather than
						// pushEvent.
						pushEventBlock(EventCode.HTTP_GETUSERWALLETPWD
								, CommonUtils.getParams(getPwdBean, ActionType.GETUSERWALLETPWD));
					}
				}else{
					CommonUtils.showToast("请输入完整");
				}
			}
		});
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// Each event code is checked on its own. Success shows a toast and finishes; failure shows
		// the event's fail message and leaves the form open for another try.
		if (event.getEventCode() == EventCode.HTTP_OPENUSERWALLET){
			if (event.isSuccess()) {
				CommonUtils.showToast("钱包开通成功！");
				finish();
			}else{
				CommonUtils.showToast(event.getFailMessage());
			}
		}
		if (event.getEventCode() == EventCode.HTTP_GETUSERWALLETPWD){
			if (event.isSuccess()) {
				CommonUtils.showToast("找回密码成功");
				finish();
			}else{
				CommonUtils.showToast(event.getFailMessage());
			}
		}
	}
}
