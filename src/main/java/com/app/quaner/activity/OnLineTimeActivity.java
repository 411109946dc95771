/*
 * Shows the user's online time for today and in total. initView requests user info without a
 * progress dialog, and a successful reply stores the first info entry and fills both labels
 * through setViewValue.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.EmptyInfoBean;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.net.response.LoginRegisterResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class OnLineTimeActivity extends BaseActivity {

    @ViewInject(R.id.count_line_time)
    private TextView count_line_time;
    @ViewInject(R.id.day_line_time)
    private TextView day_line_time;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void setViewValue() {
        Log.e("time1", "time:" + userInfo.getTodayOnline());
        Log.e("time1", "time:" + userInfo.getOnline());
        day_line_time.setText(userInfo.getTodayOnline());
        // Both values are strings parsed as integers and added, e.g. today "30" and online "120"
        // show a total of 150; a value that is not a whole number throws NumberFormatException.
        Integer today = Integer.valueOf(userInfo.getTodayOnline()) + Integer.valueOf(userInfo.getOnline());
        count_line_time.setText(today + "");
    }

    private void initView() {
        addBack(R.id.rl_back);
        setTitle("在线时间");
        setStatusBarTintResource(R.color.white);
        pushEventNoProgress(EventCode.HTTP_GETUSERINFO, CommonUtils.getParams(new EmptyInfoBean(), ActionType.GETUSERINFO));
    }

    /**
     * Null until the user-info reply arrives; setViewValue is called only after it is set.
     */
    private LoginOrRegisterResponseInfoBean userInfo;

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_GETUSERINFO) {
                LoginRegisterResponseParams params = (LoginRegisterResponseParams) event.getReturnParamAtIndex(0);
                // Only the first entry of the info list is used.
                if (params != null && params.getInfo() != null && params.getInfo().get(0) != null){
                    userInfo = params.getInfo().get(0);
                    setViewValue();
                }
            }
        }else {
            // A failure of any event shows its failure message, and the labels keep their layout
            // values.
            CommonUtils.showToast(event.getFailMessage());
        }
    }
}
