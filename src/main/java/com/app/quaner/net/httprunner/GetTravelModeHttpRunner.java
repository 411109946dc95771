package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.GetTravleResponseParams;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Sends one RequestParams to the service and parses the first element of the JSON array reply into
 * GetTravleResponseParams. The event fails on an empty reply or a null parse. When checkParams
 * accepts the code and message, the event is marked successful and carries the parsed object.
 * Otherwise it is marked failed with nothing attached.
 */
public class GetTravelModeHttpRunner extends HttpRunner {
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
		// A reply that is not a JSON array, or an empty array, throws here or at getString(0), and
		// the exception propagates to the caller.
		JSONArray array = new JSONArray(result);
		GetTravleResponseParams responses = gson.fromJson(array.getString(0),
				GetTravleResponseParams.class);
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
