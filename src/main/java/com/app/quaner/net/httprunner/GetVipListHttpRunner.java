/*
 * Posts the event's request and parses the first element of the JSON array reply as a
 * GetVipListResponseParam. It saves the token from the first info entry, then lets checkParams
 * decide success from the code and message. An accepted reply becomes the event's return value.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.GetVipListResponseParam;
import com.app.quaner.net.response.ResponseInfoBean;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GetVipListHttpRunner extends HttpRunner {
	@Override
	public void onEventRun(Event event) throws Exception {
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
		// gson is not declared in this class, so this is the field inherited from HttpRunner.
		GetVipListResponseParam responseParams = gson.fromJson(
				array.getString(0), GetVipListResponseParam.class);
		if (responseParams == null) {
			event.setSuccess(false);
		} else {
			// The token is saved before checkParams runs, so it is saved even when the reply is
			// then rejected. An absent or empty info list skips saving.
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
