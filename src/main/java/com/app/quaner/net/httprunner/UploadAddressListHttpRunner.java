/*
 * Posts one request and decodes the first element of the JSON array reply as a
 * ContactResponseParams with this class's own Gson. It passes the first info entry to saveToken,
 * then sets the event's success from checkParams, attaching the bean only on acceptance.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.ContactResponseParams;
import com.app.quaner.net.response.ResponseInfoBean;
import com.app.quaner.utils.CommonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;

public class UploadAddressListHttpRunner extends HttpRunner {

    /**
     * Hides the gson inherited from HttpRunner; fromJson below uses this per-instance,
     * default-configured Gson.
     */
    private Gson gson = new Gson();

    @Override
    public void onEventRun(Event event) throws Exception {

        RequestParams params = (RequestParams) event.getParamAtIndex(0);

        final ArrayList<RequestParams> paramList = new ArrayList<>();
        paramList.add(params);

        final String data = ApacheHttpUtils.doServicePost(paramList, true);
        // Only a fixed message is logged here, not the reply body as the sibling runners do.
        Log.i("net", "upload address list reply received");
        if (CommonUtils.isEmpty(data)) {
            event.setSuccess(false);
            return;
        }

        final JSONArray array = new JSONArray(data);
        final ContactResponseParams responseBean = gson.fromJson(array.getString(0), ContactResponseParams.class);
        if (responseBean == null) {
            event.setSuccess(false);
            return;
        }

        // The token step runs before the code check, and regardless of its result, whenever info
        // has an entry.
        if (responseBean.getInfo() != null && responseBean.getInfo().size() > 0) {
            saveToken((ResponseInfoBean) responseBean.getInfo().get(0));
        }

        if (checkParams(event, responseBean.getCode(), responseBean.getMessage())) {
            event.setSuccess(true);
            event.addReturnParam(responseBean);
        }else{
            event.setSuccess(false);
        }
    }
}
