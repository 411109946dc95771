/*
 * Posts one RequestParams, parses the first element of the JSON array reply into
 * EmptyResponseParams and lets checkParams decide success from its code and message. A passing
 * check attaches the parsed response, while a failed check or a null parse marks the event failed.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.EmptyResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 提取福利金
 */
public class WithdrawWelfareHttpRunner extends HttpRunner {
    /**
     * This class parses with its own Gson instance, which hides the inherited gson field.
     */
    private Gson gson = new Gson();

    @Override
    public void onEventRun(Event event) throws Exception {
        RequestParams params = (RequestParams) event.getParamAtIndex(0);
        ArrayList<RequestParams> paramsList = new ArrayList<>();
        paramsList.add(params);
        String result = ApacheHttpUtils.doServicePost(paramsList, true);
        Log.i("net", result);
        // An empty reply fails the event without parsing.
        if (CommonUtils.isEmpty(result)) {
            event.setSuccess(false);
            return;
        }
        JSONArray jsonArray = new JSONArray(result);

        //解析jsonArray
        EmptyResponseParams responseParams = gson.fromJson(jsonArray.getString(0), EmptyResponseParams.class);
        if (responseParams == null) {
            event.setSuccess(false);
            return;
        }
        if (checkParams(event, responseParams.getCode(), responseParams.getMessage())) {
            event.setSuccess(true);
            event.addReturnParam(responseParams);
        } else {
            event.setSuccess(false);
        }
    }
}
