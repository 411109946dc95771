package com.app.quaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.net.response.GetMyRedPackResponseBean;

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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_privatewalletrecord, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// TODO(job): show sender name, time and amount from GetMyRedPackResponseBean once it carries them (it only has redId)
		return convertView;
	}

	private class ViewHolder {
		private TextView tvName;
		private TextView tvTime;
		private TextView tvMoney;
	}
}
