/*
 * Posts the group welfare list request and decodes element 0 of the returned JSON array into
 * ListGroupWelfareResponseParams. It leaves the session cookie untouched and decides the result by
 * checkParams alone.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.ListGroupWelfareResponseParams;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class ListGroupWelfareHttpRunner extends HttpRunner {
	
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
		// Repeats the body log at error level before parsing.
		Log.e("result", "result:"+result);
		// A body that is not an array, or an empty array, throws here or at getString(0) rather
		// than returning a failed event.
		JSONArray array = new JSONArray(result);
		ListGroupWelfareResponseParams resp = gson.fromJson(array.getString(0), ListGroupWelfareResponseParams.class);
		if (resp == null) {
			event.setSuccess(false);
			return;
		}
		// Code "0" attaches the response; any other code leaves the failure details set by
		// checkParams on the event.
		if (checkParams(event, resp.getCode(), resp.getMessage())) {
			event.setSuccess(true);
			event.addReturnParam(resp);
		} else {
			event.setSuccess(false);
		}
	}
	
}
