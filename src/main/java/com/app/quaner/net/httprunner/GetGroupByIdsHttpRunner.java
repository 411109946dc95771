/*
 * Runs the get-group-by-ids call. The event's first parameter is posted as a one-element request
 * list, and element 0 of the JSON array reply becomes a GetGroupByIdsResponseParams. The event is
 * marked failed on an empty reply, a null parse or a code that checkParams rejects.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.GetGroupByIdsResponseParams;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetGroupByIdsHttpRunner extends HttpRunner {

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
        GetGroupByIdsResponseParams responseParams = gson.fromJson(object.getString(0), GetGroupByIdsResponseParams.class);
        if (responseParams == null) {
            event.setSuccess(false);
            return;
        }
        // saveToken receives the first info entry before checkParams runs, so it happens even when
        // the reply then fails the check. An absent or empty info list skips it.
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
