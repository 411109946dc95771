/*
 * Fetches meet user positions as GetMeetUserPosResponseParams. The event's first parameter is sent
 * in a one-item request list, and element 0 of the array reply is mapped with Gson. The first info
 * entry is saved, and checkParams decides whether the object becomes the event's return parameter.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.GetMeetUserPosResponseParams;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetMeetUserPosHttpRunner extends HttpRunner {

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
        // The body must start as a JSON array. Parsing errors are not caught here and leave
        // onEventRun as exceptions, without a setSuccess call.
        JSONArray object = new JSONArray(result);
        GetMeetUserPosResponseParams responseParams = gson.fromJson(object.getString(0), GetMeetUserPosResponseParams.class);
        if (responseParams == null) {
            event.setSuccess(false);
            return;
        }
        if (responseParams.getInfo()!=null&&responseParams.getInfo().size()>0){
            saveToken(responseParams.getInfo().get(0));
        }
        // checkParams receives the event together with the reply's code and message; its boolean
        // alone picks the branch below.
        boolean check = checkParams(event, responseParams.getCode(), responseParams.getMessage());
        if (check) {
            event.setSuccess(true);
            event.addReturnParam(responseParams);
        } else {
            event.setSuccess(false);
        }

    }
}
