/*
 * Lets the user pick a gender from two rows, showing a check mark on the one that matches the
 * value passed in. Tapping a row sends UPDATEUSERINFO with that GenderType value and moves the
 * check mark at once, before the server replies. A successful reply shows a toast and closes the
 * screen.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.bean.GenderType;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.UpdateUserInfoBean;
import com.app.quaner.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class GenderActivity extends BaseActivity {

    /**
     * Extra holding the current gender as a GenderType type string. A missing or unmatched value
     * leaves both check marks hidden.
     */
    public static final String KEY_DATA = "key_GenderActivity_data";

    @ViewInject(R.id.rl_male)
    private RelativeLayout rlMale;
    @ViewInject(R.id.iv_male)
    private ImageView ivMale;
    @ViewInject(R.id.rl_female)
    private RelativeLayout rlFemale;
    @ViewInject(R.id.iv_female)
    private ImageView ivFemale;

    private String gender;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    private void initData() {
        gender = getIntent().getStringExtra(KEY_DATA);
    }

    private void initView() {

        addBack(R.id.rl_back);
        setTitle("性别");
        setStatusBarTintResource(R.color.color_banner);

        // Calling equals on the constant keeps a missing extra (null gender) from throwing.
        if (GenderType.MALE.getType().equals(gender)) {
            ivMale.setVisibility(View.VISIBLE);
        }

        if (GenderType.FEMALE.getType().equals(gender)) {
            ivFemale.setVisibility(View.VISIBLE);
        }

        rlMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateUserInfoBean bean = new UpdateUserInfoBean();
                bean.setGender(GenderType.MALE.getType());
                // Only the new gender is sent. The check mark moves right away and stays moved
                // even if the request later fails.
                pushEventBlock(EventCode.HTTP_UPDATEUSERINFO, CommonUtils.getParams(bean, ActionType.UPDATEUSERINFO));
                ivMale.setVisibility(View.VISIBLE);
                ivFemale.setVisibility(View.GONE);
            }
        });

        rlFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateUserInfoBean bean = new UpdateUserInfoBean();
                bean.setGender(GenderType.FEMALE.getType());
                pushEventBlock(EventCode.HTTP_UPDATEUSERINFO, CommonUtils.getParams(bean, ActionType.UPDATEUSERINFO));
                ivFemale.setVisibility(View.VISIBLE);
                ivMale.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        // Only a successful update closes the screen; any other result leaves it open so the user
        // can pick again.
        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_UPDATEUSERINFO) {
                CommonUtils.showToast("修改成功");
                finish();
            }
        }
    }
}
