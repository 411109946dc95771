/*
 * Lists membership plans priced in gold, lets the user pick one and pays for it with gold. The
 * plan list arrives by event and goes into the adapter; tapping a row marks it and keeps its bean.
 * The exchange request runs with a progress dialog that the base onEventRunEnd closes. Success
 * opens the payment result screen and closes this one; failure shows the server message and, when
 * that message is the exact low-balance text, also a dialog leading to the gold page.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.adapter.VipListAdapter;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.EmptyInfoBean;
import com.app.quaner.net.request.ZfZuoInfoBean;
import com.app.quaner.net.response.EmptyResponseParams;
import com.app.quaner.net.response.GetVipListResponseBean;
import com.app.quaner.net.response.GetVipListResponseParam;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.PreManager;
import com.app.quaner.view.AddFriendAlertDialog;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈宝兑换会员：列出会员套餐及所需圈宝，选中后用圈宝支付（ZFVIP，useGold=1）。
 */
public class GoldVipListActivity extends BaseActivity {

    @ViewInject(R.id.tv_gold)
    private TextView tvGold;
    @ViewInject(R.id.lv_vip)
    private ListView lvVip;
    @ViewInject(R.id.btn_confirm)
    private Button btnConfirm;

    private List<GetVipListResponseBean> vipList = new ArrayList<>();
    private VipListAdapter adapter;
    /**
     * Null until a row is tapped; the exchange button refuses to go on without it.
     */
    private GetVipListResponseBean selectBean;
    private AddFriendAlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        pushEventNoProgress(EventCode.HTTP_GETVIPLIST, CommonUtils.getParams(new EmptyInfoBean(), ActionType.GETVIPLIST));
    }

    private void initView() {
        setTitle("圈宝兑换会员");
        addBack(R.id.rl_back);
        setStatusBarTintResource(R.color.color_banner);

        LoginOrRegisterResponseInfoBean bean = PreManager.get(getApplicationContext(), "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class);
        // The balance comes from the stored login user and shows as 0 when no user or no value is
        // stored; it is read only once, here.
        String gold = bean == null || CommonUtils.isEmpty(bean.getGold()) ? "0" : bean.getGold();
        tvGold.setText("我的圈宝：" + gold);

        adapter = new VipListAdapter(this, vipList);
        adapter.setShowGold(true);
        lvVip.setAdapter(adapter);
        lvVip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter marks the row, and the tapped plan is kept for the exchange.
                adapter.setSelectPosition(position);
                selectBean = (GetVipListResponseBean) adapter.getItem(position);
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectBean == null) {
                    CommonUtils.showToast("请选择套餐");
                    return;
                }
                ZfZuoInfoBean bean = new ZfZuoInfoBean();
                bean.setId(selectBean.getId());
                // This screen always sends useGold as "1" for a gold payment.
                bean.setUseGold("1");
                pushEventBlock(EventCode.HTTP_ZFVIP, CommonUtils.getParams(bean, ActionType.ZFVIP));
            }
        });
    }

    @Override
    public void onEventRunEnd(Event event) {
        // Called first so the progress dialog from the exchange closes on every outcome.
        super.onEventRunEnd(event);
        if (event.getEventCode() == EventCode.HTTP_GETVIPLIST) {
            if (event.isSuccess()) {
                GetVipListResponseParam param = (GetVipListResponseParam) event.getReturnParamAtIndex(0);
                // A null response or plan list leaves the list as it was.
                if (param != null && param.getInfo() != null) {
                    adapter.updateData(param.getInfo());
                }
            } else {
                CommonUtils.showToast(event.getFailMessage());
            }
        } else if (event.getEventCode() == EventCode.HTTP_ZFVIP) {
            if (event.isSuccess()) {
                startActivity(new Intent(this, PayResultActivity.class));
                finish();
                return;
            }
            // On failure the first return value is read as EmptyResponseParams to get the server
            // message.
            EmptyResponseParams param = (EmptyResponseParams) event.getReturnParamAtIndex(0);
            // Not enough gold: offer the page that tells how to earn it.
            if (param != null && "圈宝余额不足".equals(param.getMessage())) {
                // Created once and reused on later failures.
                if (dialog == null) {
                    dialog = new AddFriendAlertDialog(this);
                    dialog.setText("圈宝余额不足，去看看怎么获得圈宝吧", "取消", "确定");
                    dialog.setListener(new AddFriendAlertDialog.Listener() {
                        @Override
                        public void cancel() {
                            // The cancel callback, not add, opens the gold page; add does nothing.
                            startActivity(new Intent(GoldVipListActivity.this, MyGoldActivity.class));
                        }

                        @Override
                        public void add() {
                        }
                    });
                }
                dialog.show();
            }
            // The server message is shown on every failure, including when the dialog appears.
            CommonUtils.showToast(event.getFailMessage());
        }
    }
}
