/*
 * Renders a text chat message, either as a plain bubble or, for red-packet messages, as a
 * red-packet row whose side depends on whether the logged-in user sent it. Binding turns the body
 * into smiley-spanned text, overlays link spans, then shows send progress and status or sends a
 * read receipt. Taps are dispatched on the message's type field: grabbing a red packet, opening
 * wallet authorization, or showing friend, group and welfare-authorization dialogs. Button results
 * from those dialogs are posted to the server as events through AndroidEventManager, and the
 * outcome is shown as a toast. Dialogs are created lazily and reused by the row, with a fresh
 * listener set on each tap.
 */
package com.app.quaner.im.ui.chatrow;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.activity.MyPrivateWalletShouQuanActivity;
import com.app.quaner.activity.QuanerWalletDetailActivity;
import com.app.quaner.bean.AgreeType;
import com.app.quaner.bean.AssignJoinGroupType;
import com.app.quaner.bean.HuanXinType;
import com.app.quaner.im.EaseSmileUtils;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.AndroidEventManager;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.EventManager;
import com.app.quaner.net.request.AddOtherAddressListInfoBean;
import com.app.quaner.net.request.AssignAddFriendInfoBean;
import com.app.quaner.net.request.AssignJoinGroupInfoBean;
import com.app.quaner.net.request.GrabRedPackInfoBean;
import com.app.quaner.net.request.WelfareHandleApplyBean;
import com.app.quaner.net.response.GrabRedPackResponseBean;
import com.app.quaner.net.response.GrabRedPackResponseParam;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.view.AddFriendDialog;
import com.app.quaner.view.AddedFriendSureAssignDialog;
import com.app.quaner.view.AssignJoinGroupDialog;
import com.app.quaner.view.BaseDialog;
import com.app.quaner.view.WelfareAuthDialog;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;

import java.util.Map;

/**
 * 文本消息Item
 */
public class EaseChatRowText extends EaseChatRow {
    private TextView contentView;
    /**
     * Each of the four dialogs is built on the first tap that needs it and kept by this row, so
     * later taps reuse the same instance.
     */
    private AddFriendDialog addFriendDialog;
    private AddedFriendSureAssignDialog addedFriendSureAssignDialog;
    private AssignJoinGroupDialog assignJoinGroupDialog;
    private WelfareAuthDialog welfareAuthDialog;

