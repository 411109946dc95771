/*
 * Sends one request and sets the event's outcome from the reply. An empty reply, a null decode or
 * a rejected code gives failure, and an accepted EmptyResponseParams is added as the event's
 * return parameter.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.EmptyResponseParams;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class UpdateBgHttpRunner extends HttpRunner {

    @Override
    public void onEventRun(Event event) throws Exception {
        // The event must carry a RequestParams at index 0; nothing else from the event is sent.
        RequestParams params = (RequestParams) event.getParamAtIndex(0);

        final ArrayList<RequestParams> paramList = new ArrayList<>();
        paramList.add(params);

        final String data = ApacheHttpUtils.doServicePost(paramList, true);
        Log.i("net", data);
        if (CommonUtils.isEmpty(data)) {
            event.setSuccess(false);
            return;
        }

        final JSONArray array = new JSONArray(data);

        final EmptyResponseParams responseBean = gson.fromJson(array.getString(0), EmptyResponseParams.class);
        if (responseBean == null) {
            event.setSuccess(false);
            return;
        }

        // Once a bean exists, success is decided by checkParams alone.
        if (checkParams(event, responseBean.getCode(), responseBean.getMessage())) {
            event.setSuccess(true);
            event.addReturnParam(responseBean);
        }else{
            event.setSuccess(false);
        }
    }
}
