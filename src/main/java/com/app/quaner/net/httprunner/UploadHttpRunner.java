/*
 * Uploads the file named by the event's first parameter and turns the server's reply into the
 * event's result. The reply is a JSON array whose first element is parsed into
 * UploadResponseParams. Its first info entry goes to saveToken, and then checkParams decides
 * whether the upload succeeded.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.response.UploadResponseParams;
import com.app.quaner.utils.CommonUtils;

import org.json.JSONArray;

/**
 * 文件上传
 */
public class UploadHttpRunner extends HttpRunner {
    @Override
    public void onEventRun(Event event) throws Exception {
        // String.valueOf turns a null parameter into the text "null" instead of throwing.
        String filePath = String.valueOf(event.getParamAtIndex(0));
        String result = ApacheHttpUtils.doUpload(filePath, true);
        // 响应中含有token，不记录响应内容
        Log.i("net", "response received");
        if (CommonUtils.isEmpty(result)) {
            event.setSuccess(false);
            return;
        }
        JSONArray jsonArray = new JSONArray(result);

        //解析jsonArray
        UploadResponseParams responseParams = gson.fromJson(jsonArray.getString(0), UploadResponseParams.class);
        if (responseParams == null) {
            event.setSuccess(false);
            return;
        }
        // The token is saved before checkParams runs, so it is kept even when the check fails.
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
