package com.app.quaner.im.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.app.quaner.R;
import com.hyphenate.chat.EMConversation;

import java.util.List;

/**
 * 会话列表控件: shows a list of conversations with MyEaseConversationAdapater (group map rows and
 * plain rows). The list given to init is shown as it is; change it, then call refresh.
 */
public class EaseConversationList extends ListView {

    private MyEaseConversationAdapater adapter;

    public EaseConversationList(Context context) {
        super(context);
    }

    public EaseConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(List<EMConversation> conversationList) {
        adapter = new MyEaseConversationAdapater(getContext(), R.layout.ease_my_row_chat_history, conversationList);
        setAdapter(adapter);
    }

    /** The conversation at this position, or null past the end. */
    public EMConversation getItem(int position) {
        return adapter.getItem(position);
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /** The map rows follow the host screen: paused while it is not in front. */
    public void setPause(boolean pause) {
        adapter.setPause(pause);
        adapter.notifyDataSetChanged();
    }
}
