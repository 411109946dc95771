/*
 * Sends the event's request, parses the first array element of the reply as a
 * GetZuoByCategoryResponseParam and saves the token from its first info entry. It marks the event
 * successful, with the parsed object as return value, only when checkParams accepts the code and
 * message.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.GetZuoByCategoryResponseParam;
import com.app.quaner.net.response.ResponseInfoBean;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GetZuoByCategoryHttpRunner extends HttpRunner {
	@Override
	public void onEventRun(Event event) throws Exception {
		RequestParams requestParams = (RequestParams) event.getParamAtIndex(0);
		List<RequestParams> list = new ArrayList<RequestParams>();
		list.add(requestParams);

		// Parsing below requires a non-empty JSON array reply. Any other shape throws
		// JSONException to the caller of onEventRun.
		String result = ApacheHttpUtils.doServicePost(list, true);

		Log.i("net", result);
		if (CommonUtils.isEmpty(result)) {
			event.setSuccess(false);
			return;
		}

		JSONArray array = new JSONArray(result);
		GetZuoByCategoryResponseParam responseParams = gson.fromJson(
				array.getString(0), GetZuoByCategoryResponseParam.class);
		if (responseParams == null) {
			event.setSuccess(false);
		} else {
			// Saving comes before the checkParams verdict, so a rejected reply still stores its
			// token. The first info entry must be a ResponseInfoBean or the cast throws.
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
