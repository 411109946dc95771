package com.app.quaner.im.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.app.quaner.R;
import com.app.quaner.im.EaseSmileUtils;

/**
 * The input row of the chat: a text field and a send button. Typing "@" asks the EditTextListener
 * for a member to mention; the send button hands the text to the ChatPrimaryMenuListener and
 * clears the field.
 */
public class EaseChatPrimaryMenu extends RelativeLayout {

    private EditText editText;
    private View buttonSend;
    private EditTextListener etListener;
    private ChatPrimaryMenuListener listener;

    public EaseChatPrimaryMenu(Context context) {
        super(context);
        init(context);
    }

    public EaseChatPrimaryMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EaseChatPrimaryMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_primary_menu, this);
        editText = (EditText) findViewById(R.id.et_sendmessage);
        buttonSend = findViewById(R.id.btn_send);
        buttonSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                // Blank input is not sent and stays in the field.
                if (TextUtils.isEmpty(content.trim())) {
                    return;
                }
                editText.setText("");
                if (listener != null) {
                    listener.onSendBtnClicked(content);
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a single typed "@" (not pasted text) asks for a member.
                if (count == 1 && s.charAt(start) == '@' && etListener != null) {
                    etListener.onMarkSomeOne(start + 1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setEtListener(EditTextListener etListener) {
        this.etListener = etListener;
    }

    public void setChatPrimaryMenuListener(ChatPrimaryMenuListener listener) {
        this.listener = listener;
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Inserts text followed by a space at index (clamped to the text), e.g. the member name after
     * the "@" reported to onMarkSomeOne, and puts the cursor after it.
     */
    public void addCustomTextAtIndex(String text, int index) {
        if (text == null) {
            return;
        }
        Editable editable = editText.getText();
        int at = Math.max(0, Math.min(index, editable.length()));
        String insert = text + " ";
        editable.insert(at, insert);
        editText.setSelection(at + insert.length());
    }

    /** An emoji of the emoji menu: its code goes in at the cursor, shown as its image */
    public void onEmojiconInputEvent(CharSequence emojiText) {
        Editable editable = editText.getText();
        int at = Math.max(0, editText.getSelectionStart());
        editable.insert(Math.min(at, editable.length()), emojiText);
        EaseSmileUtils.addSmiles(getContext(), editable);
    }

    /** The delete key of the emoji menu: deletes the character or emoji before the cursor */
    public void onEmojiconDeleteEvent() {
        if (!TextUtils.isEmpty(editText.getText())) {
            editText.dispatchKeyEvent(new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL));
        }
    }

    public interface EditTextListener {
        /**
         * "@" was typed; index is the position right after it.
         */
        void onMarkSomeOne(int index);
    }

    public interface ChatPrimaryMenuListener {
        void onSendBtnClicked(String content);
    }
}
