/*
 * Builds one list row per red-pack grab. getView reuses the ViewHolder cached in a recycled row's
 * tag, or inflates a new row. It then fills the name, time, avatar and amount from the bean at
 * that position. Rows come from the mList that SetBaseAdapter keeps, so changes made through
 * updateData or addAll appear on the next getView.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.bean.RedPackDetailBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.GlideUtils;

import java.util.List;

/**
 * Who grabbed how much of one red pack. Amounts arrive in cents and are shown in yuan.
 */
public class QuanerWalletRecordAdapter extends SetBaseAdapter<RedPackDetailBean> {

	public QuanerWalletRecordAdapter(Context context, List<RedPackDetailBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no row to recycle. The layout is inflated, its four
		// views are looked up once and stored in the tag, so later binds skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_quanerwalletrecord, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RedPackDetailBean bean = mList.get(position);
		// An empty nickname falls back to receiveId: nickName "" with receiveId "u1" shows "u1".
		holder.tvName.setText(CommonUtils.isEmpty(bean.getNickName()) ? bean.getReceiveId() : bean.getNickName());
		holder.tvTime.setText(bean.getCreatedate());
		if (!CommonUtils.isEmpty(bean.getPortraitUrl())) {
			GlideUtils.glideRound3(mContext, CommonUtils.dealUrl(bean.getPortraitUrl()), holder.ivHead);
		} else {
			// Recycled rows keep their last image, so the default head has to be set explicitly
			// when there is no portrait.
			GlideUtils.glideRound3(mContext, R.drawable.icon_quaner_head, holder.ivHead);
		}
		if (!CommonUtils.isEmpty(bean.getMoney())) {
			// Float.valueOf throws NumberFormatException out of getView on non-numeric money.
			// "1234" becomes 12.34f, and its text "12.34" goes to getFromXiaoShu with 3 before "元"
			// is appended.
			holder.tvMoney.setText(CommonUtils.getFromXiaoShu(Float.valueOf(bean.getMoney()) / 100f + "", 3) + "元");
		} else {
			// Cleared so a recycled row does not keep the previous row's amount.
			holder.tvMoney.setText("");
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tvName;
		private TextView tvMoney;
		private TextView tvTime;
		private ImageView ivHead;
	}
}
