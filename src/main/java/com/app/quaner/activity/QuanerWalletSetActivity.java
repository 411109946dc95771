/*
 * Lets the circle owner edit a circle's wallet settings and send them to the server. onCreate
 * reads the circle id, current settings and circle from the intent and decides whether the user is
 * the owner. initData then loads the logged-in user, and initView fills the two switches and the
 * ivAutoBili/ivBili choice from the current settings and wires the click handlers. The allow-other
 * row and both icons check owner role first and VIP or SVIP membership second, showing a dialog
 * when either check fails. The finish button builds a GroupWalletSettingInfoBean from the view
 * state and pushes it, and onEventRunEnd closes the screen on success.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.quaner.BaseActivity;
import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.app.quaner.bean.GroupRoleType;
import com.app.quaner.bean.RoleType;
import com.app.quaner.bean.SwitchStatusType;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.GroupWalletSettingInfoBean;
import com.app.quaner.net.response.GroupBeanInfo;
import com.app.quaner.net.response.GroupWalletInfoResponseBean;
import com.app.quaner.net.response.GroupWalletSettingResponseBean;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.PreManager;
import com.app.quaner.view.AddFriendAlertDialog;
import com.app.quaner.view.MyAlertDialog;
import com.app.quaner.view.MySwitchButton;
import com.lidroid.xutils.view.annotation.ViewInject;

public class QuanerWalletSetActivity extends BaseActivity
{
    /**
     * Intent extra keys. onCreate casts their values directly, so callers must put a String under
     * KEY_ID, a GroupWalletInfoResponseBean under KEY_DATA, a GroupWalletSettingResponseBean under
     * KEY_INITDATA and a GroupBeanInfo under KEY_QUANDATA.
     */
    public static final String KEY_DATA = "key_QuanerWalletSetActivity_data";

    public static final String KEY_ID = "key_QuanerWalletSetActivity_id";

    public static final String KEY_INITDATA = "key_QuanerWalletSetActivity_initdata";

    public static final String KEY_QUANDATA = "key_QuanerWalletSetActivity_quandata";

    @ViewInject(R.id.rl_kaifang)
    private RelativeLayout rlKaiFang;

    @ViewInject(R.id.rl_shouquan)
    private RelativeLayout rlShouQuan;

    @ViewInject(R.id.edt_qutobili)
    private EditText edtAutoBili;

    @ViewInject(R.id.iv_autobili)
    private ImageView ivAutoBili;

    @ViewInject(R.id.iv_bili)
    private ImageView ivBili;

    @ViewInject(R.id.switch_kaifang)
    private MySwitchButton msbKaiFang;

    @ViewInject(R.id.switch_shouquan)
    private MySwitchButton msbShowQuan;

    private GroupWalletInfoResponseBean info;

    private AddFriendAlertDialog tishidialog;

    private GroupWalletSettingResponseBean initData;

    /**
     * Starts as COMMON and is raised to MAIN only in onCreate. The handlers for rlKaiFang,
     * ivAutoBili and ivBili read it, and so does the step that enables edtAutoBili.
     */
    private GroupRoleType roleType = GroupRoleType.COMMON;

    private LoginOrRegisterResponseInfoBean loginInfo;

    private String quanerId;

    private MyAlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Any of the extras may be missing and read as null. Without KEY_ID the submit
        // button does nothing. Without KEY_INITDATA the switches and icons keep their layout
        // defaults. Only a circle of KEY_QUANDATA whose role is MAIN makes the user its owner here.
        quanerId = getIntent().getStringExtra(KEY_ID);
        info = (GroupWalletInfoResponseBean) getIntent().getSerializableExtra(KEY_DATA);
        initData = (GroupWalletSettingResponseBean) getIntent().getSerializableExtra(KEY_INITDATA);
        GroupBeanInfo groupBean = (GroupBeanInfo) getIntent().getSerializableExtra(KEY_QUANDATA);
        if (groupBean != null && GroupRoleType.MAIN.getType().equals(groupBean.getGroupRole()))
        {
            roleType = GroupRoleType.MAIN;
        }
        // initData must run before initView, because initView reads loginInfo to decide whether
        // edtAutoBili is editable.
        initData();
        initView();
    }

    private void initData()
    {
        // Reads the user stored under LOGIN_USER_KEY. When this is null, initView skips the
        // enabling step and edtAutoBili keeps its layout state.
        loginInfo = PreManager.get(MyApplication.instance.getApplicationContext(), "LOGIN_USER_KEY",
                LoginOrRegisterResponseInfoBean.class);
    }

    private void initView()
    {
        addBack(R.id.rl_back);
        setTitle("设置");
        setStatusBarTintResource(R.color.white);

        // The membership dialog opens the VIP list from its cancel button, and its add button does
        // nothing.
        tishidialog = new AddFriendAlertDialog(QuanerWalletSetActivity.this);
        tishidialog.setText("您还不是会员", "确定", "去会员页看下");
        tishidialog.setListener(new AddFriendAlertDialog.Listener()
        {

            @Override
            public void cancel()
            {
                // 去购买会员
                Intent intent = new Intent(QuanerWalletSetActivity.this, VipListActivity.class);
                startActivity(intent);
            }

            @Override
            public void add()
            {

            }
        });

        alertDialog = new MyAlertDialog(QuanerWalletSetActivity.this);
        setRightResource(R.drawable.icon_finish);
        setRightClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Without a circle id there is nothing to address the request to, so the tap is
                // ignored without any message.
                if (CommonUtils.isEmpty(quanerId))
                {
                    return;
                }

                GroupWalletSettingInfoBean sendBean = new GroupWalletSettingInfoBean();
                sendBean.setFriendGroupId(quanerId);
                // Each switch maps to the OPEN or CLOSED type string, and both branches set a
                // value, so the request always carries both flags.
                if (msbKaiFang.isSwitchOpen())
                {
                    sendBean.setAllowOther(SwitchStatusType.OPEN.getType());
                } else
                {
                    sendBean.setAllowOther(SwitchStatusType.CLOSED.getType());
                }
                if (msbShowQuan.isSwitchOpen())
                {
                    sendBean.setOpenGroupAssign(SwitchStatusType.OPEN.getType());
                } else
                {
                    sendBean.setOpenGroupAssign(SwitchStatusType.CLOSED.getType());
                }
                // The shoushui value is sent only when ivAutoBili is selected; with ivBili
                // selected the field is left unset on the bean. If ivAutoBili is selected and the
                // text is empty, a toast is shown and nothing is sent.
                if (ivAutoBili.isSelected())
                {
                    if (CommonUtils.isEmpty(edtAutoBili.getText().toString()))
                    {
                        CommonUtils.showToast("请输入自设收水比例");
                        return;
                    }
                    sendBean.setShoushui(edtAutoBili.getText().toString());
                }
                // The outcome of this request arrives later in onEventRunEnd.
                pushEventBlock(EventCode.HTTP_GROUPWALLETSETTING, CommonUtils.getParams(sendBean, ActionType.GROUPWALLETSETTING));
            }
        });

        // Without initial settings the switches and icons keep whatever state the layout gives
        // them.
        if (initData != null)
        {
            if (SwitchStatusType.OPEN.getType().equals(initData.getAllowOther()))
            {
                msbKaiFang.openSwitch();
            } else
            {
                msbKaiFang.closeSwitch();
            }

            // This flag turns the switch on only when it equals the literal string "true"; any
            // other value, null included, shows it closed.
            if ("true".equals(initData.getOpenGroupAssign()))
            {
                msbShowQuan.openSwitch();
            } else
            {
                msbShowQuan.closeSwitch();
            }

            // A non-empty stored shoushui selects ivAutoBili and fills the text, and otherwise
            // ivBili is selected. The submit handler later reads ivAutoBili's selection to decide
            // whether to send the text.
            if (!CommonUtils.isEmpty(initData.getShoushui()))
            {
                ivAutoBili.setSelected(true);
                ivBili.setSelected(false);
                edtAutoBili.setText(initData.getShoushui());
            } else
            {
                ivBili.setSelected(true);
                ivAutoBili.setSelected(false);
            }
        }
        rlKaiFang.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The checks run in order. A non-owner sees alertDialog, and an owner who is
                // neither VIP nor SVIP sees tishidialog. Only an owner with one of those roles
                // toggles the switch. The isShowing checks stop repeated taps from calling show on
                // a dialog that is already open.
                if (roleType != GroupRoleType.MAIN)
                {
                    if (!alertDialog.isShowing())
                    {
                        alertDialog.setDetail("非群主，无法使用此功能");
                        alertDialog.show();
                    }
                    return;
                }

                // 只有VIP和SVIP 才能操作
                if (!RoleType.VIP.getType().equals(loginInfo.getRoleName()) && !RoleType.SVIP.getType().equals(loginInfo.getRoleName()))
                {
                    if (!tishidialog.isShowing())
                    {
                        tishidialog.show();
                    }
                    return;
                }

                if (msbKaiFang.isSwitchOpen())
                {
                    msbKaiFang.closeSwitch();
                } else
                {
                    msbKaiFang.openSwitch();
                }
            }
        });
        rlShouQuan.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // This row has no role or membership check, so any user can toggle it.
                if (msbShowQuan.isSwitchOpen())
                {
                    msbShowQuan.closeSwitch();
                } else
                {
                    msbShowQuan.openSwitch();
                }
            }
        });

        ivAutoBili.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Same two checks as the allow-other row. On success ivAutoBili is selected and
                // ivBili cleared, so the two icons act as a single choice.
                if (roleType != GroupRoleType.MAIN)
                {
                    if (!alertDialog.isShowing())
                    {
                        alertDialog.setDetail("非群主，无法使用此功能");
                        alertDialog.show();
                    }
                    return;
                }

                // 只有VIP和SVIP 才能操作
                if (!RoleType.VIP.getType().equals(loginInfo.getRoleName()) && !RoleType.SVIP.getType().equals(loginInfo.getRoleName()))
                {
                    if (!tishidialog.isShowing())
                    {
                        tishidialog.show();
                    }
                    return;
                }

                ivAutoBili.setSelected(true);
                ivBili.setSelected(false);
            }
        });
        ivBili.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Same checks as above; on success the selection moves to ivBili, so the submit
                // handler leaves shoushui unset.
                if (roleType != GroupRoleType.MAIN)
                {
                    if (!alertDialog.isShowing())
                    {
                        alertDialog.setDetail("非群主，无法使用此功能");
                        alertDialog.show();
                    }
                    return;
                }

                // 只有VIP和SVIP 才能操作
                if (!RoleType.VIP.getType().equals(loginInfo.getRoleName()) && !RoleType.SVIP.getType().equals(loginInfo.getRoleName()))
                {
                    if (!tishidialog.isShowing())
                    {
                        tishidialog.show();
                    }
                    return;
                }

                ivBili.setSelected(true);
                ivAutoBili.setSelected(false);
            }
        });

        if (loginInfo != null)
        {
            // edtAutoBili is editable only for an owner whose role is VIP or SVIP, matching the
            // click checks. For example, an owner with another role sees the stored value but
            // cannot change it.
            if (roleType == GroupRoleType.MAIN && (RoleType.VIP.getType().equals(loginInfo.getRoleName()) || RoleType.SVIP.getType().equals(loginInfo.getRoleName())))
            {
                edtAutoBili.setEnabled(true);
            } else
            {
                edtAutoBili.setEnabled(false);
            }
        }
    }

    @Override
    public void onEventRunEnd(Event event)
    {
        super.onEventRunEnd(event);
        // The only request this screen sends is the settings save, so a success closes the screen.
        // A failure keeps it open and shows the server's message.
        if (event.isSuccess())
        {
            CommonUtils.showToast("设置成功");
            finish();
        } else
        {
            CommonUtils.showToast(event.getFailMessage());
        }
    }
}
