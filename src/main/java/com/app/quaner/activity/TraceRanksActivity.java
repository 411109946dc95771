/*
 * Shows a ranking screen fed by three requests: today's trace, the total trace with an optional
 * year filter, and a trace rank. refreshData sends the first two. It runs again on each
 * swipe-to-refresh and on each year pick, while the rank request goes out once from onCreate.
 * Every response returns through onEventRunEnd, which hands the lists to the shared
 * TraceRanksAdapter and stops the refresh spinner. The year field is the only filter state: null
 * means the total request carries no year, and the header's right text mirrors it.
 */
package com.app.quaner.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.adapter.TraceRanksAdapter;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.EmptyInfoBean;
import com.app.quaner.net.request.GetTotalTraceInfoBean;
import com.app.quaner.net.response.GetTodayTraceResponseParams;
import com.app.quaner.net.response.GetTotalTraceResponseParams;
import com.app.quaner.net.response.GetTraceRankParam;
import com.app.quaner.utils.CommonUtils;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TraceRanksActivity extends BaseActivity {
    @ViewInject(R.id.ranks)
    private ListView ranks;
    @ViewInject(R.id.srl_rankslist)
    private SwipeRefreshLayout srl_rankslist;

    /**
     * Built once in initPikerView; tapping the header's right text shows it.
     */
    private OptionsPickerView<String> pikerView;

    /**
     * Holds the picked year as the picker's own text, or null for the first option; refreshData
     * and setRightTextVal both read it.
     */
    private String year;
    private TraceRanksAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Runs before initView, so year is still null and the first total request carries no year.
        // onEventRunEnd writes into adapter and srl_rankslist, and initView is what creates them.
        refreshData();
        initView();
        initTraceRanksData();
        initPikerView();
    }

    private void initTraceRanksData() {
        pushEventNoProgress(EventCode.HTTP_GETTRACERANK, CommonUtils.getParams(new EmptyInfoBean(),ActionType.GETTRACERANK));
    }

    /**
     * Builds six options: the first is the "all" entry, then the current year and the four years
     * before it. If the current year is Y, index 1 is Y and index 5 is Y minus 4.
     */
    private void initPikerView() {
        List<String> listData = new ArrayList<>();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        listData.add("全部");
        listData.add(year + "");
        listData.add((year - 1) + "");
        listData.add((year - 2) + "");
        listData.add((year - 3) + "");
        listData.add((year - 4) + "");
        pikerView = new OptionsPickerBuilder(TraceRanksActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Index 0 clears the filter. Any other index maps straight to its string in
                // listData, because the picker was given that same list in the same order.
                if (options1 == 0) {
                    TraceRanksActivity.this.year = null;
                } else {
                    TraceRanksActivity.this.year = listData.get(options1);
                }
                // Data is refreshed before the label is updated, so the new total request already
                // carries the chosen year.
                refreshData();
                setRightTextVal();

            }

        })
                .setSelectOptions(0)
                .setOutSideCancelable(false)
                .build();
        pikerView.setPicker(listData);
    }

    private void initView() {
        addBack(R.id.rl_back);

        findViewById(R.id.header_bg).setBackgroundColor(Color.TRANSPARENT);

        findViewById(R.id.righttext_arrow).setVisibility(View.VISIBLE);

        setTitle("勤奋奔波排行榜");
        setTitleSize(17);
        setStatusBarTintResource(R.color.white);

        // year is still null here, so the generic label shows until the user picks a year.
        setRightTextVal();

        setRightTextClickListener("年份", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pikerView.show();
            }
        });

        adapter = new TraceRanksAdapter(this);
        ranks.setAdapter(adapter);

        // The same colour is passed for all four spinner colour slots.
        srl_rankslist.setColorSchemeResources(R.color.color_main, R.color.color_main, R.color.color_main, R.color.color_main);
        srl_rankslist.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe re-sends only the today and total requests; the rank data is not fetched
                // again.
                refreshData();
            }
        });
    }

    /**
     * A null year shows the generic label. Otherwise the stored year string is shown with the year
     * suffix appended, for example Y becomes Y followed by that character.
     */
    private void setRightTextVal() {
        if (year == null) {
            setRightText("年份");
        } else {
            setRightText(year + "年");
        }
    }

    /**
     * These are two separate requests. onEventRunEnd handles each event code on its own, so their
     * responses can arrive in either order.
     */
    public void refreshData() {
        pushEventNoProgress(EventCode.HTTP_GETTODAYTRACE, CommonUtils.getParams(new EmptyInfoBean(),ActionType.GETTODAYTRACE));
        GetTotalTraceInfoBean bean = new GetTotalTraceInfoBean();
        bean.setYear(year);
        pushEventNoProgress(EventCode.HTTP_GETTOTALTRACE, CommonUtils.getParams(bean,ActionType.GETTOTALTRACE));
    }

    /**
     * Each success branch reads return param 0. The today and total branches take info element 0
     * only when the info list is there and not empty.
     */
    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.isSuccess()) {

            if (event.getEventCode() == EventCode.HTTP_GETTODAYTRACE) {
                GetTodayTraceResponseParams returnParamAtIndex = (GetTodayTraceResponseParams) event.getReturnParamAtIndex(0);
                if (returnParamAtIndex.getInfo() != null && !returnParamAtIndex.getInfo().isEmpty()) {
                    adapter.setTodayData(returnParamAtIndex.getInfo().get(0).getList());
                }
                // Both the today branch and the total branch stop the spinner, so it turns off
                // when the first of the two succeeds.
                srl_rankslist.setRefreshing(false);

            } else if (event.getEventCode() == EventCode.HTTP_GETTOTALTRACE) {
                GetTotalTraceResponseParams returnParamAtIndex = (GetTotalTraceResponseParams) event.getReturnParamAtIndex(0);
                if (returnParamAtIndex.getInfo() != null && !returnParamAtIndex.getInfo().isEmpty()) {
                    adapter.setTotalData(returnParamAtIndex.getInfo().get(0).getList());
                }
                srl_rankslist.setRefreshing(false);
            } else if (event.getEventCode() == EventCode.HTTP_GETTRACERANK) {
                GetTraceRankParam returnParamAtIndex = (GetTraceRankParam) event.getReturnParamAtIndex(0);
                // Only this branch calls notifyDataSetChanged here, and it leaves the refresh
                // spinner as it is.
                adapter.setRanksData(returnParamAtIndex);
                adapter.notifyDataSetChanged();
            }

        } else {
            // A failure of any of the three requests shows its message and stops the spinner.
            CommonUtils.showToast(event.getFailMessage());
            srl_rankslist.setRefreshing(false);
        }
    }
}
