/*
 * Sends one request from the event and reads the reply as a ListMyGroupResponseParams. The reply
 * must be a JSON array. Its first element is parsed with the inherited gson, and the first info
 * entry is handed to saveToken. checkParams on the code and message then decides whether the event
 * succeeds and carries the parsed object.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.ListMyGroupResponseParams;
import com.app.quaner.net.response.ResponseInfoBean;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class CreateFriendGroupHttpRunner extends HttpRunner {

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
		} else {
			JSONArray array = new JSONArray(result);
			ListMyGroupResponseParams params2 = gson.fromJson(array.getString(0), ListMyGroupResponseParams.class);
			if (params2 == null) {
				event.setSuccess(false);
				return;
			}
			if (params2.getInfo() != null && params2.getInfo().size() > 0) {
				ResponseInfoBean responseInfoBean = params2.getInfo().get(0);
				// This runs before the code check, so the token is stored even when checkParams
				// rejects the reply.
				saveToken(responseInfoBean);
			}
			boolean success = this.checkParams(event, params2.getCode(), params2.getMessage());
			if (success) {
				event.setSuccess(true);
				event.addReturnParam(params2);
			} else {
				event.setSuccess(false);
				return;
			}
		}
		
	}

}
