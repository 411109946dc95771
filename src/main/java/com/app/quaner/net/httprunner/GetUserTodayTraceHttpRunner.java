/*
 * Sends the event's single RequestParams and parses the first element of the reply's JSON array
 * into GetUserTodayTraceResponseParams. An empty reply or a null parse marks failure. Otherwise
 * checkParams decides, and the parsed object is added to the event only when it passes.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.GetUserTodayTraceResponseParams;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetUserTodayTraceHttpRunner extends HttpRunner {
	@Override
	public void onEventRun(Event event) throws Exception {
		RequestParams param = (RequestParams) event.getParamAtIndex(0);
		ArrayList<RequestParams> params = new ArrayList<RequestParams>();
		params.add(param);
		String result = ApacheHttpUtils.doServicePost(params, true);
		Log.i("net", result);
		if (CommonUtils.isEmpty(result)) {
			event.setSuccess(false);
			return;
		}
		// Throws if the reply is not a JSON array; getString(0) throws if the array is empty.
		JSONArray array = new JSONArray(result);
		GetUserTodayTraceResponseParams responses = gson.fromJson(array.getString(0), GetUserTodayTraceResponseParams.class);
		if (responses == null) {
			event.setSuccess(false);
			return;
		}
		if (checkParams(event, responses.getCode(), responses.getMessage())) {
			event.setSuccess(true);
			event.addReturnParam(responses);
		} else {
			event.setSuccess(false);
		}
	}
}
