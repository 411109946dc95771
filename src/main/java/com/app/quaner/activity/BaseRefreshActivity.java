/*
 * Base for list screens with pull-to-refresh and load-more when the list is scrolled to its end.
 * Subclasses supply loadData and refreshData. refresh and load set isRefreshing and isLoading and
 * refuse to run while either is set, but nothing here clears those flags, so subclasses must reset
 * them when their request ends. setNoData toggles an empty-state header, which is measured once
 * and collapsed with negative padding.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.utils.CommonUtils;

/**
 * 带下拉刷新和上拉加载的列表基类
 *
 */
public abstract class BaseRefreshActivity extends BaseActivity {

    protected SwipeRefreshLayout swipeRefreshLayout;// 刷新控件
    protected ListView mListView;
    protected View listViewFooterView;// 页脚（显示正在加载）
    protected TextView noMoreText, loadingText;//没有更多数据,载入文字

    protected View emptyViewView;//空视图
    protected int headHeight;//空视图的高度

    protected int pageSize = 10;// 每页数量
    /**
     * refresh resets page to 0; quanerPage is not changed here.
     */
    protected int page = 0;// 当前页
    protected int quanerPage = 1;//quaner新加的page

    protected boolean isLoading = false;// 是否正在加载
    protected boolean isOver = false;// 是否加载完全部
    protected boolean isRefreshing = false;// 是否正在刷新
    protected boolean isFirst = true;//是否是第一次


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRefreshView();
    }

    /**
     * 初始化控件
     */
    private void initRefreshView() {
        // The layout holding srl_poi and lv_poi must already be set when super.onCreate runs this
        // code, or these lookups return null.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_poi);
        mListView = (ListView) findViewById(R.id.lv_poi);

        swipeRefreshLayout.setColorSchemeResources(R.color.color_main,
                R.color.color_main, R.color.color_main, R.color.color_main);

        /**
         * 页脚（没有更多 / 正在加载）
         */
        listViewFooterView = LayoutInflater.from(this).inflate(R.layout.mode_more, null);
        noMoreText = (TextView) listViewFooterView.findViewById(R.id.no_more);
        loadingText = (TextView) listViewFooterView.findViewById(R.id.load_more);

        /**
         * 空视图（请检查网络等）
         */
        emptyViewView = LayoutInflater.from(this).inflate(R.layout.mode_empty, null);
        mListView.addHeaderView(emptyViewView);
        mListView.addFooterView(listViewFooterView);//这两个一定要在setAdapter之前添加
        emptyViewView.setVisibility(View.GONE);
        listViewFooterView.setVisibility(View.GONE);


        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当停止状态时，检查当前是显示是否到底部，是则开始加载
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    int lastPosition = mListView.getLastVisiblePosition();
                    // getCount includes the header and footer, so with 10 rows it is 12. The check
                    // then fires when position 11, the footer, is the last visible.
                    int dataNum = mListView.getCount() - 1;
                    if (lastPosition == dataNum) {//显示到了最后一项
                        load();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
        /**
         * 下拉刷新
         */
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    /**
     * 上拉加载更多时，显示“正在加载”
     */
    protected void load() {
        // Skipped while a refresh or load is running, or once isOver marks that the last page was
        // reached.
        if (isRefreshing || isLoading || isOver) {
            return;
        }

        isLoading = true;
        listViewFooterView.setVisibility(View.VISIBLE);

        loadingText.setVisibility(View.VISIBLE);
        noMoreText.setVisibility(View.GONE);
        isOver = false;

        loadData();
    }

    /**
     * 数据加载
     */
    protected abstract void loadData();

    /**
     * 下拉刷新数据
     */
    protected void refresh() {

        if (isLoading || isRefreshing) {
            return;
        }

        // Hides the loading footer, and page goes back to 0 before refreshData so the subclass
        // refetches from the first page.
        listViewFooterView.setVisibility(View.GONE);

        isRefreshing = true;
        isOver = false;
        page = 0;
        refreshData();
    }

    protected abstract void refreshData();

    /**
     * 设置有无数据
     *
     * @param b true表示没有数据
     */
    protected void setNoData(boolean b) {

        // Measures the empty header only on the first call, to get the height later used to
        // collapse it.
        if (isFirst) {
            CommonUtils.measureView(emptyViewView);
            headHeight = emptyViewView.getMeasuredHeight();
            isFirst = false;
        }

        showEmpty(b);
    }

    private void showEmpty(boolean b) {
        if (b) {
            emptyViewView.setVisibility(View.VISIBLE);
            emptyViewView.setPadding(0, 0, 0 , 0);
            // The footer is hidden as well, so no loading text shows under the empty message.
            listViewFooterView.setVisibility(View.GONE);
            emptyViewView.setClickable(false);
        } else {
            emptyViewView.setVisibility(View.GONE);
            // A negative top padding equal to the measured height pulls the hidden header out of
            // view; for example, a 120px header gets padding -120. headHeight stays 0 until
            // setNoData has run once.
            emptyViewView.setPadding(0, -headHeight, 0 , 0);
            emptyViewView.setClickable(false);
        }
    }

}
