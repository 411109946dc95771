package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.GetMeetInUserResponseParams;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Gets the meet's in-user list as GetMeetInUserResponseParams. The request goes out as a
 * single-item list, and element 0 of the array reply is parsed with the inherited gson. The first
 * info entry is saved when present, and the event is marked successful only if checkParams passes.
 */
public class GetMeetInUserHttpRunner extends HttpRunner {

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
        // Only index 0 is read; any further elements of the reply array are ignored.
        GetMeetInUserResponseParams responseParams = gson.fromJson(object.getString(0), GetMeetInUserResponseParams.class);
        if (responseParams == null) {
            event.setSuccess(false);
            return;
        }
        if (responseParams.getInfo()!=null&&responseParams.getInfo().size()>0){
            saveToken(responseParams.getInfo().get(0));
        }
        boolean check = checkParams(event, responseParams.getCode(), responseParams.getMessage());
        // setSuccess(true) is set before addReturnParam, and the response is attached only in this
        // branch. A rejected code leaves the event without a result.
        if (check) {
            event.setSuccess(true);
            event.addReturnParam(responseParams);
        } else {
            event.setSuccess(false);
        }

    }
}
