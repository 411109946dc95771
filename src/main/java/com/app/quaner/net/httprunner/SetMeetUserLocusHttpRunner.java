/*
 * Posts the request from the event, decodes the first element of the JSON-array reply as
 * LoginRegisterResponseParams, and reports the outcome on the event. When the reply's info list
 * has at least one entry, entry 0 goes to saveToken before checkParams runs. Empty replies and
 * null parses fail at once; otherwise checkParams picks success, with the response attached, or
 * failure.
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

public class SetMeetUserLocusHttpRunner extends HttpRunner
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
        LoginRegisterResponseParams loginRegisterResponseParams = gson.fromJson(jsonArray.getString(0),
                LoginRegisterResponseParams.class);

        if (null == loginRegisterResponseParams)
        {
            event.setSuccess(false);
            return;
        }

        // A null or empty info list skips the token step; a list of, say, three entries passes
        // only the first.
        if (null != loginRegisterResponseParams.getInfo() && loginRegisterResponseParams.getInfo().size() > 0)
        {
            saveToken(loginRegisterResponseParams.getInfo().get(0));
        }

        if (checkParams(event, loginRegisterResponseParams.getCode(), loginRegisterResponseParams.getMessage()))
        {
            event.setSuccess(true);
            event.addReturnParam(loginRegisterResponseParams);
        } else
        {
            event.setSuccess(false);
        }

    }

}
