/*
 * Sends the event's RequestParams and builds a DoUploadPoSResponseParams from the first element of
 * the JSON-array reply. A null parse or empty reply fails the event. Otherwise the first info
 * bean, when present, is saved through saveToken, and checkParams decides success, attaching the
 * parsed object only if it passes.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.DoUploadPoSResponseParams;
import com.app.quaner.net.response.ResponseInfoBean;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class DoUploadPoSHttpRunner extends HttpRunner {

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
			// array.getString(0) throws JSONException on an empty array, so a reply of [] escapes
			// as an exception rather than a failed event.
			DoUploadPoSResponseParams params2 = gson.fromJson(array.getString(0), DoUploadPoSResponseParams.class);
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
