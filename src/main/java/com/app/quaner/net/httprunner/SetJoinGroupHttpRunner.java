/*
 * Sends the event's request as a one-element list, reads the first element of the JSON-array reply
 * into EmptyResponseParams, and reports the outcome on the event. Success, with the parsed
 * response returned, needs a non-empty reply, a non-null parse and approval from checkParams;
 * anything else marks failure.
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

public class SetJoinGroupHttpRunner extends HttpRunner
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
        EmptyResponseParams setNewFriendResponseParams = gson.fromJson(jsonArray.getString(0),
                EmptyResponseParams.class);

        if (null == setNewFriendResponseParams)
        {
            event.setSuccess(false);
            return;
        }

        // Success is set only after checkParams approves; if it returns false, failure is set and
        // no return value is added.
        if (checkParams(event, setNewFriendResponseParams.getCode(), setNewFriendResponseParams.getMessage()))
        {
            event.setSuccess(true);
            event.addReturnParam(setNewFriendResponseParams);
        } else
        {
            event.setSuccess(false);
        }

    }

}
