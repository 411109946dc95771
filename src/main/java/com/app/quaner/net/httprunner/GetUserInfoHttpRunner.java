/*
 * Posts the event's RequestParams, decodes the first element of the JSON array reply as
 * LoginRegisterResponseParams with a class-local Gson, and passes the first info entry, if any, to
 * saveToken. It then sets success from checkParams. The parsed object is attached only on success.
 * An empty reply or null parse fails early, and the raw reply is logged at error level.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.LoginRegisterResponseParams;
import com.app.quaner.net.response.ResponseInfoBean;
import com.app.quaner.utils.CommonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetUserInfoHttpRunner extends HttpRunner {
	/**
	 * Hides the inherited gson field, so parsing in onEventRun uses this instance.
	 */
	private Gson gson = new Gson();
	@Override
	public void onEventRun(Event event) throws Exception {
		RequestParams param = (RequestParams) event.getParamAtIndex(0);
		ArrayList<RequestParams> params = new ArrayList<RequestParams>();
		params.add(param);
		String result = ApacheHttpUtils.doServicePost(params, true);
		Log.e("net", result);
		if (CommonUtils.isEmpty(result)) {
			event.setSuccess(false);
			return;
		}
		JSONArray array = new JSONArray(result);
		LoginRegisterResponseParams responses = gson.fromJson(
				array.getString(0), LoginRegisterResponseParams.class);
		if (responses == null) {
			event.setSuccess(false);
			return;
		}
		ResponseInfoBean bean = null;
		// saveToken runs before checkParams and is skipped for a null or empty info list; entries
		// after index 0 are not saved.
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
