/*
 * Sends the event's request, reads the first element of the JSON-array reply into
 * EmptyResponseParams, and sets the event's success flag and return value from it. Failure results
 * from an empty reply, a null parse, or a code and message that checkParams rejects.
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

public class SetMeetNoticeHttpRunner extends HttpRunner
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

        JSONArray jsonArray = new JSONArray(result);
        // Gson yields null for an empty first element, so that case is handled by the null check
        // below rather than by an exception.
        EmptyResponseParams setMeetNoticeResponseParams = gson.fromJson(jsonArray.getString(0),
                EmptyResponseParams.class);

        if (null == setMeetNoticeResponseParams)
        {
            event.setSuccess(false);
            return;
        }

        if (checkParams(event, setMeetNoticeResponseParams.getCode(), setMeetNoticeResponseParams.getMessage()))
        {
            event.setSuccess(true);
            event.addReturnParam(setMeetNoticeResponseParams);
        } else
        {
            event.setSuccess(false);
        }

    }

}
