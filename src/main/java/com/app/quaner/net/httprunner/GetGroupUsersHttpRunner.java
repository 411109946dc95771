/*
 * Retrieves a group's users and places the GetGroupUsersResponseParams on the event. Failure is
 * signalled with setSuccess(false) on an empty body, a null parse or a rejected code. Malformed
 * JSON instead escapes as an exception from onEventRun.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.GetGroupUsersResponseParams;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetGroupUsersHttpRunner extends HttpRunner {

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
        JSONArray object = new JSONArray(result);
        GetGroupUsersResponseParams responseParam = gson.fromJson(object.getString(0), GetGroupUsersResponseParams.class);
        // Gson returns null when the text is the JSON literal null. This guard keeps the getters
        // below from being called on null.
        if (responseParam == null) {
            event.setSuccess(false);
            return;
        }
        // The first info entry is saved before the code is checked, and only when the list is
        // non-null and non-empty.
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
