/*
 * Shows the user's current ride and, when a group id is passed in the intent, that group's ride
 * instead. initView wires the two entry rows once in onCreate. initData re-sends the lookup on
 * every onResume. onEventRunEnd stores the returned list in zuojiaList, which the owned-list row
 * later forwards, and hands it to refreshView to fill in the name and image.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.GetUserZuoBean;
import com.app.quaner.net.response.GetUserZuoResponsesBean;
import com.app.quaner.net.response.GetUserZuoResponsesParam;
import com.app.quaner.utils.CommonUtils;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * @Description:座驾
 */
public class ZuoJiaActivity extends BaseActivity {

    @ViewInject(R.id.rl_yiyouzuojia)
    private RelativeLayout rlYiYouZuoJia;
    @ViewInject(R.id.rl_goumai)
    private RelativeLayout rlGouMai;
    @ViewInject(R.id.tv_name)
    private TextView tvName; //座驾名称
    @ViewInject(R.id.iv_zuojia)
    private GifImageView ivZuoJia;//座驾gif
    /**
     * Starts empty and is replaced only by a non-empty reply, so a tap on the owned-list row
     * before the reply arrives forwards an empty list.
     */
    private ArrayList<GetUserZuoResponsesBean> zuojiaList = new ArrayList<>();
    private String groupId;

    private static final int REFRESH_GIF = 291;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running the request here rather than in onCreate refreshes the shown ride each time the
        // user comes back, for example after buying one in GouMaiZuoJiaActivity.
        initData();
    }

    private void initData() {
        GetUserZuoBean bean = new GetUserZuoBean();
        if (getIntent().getExtras() != null) {
            this.groupId = getIntent().getStringExtra("groupId");
            String groupName = getIntent().getStringExtra("groupName");
            // This title is set only when extras exist, and it overrides the plain title that
            // initView set earlier in onCreate.
            setTitle(groupName + "群的座驾");

            // Without a group id the request goes out with no FriendGroupId set, so it asks about
            // the user's own ride.
            if (this.groupId != null) {
                bean.setFriendGroupId(groupId);
            }
        }
        pushEventNoProgress(EventCode.HTTP_GETUSERZUO, CommonUtils.getParams(bean, ActionType.GETUSERZUO));
    }

    /**
     * 初始化view
     */
    private void initView() {
        setTitle("座驾");
        addBack(R.id.rl_back);
        setStatusBarTintResource(R.color.color_banner);
        rlYiYouZuoJia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZuoJiaActivity.this, HavedZuoJiaActivity.class);
                intent.putExtra("key_HavedZuoJiaActivity_data", zuojiaList);
                // The group id is forwarded only when one was received, so the next screen sees
                // the same group or personal context.
                if (groupId != null) {
                    intent.putExtra("groupId", groupId);
                }
                startActivity(intent);
            }
        });
        rlGouMai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZuoJiaActivity.this, GouMaiZuoJiaActivity.class);
                startActivity(intent);
            }
        });

        // MainActivity.openZj is read once at creation; a value of 0 hides the purchase row for
        // the life of this screen.
        if (MainActivity.openZj == 0) {
            rlGouMai.setVisibility(View.GONE);
        }
    }

    private Handler mHander = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == REFRESH_GIF) {
                ivZuoJia.setImageDrawable((GifDrawable) msg.obj);
            }
        }

        ;
    };

    /**
     * The loop does not break, so if two entries have umr "1", the later entry's name and picture
     * win. isBeau turns true only when a matching entry has a non-empty name.
     */
    private void refreshView(List<GetUserZuoResponsesBean> res) {
        if (null != res) {
            boolean isBeau = false;
            for (GetUserZuoResponsesBean bean : res) {
                if ("1".equals(bean.getUmr())) {
                    if (!CommonUtils.isEmpty(bean.getName())) {
                        tvName.setText(bean.getName());
                        isBeau = true;
                    }
                    if (!CommonUtils.isEmpty(bean.getPic())) {
                        Glide.with(this).load(CommonUtils.dealUrl(bean.getPic())).into(ivZuoJia);
                    }
                }
            }

            if (!isBeau) {
                tvName.setText("暂未设置群座驾");
            }
        }
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_GETUSERZUO) {
                GetUserZuoResponsesParam param = (GetUserZuoResponsesParam) event
                        .getReturnParamAtIndex(0);
                if (param != null && param.getInfo() != null && param.getInfo().size() > 0) {
                    this.zuojiaList = (ArrayList<GetUserZuoResponsesBean>) param.getInfo();
                    refreshView(param.getInfo());

                }
            }
        }
        else{
            // Any failed event, not only the ride lookup, shows its failure message as a toast.
            CommonUtils.showToast(event.getFailMessage());
        }
    }
}
