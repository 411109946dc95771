/*
 * Shows how many members of a group have visited, arrived or not arrived, and opens the matching
 * detail screen on tap. initData sends two requests without a progress indicator, keyed by the
 * group id from the intent: one for visitors and one for arrived members. onEventRunEnd tells
 * their replies apart by event code and writes each reply's list size into its counter. The
 * not-arrived count needs no request, because it comes from a list passed in the intent, and that
 * list is forwarded as-is to the not-arrived screen.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.bean.UnArriveBean;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.GetGroupInfoBean;
import com.app.quaner.net.response.GetMeetInUserResponseParams;
import com.app.quaner.net.response.MeetVisitUserResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class MemberStatusActivity extends BaseActivity {
	/**
	 * Intent extra key for the group id that both requests and two detail screens use.
	 */
	public static String GROUP_ID = "GROUP_ID";
	/**
	 * Intent extra key for the not-arrived member list.
	 */
	public static String UNArriveList = "UNArriveList";
	
	private String groupId;
	private ArrayList<UnArriveBean> list;

	@ViewInject(R.id.rl_weidao)
	private RelativeLayout rl_weidao;

	@ViewInject(R.id.rl_yidao)
	private RelativeLayout rl_yidao;

	@ViewInject(R.id.rl_canguan)
	private RelativeLayout rl_canguan;

	@ViewInject(R.id.weidao_num)
	private TextView weidao_num;

	@ViewInject(R.id.canguan_num)
	private TextView canguan_num;

	@ViewInject(R.id.yidao_num)
	private TextView yidao_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initView();
		this.initData();
	}

	private void initData() {
		// 获取groupId
		groupId = getIntent().getStringExtra(GROUP_ID);
		// 参观数据
		{
			GetGroupInfoBean bean = new GetGroupInfoBean();
			bean.setFriendGroupId(groupId);
			// The reply comes back through onEventRunEnd under HTTP_GETMEETVISITUSER.
			pushEventNoProgress(EventCode.HTTP_GETMEETVISITUSER, CommonUtils.getParams(bean, ActionType.GETMEETVISITUSER));
		}
		// 已到数据
		{
			GetGroupInfoBean bean = new GetGroupInfoBean();
			bean.setFriendGroupId(groupId);
			// Both requests go out back to back, so their replies may arrive in either order, and
			// each reply updates only its own counter.
			pushEventNoProgress(EventCode.HTTP_GETMEETINUSER, CommonUtils.getParams(bean, ActionType.GETMEETINUSER));
		}
		// 未到数据
		{
			list = (ArrayList<UnArriveBean>) getIntent().getSerializableExtra(UNArriveList);
			// With no list in the intent, the not-arrived counter keeps its layout text and the
			// tap below forwards null.
			if (list != null)
				weidao_num.setText(list.size() + "");
		}
		// 参观
		rl_canguan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MemberStatusActivity.this, ObserveActivity.class);
				// This detail screen receives only the group id, under its own extra key.
				intent.putExtra("key_ObserveActivity_data", groupId);
				startActivity(intent);

			}
		});
		// 已到
		rl_yidao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MemberStatusActivity.this, MeetInUserActivity.class);
				// The group id is passed under a different key than the visitors screen uses.
				intent.putExtra("key_meetinuseractivity_data", groupId);
				startActivity(intent);
			}
		});
		// 未到
		rl_weidao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MemberStatusActivity.this, MeetUnInUserActivity.class);
				// Forwards the same list that produced the not-arrived count.
				intent.putExtra("key_MeetUnInUserActivity_data", list);
				startActivity(intent);
			}
		});
	}

	private void initView() {
		this.setTitle("成员状态查询");
		this.addBack(R.id.rl_back);
		setStatusBarTintResource(R.color.color_banner);
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.isSuccess()) {
			if (event.getEventCode() == EventCode.HTTP_GETMEETINUSER) {
				// The reply bean is the first return param. A null bean or a null info list leaves
				// the counter unchanged.
				final GetMeetInUserResponseParams param = (GetMeetInUserResponseParams) event.getReturnParamAtIndex(0);
				if (param != null && param.getInfo() != null) {
					// View.post queues the text update on the UI thread, whatever thread delivers
					// the event.
					yidao_num.post(new Runnable() {
						@Override
						public void run() {
							yidao_num.setText(param.getInfo().size() + "");
						}
					});
				}
			} else if (event.getEventCode() == EventCode.HTTP_GETMEETVISITUSER) {
				final MeetVisitUserResponseParams param = (MeetVisitUserResponseParams) event.getReturnParamAtIndex(0);
				if (param != null && param.getInfo() != null) {
					canguan_num.post(new Runnable() {
						@Override
						public void run() {
							canguan_num.setText(param.getInfo().size() + "");
						}
					});
				}
			}
		} else {
			// A failure of either request shows its message as a toast and leaves both counters
			// unchanged.
			CommonUtils.showToast(event.getFailMessage());
		}
	}
}
