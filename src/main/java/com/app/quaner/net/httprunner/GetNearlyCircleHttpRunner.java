/*
 * Sends one RequestParams to the service and decodes the first element of the returned JSON array
 * as GetNearlyCircleResponseParam. The first info entry, when present, goes to saveToken ahead of
 * checkParams. The event is marked successful, with the parsed object attached, only when
 * checkParams accepts the code and message. An empty reply or null parse marks failure.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.GetNearlyCircleResponseParam;
import com.app.quaner.net.response.ResponseInfoBean;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetNearlyCircleHttpRunner extends HttpRunner {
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
		// A reply that is not a JSON array, or is an empty one, throws here or at getString(0),
		// and the exception is not caught in this method.
		JSONArray array = new JSONArray(result);
		GetNearlyCircleResponseParam responses = gson.fromJson(
				array.getString(0), GetNearlyCircleResponseParam.class);
		if (responses == null) {
			event.setSuccess(false);
			return;
		}
		ResponseInfoBean bean = null;
		// The token is saved regardless of the later checkParams outcome; a null or empty info
		// list skips it.
		if (responses.getInfo() != null && responses.getInfo().size() > 0) {
			bean = responses.getInfo().get(0);
			saveToken(bean);
		}
		if (checkParams(event, responses.getCode(), responses.getMessage())) {
			event.setSuccess(true);
			event.addReturnParam(responses);
		} else {
			event.setSuccess(false);
		}
	}
}
