/*
 * Posts the request from the event's first slot. On a successful reply it returns the parsed
 * ResponseParams together with the MeetBean and string that arrived in slots 1 and 2. Those two
 * values are not sent with the request and are only echoed back with the result. Empty replies,
 * null parses and checkParams rejections mark failure and return nothing.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.im.dao.MeetBean;
import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.ResponseParams;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class SendGroupMsgHttpRunner extends HttpRunner
{

    @Override
    public void onEventRun(Event event) throws Exception
    {
        RequestParams postParam = (RequestParams) event.getParamAtIndex(0);
        MeetBean meetBean = (MeetBean) event.getParamAtIndex(1);
        String str = (String) event.getParamAtIndex(2);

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
        ResponseParams responseParam = gson.fromJson(jsonArray.getString(0), ResponseParams.class);

        if (null == responseParam)
        {
            event.setSuccess(false);
            return;
        }

        if (checkParams(event, responseParam.getCode(), responseParam.getMessage()))
        {
            event.setSuccess(true);
            // Return values are added in the order response, MeetBean, string, so readers of the
            // event must use that index order.
            event.addReturnParam(responseParam);
            event.addReturnParam(meetBean);
            event.addReturnParam(str);
        } else
        {
            event.setSuccess(false);
        }

    }

}
