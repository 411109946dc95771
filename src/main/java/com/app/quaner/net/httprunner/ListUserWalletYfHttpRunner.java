/*
 * Fetches a reply for the request held at event index 0 and parses element 0 of the returned JSON
 * array into a ListUserWalletYfResponseParam. The first info entry feeds saveToken. checkParams on
 * code and message then chooses between success with the parsed response attached and plain
 * failure.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.ListUserWalletYfResponseParam;
import com.app.quaner.net.response.ResponseInfoBean;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 个人钱包详情
 */
public class ListUserWalletYfHttpRunner extends HttpRunner {

	@Override
	public void onEventRun(Event event) throws Exception {
		RequestParams request = (RequestParams)event.getParamAtIndex(0);
		ArrayList<RequestParams> requestList = new ArrayList<RequestParams>();
		requestList.add(request);
		String result = ApacheHttpUtils.doServicePost(requestList, true);
		Log.i("net", result);
		if (CommonUtils.isEmpty(result)) {
			event.setSuccess(false);
			return;
		}
		JSONArray jsonArray = new JSONArray(result);

		ListUserWalletYfResponseParam responseParam = gson.fromJson(jsonArray.getString(0), ListUserWalletYfResponseParam.class);
		// Gson gives null for empty or null JSON text, and that case fails the event instead of
		// reaching checkParams.
		if (responseParam == null) {
			event.setSuccess(false);
			return ;
		}
		java.util.List<? extends ResponseInfoBean> infos = responseParam.getInfo();
		if (infos != null && infos.size() > 0) {
			saveToken(infos.get(0));
		}
		boolean is_success = checkParams(event, responseParam.getCode(), responseParam.getMessage());
		if(is_success){
			event.setSuccess(true);
			event.addReturnParam(responseParam);
		}else{
			event.setSuccess(false);
		}
	}

}
