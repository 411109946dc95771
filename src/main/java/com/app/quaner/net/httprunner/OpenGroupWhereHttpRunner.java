/*
 * Issues the one request carried by the event and reads the first element of the JSON array reply
 * as EmptyResponseParams. No info list is read. checkParams decides whether the event is
 * successful and carries the response.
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

/**
 * 拼团说明
 */
public class OpenGroupWhereHttpRunner extends HttpRunner {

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
		// A failed check sets success to false and attaches nothing to the event.
		boolean is_success = checkParams(event, responseParam.getCode(), responseParam.getMessage());
		if(is_success){
			event.setSuccess(true);
			event.addReturnParam(responseParam);
		}else{
			event.setSuccess(false);
		}
	}

}
