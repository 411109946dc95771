/*
 * Posts the event's RequestParams and decodes the first element of the JSON array reply as
 * GetTraceRankParam, using this class's own Gson instance. An empty reply or null result fails the
 * event. Otherwise checkParams decides success, and only on success is the parsed object added as
 * the return parameter.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.GetTraceRankParam;
import com.app.quaner.utils.CommonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetTraceRankHttpRunner extends HttpRunner {
	/**
	 * This field hides the inherited gson, so the fromJson call below uses this per-instance Gson.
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
		JSONArray array = new JSONArray(result);
		GetTraceRankParam responses = gson.fromJson(array.getString(0),
				GetTraceRankParam.class);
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
