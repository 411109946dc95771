/*
 * Fetches a group code. One RequestParams taken from the event is posted, and element 0 of the
 * JSON array reply is parsed into GetGroupCodeResponseParams with the inherited gson. The first
 * info entry goes to saveToken, and checkParams settles success.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.GetGroupCodeResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetGroupCodeHttpRunner extends HttpRunner {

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
        // gson1.toJson on a String yields a quoted, escaped JSON string literal. The error-level
        // "http" log therefore shows the whole raw reply in that form, apart from the "net" log
        // above.
        Gson gson1 = new Gson();
        Log.e("http", gson1.toJson(result));
        GetGroupCodeResponseParams responseParams = gson.fromJson(object.getString(0), GetGroupCodeResponseParams.class);
        if (responseParams == null) {
            event.setSuccess(false);
            return;
        }
        if (responseParams.getInfo()!=null&&responseParams.getInfo().size()>0){
            saveToken(responseParams.getInfo().get(0));
        }
        boolean check = checkParams(event, responseParams.getCode(), responseParams.getMessage());
        // Only an accepted code attaches the response; a rejected one leaves the event failed with
        // nothing added.
        if (check) {
            event.setSuccess(true);
            event.addReturnParam(responseParams);
        } else {
            event.setSuccess(false);
        }

    }
}