    public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflatView() {
        // Red-packet rows ignore message direction: the sent layout is used only when a login
        // exists and its id equals redUserId. The constant is the receiver of equals here, so a
        // null type falls through to the plain text layouts.
        if (HuanXinType.REDPACKMSG.getType().equals(type)) {
            if (loginInfo != null && loginInfo.getId().equals(redUserId)) {
                inflater.inflate(R.layout.ease_row_sent_redwallet, this);
            } else {
                inflater.inflate(R.layout.ease_row_received_redwallet, this);
            }
        } else {
            inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                    R.layout.ease_row_received_message : R.layout.ease_row_sent_message, this);
        }
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
    }

    @Override
    public void onSetUpView() {
        // The cast requires a text body; any other body type makes it throw.
        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        Log.e("message", "id:" + message.getMsgId() + "|text:" + txtBody.getMessage());
        // getSmiledText yields Spannable text, and BufferType.SPANNABLE keeps the TextView's
        // stored text Spannable so its spans can be changed below.
        Spannable span = EaseSmileUtils.getSmiledText(context, txtBody.getMessage());
        // 设置内容
        contentView.setText(span, TextView.BufferType.SPANNABLE);

        if (contentView.getText() instanceof Spannable) {
            Spannable contentText = (Spannable) contentView.getText();
            // Spans are searched from 0 to length - 1. Each URLSpan found gets a NoUnderlineSpan
            // with the same URL over the same start and end, added next to the existing span;
            // EXCLUSIVE_EXCLUSIVE stops the new span from growing when text is inserted at either
            // edge.
            int lastIndex = contentView.getText().length() - 1;
            URLSpan[] urlSpans = contentText.getSpans(0, lastIndex, URLSpan.class);
            for (URLSpan span1 : urlSpans) {
                String url = span1.getURL();
                int start = ((Spannable) contentView.getText()).getSpanStart(span1);
                int end = ((Spannable) contentView.getText()).getSpanEnd(span1);
                NoUnderlineSpan myURLSpan = new NoUnderlineSpan(url);
                ((Spannable) contentView.getText()).setSpan(myURLSpan, start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // 处理状态
        handleTextMessage();
    }

    /**
     * Sent messages register the send callback and set the progress bar and status view from the
     * current status. CREATE and FAIL show the status view, SUCCESS hides both, and INPROGRESS
     * shows only the progress bar.
     */
    protected void handleTextMessage() {
        if (message.direct() == EMMessage.Direct.SEND) {
            // 添加发送回调
            setMessageSendCallback();
            switch (message.status()) {
                case CREATE:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case SUCCESS:
                    progressBar.setVisibility(GONE);
                    statusView.setVisibility(GONE);
                    break;
                case FAIL:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS:
                    progressBar.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.GONE);
                    break;
            }

        } else {
            // Only one-to-one messages not yet acked get a read receipt; group and other chat
            // types never send one here, and a failed receipt is only printed while binding
            // carries on.
            if (!message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
                try {
                    EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onUpdateView() {
        // Any update re-binds every row of the adapter, not just this one.
        adapter.notifyDataSetChanged();
    }

    /**
     * Each type check below is a separate if rather than an else chain, and an early return in any
     * block leaves the whole method.
     */
    @Override
    protected void onBubbleClick() {
        //红包的点击事件
        if (type.equals(HuanXinType.REDPACKMSG.getType())) {
            // An empty redId stops here with a toast, before any request is made.
            if (CommonUtils.isEmpty(redId)) {
                CommonUtils.showToast("无效红包");
                return;
            }
            GrabRedPackInfoBean infoBean = new GrabRedPackInfoBean();
            infoBean.setRedId(redId);
            // Posts a grab request carrying redId; the listener acts only on an event whose code
            // is the grab code.
            AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GRABREDPACK, new EventManager.OnEventListener() {
                        @Override
                        public void onEventRunEnd(Event event) {
                            if (event.getEventCode() == EventCode.HTTP_GRABREDPACK) {
                                if (event.isSuccess()) {
                                    GrabRedPackResponseParam responseParam = (GrabRedPackResponseParam) event.getReturnParamAtIndex(0);
                                    if (responseParam != null && responseParam.getInfo() != null && responseParam.getInfo().size() > 0) {
                                        // The amount is divided by 100 before display, so a
                                        // returned 1234 becomes 12.34 shown in yuan; this toast
                                        // appears only when info holds at least one entry.
                                        CommonUtils.showToast("恭喜你抢得" + CommonUtils.getFromXiaoShu("" + Float.valueOf(((GrabRedPackResponseBean) responseParam.getInfo().get(0)).getMoney()) / 100f, 3) + "元");
                                    }
                                } else {
                                    CommonUtils.showToast(event.getFailMessage());
                                }
                                // Whether the grab succeeded or failed, the wallet detail screen
                                // for this redId opens 500 ms later, after the toast.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(context, QuanerWalletDetailActivity.class);
                                        intent.putExtra("key_QuanerWalletDetailActivity_id", redId);
                                        context.startActivity(intent);
                                    }
                                }, 500);
                            }
                        }
                    },
                    CommonUtils.getParams(infoBean,
                            ActionType.GRABREDPACK));

        }
        ///钱包授权
        if (type.equals(HuanXinType.WALLETASSIGN.getType())) {
            // Wallet-authorization messages open the authorization screen with no extras.
            Intent intent = new Intent(context, MyPrivateWalletShouQuanActivity.class);
            context.startActivity(intent);
        }

        ///二次添加好友弹框
        if (type.equals(HuanXinType.ADDEDFRIENDSUREASSIGN.getType())) {
            // Needs target, which goes to the dialog and is also sent as the mobile field of the
            // request.
            if (TextUtils.isEmpty(target)) {
                return;
            }
            if (addedFriendSureAssignDialog == null) {
                addedFriendSureAssignDialog = new AddedFriendSureAssignDialog(context);
            }
            addedFriendSureAssignDialog.setData(target);
            // The listener is replaced on every tap. "ok" posts ASSIGNADDFRIEND with AGREE, "no"
            // posts the same request with DISAGREE, and any other result sends nothing.
            addedFriendSureAssignDialog.setListener(new BaseDialog.DialogListener() {
                @Override
                public void update(Object object) {
                    String info = (String) object;
                    if ("ok".equals(info)) {
                        AssignAddFriendInfoBean infoBean = new AssignAddFriendInfoBean();
                        infoBean.setMobile(target);
                        infoBean.setAgree(AgreeType.AGREE.getType());
                        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_ASSIGNADDFRIEND, new EventManager.OnEventListener() {
                                    @Override
                                    public void onEventRunEnd(Event event) {
                                        // The result is reported only as a toast; no row or list
                                        // state changes.
                                        if (event.isSuccess()) {
                                            CommonUtils.showToast("添加成功");
                                        } else {
                                            CommonUtils.showToast(event.getFailMessage());
                                        }

                                    }
                                },
                                CommonUtils.getParams(infoBean,
                                        ActionType.ASSIGNADDFRIEND));

                    } else if ("no".equals(info)) {
                        AssignAddFriendInfoBean infoBean = new AssignAddFriendInfoBean();
                        infoBean.setMobile(target);
                        infoBean.setAgree(AgreeType.DISAGREE.getType());
                        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_ASSIGNADDFRIEND, new EventManager.OnEventListener() {
                                    @Override
                                    public void onEventRunEnd(Event event) {
                                        if (event.isSuccess()) {
                                            CommonUtils.showToast("拒绝成功");
                                        } else {
                                            CommonUtils.showToast(event.getFailMessage());
                                        }

                                    }
                                },
                                CommonUtils.getParams(infoBean,
                                        ActionType.ASSIGNADDFRIEND));

                    }
                }
            });
            addedFriendSureAssignDialog.show();
        }

        if (type.equals(HuanXinType.ADDEDFRIEND.getType())) {
            if (TextUtils.isEmpty(target)) {
                return;
            }
            if (addFriendDialog == null) {
                addFriendDialog = new AddFriendDialog(context);
            }
            addFriendDialog.setData(target);
            // Only "ok" is acted on, posting ADDOTHERADDRESSLIST for target; every other result
            // sends nothing.
            addFriendDialog.setListener(new BaseDialog.DialogListener() {
                @Override
                public void update(Object object) {
                    String info = (String) object;
                    if ("ok".equals(info)) {
                        AddOtherAddressListInfoBean infoBean = new AddOtherAddressListInfoBean();
                        infoBean.setMobile(target);
                        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_ADDOTHERADDRESSLIST, new EventManager.OnEventListener() {
                                    @Override
                                    public void onEventRunEnd(Event event) {
                                        if (event.isSuccess()) {
                                            CommonUtils.showToast("添加成功");
                                        } else {
                                            CommonUtils.showToast(event.getFailMessage());
                                        }

                                    }
                                },
                                CommonUtils.getParams(infoBean,
                                        ActionType.ADDOTHERADDRESSLIST));
                    }
                }
            });
            addFriendDialog.show();
        }

        if (type.equals(HuanXinType.ASSIGNJOINGROUP.getType())) {
            // Needs targetGroupId. This dialog gets no setData call, so the group id reaches only
            // the request.
            if (TextUtils.isEmpty(targetGroupId)) {
                return;
            }
            if (assignJoinGroupDialog == null) {
                assignJoinGroupDialog = new AssignJoinGroupDialog(context);
            }
            // "ok" and "no" post ASSIGNJOINGROUP with AGREE or DISAGREE for targetGroupId; other
            // results are ignored.
            assignJoinGroupDialog.setListener(new BaseDialog.DialogListener() {
                @Override
                public void update(Object object) {
                    String info = (String) object;
                    if ("ok".equals(info)) {
                        AssignJoinGroupInfoBean infoBean = new AssignJoinGroupInfoBean();
                        infoBean.setTarget_group_id(targetGroupId);
                        infoBean.setAgree(AssignJoinGroupType.AGREE.getType());
                        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_ASSIGNJOINGROUP, new EventManager.OnEventListener() {
                                    @Override
                                    public void onEventRunEnd(Event event) {

                                        if (event.isSuccess()) {
                                            CommonUtils.showToast("同意成功");
                                        } else {
                                            CommonUtils.showToast(event.getFailMessage());
                                        }

                                    }
                                },
                                CommonUtils.getParams(infoBean,
                                        ActionType.ASSIGNJOINGROUP));
                    } else if ("no".equals(info)) {
                        AssignJoinGroupInfoBean infoBean = new AssignJoinGroupInfoBean();
                        infoBean.setTarget_group_id(targetGroupId);
                        infoBean.setAgree(AssignJoinGroupType.DISAGREE.getType());
                        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_ASSIGNJOINGROUP, new EventManager.OnEventListener() {
                                    @Override
                                    public void onEventRunEnd(Event event) {

                                        if (event.isSuccess()) {
                                            CommonUtils.showToast("不同意成功");
                                        } else {
                                            CommonUtils.showToast(event.getFailMessage());
                                        }

                                    }
                                },
                                CommonUtils.getParams(infoBean,
                                        ActionType.ASSIGNJOINGROUP));
                    }
                }
            });
            assignJoinGroupDialog.show();
        }
        if (type.equals(HuanXinType.WELFAREAPPLY.getType())) {
            // logId is read from the message's ext map and cast to Integer; without it the tap
            // does nothing.
            Map<String, Object> ext = message.ext();
            Integer logIdString = null;
            if (ext.containsKey("logId")) {
                Object logId = message.ext().get("logId");
                logIdString = (Integer) logId;
            }
            if (logIdString == null) {
                return;
            }
            if (welfareAuthDialog == null) {
                welfareAuthDialog = new WelfareAuthDialog(context);
            }
            // Effectively final copy so the anonymous listener can capture the id.
            Integer finalLogId = logIdString;
            welfareAuthDialog.setListener(new BaseDialog.DialogListener() {
                @Override
                public void update(Object object) {
                    String info = (String) object;
                    Log.e("result", "result" + info);
                    // "hl" only closes the dialog. Any other result posts HANDLEAPPLY with flag 1
                    // for "ok" and 0 otherwise, so any result besides "ok" and "hl" counts as a
                    // refusal; logId is sent as a string, e.g. 42 becomes "42".
                    if (info.equals("hl")) {
                        welfareAuthDialog.dismiss();
                    } else {
                        int flag = 0;
                        if (info.equals("ok")) {
                            flag = 1;
                        }
                        WelfareHandleApplyBean infoBean = new WelfareHandleApplyBean();
                        infoBean.setFlag(flag);
                        infoBean.setLogId("" + finalLogId);
                        // Captured copy of the flag, used to choose the toast text after the
                        // request ends.
                        int finalFlag = flag;
                        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_HANDLEAPPLY, new EventManager.OnEventListener() {
                                    @Override
                                    public void onEventRunEnd(Event event) {

                                        if (event.isSuccess()) {
                                            // A flag of 0 reports a refusal and 1 reports an
                                            // agreement.
                                            CommonUtils.showToast(finalFlag == 0 ? "已拒绝授权" : "已同意授权");
                                        } else {
                                            CommonUtils.showToast(event.getFailMessage());
                                        }

                                    }
                                },
                                CommonUtils.getParams(infoBean,
                                        ActionType.HANDLEAPPLY));
                    }
                }
            });
            // Shown after the listener is set, so a press is handled by the listener installed on
            // this tap.
            welfareAuthDialog.show();
        }
    }

}
