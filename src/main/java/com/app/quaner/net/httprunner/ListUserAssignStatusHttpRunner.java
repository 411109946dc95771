/*
 * Sends the one request stored in the event and reports the server's reply through that same
 * event. The RequestParams at index 0 is posted alone, element 0 of the JSON array reply is parsed
 * by Gson into ListUserAssignStatusResponseParam, and checkParams on its code and message decides
 * success.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.ListUserAssignStatusResponseParam;
import com.app.quaner.net.response.ResponseInfoBean;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class ListUserAssignStatusHttpRunner extends HttpRunner {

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
		ListUserAssignStatusResponseParam responseParam = gson.fromJson(jsonArray.getString(0), ListUserAssignStatusResponseParam.class);
		if (responseParam == null) {
			event.setSuccess(false);
			return ;
		}
		java.util.List<? extends ResponseInfoBean> infos = responseParam.getInfo();
		if (infos != null && infos.size() > 0) {
			// Runs before checkParams, so the first info entry reaches saveToken even when the
			// event is then marked failed.
			saveToken(infos.get(0));
		}
		boolean is_success = checkParams(event, responseParam.getCode(), responseParam.getMessage());
		if(is_success){
			event.setSuccess(true);
			// Within this method, the parsed response is added as a return parameter only when
			// checkParams succeeds.
			event.addReturnParam(responseParam);
		}else{
			event.setSuccess(false);
		}
	}

}
