/*
 * Sends one request from the event and parses the first element of the JSON-array reply as an
 * EmptyResponseParams. That object is returned on the event only when checkParams accepts its code
 * and message.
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

import org.json.JSONArray;

public class DelAddressListHttpRunner extends HttpRunner {

	/**
	 * Hides the gson inherited from HttpRunner, so this runner parses with its own instance.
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
		} else {
			// Text that is not a JSON array makes this constructor throw JSONException, which
			// leaves onEventRun without setting success.
			JSONArray array = new JSONArray(result);
			// 取出code，message最外层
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
