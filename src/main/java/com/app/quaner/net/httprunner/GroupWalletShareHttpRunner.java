/*
 * Sends the event's request and parses the first element of the JSON array reply as a
 * GroupWalletShareResponseParam. It saves the token from the first info entry when there is one,
 * then sets success and returns the parsed object only if checkParams accepts the code and
 * message.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.GroupWalletShareResponseParam;
import com.app.quaner.net.response.ResponseInfoBean;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GroupWalletShareHttpRunner extends HttpRunner {
	@Override
	public void onEventRun(Event event) throws Exception {
		RequestParams requestParams = (RequestParams) event.getParamAtIndex(0);
		List<RequestParams> list = new ArrayList<RequestParams>();
		list.add(requestParams);

		// The single request is wrapped in a list because doServicePost takes a list of requests.
		String result = ApacheHttpUtils.doServicePost(list, true);

		Log.i("net", result);
		if (CommonUtils.isEmpty(result)) {
			event.setSuccess(false);
			return;
		}

		JSONArray array = new JSONArray(result);
		GroupWalletShareResponseParam responseParams = gson.fromJson(
				array.getString(0), GroupWalletShareResponseParam.class);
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
