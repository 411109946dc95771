/*
 * Posts the event's request and reads the reply's first JSON array element as a
 * GroupWalletTurnOutResponseParam. It stores the token from the first info entry whenever one
 * exists, and only a reply that checkParams accepts is returned through the event with success
 * set.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.GroupWalletTurnOutResponseParam;
import com.app.quaner.net.response.ResponseInfoBean;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GroupWalletTurnOutHttpRunner extends HttpRunner {
	@Override
	public void onEventRun(Event event) throws Exception {
		RequestParams requestParams = (RequestParams) event.getParamAtIndex(0);
		List<RequestParams> list = new ArrayList<RequestParams>();
		list.add(requestParams);

		// A reply that is not a non-empty JSON array makes the parsing below throw JSONException
		// out of onEventRun.
		String result = ApacheHttpUtils.doServicePost(list, true);

		Log.i("net", result);
		if (CommonUtils.isEmpty(result)) {
			event.setSuccess(false);
			return;
		}

		JSONArray array = new JSONArray(result);
		GroupWalletTurnOutResponseParam responseParams = gson.fromJson(
				array.getString(0), GroupWalletTurnOutResponseParam.class);
		if (responseParams == null) {
			event.setSuccess(false);
		} else {
			// Null and empty info lists skip saveToken. Otherwise the token is saved before
			// checkParams runs, whether or not that call then accepts the reply.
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
