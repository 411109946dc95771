/*
 * Posts one request and decodes the reply with this class's own Gson as a
 * LoginRegisterResponseParams. It forwards the first info entry to saveToken, then sets the
 * event's success from checkParams, adding the bean only when accepted.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.LoginRegisterResponseParams;
import com.app.quaner.net.response.ResponseInfoBean;
import com.app.quaner.utils.CommonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;

public class UpdateUserInfoHttpRunner extends HttpRunner {

    /**
     * This field hides the gson inherited from HttpRunner; the default-configured instance here is
     * the one used by fromJson below.
     */
    private Gson gson = new Gson();

    @Override
    public void onEventRun(Event event) throws Exception {
        RequestParams params = (RequestParams) event.getParamAtIndex(0);

        final ArrayList<RequestParams> paramList = new ArrayList<>();
        paramList.add(params);

        final String data = ApacheHttpUtils.doServicePost(paramList, true);
        Log.i("net", data);
        if (CommonUtils.isEmpty(data)) {
            event.setSuccess(false);
            return;
        }

        final JSONArray array = new JSONArray(data);
        final LoginRegisterResponseParams responseBean = gson.fromJson(array.getString(0), LoginRegisterResponseParams.class);
        if (responseBean == null) {
            event.setSuccess(false);
            return;
        }

        // saveToken is called before checkParams, so it runs for a rejected reply too whenever the
        // info list has an entry.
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
