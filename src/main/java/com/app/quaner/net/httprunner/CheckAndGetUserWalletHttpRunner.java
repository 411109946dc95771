/*
 * Posts the request carried by the event, parses the reply into a PrivateWalletResponseParams and
 * returns it on the event when checkParams accepts the code and message.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.PrivateWalletResponseParams;
import com.app.quaner.net.response.ResponseInfoBean;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 查找私密钱包
 * 
 */
public class CheckAndGetUserWalletHttpRunner extends HttpRunner {
	@Override
	public void onEventRun(Event event) throws Exception {
		RequestParams request = (RequestParams) event.getParamAtIndex(0);

		ArrayList<RequestParams> params = new ArrayList<RequestParams>();
		params.add(request);
		String result = ApacheHttpUtils.doServicePost(params, true);
		Log.i("net", result);
		if (CommonUtils.isEmpty(result)) {
			event.setSuccess(false);
			return;
		}
		// Only element 0 of the reply array is used; a non-array body or an empty array throws
		// rather than setting failure.
		JSONArray jsonarray = new JSONArray(result);
		PrivateWalletResponseParams response = gson.fromJson(
				jsonarray.getString(0), PrivateWalletResponseParams.class);
		if (response == null) {
			event.setSuccess(false);
			return;
		}
		List<? extends ResponseInfoBean> info = response.getInfo();
		// Runs before checkParams, so the first info entry's token is saved even when the reply
		// reports an error code; a missing or empty info list saves nothing.
		if (info != null && info.size() > 0) {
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
