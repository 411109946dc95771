/*
 * Gets group wallet info. The event's first parameter is posted alone, and element 0 of the array
 * reply becomes a GroupWalletInfoResponseParams through this class's own Gson. Its first info item
 * is passed to saveToken, and checkParams decides whether the result is returned.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.GroupWalletInfoResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetGroupWalletInfoHttpRunner extends HttpRunner {
    /**
     * Inside this class, this field hides the gson inherited from HttpRunner, so parsing here uses
     * a separate Gson instance.
     */
    private Gson gson = new Gson();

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
        GroupWalletInfoResponseParams responseParams = gson.fromJson(object.getString(0), GroupWalletInfoResponseParams.class);
        if (responseParams == null) {
            event.setSuccess(false);
            return;
        }
        // The null test comes first so size() is never called on null. The size test keeps get(0)
        // off an empty list.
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
