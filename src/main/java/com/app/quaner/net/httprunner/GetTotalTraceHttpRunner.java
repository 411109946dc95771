/*
 * Sends the event's RequestParams as a one-element list, parses the first element of the JSON
 * array reply into GetTotalTraceResponseParams, and reports failure for an empty reply or null
 * parse. checkParams decides the rest, and only a passing response is attached to the event.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.GetTotalTraceResponseParams;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetTotalTraceHttpRunner extends HttpRunner {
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
		JSONArray array = new JSONArray(result);
		// For a reply [A, B], only A is decoded. A JSON null first element makes Gson return null.
		GetTotalTraceResponseParams responses = gson.fromJson(
				array.getString(0), GetTotalTraceResponseParams.class);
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
