/*
 * Posts the event's request, parses the first element of the JSON-array reply as
 * LoginRegisterResponseParams, and records the result on the event. If the reply has a non-empty
 * info list, its first entry is passed to saveToken before the status check. Empty replies and
 * null parses fail early; checkParams then chooses between success, with the response attached,
 * and failure.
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

public class SetMeetLocationHttpRunner extends HttpRunner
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
        LoginRegisterResponseParams setPhoneResponseParam = gson.fromJson(jsonArray.getString(0),
                LoginRegisterResponseParams.class);

        if (null == setPhoneResponseParam)
        {
            event.setSuccess(false);
            return;
        }

        // This step does not depend on checkParams, so saveToken is called even for a reply that
        // later marks the event failed.
        if (null != setPhoneResponseParam.getInfo() && setPhoneResponseParam.getInfo().size() > 0)
        {
            saveToken(setPhoneResponseParam.getInfo().get(0));
        }

        if (checkParams(event, setPhoneResponseParam.getCode(), setPhoneResponseParam.getMessage()))
        {
            event.setSuccess(true);
            event.addReturnParam(setPhoneResponseParam);
        } else
        {
            event.setSuccess(false);
        }

    }

}
