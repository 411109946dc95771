/*
 * Posts the event's request with false as the second doServicePost argument, unlike most runners
 * here, and parses the first element of the JSON-array reply as an EmptyResponseParams.
 * checkParams on its code and message decides success, and only then is the object attached.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.EmptyResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetBackPwdHttpRunner extends HttpRunner {
	
	/**
	 * Hides the inherited gson field with an instance of its own.
	 */
	private Gson gson = new Gson();


	@Override
	public void onEventRun(Event event) throws Exception {
		RequestParams param = (RequestParams) event.getParamAtIndex(0);//取出第0个参数
		ArrayList<RequestParams> params = new ArrayList<RequestParams>();
		params.add(param);
		String result = ApacheHttpUtils.doServicePost(params,false);
		Log.i("net", result);
		if (CommonUtils.isEmpty(result)) {
			event.setSuccess(false);
			return;
		}else{
			JSONArray array = new JSONArray(result);
			EmptyResponseParams params2 = gson.fromJson(array.getString(0), EmptyResponseParams.class);
			if(params2 == null){
				event.setSuccess(false);
				return;
			}
			boolean success = this.checkParams(event, params2.getCode(), params2.getMessage());
			if (success) {
				event.setSuccess(true);
				event.addReturnParam(params2);
			}else{
				event.setSuccess(false);
				return;
			}
		}
	}
}
