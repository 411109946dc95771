/*
 * Hosts the group-chat tab. It loads a config once per activity creation, refreshes the cached
 * login user on every resume, and embeds a conversation list as a child fragment. The add button
 * opens a menu dialog with four flows: an auth check that leads to SMS verification or member
 * selection, adding a friend, flipping the stored open-position setting, and joining a group by
 * code. Results from the picker screens come back through onActivityResult and are sent as
 * blocking requests. onEventRunEnd then dispatches each finished request by its event code, and
 * creating a group posts a welcome message and refreshes the list.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.quaner.BaseFragment;
import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.app.quaner.bean.NoticeBean;
import com.app.quaner.bean.OpenPosType;
import com.app.quaner.im.ui.MyConversationListFragment;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.AndroidEventManager;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.EventManager;
import com.app.quaner.net.ResponseParams;
import com.app.quaner.net.request.EmptyInfoBean;
import com.app.quaner.net.request.GetConfigBean;
import com.app.quaner.net.request.SettingOpenPosInfoBean;
import com.app.quaner.net.request.UploadAddressListBean;
import com.app.quaner.net.response.ContactBean;
import com.app.quaner.net.response.GetConfigResponseParams;
import com.app.quaner.net.response.GroupBean;
import com.app.quaner.net.response.ListMyGroupResponseParams;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.net.response.LoginRegisterResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.PreManager;
import com.app.quaner.view.AddGroupCodeDialog;
import com.app.quaner.view.NewQuanerDialog;
import com.app.quaner.view.SmsVerificationDialog;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab fragment whose request results arrive in onEventRunEnd, except the config request, which has
 * its own listener.
 */
public class QuanerFragment extends BaseFragment {
    private MyConversationListFragment mConversationListFragment;

