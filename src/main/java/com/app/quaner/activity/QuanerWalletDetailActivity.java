/*
 * Shows the result of one red packet: onCreate reads the packet id from the intent and the stored
 * login user, initView sets up the header, list and record link, and initData sends the info
 * request. The reply comes back through onEventRunEnd, matched by event code, and refreshView
 * fills the sender block, the current user's own amount and the list adapter from the first info
 * entry. The stored login user is needed both for the user's portrait and for picking out the
 * user's own row.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.app.quaner.adapter.QuanerWalletRecordAdapter;
import com.app.quaner.bean.RedPackDetailBean;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.GrabRedPackInfoBean;
import com.app.quaner.net.response.GetRedPackInfoResponseBean;
import com.app.quaner.net.response.GetRedPackInfoResponseParam;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.ImageLoaderUtil;
import com.app.quaner.utils.PreManager;
import com.app.quaner.view.RoundImageView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class QuanerWalletDetailActivity extends BaseActivity {
    /**
     * Intent extra key under which callers pass the red packet id; without it no request is sent.
     */
    public static final String KEY_ID = "key_QuanerWalletDetailActivity_id";
    @ViewInject(R.id.iv_head)
    private RoundImageView ivHead;
    @ViewInject(R.id.iv_me)
    private RoundImageView ivMe;
    @ViewInject(R.id.lv_quanerwalletdetail)
    private ListView lvQuanerWalletDetail;
    @ViewInject(R.id.ll_look)
    private LinearLayout llLook;
    @ViewInject(R.id.tv_faqi)
    private TextView tvFaQi;
    @ViewInject(R.id.tv_faqi_description)
    private TextView tvFaQiDescripition;
    @ViewInject(R.id.tv_faqi_money)
    private TextView tvFaQiMoney;
    @ViewInject(R.id.tv_faqi_percent)
    private TextView tvFaQiPercent;
    @ViewInject(R.id.tv_me_money)
    private TextView tvMeMoney;
    @ViewInject(R.id.tv_lookrecord)
    private TextView tvLookRecord;

    private QuanerWalletRecordAdapter adapter;
    /**
     * Shared with the adapter at construction; refreshView replaces the rows through
     * adapter.updateData rather than touching this list.
     */
    private List<RedPackDetailBean> dataList = new ArrayList<>();
    private String redId;
    protected LoginOrRegisterResponseInfoBean loginInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        redId = getIntent().getStringExtra(KEY_ID);
        // Loaded before initView, which reads loginInfo for the portrait; a null result only skips
        // the portrait and the own-amount lookup.
        loginInfo = PreManager.get(MyApplication.instance.getApplicationContext(), "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class);

        initView();
        initData();
    }

    private void initView() {
        setTitle("圈儿红包");
        addBack(R.id.rl_back);
        setStatusBarTintResource(R.color.redofrecord);

        if (loginInfo != null && !CommonUtils.isEmpty(loginInfo.getPortraitUrl()))
            ImageLoaderUtil.display(CommonUtils.dealUrl(loginInfo.getPortraitUrl()), ivMe);

        adapter = new QuanerWalletRecordAdapter(this, dataList);
        lvQuanerWalletDetail.setAdapter(adapter);

        // Opens the private wallet record screen with no extras, so that screen does not receive
        // this packet's id.
        llLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(QuanerWalletDetailActivity.this, MyPrivateWalletRecordActivity.class);
                startActivity(mIntent);
            }
        });
    }

    private void initData() {
        // With an empty or missing id no request goes out and every view keeps its layout default.
        if (!CommonUtils.isEmpty(redId)) {
            GrabRedPackInfoBean requestBean = new GrabRedPackInfoBean();
            requestBean.setRedId(redId);
            pushEvent(EventCode.HTTP_GETREDPACKINFO, CommonUtils.getParams(requestBean, ActionType.GETREDPACKINFO));
        }
    }

    private void refreshView(GetRedPackInfoResponseBean dataBean) {
        if (dataBean != null) {
            tvFaQi.setText(dataBean.getSenderNickName());
            tvFaQiDescripition.setText(dataBean.getSenderDesc());
            // amounts arrive in cents
            if (!CommonUtils.isEmpty(dataBean.getSenderMoney()))
                tvFaQiMoney.setText(CommonUtils.getFromXiaoShu(Float.valueOf(dataBean.getSenderMoney()) / 100f + "", 3));
            // Shows grabbed over total, e.g. 3 grabbed of 10 gives "3/10".
            tvFaQiPercent.setText(dataBean.getSenderGrabCount() + "/" + dataBean.getSenderAllCount());

            // Finds the login user's own entry by matching receiver id to user id; if several
            // entries match, the amount of the last one stays on screen, and if none match
            // tvMeMoney is left unchanged.
            for (RedPackDetailBean detailBean : dataBean.getDetails()) {
                if (loginInfo != null && detailBean.getReceiveId().equals(loginInfo.getId())) {
                    if (!CommonUtils.isEmpty(detailBean.getMoney()))
                        tvMeMoney.setText(CommonUtils.getFromXiaoShu(Float.valueOf(detailBean.getMoney()) / 100f + "", 3));
                }
            }

            if (!CommonUtils.isEmpty(dataBean.getSenderPic()))
                ImageLoaderUtil.display(CommonUtils.dealUrl(dataBean.getSenderPic()), ivHead);

            adapter.updateData(dataBean.getDetails());
        }
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_GETREDPACKINFO) {
                GetRedPackInfoResponseParam response = (GetRedPackInfoResponseParam) event.getReturnParamAtIndex(0);
                if (response != null) {
                    // Only the first info entry is shown; a null or empty info list leaves the
                    // screen as it was.
                    if (response.getInfo() != null && response.getInfo().size() > 0) {
                        GetRedPackInfoResponseBean dataBean = response.getInfo().get(0);
                        refreshView(dataBean);
                    }
                }
            }
        } else {
            // Any failed event, whatever its code, ends up as a toast with the failure message.
            CommonUtils.showToast(event.getFailMessage());
        }
    }

}
