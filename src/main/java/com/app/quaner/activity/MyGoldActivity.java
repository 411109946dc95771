/*
 * Shows the user's gold balance and lets them open two help pages or give gold to another member.
 * On create it fires two background requests, user info and config. Their replies in onEventRunEnd
 * fill the balance text and the config field, and the help rows do nothing until config has
 * arrived. The give row first asks the server for the user's wallet: with no wallet a dialog
 * offers to open one, otherwise the member picker is started for a result. The picked member then
 * passes through onActivityResult into an amount dialog, a confirmation dialog and finally the
 * give-gold request.
 */
package com.app.quaner.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.AndroidEventManager;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.EventManager;
import com.app.quaner.net.request.EmptyInfoBean;
import com.app.quaner.net.request.GiveUserGoldInfo;
import com.app.quaner.net.response.ContactBean;
import com.app.quaner.net.response.GetConfigResponseParams;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.net.response.LoginRegisterResponseParams;
import com.app.quaner.net.response.PrivateWalletResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.view.AddFriendAlertDialog;
import com.app.quaner.view.AlertDialog;
import com.app.quaner.view.GetGoleNumDialog;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class MyGoldActivity extends BaseActivity {


    @ViewInject(R.id.tv_gold)
    private TextView tv_gold;

    @ViewInject(R.id.rl_help1)
    private RelativeLayout rl_help1;

    @ViewInject(R.id.rl_help2)
    private RelativeLayout rl_help2;

    @ViewInject(R.id.rl_liushui)
    private RelativeLayout rl_liushui;

    @ViewInject(R.id.rl_zsgold)
    private RelativeLayout rl_zsgold;

    /**
     * Latest user record from HTTP_GETUSERINFO; only its gold value is read here.
     */
    private LoginOrRegisterResponseInfoBean info;
    /**
     * Config from HTTP_GETCONFIG, null until that reply succeeds; the help rows check it, so taps
     * before then are ignored.
     */
    private GetConfigResponseParams.InfoBean config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * Both requests run without a progress indicator and may finish in either order; each reply is
     * handled on its own in onEventRunEnd, so neither depends on the other.
     */
    private void initData() {
        pushEventNoProgress(EventCode.HTTP_GETUSERINFO, CommonUtils.getParams(new EmptyInfoBean(), ActionType.GETUSERINFO));
        pushEventNoProgress(EventCode.HTTP_GETCONFIG, CommonUtils.getParams(new EmptyInfoBean(), ActionType.GETCONFIG));

    }

    private void initView() {
        addBack(R.id.rl_back);
        setTitle("我的圈宝");
        setStatusBarTintResource(R.color.white);

        rl_liushui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyGoldActivity.this, MyGoldLiuShuiActivity.class);
                startActivity(intent);
            }
        });
        rl_help1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a tap before the config reply; the page URL comes from the server
                // config, not from the app.
                if (config != null) {
                    Intent intent = new Intent(MyGoldActivity.this, UrlWebClientActivity.class);
                    intent.putExtra("key_UrlWebClientActivity_title", "获得圈宝");
                    intent.putExtra("url", config.getGetGold());
                    startActivity(intent);
                }
            }
        });
        rl_help2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config != null) {
                    Intent intent = new Intent(MyGoldActivity.this, UrlWebClientActivity.class);
                    intent.putExtra("key_UrlWebClientActivity_title", "使用圈宝");
                    intent.putExtra("url", config.getUseGold());
                    startActivity(intent);
                }
            }
        });
        rl_zsgold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blocking request, so the wallet check finishes before the user can act again;
                // its reply decides between the open-wallet prompt and the member picker.
                pushEventBlock(EventCode.HTTP_CHECKANDGETUSERWALLET, CommonUtils.getParams(null, ActionType.CHECKANDGETUSERWALLET));
            }
        });
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        // A failed event only shows the server's failure message, whichever request it belongs to.
        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_GETUSERINFO) {
                // Index 0 holds the parsed response, and the first item of its info list is the
                // current user. The gold value is appended to an empty string to turn it into
                // text.
                LoginRegisterResponseParams params = (LoginRegisterResponseParams) event.getReturnParamAtIndex(0);
                info = params.getInfo().get(0);
                tv_gold.setText(info.getGold() + "");
            }
            // This is a plain if rather than an else-if, so the chain below is still checked after
            // the user-info branch; the event codes differ, so at most one branch acts on an
            // event.
            if (event.getEventCode() == EventCode.HTTP_GETCONFIG) {
                GetConfigResponseParams params = (GetConfigResponseParams) event.getReturnParamAtIndex(0);
                config = params.getInfo().get(0);
            } else if (event.getEventCode() == EventCode.HTTP_CHECKANDGETUSERWALLET) {
                PrivateWalletResponseParams params = (PrivateWalletResponseParams) event.getReturnParamAtIndex(0);
                // An empty info list means the user has no private wallet yet.
                if (params.getInfo().size() == 0) {
                    final AlertDialog dialog = new AlertDialog(this);
                    dialog.show("还未开通个人钱包!", "立即开通", "取消");
                    dialog.setListener(new AlertDialog.Listener() {
                        @Override
                        public void cancel() {
                            dialog.dismiss();
                        }

                        @Override
                        public void sure() {
                            Intent intent = new Intent(MyGoldActivity.this, MyPrivateWalletKaiTongActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });

                } else {
                    // Opens the picker in single-user mode; its result returns to onActivityResult
                    // under SELECT_USER_CODE.
                    Intent intent = new Intent(this, SelectQuanerMemberNewActivity.class);
                    intent.putExtra("key_SelectQuanerMemberNewActivity_type", "key_SelectQuanerMemberNewActivity_singUser");
                    startActivityForResult(intent, SELECT_USER_CODE);
                }
            }
        } else {
            CommonUtils.showToast(event.getFailMessage());
        }
    }

    /**
     * Member from the last picker result, read later by the amount and confirmation dialogs'
     * callbacks.
     */
    private ContactBean selectUser;
    private static final int SELECT_USER_CODE = 0x01;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result that carries data is treated as a picker result; the first entry of the
        // serialized list is the chosen member.
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<ContactBean> list = (ArrayList<ContactBean>) data.getSerializableExtra("key_data");
            selectUser = list.get(0);
            // Amount dialog for the chosen member; its sure callback hands over the entered amount
            // as a string, which is passed on unchanged as the gift amount.
            final GetGoleNumDialog dialog = new GetGoleNumDialog(this);
            dialog.setUser(selectUser);
            dialog.setOnSureClickListener(new GetGoleNumDialog.OnUsreListener() {
                @Override
                public void sure(final String num) {
                    final AddFriendAlertDialog dialog1 = new AddFriendAlertDialog(MyGoldActivity.this);
                    dialog1.setText("是否确定赠送【" + num + "】圈宝给【" + selectUser.getName() + "】", "取消", "确定");
                    dialog1.setListener(new AddFriendAlertDialog.Listener() {
                        @Override
                        public void add() {

                        }

                        @Override
                        public void cancel() {
                            // Builds the give-gold request from the entered amount and the
                            // member's target id, then pushes it through the shared event manager
                            // with its own listener handling the reply. The confirmation dialog
                            // closes only on success; on failure it stays open and the failure
                            // message is shown.
                            GiveUserGoldInfo info = new GiveUserGoldInfo();
                            info.setAmount(num);
                            info.setToUid(selectUser.getTarget_id());
                            AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GIVEUSERGOLD, new EventManager.OnEventListener() {
                                @Override
                                public void onEventRunEnd(Event event) {
                                    if (event.isSuccess()) {
                                        CommonUtils.showToast("赠送成功");
                                        dialog1.dismiss();
                                    } else {
                                        CommonUtils.showToast(event.getFailMessage());
                                    }
                                }
                            }, CommonUtils.getParams(info, ActionType.GIVEUSERGOLD));
                        }
                    });
                    dialog1.show();
                }
            });
            dialog.show();
        }
    }
}
