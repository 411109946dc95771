/*
 * Sends one RequestParams to the service and decodes the first JSON array element of the reply as
 * GetUserZuoResponsesParam. The first info entry, when present, goes to saveToken before
 * checkParams decides success. Only on success is the parsed object added as the event's return
 * parameter. An empty reply or a null parse fails the event early.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.GetUserZuoResponsesParam;
import com.app.quaner.net.response.ResponseInfoBean;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetUserZuoHttpRunner extends HttpRunner {
	@Override
	public void onEventRun(Event event) throws Exception {
		// Index 0 of the event must hold a RequestParams; it is posted as a one-element list.
		RequestParams param = (RequestParams) event.getParamAtIndex(0);
		ArrayList<RequestParams> params = new ArrayList<RequestParams>();
		params.add(param);
		String result = ApacheHttpUtils.doServicePost(params, true);
		Log.i("net", result);
		if (CommonUtils.isEmpty(result)) {
			event.setSuccess(false);
			return;
		}
		JSONArray array = new JSONArray(result);
		GetUserZuoResponsesParam responses = gson.fromJson(array.getString(0), GetUserZuoResponsesParam.class);
		if (responses == null) {
			event.setSuccess(false);
			return;
		}
		ResponseInfoBean bean = null;
		// The token is saved even when checkParams then rejects the code. A null or empty info
		// list skips saving.
		if (responses.getInfo() != null && responses.getInfo().size() > 0) {
			bean = responses.getInfo().get(0);
			saveToken(bean);
		}
		if (checkParams(event, responses.getCode(), responses.getMessage())) {
			event.setSuccess(true);
			event.addReturnParam(responses);
		} else {
			event.setSuccess(false);
		}
	}
}
