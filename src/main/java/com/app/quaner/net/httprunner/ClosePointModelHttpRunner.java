/*
 * Posts the request carried by the event and parses the reply as a LoginRegisterResponseParams,
 * which is returned on the event when checkParams accepts its code and message; a token from the
 * first info entry is saved beforehand.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.LoginRegisterResponseParams;
import com.app.quaner.net.response.ResponseInfoBean;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 到达地点时取消、弹框设置
 * 
 */
public class ClosePointModelHttpRunner extends HttpRunner {
	@Override
	public void onEventRun(Event event) throws Exception {
		RequestParams request = (RequestParams) event.getParamAtIndex(0);

		ArrayList<RequestParams> params = new ArrayList<RequestParams>();
		params.add(request);
		String result = ApacheHttpUtils.doServicePost(params,
				true);
		Log.i("net", result);
		if (CommonUtils.isEmpty(result)) {
			event.setSuccess(false);
			return;
		}
		// A body that is not a JSON array, or an empty array, throws out of onEventRun instead of
		// setting failure.
		JSONArray jsonarray = new JSONArray(result);
		LoginRegisterResponseParams response = gson.fromJson(jsonarray.getString(0),
				LoginRegisterResponseParams.class);
		if (response == null) {
			event.setSuccess(false);
			return;
		}
		List<? extends ResponseInfoBean> info = response.getInfo();
		
		// Saving happens regardless of the reply's code; a null or empty info list skips it.
		if (info != null&&info.size()>0) {
			saveToken(info.get(0));
		}
		if (checkParams(event, response.getCode(), response.getMessage())) {
			event.setSuccess(true);
			event.addReturnParam(response);
		} else {
			event.setSuccess(false);
		}
	}
}
