/*
 * Fragment that nests a ConversationListFragment, created with chatType 1, inside
 * rl_privatecontent, and passes message lists on to it through refresh.
 */
package com.app.quaner.activity;

import android.os.Bundle;

import com.app.quaner.BaseFragment;
import com.app.quaner.R;
import com.app.quaner.im.ui.ConversationListFragment;
import com.hyphenate.chat.EMMessage;

import java.util.List;

public class PrivateFramgent extends BaseFragment{
	private ConversationListFragment mConversationListFragment;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_private);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initView() {
		// Reuses a child restored after recreation, so refresh targets the list on screen rather
		// than a second copy.
		Object existing = getChildFragmentManager().findFragmentById(R.id.rl_privatecontent);
		if (existing instanceof ConversationListFragment) {
			mConversationListFragment = (ConversationListFragment) existing;
			return;
		}
		mConversationListFragment = new ConversationListFragment();
		Bundle bundle=new Bundle();
		bundle.putInt("chatType",1);
		mConversationListFragment.setArguments(bundle);
		getChildFragmentManager().beginTransaction().add(R.id.rl_privatecontent, mConversationListFragment).commit();
	}
	/**
	 * mConversationListFragment is set only by initView from onActivityCreated, so this must not
	 * run before then.
	 */
	public void refresh(List<EMMessage> messages){
		mConversationListFragment.refresh(messages);
	}
}
