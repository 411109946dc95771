/*
 * Posts the event's RequestParams and reads the JSON-array reply's first element as an
 * AdvertsResponseParams. A non-empty info list has its first bean passed to saveToken. After that,
 * checkParams on the code and message decides whether the event is marked successful and given the
 * parsed object.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.AdvertsResponseParams;
import com.app.quaner.net.response.ResponseInfoBean;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetAdvertsHttpRunner extends HttpRunner {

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
			// 取出code，message最外层

			AdvertsResponseParams params2 = gson.fromJson(array.getString(0), AdvertsResponseParams.class);
			// Gson yields null for a JSON null element; the event is then failed without calling
			// checkParams or saveToken.
			if (params2 == null) {
				event.setSuccess(false);
				return;
			}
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
