package com.app.quaner.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.app.quaner.R;

/**
 * Asks whether to accept a friend request. Agree passes "ok" to mListener, refuse passes "no";
 * both close the dialog first.
 */
public class AddedFriendSureAssignDialog extends BaseDialog {

    private TextView tvContent;

    public AddedFriendSureAssignDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_added_friend_sure_assign);
        initView();
    }

    private void initView() {
        tvContent = findViewById(R.id.tv_content);
        reportOnClick(R.id.tv_agree, "ok");
        reportOnClick(R.id.tv_refuse, "no");
    }

    /**
     * @param target the mobile of the user asking to be added
     */
    public void setData(String target) {
        if (!TextUtils.isEmpty(target)) {
            tvContent.setText("【" + target + "】请求添加你为好友，是否同意？");
        }
    }
}
