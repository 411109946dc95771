/*
 * Shows a dialog of four map choices for a group. Each choice first closes the dialog. It then
 * sends one or two requests through the shared AndroidEventManager, but only when setData passed
 * the MAIN role. The first two choices make sure the point mode is open and then set the meeting
 * joiners with an include-owner or except-owner type. The third opens the point mode if needed and
 * starts AddMeetMemeberActivity, and the fourth toggles the point mode open or closed. Results
 * reach the owner through OpenOrCloseListener.refresh and role rejection through roleFaile, while
 * request failures show the server message as a toast.
 */
package com.app.quaner.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.activity.AddMeetMemeberActivity;
import com.app.quaner.bean.GroupRoleType;
import com.app.quaner.bean.SetMeetJoinerType;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.AndroidEventManager;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.EventManager;
import com.app.quaner.net.request.GroupIdBean;
import com.app.quaner.net.request.SetMeetJoinerInfoBean;
import com.app.quaner.net.response.GroupBeanInfo;
import com.app.quaner.utils.CommonUtils;

/**
 * 打开或者关闭地图
 */
public class OpenOrCloseMapDialog extends BaseTranslateDialog {

    private TextView tvAllMemeber;
    private TextView tvAllExceptOwner;
    private TextView tvOpenAndSelect;
    private TextView tvCloseMap;
    private OpenOrCloseListener openOrCloseListener;
    /**
     * Group whose id and hasMeet flag the click handlers read at click time. It stays null until
     * setData, and while it is null no choice sends a request.
     */
    private GroupBeanInfo mGroupBeanInfo;
    /**
     * Defaults to COMMON so that, before setData supplies a role, every choice ends in roleFaile
     * rather than a request.
     */
    private GroupRoleType mRoleType = GroupRoleType.COMMON;

