/*
 * Shows the user's profile and opens a separate editor screen for each field. The profile is
 * fetched on every onResume, so returning from an editor reloads it. The reply stores the user in
 * preferences and the local database, keeps it in bean and fills the views. Each row's click
 * handler passes the current value from bean once it is loaded, and opens the editor without a
 * value otherwise.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.app.quaner.bean.GenderType;
import com.app.quaner.im.dao.MyDatabaseOperator;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.EmptyInfoBean;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.net.response.LoginRegisterResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.GlideUtils;
import com.app.quaner.utils.PreManager;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MyInfoActivity extends BaseActivity {
    @ViewInject(R.id.iv_head)
    private ImageView ivHead;
    @ViewInject(R.id.rl_head)
    private RelativeLayout rlHead;
    @ViewInject(R.id.tv_name)
    private TextView tvName;
    @ViewInject(R.id.rl_name)
    private RelativeLayout rlName;
    @ViewInject(R.id.tv_gender)
    private TextView tvGender;
    @ViewInject(R.id.rl_gender)
    private RelativeLayout rlGender;
    @ViewInject(R.id.tv_zone)
    private TextView tvZone;
    @ViewInject(R.id.rl_zone)
    private RelativeLayout rlZone;

    @ViewInject(R.id.tv_sjhm)
    private TextView tvSjhm;

    @ViewInject(R.id.tv_sign)
    private TextView tvSign;
    @ViewInject(R.id.rl_sign)
    private RelativeLayout rlSign;


    /**
     * Latest user from HTTP_GETUSERINFO; null until the first reply, so row taps before then open
     * editors with no starting value.
     */
    private LoginOrRegisterResponseInfoBean bean;

    public static final String KEY_RESULTDATA = "key_MyInfoActivity_resultdata";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Called from onResume rather than onCreate, so the data is fetched again each time the screen
     * returns to the foreground, for example after a field was edited.
     */
    private void initData() {
        pushEventNoProgress(EventCode.HTTP_GETUSERINFO, CommonUtils.getParams(new EmptyInfoBean(), ActionType.GETUSERINFO));
    }

    private void initView() {
        setTitle("个人信息");
        addBack(R.id.rl_back);
        setStatusBarTintResource(R.color.color_banner);
        rlHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyInfoActivity.this, HeadActivity.class);
                if (bean != null)
                    intent.putExtra("key_HeadActivity_data", CommonUtils.dealUrl(bean.getPortraitUrl()));
                startActivity(intent);
            }
        });
        rlName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyInfoActivity.this, NameActivity.class);
                if (bean != null)
                    intent.putExtra("key_NameActivity_data", bean.getNickName());
                startActivity(intent);
            }
        });
        rlGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyInfoActivity.this, GenderActivity.class);
                if (bean != null)
                    intent.putExtra("key_GenderActivity_data", bean.getGender());
                startActivity(intent);
            }
        });
        rlZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyInfoActivity.this, ZoneActivity.class);
                if (bean != null)
                    intent.putExtra("key_ZoneActivity_data", bean.getAddress());
                startActivity(intent);
            }
        });
        rlSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyInfoActivity.this, SignActivity.class);
                if (bean != null)
                    intent.putExtra("key_SignActivity_data", bean.getAutograph());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        // Only successful replies are handled here; on failure the views keep their previous
        // content.
        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_GETUSERINFO) {
                LoginRegisterResponseParams params = (LoginRegisterResponseParams) event.getReturnParamAtIndex(0);
                // Every level of the reply is checked, so a null or empty info list leaves bean
                // and the views unchanged.
                if (params != null && params.getInfo() != null && !params.getInfo().isEmpty() && params.getInfo().get(0) != null) {
                    // The fresh user replaces the one stored under LOGIN_USER_KEY and refreshes
                    // the matching user in the local database, so other readers of those copies
                    // see the same data.
                    PreManager.put(MyApplication.instance.getApplicationContext(), "LOGIN_USER_KEY", params.getInfo().get(0));
                    MyDatabaseOperator myDatabaseOperator = new MyDatabaseOperator(getApplicationContext());
                    myDatabaseOperator.refreshUser(params.getInfo().get(0).getUserBean());
                    bean = params.getInfo().get(0);
                    if (bean != null) {
                        if (!CommonUtils.isEmpty(bean.getPortraitUrl())) {
                            // For ROLE_SVIP the portrait is loaded as the view's background and
                            // the logo drawable is set as its image, so the logo is drawn over the
                            // portrait. Other roles get the portrait as the image, and a missing
                            // portrait URL falls back to the default head drawable.
                            if (!CommonUtils.isEmpty(bean.getRoleName()) && bean.getRoleName().equals("ROLE_SVIP"))//超级普通vip显示
                            {
                                com.app.quaner.utils.GlideUtils.glideRound3ToBg(this, CommonUtils.dealUrl(bean.getPortraitUrl()), ivHead);
                                ivHead.setImageResource(R.drawable.super_vip_logo);
                            } else {
                                com.app.quaner.utils.GlideUtils.glideRound3(this, CommonUtils.dealUrl(bean.getPortraitUrl()), ivHead);
                            }
                        } else {
                            com.app.quaner.utils.GlideUtils.glideRound3(this, R.drawable.icon_quaner_head, ivHead);
                        }
                        // Each text view is set only when its value is non-empty, so a blank field
                        // keeps its previous text instead of being cleared.
                        if (!CommonUtils.isEmpty(bean.getNickName()))
                            tvName.setText(bean.getNickName());
                        // A gender value that matches neither MALE nor FEMALE leaves the gender
                        // text unchanged.
                        if (!CommonUtils.isEmpty(bean.getGender())) {
                            if (GenderType.MALE.getType().equals(bean.getGender()))
                                tvGender.setText("男");
                            if (GenderType.FEMALE.getType().equals(bean.getGender()))
                                tvGender.setText("女");
                        }
                        if (!CommonUtils.isEmpty(bean.getAutograph()))
                            tvSign.setText(bean.getAutograph());
                        if (!CommonUtils.isEmpty(bean.getAddress()))
                            tvZone.setText(bean.getAddress());
                        if (!CommonUtils.isEmpty(bean.getMobile()))
                            tvSjhm.setText(bean.getMobile());
                    }
                }
            }
        }
    }
}
