/*
 * Sends the event's RequestParams and parses the first element of the JSON array reply into
 * OpenManagerParams. There is no token step. checkParams on code and message sets the event
 * outcome, attaching the parsed object on success.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.OpenManagerParams;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class OpenManagerRunner extends HttpRunner {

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
		// Elements after index 0 in the reply array are never read.
		OpenManagerParams responseParam = gson.fromJson(jsonArray.getString(0), OpenManagerParams.class);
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
