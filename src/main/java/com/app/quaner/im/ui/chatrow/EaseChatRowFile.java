/*
 * Chat row for a file message. readMessageInfo runs from the base constructor, before the layout
 * is inflated, and takes a snapshot of the conversation's messages. onInflatView picks the sent or
 * received layout. onSetUpView shows the name, the size when the file is on disk, and either a
 * download state for received files or the send state for sent ones. Send and download callbacks
 * refresh through the adapter, and a bubble click opens the local file through the FileProvider or
 * starts its download.
 */
package com.app.quaner.im.ui.chatrow;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.app.quaner.R;
import com.app.quaner.im.EaseCommonUtils;
import com.app.quaner.utils.CommonUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;

import java.io.File;
import java.util.List;

/**
 * 文件消息Item: file name, size and download state. A click opens the downloaded file, or
 * downloads it first.
 */
public class EaseChatRowFile extends EaseChatRow {

    protected TextView fileNameView;
    protected TextView fileSizeView;
    protected TextView fileStateView;
    protected TextView percentageView;
    /** The messages of this row's conversation, oldest first (at least this message). */
    protected EMMessage[] allMessage;

    public EaseChatRowFile(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void readMessageInfo() {
        super.readMessageInfo();
        // The conversation is looked up by the id and type the base has just set, so super must
        // run first.
        EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation(toChatUsername, EaseCommonUtils.getConversationType(chatType));
        List<EMMessage> messages = conversation == null ? null : conversation.getAllMessages();
        // With no conversation or no stored messages, the array still holds this message alone.
        if (messages == null || messages.isEmpty()) {
            allMessage = new EMMessage[]{message};
        } else {
            allMessage = messages.toArray(new EMMessage[0]);
        }
    }

    @Override
    protected void onInflatView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.ease_row_received_file : R.layout.ease_row_sent_file, this);
    }

    @Override
    protected void onFindViewById() {
        fileNameView = (TextView) findViewById(R.id.tv_file_name);
        fileSizeView = (TextView) findViewById(R.id.tv_file_size);
        fileStateView = (TextView) findViewById(R.id.tv_file_state);
        percentageView = (TextView) findViewById(R.id.percentage);
    }

    @Override
    protected void onSetUpView() {
        EMFileMessageBody fileBody = (EMFileMessageBody) message.getBody();
        File file = new File(fileBody.getLocalUrl());
        // A file counts as downloaded when a local path is set and the file is there. Only then is
        // its size shown, read from disk.
        boolean downloaded = !fileBody.getLocalUrl().isEmpty() && file.exists();
        if (fileNameView != null) {
            fileNameView.setText(fileBody.getFileName());
        }
        if (fileSizeView != null) {
            fileSizeView.setText(downloaded ? formatSize(file.length()) : "");
        }
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            if (fileStateView != null) {
                fileStateView.setText(downloaded ? "已下载" : "未下载");
            }
            // Received rows stop here, so the send-state views stay as the layout defines them.
            return;
        }
        handleSendMessage();
    }

    /**
     * Shows the send state: progress while sending, the status icon when it failed, nothing once
     * sent.
     */
    protected void handleSendMessage() {
        // The callback is registered on every bind so that the row refreshes when sending finishes
        // or fails.
        setMessageSendCallback();
        switch (message.status()) {
            case SUCCESS:
                setVisibility(progressBar, View.GONE);
                setVisibility(percentageView, View.GONE);
                setVisibility(statusView, View.GONE);
                break;
            case INPROGRESS:
                setVisibility(progressBar, View.VISIBLE);
                setVisibility(percentageView, View.VISIBLE);
                setVisibility(statusView, View.GONE);
                break;
            default:
                // CREATE and FAIL: not sent
                setVisibility(progressBar, View.GONE);
                setVisibility(percentageView, View.GONE);
                setVisibility(statusView, View.VISIBLE);
                break;
        }
    }

    private static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Uses binary units with one decimal: 512 gives "512B", 1536 gives "1.5KB", 3145728 gives
     * "3.0MB". String.format uses the default locale, so the decimal mark may be a comma.
     */
    private static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return String.format("%.1fKB", bytes / 1024f);
        }
        return String.format("%.1fMB", bytes / (1024f * 1024f));
    }

    @Override
    protected void onUpdateView() {
        // The refresh goes through the adapter, which builds every row anew, so the new send or
        // download state is read again from the message.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {
        EMFileMessageBody fileBody = (EMFileMessageBody) message.getBody();
        File file = new File(fileBody.getLocalUrl());
        if (fileBody.getLocalUrl().isEmpty() || !file.exists()) {
            // Not here yet: fetch it, the row refreshes when the download ends.
            setMessageReceiveCallback();
            EMClient.getInstance().chatManager().downloadAttachment(message);
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The authority must match the provider declared for the app. The content URI lets the
            // viewing app read a file that is private to this app.
            intent.setData(FileProvider.getUriForFile(context, "com.app.quaner.provider", file));
            // Without this flag the other app could not open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // no app for this file type (or the file lies outside the provider's paths)
            CommonUtils.showToast("无法打开该文件");
        }
    }
}
