/*
 * Posts the event's request, parses the first element of the JSON-array reply into
 * RemoveMyFriendCircleResponseParams, and reports the outcome on the event. It also passes the
 * first info entry to saveToken whenever one is present. Empty replies, null parses and results
 * rejected by checkParams mark the event failed.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.RemoveMyFriendCircleResponseParams;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class RemoveMyFriendCircleHttpRunner extends HttpRunner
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
        RemoveMyFriendCircleResponseParams removeMyFriendCircleResponseParam = gson.fromJson(
                jsonArray.getString(0), RemoveMyFriendCircleResponseParams.class);

        if (null == removeMyFriendCircleResponseParam)
        {
            event.setSuccess(false);
            return;
        }

        // The token step runs before the code is checked, so saveToken is called even when
        // checkParams then marks the event failed. A null or empty info list skips this step.
        if (null != removeMyFriendCircleResponseParam.getInfo()
                && removeMyFriendCircleResponseParam.getInfo().size() > 0)
        {
            saveToken(removeMyFriendCircleResponseParam.getInfo().get(0));
        }

        if (checkParams(event, removeMyFriendCircleResponseParam.getCode(), removeMyFriendCircleResponseParam.getMessage()))
        {
            event.setSuccess(true);
            event.addReturnParam(removeMyFriendCircleResponseParam);
        } else
        {
            event.setSuccess(false);
        }

    }

}
