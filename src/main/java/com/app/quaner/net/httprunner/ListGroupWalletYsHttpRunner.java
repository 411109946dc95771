/*
 * Posts the group wallet request and decodes element 0 of the JSON array reply into
 * ListGroupWalletYsResponseParams. It updates the stored cookie from the first info item and marks
 * the event through checkParams.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.ListGroupWalletYsResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;

public class ListGroupWalletYsHttpRunner extends HttpRunner {
	/**
	 * Hides the inherited gson field; decoding here uses this private instance.
	 */
	private Gson gson = new Gson();
	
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
		// A body that is not a JSON array, or an empty array, throws here or at getString(0), and
		// the exception propagates to the caller.
		JSONArray array = new JSONArray(result);
		ListGroupWalletYsResponseParams resp = gson.fromJson(array.getString(0), ListGroupWalletYsResponseParams.class);
		if (resp == null) {
			event.setSuccess(false);
			return;
		}
		// Runs before checkParams, so a reply with a failure code can still overwrite the stored
		// session id.
		if(resp.getInfo()!=null&&resp.getInfo().size()>0){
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
