/*
 * Posts the request carried by the event and parses the reply as an EmptyResponseParams, which is
 * returned on the event when checkParams accepts its code and message.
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
 *添加非好友通讯录的好友
 * */
public class AddOtherAddressListHttpRunner extends HttpRunner{
	@Override
	public void onEventRun(Event event) throws Exception {
		RequestParams request = (RequestParams) event.getParamAtIndex(0);

		// doServicePost takes a list, so the single request is wrapped in a one-element list.
		ArrayList<RequestParams> params = new ArrayList<RequestParams>();
		params.add(request);
		String result = ApacheHttpUtils.doServicePost(
				params, true);
		Log.i("net", result);
		if (CommonUtils.isEmpty(result)) {
			event.setSuccess(false);
			return;
		}
		// Only element 0 of the JSON array is parsed; a non-array body or an empty array throws
		// out of onEventRun rather than setting failure.
		JSONArray jsonarray = new JSONArray(result);
		EmptyResponseParams response = gson.fromJson(
				jsonarray.getString(0), EmptyResponseParams.class);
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
