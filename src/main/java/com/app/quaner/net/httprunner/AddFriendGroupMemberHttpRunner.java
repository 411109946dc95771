/*
 * Posts the request carried by the event and turns the server reply into a
 * GetMeetUserPosResponseParams that is returned on the event. An empty body or a null parse marks
 * failure; otherwise a token from the first info entry is saved and checkParams decides success.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.GetMeetUserPosResponseParams;
import com.app.quaner.net.response.ResponseInfoBean;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 *好友装群发起
 * */
public class AddFriendGroupMemberHttpRunner extends HttpRunner{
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
		// Only element 0 of the JSON array is read, so a non-array body or an empty array throws
		// out of onEventRun instead of marking failure.
		JSONArray jsonarray = new JSONArray(result);
		GetMeetUserPosResponseParams response = gson.fromJson(
				jsonarray.getString(0), GetMeetUserPosResponseParams.class);
		if (response == null) {
			event.setSuccess(false);
			return;
		}
		List<? extends ResponseInfoBean> info = response.getInfo();
		
		// The token is saved before checkParams runs, so it is stored even when the reply's code
		// marks failure.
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
