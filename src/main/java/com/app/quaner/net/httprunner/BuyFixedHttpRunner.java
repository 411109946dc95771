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
 * 服务器返回固定号码cpf购买
 * 
 */
public class BuyFixedHttpRunner extends HttpRunner {
	@Override
	public void onEventRun(Event event) throws Exception {
		RequestParams request = (RequestParams) event.getParamAtIndex(0);

		ArrayList<RequestParams> params = new ArrayList<RequestParams>();
		params.add(request);
		String result = ApacheHttpUtils.doServicePost(params, true);
		Log.i("net", result);
		// In this class only the empty-body branch attaches a fail exception; the null-response
		// and rejected-code branches set the success flag alone.
		if (CommonUtils.isEmpty(result)) {
			event.setSuccess(false);
			event.setFailException(new Exception("网络错误"));
			return;
		}
		// The reply must be a JSON array; its first element holds the response.
		JSONArray jsonarray = new JSONArray(result);
		EmptyResponseParams response = gson.fromJson(jsonarray.getString(0),
				EmptyResponseParams.class);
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
