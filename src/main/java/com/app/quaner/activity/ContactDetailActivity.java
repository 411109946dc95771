/*
 * Shows a contact's profile and offers message, voice or video call, remark, signature, personal
 * circle and report actions. A ContactBean arrives in the intent, and refresh asks the server for
 * fuller data by that contact's mobile number. onEventRunEnd shows the first returned record
 * through refreshView(bean), which also stores it as galsBean. An empty reply or a failed request
 * falls back to refreshView(), which shows only the intent's data. The settings, message, call and
 * circle actions need the flag saying the contact keeps this user in their address book, and they
 * also need galsBean to be loaded.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.bean.GenderType;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.MobileInfoBean;
import com.app.quaner.net.response.ContactBean;
import com.app.quaner.net.response.GetAddressListSingleResponseBean;
import com.app.quaner.net.response.GetAddressListSingleResponseParam;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.GlideUtils;
import com.app.quaner.view.CallDialog;
import com.app.quaner.view.MyAlertDialog;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 注释：联系人详细界面
 */
public class ContactDetailActivity extends BaseActivity
{

    @ViewInject(R.id.iv_head)
    private ImageView ivHead; //头像
    @ViewInject(R.id.tv_name)
    private TextView tvName;//姓名
    @ViewInject(R.id.tv_number)
    private TextView tvNumber;//手机号
    @ViewInject(R.id.btn_sendmsg)
    private Button btnSendMsg;//发消息按钮
    @ViewInject(R.id.btn_call)
    private Button btnCall;//打电话按钮
    @ViewInject(R.id.rl_remark)
    private RelativeLayout rlRemark;//备注的布局
    @ViewInject(R.id.tv_remark)
    private TextView tvRemark;//备注
    @ViewInject(R.id.rl_sign)
    private RelativeLayout rlSign;//个性签名布局
    @ViewInject(R.id.tv_sign)
    private TextView tvSign;//个性签名
    @ViewInject(R.id.tv_gender)
    private TextView tvGender;//性别
    @ViewInject(R.id.rl_zone)
    private RelativeLayout rlZone;//个人圈布局
    @ViewInject(R.id.tv_area)
    private TextView tvArea;//常住地

    @ViewInject(R.id.btn_report)
    private Button btnReport;//举报

    /**
     * Extra key under which callers pass the ContactBean shown here.
     */
    public static final String KEY_DATA = "key_ContactDetailActivity_data";
    /**
     * These two codes tell the remark result apart from the settings result in onActivityResult.
     */
    private static final int REQUEST_CODE_REMARKNAME = 1;
    private static final int REQUEST_CODE_SET = 2;

    //联系人信息
    private ContactBean contactBean;

    /**
     * One dialog is reused by every blocked action; the isShowing checks stop it from being shown
     * twice.
     */
    private MyAlertDialog alertDialog;

    /**
     * Set only when a fetch succeeds with a record, so until the reply arrives the actions that
     * need it do nothing when tapped.
     */
    private GetAddressListSingleResponseBean galsBean;

    /**
     * Built on the first call tap and reused afterwards; its callbacks read galsBean at the moment
     * of the tap.
     */
    private CallDialog callDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStatusBarTintResource(R.drawable.bg_banner);//状态栏颜色

