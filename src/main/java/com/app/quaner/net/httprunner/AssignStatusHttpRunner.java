/*
 * Posts the request carried by the event, parses the reply into an AssignStatusResponseParam and
 * returns it on the event when checkParams accepts its code and message. Before that check, a
 * token from the first info entry is saved, so this happens whether or not the reply reports
 * success.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.AssignStatusResponseParam;
import com.app.quaner.net.response.ResponseInfoBean;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 状态分配器
 * 
 */
public class AssignStatusHttpRunner extends HttpRunner {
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
		// A body that is not a JSON array, or an array with no elements, throws out of onEventRun
		// instead of setting failure.
		JSONArray jsonarray = new JSONArray(result);
		AssignStatusResponseParam response = gson.fromJson(
				jsonarray.getString(0), AssignStatusResponseParam.class);
		if (response == null) {
			event.setSuccess(false);
			return;
		}
		List<? extends ResponseInfoBean> info = response.getInfo();
		
		if (info != null&&info.size()>0) {
			saveToken(info.get(0));
		}
		if (checkParams(event, response.getCode(), response.getMessage())) {
			event.setSuccess(true);
			event.addReturnParam(response);
		} else {
			event.setSuccess(false);
		}
	}

}
