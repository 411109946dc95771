/*
 * Sends the event's request and maps the first element of the JSON array reply to an
 * EmptyResponseParams. Unlike its siblings, it adds the parsed reply as the return value whether
 * checkParams accepts or rejects it, so the caller can read the server's code and message on
 * failure too.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.EmptyResponseParams;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class HandselVipHttpRunner extends HttpRunner {
	@Override
	public void onEventRun(Event event) throws Exception {
		RequestParams requestParams = (RequestParams) event.getParamAtIndex(0);
		List<RequestParams> list = new ArrayList<RequestParams>();
		list.add(requestParams);

		// The one request is wrapped in a list because doServicePost takes a list.
		String result = ApacheHttpUtils.doServicePost(list, true);

		Log.i("net", result);
		if (CommonUtils.isEmpty(result)) {
			event.setSuccess(false);
			return;
		}

		JSONArray array = new JSONArray(result);
		EmptyResponseParams responseParams = gson.fromJson(array.getString(0),
				EmptyResponseParams.class);
		if (responseParams == null) {
			event.setSuccess(false);
		} else {
			if (checkParams(event, responseParams.getCode(),
					responseParams.getMessage())) {
				event.setSuccess(true);
				event.addReturnParam(responseParams);
			} else {
				// On rejection the event is marked failed but still carries the reply, so the
				// caller must check success before treating the return value as accepted.
				event.setSuccess(false);
				event.addReturnParam(responseParams);
			}
		}
	}
}
