/*
 * Posts one RequestParams and reads the first element of the JSON array reply as
 * EmptyResponseParams. checkParams decides success, but the parsed response is attached to the
 * event in both outcomes, so a caller can read its code and message even after a failure.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.EmptyResponseParams;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 转战VIP接口
 */
public class ZfVipHttpRunner extends HttpRunner {
    @Override
    public void onEventRun(Event event) throws Exception {
        RequestParams params = (RequestParams) event.getParamAtIndex(0);
        ArrayList<RequestParams> paramlist = new ArrayList<>();
        paramlist.add(params);
        String result = ApacheHttpUtils.doServicePost(paramlist, true);
        Log.i("net", result);
        if (CommonUtils.isEmpty(result)) {
            event.setSuccess(false);
            return;
        }
        JSONArray jsonArray = new JSONArray(result);
        EmptyResponseParams responseParams = gson.fromJson(jsonArray.getString(0), EmptyResponseParams.class);
        // A null parse fails the event with no return parameter.
        if (responseParams == null) {
            event.setSuccess(false);
            return;
        }
        // Both branches call addReturnParam, and only the success flag differs between them.
        if (checkParams(event, responseParams.getCode(), responseParams.getMessage())) {
            event.setSuccess(true);
            event.addReturnParam(responseParams);
        } else {
            event.setSuccess(false);
            event.addReturnParam(responseParams);
        }
    }
}