    private TextView tvMsgName, tvMessage, tvUnreadMsgNumber;
    private RelativeLayout rlGongGao;
    private RelativeLayout rl_help;
    private RelativeLayout rlAdd;
    private AddGroupCodeDialog addGroupCodeDialog;
    /**
     * Stays null until the config request succeeds, so the help row does nothing before then.
     */
    private GetConfigResponseParams.InfoBean config;
    /**
     * Extra key under which the member picker must return its ArrayList of ContactBean for the
     * create-group branch of onActivityResult.
     */
    public final static String KEY_DATA = "key_QuanerFragment_data";
    /**
     * The two request codes let onActivityResult tell the member-picker result apart from the
     * add-friend result.
     */
    public final static int KEY_CREATEQUANER = 0x100;
    public final static int REQUESETCODE_ADD = 0x200;
    /**
     * Built lazily on the first add-button tap and reused after that, so its listener is set only
     * once.
     */
    private NewQuanerDialog dialog;
    private SmsVerificationDialog mSmsVerificationDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_quaner);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // This request bypasses onEventRunEnd and is handled by the inline listener. On failure
        // nothing happens and config keeps its previous value.
        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GETCONFIG, new EventManager
                .OnEventListener() {
            @Override
            public void onEventRunEnd(Event event) {
                if (event.isSuccess()) {
                    if (event.getEventCode() == EventCode.HTTP_GETCONFIG) {
                        GetConfigResponseParams list = (GetConfigResponseParams) event
                                .getReturnParamAtIndex(0);
                        // Only the first entry of the info list is kept. Its help URL is what the
                        // help row opens.
                        config = (GetConfigResponseParams.InfoBean) list.getInfo().get(0);
                    }
                }
            }
        }, CommonUtils.getParams(new GetConfigBean(), ActionType.GETCONFIG));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Re-fetching user info on every resume keeps the cached LOGIN_USER_KEY bean current.
     * checkFaQi and the location toggle read that bean.
     */
    public void onResume() {
        super.onResume();
        getData();
    }

    private void getData() {
        pushEventNoProgress(EventCode.HTTP_GETUSERINFO, CommonUtils.getParams(new
                EmptyInfoBean(), ActionType.GETUSERINFO));
    }

    /**
     * Both arguments must be non-null or the banner is hidden. Status "1" hides it. Any other
     * status shows the title and content, and shows the badge unless the count is "0". For
     * example, status "2" with count "3" shows the banner and a badge reading 3. When status is
     * "1" the badge is left as it was.
     */
    public void refreshNotic(NoticeBean noticeBean, String msgUnreadCount) {
        if (noticeBean != null && msgUnreadCount != null) {
            if ("1".equals(noticeBean.getStatus())) {
                rlGongGao.setVisibility(View.GONE);
            } else {
                rlGongGao.setVisibility(View.VISIBLE);
                tvMessage.setText(noticeBean.getContent());
                tvMsgName.setText(noticeBean.getTitle());
                if (!"0".equals(msgUnreadCount)) {
                    tvUnreadMsgNumber.setVisibility(View.VISIBLE);
                    tvUnreadMsgNumber.setText(msgUnreadCount);
                } else {
                    tvUnreadMsgNumber.setVisibility(View.GONE);
                }
            }
        } else {
            rlGongGao.setVisibility(View.GONE);
        }

    }

    public void initView() {
        // The title bar is pushed down by the status bar height. The cast requires its parent to
        // be a LinearLayout.
        RelativeLayout vRoot = (RelativeLayout) contentView.findViewById(R.id.title_);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vRoot.getLayoutParams();
        params.topMargin = CommonUtils.getStatusBarHeight(getContext());
        vRoot.setLayoutParams(params);
        addGroupCodeDialog = new AddGroupCodeDialog(getActivity());
        tvMsgName = (TextView) contentView.findViewById(R.id.msg_name);
        tvMessage = (TextView) contentView.findViewById(R.id.message);
        tvUnreadMsgNumber = (TextView) contentView.findViewById(R.id.unread_msg_number);
        rlGongGao = (RelativeLayout) contentView.findViewById(R.id.rl_gonggao);
        // The announcement banner starts hidden until refreshNotic decides whether to show it.
        rlGongGao.setVisibility(View.GONE);
        rlGongGao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SystemNoticeActivity.class);
                startActivity(intent);

            }
        });
        rl_help = (RelativeLayout) contentView.findViewById(R.id.rl_help);
        rl_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The help page URL comes from the loaded config, so taps before the config
                // arrives are ignored.
                if (config != null) {
                    Intent intent = new Intent(getActivity(), UrlWebClientActivity.class);
                    intent.putExtra("key_UrlWebClientActivity_title", "帮助");
                    intent.putExtra("url", config.getHelpUrl());
                    getActivity().startActivity(intent);
                }
            }
        });
        rlAdd = (RelativeLayout) contentView.findViewById(R.id.rl_add);
        rlAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNewQuanerDialog();
            }
        });
        initConversationListFragment();
    }

    /**
     * Adds a child fragment with chatType 2 unless one is already restored in the container. It
     * is reached once per onActivityCreated through initView.
     */
    private void initConversationListFragment() {
        if (getChildFragmentManager().findFragmentById(R.id.rl_quanercontent)
                instanceof MyConversationListFragment) {
            // The restored instance is kept so both refresh methods can forward to it.
            mConversationListFragment = (MyConversationListFragment) getChildFragmentManager()
                    .findFragmentById(R.id.rl_quanercontent);
            return;
        }

        mConversationListFragment = new MyConversationListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("chatType", 2);
        mConversationListFragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction()
                .add(R.id.rl_quanercontent, mConversationListFragment).commit();
    }

    /**
     * isShow is true only when the USERAUTH response code was "900". In that case a stored auth
     * value other than "1" routes to the SMS verification dialog, and "1" goes straight to member
     * selection. When isShow is false, member selection opens without any check. The picker's
     * result returns under KEY_CREATEQUANER.
     */
    private void checkFaQi(boolean isShow) {
        final LoginOrRegisterResponseInfoBean loginBean = PreManager.get(getActivity(),
                "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class);
        if (isShow) {
            if (!"1".equals(loginBean.getAuth())) {
                mSmsVerificationDialog = new SmsVerificationDialog(getActivity(), loginBean);
                mSmsVerificationDialog.setListener(new SmsVerificationDialog.Listener() {
                    @Override
                    public void cancel() {
                        mSmsVerificationDialog.dismiss();
                    }

                    @Override
                    public void sure() {
                        // The verification screen receives the current auth value and mobile from
                        // the cached login bean. The dialog closes after the screen starts.
                        Intent intent = new Intent(getActivity(), SmsVerificationActivity.class);
                        intent.putExtra("key_title", "短信验证");
                        intent.putExtra("key_verification", loginBean
                                .getAuth());
                        intent.putExtra("key_mobile", loginBean.getMobile());
                        getActivity().startActivity(intent);
                        mSmsVerificationDialog.dismiss();
                    }
                });
                mSmsVerificationDialog.show();
            } else {
                Intent intent = new Intent(getActivity(), SelectQuanerMemberNewActivity.class);
                startActivityForResult(intent, KEY_CREATEQUANER);
            }
        } else {
            Intent intent = new Intent(getActivity(), SelectQuanerMemberNewActivity.class);
            startActivityForResult(intent, KEY_CREATEQUANER);
        }
    }


    public void showNewQuanerDialog() {
        if (dialog == null) {
            dialog = new NewQuanerDialog(getActivity());

            dialog.setListener(new NewQuanerDialog.NewQuanerDialogListener() {
                @Override
                public void faQi() {
                    // No screen opens here. The USERAUTH response in onEventRunEnd decides the
                    // next step by calling checkFaQi.
                    pushEventNoProgress(EventCode.HTTP_USERAUTH, CommonUtils.getParams(new
                            EmptyInfoBean(), ActionType.GETUSERAUTH));


                }

                @Override
                public void addFriend() {
                    Intent intent = new Intent(getActivity(), AddFriendActivity.class);
                    intent.putExtra("key_AddFriendActivity_type", "TYPE_CONTACT");
                    startActivityForResult(intent, REQUESETCODE_ADD);
                }

                @Override
                public void location() {
                    LoginOrRegisterResponseInfoBean bean = PreManager.get(getActivity()
                                    .getApplicationContext(),
                            "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class);
                    // The cached value decides the request. If it equals OPEN, CLOSE is sent, and
                    // any other value, including an unset one, sends OPEN. On success
                    // onEventRunEnd calls getData to refresh the cached bean, so the next tap
                    // sends the opposite value.
                    if (OpenPosType.OPEN.getType().equals(bean.getOpenPos())) {
                        SettingOpenPosInfoBean info = new SettingOpenPosInfoBean();
                        info.setOpenPos(OpenPosType.CLOSE.getType());
                        pushEventBlock(EventCode.HTTP_SETTINGOPENPOS, CommonUtils.getParams(info,
                                ActionType.SETTINGOPENPOS, "close"));
                    } else {
                        SettingOpenPosInfoBean info = new SettingOpenPosInfoBean();
                        info.setOpenPos(OpenPosType.OPEN.getType());
                        pushEventBlock(EventCode.HTTP_SETTINGOPENPOS, CommonUtils.getParams(info,
                                ActionType.SETTINGOPENPOS, "open"));
                    }
                }

                @Override
                public void addGroup() {
                    addGroupCodeDialog.show();
                }
            });
        }
        // Prevents calling show on a dialog that is already on screen.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Sends a fixed text message to the chat group of the first GroupBean returned by group
     * creation.
     */
    private void sendMsg(ListMyGroupResponseParams dd) {
        if (dd == null || dd.getInfo() == null || dd.getInfo().size() < 0) {
            return;
        }

        EMMessage message = EMMessage.createTxtSendMessage("欢迎大家加入我的圈",
                ((GroupBean) dd.getInfo().get(0)).getHuanXinGroupId());
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                // On delivery success the conversation list is refreshed so the new message
                // appears.
                refresh();
            }

            @Override
            public void onError(int i, String s) {
                CommonUtils.showToast("error: " + i + "  " + s);
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
        // The send is asynchronous, and the callback above reports the outcome.
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * Both refresh overloads do nothing until initConversationListFragment has set the child
     * fragment.
     */
    public void refresh(List<EMMessage> list) {
        if (mConversationListFragment != null) {
            mConversationListFragment.refresh(list);
        }
    }

    public void refresh() {
        if (mConversationListFragment != null) {
            mConversationListFragment.refresh();
        }
    }

    /**
     * Any failed event, whatever its code, only shows its fail message. The success branches below
     * are matched independently by event code.
     */
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_CREATEFRIENDGROUP) {
                ListMyGroupResponseParams dd = (ListMyGroupResponseParams) event.getReturnParamAtIndex(0);
                // The welcome message is sent only for a non-empty group list. The list refresh
                // below runs either way, and sendMsg refreshes again on delivery.
                if (dd != null && dd.getInfo() != null && dd.getInfo().size() > 0) {
                    sendMsg(dd);
                }
                refresh();
            }
            if (event.getEventCode() == EventCode.HTTP_SETTINGOPENPOS) {
                // Re-fetches user info so the cached open-position value matches the new server
                // setting.
                getData();
            }
            if (event.getEventCode() == EventCode.HTTP_UPLOADADDRESSLIST) {
                CommonUtils.showToast("添加成功");
            }
            if (event.getEventCode() == EventCode.HTTP_GETUSERINFO) {
                LoginRegisterResponseParams bean = (LoginRegisterResponseParams) event
                        .getReturnParamAtIndex
                                (0);
                // The first info entry replaces the cached login bean that the auth and location
                // flows read.
                if (bean != null && bean.getInfo() != null && bean.getInfo().get(0) != null) {
                    PreManager.put(MyApplication.instance.getApplicationContext(),
                            "LOGIN_USER_KEY", bean.getInfo().get(0));
                }
            }
            if (event.getEventCode() == EventCode.HTTP_USERAUTH) {
                ResponseParams list = (ResponseParams) event.getReturnParamAtIndex(0);
                // Code "900" selects the SMS-verification path in checkFaQi. Any other code goes
                // directly to member selection.
                if ("900".equals(list.getCode())) {
                    checkFaQi(true);
                } else {
                    checkFaQi(false);
                }
            }
        } else {
            CommonUtils.showToast(event.getFailMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data is ignored entirely. The request code alone picks the branch
        // below.
        if (data == null) {
            return;
        }

        if (requestCode == KEY_CREATEQUANER) {
            ArrayList<ContactBean> list =
                    (ArrayList<ContactBean>) data.getSerializableExtra(KEY_DATA);
            List<UploadAddressListBean> datas = new ArrayList<>();
            // Each selected contact becomes one upload bean carrying only mobile and name. For
            // example, three contacts produce one create-group request listing three entries.
            for (ContactBean bean : list) {
                UploadAddressListBean addBean = new UploadAddressListBean();
                addBean.setMobile(bean.getMobile());
                addBean.setName(bean.getName());
                datas.add(addBean);
            }
            pushEventBlock(EventCode.HTTP_CREATEFRIENDGROUP, CommonUtils.getParamsByList(datas,
                    ActionType.CREATEFRIENDGROUP));
        } else if (requestCode == REQUESETCODE_ADD) {
            if (data == null) {
                return;
            }
            UploadAddressListBean bean = (UploadAddressListBean) data.getSerializableExtra(
                    "key_AddFriendActivity_data");
            // The single friend returned by the add-friend screen is wrapped in a one-element
            // list, because the upload action takes a list.
            if (bean != null) {
                List<UploadAddressListBean> datas = new ArrayList<>();
                datas.add(bean);
                pushEventBlock(EventCode.HTTP_UPLOADADDRESSLIST, CommonUtils.getParamsByList(datas,
                        ActionType.UPLOADADDRESSLIST));
            }
        }
        // The base class receives the result after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
