/*
 * Posts the event's request, parses the first element of the JSON-array reply into
 * SendRedPackResponseParam, and records the outcome on the event. When the response carries a
 * non-empty info list, its first entry is passed to saveToken before the status is checked. Empty
 * replies and null parses fail early; otherwise checkParams decides between success, with the
 * response attached, and failure.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.SendRedPackResponseParam;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class SendRedPackHttpRunner extends HttpRunner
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
        SendRedPackResponseParam sendRedPackResponseParam = gson.fromJson(jsonArray.getString(0),
                SendRedPackResponseParam.class);

        if (null == sendRedPackResponseParam)
        {
            event.setSuccess(false);
            return;
        }

        // This step runs regardless of the later checkParams outcome, so a rejected reply can
        // still reach saveToken.
        if (null != sendRedPackResponseParam.getInfo() && sendRedPackResponseParam.getInfo().size() > 0)
        {
            saveToken(sendRedPackResponseParam.getInfo().get(0));
        }

        if (checkParams(event, sendRedPackResponseParam.getCode(), sendRedPackResponseParam.getMessage()))
        {
            event.setSuccess(true);
            event.addReturnParam(sendRedPackResponseParam);
        } else
        {
            event.setSuccess(false);
        }

    }

}
