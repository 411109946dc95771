/*
 * Binds group members to rows of a rounded head image and a nickname, for choosing whom to
 * mention. Tapping a row passes that member's nickname to the listener set through
 * setOnItemClickListener. Each recycled row keeps a ViewHolder in its tag.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.net.response.GetGroupUsersResponseBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.GlideUtils;

import java.util.List;

/**
 * Group members to pick from when @-mentioning someone. A tap hands the nickname to the listener.
 */
public class MarkUserAdapter extends SetBaseAdapter<GetGroupUsersResponseBean> {

	/**
	 * Null until setOnItemClickListener is called; taps before then do nothing.
	 */
	private OnItemClickListener mListener;

	public MarkUserAdapter(Context context, List<GetGroupUsersResponseBean> list) {
		super(context, list);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_markuser, null);
			holder = new ViewHolder();
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GetGroupUsersResponseBean bean = mList.get(position);
		if (!CommonUtils.isEmpty(bean.getPortraitUrl())) {
			// With a portrait URL, the image loads from the URL after CommonUtils.dealUrl has
			// processed it; otherwise the default head loads and replaces any image a recycled row
			// still holds.
			GlideUtils.glideRound3(mContext, CommonUtils.dealUrl(bean.getPortraitUrl()), holder.ivHead);
		} else {
			GlideUtils.glideRound3(mContext, R.drawable.icon_quaner_head, holder.ivHead);
		}
		// Only the nickname is shown, with no fallback to the user id, and it is the same value
		// the listener receives.
		holder.tvName.setText(bean.getUserNick());
		// A new click listener replaces the old one on every bind, so a recycled row reports the
		// member now at its position through the captured final bean.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClick(bean.getUserNick());
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private ImageView ivHead;
		private TextView tvName;
	}

	/**
	 * Called with the tapped member's nickname, which may be null or empty.
	 */
	public interface OnItemClickListener {
		void onClick(String nickName);
	}
}
