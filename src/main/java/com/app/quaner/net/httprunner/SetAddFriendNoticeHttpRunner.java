/*
 * Wraps the event's request in a one-item list, posts it, and decodes the first element of the
 * JSON-array reply as EmptyResponseParams. The event ends failed on an empty reply, a null parse,
 * or a checkParams rejection. Otherwise it ends successful, with the parsed response as its only
 * return value.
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

public class SetAddFriendNoticeHttpRunner extends HttpRunner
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
        // An empty first element makes Gson return null, which the next check treats as failure
        // rather than an exception.
        EmptyResponseParams setAddFriendNoticeResponseParams = gson.fromJson(jsonArray.getString(0),
                EmptyResponseParams.class);

        if (null == setAddFriendNoticeResponseParams)
        {
            event.setSuccess(false);
            return;
        }

        if (checkParams(event, setAddFriendNoticeResponseParams.getCode(), setAddFriendNoticeResponseParams.getMessage()))
        {
            event.setSuccess(true);
            event.addReturnParam(setAddFriendNoticeResponseParams);
        } else
        {
            event.setSuccess(false);
        }

    }

}
