/*
 * Posts one group-by-id request and stores the reply on the event as a GetGroupInfoByIdParams.
 * onEventRun wraps the event's first parameter in a one-item list and sends it through
 * ApacheHttpUtils. It reads element 0 of the JSON array reply, and the base class's checkParams
 * decides success. Unlike most sibling runners, it never calls saveToken.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.GetGroupInfoByIdParams;
import com.app.quaner.utils.CommonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetGroupByIdHttpRunner extends HttpRunner {
    /**
     * Parsing uses this class's own Gson instance. Inside this class it hides the gson that the
     * other runners in this package reach through HttpRunner.
     */
    private Gson gson = new Gson();

    @Override
    public void onEventRun(Event event) throws Exception {
        RequestParams params = (RequestParams) event.getParamAtIndex(0);
        ArrayList<RequestParams> requestParamsList = new ArrayList<>();
        requestParamsList.add(params);
        String result = ApacheHttpUtils.doServicePost(requestParamsList, true);
        Log.i("net", result);
        if (CommonUtils.isEmpty(result)) {
            event.setSuccess(false);
            return;
        }
        // The reply must be JSON array text. A body such as "{}" makes the constructor throw a
        // JSONException, and "[]" makes getString(0) throw one; either escapes onEventRun
        // uncaught.
        JSONArray object = new JSONArray(result);
        GetGroupInfoByIdParams responseParams = gson.fromJson(object.getString(0), GetGroupInfoByIdParams.class);
        if (responseParams == null) {
            event.setSuccess(false);
            return;
        }
        if (responseParams.getInfo() != null) {
            responseParams.getInfo().size();
        }
        boolean check = checkParams(event, responseParams.getCode(), responseParams.getMessage());
        if (check) {
            event.setSuccess(true);
            event.addReturnParam(responseParams);
        } else {
            event.setSuccess(false);
        }

    }
}
