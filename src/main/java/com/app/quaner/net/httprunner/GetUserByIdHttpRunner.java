/*
 * Posts the event's RequestParams and decodes the first element of the JSON array reply as
 * LoginRegisterResponseParams, using a Gson held by this class. An empty reply or a null parse
 * fails the event. Otherwise checkParams sets the outcome, and only a passing response is attached
 * as the return parameter.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.LoginRegisterResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetUserByIdHttpRunner extends HttpRunner {
	/**
	 * Hides the inherited gson field; fromJson in onEventRun resolves to this instance.
	 */
	private Gson gson = new Gson();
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
		// For a reply [A, B], only A's JSON text is decoded; the rest is ignored.
		JSONArray array = new JSONArray(result);
		LoginRegisterResponseParams responses = gson.fromJson(array.getString(0),
				LoginRegisterResponseParams.class);
		if (responses == null) {
			event.setSuccess(false);
			return;
		}
		if (responses.getInfo() != null) {
			responses.getInfo().size();
		}
		if (checkParams(event, responses.getCode(), responses.getMessage())) {
			event.setSuccess(true);
			event.addReturnParam(responses);
		} else {
			event.setSuccess(false);
		}
	}
}
