package com.app.quaner.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;

/**
 * Two-button prompt. Its default texts ask to add a user who is not yet a contact; setText
 * replaces them. The left button calls add() and the right one cancel(), whatever their labels:
 * callers put their confirm action in cancel() and label the right button "确定".
 */
public class AddFriendAlertDialog extends BaseDialog {

    private TextView tvContent;
    private TextView tvLeft;
    private TextView tvRight;
    private Listener listener;

    public AddFriendAlertDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_add_friend_alert);
        initView();
    }

    private void initView() {
        tvContent = findViewById(R.id.tv_content);
        tvLeft = findViewById(R.id.tv_left);
        tvRight = findViewById(R.id.tv_right);
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.add();
                }
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.cancel();
                }
            }
        });
    }

    public void setText(String content, String leftText, String rightText) {
        tvContent.setText(content);
        tvLeft.setText(leftText);
        tvRight.setText(rightText);
    }

    /**
     * Names the user in the add-friend prompt: the nickname, or the mobile when there is none.
     */
    public void setFriednInfo(LoginOrRegisterResponseInfoBean friend) {
        if (friend == null) {
            return;
        }
        String name = !TextUtils.isEmpty(friend.getNickName()) ? friend.getNickName() : friend.getMobile();
        if (TextUtils.isEmpty(name)) {
            tvContent.setText("对方不在你的通讯录中，是否添加为好友？");
        } else {
            tvContent.setText("【" + name + "】不在你的通讯录中，是否添加为好友？");
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void add();

        void cancel();
    }
}
