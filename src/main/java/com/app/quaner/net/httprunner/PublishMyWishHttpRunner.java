/*
 * Sends the request held in the event's first slot, reads the reply as a JSON array whose first
 * element is the response, and records the result on that same event. The event is marked failed
 * for an empty reply, a null Gson result, or a code and message that checkParams rejects. On
 * success the parsed EmptyResponseParams is attached as the return value.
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

public class PublishMyWishHttpRunner extends HttpRunner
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

        // If the reply is not a JSON array, or the array is empty, JSONException propagates out of
        // the method and no success flag is set.
        JSONArray jsonArray = new JSONArray(result);
        EmptyResponseParams publishMyWishResponseParams = gson.fromJson(jsonArray.getString(0),
                EmptyResponseParams.class);

        if (null == publishMyWishResponseParams)
        {
            event.setSuccess(false);
            return;
        }

        if (checkParams(event, publishMyWishResponseParams.getCode(), publishMyWishResponseParams.getMessage()))
        {
            event.setSuccess(true);
            event.addReturnParam(publishMyWishResponseParams);
        } else
        {
            event.setSuccess(false);
        }

    }

}
