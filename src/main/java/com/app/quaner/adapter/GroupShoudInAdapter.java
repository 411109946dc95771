/*
 * Binds the members who still owe the group wallet to rows that show a rounded head image, a name
 * and the total due. Each recycled row keeps a ViewHolder in its tag, so its views are looked up
 * only once.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.bean.QuanerWalletShoudInPersonBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.GlideUtils;

import java.util.List;

/**
 * Members who still owe the group wallet, each with the total receivable from them.
 */
public class GroupShoudInAdapter extends SetBaseAdapter<QuanerWalletShoudInPersonBean> {

	public GroupShoudInAdapter(Context context, List<QuanerWalletShoudInPersonBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// With a null parent, the row root's layout parameters from the XML are not applied.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_groupshoudin, null);
			holder = new ViewHolder();
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		QuanerWalletShoudInPersonBean bean = mList.get(position);
		// With a portrait URL, the image loads from the URL after CommonUtils.dealUrl has
		// processed it. Without one, the default head loads, which also replaces any image a
		// recycled row still holds.
		if (!CommonUtils.isEmpty(bean.getPortraitUrl())) {
			GlideUtils.glideRound3(mContext, CommonUtils.dealUrl(bean.getPortraitUrl()), holder.ivHead);
		} else {
			GlideUtils.glideRound3(mContext, R.drawable.icon_quaner_head, holder.ivHead);
		}
		// When the nickname is empty, the user id is shown instead.
		holder.tvName.setText(CommonUtils.isEmpty(bean.getNickName()) ? bean.getUserId() : bean.getNickName());
		// An empty total leaves the amount blank. Otherwise the raw string is shown after a yuan
		// sign, so "12.5" becomes "￥12.5".
		holder.tvMoney.setText(CommonUtils.isEmpty(bean.getAllMoney()) ? "" : "￥" + bean.getAllMoney());
		return convertView;
	}

	private class ViewHolder {
		private ImageView ivHead;
		private TextView tvName;
		private TextView tvMoney;
	}
}
