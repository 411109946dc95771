/*
 * Runs a single request from the event through ApacheHttpUtils and reports a
 * ListUserWalletDetailResponseParams back on it. An empty reply, a null parse or a failed
 * checkParams each leave the event unsuccessful. Otherwise the parsed object becomes its return
 * parameter, after the first info entry has gone to saveToken.
 */
package com.app.quaner.net.httprunner;

import android.util.Log;

import com.app.quaner.net.ApacheHttpUtils;
import com.app.quaner.net.Event;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.response.ListUserWalletDetailResponseParams;
import com.app.quaner.net.response.ResponseInfoBean;
import com.app.quaner.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 获取钱包收支明细
 */
public class ListUserWalletDetailsHttpRunner extends HttpRunner {

	@Override
	public void onEventRun(Event event) throws Exception {
		RequestParams request = (RequestParams)event.getParamAtIndex(0);
		ArrayList<RequestParams> requestList = new ArrayList<RequestParams>();
		requestList.add(request);
		String result = ApacheHttpUtils.doServicePost(requestList, true);
		Log.i("net", result);
		// The empty check comes before parsing, so no JSON work is done on an empty reply.
		if (CommonUtils.isEmpty(result)) {
			event.setSuccess(false);
			return;
		}
		JSONArray jsonArray = new JSONArray(result);
		ListUserWalletDetailResponseParams responseParam = gson.fromJson(jsonArray.getString(0), ListUserWalletDetailResponseParams.class);
		if (responseParam == null) {
			event.setSuccess(false);
			return ;
		}
		java.util.List<? extends ResponseInfoBean> infos = responseParam.getInfo();
		// Only the first entry is passed on; a null or empty info list skips token saving
		// entirely.
		if (infos != null && infos.size() > 0) {
			saveToken(infos.get(0));
		}
		boolean is_success = checkParams(event, responseParam.getCode(), responseParam.getMessage());
		if(is_success){
			event.setSuccess(true);
			event.addReturnParam(responseParam);
		}else{
			event.setSuccess(false);
		}
	}

}
