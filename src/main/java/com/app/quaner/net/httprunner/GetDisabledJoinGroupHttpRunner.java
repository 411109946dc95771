/*
 * Posts the event's request and parses the first element of the JSON-array reply into a
 * GetDisabledJoinGroupResponseParam. A non-empty info list hands its first bean to saveToken.
 * checkParams on the code and message then decides success, and the parsed object is attached only
 * when it passes.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.GetDisabledJoinGroupResponseParam;
import com.app.quaner.net.response.ResponseInfoBean;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetDisabledJoinGroupHttpRunner extends HttpRunner {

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
		} else {
			JSONArray array = new JSONArray(result);
			GetDisabledJoinGroupResponseParam param2 = gson.fromJson(array.getString(0), GetDisabledJoinGroupResponseParam.class);
			if (param2 == null) {
				event.setSuccess(false);
				return;
			}
			// The token step runs before checkParams, so a rejected reply still stores the first
			// info bean.
			if (param2.getInfo() != null && param2.getInfo().size() > 0) {
				ResponseInfoBean infoBean = param2.getInfo().get(0);
				saveToken(infoBean);
			}
			boolean success = this.checkParams(event, param2.getCode(), param2.getMessage());
			if (success) {
				event.setSuccess(true);
				event.addReturnParam(param2);
			} else {
				event.setSuccess(false);
				return;
			}
		}
		
	}

}
