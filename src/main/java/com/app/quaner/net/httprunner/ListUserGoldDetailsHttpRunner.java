/*
 * Posts the RequestParams found at event index 0 and turns the reply into a
 * ListUserGoldResponseParams on the event. The raw text must be a JSON array whose first element
 * Gson can read. A non-empty info list has its first entry saved as the token, and checkParams
 * then sets the outcome.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.ListUserGoldResponseParams;
import com.app.quaner.net.response.ResponseInfoBean;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class ListUserGoldDetailsHttpRunner extends HttpRunner {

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
		Log.e("result", "result:"+result);
		JSONArray jsonArray = new JSONArray(result);
		// Only index 0 is read, so a reply array of two elements yields the first alone. An empty
		// array makes getString throw out of onEventRun, which declares Exception.
		ListUserGoldResponseParams responseParam = gson.fromJson(jsonArray.getString(0), ListUserGoldResponseParams.class);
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
