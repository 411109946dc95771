/*
 * Posts the event's RequestParams and reads the reply into LoginRegisterResponseParams using this
 * class's own Gson instance. The first info entry is stored through saveToken before checkParams.
 * The event gets success plus the parsed response, or failure.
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

public class LoginCodeSystemHttpRunner extends HttpRunner {
	/**
	 * This field hides the inherited gson that the other runners in this package use, so parsing
	 * here goes through this instance.
	 */
	private Gson gson = new Gson();
	@Override
	public void onEventRun(Event event) throws Exception {
		RequestParams request = (RequestParams)event.getParamAtIndex(0);
		ArrayList<RequestParams> requestList = new ArrayList<RequestParams>();
		requestList.add(request);
		// The second argument is false here, whereas most runners in this package pass true.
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
