/*
 * Binds gold transaction records to list rows that show the note, the creation date and a signed
 * amount. Recycled rows keep a ViewHolder in their tag, so their child views are looked up only
 * once.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.net.response.ListUserGoldBean;

import java.util.List;

/**
 * One row per gold transaction: what it was for, when, and the amount.
 */
public class GoldLiuShuiAdapter extends SetBaseAdapter<ListUserGoldBean> {

	public GoldLiuShuiAdapter(Context context, List<ListUserGoldBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// With a null parent, the row root's layout parameters from the XML are not applied.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_goldliushui, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
			convertView.setTag(holder);
		} else {
			// Recycled rows reuse the holder stored when they were created, which saves a
			// findViewById on every bind.
			holder = (ViewHolder) convertView.getTag();
		}
		ListUserGoldBean bean = mList.get(position);
		holder.tvTitle.setText(bean.getNote());
		holder.tvTime.setText(bean.getCreatedate());
		// A null amount shows as "+0". Any amount without a leading minus gets a plus, so "15"
		// shows "+15" and "-15" stays "-15".
		String gold = bean.getGold() == null ? "0" : bean.getGold();
		holder.tvMoney.setText(gold.startsWith("-") ? gold : "+" + gold);
		return convertView;
	}

	private class ViewHolder {
		private TextView tvTitle;
		private TextView tvTime;
		private TextView tvMoney;
	}
}
