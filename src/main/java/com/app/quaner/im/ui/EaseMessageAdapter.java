package com.app.quaner.im.ui;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.im.EaseCommonUtils;
import com.app.quaner.im.ui.chatrow.EaseChatRowFile;
import com.app.quaner.im.ui.chatrow.EaseChatRowImage;
import com.app.quaner.im.ui.chatrow.EaseChatRowText;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one conversation, oldest first, each shown by the chat row of its kind: text,
 * image / video / saved picture (a file marked "CustomGif"), file. A location message is a plain line that opens the map.
 * Rows are built anew for every call, since a row's layout depends on its message.
 * The history is shown page by page: the latest PAGE_SIZE messages first, an older page more for
 * each loadMore (the user scrolled to the top).
 */
public class EaseMessageAdapter extends BaseAdapter {

    /** Messages per page of history */
    public static final int PAGE_SIZE = 20;

    private final Context context;
    private final EMConversation conversation;
    private final ListView listView;
    private List<EMMessage> messages = new ArrayList<>();
    private MessageListItemClickListener itemClickListener;
    /** The oldest message shown (null: none yet) and how many were shown when it was set */
    private String oldestShownId;
    private int shownCount;

    public EaseMessageAdapter(Context context, EMConversation conversation, ListView listView) {
        this.context = context;
        this.conversation = conversation;
        this.listView = listView;
        List<EMMessage> page = conversation.loadMoreMsgFromDB(null, PAGE_SIZE);
        if (!page.isEmpty()) {
            oldestShownId = page.get(0).getMsgId();
        }
        messages = shownMessages();
    }

    /**
     * The messages from the oldest one shown to the latest; when that one is gone (deleted), as
     * many of the latest as were shown.
     */
    private List<EMMessage> shownMessages() {
        List<EMMessage> all = conversation.getAllMessages();
        int from = -1;
        for (int i = 0; oldestShownId != null && i < all.size(); i++) {
            if (all.get(i).getMsgId().equals(oldestShownId)) {
                from = i;
                break;
            }
        }
        if (from < 0) {
            from = Math.max(0, all.size() - Math.max(shownCount, PAGE_SIZE));
            oldestShownId = all.isEmpty() ? null : all.get(from).getMsgId();
        }
        List<EMMessage> shown = new ArrayList<>(all.subList(from, all.size()));
        shownCount = shown.size();
        return shown;
    }

    /**
     * Shows the page of history before the oldest message shown; returns how many messages it
     * added (0: the history is all shown). Main thread only.
     */
    public int loadMore() {
        if (oldestShownId == null) {
            return 0;
        }
        List<EMMessage> older = conversation.loadMoreMsgFromDB(oldestShownId, PAGE_SIZE);
        if (older.isEmpty()) {
            return 0;
        }
        oldestShownId = older.get(0).getMsgId();
        refresh();
        return older.size();
    }

    /** The position of the message among those shown, or -1 */
    public int positionOf(String msgId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(msgId)) {
                return i;
            }
        }
        return -1;
    }

    public void setItemClickListener(MessageListItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /** Reloads the messages from the conversation. Main thread only. */
    public void refresh() {
        messages = shownMessages();
        notifyDataSetChanged();
    }

    /** Reloads and scrolls to the latest message. Main thread only. */
    public void refreshSelectLast() {
        refresh();
        if (messages.size() > 0) {
            listView.setSelection(messages.size() - 1);
        }
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public EMMessage getItem(int position) {
        return position < messages.size() ? messages.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EMMessage message = getItem(position);
        View row;
        if (message.getType() == EMMessage.Type.TXT && message.getBody() instanceof EMTextMessageBody) {
            row = new EaseChatRowText(context, message, position, this);
        } else if ((message.getType() == EMMessage.Type.IMAGE || message.getType() == EMMessage.Type.VIDEO
                || "CustomGif".equals(message.getStringAttribute("type", null)))
                && message.getBody() instanceof EMFileMessageBody) {
            row = new EaseChatRowImage(context, message, position, this);
        } else if (message.getBody() instanceof EMFileMessageBody) {
            row = new EaseChatRowFile(context, message, position, this);
        } else {
            return plainRow(message);
        }
        View bubble = row.findViewById(R.id.bubble);
        if (bubble != null) {
            bubble.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onBubbleLongClick(message);
                    }
                    return true;
                }
            });
        }
        View avatar = row.findViewById(R.id.iv_userhead);
        if (avatar != null) {
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onUserAvatarClick(message.getFrom());
                    }
                }
            });
        }
        return row;
    }

    /**
     * One line for a message without a chat row (location and the like): its digest, on the
     * sender's side. A location opens the map at its point.
     */
    private View plainRow(final EMMessage message) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(context);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(message.direct() == EMMessage.Direct.SEND ? Gravity.RIGHT : Gravity.LEFT);
        TextView text = new TextView(context);
        text.setBackgroundColor(0xFFFFFFFF);
        text.setPadding(padding, padding, padding, padding);
        String digest = EaseCommonUtils.getMessageDigest(message, context);
        if (message.getBody() instanceof EMLocationMessageBody) {
            final EMLocationMessageBody body = (EMLocationMessageBody) message.getBody();
            text.setText(digest + " " + body.getAddress());
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, EaseBaiduMapActivity.class);
                    intent.putExtra("latitude", body.getLatitude());
                    intent.putExtra("longitude", body.getLongitude());
                    intent.putExtra("address", body.getAddress());
                    context.startActivity(intent);
                }
            });
        } else {
            text.setText(digest);
        }
        text.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onBubbleLongClick(message);
                }
                return true;
            }
        });
        row.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }

    public interface MessageListItemClickListener {
        void onBubbleLongClick(EMMessage message);

        void onUserAvatarClick(String username);
    }
}
