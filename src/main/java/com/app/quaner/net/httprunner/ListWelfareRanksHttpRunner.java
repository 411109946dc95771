/*
 * Sends the request at event index 0 and parses element 0 of the JSON array reply into
 * ListWelfareRanksResponseParams. No token handling happens. The result of checkParams decides
 * success, and on success the parsed object is attached to the event.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.ListWelfareRanksResponseParams;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 积分排行
 */
public class ListWelfareRanksHttpRunner extends HttpRunner {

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
		Log.e("result", "result:" + result);
		// Throws out of onEventRun if the reply is text but not a JSON array, since the JSONArray
		// constructor rejects it.
		JSONArray jsonArray = new JSONArray(result);
		ListWelfareRanksResponseParams responseParam = gson.fromJson(jsonArray.getString(0), ListWelfareRanksResponseParams.class);
		if (responseParam == null) {
			event.setSuccess(false);
			return ;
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
