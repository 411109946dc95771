/*
 * Sends the single request stored in the event, decodes the first element of the JSON-array reply
 * as EmptyResponseParams, and reports the result on the event. Only a non-null parse that passes
 * checkParams yields success with the parsed object attached. An empty reply or a null parse
 * returns early as failure.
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

public class RevertEvaluateFriendCircleHttpRunner extends HttpRunner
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

        // If the reply is not a JSON array, or the array is empty, JSONException propagates to the
        // caller and no success flag is set here.
        JSONArray jsonArray = new JSONArray(result);
        EmptyResponseParams responseEvaluateFriendCircleResponseParam = gson.fromJson(jsonArray.getString(0),
                EmptyResponseParams.class);

        if (null == responseEvaluateFriendCircleResponseParam)
        {
            event.setSuccess(false);
            return;
        }

        if (checkParams(event, responseEvaluateFriendCircleResponseParam.getCode(), responseEvaluateFriendCircleResponseParam.getMessage()))
        {
            event.setSuccess(true);
            event.addReturnParam(responseEvaluateFriendCircleResponseParam);
        } else
        {
            event.setSuccess(false);
        }

    }

}
