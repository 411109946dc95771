/*
 * Binds one month's wallet ledger entries to rows that show the note, the creation date and a
 * signed amount. Each recycled row keeps a ViewHolder in its tag, so its views are looked up only
 * once.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.bean.GroupWalletDetailBean;
import com.app.quaner.utils.CommonUtils;

import java.util.List;

/**
 * The entries of one month inside the wallet ledgers: what each was for, when, and the amount.
 */
public class QuanerWalletLiuShuiDetailAdapter extends SetBaseAdapter<GroupWalletDetailBean> {

	public QuanerWalletLiuShuiDetailAdapter(Context context, List<GroupWalletDetailBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// With a null parent, the row root's layout parameters from the XML are not applied.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_quanerwallet_liushuidetail, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupWalletDetailBean bean = mList.get(position);
		holder.tvTitle.setText(bean.getNote());
		holder.tvTime.setText(bean.getCreatedate());
		if (!CommonUtils.isEmpty(bean.getMoney())) {
			// '-' = 支出, shown as it comes; income gets a '+'
			String money = CommonUtils.getFromXiaoShu(bean.getMoney(), 3);
			// The sign test looks at the raw amount, not the formatted one, and a minus anywhere
			// in it counts. So "30" shows a "+" before the formatted value, and "-30" is shown
			// formatted with nothing added.
			holder.tvMoney.setText(bean.getMoney().contains("-") ? money : "+" + money);
		} else {
			// Cleared so a recycled row does not keep the previous entry's amount.
			holder.tvMoney.setText("");
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tvTitle;
		private TextView tvTime;
		private TextView tvMoney;
	}
}
