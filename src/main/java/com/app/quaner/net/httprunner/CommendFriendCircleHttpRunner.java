/*
 * Posts the request carried by the event and parses the reply as a
 * CommendFriendCircleResponseParams, which is returned on the event when checkParams accepts its
 * code and message.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.CommendFriendCircleResponseParams;
import com.app.quaner.net.response.ResponseInfoBean;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 朋友圈点赞
 * 
 */
public class CommendFriendCircleHttpRunner extends HttpRunner {
	@Override
	public void onEventRun(Event event) throws Exception {
		RequestParams request = (RequestParams) event.getParamAtIndex(0);

		ArrayList<RequestParams> params = new ArrayList<RequestParams>();
		params.add(request);
		String result = ApacheHttpUtils.doServicePost(
				params, true);
		Log.i("net", result);
		if (CommonUtils.isEmpty(result)) {
			event.setSuccess(false);
			return;
		}
		// Only element 0 of the reply array is used; other elements are ignored, and an empty
		// array throws.
		JSONArray jsonarray = new JSONArray(result);
		CommendFriendCircleResponseParams response = gson.fromJson(
				jsonarray.getString(0), CommendFriendCircleResponseParams.class);
		if (response == null) {
			event.setSuccess(false);
			return;
		}
		List<? extends ResponseInfoBean> info = response.getInfo();
		
		// The first info entry's token is saved before checkParams, so it is kept even if the
		// reply reports failure; a null or empty list saves nothing.
		if (info != null&&info.size()>0) {
			saveToken(info.get(0));
		}
		if (checkParams(event, response.getCode(), response.getMessage())) {
			event.setSuccess(true);
			event.addReturnParam(response);
		} else {
			event.setSuccess(false);
		}
	}

}
