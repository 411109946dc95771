/*
 * Edits the user's personal signature. The screen pre-fills the text passed in the intent and
 * keeps a remaining-characters label in step with each edit. The right title action sends the new
 * text as an update-user-info request. The result comes back through onEventRunEnd, which closes
 * the screen on success or toasts the failure message.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.UpdateUserInfoBean;
import com.app.quaner.utils.CommonUtils;

public class SignActivity extends BaseActivity{
	public static final String KEY_DATA = "key_SignActivity_data";
	/**
	 * Starts at 200 and is reduced once by the length of the passed-in signature. Later edits are
	 * counted by the watcher from 200 directly, not from this field.
	 */
	private int count = 200;//可输入的字符总数
	private TextView tv_number;//剩余字符个数
	private String sign="";//传入的个性签名
	private EditText et_signature;//输入的个性签名

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		intiData();
	}

	private void initView() {
		setTitle("个性签名");
		addBack(R.id.rl_back);
		setStatusBarTintResource(R.color.color_banner);
		tv_number = (TextView) findViewById(R.id.tv_cgsignature);
		et_signature = (EditText)findViewById(R.id.et_input);
		setRightTextClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Blank input stops here with a toast, so no request is sent with an empty
				// signature.
				if (CommonUtils.isEmpty(et_signature.getText().toString())){
				    CommonUtils.showToast("输入完整");
				return;
				}
				UpdateUserInfoBean updateUserInfoBean = new UpdateUserInfoBean();
				updateUserInfoBean.setAutograph(et_signature.getText().toString());
				pushEventBlock(EventCode.HTTP_UPDATEUSERINFO, CommonUtils.getParams(updateUserInfoBean, ActionType.UPDATEUSERINFO));
			}
		});
	}

	/**
	 * The watcher is attached before the intent text is set, so setText below already fires
	 * afterTextChanged. For example, a passed signature of 5 characters shows "195字" both from the
	 * watcher and from the explicit update that follows.
	 */
	public void intiData(){
		et_signature.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The remaining count is 200 minus the current length of the whole text.
				int number = 200 - editable.length();
				tv_number.setText(number+"字");
			}
		});
		sign = getIntent().getStringExtra(KEY_DATA);
		// A null or empty extra leaves the field blank and the label untouched.
		if (CommonUtils.isEmpty(sign)){
			return;
		}
		et_signature.setText(sign);
		count = count - sign.length();
		tv_number.setText(count+"字");
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// Only the update request's result is handled here; other event codes get just the base
		// handling.
		if (event.getEventCode() == EventCode.HTTP_UPDATEUSERINFO){
			if (event.isSuccess()) {
				CommonUtils.showToast("修改成功");
				finish();
			} else {
				CommonUtils.showToast(event.getFailMessage());
			}
		}
	}
}
