/*
 * Posts one RequestParams and parses the reply's first JSON array element into
 * GetUserByIdsResponseParams. The first info entry, if present, is passed to saveToken, and then
 * checkParams decides success. Only a successful event gets the parsed object as its return
 * parameter. An empty reply or a null parse fails the event before the token step.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.GetUserByIdsResponseParams;
import com.app.quaner.net.response.ResponseInfoBean;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetUserByIdsHttpRunner extends HttpRunner {
	@Override
	public void onEventRun(Event event) throws Exception {
		// The caller must place a RequestParams at index 0; any other type makes this cast throw.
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
		GetUserByIdsResponseParams responses = gson.fromJson(
				array.getString(0), GetUserByIdsResponseParams.class);
		if (responses == null) {
			event.setSuccess(false);
			return;
		}
		ResponseInfoBean bean = null;
		// Only info index 0 is saved, and that happens before checkParams, so a failing code still
		// leaves the token saved.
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
