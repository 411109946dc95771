package com.app.quaner.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.app.quaner.R;

/**
 * Told that someone added the user as a friend, asks whether to add them back. Confirm closes the
 * dialog and passes "ok" to mListener; cancel only closes it.
 */
public class AddFriendDialog extends BaseDialog {

    private TextView tvContent;

    public AddFriendDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_add_friend);
        initView();
    }

    private void initView() {
        addClickCancel();
        tvContent = findViewById(R.id.tv_content);
        reportOnClick(R.id.tv_confirm, "ok");
    }

    /**
     * @param target the mobile of the user who added this one
     */
    public void setData(String target) {
        if (!TextUtils.isEmpty(target)) {
            tvContent.setText("【" + target + "】已添加你为好友，是否也添加对方为好友？");
        }
    }
}
