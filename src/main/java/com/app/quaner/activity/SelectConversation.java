/*
 * Hosts a ConversationListFragment for picking a recent chat. The fragment gets chatType 2 and
 * select true as arguments and is added into rl_quanercontent.
 */
package com.app.quaner.activity;

import android.os.Bundle;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.im.ui.ConversationListFragment;

public class SelectConversation extends BaseActivity {
	private ConversationListFragment mConversationListFragment;
	public static String KEY_USERNAME = "key_username";
	public static String KEY_TYPE = "key_type";
	public static int TYPE_SELECT = 10086;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addBack(R.id.rl_back);
		setTitle("选择最近聊天");
		setStatusBarTintResource(R.color.white);
		mConversationListFragment = new ConversationListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("chatType", 2);
		bundle.putBoolean("select", true);
		// Arguments are set before the fragment is added, so they are in place when the fragment
		// is created.
		mConversationListFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.rl_quanercontent, mConversationListFragment).commit();
	}
}
