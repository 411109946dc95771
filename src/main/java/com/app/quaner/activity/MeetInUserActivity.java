/*
 * Shows the users who have arrived for one group. onCreate first builds the list around an empty
 * adapter, then reads the group id from the KEY_DATA extra and requests the arrived users. The
 * reply reaches onEventRunEnd, which passes a non-empty list to the adapter and puts its size in
 * the title.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.adapter.InUserAdapter;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.GetGroupInfoBean;
import com.app.quaner.net.response.GetMeetInUserResponseBean;
import com.app.quaner.net.response.GetMeetInUserResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MeetInUserActivity extends BaseActivity {
	/**
	 * Intent extra key for the group id string that the caller supplies.
	 */
	public static final String KEY_DATA = "key_meetinuseractivity_data";
	private InUserAdapter adapter;
	private List<GetMeetInUserResponseBean> dataList = new ArrayList<>();
	private String groupId;

    @ViewInject(R.id.lv_inuser)
    private ListView lvInUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView runs first, so the adapter exists before any reply can reach refreshView.
		initView();
		initData();
	}

	private void initData() {
	    groupId = getIntent().getStringExtra(KEY_DATA);
		GetGroupInfoBean getGroupInfoBean = new GetGroupInfoBean();
        getGroupInfoBean.setFriendGroupId(groupId);
        pushEventNoProgress(EventCode.HTTP_GETMEETINUSER, CommonUtils.getParams(getGroupInfoBean, ActionType.GETMEETINUSER));
	}

	private void initView() {
		setTitle("已到");
		addBack(R.id.rl_back);
		setStatusBarTintResource(R.color.color_banner);

        adapter = new InUserAdapter(this, dataList);
        lvInUser.setAdapter(adapter);
	}

    /**
     * The title shows the count; for example, three users give "已到(3)".
     */
    private void refreshView(List<GetMeetInUserResponseBean> list) {
        adapter.updateData(list);
        setTitle("已到(" + list.size() + ")");
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_GETMEETINUSER) {
                GetMeetInUserResponseParams getMeetInUserResponseParams = (GetMeetInUserResponseParams) event.getReturnParamAtIndex(0);
                // An empty or missing list leaves the list empty and the plain title "已到".
                if (getMeetInUserResponseParams != null && getMeetInUserResponseParams.getInfo() != null && getMeetInUserResponseParams.getInfo().size() > 0) {
                    refreshView(getMeetInUserResponseParams.getInfo());
                }
            }
        } else {
            CommonUtils.showToast(event.getFailMessage());
        }
    }
}
