/*
 * Posts a charge request wrapped in a one-element list and reads the first element of the JSON
 * array reply as PayInfoBeanResponseParams. The first info entry, when present, is passed to
 * saveToken. checkParams then receives the code and message, and only a passing check sets success
 * and attaches the parsed response.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.PayInfoBeanResponseParams;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 转战充值微信请求
 */
public class UserWalletChargeWxHttpRunner extends HttpRunner {
    @Override
    public void onEventRun(Event event) throws Exception {
        RequestParams params = (RequestParams) event.getParamAtIndex(0);
        // doServicePost takes a list, so the single request is wrapped in one.
        ArrayList<RequestParams> paramsList = new ArrayList<>();
        paramsList.add(params);
        String result = ApacheHttpUtils.doServicePost(paramsList, true);
        // 响应中含有token，不记录响应内容
        Log.i("net", "response received");
        if (CommonUtils.isEmpty(result)) {
            event.setSuccess(false);
            return;
        }
        JSONArray jsonArray = new JSONArray(result);

        //解析jsonArray
        PayInfoBeanResponseParams responseParams = gson.fromJson(jsonArray.getString(0), PayInfoBeanResponseParams.class);
        // A JSON null first element makes gson.fromJson return null, which lands here.
        if (responseParams == null) {
            event.setSuccess(false);
            return;
        }
        if (responseParams.getInfo() != null && responseParams.getInfo().size() > 0) {
            saveToken(responseParams.getInfo().get(0));
        }
        if (checkParams(event, responseParams.getCode(), responseParams.getMessage())) {
            event.setSuccess(true);
            event.addReturnParam(responseParams);
        } else {
            event.setSuccess(false);
        }
    }
}
