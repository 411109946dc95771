/*
 * Shows the stored logged-in user's membership status and links to the paid-plan and gold screens.
 * initData reads the user from preferences, and initView then uses that user for the tip text, the
 * remaining-days text and the gold background. The gold click handler reads the same user again to
 * decide whether to open GoldVipListActivity.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.bean.RoleType;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.GlideUtils;
import com.app.quaner.utils.PreManager;
import com.lidroid.xutils.view.annotation.ViewInject;

public class VipListActivity extends BaseActivity {

    public static final String KEY_DATA = "key_VipListActivity_data";
    @ViewInject(R.id.iv_example_1)
    private ImageView example1;
    @ViewInject(R.id.iv_example_2)
    private ImageView example2;
    @ViewInject(R.id.gold)
    private View gold;
    @ViewInject(R.id.tv_details)
    private TextView details;
    @ViewInject(R.id.tv_relativetime)
    private TextView tvRelativeTime;
    @ViewInject(R.id.tv_tips)
    private TextView tips;
    /**
     * Loaded in initData; initView and the gold click handler both read it.
     */
    private LoginOrRegisterResponseInfoBean bean;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData must run first because initView reads bean.
        initData();
        initView();
    }

    private void initView() {
        setTitle("会员资格");
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        spanBuilder.append("详情欢迎订阅使用 超级会员 >>");
        // Positions 9 to 13 colour the four characters after the first space; 14 to 16 colour the
        // two arrow characters.
        spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FC7506")), 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffe9e7e7")), 14, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        details.setText(spanBuilder);

        GlideUtils.glideRound3(this, R.drawable.vip_example_00, example1);
        GlideUtils.glideRound3(this, R.drawable.vip_example_01, example2);

        addBack(R.id.rl_back);

        findViewById(R.id.header_bg).setBackgroundColor(Color.TRANSPARENT);

        setStatusBarTintResource(R.color.color_banner);
        // With no stored user, none of the status texts or backgrounds is set.
        if (bean != null) {
            // SVIP shows the super-member day count with the gray gold background, VIP shows the
            // ordinary day count with the gold background, and any other role shows only "0".
            if (RoleType.VIP.getType().equals(bean.getRoleName()) || RoleType.SVIP.getType().equals(bean.getRoleName())) {
                if (RoleType.SVIP.getType().equals(bean.getRoleName())) {
                    tips.setText("您的超级会员资格还有");
                    // An empty day string is shown as "0".
                    if (!CommonUtils.isEmpty(bean.getSvipLoseDay())) {
                        tvRelativeTime.setText(bean.getSvipLoseDay());
                    } else {
                        tvRelativeTime.setText("0");
                    }
                    gold.setBackground(getResources().getDrawable(R.drawable.shape_bg_gold_gray));
                } else {
                    tips.setText("您的会员资格还有");
                    if (!CommonUtils.isEmpty(bean.getLoseDay())) {
                        tvRelativeTime.setText(bean.getLoseDay());
                    } else {
                        tvRelativeTime.setText("0");
                    }
                    gold.setBackground(getResources().getDrawable(R.drawable.shape_bg_gold));
                }

            } else {
                tvRelativeTime.setText("0");
            }
        }
        details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the plan purchase screen.
                Intent intent = new Intent(VipListActivity.this, VipDetailsActivity.class);
                startActivity(intent);
            }
        });

        gold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SVIP users get a toast instead; every other role opens GoldVipListActivity.
                if (RoleType.SVIP.getType().equals(bean.getRoleName())) {
                    Toast.makeText(VipListActivity.this, "您的超级会员还没有到期，不能换取免费会员！", Toast.LENGTH_LONG).show();
                } else {
                    startActivity(new Intent(VipListActivity.this, GoldVipListActivity.class));
                }
            }
        });

    }

    private void initData() {
        bean = PreManager.get(getApplicationContext(), "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class);
    }
}
