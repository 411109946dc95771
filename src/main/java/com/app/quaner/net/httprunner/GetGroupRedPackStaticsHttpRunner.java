/*
 * Loads group red pack statistics. onEventRun sends one request and keeps only the first element
 * of the JSON array reply. It maps that element to a GetGroupRedPackStaticsResponseParam and
 * reports success only when the object is non-null and checkParams accepts its code and message.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.GetGroupRedPackStaticsResponseParam;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetGroupRedPackStaticsHttpRunner extends HttpRunner {

    @Override
    public void onEventRun(Event event) throws Exception {
        RequestParams params = (RequestParams) event.getParamAtIndex(0);
        ArrayList<RequestParams> requestParamsList = new ArrayList<>();
        requestParamsList.add(params);
        String result = ApacheHttpUtils.doServicePost(requestParamsList, true);
        Log.i("net", result);
        if (CommonUtils.isEmpty(result)){
            event.setSuccess(false);
            return;
        }
        // Example: for a reply of [{"code":..},"x"], only the first element is used. getString(0)
        // returns element 0 as text, whether it is a nested object or a plain string.
        JSONArray object = new JSONArray(result);
        GetGroupRedPackStaticsResponseParam responseParam = gson.fromJson(object.getString(0), GetGroupRedPackStaticsResponseParam.class);
        if (responseParam == null) {
            event.setSuccess(false);
            return;
        }
        if (responseParam.getInfo()!=null&&responseParam.getInfo().size()>0){
            saveToken(responseParam.getInfo().get(0));
        }
        boolean check = checkParams(event, responseParam.getCode(), responseParam.getMessage());
        if (check) {
            event.setSuccess(true);
            event.addReturnParam(responseParam);
        } else {
            event.setSuccess(false);
        }

    }
}
