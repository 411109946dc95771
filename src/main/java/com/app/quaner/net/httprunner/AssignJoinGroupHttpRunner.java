/*
 * Posts the request carried by the event and parses the reply with the generic ResponseParams
 * type, so only the fields that type declares are kept; checkParams on the code and message
 * decides success.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.ResponseParams;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 组队声明报名参加
 * 
 */
public class AssignJoinGroupHttpRunner extends HttpRunner {
	@Override
	public void onEventRun(Event event) throws Exception {
		RequestParams request = (RequestParams) event.getParamAtIndex(0);

		ArrayList<RequestParams> params = new ArrayList<RequestParams>();
		params.add(request);
		String result = ApacheHttpUtils.doServicePost(
				params, true);
		Log.i("net", result);
		// An empty body ends the run with failure before any JSON parsing is attempted.
		if (CommonUtils.isEmpty(result)) {
			event.setSuccess(false);
			return;
		}
		JSONArray jsonarray = new JSONArray(result);
		ResponseParams response = gson.fromJson(
				jsonarray.getString(0), ResponseParams.class);
		if (response == null) {
			event.setSuccess(false);
			return;
		}
		// The whole response object is attached as the return parameter only on success.
		if (checkParams(event, response.getCode(), response.getMessage())) {
			event.setSuccess(true);
			event.addReturnParam(response);
		} else {
			event.setSuccess(false);
		}
	}

}
