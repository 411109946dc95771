/*
 * Posts the request carried by the event and parses the reply into a
 * GroupWalletTurnOutResponseParam, which becomes the event's return parameter when checkParams
 * accepts it.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.GroupWalletTurnOutResponseParam;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 发出汇款
 * 
 */
public class AssignGroupWalletHttpRunner extends HttpRunner {
	@Override
	public void onEventRun(Event event) throws Exception {
		RequestParams request = (RequestParams) event.getParamAtIndex(0);

		ArrayList<RequestParams> params = new ArrayList<RequestParams>();
		params.add(request);
		String result = ApacheHttpUtils.doServicePost(
				params, true);
		Log.i("net", result);
		if (CommonUtils.isEmpty(result)) {
			event.setSuccess(false);
			return;
		}
		// The reply body is a JSON array whose first element holds the response; any further
		// elements are ignored.
		JSONArray jsonarray = new JSONArray(result);
		GroupWalletTurnOutResponseParam response = gson.fromJson(
				jsonarray.getString(0), GroupWalletTurnOutResponseParam.class);
		// A null parse result is reported as failure without calling checkParams, so no return
		// parameter is added.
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
