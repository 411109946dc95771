/*
 * Sends one RequestParams from the event and turns the reply into an EmptyResponseParams, parsed
 * from the first element of a JSON array. checkParams on its code and message then decides whether
 * the event succeeds and carries it.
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

public class ExchangeTraceHttpRunner extends HttpRunner {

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
		} else {
			// For a reply such as [{...}], array holds one element and getString(0) returns that
			// object's JSON text for Gson.
			JSONArray array = new JSONArray(result);
			EmptyResponseParams params2 = gson.fromJson(array.getString(0), EmptyResponseParams.class);
			if (params2 == null) {
				event.setSuccess(false);
				return;
			}
			boolean success = this.checkParams(event, params2.getCode(), params2.getMessage());
			if (success) {
				event.setSuccess(true);
				event.addReturnParam(params2);
			} else {
				event.setSuccess(false);
				return;
			}
		}
	}

}
