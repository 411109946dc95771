/*
 * Posts the request carried by the event and parses the reply as an EmptyResponseParams, attaching
 * it to the event only when checkParams accepts its code and message.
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
 * 解散组
 * 
 */
public class CloseMeetNullHttpRunner extends HttpRunner {
	@Override
	public void onEventRun(Event event) throws Exception {
		// Parameter 0 of the event must be a RequestParams, or the cast throws.
		RequestParams request = (RequestParams) event.getParamAtIndex(0);

		ArrayList<RequestParams> params = new ArrayList<RequestParams>();
		params.add(request);
		String result = ApacheHttpUtils.doServicePost(params, true);
		Log.i("net", result);
		if (CommonUtils.isEmpty(result)) {
			event.setSuccess(false);
			return;
		}
		// Only element 0 of the reply array is read.
		JSONArray jsonarray = new JSONArray(result);
		EmptyResponseParams response = gson.fromJson(jsonarray.getString(0),
				EmptyResponseParams.class);
		// A null parse result fails the event without calling checkParams.
		if (response == null) {
			event.setSuccess(false);
			return;
		}
		
		if (checkParams(event, response.getCode(), response.getMessage())) {
			event.setSuccess(true);
			event.addReturnParam(response);
		} else {
			event.setSuccess(false);
		}

	}
}
