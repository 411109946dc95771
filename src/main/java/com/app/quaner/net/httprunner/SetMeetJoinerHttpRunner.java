/*
 * Posts the request held in the event's first slot, parses the first element of the JSON-array
 * reply as EmptyResponseParams, and leaves the outcome on the event. Empty replies and null parses
 * return early as failures. Otherwise checkParams decides, and only approval attaches the parsed
 * response.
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

public class SetMeetJoinerHttpRunner extends HttpRunner
{

    @Override
    public void onEventRun(Event event) throws Exception
    {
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

        // A reply that is not a JSON array, or has no elements, throws JSONException out of
        // onEventRun.
        JSONArray jsonArray = new JSONArray(result);
        EmptyResponseParams setMeetJoinerResponseParams = gson.fromJson(jsonArray.getString(0),
                EmptyResponseParams.class);

        if (null == setMeetJoinerResponseParams)
        {
            event.setSuccess(false);
            return;
        }

        if (checkParams(event, setMeetJoinerResponseParams.getCode(), setMeetJoinerResponseParams.getMessage()))
        {
            event.setSuccess(true);
            event.addReturnParam(setMeetJoinerResponseParams);
        } else
        {
            event.setSuccess(false);
        }

    }

}
