package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.GetMeetLateResponseParam;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Requests meet lateness data and returns it as a GetMeetLateResponseParam. onEventRun posts the
 * event's first parameter alone, then unwraps the JSON array reply and parses its first element.
 * It saves the first info item through saveToken and finally asks checkParams whether the reply's
 * code counts as success.
 */
public class GetMeetLateHttpRunner extends HttpRunner {

    @Override
    public void onEventRun(Event event) throws Exception {
        RequestParams params = (RequestParams) event.getParamAtIndex(0);
        ArrayList<RequestParams> requestParamsList = new ArrayList<>();
        requestParamsList.add(params);
        String result = ApacheHttpUtils.doServicePost(requestParamsList, true);
        Log.i("net", result);
        // An empty reply fails the event at once, before any JSON parsing is tried.
        if (CommonUtils.isEmpty(result)){
            event.setSuccess(false);
            return;
        }
        JSONArray object = new JSONArray(result);
        GetMeetLateResponseParam responseParam = gson.fromJson(object.getString(0), GetMeetLateResponseParam.class);
        if (responseParam == null) {
            event.setSuccess(false);
            return;
        }
        // Example: an info list of two entries passes only the first to saveToken. With zero
        // entries, or a null list, saveToken is not called.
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
