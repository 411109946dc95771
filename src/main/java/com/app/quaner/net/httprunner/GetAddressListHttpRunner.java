/*
 * Posts the event's request and parses the first element of the JSON-array reply into a
 * ContactResponseParams. The first info entry, when there is one, goes to saveToken before
 * checkParams judges the code and message. Only an accepted reply is attached to the event.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.ContactResponseParams;
import com.app.quaner.net.response.ResponseInfoBean;
import com.app.quaner.utils.CommonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetAddressListHttpRunner extends HttpRunner{
	
	/**
	 * A per-instance Gson that hides the one inherited from HttpRunner.
	 */
	private Gson gson = new Gson();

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
			ContactResponseParams params2 = gson.fromJson(array.getString(0), ContactResponseParams.class);
			if (params2 == null) {
				event.setSuccess(false);
				return;
			}
			if (params2.getInfo() != null && params2.getInfo().size() > 0) {
				ResponseInfoBean responseInfoBean = params2.getInfo().get(0);
				saveToken(responseInfoBean);
			}
			// A false result leaves the event with no return param.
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
