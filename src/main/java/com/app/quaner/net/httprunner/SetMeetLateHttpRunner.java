/*
 * Posts the event's single request and decodes the first element of the JSON-array reply as
 * EmptyResponseParams. The event is marked successful, with that response attached, only when
 * checkParams accepts its code and message. An empty reply, a null parse or a rejection marks it
 * failed instead.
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

public class SetMeetLateHttpRunner extends HttpRunner
{

    @Override
    public void onEventRun(Event event) throws Exception
    {
        RequestParams postParam = (RequestParams) event.getParamAtIndex(0);
        // The post helper receives a list, so the one request is wrapped as a one-element list.
        ArrayList<RequestParams> params = new ArrayList<RequestParams>();
        params.add(postParam);
        String result = ApacheHttpUtils.doServicePost(params, true);

        Log.i("net", result);

        if (CommonUtils.isEmpty(result))
        {
            event.setSuccess(false);
            return;
        }

        JSONArray jsonArray = new JSONArray(result);
        EmptyResponseParams setMeetLateResponseParams = gson.fromJson(jsonArray.getString(0), EmptyResponseParams.class);

        if (null == setMeetLateResponseParams)
        {
            event.setSuccess(false);
            return;
        }

        if (checkParams(event, setMeetLateResponseParams.getCode(), setMeetLateResponseParams.getMessage()))
        {
            event.setSuccess(true);
            event.addReturnParam(setMeetLateResponseParams);
        } else
        {
            event.setSuccess(false);
        }

    }

}
