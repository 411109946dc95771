/*
 * Shows a group wallet's history one row per period: a signed total labelled as spending or
 * income, a period label, and a nested list of the period's entries. It shares
 * QuanerWalletLiuShuiDetailAdapter for the entries with the personal wallet screen, and recycles
 * rows through a ViewHolder.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.net.response.ListGroupWalletDetailsResponseBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.view.MyListView;

import java.util.List;

public class QuanerWalletLiuShuiAdapter extends SetBaseAdapter<ListGroupWalletDetailsResponseBean> {

	private String format = "yyyy年MM月";

	public QuanerWalletLiuShuiAdapter(Context mContext, List<ListGroupWalletDetailsResponseBean> list) {
		super(mContext, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views are inflated and looked up only for a new row; a recycled row brings its holder
		// back through getTag.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_quanerwallet_liushui,
					null);
			viewHolder = new ViewHolder();
			viewHolder.tvAllMoney = (TextView) convertView.findViewById(R.id.tv_allmoney);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.mlvDetail = (MyListView) convertView.findViewById(R.id.mlv_liushui);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ListGroupWalletDetailsResponseBean item = mList.get(position);
		if (!CommonUtils.isEmpty(item.getAllmoney())) {
			// The label depends only on whether the total string contains a minus sign. For
			// example, a total containing "-" is prefixed 支出￥ and any other total 收入￥.
			if (item.getAllmoney().contains("-")) {
				viewHolder.tvAllMoney.setText("支出￥" + CommonUtils.getFromXiaoShu(item.getAllmoney(), 3));
			} else {
				viewHolder.tvAllMoney.setText("收入￥" + CommonUtils.getFromXiaoShu(item.getAllmoney(), 3));
			}
		}
		if (!CommonUtils.isEmpty(item.getDm())) {
			// When dm has exactly six characters, the first four are followed by 年 and the last
			// two by 月. Other lengths are shown as given.
			if (item.getDm().length() == 6) {
				viewHolder.tvTime.setText(item.getDm().subSequence(0, 4) + "年" + item.getDm().substring(4, 6) + "月");
			} else {
				viewHolder.tvTime.setText(item.getDm());
			}
		}
		// A new nested adapter is created per bind so the inner list always shows this row's
		// details.
		if (item.getDetails() != null) {
			QuanerWalletLiuShuiDetailAdapter adapter = new QuanerWalletLiuShuiDetailAdapter(parent.getContext(),
					item.getDetails());
			viewHolder.mlvDetail.setAdapter(adapter);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tvTime;
		private TextView tvAllMoney;
		private MyListView mlvDetail;
	}
}
