/*
 * Lists the chat conversations that hold messages, newest first, and shows an error row while the
 * chat client is disconnected. onViewCreated reads the chat type argument, fills conversationList
 * and hands it to the list view. Connection events and every refresh are posted to a main-thread
 * handler. Each posted task checks that the list view still exists, because onDestroyView removes
 * the listener, drops pending tasks and clears that reference. The list reloads on resume, when
 * the fragment is shown again, and after reconnecting.
 */
package com.app.quaner.im.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.app.quaner.R;
import com.app.quaner.im.EaseCommonUtils;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 会话列表基类: the conversations that have messages, latest first, and a container for the
 * "not connected" row. The argument "chatType" keeps only one kind: 1 one-to-one, 2 groups (and
 * chat rooms); without it every conversation is shown.
 */
public class EaseConversationListFragment extends Fragment {

    /**
     * Handed to the list view once in setUpView; refreshes clear and refill this object instead of
     * assigning a new list.
     */
    protected List<EMConversation> conversationList = new ArrayList<>();
    protected EaseConversationList conversationListView;
    protected FrameLayout errorItemContainer;
    protected int chatType;
    /**
     * Last value from onHiddenChanged; while it is true, onResume does not reload.
     */
    protected boolean hidden;
    protected Handler handler = new Handler(Looper.getMainLooper());

    /** Told on the SDK's thread; the view changes on the main thread. */
    private final EMConnectionListener connectionListener = new EMConnectionListener() {
        @Override
        public void onConnected() {
            // The null check runs inside the task, because the view may be destroyed between
            // posting and running.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (conversationListView != null) {
                        onConnectionConnected();
                    }
                }
            });
        }

        @Override
        public void onDisconnected(int errorCode) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (conversationListView != null) {
                        onConnectionDisconnected();
                    }
                }
            });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_conversation_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        setUpView();
    }

    protected void initView() {
        conversationListView = (EaseConversationList) getView().findViewById(R.id.list);
        errorItemContainer = (FrameLayout) getView().findViewById(R.id.fl_error_item);
        // Without arguments the type is 0; any value matching neither type constant keeps every
        // conversation.
        chatType = getArguments() != null ? getArguments().getInt("chatType", 0) : 0;
    }

    protected void setUpView() {
        conversationList.addAll(loadConversationList());
        conversationListView.init(conversationList);
        // Registered here and removed in onDestroyView, so each view lifetime adds one listener.
        EMClient.getInstance().addConnectionListener(connectionListener);
    }

    protected void onConnectionConnected() {
        errorItemContainer.setVisibility(View.GONE);
        refresh();
    }

    protected void onConnectionDisconnected() {
        errorItemContainer.setVisibility(View.VISIBLE);
    }

    /** Reloads the list (on the main thread; callable from any thread). */
    public void refresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Skips the reload when the view was destroyed after this task was posted.
                if (conversationListView == null) {
                    return;
                }
                conversationList.clear();
                conversationList.addAll(loadConversationList());
                conversationListView.refresh();
            }
        });
    }

    /** New messages arrived: the list is reloaded. */
    public void refresh(List<EMMessage> messages) {
        // The messages are not used; any call reloads the whole list.
        refresh();
    }

    /** The conversations of this list's kind that have messages, the latest message first. */
    protected List<EMConversation> loadConversationList() {
        List<EMConversation> list = new ArrayList<>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            // Conversations with no messages are left out of every chat type.
            if (conversation.getAllMsgCount() == 0) {
                continue;
            }
            if (chatType == EaseCommonUtils.CHATTYPE_SINGLE && conversation.isGroup()) {
                continue;
            }
            if (chatType == EaseCommonUtils.CHATTYPE_GROUP && !conversation.isGroup()) {
                continue;
            }
            list.add(conversation);
        }
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                // The arguments are swapped for descending order: with last message times 100 for
                // a and 200 for b, the result is positive, so b comes first.
                return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
            }
        });
        return list;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        EMClient.getInstance().removeConnectionListener(connectionListener);
        // Drops posted connection and refresh tasks so none of them runs against the cleared view.
        handler.removeCallbacksAndMessages(null);
        conversationListView = null;
        super.onDestroyView();
    }
}
