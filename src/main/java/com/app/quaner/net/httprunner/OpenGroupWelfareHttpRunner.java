/*
 * Posts the request at event index 0 through ApacheHttpUtils and parses element 0 of the reply
 * array into EmptyResponseParams with a locally held Gson. The event's outcome follows checkParams
 * on the code and message.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.EmptyResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;

public class OpenGroupWelfareHttpRunner extends HttpRunner {
	/**
	 * This field hides the inherited gson, so this runner parses with its own instance.
	 */
	private Gson gson = new Gson();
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
