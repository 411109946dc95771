/*
 * Posts one RequestParams and parses the first element of the reply's JSON array into
 * GetTodayTraceResponseParams. The event fails on an empty reply or a null parse. Otherwise
 * checkParams sets the outcome, and the parsed object is added as a return parameter only when it
 * passes.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.GetTodayTraceResponseParams;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetTodayTraceHttpRunner extends HttpRunner {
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
		// Throws on a non-array reply; getString(0) then throws on an empty array.
		JSONArray array = new JSONArray(result);
		GetTodayTraceResponseParams responses = gson.fromJson(
				array.getString(0), GetTodayTraceResponseParams.class);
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
