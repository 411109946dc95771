/*
 * Edits the remark name stored for one contact. The caller passes the current name and the
 * contact's mobile as extras, the user edits the name, and the right title-bar button sends an
 * UPDATEADDRESSLISTNAME request with the mobile and the new name. When a successful reply arrives
 * in onEventRunEnd, the new text goes back to the caller under KEY_DATA with RESULT_OK and the
 * screen closes. The caller must start this screen for a result to read that value.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.UpdateAddressListNameInfoBean;
import com.app.quaner.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class RemarkActivity extends BaseActivity {

	@ViewInject(R.id.edt_remarkname)
	private EditText edtName;

	@ViewInject(R.id.rl_clear)
	private RelativeLayout rlClear;

	public static final String KEY_NAME = "key_RemarkActivity_name";
	public static final String KEY_MOBILE = "key_RemarkActivity_mobile";
	public static final String KEY_DATA = "key_RemarkActivity_data";

	private String name;
	private String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
	}

	/**
	 * Runs before initView and already writes to edtName, so the view must be injected by the base
	 * onCreate; an empty or missing name leaves the field blank.
	 */
	private void initData() {
		name = getIntent().getStringExtra(KEY_NAME);
		mobile = getIntent().getStringExtra(KEY_MOBILE);
		if (!CommonUtils.isEmpty(name)) {
			edtName.setText(name);
		}
	}

	private void initView() {
		addBack(R.id.rl_back);
		setTitle("备注名称");
        setStatusBarTintResource(R.color.color_banner);
		rlClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only clears the field; nothing is sent until the finish button is tapped.
				edtName.setText("");
			}
		});
		setRightResource(R.drawable.icon_finish);
		setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the name is checked here, and a blank name is refused without a request.
				if (CommonUtils.isEmpty(edtName.getText().toString())) {
					CommonUtils.showToast("输入完整");
					return;
				}
				UpdateAddressListNameInfoBean bean = new UpdateAddressListNameInfoBean();
				bean.setMobile(mobile);
				bean.setName(edtName.getText().toString());
				pushEventBlock(
						EventCode.HTTP_UPDATEADDRESSLISTNAME,
						CommonUtils.getParams(bean,
								ActionType.UPDATEADDRESSLISTNAME));
			}
		});
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.isSuccess()) {
			if (event.getEventCode() == EventCode.HTTP_UPDATEADDRESSLISTNAME) {
				CommonUtils.showToast("修改成功");
				Intent intent = new Intent();
				// The text is read again from the field when the reply arrives, and that value is
				// what the caller receives as KEY_DATA.
				intent.putExtra(KEY_DATA, edtName.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}

		} else {
			// Any failed event, whatever its code, shows its fail message here.
			CommonUtils.showToast(event.getFailMessage());
		}
	}
}
