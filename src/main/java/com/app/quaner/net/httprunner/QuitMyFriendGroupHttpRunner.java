/*
 * Posts the event's first parameter as a single request and turns the reply into an
 * EmptyResponseParams that is handed back through the event. The event is marked failed when the
 * reply is empty, when Gson yields null, or when checkParams rejects the returned code and
 * message.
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

public class QuitMyFriendGroupHttpRunner extends HttpRunner
{

    @Override
    public void onEventRun(Event event) throws Exception
    {
        // Index 0 must hold a RequestParams; otherwise the cast throws ClassCastException.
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
        // Gson returns null when the first element is empty text, and the next check turns that
        // into failure.
        EmptyResponseParams updateUserInfoAvatarResponseParam = gson.fromJson(jsonArray.getString(0),
                EmptyResponseParams.class);

        if (null == updateUserInfoAvatarResponseParam)
        {
            event.setSuccess(false);
            return;
        }

        if (checkParams(event, updateUserInfoAvatarResponseParam.getCode(), updateUserInfoAvatarResponseParam.getMessage()))
        {
            event.setSuccess(true);
            event.addReturnParam(updateUserInfoAvatarResponseParam);
        } else
        {
            event.setSuccess(false);
        }

    }

}
