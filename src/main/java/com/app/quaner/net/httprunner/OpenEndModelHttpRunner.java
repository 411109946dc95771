/*
 * Sends the event's single request and expects a JSON array reply whose first element parses into
 * EmptyResponseParams. No token is saved. Success depends on checkParams applied to the server
 * code and message.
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

public class OpenEndModelHttpRunner extends HttpRunner {

	@Override
	public void onEventRun(Event event) throws Exception {
		RequestParams request = (RequestParams)event.getParamAtIndex(0);
		ArrayList<RequestParams> requestList = new ArrayList<RequestParams>();
		requestList.add(request);
		String result = ApacheHttpUtils.doServicePost(requestList, true);
		Log.i("net", result);
		if (CommonUtils.isEmpty(result)) {
			event.setSuccess(false);
			return;
		}
		JSONArray jsonArray = new JSONArray(result);
		// An empty array makes getString throw, and a null parse result fails the event just
		// below.
		EmptyResponseParams responseParam = gson.fromJson(jsonArray.getString(0), EmptyResponseParams.class);
		if (responseParam == null) {
			event.setSuccess(false);
			return ;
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
