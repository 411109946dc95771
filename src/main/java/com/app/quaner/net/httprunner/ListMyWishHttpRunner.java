/*
 * Loads the user's wish list. It posts the event's first parameter and decodes element 0 of the
 * JSON array reply into VowGardenResponseParams. It then updates the cookie from the first info
 * item and attaches the response only for an accepted code.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.VowGardenResponseParams;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class ListMyWishHttpRunner extends HttpRunner {
	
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
		// A non-array body throws here, and an empty array throws at the following getString(0).
		JSONArray array = new JSONArray(result);
		// Logs the raw first element before Gson decodes it.
		Log.e("asd",array.getString(0));
		VowGardenResponseParams resp = gson.fromJson(array.getString(0), VowGardenResponseParams.class);
		if (resp == null) {
			event.setSuccess(false);
			return;
		}
		// The session id comes from the first info item and is saved before checkParams runs.
		if (resp.getInfo() != null && resp.getInfo().size() > 0) {
			saveToken(resp.getInfo().get(0));
		}
		if (checkParams(event, resp.getCode(), resp.getMessage())) {
			event.setSuccess(true);
			event.addReturnParam(resp);
		} else {
			event.setSuccess(false);
		}
	}
	
}
