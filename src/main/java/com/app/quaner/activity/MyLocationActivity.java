/*
 * Shows the user's walking trace: today's mileage, a diligence count with a ten-step bar, and
 * total mileage for all years or for one chosen year. refreshData sends the today request and the
 * total request, and onEventRunEnd routes each finished event by its code to setDayData or
 * setAllData, which write the views. The year field is the only state shared between the year
 * picker and refreshData, and null means all years. Tapping quanbao sends an exchange request, and
 * when it succeeds refreshData runs again so both figures reload.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.EmptyInfoBean;
import com.app.quaner.net.request.GetUserTotalTraceBean;
import com.app.quaner.net.response.GetUserTodayTraceResponseParams;
import com.app.quaner.net.response.GetUserTotalTraceResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyLocationActivity extends  BaseActivity{

    @ViewInject(R.id.quanbao)
    private View quanbao;

    @ViewInject(R.id.day_progress)
    private ProgressBar day_progress;

    @ViewInject(R.id.day_mileage)
    private TextView day_mileage;

    @ViewInject(R.id.day_diligent)
    private TextView day_diligent;

    @ViewInject(R.id.all_mileage)
    private TextView all_mileage;

    /**
     * setDayData sets this view's LinearLayout weight to the capped diligence count and text_p_2's
     * weight to ten minus that count, so the two views split their row in the same proportion as
     * day_progress.
     */
    @ViewInject(R.id.text_p_1)
    private View text_p_1;

    @ViewInject(R.id.dynamic)
    private View dynamic;

    @ViewInject(R.id.text_p_2)
    private View text_p_2;

    @ViewInject(R.id.all_select_year)
    private TextView all_select_year;
    /**
     * Year sent with the total request. It is null at start and again after 全部 (index 0) is
     * picked, so the bean's year is then null.
     */
    private String year;

    private OptionsPickerView<String> pikerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // refreshData runs before initPikerView while year is still null, so the first total
        // request covers all years.
        initView();
        refreshData();
        initPikerView();
    }

    private void initView() {
        addBack(R.id.rl_back);
        setTitle("我的足迹");
        // The right-hand 排行 text opens TraceRanksActivity with no extras.
        setRightTextClickListener("排行", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyLocationActivity.this, TraceRanksActivity.class));
            }
        });
        quanbao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the exchange request with an empty bean; the reply comes back through
                // onEventRunEnd under HTTP_EXCHANGETRACE.
                pushEventNoProgress(EventCode.HTTP_EXCHANGETRACE, CommonUtils.getParams(new EmptyInfoBean(), ActionType.EXCHANGETRACE));
            }
        });

        all_select_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pikerView.show();
            }
        });
    }

    private void initPikerView() {
        // The options are 全部, then the current calendar year and the four before it. For year Y
        // that gives 全部, Y, Y-1, Y-2, Y-3, Y-4, and the picked index maps straight into this list.
        List<String> list = new ArrayList<>();
        int now = Calendar.getInstance().get(Calendar.YEAR);
        list.add("全部");
        list.add(now+"");
        list.add(now-1+"");
        list.add(now-2+"");
        list.add(now-3+"");
        list.add(now-4+"");
        pikerView  = new OptionsPickerBuilder(MyLocationActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Index 0 clears the filter; any other index takes that year's string, so index 2
                // gives Y-1. The label is updated after refreshData has queued the new requests.
                if(options1==0){
                    year = null;
                }else {
                    year = list.get(options1);
                }
                refreshData();
                if(year==null){
                    all_select_year.setText("年份选择 ");
                }else {
                    all_select_year.setText(year+"年 ");
                }
            }
        }).setSelectOptions(0).setOutSideCancelable(false).build();
        pikerView.setPicker(list);
    }

    private void setDayData(GetUserTodayTraceResponseParams todayTraceResponseParams) {
        Log.e("MyLocationActivity", "setDayData");
        // A null response or an empty info list resets the section to 0.00 mileage, 0 diligence
        // and an empty bar, with weights 0 and 10 so that text_p_2 fills the row.
        if(todayTraceResponseParams==null||todayTraceResponseParams.getInfo().size()<=0){
            day_mileage.setText("0.00");
            day_diligent.setText("0");
            day_progress.setProgress(0);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) text_p_1.getLayoutParams();
            linearParams.weight = 0;
            text_p_1.setLayoutParams(linearParams);
            LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) text_p_2.getLayoutParams();
            linearParams1.weight = 10;
            text_p_2.setLayoutParams(linearParams1);
        }else {
            // Only the first info entry is read. The pattern ##0.00 keeps two decimals and at
            // least one integer digit, so 3.456 shows as 3.46 and 0.5 as 0.50.
            DecimalFormat decimalFormat = new DecimalFormat("##0.00");
            float mileage =   todayTraceResponseParams.getInfo().get(0).getData().getMileage();
            int diligent =   todayTraceResponseParams.getInfo().get(0).getData().getDiligent();
            day_mileage.setText(decimalFormat.format(mileage));
            day_diligent.setText(diligent+"");
            // The text shows the raw count, but the bar and the weights use a value capped at 10.
            // A count of 4 gives weights 4 and 6; a count of 13 shows 13 with a full bar and
            // weights 10 and 0.
            if( todayTraceResponseParams.getInfo().get(0).getData().getDiligent()>10){
                diligent=10;
            }
            day_progress.setProgress(diligent);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) text_p_1.getLayoutParams();
            linearParams.weight = diligent;
            text_p_1.setLayoutParams(linearParams);
            LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) text_p_2.getLayoutParams();
            linearParams1.weight = 10-diligent;
            text_p_2.setLayoutParams(linearParams1);
        }

    }

    private void setAllData(GetUserTotalTraceResponseParams userTotalTraceResponseParams) {
        // A null response or no entries shows 0.00. Otherwise the first entry's mileage is shown
        // with two decimals.
        if(userTotalTraceResponseParams==null||userTotalTraceResponseParams.getInfo().size()<=0){
            all_mileage.setText("0.00");
        }else {
            DecimalFormat decimalFormat = new DecimalFormat("##0.00");
            float all =   userTotalTraceResponseParams.getInfo().get(0).getData().getMileage();
            all_mileage.setText(decimalFormat.format(all));
        }
    }

    /**
     * Each of the two responses updates only its own views, so neither depends on the other
     * arriving first.
     */
    public void refreshData(){
        pushEventNoProgress(EventCode.HTTP_GETUSERTODAYTRACE, CommonUtils.getParams(new EmptyInfoBean(), ActionType.GETUSERTODAYTRACE));
        GetUserTotalTraceBean bean =new GetUserTotalTraceBean();
        bean.setYear(year);
        pushEventNoProgress(EventCode.HTTP_GETUSERTOTALTRACE, CommonUtils.getParams(bean, ActionType.GETUSERTOTALTRACE));
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        // Events that succeed are routed by code. A successful exchange reloads both trace figures
        // and then shows the 兑换成功 toast.
        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_GETUSERTODAYTRACE) {
                GetUserTodayTraceResponseParams todayTraceResponseParams = (GetUserTodayTraceResponseParams) event.getReturnParamAtIndex(0);
                setDayData(todayTraceResponseParams);
            }else if (event.getEventCode() == EventCode.HTTP_GETUSERTOTALTRACE) {
                GetUserTotalTraceResponseParams userTotalTraceResponseParams = (GetUserTotalTraceResponseParams) event.getReturnParamAtIndex(0);
                setAllData(userTotalTraceResponseParams);
            }else if (event.getEventCode() == EventCode.HTTP_EXCHANGETRACE) {
                refreshData();
                CommonUtils.showToast("兑换成功");
            }

        }else {
            // On failure the matching section falls back to its zero display through the null path
            // of setDayData or setAllData. A failed exchange is only logged.
            Log.e("MyLocationActivity", "33333");
            if (event.getEventCode() == EventCode.HTTP_GETUSERTODAYTRACE) {
                setDayData(null);
            }else if (event.getEventCode() == EventCode.HTTP_GETUSERTOTALTRACE) {
                setAllData(null);
            }
        }
    }

}
