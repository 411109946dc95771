/*
 * Posts the notice list request and decodes element 0 of the returned JSON array into
 * ListNoticeResponseParams. This runner never calls saveToken, so the stored session cookie is
 * left as it was.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.ListNoticeResponseParams;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class ListNoticeHttpRunner extends HttpRunner{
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
		// A body that is not a JSON array, or an empty array, throws here or at getString(0) and
		// leaves onEventRun.
		JSONArray array = new JSONArray(result);
		ListNoticeResponseParams resp = gson.fromJson(array.getString(0), ListNoticeResponseParams.class);
		if (resp == null) {
			event.setSuccess(false);
			return;
		}
		// Only code "0" marks the event successful and attaches the decoded notices.
		if (checkParams(event, resp.getCode(), resp.getMessage())) {
			event.setSuccess(true);
			event.addReturnParam(resp);
		} else {
			event.setSuccess(false);
		}
	}
}
