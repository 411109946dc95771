/*
 * Sends one login-style request taken from event index 0 and parses the first array element of the
 * reply into LoginRegisterResponseParams. If an info list comes back, its first entry is stored
 * via saveToken. checkParams then marks the event and, on success, attaches the response.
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

public class LoginSystemHttpRunner extends HttpRunner {
	/**
	 * Declared locally, it takes precedence over the gson that other runners reach through the
	 * HttpRunner hierarchy.
	 */
	private Gson gson = new Gson();
	@Override
	public void onEventRun(Event event) throws Exception {
		RequestParams request = (RequestParams)event.getParamAtIndex(0);
		ArrayList<RequestParams> requestList = new ArrayList<RequestParams>();
		requestList.add(request);
		// Posted with false as the flag, where most sibling runners use true.
		String result = ApacheHttpUtils.doServicePost(requestList, false);
		Log.i("net", result);
		if (CommonUtils.isEmpty(result)) {
			event.setSuccess(false);
			return;
		}
		JSONArray jsonArray = new JSONArray(result);
		LoginRegisterResponseParams responseParam = gson.fromJson(jsonArray.getString(0), LoginRegisterResponseParams.class);
		if (responseParam == null) {
			event.setSuccess(false);
			return ;
		}
		java.util.List<? extends ResponseInfoBean> infos = responseParam.getInfo();
		if (infos != null && infos.size() > 0) {
			saveToken(infos.get(0));
		}
		boolean is_success = checkParams(event, responseParam.getCode(), responseParam.getMessage());
		if(is_success){
			event.setSuccess(true);
			event.addReturnParam(responseParam);
		}else{
			event.setSuccess(false);
		}
	}
}
