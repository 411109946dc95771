/*
 * Shows the red packets the user has sent, with a header holding avatar, total amount, best-luck
 * count and packet count, above a paged list with pull-to-refresh and load-more from
 * BaseRefreshActivity. Each onResume sends one statistics request and refreshes page one.
 * onEventRunEnd then fills the list, moves quanerPage forward and shows or hides the footer.
 * quanerPage, isRefreshing, isLoading and isOver are shared with the base class, which calls
 * refreshData and loadData. Tapping a row opens its detail screen by red packet id.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.adapter.PrivateWalletRecordAdapter;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.EmptyInfoBean;
import com.app.quaner.net.response.GetMyRedPackResponseBean;
import com.app.quaner.net.response.GetMyRedPackResponseParam;
import com.app.quaner.net.response.GetMyRedPackStaticsResponseBean;
import com.app.quaner.net.response.GetMyRedPackStaticsResponseParam;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.PreManager;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 我发的红包
 */
public class MyPrivateWalletRecordActivity extends BaseRefreshActivity {
    @ViewInject(R.id.rl_back)private RelativeLayout rlBack;///返回
    @ViewInject(R.id.tv_title)private TextView tvTitle;//标题
    @ViewInject(R.id.iv_head)private ImageView ivHead;//头像
    @ViewInject(R.id.tv_money_count)private TextView tvMoneyCount;//金额
    @ViewInject(R.id.tv_vip_count)private TextView tvVipCount;//手气王
    @ViewInject(R.id.tv_wallet_count)private TextView tvWalletCount;//返回的红包个数
    private PrivateWalletRecordAdapter adapter;//红包记录适配器
    /**
     * This list is handed to the adapter, and the click handler and the empty-state check read its
     * size. Both depend on adapter.updateData and addAll changing this same list.
     */
    private List<GetMyRedPackResponseBean> dataList = new ArrayList<>();//红包记录列表
    private LoginOrRegisterResponseInfoBean loginBean;//当前登陆人的信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first open as well as on every return to the screen, so the statistics and the
        // first page are always reloaded.
        getData();
    }

    /**
     * 数据初始化
     */
    private void initData(){
        // Read once in onCreate from stored preferences; it may be null, and initView falls back
        // to the default avatar in that case.
        loginBean = PreManager.get(getApplicationContext(), "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class);
    }

    /**
     * 实例化布局
     */
    private void initView(){
        tvTitle.setText("红包记录");
        setStatusBarTintResource(R.color.redofrecord);
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (loginBean != null && !CommonUtils.isEmpty(loginBean.getPortraitUrl())){
            Glide.with(this).load(CommonUtils.dealUrl(loginBean.getPortraitUrl())).into(ivHead);//头像
        }else {
            Glide.with(this).load(R.drawable.icon_quaner_head).into(ivHead);
        }

        adapter = new PrivateWalletRecordAdapter(this,dataList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is a header view, so rows are offset by one.
                if (position == 0){
                    return;
                }

                // With 3 records, positions 1 to 3 map to indexes 0 to 2, and position 4 is the
                // footer, which is ignored.
                if (dataList != null && position == dataList.size() + 1){//加载更多位置不会添加点击事件
                    return;
                }

                Intent intent = new Intent(MyPrivateWalletRecordActivity.this,QuanerWalletDetailActivity.class);
                intent.putExtra("key_QuanerWalletDetailActivity_id",dataList.get(position - 1).getRedId());
                startActivity(intent);
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData(){
        // The statistics request fills the header, while refreshData reloads the list; both
        // replies arrive separately in onEventRunEnd.
        pushEvent(EventCode.HTTP_GETMYREDPACKSTATICS, CommonUtils.getParams(new EmptyInfoBean(), ActionType.GETMYREDPACKSTATICS));//获取红包统计
        refreshData();
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.isSuccess()){
            if (event.getEventCode() == EventCode.HTTP_GETMYREDPACK){//获取红包记录
                // Stops the spinner for both refresh and load replies, even when the payload is
                // null.
                swipeRefreshLayout.setRefreshing(false);
                GetMyRedPackResponseParam param = (GetMyRedPackResponseParam)event.getReturnParamAtIndex(0);
                if (param != null && param.getInfo() != null){
                    // The invoker string set in refreshData or loadData decides whether the rows
                    // are replaced or appended.
                    if ("refresh".equals(param.getInvoker())) {
                        isRefreshing = false;
                        adapter.updateData(param.getInfo());
                    } else if ("load".equals(param.getInvoker())) {
                        isLoading = false;
                        adapter.addAll(param.getInfo());
                    }

                    // The total count comes with every page reply, so the header count follows the
                    // latest page.
                    tvWalletCount.setText(param.getTotal());

                    // Requests ask for 10 rows. A reply shorter than pageSize marks the last page
                    // and shows the no-more footer; a full page advances quanerPage for the next
                    // loadData.
                    if (param.getInfo().size() < pageSize) {
                        isOver = true;
                        listViewFooterView.setVisibility(View.VISIBLE);
                        noMoreText.setVisibility(View.VISIBLE);
                        loadingText.setVisibility(View.GONE);
                    } else {
                        quanerPage++;
                        listViewFooterView.setVisibility(View.GONE);
                    }
                }

                // The empty state is judged on the whole list rather than the last reply, so an
                // empty load-more page keeps the rows visible.
                if (dataList.size() > 0) {
                    setNoData(false);
                } else {
                    setNoData(true);
                }
            }

            if (event.getEventCode() == EventCode.HTTP_GETMYREDPACKSTATICS){
                GetMyRedPackStaticsResponseParam param = (GetMyRedPackStaticsResponseParam)event.getReturnParamAtIndex(0);
                if (param != null && param.getInfo() != null && param.getInfo().size() > 0){
                    if (!CommonUtils.isEmpty(param.getInfo().get(0).getAllMoney())){//总金额
                        // trim is needed because BigDecimal rejects surrounding spaces, and a
                        // non-numeric value throws. For example, "1234" becomes "12.34" after
                        // moving the point two places.
                        String money = new BigDecimal(param.getInfo().get(0).getAllMoney().trim()).movePointLeft(2).toPlainString();
                        tvMoneyCount.setText(CommonUtils.getFromXiaoShu(""+money,3));
                    }

                    // Shown as returned, with no check for null.
                    tvVipCount.setText(param.getInfo().get(0).getBestCount());//手气王个数
                }
            }
        }else {
            CommonUtils.showToast(event.getFailMessage());
        }
    }

    @Override
    protected void loadData() {
        // Uses the current quanerPage, which a full previous reply has already moved forward.
        pushEventNoProgress(EventCode.HTTP_GETMYREDPACK,CommonUtils.getParams(new EmptyInfoBean(), ActionType.GETMYREDPACK, "load", quanerPage, 10));
    }

    @Override
    protected void refreshData() {
        // A refresh restarts at page 1. A full reply then moves it to 2, so the next load asks for
        // page 2.
        quanerPage = 1;
        pushEventNoProgress(EventCode.HTTP_GETMYREDPACK,CommonUtils.getParams(new EmptyInfoBean(), ActionType.GETMYREDPACK, "refresh", quanerPage, 10));
    }
}
