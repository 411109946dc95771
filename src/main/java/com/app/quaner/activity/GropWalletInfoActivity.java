/*
 * Shows a group wallet's balance and account number and routes the user to the wallet's
 * sub-screens. The group id arrives in the intent under KEY_ID, and every onResume sends two
 * requests for it: one for wallet info and one for group details. onEventRunEnd tells the replies
 * apart by event code. Wallet info fills dataBean and the labels, group details fill groupBean,
 * and a settings reply opens the settings screen. Click handlers read dataBean and groupBean,
 * which stay null until their replies arrive, and pass them on as extras.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.bean.SwitchStatusType;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.FriendGroupIdInfoBean;
import com.app.quaner.net.request.GroupIdBean;
import com.app.quaner.net.response.GetGroupInfoByIdParams;
import com.app.quaner.net.response.GroupBeanInfo;
import com.app.quaner.net.response.GroupWalletInfoResponseBean;
import com.app.quaner.net.response.GroupWalletInfoResponseParams;
import com.app.quaner.net.response.GroupWalletSettingResponseParam;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.view.MyAlertDialog;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;

/**
 * 群钱包信息界面
 */

public class GropWalletInfoActivity extends BaseActivity {

    /**
     * Extra key under which callers supply the group id; if the id is missing or empty, getWallet
     * sends nothing.
     */
    public static final String KEY_ID = "KEY_GropWalletInfoActivity_ID";
    //数据相关的
    private String groupId;
    /**
     * Latest wallet record, set only by refreshView; it gates the pay entry and is forwarded to
     * most sub-screens.
     */
    private GroupWalletInfoResponseBean dataBean;
    /**
     * Group details from the GETGROUPBYID reply, forwarded to the income and settings screens.
     */
    private GroupBeanInfo groupBean;


