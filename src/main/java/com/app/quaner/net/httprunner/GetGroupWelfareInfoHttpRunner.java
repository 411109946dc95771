/*
 * Requests group welfare info and returns a GetGroupWelfareInfoParams through the event when
 * checkParams accepts its code and message. It parses with its own Gson field and makes no
 * saveToken call.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.GetGroupWelfareInfoParams;
import com.app.quaner.utils.CommonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetGroupWelfareInfoHttpRunner extends HttpRunner {
    /**
     * This is its own Gson instance; inside this class it hides the one inherited from HttpRunner.
     */
    private Gson gson = new Gson();

    @Override
    public void onEventRun(Event event) throws Exception {
        RequestParams params = (RequestParams) event.getParamAtIndex(0);
        ArrayList<RequestParams> requestParamsList = new ArrayList<>();
        requestParamsList.add(params);
        String result = ApacheHttpUtils.doServicePost(requestParamsList, true);
        Log.i("net", result);
        // An empty body is a plain failure with no return parameter, not an exception.
        if (CommonUtils.isEmpty(result)) {
            event.setSuccess(false);
            return;
        }
        JSONArray object = new JSONArray(result);
        GetGroupWelfareInfoParams responseParams = gson.fromJson(object.getString(0), GetGroupWelfareInfoParams.class);
        if (responseParams == null) {
            event.setSuccess(false);
            return;
        }
        // With no token step, the reply's code and message alone decide success.
        boolean check = checkParams(event, responseParams.getCode(), responseParams.getMessage());
        if (check) {
            event.setSuccess(true);
            event.addReturnParam(responseParams);
        } else {
            event.setSuccess(false);
        }

    }
}
