/*
 * Lets the user choose whether a circle item is public or private and pick contacts for it, then
 * hands the edited settings back to the caller. initView takes a CircleSetInfoBean from the
 * intent, or an empty one if none was passed, shows its current contact list and wires the rows.
 * The public and private rows flip the check icons and the stored status. The third row opens a
 * member picker whose result replaces the contact list in onActivityResult. The right-hand button
 * returns the same bean to the caller with RESULT_OK.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.bean.StatusType;
import com.app.quaner.net.request.CircleSetInfoBean;
import com.app.quaner.net.response.ContactBean;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 注 释：圈子设置
 */

public class CircleSetActivity extends BaseActivity
{

    /**
     * KEY_DATA is read in onActivityResult for the picked contacts, KEY_INITDATA carries the bean
     * passed in, and KEY_RESULT carries the bean sent back.
     */
    public static final String KEY_DATA = "key_CircleSetActivity_data";
    public static final String KEY_RESULT = "key_CircleSetActivity_result";
    public static final String KEY_INITDATA = "key_CircleSetActivity_INITdata";
    /**
     * Request code used when starting the member picker from the third row.
     */
    public static final int CODE_DATA = 0x11;
    @ViewInject(R.id.rl_gongkai)
    private RelativeLayout rlGK;
    @ViewInject(R.id.iv_gongkai_right)
    private ImageView ivGK;
    @ViewInject(R.id.rl_simi)
    private RelativeLayout rlSM;
    @ViewInject(R.id.iv_simi_right)
    private ImageView ivSM;
    @ViewInject(R.id.rl_bugei)
    private RelativeLayout rlBG;
    @ViewInject(R.id.tv_person)
    private TextView tvPerson;

    /**
     * The settings being edited; it is never null once initView has run, and every listener and
     * onActivityResult writes into this one instance.
     */
    private CircleSetInfoBean circleBean;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        initView();

    }

    private void initView()
    {
        addBack(R.id.rl_back);
        setTitle("查看设置");
        setStatusBarTintResource(R.drawable.bg_banner);
        setRightResource(R.drawable.icon_finish);

        circleBean = (CircleSetInfoBean) getIntent().getSerializableExtra(KEY_INITDATA);
        if (circleBean == null)
        {
            circleBean = new CircleSetInfoBean();
        }
        // Each entry is followed by a space, so ["a", "b"] is shown as "a b " with a trailing
        // space; a null list leaves the layout's text in place.
        if (circleBean.getSettings() != null)
        {
            StringBuffer sb = new StringBuffer();
            for (String s : circleBean.getSettings())
            {
                sb.append(s + " ");
            }
            tvPerson.setText(sb.toString());
        }

        // The bean is handed back as it stands when the button is tapped, including a status that
        // was never chosen.
        setRightClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.putExtra(KEY_RESULT, circleBean);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        rlGK.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only one check icon is visible at a time, and the status field always matches
                // the visible icon.
                ivGK.setVisibility(View.VISIBLE);
                ivSM.setVisibility(View.GONE);
                circleBean.setStatus(StatusType.Public.getType());
            }
        });

        rlSM.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ivGK.setVisibility(View.GONE);
                ivSM.setVisibility(View.VISIBLE);
                circleBean.setStatus(StatusType.Private.getType());
            }
        });
        rlBG.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent bugeitIntent = new Intent(CircleSetActivity.this, SelectQuanerMemberNewActivity.class);
                // This extra tells the picker which caller it is serving.
                bugeitIntent.putExtra("key_SelectQuanerMemberNewActivity_type", "key_SelectQuanerMemberNewActivity_CIRCLESET");
                startActivityForResult(bugeitIntent, CODE_DATA);
            }
        });
        // The stored status is ticked through the click listeners, so this runs after they are set.
        if (StatusType.Public.getType().equals(circleBean.getStatus()))
        {
            // A status that matches neither type ticks no row and is left as it came in.
            rlGK.performClick();
        } else if (StatusType.Private.getType().equals(circleBean.getStatus()))
        {
            rlSM.performClick();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked here, not the request code.
        if (resultCode == RESULT_OK)
        {
            if (data != null)
            {
                ArrayList<ContactBean> list = (ArrayList<ContactBean>) data.getSerializableExtra(KEY_DATA);

                // The new list replaces the old one rather than adding to it; two contacts give
                // the text "m1 m2 " and the settings list [m1, m2], using mobile numbers.
                StringBuffer sb = new StringBuffer();
                List<String> tempList = new ArrayList<>();
                for (ContactBean bean : list) {
                    sb.append(bean.getMobile() + " ");
                    tempList.add(bean.getMobile());
                }

                tvPerson.setText(sb.toString());
                circleBean.setSettings(tempList);
            }
        }
    }

}
