/*
 * Hosts a PrivateFramgent in rl_content, passing it chatType 1 and the KEY_ID extra as userId.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PrivateChatActivity extends BaseActivity {
	public static final String KEY_ID="key_PrivateChatActivity_id";
	@ViewInject(value = R.id.rl_content)
	private RelativeLayout rlContent;

	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.drawable.bg_banner);
		getData();
		initView();
	}

	private void getData() {
		id=getIntent().getStringExtra(KEY_ID);
	}

	private void initView() {
		PrivateFramgent fragment=new PrivateFramgent();
		Bundle bundle=new Bundle();
		bundle.putInt("chatType",1);
		bundle.putString("userId",id);
		fragment.setArguments(bundle);
		// After recreation the fragment manager restores the earlier fragment, so a new one is
		// added only when the container is empty.
		if(getSupportFragmentManager().findFragmentById(R.id.rl_content)==null){
			getSupportFragmentManager().beginTransaction().add(R.id.rl_content,fragment).commit();
		}
	}

}
