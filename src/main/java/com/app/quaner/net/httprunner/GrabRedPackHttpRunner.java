/*
 * Sends the event's request and parses the first element of the JSON array reply as a
 * GrabRedPackResponseParam. When the info list has entries, it saves the token from the first one,
 * then sets success and returns the parsed object only if checkParams accepts the code and
 * message.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.GrabRedPackResponseParam;
import com.app.quaner.net.response.ResponseInfoBean;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GrabRedPackHttpRunner extends HttpRunner {
	@Override
	public void onEventRun(Event event) throws Exception {
		// Index 0 of the event must be a RequestParams, otherwise this cast throws.
		RequestParams requestParams = (RequestParams) event.getParamAtIndex(0);
		List<RequestParams> list = new ArrayList<RequestParams>();
		list.add(requestParams);

		String result = ApacheHttpUtils.doServicePost(list, true);

		Log.i("net", result);
		if (CommonUtils.isEmpty(result)) {
			event.setSuccess(false);
			return;
		}

		JSONArray array = new JSONArray(result);
		GrabRedPackResponseParam responseParams = gson.fromJson(
				array.getString(0), GrabRedPackResponseParam.class);
		if (responseParams == null) {
			event.setSuccess(false);
		} else {
			// The token is stored before the code check, so it is saved even if checkParams then
			// rejects the reply. An absent or empty info list skips this step.
			if (responseParams.getInfo() != null
					&& responseParams.getInfo().size() > 0) {

				// 保存token
				saveToken((ResponseInfoBean) responseParams.getInfo().get(0));
			}

			if (checkParams(event, responseParams.getCode(),
					responseParams.getMessage())) {
				event.setSuccess(true);
				event.addReturnParam(responseParams);
			} else {
				event.setSuccess(false);
				return;
			}
		}
	}
}
