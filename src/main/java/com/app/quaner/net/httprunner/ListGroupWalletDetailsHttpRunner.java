/*
 * Loads group wallet details. It sends the event's first RequestParams as a one-item post and
 * decodes element 0 of the JSON array reply into ListGroupWalletDetailsResponseParam. Success
 * depends solely on checkParams.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.ListGroupWalletDetailsResponseParam;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class ListGroupWalletDetailsHttpRunner extends HttpRunner {
	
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
		// A reply that is not a JSON array, or an empty array, throws here or at getString(0), and
		// the exception leaves onEventRun.
		JSONArray array = new JSONArray(result);
		ListGroupWalletDetailsResponseParam resp = gson.fromJson(array.getString(0), ListGroupWalletDetailsResponseParam.class);
		if (resp == null) {
			event.setSuccess(false);
			return;
		}
		// Cookie refresh comes from the first info item only, and it happens whatever code the
		// reply carries.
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
