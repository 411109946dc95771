/*
 * Posts the request carried by the event and parses the reply as an EmptyResponseParams using this
 * class's own Gson instance. checkParams on the reply's code and message decides whether the event
 * succeeds and carries the response.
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

/**
 *批量购买福利币商城兑换资格
 * */
public class BuyWelfareGoodsHttpRunner extends HttpRunner {
	/**
	 * Inside this class the name gson resolves to this private instance, created once per runner
	 * object.
	 */
	private Gson gson = new Gson(); 
	
	@Override
	public void onEventRun(Event event) throws Exception {
		RequestParams request = (RequestParams) event.getParamAtIndex(0);

		ArrayList<RequestParams> params = new ArrayList<RequestParams>();
		params.add(request);
		String result = ApacheHttpUtils.doServicePost(params, true);
		Log.i("net", result);
		if (CommonUtils.isEmpty(result)) {
			event.setSuccess(false);
			return;
		}
		JSONArray jsonarray = new JSONArray(result);
		EmptyResponseParams response = gson.fromJson(jsonarray.getString(0),
				EmptyResponseParams.class);
		// A null parse result fails the event without consulting checkParams.
		if (response == null) {
			event.setSuccess(false);
			return;
		}
		if (checkParams(event, response.getCode(), response.getMessage())) {
			event.setSuccess(true);
			event.addReturnParam(response);
		} else {
			event.setSuccess(false);
		}
	}

}
