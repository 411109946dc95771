/*
 * Posts the event's request and parses the first element of the JSON-array reply into a
 * GetAddressListSingleResponseParam using the inherited gson. If the info list has entries, the
 * first is given to saveToken. checkParams on the code and message then sets the event's success
 * and, when true, attaches the parsed object.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.GetAddressListSingleResponseParam;
import com.app.quaner.net.response.ResponseInfoBean;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetAddressListSingleHttpRunner extends HttpRunner {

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
			GetAddressListSingleResponseParam params2 = gson.fromJson(array.getString(0), GetAddressListSingleResponseParam.class);
			if (params2 == null) {
				event.setSuccess(false);
				return;
			}
			// Token saving precedes the code check, so it happens whether or not checkParams
			// accepts the reply; an empty info list skips it.
			if (params2.getInfo() != null && params2.getInfo().size() > 0) {
				ResponseInfoBean responseInfoBean = params2.getInfo().get(0);
				saveToken(responseInfoBean);
			}
			boolean success = this.checkParams(event, params2.getCode(), params2.getMessage());
			if (success) {
				event.setSuccess(true);
				event.addReturnParam(params2);
			} else {
				event.setSuccess(false);
				return;
			}
		}
	}

}
