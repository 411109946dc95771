/*
 * Posts the event's request and reads the reply's first JSON array element as a
 * GetZuoCategoryResponseParam. It stores the token from the first info entry whenever one exists,
 * and only a reply that checkParams accepts is returned through the event with success set.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.GetZuoCategoryResponseParam;
import com.app.quaner.net.response.ResponseInfoBean;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GetZuoCategoryHttpRunner extends HttpRunner {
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
		GetZuoCategoryResponseParam responseParams = gson.fromJson(
				array.getString(0), GetZuoCategoryResponseParam.class);
		if (responseParams == null) {
			event.setSuccess(false);
		} else {
			// Both null and empty info lists skip saveToken. Otherwise the token is stored before
			// checkParams is consulted, whatever that call decides.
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
