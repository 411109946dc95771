/*
 * Requests a group red pack and hands the parsed GetGroupRedPackResponseParam back through the
 * event. The steps run in order: post, empty check, JSON array unwrap, Gson parse, saveToken on
 * the first info item when one exists, then checkParams.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.GetGroupRedPackResponseParam;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetGroupRedPackHttpRunner extends HttpRunner {

    @Override
    public void onEventRun(Event event) throws Exception {
        // Precondition: the caller put a RequestParams at parameter index 0. Anything else fails
        // this cast with a ClassCastException.
        RequestParams params = (RequestParams) event.getParamAtIndex(0);
        ArrayList<RequestParams> requestParamsList = new ArrayList<>();
        requestParamsList.add(params);
        String result = ApacheHttpUtils.doServicePost(requestParamsList, true);
        Log.i("net", result);
        if (CommonUtils.isEmpty(result)){
            event.setSuccess(false);
            return;
        }
        JSONArray object = new JSONArray(result);
        GetGroupRedPackResponseParam responseParam = gson.fromJson(object.getString(0), GetGroupRedPackResponseParam.class);
        if (responseParam == null) {
            event.setSuccess(false);
            return;
        }
        if (responseParam.getInfo()!=null&&responseParam.getInfo().size()>0){
            saveToken(responseParam.getInfo().get(0));
        }
        boolean check = checkParams(event, responseParam.getCode(), responseParam.getMessage());
        // Only a passing checkParams adds the response as a return parameter. On failure the event
        // carries no result object from this runner.
        if (check) {
            event.setSuccess(true);
            event.addReturnParam(responseParam);
        } else {
            event.setSuccess(false);
        }

    }
}
