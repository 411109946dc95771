/*
 * Renames a group. It reads the current name, the server group id and the chat group id from
 * intent extras, prefills the editor, and fetches the group details by chat id in the background.
 * The save button sends an update request, and on success the screen shows a toast, posts a
 * group-chat message announcing the new name, and finishes. The announcement is sent only if the
 * detail fetch has already stored groupParam by the time the update succeeds.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.GetGroupInfoBean;
import com.app.quaner.net.request.UpdateMyGroupInfoBean;
import com.app.quaner.net.response.GetGroupInfoByIdParams;
import com.app.quaner.net.response.GroupBeanInfo;
import com.app.quaner.utils.CommonUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.lidroid.xutils.view.annotation.ViewInject;

public class QuanerNameActivity extends BaseActivity {
    public final static String KEY_DATA = "key_QuanerNameActivity_data";
    public final static String KEY_GROUPID = "key_QuanerNameActivity_groupid";
    public final static String KEY_HXGROUPID = "key_QuanerNameActivity_hxgroupid";

    @ViewInject(R.id.edt_name)
    private EditText edtName;
    @ViewInject(R.id.rl_clear)
    private RelativeLayout rlClear;

    private String hxGroupId;
    private String name;
    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData fills the editor and starts the detail fetch before initView wires the clear
        // and save actions.
        initData();
        initView();
    }

    private void initData() {
        name = getIntent().getStringExtra(KEY_DATA);
        groupId = getIntent().getStringExtra(KEY_GROUPID);
        hxGroupId = getIntent().getStringExtra(KEY_HXGROUPID);

        if (!CommonUtils.isEmpty(name)) {
            edtName.setText(name);
        }
        refreshData();
    }

    private void refreshData() {
        // Without a chat group id no fetch is made, so groupParam stays null and no rename message
        // is ever sent.
        if (!CommonUtils.isEmpty(hxGroupId)) {
            GetGroupInfoBean info = new GetGroupInfoBean();
            info.setHxGroupId(hxGroupId);
            pushEventNoProgress(EventCode.HTTP_GETGROUPBYID, CommonUtils.getParams(info,
                    ActionType.GETGROUPBYID));
        }
    }

    private void initView() {
        addBack(R.id.rl_back);
        setTitle("圈儿名称");
        setStatusBarTintResource(R.color.color_banner);
        rlClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtName.setText("");
            }
        });

        setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank name is rejected with a toast, and no request is made.
                if (CommonUtils.isEmpty(edtName.getText().toString())) {
                    CommonUtils.showToast("输入完整");
                } else {
                    UpdateMyGroupInfoBean infoBean = new UpdateMyGroupInfoBean();
                    infoBean.setName(edtName.getText().toString());
                    infoBean.setFriendGroupId(groupId);
                    // The submitted name is captured at save time so the announcement uses the
                    // text that was actually sent.
                    groupName = edtName.getText().toString();
                    pushEventBlock(EventCode.HTTP_UPDATEMYGROUPINFO, CommonUtils.getParams
                            (infoBean, ActionType
                                    .UPDATEMYGROUPINFO));
                }
            }
        });
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_UPDATEMYGROUPINFO) {
                CommonUtils.showToast("修改成功");
                // sendMsg does not wait for the send to complete. The screen finishes right after
                // starting it.
                sendMsg();
                finish();
            }
            if (EventCode.HTTP_GETGROUPBYID == event.getEventCode()) {
                // Stored for sendMsg, which needs the chat group id from the first info entry.
                groupParam = (GetGroupInfoByIdParams) event.getReturnParamAtIndex(0);
            }
        }
    }

    private String groupName;
    private GetGroupInfoByIdParams groupParam;

    /**
     * Returns silently if the group details never arrived or came back empty. The message
     * callbacks are empty, so delivery failures go unreported.
     */
    private void sendMsg() {
        if (groupParam == null || groupParam.getInfo() == null || groupParam.getInfo().size() <= 0) {
            return;
        }

        EMMessage message = EMMessage.createTxtSendMessage("圈儿名称修改为" + groupName,
                ((GroupBeanInfo) groupParam.getInfo().get(0)).getHuanXinGroupId());
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
    }
}
