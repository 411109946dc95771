/*
 * Posts the event's request with the second flag set to false, parses the first element of the
 * JSON-array reply into EmptyResponseParams, and sets success and the return value on the event.
 * Empty replies, null parses and results rejected by checkParams all mark the event failed.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.EmptyResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;

public class RemoveUserHttpRunner extends HttpRunner
{
    /**
     * This class has its own Gson instance, which hides the inherited gson field, so parsing here
     * does not go through the inherited one.
     */
    private Gson gson = new Gson();

    @Override
    public void onEventRun(Event event) throws Exception
    {
        RequestParams postParam = (RequestParams) event.getParamAtIndex(0);
        ArrayList<RequestParams> params = new ArrayList<RequestParams>();
        params.add(postParam);
        String result = ApacheHttpUtils.doServicePost(params, false);

        Log.i("net", result);

        if (CommonUtils.isEmpty(result))
        {
            event.setSuccess(false);
            return;
        }

        // If the reply is not a JSON array or has no elements, JSONException leaves the method
        // before any flag is set.
        JSONArray jsonArray = new JSONArray(result);
        EmptyResponseParams blickUserResponseParams = gson.fromJson(jsonArray.getString(0),
                EmptyResponseParams.class);

        if (null == blickUserResponseParams)
        {
            event.setSuccess(false);
            return;
        }

        if (checkParams(event, blickUserResponseParams.getCode(), blickUserResponseParams.getMessage()))
        {
            event.setSuccess(true);
            event.addReturnParam(blickUserResponseParams);
        } else
        {
            event.setSuccess(false);
        }

    }

}
