/*
 * Shows the welfare-fund leaderboard with pull-to-refresh. refreshData requests the ranks, and
 * onEventRunEnd splits the reply: the first info entry goes to the adapter with its today list
 * emptied. Meanwhile the today rows are tagged with the logged-in account and written to the local
 * database. getLocalTodayData then reads that account's today rows back and gives them to the
 * adapter, so the today section shown comes from the database.
 */
package com.app.quaner.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.adapter.WelfareRanksAdapter;
import com.app.quaner.im.dao.MyDatabaseOperator;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.EmptyInfoBean;
import com.app.quaner.net.response.ListWelfareRanksResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.PreManager;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class WelfareRanksActivity extends BaseActivity {

    @ViewInject(R.id.ranks)
    private ListView ranks;
    @ViewInject(R.id.srl_rankslist)
    private SwipeRefreshLayout srl_rankslist;
    private WelfareRanksAdapter adapter;
    private String account;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place when the base class's onCreate
        // runs.
        navigationBarTransparent = true;
        super.onCreate(savedInstanceState);
        initView();
        // Read after initView but before the first request, so each stored row gets this account.
        account = PreManager.getString(getApplicationContext(), "KEY_ACCOUNT");
        refreshData();
    }

    private void initView() {
        addBack(R.id.rl_back);
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setImageResource(R.drawable.icon_back_white);
        setTitle("福利金群主排行榜");
        findViewById(R.id.header_bg).setBackgroundColor(Color.TRANSPARENT);
        setTitleSize(17);
        adapter = new WelfareRanksAdapter(this);
        ranks.setAdapter(adapter);
        //刷新
        srl_rankslist.setColorSchemeResources(R.color.color_main, R.color.color_main, R.color.color_main, R.color.color_main);
        srl_rankslist.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    public void refreshData() {
        pushEventNoProgress(EventCode.HTTP_LISTWELFARERANKS, CommonUtils.getParams(new EmptyInfoBean(), ActionType.LISTWELFARERANKS));
    }

    /**
     * Passes account to the query, and the result replaces the adapter's today data before the
     * list redraws.
     */
    private void getLocalTodayData() {
        MyDatabaseOperator myDatabaseOperator = new MyDatabaseOperator(this);
        List<ListWelfareRanksResponseParams.RanksBean> bean = myDatabaseOperator.queryTodayRankListByAccount(account);
        Log.e("---ranks1", new Gson().toJson(bean));
        adapter.setTodayData(bean);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.getEventCode() == EventCode.HTTP_LISTWELFARERANKS) {
            if (event.isSuccess()) {
                // The refresh spinner is stopped on success and on failure alike.
                srl_rankslist.setRefreshing(false);
                List<ListWelfareRanksResponseParams.RanksBean> lstodayData = null;
                ListWelfareRanksResponseParams response = (ListWelfareRanksResponseParams) event.getReturnParamAtIndex(0);
                // An empty info list changes nothing: the adapter keeps its previous data.
                if (response.getInfo().size() > 0) {
                    ListWelfareRanksResponseParams.ListWelfareRanksBean rankList = response.getInfo().get(0);
                    if ((response.getInfo().get(0)).getToday() != null) {
                        lstodayData = (response.getInfo().get(0)).getToday();
                    } else {
                        // A missing today list becomes empty, so the loop below simply writes
                        // nothing.
                        lstodayData = new ArrayList<>();
                    }
                    Log.e("---ranks", new Gson().toJson(rankList));
                    // Cleared before setData so the adapter's main data carries no today rows;
                    // those reach it only through getLocalTodayData.
                    rankList.setToday(new ArrayList<>());
                    adapter.setData(rankList);
                    adapter.notifyDataSetChanged();
                    MyDatabaseOperator myDatabaseOperator = new MyDatabaseOperator(this);
                    for (ListWelfareRanksResponseParams.RanksBean bean : lstodayData) {
                        // Each row is stamped with the current account before refreshTodayRank
                        // stores it.
                        bean.setAccount(account);
                        myDatabaseOperator.refreshTodayRank(bean);
                    }

                    // Runs after all rows are written, so the read-back includes this reply's
                    // today rows.
                    getLocalTodayData();
                }
            } else {
                srl_rankslist.setRefreshing(false);
                CommonUtils.showToast(event.getFailMessage());
            }
        }
    }

}
