/*
 * Posts the request found at index 0 of the event, parses the first element of the JSON-array
 * reply as EmptyResponseParams, and stores success or failure on the event. An empty reply, a null
 * parse or a rejection by checkParams fails the event; an accepted reply is attached as the return
 * value.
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

public class SetDisabledJoinGroupHttpRunner extends HttpRunner
{

    @Override
    public void onEventRun(Event event) throws Exception
    {
        // Index 0 must be a RequestParams or the cast throws.
        RequestParams postParam = (RequestParams) event.getParamAtIndex(0);
        ArrayList<RequestParams> params = new ArrayList<RequestParams>();
        params.add(postParam);
        String result = ApacheHttpUtils.doServicePost(params, true);

        Log.i("net", result);

        if (CommonUtils.isEmpty(result))
        {
            event.setSuccess(false);
            return;
        }

        // A reply that is not an array, or an empty array, throws JSONException, which leaves the
        // method without calling setSuccess.
        JSONArray jsonArray = new JSONArray(result);
        EmptyResponseParams setMeetLocationResponseParam = gson.fromJson(jsonArray.getString(0),
                EmptyResponseParams.class);

        if (null == setMeetLocationResponseParam)
        {
            event.setSuccess(false);
            return;
        }

        if (checkParams(event, setMeetLocationResponseParam.getCode(), setMeetLocationResponseParam.getMessage()))
        {
            event.setSuccess(true);
            event.addReturnParam(setMeetLocationResponseParam);
        } else
        {
            event.setSuccess(false);
        }

    }

}
