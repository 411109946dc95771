/*
 * Posts the request carried by the event and parses the reply as an EmptyResponseParams; success
 * and the returned response depend on checkParams accepting its code and message.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.EmptyResponseParams;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 关闭组队弹窗，到达目的地后选择取消
 * 
 */
public class CloseEndModelHttpRunner extends HttpRunner {
	@Override
	public void onEventRun(Event event) throws Exception {
		RequestParams request = (RequestParams) event.getParamAtIndex(0);

		ArrayList<RequestParams> params = new ArrayList<RequestParams>();
		params.add(request);
		String result = ApacheHttpUtils.doServicePost(params,
				true);
		Log.i("net", result);
		// An empty body fails before parsing, so no JSON exception is raised for it.
		if (CommonUtils.isEmpty(result)) {
			event.setSuccess(false);
			return;
		}
		JSONArray jsonarray = new JSONArray(result);
		EmptyResponseParams response = gson.fromJson(jsonarray.getString(0),
				EmptyResponseParams.class);
		if (response == null) {
			event.setSuccess(false);
			return;
		}
		
		// On rejection the response is not attached, leaving the event with no return parameter.
		if (checkParams(event, response.getCode(), response.getMessage())) {
			event.setSuccess(true);
			event.addReturnParam(response);
		} else {
			event.setSuccess(false);
		}

	}
}