    /**
     * The content view must be set before initView, because findViewById looks up views in the
     * dialog_openorclose layout. Listeners are attached at once, so taps are handled even if
     * setData is never called.
     */
    public OpenOrCloseMapDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_openorclose);
        initView();
        initListener();
    }

    private void initView() {
        addClickCancel();
        tvAllMemeber = (TextView) findViewById(R.id.tv_allmember);
        tvAllExceptOwner = (TextView) findViewById(R.id.tv_exceptowner);
        tvOpenAndSelect = (TextView) findViewById(R.id.tv_openandselect);
        tvCloseMap = (TextView) findViewById(R.id.tv_closemap);
    }

    private void initListener() {
        // Include-owner choice: it opens the point mode if needed, then sets joiners to
        // INCLUDEOWNER. For example, with hasMeet "false" and id "12", OPENPOINTMODEL is sent for
        // 12, and only after it succeeds is SETMEETJOINER sent for 12.
        tvAllMemeber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first so the dialog closes on every outcome, a role rejection
                // included.
                dismiss();
                // Only the MAIN role may change map settings. Any other role gets roleFaile and no
                // request is sent.
                if (mRoleType != GroupRoleType.MAIN) {
                    if (openOrCloseListener != null) {
                        openOrCloseListener.roleFaile();
                    }
                    return;
                }
                // hasMeet is compared with the string "true", so null, "false" or any other value
                // counts as not open and causes OPENPOINTMODEL to be sent first.
                if (mGroupBeanInfo != null && !"true".equals(mGroupBeanInfo.getHasMeet())) {
                    if (!TextUtils.isEmpty(mGroupBeanInfo.getId())) {// 社团id不为空
                        GroupIdBean groupIdBean = new GroupIdBean();
                        groupIdBean.setFriendGroupId(mGroupBeanInfo.getId());// 社团标识
                        AndroidEventManager .getInstance().pushEventEx(EventCode.HTTP_OPENPOINTMODEL,
                                new EventManager.OnEventListener() {
                                    @Override
                                    public void onEventRunEnd(Event event) {
                                        // Joiners are set only after the open request succeeds,
                                        // which keeps the two requests in order. On failure the
                                        // message is toasted and refresh is not called.
                                        if (event.isSuccess()) {// 请求成功
                                            // 设置参会人
                                            SetMeetJoinerInfoBean setMeetJoinerInfoBean = new SetMeetJoinerInfoBean();
                                            setMeetJoinerInfoBean.setFriendGroupId(mGroupBeanInfo.getId());// 社团标识
                                            setMeetJoinerInfoBean.setType(SetMeetJoinerType.INCLUDEOWNER.getType());// 参会人
                                            AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_SETMEETJOINER,
                                                    new EventManager.OnEventListener() {
                                                        @Override
                                                        public void onEventRunEnd(Event event) {
                                                            //刷新数据
                                                            if (openOrCloseListener != null) {
                                                                // This callback calls refresh whenever the joiner
                                                                // request ends, whether it succeeded or not.
                                                                openOrCloseListener.refresh();
                                                            }
                                                        }
                                                    }, CommonUtils.getParams(setMeetJoinerInfoBean, ActionType.SETMEETJOINER)); // 发出事件
                                        } else {
                                            CommonUtils.showToast(event.getFailMessage());
                                        }
                                    }
                                }, CommonUtils.getParams(groupIdBean, ActionType.OPENPOINTMODEL));// 发出事件
                    }
                } else {
                    // This branch is reached both when the mode is already open and when
                    // mGroupBeanInfo is null, so the null check is repeated here. A null group
                    // sends nothing.
                    if (mGroupBeanInfo != null && !TextUtils.isEmpty(mGroupBeanInfo.getId())) {
                        // 设置参会人
                        SetMeetJoinerInfoBean setMeetJoinerInfoBean = new SetMeetJoinerInfoBean();
                        setMeetJoinerInfoBean.setFriendGroupId(mGroupBeanInfo.getId());// 社团标识
                        setMeetJoinerInfoBean.setType(SetMeetJoinerType.INCLUDEOWNER.getType());// 参会人

                        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_SETMEETJOINER,
                                new EventManager.OnEventListener() {
                                    @Override
                                    public void onEventRunEnd(Event event) {
                                        // Only a successful joiner update triggers refresh; a
                                        // failure shows its message as a toast instead.
                                        if (event.isSuccess()) {
                                            //刷新数据
                                            if (openOrCloseListener != null) {
                                                openOrCloseListener.refresh();
                                            }
                                        } else {
                                            CommonUtils.showToast(event.getFailMessage());
                                        }
                                    }
                                }, CommonUtils.getParams(setMeetJoinerInfoBean, ActionType.SETMEETJOINER)); // 发出事件
                    }
                }
            }
        });
        // Except-owner choice: the same open-then-set sequence as the include-owner choice, but
        // the request carries the EXCEPTOWNER type, and its chained joiner callback refreshes only
        // on success.
        tvAllExceptOwner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mRoleType != GroupRoleType.MAIN) {
                    if (openOrCloseListener != null) {
                        openOrCloseListener.roleFaile();
                    }
                    return;
                }
                if (mGroupBeanInfo != null && !"true".equals(mGroupBeanInfo.getHasMeet())) {
                    if (!TextUtils.isEmpty(mGroupBeanInfo.getId())) {// 社团id不为空
                        GroupIdBean groupIdBean = new GroupIdBean();
                        groupIdBean.setFriendGroupId(mGroupBeanInfo.getId());// 社团标识

                        AndroidEventManager .getInstance().pushEventEx(EventCode.HTTP_OPENPOINTMODEL,
                                new EventManager.OnEventListener() {
                                    @Override
                                    public void onEventRunEnd(Event event) {
                                        if (event.isSuccess()) {// 请求成功
                                            // 设置参会人
                                            SetMeetJoinerInfoBean setMeetJoinerInfoBean = new SetMeetJoinerInfoBean();
                                            setMeetJoinerInfoBean.setFriendGroupId(mGroupBeanInfo.getId());// 社团标识
                                            // The EXCEPTOWNER type is the only difference from the
                                            // include-owner request body.
                                            setMeetJoinerInfoBean.setType(SetMeetJoinerType.EXCEPTOWNER.getType());// 参会人
                                            AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_SETMEETJOINER,
                                                    new EventManager.OnEventListener() {
                                                        @Override
                                                        public void onEventRunEnd(Event event) {
                                                            if (event.isSuccess()) {
                                                                //刷新数据
                                                                if (openOrCloseListener != null) {
                                                                    openOrCloseListener.refresh();
                                                                }
                                                            } else {
                                                                CommonUtils.showToast(event.getFailMessage());
                                                            }
                                                        }
                                                    }, CommonUtils.getParams(setMeetJoinerInfoBean, ActionType.SETMEETJOINER)); // 发出事件
                                        } else {
                                            CommonUtils.showToast(event.getFailMessage());
                                        }
                                    }
                                }, CommonUtils.getParams(groupIdBean, ActionType.OPENPOINTMODEL));// 发出事件
                    }
                } else {
                    // As with the include-owner choice, a null group or an empty id leaves this
                    // branch without sending a request.
                    if (mGroupBeanInfo != null && !TextUtils.isEmpty(mGroupBeanInfo.getId())) {
                        // 设置参会人
                        SetMeetJoinerInfoBean setMeetJoinerInfoBean = new SetMeetJoinerInfoBean();
                        setMeetJoinerInfoBean.setFriendGroupId(mGroupBeanInfo.getId());// 社团标识
                        setMeetJoinerInfoBean.setType(SetMeetJoinerType.EXCEPTOWNER.getType());// 参会人

                        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_SETMEETJOINER,
                                new EventManager.OnEventListener() {
                                    @Override
                                    public void onEventRunEnd(Event event) {
                                        if (event.isSuccess()) {
                                            //刷新数据
                                            if (openOrCloseListener != null) {
                                                openOrCloseListener.refresh();
                                            }
                                        } else {
                                            CommonUtils.showToast(event.getFailMessage());
                                        }
                                    }
                                }, CommonUtils.getParams(setMeetJoinerInfoBean, ActionType.SETMEETJOINER)); // 发出事件
                    }
                }
            }
        });
        // Open-and-select choice: it checks for a non-empty id before looking at hasMeet, then
        // leads to AddMeetMemeberActivity, opening the point mode first when it is not yet open.
        tvOpenAndSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mRoleType != GroupRoleType.MAIN) {
                    if (openOrCloseListener != null) {
                        openOrCloseListener.roleFaile();
                    }
                    return;
                }
                if (mGroupBeanInfo != null && !TextUtils.isEmpty(mGroupBeanInfo.getId())) {
                    if (!"true".equals(mGroupBeanInfo.getHasMeet())) {
                        GroupIdBean groupIdBean = new GroupIdBean();
                        groupIdBean.setFriendGroupId(mGroupBeanInfo.getId());// 社团标识
                        AndroidEventManager .getInstance().pushEventEx(EventCode.HTTP_OPENPOINTMODEL,
                                new EventManager.OnEventListener() {
                                    @Override
                                    public void onEventRunEnd(Event event) {
                                        if (event.isSuccess()) {
                                            // The label switches to the close text because the
                                            // mode is now open. The dialog is already dismissed,
                                            // so the new text shows the next time this same
                                            // instance is shown.
                                            tvCloseMap.setText("关闭地图");
                                            Intent intent = new Intent(mContext, AddMeetMemeberActivity.class);
                                            // The started activity receives the group id under the
                                            // key key_SignActivity_groupId.
                                            intent.putExtra("key_SignActivity_groupId", mGroupBeanInfo.getId());
                                            mContext.startActivity(intent);
                                            //刷新数据
                                            if (openOrCloseListener != null) {
                                                // refresh runs after the activity has been started,
                                                // so the owner reloads while member selection is in
                                                // front.
                                                openOrCloseListener.refresh();
                                            }

                                        } else {
                                            CommonUtils.showToast(event.getFailMessage());
                                        }
                                    }
                                }, CommonUtils.getParams(groupIdBean, ActionType.OPENPOINTMODEL));// 发出事件
                    } else {
                        // When the mode is already open, this goes straight to member selection,
                        // with no request and no refresh call.
                        Intent intent = new Intent(mContext, AddMeetMemeberActivity.class);
                        intent.putExtra("key_SignActivity_groupId", mGroupBeanInfo.getId());
                        mContext.startActivity(intent);
                    }
                }
            }
        });
        // Toggle choice: hasMeet picks the request, so "true" sends CLOSEPOINTMODEL and any other
        // value sends OPENPOINTMODEL. On success the label flips to the opposite action.
        tvCloseMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mRoleType != GroupRoleType.MAIN) {
                    if (openOrCloseListener != null) {
                        openOrCloseListener.roleFaile();
                    }
                    return;
                }
                if (mGroupBeanInfo != null && !TextUtils.isEmpty(mGroupBeanInfo.getId())) {
                    if ("true".equals(mGroupBeanInfo.getHasMeet())) {//已开启
                        //关闭地图
                        GroupIdBean groupIdBean = new GroupIdBean();
                        groupIdBean.setFriendGroupId(mGroupBeanInfo.getId());// 社团标识
                        AndroidEventManager .getInstance().pushEventEx(EventCode.HTTP_CLOSEPOINTMODEL,
                                new EventManager.OnEventListener() {
                                    @Override
                                    public void onEventRunEnd(Event event) {
                                        if (event.isSuccess()) {
                                            // The label now offers opening again, but
                                            // mGroupBeanInfo is left unchanged, so its hasMeet
                                            // keeps the old value until setData supplies new data,
                                            // and another tap sends the same request again.
                                            tvCloseMap.setText("打开地图");
                                            //刷新数据
                                            if (openOrCloseListener != null) {
                                                openOrCloseListener.refresh();
                                            }
                                        } else {
                                            CommonUtils.showToast(event.getFailMessage());
                                        }
                                    }
                                }, CommonUtils.getParams(groupIdBean, ActionType.CLOSEPOINTMODEL));// 发出事件
                    } else {//未开启
                        //开启地图
                        GroupIdBean groupIdBean = new GroupIdBean();
                        groupIdBean.setFriendGroupId(mGroupBeanInfo.getId());// 社团标识
                        AndroidEventManager .getInstance().pushEventEx(EventCode.HTTP_OPENPOINTMODEL,
                                new EventManager.OnEventListener() {
                                    @Override
                                    public void onEventRunEnd(Event event) {
                                        if (event.isSuccess()) {
                                            tvCloseMap.setText("关闭地图");
                                            //刷新数据
                                            if (openOrCloseListener != null) {
                                                openOrCloseListener.refresh();
                                            }
                                        } else {
                                            CommonUtils.showToast(event.getFailMessage());
                                        }
                                    }
                                }, CommonUtils.getParams(groupIdBean, ActionType.OPENPOINTMODEL));// 发出事件
                    }
                }
            }
        });
    }

    /**
     * The label follows hasMeet: "true" shows the close text, and anything else, a null group
     * included, shows the open text.
     */
    private void refreshView() {
        if (mGroupBeanInfo != null && "true".equals(mGroupBeanInfo.getHasMeet())) {
            tvCloseMap.setText("关闭地图");
        } else {
            tvCloseMap.setText("打开地图");
        }
    }

    /**
     * Stores the group and role, attaches fresh click listeners in place of the earlier ones and
     * syncs the toggle label. For a choice to send any request, roleType must be MAIN and the
     * group must have a non-empty id.
     */
    public void setData(GroupBeanInfo groupBeanInfo, GroupRoleType roleType) {
        mGroupBeanInfo = groupBeanInfo;
        mRoleType = roleType;
        initListener();
        refreshView();
    }

    /**
     * The listener may stay null, since each call site checks it first. Without a listener,
     * failures still show as toasts.
     */
    public void setOpenOrCloseListener(OpenOrCloseListener openOrCloseListener) {
        this.openOrCloseListener = openOrCloseListener;
    }

    /**
     * Callbacks into the owner: refresh after a request finishes, and roleFaile when a non-MAIN
     * role picks a choice.
     */
    public interface OpenOrCloseListener {
        void refresh();

        void mapClosed();

        void roleFaile();
    }
}
