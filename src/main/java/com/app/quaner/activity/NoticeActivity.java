/*
 * Edits a group's notice: the current text and the group id come from intent extras, a counter
 * shows how many of 200 characters remain, and the right-side text button sends the notice as a
 * blocking event. A successful reply shows a toast and closes the screen.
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
import com.app.quaner.net.request.SetMeetNoticeInfoBean;
import com.app.quaner.utils.CommonUtils;

public class NoticeActivity extends BaseActivity {


	private TextView tv_number;
	private EditText et_signature;
	/**
	 * Character limit used only for the remaining-count label; the count goes negative when the
	 * text is longer.
	 */
	private int count = 200;
	public static final String KEY_DATA = "key_SignActivity_data";
	private String sign = "";
	private String groupId = "";
	public static final String KEY_GROUPID = "key_SignActivity_groupId";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run first, because initView pre-fills the field from sign.
		initData();
		initView();

	}

	private void initView() {
		setTitle("目的地公告");
		addBack(R.id.rl_back);
		setStatusBarTintResource(R.drawable.bg_banner);
		tv_number = (TextView) findViewById(R.id.tv_cgsignature);
		et_signature = (EditText) findViewById(R.id.et_input);
		setRightTextClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Blocks sending an empty notice; whitespace-only text is sent as typed.
				if (CommonUtils.isEmpty(et_signature.getText().toString())){
					 CommonUtils.showToast("输入完整");
					 return;
				}

				SetMeetNoticeInfoBean infoBean = new SetMeetNoticeInfoBean();
				infoBean.setNotice(et_signature.getText().toString());
				infoBean.setFriendGroupId(groupId);
				pushEventBlock(EventCode.HTTP_SETMEETNOTICE, CommonUtils.getParams(infoBean, ActionType.SETMEETNOTICE));

			}
		});

		et_signature.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Remaining characters out of the 200 allowed
				int number = count - s.length();
				// E.g. 185 characters typed shows "15字", and 210 shows "-10字".
				tv_number.setText(number + "字");
			}
		});

		// Setting the pre-filled text fires afterTextChanged, so the counter starts from the
		// existing notice length.
		if (!CommonUtils.isEmpty(sign)) {
			et_signature.setText(sign);
		}

	}


	public void initData() {
		sign = getIntent().getStringExtra(KEY_DATA);
		groupId = getIntent().getStringExtra(KEY_GROUPID);
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// Other events and failures show nothing here and leave the screen open.
		if (event.isSuccess() && event.getEventCode() == EventCode.HTTP_SETMEETNOTICE){
			CommonUtils.showToast("修改成功");
			finish();
		}

	}
}
