/*
 * Fetches meet-user locus data as a GetJoinMeetUserLocusResponseParam. One request built from the
 * event's first parameter is posted, and the first element of the JSON array reply is parsed. Its
 * first info item is handed to saveToken, and checkParams sets success and attaches the result.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.GetJoinMeetUserLocusResponseParam;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetJoinMeetUserLocusHttpRunner extends HttpRunner {

    @Override
    public void onEventRun(Event event) throws Exception {
        RequestParams params = (RequestParams) event.getParamAtIndex(0);
        ArrayList<RequestParams> requestParamsList = new ArrayList<>();
        requestParamsList.add(params);
        String result = ApacheHttpUtils.doServicePost(requestParamsList, true);
        // The full raw body is logged under "net" before any check, so every reply shows up in the
        // log, including ones that later fail.
        Log.i("net", result);
        if (CommonUtils.isEmpty(result)){
            event.setSuccess(false);
            return;
        }
        // A non-array body, or an array with no element 0, throws a JSONException here. No
        // setSuccess call is made in that case.
        JSONArray object = new JSONArray(result);
        GetJoinMeetUserLocusResponseParam responseParam = gson.fromJson(object.getString(0), GetJoinMeetUserLocusResponseParam.class);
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
