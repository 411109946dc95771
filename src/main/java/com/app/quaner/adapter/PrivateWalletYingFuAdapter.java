/*
 * Binds the user's payables to rows that show a check box, a name and an amount. Each recycled row
 * keeps a ViewHolder in its tag, so its views are looked up only once.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.bean.PrivateWalletYingFuBean;

import java.util.List;

/**
 * The user's payables. The check box mirrors the bean's selection, which the screen toggles on a
 * row tap.
 */
public class PrivateWalletYingFuAdapter extends SetBaseAdapter<PrivateWalletYingFuBean> {

	public PrivateWalletYingFuAdapter(Context context, List<PrivateWalletYingFuBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// With a null parent, the row root's layout parameters from the XML are not applied.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_privatewalletyingfu, null);
			holder = new ViewHolder();
			holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_select);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PrivateWalletYingFuBean bean = mList.get(position);
		// Set from the bean on every bind, so a recycled row never keeps another row's check. A
		// change to the selection appears only after the list is refreshed.
		holder.cbSelect.setChecked(bean.isSelected());
		holder.tvName.setText(bean.getName());
		// The amount is always formatted by getFromXiaoShu with 3 and shown after a yuan sign.
		holder.tvMoney.setText("￥" + CommonUtils.getFromXiaoShu(bean.getMoney(), 3));
		return convertView;
	}

	private class ViewHolder {
		private CheckBox cbSelect;
		private TextView tvName;
		private TextView tvMoney;
	}
}
