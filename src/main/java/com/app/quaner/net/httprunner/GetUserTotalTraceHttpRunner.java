/*
 * Posts one RequestParams, parses the first element of the JSON array reply into
 * GetUserTotalTraceResponseParams, and sets the event's success from checkParams. The parsed
 * object is attached only on success. An empty reply or a null parse fails the event.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.GetUserTotalTraceResponseParams;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetUserTotalTraceHttpRunner extends HttpRunner {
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
		// This runs only after the reply parsed as a JSON array, because the constructor above
		// throws otherwise.
		Log.e("MyLocationActivity", "HTTP_GETUSERTODAYTRACE:"+result);
		// For a reply [A, B], only A is decoded. Gson yields null for an empty or JSON null
		// element.
		GetUserTotalTraceResponseParams responses = gson.fromJson(array.getString(0), GetUserTotalTraceResponseParams.class);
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
