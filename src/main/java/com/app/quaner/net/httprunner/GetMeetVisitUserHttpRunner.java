/*
 * Loads meet visitor users as MeetVisitUserResponseParams. One RequestParams taken from the event
 * is posted, and the first element of the JSON array reply is parsed with the inherited gson. The
 * first info entry goes to saveToken, and checkParams settles success and whether the result is
 * attached.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.MeetVisitUserResponseParams;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetMeetVisitUserHttpRunner extends HttpRunner {

    @Override
    public void onEventRun(Event event) throws Exception {
        // This cast needs a RequestParams at index 0 of the event's parameters.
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
        MeetVisitUserResponseParams responseParams = gson.fromJson(object.getString(0), MeetVisitUserResponseParams.class);
        if (responseParams == null) {
            event.setSuccess(false);
            return;
        }
        // The token step runs before checkParams, so it does not depend on whether the code
        // passes.
        if (responseParams.getInfo()!=null&&responseParams.getInfo().size()>0){
            saveToken(responseParams.getInfo().get(0));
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
