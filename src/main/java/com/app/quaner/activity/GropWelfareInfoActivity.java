/*
 * Shows one group's welfare fund and lets the user open or close it. onCreate reads the group id
 * from the KEY_ID extra and asks the server for the fund, and onEventRunEnd routes each reply by
 * its event code. An empty fund list sends the user to GropWelfareRuleActivity for a result, and
 * onActivityResult then either finishes or asks to open the fund. A successful open fetches the
 * fund again, which fills the screen and turns the switch on, while a successful close finishes.
 * The rows launch other screens, passing groupId and, for withdrawal, the fund id taken from
 * dataBean.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.GroupIdBean;
import com.app.quaner.net.response.GetGroupWelfareInfoParams;
import com.app.quaner.net.response.GroupBeanInfo;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.view.MyAlertDialog;
import com.app.quaner.view.MySwitchButton;
import com.lidroid.xutils.view.annotation.ViewInject;

public class GropWelfareInfoActivity extends BaseActivity {

    /**
     * Last fund received by refreshView. It stays null until a fetch succeeds with data, and the
     * withdrawal row does nothing while it is null.
     */
    private GetGroupWelfareInfoParams.GroupWelfareBeanInfo dataBean;
    /**
     * Intent extra key the caller must set to the group id; without it getWelfare sends no
     * request.
     */
    public static final String KEY_ID = "KEY_GropWalletInfoActivity_ID";
    private GroupBeanInfo groupBean;

    private String groupId;

    private MyAlertDialog alertDialog;

    @ViewInject(R.id.gotx)
    private View gotx;

    @ViewInject(R.id.gogw)
    private View gogw;

    @ViewInject(R.id.switch_target)
    private MySwitchButton switchWelfare;

    @ViewInject(R.id.rl_price)
    private RelativeLayout rl_price;

    @ViewInject(R.id.rl_shouquan)
    private RelativeLayout rlShouQuan;

    @ViewInject(R.id.rl_pay)
    private RelativeLayout rlPay;

    @ViewInject(R.id.rl_income)
    private RelativeLayout rlInCome;

    @ViewInject(R.id.rl_liushui)
    private RelativeLayout rlLiuShui;

    @ViewInject(R.id.tv_price)
    private TextView tvPrice;

    @ViewInject(R.id.tv_account)
    private TextView tvAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getStringExtra(KEY_ID);
        initView();
        getWelfare();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        addBack(R.id.rl_back);
        setTitle("福利金");
        setStatusBarTintResource(R.color.white);
        gotx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GropWelfareInfoActivity.this, UrlWebClientActivity.class);
                intent.putExtra("key_UrlWebClientActivity_title", "提现规则");
                intent.putExtra("url", "http://www.welfare.example/flj/txgz.php");
                startActivity(intent);
            }
        });

        gogw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GropWelfareInfoActivity.this, UrlWebClientActivity.class);
                intent.putExtra("key_UrlWebClientActivity_title", "购物规则");
                intent.putExtra("url", "http://www.welfare.example/flj/gwgz.php");
                startActivity(intent);
            }
        });

        // The switch starts off and is only turned on by refreshView once a fund arrives, so until
        // then a click asks to open rather than close.
        switchWelfare.closeSwitch();

        switchWelfare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is chosen from the switch state read at click time: open sends a
                // close request, closed sends an open request. Neither branch changes the switch
                // here; the open reply fetches the fund again and the close reply finishes the
                // screen.
                if (switchWelfare.isSwitchOpen()) {
                    GroupIdBean groupIdBean = new GroupIdBean();
                    groupIdBean.setGroupId(groupId);
                    pushEventNoProgress(EventCode.HTTP_CLOSEGROUPWELFAARE, CommonUtils.getParams(groupIdBean, ActionType.CLOSEGROUPWELFAARE));
                } else {
                    GroupIdBean groupIdBean = new GroupIdBean();
                    groupIdBean.setGroupId(groupId);
                    pushEventNoProgress(EventCode.HTTP_OPENGROUPWELFAARE, CommonUtils.getParams(groupIdBean, ActionType.OPENGROUPWELFAARE));

                }
            }
        });

        rl_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GropWelfareInfoActivity.this, WelfareLiuShuiActivity.class);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
            }
        });

        rlShouQuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GropWelfareInfoActivity.this, GropWelfareAuthActivity.class);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
            }
        });

        rlPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks the withdrawal screen until a fund has loaded, since that screen needs
                // the fund id from dataBean.
                if (dataBean != null) {
                    Intent intent = new Intent(GropWelfareInfoActivity.this, WelfareTiXianActivity.class);
                    // The extra key is spelled wekfareId, and the receiving screen must read that
                    // exact key.
                    intent.putExtra("wekfareId", dataBean.getData().getId());
                    intent.putExtra("groupId", groupId);
                    startActivity(intent);
                }
            }
        });

        rlInCome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GropWelfareInfoActivity.this, WelfareGoodsActivity.class);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
            }
        });

        // Opens the rules page without the showSelect extra, so it shows only the page and no
        // agree or cancel bar.
        rlLiuShui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GropWelfareInfoActivity.this, GropWelfareRuleActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Requests the fund for groupId, or does nothing when groupId is empty, which leaves the
     * screen unfilled and the switch off.
     */
    private void getWelfare() {
        if (!CommonUtils.isEmpty(groupId)) {
            GroupIdBean groupIdBean = new GroupIdBean();
            groupIdBean.setGroupId(groupId);
            pushEventNoProgress(EventCode.HTTP_GETGROUPWELFAREINFO, CommonUtils.getParams(groupIdBean, ActionType.GETGROUPWELFAREINFO));
        }
    }

    /**
     * Stores the fund, then fills the amount and account text, each only when its value is
     * non-empty, so an empty field keeps its earlier text. Turning the switch on here marks the
     * fund as open, so the next click sends a close request.
     */
    private void refreshView(GetGroupWelfareInfoParams.GroupWelfareBeanInfo bean) {
        if (bean != null) {
            dataBean = bean;
            if (!CommonUtils.isEmpty(bean.getData().getMoney())) {
                tvPrice.setText(CommonUtils.getFromXiaoShu("" + bean.getData().getMoney(), 3));
            }
            if (!CommonUtils.isEmpty(bean.getData().getCode())) {
                tvAccount.setText(bean.getData().getCode());
            }
            switchWelfare.openSwitch();
        }
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_GETGROUPWELFAREINFO) {
                GetGroupWelfareInfoParams params = (GetGroupWelfareInfoParams) event.getReturnParamAtIndex(0);
                if (params == null || params.getInfo() == null || params.getInfo().size() <= 0) {
                    // No welfare fund yet: show the rules and let the user agree to open one
                    Intent intent = new Intent(this, GropWelfareRuleActivity.class);
                    intent.putExtra("showSelect", true);
                    // Request code 5 must match the check in onActivityResult.
                    startActivityForResult(intent, 5);
                } else {
                    refreshView((GetGroupWelfareInfoParams.GroupWelfareBeanInfo) params.getInfo().get(0));
                }
            } else if (event.getEventCode() == EventCode.HTTP_OPENGROUPWELFAARE) {
                CommonUtils.showToast("已开启福利金");
                // Fetches again instead of updating locally; the fetch reply calls refreshView,
                // which turns the switch on.
                getWelfare();
            } else if (event.getEventCode() == EventCode.HTTP_CLOSEGROUPWELFAARE) {
                CommonUtils.showToast("已关闭福利金");
                // A closed fund ends the screen rather than resetting it.
                finish();
            }
        } else {
            // Any failed request, whatever its code, only shows the message; the screen and the
            // switch keep their state.
            CommonUtils.showToast(event.getFailMessage());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5) {
            // The rules screen's cancel button returns RESULT_CANCELED, and so does leaving it
            // with back. Both count as declining. Any other code, such as RESULT_FIRST_USER from
            // the agree button, opens the fund.
            if (resultCode == RESULT_CANCELED) {
                finish();
            } else {
                GroupIdBean groupIdBean = new GroupIdBean();
                groupIdBean.setGroupId(groupId);
                // The same open request the switch sends. Its reply runs the
                // HTTP_OPENGROUPWELFAARE branch, which fetches and fills the screen.
                pushEventNoProgress(EventCode.HTTP_OPENGROUPWELFAARE, CommonUtils.getParams(groupIdBean, ActionType.OPENGROUPWELFAARE));
            }
        }
    }
}
