/*
 * Posts the event's request, parses the first element of the JSON-array reply into
 * LoginRegisterResponseParams, and records success or failure on the event. A first info entry,
 * when present, is handed to saveToken ahead of the status check. An empty reply or a null parse
 * fails the event early; otherwise checkParams decides, and only approval attaches the response.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.LoginRegisterResponseParams;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class SetMeetUsersHttpRunner extends HttpRunner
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
        LoginRegisterResponseParams setMeetUsersResponseParams = gson.fromJson(jsonArray.getString(0),
                LoginRegisterResponseParams.class);

        if (null == setMeetUsersResponseParams)
        {
            event.setSuccess(false);
            return;
        }

        // Because this runs before checkParams, a reply that is later rejected still has its first
        // info entry passed to saveToken.
        if (null != setMeetUsersResponseParams.getInfo() && setMeetUsersResponseParams.getInfo().size() > 0)
        {
            saveToken(setMeetUsersResponseParams.getInfo().get(0));
        }

        if (checkParams(event, setMeetUsersResponseParams.getCode(), setMeetUsersResponseParams.getMessage()))
        {
            event.setSuccess(true);
            event.addReturnParam(setMeetUsersResponseParams);
        } else
        {
            event.setSuccess(false);
        }

    }

}
