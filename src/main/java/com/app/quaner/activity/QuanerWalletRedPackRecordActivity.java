/*
 * Lists a group's red-pack records page by page, using the list, swipe layout and footer inherited
 * from BaseRefreshActivity. Each onResume calls getData, which requests the money totals and then
 * reloads page 1 through refreshData. loadData requests the page held in quanerPage. onEventRunEnd
 * handles the two replies by event code. A list reply replaces or appends rows according to the
 * invoker tag sent with its request, and sets the count, header image and paging state. The totals
 * reply fills the money figure.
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
import com.app.quaner.adapter.QuanerWalletRedPackRecordAdapter;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.FriendGroupIdInfoBean;
import com.app.quaner.net.response.GetGroupRedPackResponseBean;
import com.app.quaner.net.response.GetGroupRedPackResponseParam;
import com.app.quaner.net.response.GetGroupRedPackStaticsResponseBean;
import com.app.quaner.net.response.GetGroupRedPackStaticsResponseParam;
import com.app.quaner.net.response.GroupWalletInfoResponseBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.ImageLoaderUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class QuanerWalletRedPackRecordActivity extends BaseRefreshActivity {
    public static final String KEY_DATA = "key_QuanerWalletLiuShuiActivity_data";

    public static final String KEY_ID = "key_QuanerWalletLiuShuiActivity_id";

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.rl_back)
    private RelativeLayout rlBack;

    @ViewInject(R.id.iv_head)
    private ImageView ivHead;

    @ViewInject(R.id.tv_wallet_count)
    private TextView tvWalletCount;

    @ViewInject(R.id.tv_money_count)
    private TextView tvMoneyCount;

    private QuanerWalletRedPackRecordAdapter adapter;

    /**
     * The empty-state check and item clicks read this list after the adapter is updated. They
     * therefore rely on the adapter keeping its rows in this same list.
     */
    private List<GetGroupRedPackResponseBean> dataList = new ArrayList<>();

    private GroupWalletInfoResponseBean info;

    private String quanerId;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        quanerId = getIntent().getStringExtra(KEY_ID);
        info = (GroupWalletInfoResponseBean) getIntent().getSerializableExtra(KEY_DATA);

        initView();
    }

    @Override
    protected void onResume() {
        // Reloading in onResume means that returning from a detail screen refreshes the totals and
        // restarts the list at page 1.
        super.onResume();

        getData();
    }

    private void initView() {
        tvTitle.setText("群红包记录");
        // This screen uses its own title view and back handler instead of setTitle and addBack.
        setStatusBarTintResource(R.color.redofrecord);

        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        adapter = new QuanerWalletRedPackRecordAdapter(this, dataList);
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and dataList.size()+1 are ignored, so one row comes before the data
                // and one after it. A data row at position p maps to dataList.get(p - 1). With 10
                // records, positions 1 to 10 open records 0 to 9, while 0 and 11 do nothing.
                if (position == 0) {
                    return;
                }

                if (dataList != null && position == dataList.size() + 1) {
                    return;
                }

                Intent intent = new Intent(QuanerWalletRedPackRecordActivity.this, QuanerWalletDetailActivity.class);
                intent.putExtra("key_QuanerWalletDetailActivity_id", dataList.get(position - 1).getId());
                startActivity(intent);
            }
        });
    }

    private void getData() {
        if (CommonUtils.isEmpty(quanerId)) {
            return;
        } else {
            FriendGroupIdInfoBean bean = new FriendGroupIdInfoBean();
            bean.setFriendGroupId(quanerId);

            // The totals request goes out first, and the page-1 list request follows immediately.
            // Their replies may arrive in either order.
            pushEvent(EventCode.HTTP_GETGROUPREDPACKSTATICS, CommonUtils.getParams(bean, ActionType.GETGROUPREDPACKSTATICS));
            refreshData();
        }
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);

        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_GETGROUPREDPACK) {
                // The refresh spinner is stopped before the reply is parsed, so it also stops when
                // info is null.
                swipeRefreshLayout.setRefreshing(false);

                GetGroupRedPackResponseParam paramBean = (GetGroupRedPackResponseParam) event.getReturnParamAtIndex(0);

                if (paramBean != null && paramBean.getInfo() != null) {
                    // The invoker repeats the tag given to getParams. "refresh" replaces the rows
                    // and clears isRefreshing. "load" appends the rows and clears isLoading.
                    if ("refresh".equals(paramBean.getInvoker())) {
                        isRefreshing = false;
                        adapter.updateData(paramBean.getInfo());
                    } else if ("load".equals(paramBean.getInvoker())) {
                        isLoading = false;
                        adapter.addAll(paramBean.getInfo());
                    }

                    tvWalletCount.setText(paramBean.getTotal());

                    // The header image comes from the first record of the page just received, so
                    // loading a later page can also change it.
                    if (paramBean.getInfo().size() > 0 && !CommonUtils.isEmpty(paramBean.getInfo().get(0).getLogoUrl())) {
                        ImageLoaderUtil.display(CommonUtils.dealUrl(paramBean.getInfo().get(0).getLogoUrl()), ivHead);
                    }

                    // Example, if pageSize is 10: a refresh returning 10 rows moves quanerPage
                    // from 1 to 2 and hides the footer. A later load returning 4 rows sets isOver
                    // and shows the no-more text.
                    if (paramBean.getInfo().size() < pageSize) {
                        isOver = true;
                        listViewFooterView.setVisibility(View.VISIBLE);
                        noMoreText.setVisibility(View.VISIBLE);
                        loadingText.setVisibility(View.GONE);
                    } else {
                        quanerPage++;
                        listViewFooterView.setVisibility(View.GONE);
                    }
                }

                // The empty state is judged on dataList after the update, so it is also applied
                // when the reply had no info.
                if (dataList.size() <= 0) {
                    setNoData(true);
                } else {
                    setNoData(false);
                }
            }

            if (event.getEventCode() == EventCode.HTTP_GETGROUPREDPACKSTATICS) {
                GetGroupRedPackStaticsResponseParam paramBean = (GetGroupRedPackStaticsResponseParam) event.getReturnParamAtIndex(0);

                if (paramBean != null && paramBean.getInfo() != null && paramBean.getInfo().size() > 0) {
                    if (paramBean.getInfo() != null && !CommonUtils.isEmpty(paramBean.getInfo().get(0).getAllMoney())) {
                        // allMoney arrives as a string. It is parsed and divided by 100, so
                        // "12345" becomes 123.45, which is then formatted by getFromXiaoShu with 3
                        // as its second argument.
                        float count = Float.valueOf(paramBean.getInfo().get(0).getAllMoney()) / 100;
                        tvMoneyCount.setText(CommonUtils.getFromXiaoShu(count + "", 3));
                    }
                }
            }
        } else {
            // A failure of either request only shows a toast.
            CommonUtils.showToast(event.getFailMessage());
        }
    }

    @Override
    protected void loadData() {
        if (CommonUtils.isEmpty(quanerId)) {
            return;
        } else {
            FriendGroupIdInfoBean bean = new FriendGroupIdInfoBean();
            bean.setFriendGroupId(quanerId);
            // This uses the current quanerPage, which onEventRunEnd advances after each full page.
            // The "load" tag makes the reply append its rows.
            pushEventNoProgress(EventCode.HTTP_GETGROUPREDPACK, CommonUtils.getParams(bean, ActionType.GETGROUPREDPACK, "load", quanerPage, 10));
        }
    }

    @Override
    protected void refreshData() {
        if (CommonUtils.isEmpty(quanerId)) {
            return;
        } else {
            FriendGroupIdInfoBean bean = new FriendGroupIdInfoBean();
            bean.setFriendGroupId(quanerId);
            // Resetting quanerPage to 1 restarts paging, and the "refresh" tag makes the reply
            // replace the rows.
            quanerPage = 1;
            pushEventNoProgress(EventCode.HTTP_GETGROUPREDPACK, CommonUtils.getParams(bean, ActionType.GETGROUPREDPACK, "refresh", quanerPage, 10));
        }
    }
}
