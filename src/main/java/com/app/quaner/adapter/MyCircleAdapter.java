/*
 * Binds each CircleBean post to a recycled list row: name, decoded description, times, an
 * owner-only delete button, an image grid or single video cell, a location line, and the like and
 * comment sections. Clicks that need the host screen go to the UpdateListener given through
 * setListener, and do nothing while none is set. A like is posted directly through
 * AndroidEventManager, which calls refreshUI on success. The location text may be filled in later
 * by an asynchronous reverse geocode. The post is kept as that view's tag, so a late result is
 * dropped once the row shows another post.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.bean.CommendsBean;
import com.app.quaner.im.EaseSmileUtils;
import com.app.quaner.im.ui.EaseBaiduMapActivity;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.AndroidEventManager;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.EventManager;
import com.app.quaner.net.request.CircleIdInfoBean;
import com.app.quaner.net.response.CircleBean;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.utils.Base64;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.PreManager;
import com.app.quaner.view.MyGridView;
import com.app.quaner.view.MyListView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.hyphenate.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyCircleAdapter extends SetBaseAdapter<CircleBean> {

	private LoginOrRegisterResponseInfoBean loginBean;
	private UpdateListener mListener;

	public MyCircleAdapter(Context mContext, List<CircleBean> list) {
		super(mContext, list);
		// The login user is read once here. getView dereferences it whenever a post has a userId,
		// and again when a comment is tapped, so it must be non-null by then.
		loginBean = PreManager.get(mContext.getApplicationContext(), "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views are inflated and looked up only when no recycled row is passed in; otherwise the
		// holder kept in the tag is reused. Because a recycled row keeps the previous post's
		// state, most fields below are set in both branches of their check.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adapter_mycircle, null);
			viewHolder = new ViewHolder();
			viewHolder.tvFormTime = (TextView) convertView
					.findViewById(R.id.tv_formtime);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.mgvContent = (MyGridView) convertView
					.findViewById(R.id.mgv_pic);
			viewHolder.tvLocation = (TextView) convertView
					.findViewById(R.id.tv_location);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.rlAdd = (RelativeLayout) convertView
					.findViewById(R.id.rl_add);
			viewHolder.llKuoZhan = (LinearLayout) convertView
					.findViewById(R.id.ll_kuozhan);
			viewHolder.rlStar = (RelativeLayout) convertView
					.findViewById(R.id.rl_star);
			viewHolder.rlPingLun = (RelativeLayout) convertView
					.findViewById(R.id.rl_pinglun);
			viewHolder.llDianZanPingLun = (LinearLayout) convertView
					.findViewById(R.id.ll_dianzan_pinglun);
			viewHolder.rlDianZan = (RelativeLayout) convertView
					.findViewById(R.id.rl_dianzan);
			viewHolder.tvDianZan = (TextView) convertView
					.findViewById(R.id.tv_dianzan);
			viewHolder.mlvPingLun = (MyListView) convertView
					.findViewById(R.id.mlv_pingliun);
			viewHolder.tvDelete = (TextView) convertView
					.findViewById(R.id.tv_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final CircleBean bean = mList.get(position);
		if (!CommonUtils.isEmpty(bean.getNickName())) {
			viewHolder.tvName.setText(bean.getNickName());
		} else {
			viewHolder.tvName.setText("");
		}
		if (!CommonUtils.isEmpty(bean.getDescription())) {
			// The description is Base64-decoded and the bytes are turned into a String with the
			// platform default charset. Emoticon markup is then converted to display spans.
			viewHolder.tvContent.setText(EaseSmileUtils.getSmiledText(
					mContext, new String(Base64.decode(bean.getDescription()))));
		} else {
			viewHolder.tvContent.setText("");
		}
		if (!CommonUtils.isEmpty(bean.getCreateDate())) {
			// createDate holds epoch milliseconds as text; a non-numeric value makes Long.valueOf
			// throw. tvTime gets the absolute timestamp and tvFormTime the value produced by
			// getMyZongTime.
			viewHolder.tvTime.setText(DateUtils.getTimestampString(new Date(Long.valueOf(bean.getCreateDate()))));
			viewHolder.tvFormTime.setText(CommonUtils.getMyZongTime(bean.getCreateDate()));
		}
		if(!CommonUtils.isEmpty(bean.getUserId())) {
			// Delete is shown only when the post's userId equals the login user's id. The listener
			// is replaced on every bind, so it always deletes the post currently bound to the row.
			if(bean.getUserId().equals(loginBean.getId())) {
				viewHolder.tvDelete.setVisibility(View.VISIBLE);
				viewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mListener != null) {
							mListener.delete(bean.getId());
						}
					}
				});
			} else {
				viewHolder.tvDelete.setVisibility(View.GONE);
			}
		} else {
			viewHolder.tvDelete.setVisibility(View.GONE);
		}
		//图片
		viewHolder.mgvContent.setVisibility(View.GONE);
		// The grid was hidden just above and is shown again only here. A non-null video takes
		// precedence over resources.
		if(bean.getVideos() == null) {
			if (!CommonUtils.isEmpty(bean.getResources())) {
				viewHolder.mgvContent.setVisibility(View.VISIBLE);
				// resources arrives as an array-like string. Brackets and quotes are stripped and
				// the rest is split on commas. For example, ["a.jpg","b.jpg"] becomes a.jpg,b.jpg
				// and yields two entries, so the grid uses 3 columns.
				String s = bean.getResources().replace("[", "")
						.replace("]", "").replace("\"", "");
				String[] ss = s.split(",");
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < ss.length; i++) {
					list.add(ss[i]);
				}
				// A single URL gets one column; two or more get three.
				if (list.size() == 1) {
					viewHolder.mgvContent.setNumColumns(1);
				} else if (list.size() >= 2) {
					viewHolder.mgvContent.setNumColumns(3);
				}
				CircleGridAdapter adapter = new CircleGridAdapter(mContext, list, this);
				viewHolder.mgvContent.setAdapter(adapter);
			}
		} else {
			viewHolder.mgvContent.setVisibility(View.VISIBLE);
			List<String> list = new ArrayList<String>();
			list.add(bean.getVideos());
			viewHolder.mgvContent.setNumColumns(1);
			CircleGridAdapter adapter = new CircleGridAdapter(mContext, list, this);
			// A video is shown as one entry in a single column, with the grid adapter switched to
			// video mode.
			adapter.setVideos(true);
			viewHolder.mgvContent.setAdapter(adapter);
		}
		
		final TextView tv = viewHolder.tvLocation;
		// The tag records which post this view is bound to; the geocode callback compares it by
		// reference.
		tv.setTag(bean);
		if (!CommonUtils.isEmpty(bean.getAddress())) {
			viewHolder.tvLocation.setVisibility(View.VISIBLE);
			viewHolder.tvLocation.setText(bean.getAddress());
		} else if (!CommonUtils.isLocationEmpty(bean.getLat())
				&& !CommonUtils.isLocationEmpty(bean.getLng())) {
			viewHolder.tvLocation.setVisibility(View.VISIBLE);
			viewHolder.tvLocation.setText("");
			// Runs only when there is no stored address but both coordinates are present. The text
			// stays blank until the result arrives. A new GeoCoder is made per bind and destroyed
			// inside its own callback.
			final GeoCoder geoCoder = GeoCoder.newInstance();
			geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

				@Override
				public void onGetReverseGeoCodeResult(
						ReverseGeoCodeResult reverResult) {
					geoCoder.destroy();
					// If the row was recycled for a different post before the result came back,
					// the tag no longer matches and the address is not written.
					if (reverResult != null && tv.getTag() == bean) {
						tv.setText(reverResult.getAddress());
					}
				}

				@Override
				public void onGetGeoCodeResult(GeoCodeResult geoResult) {

				}
			});
			// Latitude and longitude are stored as strings; non-numeric values make Double.valueOf
			// throw.
			LatLng lng = new LatLng(Double.valueOf(bean.getLat()), Double
					.valueOf(bean.getLng()));

			ReverseGeoCodeOption option = new ReverseGeoCodeOption();
			option.location(lng);
			geoCoder.reverseGeoCode(option);
		} else {
			viewHolder.tvLocation.setVisibility(View.GONE);
		}

		if (!CommonUtils.isEmpty(bean.getLat())
				&& !CommonUtils.isEmpty(bean.getLng())) {
			// The map screen receives the coordinates and whatever text the location view holds at
			// click time, which may still be empty if the geocode has not returned.
			viewHolder.tvLocation.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext,
							EaseBaiduMapActivity.class);
					intent.putExtra("latitude",
							Double.valueOf(bean.getLat()));
					intent.putExtra("longitude",
							Double.valueOf(bean.getLng()));
					intent.putExtra("address", tv.getText().toString());
					mContext.startActivity(intent);
				}
			});
		} else {
			viewHolder.tvLocation.setOnClickListener(null);
		}
		// The outer container is visible if either likes or comments exist; the two inner parts
		// are toggled separately below.
		if ((bean.getEvaluates() != null && bean.getEvaluates().size() > 0)
				|| (bean.getCommends() != null && bean.getCommends().size() > 0)) {
			viewHolder.llDianZanPingLun.setVisibility(View.VISIBLE);
		} else {
			viewHolder.llDianZanPingLun.setVisibility(View.GONE);
		}
		if (bean.getCommends() != null && bean.getCommends().size() > 0) {
			viewHolder.rlDianZan.setVisibility(View.VISIBLE);
			// The name list always ends with a comma. For example, names A and B with a
			// commendCount of 5 give "A,B,等5人点赞".
			viewHolder.tvDianZan.setText(getDianZanName(bean
					.getCommends()) + "等" + bean.getCommendCount() + "人点赞");
		} else {
			viewHolder.rlDianZan.setVisibility(View.GONE);
		}
		if(bean.getEvaluates() != null && bean.getEvaluates().size() > 0) {
			viewHolder.mlvPingLun.setVisibility(View.VISIBLE);
			EvaluateAdapter adapter = new EvaluateAdapter(mContext, bean.getEvaluates());
			viewHolder.mlvPingLun.setAdapter(adapter);
			// Inside the handler, position is the tapped comment's index, not the post's row.
			viewHolder.mlvPingLun.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A reply is offered only for comments written by someone other than the login
					// user.
					if(!loginBean.getId().equals(bean.getEvaluates().get(position).getEvalUserId())){
						if(mListener != null)
							mListener.huifu(bean.getId(), bean.getEvaluates().get(position).getEvalUserId());
					}
				}
			});
		} else {
			viewHolder.mlvPingLun.setVisibility(View.GONE);
		}
		//点赞
		viewHolder.rlStar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CircleIdInfoBean bean1 = new CircleIdInfoBean();
				bean1.setCircleId(bean.getId());
				// Each tap sends the circle id as a like request. On success the listener
				// refreshes; on failure the server's message is shown as a toast.
				AndroidEventManager.getInstance().pushEventEx(
						EventCode.HTTP_COMMENDFRIENDCIRCLE,
						new EventManager.OnEventListener() {

							@Override
							public void onEventRunEnd(Event event) {
								if (event.isSuccess()) {
									if(mListener != null)
										mListener.refreshUI();
								} else {
									CommonUtils.showToast(event.getFailMessage());
								}
							}
						},
						CommonUtils.getParams(bean1,
								ActionType.COMMENDFRIENDCIRCLE));
			}
		});
		//评论
		viewHolder.rlPingLun.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null)
					mListener.pingLun(bean.getId());
			}
		});
		return convertView;
	}

	/**
	 * Each liker contributes their commend name, falling back to their nickname when that is
	 * empty, followed by a comma. An empty list returns an empty string.
	 */
	private String getDianZanName(List<CommendsBean> list) {
		StringBuffer sb = new StringBuffer();
		for (CommendsBean bean : list) {
			if (CommonUtils.isEmpty(bean.getComenCommendName())) {
				sb.append(bean.getComenNickName());
				sb.append(",");
			} else {
				sb.append(bean.getComenCommendName());
				sb.append(",");
			}
		}
		return sb.toString();
	}
	
	public void setListener(UpdateListener lisetener) {
		this.mListener = lisetener;
	}
	
	/**
	 * Callbacks for the host screen: reload data, start a comment, reply to a given user, and
	 * delete a post; each receives the circle id.
	 */
	public interface UpdateListener {
		void refreshUI();
		void pingLun(String circleId);
		void huifu(String circleId, String userId);
		void delete(String circleId);
	}

	private class ViewHolder {
		private TextView tvFormTime;
		private TextView tvName;
		private TextView tvContent;
		private MyGridView mgvContent;
		private TextView tvLocation;
		private TextView tvTime;
		private RelativeLayout rlAdd;
		private LinearLayout llKuoZhan;
		private RelativeLayout rlStar;
		private RelativeLayout rlPingLun;
		private LinearLayout llDianZanPingLun;
		private RelativeLayout rlDianZan;
		private TextView tvDianZan;
		private MyListView mlvPingLun;
		private TextView tvDelete;
	}
}
