package com.app.quaner.im.ui.chatrow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.quaner.AppContext;
import com.app.quaner.R;
import com.app.quaner.im.EaseCommonUtils;
import com.app.quaner.im.EaseUserUtils;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.utils.PreManager;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.DateUtils;

import java.util.Date;

/**
 * Base of the chat message rows. The subclass inflates its layout into this view (onInflatView),
 * finds its own views (onFindViewById) and fills them (onSetUpView); this class fills the parts
 * every row layout shares: time stamp, avatar, nickname, bubble click. Ids looked up in every row
 * layout (each may be missing): timestamp, iv_userhead, tv_userid, bubble, progress_bar,
 * msg_status.
 */
public abstract class EaseChatRow extends LinearLayout {

    protected static final String TAG = EaseChatRow.class.getSimpleName();
    /** Messages closer than this (ms) to the one before share its time stamp. */
    private static final long TIMESTAMP_GAP = 30 * 1000;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected LayoutInflater inflater;
    protected Context context;
    protected BaseAdapter adapter;
    protected EMMessage message;
    protected int position;

    protected TextView timeStampView;
    protected ImageView userAvatarView;
    protected TextView usernickView;
    protected View bubbleLayout;
    protected ProgressBar progressBar;
    protected ImageView statusView;

    /** The logged-in user as saved at login (null before). */
    protected LoginOrRegisterResponseInfoBean loginInfo;
    /** The other party's IM name (one-to-one) or the group / room id. */
    protected String toChatUsername;
    /** 1 one-to-one, 2 group, 3 chat room (see EaseCommonUtils). */
    protected int chatType;

    /** Message attributes ("" when absent): custom type, red packet id and sender, targets. */
    protected String type;
    protected String redId;
    protected String redUserId;
    protected String target;
    protected String targetGroupId;

    protected EMCallBack messageSendCallback;
    protected EMCallBack messageReceiveCallback;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        setOrientation(VERTICAL);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        inflater = LayoutInflater.from(context);
        loginInfo = PreManager.get(context, AppContext.LOGIN_USER_KEY, LoginOrRegisterResponseInfoBean.class);
        readMessageInfo();
        initView();
        setUpView(message, position);
    }

    /**
     * Reads what the row needs from the message: conversation, chat type and attributes.
     */
    protected void readMessageInfo() {
        switch (message.getChatType()) {
            case GroupChat:
                chatType = EaseCommonUtils.CHATTYPE_GROUP;
                toChatUsername = message.getTo();
                break;
            case ChatRoom:
                chatType = EaseCommonUtils.CHATTYPE_CHATROOM;
                toChatUsername = message.getTo();
                break;
            default:
                chatType = EaseCommonUtils.CHATTYPE_SINGLE;
                toChatUsername = message.getUserName();
                break;
        }
        type = message.getStringAttribute(AppContext.MESSAGE_TYPE, "");
        redId = message.getStringAttribute(AppContext.REDWALLET_REDID, "");
        redUserId = message.getStringAttribute(AppContext.REDWALLET_USERID, "");
        target = message.getStringAttribute(AppContext.MESSAGE_VALUE_TARGET, "");
        targetGroupId = message.getStringAttribute(AppContext.MESSAGE_VALUE_TARGET_GROUPID, "");
    }

    private void initView() {
        onInflatView();
        timeStampView = (TextView) findViewById(R.id.timestamp);
        userAvatarView = (ImageView) findViewById(R.id.iv_userhead);
        usernickView = (TextView) findViewById(R.id.tv_userid);
        bubbleLayout = findViewById(R.id.bubble);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        statusView = (ImageView) findViewById(R.id.msg_status);
        onFindViewById();
    }

    /**
     * Binds the row to a message (the adapter calls it again when it reuses the row for another
     * message of the same layout).
     */
    public void setUpView(EMMessage message, int position) {
        this.message = message;
        this.position = position;
        readMessageInfo();
        setUpBaseView();
        onSetUpView();
        if (bubbleLayout != null) {
            bubbleLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBubbleClick();
                }
            });
        }
    }

    private void setUpBaseView() {
        if (timeStampView != null) {
            EMMessage previous = null;
            if (position > 0 && adapter != null && position - 1 < adapter.getCount()) {
                Object item = adapter.getItem(position - 1);
                if (item instanceof EMMessage) {
                    previous = (EMMessage) item;
                }
            }
            if (previous != null && Math.abs(message.getMsgTime() - previous.getMsgTime()) < TIMESTAMP_GAP) {
                timeStampView.setVisibility(View.GONE);
            } else {
                timeStampView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
                timeStampView.setVisibility(View.VISIBLE);
            }
        }
        if (userAvatarView != null) {
            EaseUserUtils.setUserAvatar(context, message.getFrom(), userAvatarView);
        }
        if (usernickView != null) {
            // Only received group messages name their sender.
            if (message.direct() == EMMessage.Direct.RECEIVE && chatType != EaseCommonUtils.CHATTYPE_SINGLE) {
                EaseUserUtils.setUserNick(message.getFrom(), usernickView);
                usernickView.setVisibility(View.VISIBLE);
            } else {
                usernickView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Refreshes the row on the main thread when the message's send state changes.
     */
    protected void setMessageSendCallback() {
        if (messageSendCallback == null) {
            messageSendCallback = new RowCallback();
        }
        message.setMessageStatusCallback(messageSendCallback);
    }

    /**
     * Refreshes the row on the main thread when the message's attachment download ends.
     */
    protected void setMessageReceiveCallback() {
        if (messageReceiveCallback == null) {
            messageReceiveCallback = new RowCallback();
        }
        message.setMessageStatusCallback(messageReceiveCallback);
    }

    private void updateView() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onUpdateView();
            }
        });
    }

    private class RowCallback implements EMCallBack {
        @Override
        public void onSuccess() {
            updateView();
        }

        @Override
        public void onError(int code, String error) {
            updateView();
        }

        @Override
        public void onProgress(int progress, String status) {
        }
    }

    /** Inflates the row's layout into this view. */
    protected abstract void onInflatView();

    /** Finds the row's own views. */
    protected abstract void onFindViewById();

    /** Fills the row's own views from message. */
    protected abstract void onSetUpView();

    /** Called on the main thread after the message's state changed. */
    protected abstract void onUpdateView();

    /** The bubble was clicked. */
    protected abstract void onBubbleClick();
}
