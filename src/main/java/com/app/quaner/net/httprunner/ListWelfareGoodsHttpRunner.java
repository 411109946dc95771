/*
 * Posts the event's single RequestParams and parses the first element of the JSON array reply into
 * ListWelfareGoodsResponseParams. Unlike the runners that read an info list, no token is saved
 * here. checkParams alone decides whether the event succeeds and carries the response.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.ListWelfareGoodsResponseParams;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 积分商品
 */
public class ListWelfareGoodsHttpRunner extends HttpRunner {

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
		JSONArray jsonArray = new JSONArray(result);
		ListWelfareGoodsResponseParams responseParam = gson.fromJson(jsonArray.getString(0), ListWelfareGoodsResponseParams.class);
		if (responseParam == null) {
			event.setSuccess(false);
			return ;
		}
		// The event becomes successful only if the server code and message pass checkParams; the
		// event itself is passed in as well.
		boolean is_success = checkParams(event, responseParam.getCode(), responseParam.getMessage());
		if(is_success){
			event.setSuccess(true);
			event.addReturnParam(responseParam);
		}else{
			event.setSuccess(false);
		}
	}

}
