/*
 * Lists members still on their way, one row each, with the avatar, a display name, and the
 * distance and time joined into one detail line. getView recycles rows through a ViewHolder kept
 * in the view tag and reads each bean from the mList held by SetBaseAdapter. The avatar, name and
 * detail are rewritten on every bind, so stale data from a reused row is replaced.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.bean.UnArriveBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.GlideUtils;

import java.util.List;

/**
 * Members who have not reached the meeting point yet, with the distance and time still to go.
 */
public class UnInAdapter extends SetBaseAdapter<UnArriveBean> {

	public UnInAdapter(Context context, List<UnArriveBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Runs only for a fresh row. The three views found here are cached so recycled rows
			// skip the lookups.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_unin, null);
			holder = new ViewHolder();
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvDetail = (TextView) convertView.findViewById(R.id.tv_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UnArriveBean bean = mList.get(position);
		if (!CommonUtils.isEmpty(bean.getHeadUrl())) {
			GlideUtils.glideRound3(mContext, CommonUtils.dealUrl(bean.getHeadUrl()), holder.ivHead);
		} else {
			// The default head is loaded explicitly when headUrl is empty, because a recycled
			// ImageView would otherwise keep the previous member's picture.
			GlideUtils.glideRound3(mContext, R.drawable.icon_quaner_head, holder.ivHead);
		}
		// Same fallback as the map's summary line: the user id stands in for an empty nickname.
		holder.tvName.setText(CommonUtils.isEmpty(bean.getNickName()) ? bean.getUserId() : bean.getNickName());
		// Null parts become "", and a space always joins them: distance "3 km" and time "10 min"
		// give "3 km 10 min", distance "3 km" with a null time gives "3 km ", and both null give "
		// ".
		holder.tvDetail.setText((bean.getDistance() == null ? "" : bean.getDistance()) + " "
				+ (bean.getTime() == null ? "" : bean.getTime()));
		return convertView;
	}

	private class ViewHolder {
		private ImageView ivHead;
		private TextView tvName;
		private TextView tvDetail;
	}
}
