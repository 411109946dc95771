package com.app.quaner.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.AndroidEventManager;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.EventManager;
import com.app.quaner.net.request.JoinGroupByCodeBean;
import com.app.quaner.utils.CommonUtils;

/**
 * Joins a circle by its dynamic code (the one GroupCodeDialog shows). The dialog closes only when
 * the server accepts the code; otherwise its message is shown and the input stays.
 */
public class AddGroupCodeDialog extends BaseDialog {

    private EditText etCode;
    private TextView tvConfirm;

    public AddGroupCodeDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_add_group_code);
        initView();
    }

    /**
     * Clears the input on every show, so a code typed earlier is never sent again.
     */
    @Override
    public void show() {
        super.show();
        etCode.setText("");
    }

    private void initView() {
        addClickCancel();
        etCode = findViewById(R.id.et_code);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinGroup();
            }
        });
    }

    private void joinGroup() {
        String code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            CommonUtils.showToast("请输入圈子动态码!");
            return;
        }
        JoinGroupByCodeBean req = new JoinGroupByCodeBean();
        req.setGroupCode(code);
        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_JOINGROUPBYCODE, new EventManager.OnEventListener() {
            @Override
            public void onEventRunEnd(Event event) {
                if (event.isSuccess()) {
                    CommonUtils.showToast("加入成功");
                    dismiss();
                } else {
                    CommonUtils.showToast(event.getFailMessage());
                }
            }
        }, CommonUtils.getParams(req, ActionType.JOINGROUPBYCODE));
    }
}
