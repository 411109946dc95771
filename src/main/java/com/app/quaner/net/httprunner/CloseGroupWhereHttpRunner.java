/*
 * Posts the request carried by the event and parses the reply as an EmptyResponseParams. Success
 * is set only when the body is non-empty, the first array element parses to an object and
 * checkParams accepts its code and message.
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
 * Relies on HttpRunner for gson and checkParams and adds only onEventRun.
 */
public class CloseGroupWhereHttpRunner extends HttpRunner {
	@Override
	public void onEventRun(Event event) throws Exception {
		RequestParams request = (RequestParams) event.getParamAtIndex(0);

		ArrayList<RequestParams> params = new ArrayList<RequestParams>();
		params.add(request);
		String result = ApacheHttpUtils.doServicePost(params, true);
		Log.i("net", result);
		if (CommonUtils.isEmpty(result)) {
			event.setSuccess(false);
			return;
		}
		// Non-array or empty-array replies throw out of onEventRun.
		JSONArray jsonarray = new JSONArray(result);
		EmptyResponseParams response = gson.fromJson(jsonarray.getString(0),
				EmptyResponseParams.class);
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
