/*
 * Binds the members who have arrived at the meeting point to rows that show a rounded head image
 * and a name. Each recycled row keeps a ViewHolder in its tag, so its views are looked up only
 * once.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.net.response.GetMeetInUserResponseBean;

import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.GlideUtils;

import java.util.List;

/**
 * Members who have arrived at the meeting point: head and name.
 */
public class InUserAdapter extends SetBaseAdapter<GetMeetInUserResponseBean> {

	public InUserAdapter(Context context, List<GetMeetInUserResponseBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// With a null parent, the row root's layout parameters from the XML are not applied.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_meetinuser, null);
			holder = new ViewHolder();
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GetMeetInUserResponseBean bean = mList.get(position);
		// With a portrait URL, the image loads from the URL after CommonUtils.dealUrl has
		// processed it. Without one, the default head loads, which replaces any image left in a
		// recycled row.
		if (!CommonUtils.isEmpty(bean.getPortraitUrl())) {
			GlideUtils.glideRound3(mContext, CommonUtils.dealUrl(bean.getPortraitUrl()), holder.ivHead);
		} else {
			GlideUtils.glideRound3(mContext, R.drawable.icon_quaner_head, holder.ivHead);
		}
		// When the nickname is empty, the user id is shown instead.
		holder.tvName.setText(CommonUtils.isEmpty(bean.getNickName()) ? bean.getUserId() : bean.getNickName());
		return convertView;
	}

	private class ViewHolder {
		private ImageView ivHead;
		private TextView tvName;
	}
}