    @ViewInject(R.id.tv_price)
    private TextView tvPrice;
    @ViewInject(R.id.rl_in)
    private RelativeLayout rlIn;
    @ViewInject(R.id.rl_pay)
    private RelativeLayout rlPay;
    @ViewInject(R.id.rl_shouquan)
    private RelativeLayout rlShouQuan;
    @ViewInject(R.id.rl_income)
    private RelativeLayout rlInCome;
    @ViewInject(R.id.rl_liushui)
    private RelativeLayout rlLiuShui;
    @ViewInject(R.id.rl_wallet_record)
    private RelativeLayout rlRecord;
    @ViewInject(R.id.rl_wallet_set)
    private RelativeLayout rlSet;
    @ViewInject(R.id.tv_account)
    private TextView tvAccount;
    /**
     * Created on the first blocked pay tap and reused afterwards; the isShowing check keeps a
     * repeated tap from showing it again.
     */
    private MyAlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getStringExtra(KEY_ID);
        initView();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the balance is reloaded
        // whenever the user returns from a wallet sub-screen.
        getWallet();

    }


    private void initView() {
        addBack(R.id.rl_back);
        setTitle("群钱包");
        setStatusBarTintResource(R.color.white);

        // The deposit and authorization entries check only the group id, so they open even before
        // the wallet reply arrives; in that case the authorization screen receives a null data
        // extra.
        rlIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isEmpty(groupId)) {
                    Intent intent = new Intent(GropWalletInfoActivity.this, QuanerWalletShoudInActivity.class);
                    intent.putExtra("key_QuanerWalletShoudInActivity_id", groupId);

                    startActivity(intent);
                }
            }
        });
        rlShouQuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isEmpty(groupId)) {
                    Intent intent = new Intent(GropWalletInfoActivity.this, QuanerWalletShouQuanActivity.class);
                    intent.putExtra("key_QuanerWalletInTranslateActivity_data", dataBean);
                    intent.putExtra("key_QuanerWalletInTranslateActivity_id", groupId);
                    startActivity(intent);
                }
            }
        });
        rlPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until the wallet reply has set dataBean, because the switch
                // checked below is read from it.
                if (null == dataBean) {
                    return;
                }
                // Any allow-other value other than the OPEN type counts as closed: members are
                // told the group owner has turned off group payment, and the pay screen is not
                // opened.
                if (!SwitchStatusType.OPEN.getType().equals(dataBean.getAllowOther())) {
                    if (alertDialog == null) {
                        alertDialog = new MyAlertDialog(GropWalletInfoActivity.this);
                    }
                    alertDialog.setDetail("群主已关闭群员使用群支付");
                    if (!alertDialog.isShowing()) {
                        alertDialog.show();
                    }
                    return;
                }
                if (!CommonUtils.isEmpty(groupId) && (null != dataBean)) {
                    Intent intent = new Intent(GropWalletInfoActivity.this, QuanerWalletPayActivity.class);
                    intent.putExtra("key_QuanerWalletPayActivity_id", groupId);
                    intent.putExtra("key_QuanerWalletPayActivity_data", dataBean);
                    startActivity(intent);
                }
            }
        });
        // The income, flow and record entries open without any check, so their extras may be null,
        // or the id may be empty, if the replies have not arrived yet.
        rlInCome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GropWalletInfoActivity.this, QuanerWalletInComeActivity.class);
                intent.putExtra("key_QuanerWalletInComeActivity_id", groupId);
                intent.putExtra("key_QuanerWalletInComeActivity_data", dataBean);
                intent.putExtra("key_QuanerWalletInComeActivity_quandata", groupBean);
                startActivity(intent);
            }
        });
        rlLiuShui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GropWalletInfoActivity.this, QuanerWalletLiuShuiActivity.class);
                intent.putExtra("key_QuanerWalletLiuShuiActivity_id", groupId);
                intent.putExtra("key_QuanerWalletLiuShuiActivity_data", dataBean);
                startActivity(intent);
            }
        });
        rlRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GropWalletInfoActivity.this, QuanerWalletRedPackRecordActivity.class);
                intent.putExtra("key_QuanerWalletLiuShuiActivity_id", groupId);
                intent.putExtra("key_QuanerWalletLiuShuiActivity_data", dataBean);
                startActivity(intent);
            }
        });
        rlSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings are fetched first; onEventRunEnd opens the settings screen only when
                // the reply holds at least one entry.
                FriendGroupIdInfoBean infoBean = new FriendGroupIdInfoBean();
                infoBean.setFriendGroupId(groupId);
                pushEventNoProgress(EventCode.HTTP_GETGROUPWALLETSETTING, CommonUtils.getParams(infoBean, ActionType.GETGROUPWALLETSETTING));
            }
        });
    }


    private void getWallet() {
        if (!CommonUtils.isEmpty(groupId)) {
            GroupIdBean infoBean = new GroupIdBean();
            infoBean.setFriendGroupId(groupId);
            // Both requests reuse one request bean. Their replies may arrive in either order, and
            // each handler writes only its own field.
            pushEventNoProgress(EventCode.HTTP_GETGROUPWALLETINFO, CommonUtils.getParams(infoBean, ActionType.GETGROUPWALLETINFO));
            pushEventNoProgress(EventCode.HTTP_GETGROUPBYID, CommonUtils.getParams(infoBean, ActionType.GETGROUPBYID));
        }
    }

    private void refreshView(GroupWalletInfoResponseBean wallet) {
        if (wallet != null) {
            dataBean = wallet;
            // Each label is updated only when its value is non-empty, so a blank value keeps the
            // text already shown.
            if (!CommonUtils.isEmpty(wallet.getMoney())) {
                tvPrice.setText(CommonUtils.getFromXiaoShu(wallet.getMoney() + "", 3));
            }
            if (!CommonUtils.isEmpty(wallet.getGroupNo())) {
                tvAccount.setText(wallet.getGroupNo());
            }
        }
    }


    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.isSuccess()) {

            // Every branch here uses only the first element of info; a null or empty list leaves
            // state unchanged.
            if (event.getEventCode() == EventCode.HTTP_GETGROUPWALLETINFO) {
                GroupWalletInfoResponseParams responseParams = (GroupWalletInfoResponseParams) event.getReturnParamAtIndex(0);
                if (responseParams != null && responseParams.getInfo() != null && responseParams.getInfo().size() > 0) {
                    refreshView(responseParams.getInfo().get(0));
                }
            }
            if (event.getEventCode() == EventCode.HTTP_GETGROUPWALLETSETTING) {
                GroupWalletSettingResponseParam responseParam = (GroupWalletSettingResponseParam) event.getReturnParamAtIndex(0);
                if (responseParam != null && responseParam.getInfo() != null && responseParam.getInfo().size() > 0) {
                    Intent intent = new Intent(GropWalletInfoActivity.this, QuanerWalletSetActivity.class);
                    intent.putExtra("key_QuanerWalletSetActivity_id", groupId);
                    intent.putExtra("key_QuanerWalletSetActivity_data", dataBean);
                    intent.putExtra("key_QuanerWalletSetActivity_quandata", groupBean);
                    // The first settings entry is cast to Serializable so it can go into the
                    // intent, so its runtime type must implement that interface or the cast
                    // throws.
                    intent.putExtra("key_QuanerWalletSetActivity_initdata", (Serializable) responseParam.getInfo().get(0));
                    startActivity(intent);
                }
            }

            // groupBean is replaced only by a non-empty reply, so an earlier value survives a
            // later empty one.
            if (EventCode.HTTP_GETGROUPBYID == event.getEventCode()) {
                GetGroupInfoByIdParams responseParams = (GetGroupInfoByIdParams) event.getReturnParamAtIndex(0);
                if (responseParams != null && responseParams.getInfo() != null && responseParams.getInfo().size() > 0) {
                    groupBean = responseParams.getInfo().get(0);
                }
            }


        } else {
            // A failure of any of the three requests only shows the server's message; data already
            // loaded stays in place.
            CommonUtils.showToast(event.getFailMessage());
        }
    }
}
