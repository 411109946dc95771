/*
 * Posts the meet-users request and decodes element 0 of the JSON array reply into
 * ListMeetUserResponseParams. It updates the stored session cookie from the first info item and
 * attaches the response only when checkParams returns true.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.ListMeetUserResponseParams;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class ListMeetUsersHttpRunner extends HttpRunner {
	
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
		// A reply that is not a JSON array, or an empty one, throws here or at getString(0)
		// instead of marking the event failed.
		JSONArray array = new JSONArray(result);
		ListMeetUserResponseParams resp = gson.fromJson(array.getString(0), ListMeetUserResponseParams.class);
		if (resp == null) {
			event.setSuccess(false);
			return;
		}
		// Cookie refresh happens whatever the reply code is, because it runs before checkParams.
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