        // initData only sends the request; the text fields are filled later, when onEventRunEnd
        // receives the reply.
        initData();//初始化数据
        initView();//初始化view
    }

    private void initData()
    {
        // If this is null, no request is sent and neither refreshView runs, so the screen keeps
        // the layout's default values.
        contactBean = (ContactBean) getIntent().getSerializableExtra(KEY_DATA);
        refresh();//请求数据刷新界面
    }

    /**
     * 请求好友的信息
     */
    private void refresh()
    {
        // A contact without a mobile number is never looked up, so galsBean stays null and the
        // gated actions stay inactive.
        if (contactBean != null && !CommonUtils.isEmpty(contactBean.getMobile()))
        {
            MobileInfoBean bean = new MobileInfoBean();
            bean.setMobile(contactBean.getMobile());
            // The reply is matched by this EventCode in onEventRunEnd.
            pushEventNoProgress(EventCode.HTTP_GETADDRESSLISTSINGLE, CommonUtils.getParams(bean, ActionType.GETADDRESSLISTSINGLE));
        }
    }

    private void initView()
    {
        addBack(R.id.rl_back);
        setTitle("详细资料");
        alertDialog = new MyAlertDialog(this);//提示弹出框
        setRightResource(R.drawable.icon_set_white);//右边图片资源
        //右边点击事件
        setRightClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (contactBean != null)
                {
                    // Only the exact string "true" passes; null, "false" or any other value shows
                    // the alert and stops here. The same check guards message, call and circle.
                    if (!"true".equals(contactBean.getHisAddressExistMe()))
                    {
                        if (!alertDialog.isShowing())
                        {
                            alertDialog.setDetail("你不在对方通讯录中");
                            alertDialog.show();
                        }
                        return;
                    }

                    // With the check passed but no record fetched yet, the tap is ignored without
                    // any message.
                    if (galsBean != null)
                    {
                        Intent intent = new Intent(ContactDetailActivity.this, ZiLiaoSetActivity.class);
                        intent.putExtra("key_ZiLiaoSetActivity_data", galsBean);
                        startActivityForResult(intent, REQUEST_CODE_SET);
                    }
                }
            }
        });

        btnSendMsg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (contactBean != null)
                {
                    if (!"true".equals(contactBean.getHisAddressExistMe()))
                    {
                        if (!alertDialog.isShowing())
                        {
                            alertDialog.setDetail("你不在对方通讯录中");
                            alertDialog.show();
                        }
                        return;
                    }
                    if (galsBean != null)
                    {
                        Intent intent = new Intent(ContactDetailActivity.this, ChatActivity.class);
                        intent.putExtra("key_ChatActivity_id",galsBean.getHxUsername());
                        intent.putExtra("key_ChatActivity_type",1);
                        startActivity(intent);
                    }

                }
            }
        });

        btnCall.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (contactBean != null)
                {
                    if (!"true".equals(contactBean.getHisAddressExistMe()))
                    {
                        if (!alertDialog.isShowing())
                        {
                            alertDialog.setDetail("你不在对方通讯录中");
                            alertDialog.show();
                        }
                        return;
                    }

                    if (galsBean != null)
                    {

                        // The dialog and its listener are made only once, no matter how many times
                        // the button is tapped.
                        if (callDialog == null)
                        {
                            callDialog = new CallDialog(ContactDetailActivity.this);
                            callDialog.setListener(new CallDialog.ClickDialogListener()
                            {
                                @Override
                                public void voice()
                                {
                                    // A voice or video call is started only while the chat client
                                    // reports a connection; otherwise a toast is shown.
                                    if (!EMClient.getInstance().isConnected())
                                        Toast.makeText(ContactDetailActivity.this, R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
                                    else
                                        startActivity(new Intent(ContactDetailActivity.this, VoiceCallActivity.class).putExtra("username", galsBean.getHxUsername())
                                                .putExtra("isComingCall", false));
                                }

                                @Override
                                public void video()
                                {
                                    if (!EMClient.getInstance().isConnected())
                                        Toast.makeText(ContactDetailActivity.this, R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
                                    else
                                    {
                                        startActivity(new Intent(ContactDetailActivity.this, VideoCallActivity.class).putExtra("username", galsBean.getHxUsername())
                                                .putExtra("isComingCall", false));
                                    }
                                }
                            });
                        }

                        callDialog.show();

                    }

                }

            }
        });

        rlRemark.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The remark row stays inactive until some name has been put into tvRemark by one
                // of the refreshView methods.
                if (CommonUtils.isEmpty(tvRemark.getText().toString()))
                    return;
                if (contactBean != null)
                {
                    Intent intent = new Intent(ContactDetailActivity.this, RemarkActivity.class);
                    intent.putExtra("key_RemarkActivity_name", tvRemark.getText().toString());//传过去备注名
                    intent.putExtra("key_RemarkActivity_mobile", contactBean.getMobile());
                    startActivityForResult(intent, REQUEST_CODE_REMARKNAME);
                }
            }
        });

        rlSign.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(ContactDetailActivity.this, SignDetailActivity.class);
                // The signature is passed on as the text now on screen, which may be the layout's
                // default if none was loaded.
                intent.putExtra(SignDetailActivity.KEY_DATA, tvSign.getText().toString());
                startActivity(intent);
            }
        });

        rlZone.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.e("tag", "--" + new Gson().toJson(galsBean));


                if (contactBean != null)
                {
                    if (!"true".equals(contactBean.getHisAddressExistMe()))
                    {
                        if (!alertDialog.isShowing())
                        {
                            alertDialog.setDetail("你不在对方通讯录中");
                            alertDialog.show();
                        }
                        return;
                    }
                    if (galsBean != null)
                    {
                        Log.e("asd", "test:" + new Gson().toJson(galsBean));
                        Intent intent = new Intent(ContactDetailActivity.this, FriendCircleActivity.class);
                        intent.putExtra("key_FriendCircleActivity_data", galsBean);
                        startActivity(intent);
                    }
                }
            }
        });

        btnReport.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reporting needs only the intent's contact, not the address-book check or the
                // fetched record.
                if (contactBean == null)
                    return;
                Intent intent = new Intent(ContactDetailActivity.this, ReportActivity.class);
                intent.putExtra("userName",contactBean.getName());
                intent.putExtra("userId",contactBean.getUserId());
                startActivity(intent);
            }
        });

    }

    /**
     * Fallback that uses only the intent's contact: it sets name, remark (the name again), number
     * and avatar, and leaves gender, area and signature as they are.
     */
    private void refreshView()
    {
        if (contactBean != null)
        {
            if (!CommonUtils.isEmpty(contactBean.getName()))
            {
                tvName.setText(contactBean.getName());
                tvRemark.setText(contactBean.getName());//备注名默认是名字
            }
            if (!CommonUtils.isEmpty(contactBean.getMobile()))
                tvNumber.setText(contactBean.getMobile());
            if (!CommonUtils.isEmpty(contactBean.getPortraitUrl()))
            {
                // When the role is exactly ROLE_SVIP, the avatar goes through glideRound3ToBg and
                // the super VIP image is set as the view's image resource; for any other role
                // glideRound3 loads the avatar into the view.
                if (!CommonUtils.isEmpty(contactBean.getRoleName())&&contactBean.getRoleName().equals("ROLE_SVIP"))
                {
                    GlideUtils.glideRound3ToBg(this, CommonUtils.dealUrl(contactBean.getPortraitUrl()), ivHead);
                    ivHead.setImageResource(R.drawable.super_vip_logo);
                } else
                {
                    GlideUtils.glideRound3(this, CommonUtils.dealUrl(contactBean.getPortraitUrl()), ivHead);
                }
            }
        }
    }

    /**
     * Stores the record first so the gated actions start working, then overwrites each field only
     * when the server value is non-empty, so a blank value keeps whatever was shown before.
     */
    private void refreshView(GetAddressListSingleResponseBean bean)
    {
        if (bean != null)
        {

            galsBean = bean;
            if (!CommonUtils.isEmpty(bean.getNickName()))
                tvName.setText(bean.getNickName());//昵称
            if (!CommonUtils.isEmpty(bean.getMobile()))
                tvNumber.setText(bean.getMobile());//手机号
            if (!CommonUtils.isEmpty(bean.getPortraitUrl()))//头像
            {
                if (!CommonUtils.isEmpty(bean.getRoleName())&&bean.getRoleName().equals("ROLE_SVIP"))
                {
                    GlideUtils.glideRound3ToBg(this, CommonUtils.dealUrl(bean.getPortraitUrl()), ivHead);
                    ivHead.setImageResource(R.drawable.super_vip_logo);
                } else
                {
                    GlideUtils.glideRound3(this, CommonUtils.dealUrl(bean.getPortraitUrl()), ivHead);
                }
            }

            // The remark is filled from the record's name, while the title above uses the
            // nickname.
            if (!CommonUtils.isEmpty(bean.getName()))
                tvRemark.setText(bean.getName());//备注名，现在是默认名字
            if (!CommonUtils.isEmpty(bean.getGender()))//性别
            {
                // A gender that matches neither type leaves the gender text unchanged.
                if (GenderType.MALE.getType().equals(bean.getGender()))
                    tvGender.setText("男");
                if (GenderType.FEMALE.getType().equals(bean.getGender()))
                    tvGender.setText("女");
            }

            if (!CommonUtils.isEmpty(bean.getAddress()))//地址
                tvArea.setText(bean.getAddress());

            if (!CommonUtils.isEmpty(bean.getAutograph()))//签名
                tvSign.setText(bean.getAutograph());
        }
    }

    @Override
    public void onEventRunEnd(Event event)
    {
        super.onEventRunEnd(event);
        if (event.isSuccess())
        {
            if (event.getEventCode() == EventCode.HTTP_GETADDRESSLISTSINGLE)//根据电话获取通讯录中好有单个信息
            {
                // Only the first element of the info list is used; any further records are
                // ignored.
                GetAddressListSingleResponseParam param = (GetAddressListSingleResponseParam) event.getReturnParamAtIndex(0);
                if (param != null && param.getInfo() != null && !param.getInfo().isEmpty() && param.getInfo().get(0) != null)
                {
                    refreshView(param.getInfo().get(0));
                } else
                {
                    // An empty or null reply still shows the intent's data instead of leaving the
                    // screen blank.
                    refreshView();
                }
            }
        } else
        {
            // This branch does not look at the event code, so a failing event of any kind shows
            // its message and redraws from the intent's data.
            CommonUtils.showToast(event.getFailMessage());
            refreshView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            if (requestCode == REQUEST_CODE_REMARKNAME)//备注名
            {
                // The new remark is only shown on this screen; contactBean is left unchanged.
                if (data != null && !CommonUtils.isEmpty(data.getStringExtra("key_RemarkActivity_data")))
                    tvRemark.setText(data.getStringExtra("key_RemarkActivity_data"));
            }
            if (requestCode == REQUEST_CODE_SET)//设置
            {
                // A successful return from the settings screen closes this screen as well.
                finish();
            }

        }
    }
}
