/*
 * Builds one list row per group red pack, following the same recycle-or-inflate ViewHolder pattern
 * as the other SetBaseAdapter subclasses. Each bind sets the logo, nickname, time and amount from
 * mList at that position. Every view is written on every bind, including the empty and default
 * cases, because rows are reused across positions. Nothing here handles taps; this class only
 * renders rows.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.net.response.GetGroupRedPackResponseBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.GlideUtils;

import java.util.List;

/**
 * Red packs sent in a group, one row each; the screen opens a pack's details on a tap.
 */
public class QuanerWalletRedPackRecordAdapter extends SetBaseAdapter<GetGroupRedPackResponseBean> {

	public QuanerWalletRedPackRecordAdapter(Context context, List<GetGroupRedPackResponseBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Passing a null root to inflate means the layout params of the row's root element are
			// not applied.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_quanerwallet_redpackrecord, null);
			holder = new ViewHolder();
			holder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GetGroupRedPackResponseBean bean = mList.get(position);
		if (!CommonUtils.isEmpty(bean.getLogoUrl())) {
			GlideUtils.glideRound3(mContext, CommonUtils.dealUrl(bean.getLogoUrl()), holder.ivLogo);
		} else {
			// With no logo url the default head image is loaded, so a reused row never shows
			// another pack's logo.
			GlideUtils.glideRound3(mContext, R.drawable.icon_quaner_head, holder.ivLogo);
		}
		// Unlike the grab list, an empty nickname has no fallback here; the row shows whatever
		// nickName holds.
		holder.tvName.setText(bean.getNickName());
		holder.tvTime.setText(bean.getCreatedate());
		// amounts arrive in cents
		if (!CommonUtils.isEmpty(bean.getMoney())) {
			// "500" parses to 5.0f, and the text "5.0" is passed with 3 to getFromXiaoShu before
			// "元" is added. Non-numeric text throws NumberFormatException.
			holder.tvMoney.setText(CommonUtils.getFromXiaoShu(Float.valueOf(bean.getMoney()) / 100f + "", 3) + "元");
		} else {
			// Empty money clears the field rather than leaving a recycled row's old amount.
			holder.tvMoney.setText("");
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView ivLogo;
		private TextView tvName;
		private TextView tvMoney;
		private TextView tvTime;
	}
}
