/*
 * Lists chat conversations on top of EaseConversationListFragment and adds a network error banner,
 * click routing and a delete context menu. The "select" argument makes a click return the chosen
 * conversation id to the host activity with result SelectConversation.TYPE_SELECT instead of
 * opening ChatActivity.
 */
package com.app.quaner.im.ui;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.quaner.R;
import com.app.quaner.activity.ChatActivity;
import com.app.quaner.activity.SelectConversation;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.util.NetUtils;

/**
 * 会话列表
 */
public class ConversationListFragment extends EaseConversationListFragment {
	private TextView errorText;
	private boolean select;

	@Override
	protected void initView() {
		super.initView();
		View errorView = (LinearLayout) View.inflate(getActivity(), R.layout.em_chat_neterror_item, null);
		errorItemContainer.addView(errorView);
		errorText = (TextView) errorView.findViewById(R.id.tv_connect_errormsg);
		// getArguments must not be null here; the flag is false when absent.
		select = getArguments().getBoolean("select", false);
	}

	@Override
	protected void setUpView() {
		super.setUpView();
		// 注册上下文菜单
		registerForContextMenu(conversationListView);
		conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMConversation conversation = conversationListView.getItem(position);
				String username = conversation.conversationId();
				// A conversation whose id equals the logged-in user only shows a toast.
				if (username.equals(EMClient.getInstance().getCurrentUser()))
					Toast.makeText(getActivity(), R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show();
				else {
					// 进入聊天页面
					if (conversation.isGroup()) {
						// 聊天室不处理
						if (conversation.getType() != EMConversation.EMConversationType.ChatRoom) {
							// Group results carry only the username, while single chats below also
							// add KEY_TYPE 1, so the receiver can tell them apart by whether the
							// type is present.
							if (select) {
								Intent intent = new Intent();
								intent.putExtra(SelectConversation.KEY_USERNAME, username);
								getActivity().setResult(SelectConversation.TYPE_SELECT, intent);
								getActivity().finish();
							} else {
								Intent intent = new Intent(getActivity(), ChatActivity.class);
								intent.putExtra("key_ChatActivity_id", username);
								startActivity(intent);
							}
						}
					} else if(conversation.getType()==EMConversation.EMConversationType.Chat){
						if (select) {
							Intent intent = new Intent();
							intent.putExtra(SelectConversation.KEY_USERNAME, username);
							intent.putExtra(SelectConversation.KEY_TYPE, 1);
							getActivity().setResult(SelectConversation.TYPE_SELECT, intent);
							getActivity().finish();
						} else {
							Intent intent = new Intent(getActivity(), ChatActivity.class);
							intent.putExtra("key_ChatActivity_id", username);
							intent.putExtra("key_ChatActivity_type", 1);
							startActivity(intent);
						}
					}
				}
			}
		});
	}

	@Override
	protected void onConnectionDisconnected() {
		super.onConnectionDisconnected();
		// The text depends on whether the device has a network: with one, the chat server is
		// unreachable; without one, the network itself is down.
		if (NetUtils.hasNetwork(getActivity())) {
			errorText.setText(R.string.can_not_connect_chat_server_connection);
		} else {
			errorText.setText(R.string.the_current_network);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		getActivity().getMenuInflater().inflate(R.menu.em_delete_message, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Any selected item deletes the conversation; only the delete_message item also removes
		// its stored messages.
		boolean deleteMessage = false;
		if (item.getItemId() == R.id.delete_message) {
			deleteMessage = true;
		}
		EMConversation tobeDeleteCons = conversationListView.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
		if (tobeDeleteCons == null) {
			return true;
		}
		// A failed delete is only logged, and the list is refreshed anyway.
		try {
			// 删除会话
			EMClient.getInstance().chatManager().deleteConversation(tobeDeleteCons.conversationId(), deleteMessage);
		} catch (Exception e) {
			e.printStackTrace();
		}
		refresh();
		return true;
	}

}
