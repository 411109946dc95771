/*
 * Posts the event's request and parses the first element of the JSON array reply into the base
 * ResponseParams type, which is read only for its code and message here. checkParams decides
 * success, and only an accepted reply is added as the return value.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.ResponseParams;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class HandleApplyHttpRunner extends HttpRunner {
	@Override
	public void onEventRun(Event event) throws Exception {
		// Index 0 of the event must hold a RequestParams, otherwise this cast throws.
		RequestParams requestParams = (RequestParams) event.getParamAtIndex(0);
		List<RequestParams> list = new ArrayList<RequestParams>();
		list.add(requestParams);

		String result = ApacheHttpUtils.doServicePost(list, true);

		Log.i("net", result);
		if (CommonUtils.isEmpty(result)) {
			event.setSuccess(false);
			return;
		}

		JSONArray array = new JSONArray(result);
		// getString(0) throws JSONException on an empty array. A JSON null element makes Gson
		// return null, which the next check treats as failure.
		ResponseParams responseParams = gson.fromJson(array.getString(0),
				ResponseParams.class);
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
