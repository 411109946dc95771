/*
 * Binds red pack records to rows that show the nickname, the creation date and the amount in yuan.
 * Each recycled row keeps a ViewHolder in its tag, so its views are looked up only once.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.net.response.GetMyRedPackResponseBean;
import com.app.quaner.utils.CommonUtils;

import java.util.List;

/**
 * The user's red pack records; the screen opens a record's details by its red pack id on a tap.
 */
public class PrivateWalletRecordAdapter extends SetBaseAdapter<GetMyRedPackResponseBean> {

	public PrivateWalletRecordAdapter(Context context, List<GetMyRedPackResponseBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// With a null parent, the row root's layout parameters from the XML are not applied.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_privatewalletrecord, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GetMyRedPackResponseBean bean = mList.get(position);
		holder.tvName.setText(bean.getNickName());
		holder.tvTime.setText(bean.getCreatedate());
		// amounts arrive in cents
		if (!CommonUtils.isEmpty(bean.getMoney())) {
			// The string is parsed as a float and divided by 100, then formatted by getFromXiaoShu
			// with 3, and "元" is added. For example, "1250" becomes "12.5" before formatting. A
			// string that is not a number makes Float.valueOf throw NumberFormatException.
			holder.tvMoney.setText(CommonUtils.getFromXiaoShu(Float.valueOf(bean.getMoney()) / 100f + "", 3) + "元");
		} else {
			// Cleared so a recycled row does not show the previous record's amount.
			holder.tvMoney.setText("");
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tvName;
		private TextView tvTime;
		private TextView tvMoney;
	}
}
