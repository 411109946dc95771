/*
 * Posts the event's request with false as the second argument and reads a
 * GetCaptchaCodeResponseBean out of the reply's nested info array. It never calls checkParams, so
 * any non-null bean marks the event successful.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.GetCaptchaCodeResponseBean;
import com.app.quaner.utils.CommonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetCaptchaCodeHttpRunner extends HttpRunner {
	private Gson gson = new Gson();
	@Override
	public void onEventRun(Event event) throws Exception {
		RequestParams param = (RequestParams) event.getParamAtIndex(0);
		ArrayList<RequestParams> params = new ArrayList<RequestParams>();
		params.add(param);
		String result = ApacheHttpUtils.doServicePost(params, false);
		Log.i("net", result);
		if (CommonUtils.isEmpty(result)) {
			event.setSuccess(false);
			return;
		} else {
			JSONArray array = new JSONArray(result);
			// For a reply like [{"info":[{...}]}], array2 is the inner info array and its element
			// 0 is turned back into text for Gson. A missing info key or an empty array throws
			// JSONException.
			JSONArray array2 = array.getJSONObject(0).getJSONArray("info");
			GetCaptchaCodeResponseBean bean = gson.fromJson(array2.getJSONObject(0).toString(), GetCaptchaCodeResponseBean.class);
			if (bean == null) {
				event.setSuccess(false);
				return;
			}

			event.setSuccess(true);
			event.addReturnParam(bean);
		}
	}

}
