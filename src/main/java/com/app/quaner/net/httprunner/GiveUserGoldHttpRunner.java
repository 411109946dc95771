/*
 * Posts the event's request and maps the first element of the JSON array reply to an
 * EmptyResponseParams. Success, and adding that object as the return value, depend only on
 * checkParams accepting its code and message.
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
import java.util.List;

import org.json.JSONArray;

public class GiveUserGoldHttpRunner extends HttpRunner {
	/**
	 * This class keeps its own Gson instance, and the name gson in onEventRun refers to it.
	 */
	private Gson gson = new Gson();

	@Override
	public void onEventRun(Event event) throws Exception {
		RequestParams requestParams = (RequestParams) event.getParamAtIndex(0);
		List<RequestParams> list = new ArrayList<RequestParams>();
		list.add(requestParams);

		String result = ApacheHttpUtils.doServicePost(list, true);

		// The raw reply is logged under the tag net before the empty check runs.
		Log.i("net", result);
		if (CommonUtils.isEmpty(result)) {
			event.setSuccess(false);
			return;
		}

		JSONArray array = new JSONArray(result);
		// An empty array makes getString(0) throw JSONException, which propagates out of
		// onEventRun.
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
				event.setSuccess(false);
				return;
			}
		}
	}
}
