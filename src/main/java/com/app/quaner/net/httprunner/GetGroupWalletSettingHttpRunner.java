/*
 * Fetches group wallet settings as a GroupWalletSettingResponseParam. The steps run in a fixed
 * order: post one request, reject an empty body, unwrap the JSON array and parse element 0. Then
 * the first info item goes to saveToken, and checkParams sets the outcome.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.GroupWalletSettingResponseParam;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetGroupWalletSettingHttpRunner extends HttpRunner {

    @Override
    public void onEventRun(Event event) throws Exception {
        RequestParams params = (RequestParams) event.getParamAtIndex(0);
        ArrayList<RequestParams> requestParamsList = new ArrayList<>();
        requestParamsList.add(params);
        // The request is sent as a list holding just this one RequestParams. The reply is expected
        // to be a JSON array, of which only index 0 is read.
        String result = ApacheHttpUtils.doServicePost(requestParamsList, true);
        Log.i("net", result);
        if (CommonUtils.isEmpty(result)){
            event.setSuccess(false);
            return;
        }
        JSONArray object = new JSONArray(result);
        GroupWalletSettingResponseParam responseParam = gson.fromJson(object.getString(0), GroupWalletSettingResponseParam.class);
        if (responseParam == null) {
            event.setSuccess(false);
            return;
        }
        if (responseParam.getInfo()!=null&&responseParam.getInfo().size()>0){
            saveToken(responseParam.getInfo().get(0));
        }
        boolean check = checkParams(event, responseParam.getCode(), responseParam.getMessage());
        // On success, the parsed response object itself becomes the event's return parameter.
        if (check) {
            event.setSuccess(true);
            event.addReturnParam(responseParam);
        } else {
            event.setSuccess(false);
        }

    }
}
