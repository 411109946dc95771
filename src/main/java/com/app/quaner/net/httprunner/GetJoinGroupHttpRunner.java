/*
 * Sends a join-group request and reports the parsed GetJoinGroupResponseParams through the event.
 * The single RequestParams from parameter 0 is posted, and element 0 of the JSON array reply is
 * mapped with Gson. The first info entry is saved through saveToken, and checkParams gives the
 * final verdict.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.GetJoinGroupResponseParams;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetJoinGroupHttpRunner extends HttpRunner {

    @Override
    public void onEventRun(Event event) throws Exception {
        // The caller must supply a RequestParams as parameter 0, or this cast throws.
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
        GetJoinGroupResponseParams responseParam = gson.fromJson(object.getString(0), GetJoinGroupResponseParams.class);
        if (responseParam == null) {
            event.setSuccess(false);
            return;
        }
        // saveToken comes before checkParams, so a reply that fails the check still has its first
        // info entry saved.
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
