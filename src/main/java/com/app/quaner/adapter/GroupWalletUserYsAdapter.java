/*
 * Binds one member's receivable entries in a group wallet to rows that show the description, the
 * creation date and the amount. Each recycled row keeps a ViewHolder in its tag, so its views are
 * looked up only once.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.bean.GroupWalletUserYsBean;
import com.app.quaner.utils.CommonUtils;

import java.util.List;

/**
 * One member's receivable entries in a group wallet: what each is for, when, and the amount.
 */
public class GroupWalletUserYsAdapter extends SetBaseAdapter<GroupWalletUserYsBean> {

	public GroupWalletUserYsAdapter(Context context, List<GroupWalletUserYsBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// With a null parent, the row root's layout parameters from the XML are not applied.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_groupwalletuserys, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
			convertView.setTag(holder);
		} else {
			// The holder stored at creation is reused, so a bind does no view lookups.
			holder = (ViewHolder) convertView.getTag();
		}
		GroupWalletUserYsBean bean = mList.get(position);
		holder.tvTitle.setText(bean.getDescription());
		holder.tvTime.setText(bean.getCreatedate());
		// An empty amount leaves the field blank, which also clears a recycled row. Otherwise the
		// amount goes through CommonUtils.getFromXiaoShu with 3 and gets a yuan sign in front.
		holder.tvMoney.setText(CommonUtils.isEmpty(bean.getMoney()) ? "" : "￥" + CommonUtils.getFromXiaoShu(bean.getMoney(), 3));
		return convertView;
	}

	private class ViewHolder {
		private TextView tvTitle;
		private TextView tvTime;
		private TextView tvMoney;
	}
}
