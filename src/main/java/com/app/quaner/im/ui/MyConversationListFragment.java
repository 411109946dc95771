/*
 * Adds chat opening and badge reporting to the inherited conversation list. The base fragment
 * loads and shows the conversations. This subclass reacts to taps by starting ChatActivity,
 * toggles the list's pause flag with the fragment's lifecycle, and on every load sums the unread
 * counts and broadcasts the total within this app's own package.
 */
package com.app.quaner.im.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.app.quaner.AppContext;
import com.app.quaner.activity.ChatActivity;
import com.app.quaner.activity.MainActivity;
import com.hyphenate.chat.EMConversation;

import java.util.List;

/**
 * 圈儿会话列表: the circles tab's conversations. A tap opens the chat; the group map rows follow
 * this screen's pause and resume. Each load tells the main screen the unread total of these
 * conversations (broadcast "status", type quaner) for the tab's badge.
 */
public class MyConversationListFragment extends EaseConversationListFragment {

    @Override
    protected void setUpView() {
        super.setUpView();
        conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMConversation conversation = conversationListView.getItem(position);
                // Chat rooms and missing items are ignored.
                if (conversation == null || conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                    return;
                }
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra(ChatActivity.KEY_ID, conversation.conversationId());
                // Only one-to-one chats get KEY_TYPE 1; group chats send no type extra at all.
                if (conversation.getType() == EMConversation.EMConversationType.Chat) {
                    intent.putExtra(ChatActivity.KEY_TYPE, 1);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected List<EMConversation> loadConversationList() {
        List<EMConversation> list = super.loadConversationList();
        int unread = 0;
        for (EMConversation conversation : list) {
            unread += conversation.getUnreadMsgCount();
        }
        // Without an activity no broadcast is sent, but the list is still returned.
        if (getActivity() != null) {
            Intent status = new Intent(AppContext.RECEIVER_STATUS).setPackage(getActivity().getPackageName());
            status.putExtra("type", MainActivity.TYPE_QUANER);
            // The total is sent as a string, e.g. 3 + 0 + 2 unread gives "5".
            status.putExtra("data", String.valueOf(unread));
            getActivity().sendBroadcast(status);
        }
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (conversationListView != null) {
            // The null check covers a list view that has not been set up yet.
            conversationListView.setPause(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (conversationListView != null) {
            conversationListView.setPause(true);
        }
    }
}
