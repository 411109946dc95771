/*
 * Binds joined groups to rows that show a fixed head icon and a group name. The name is looked up
 * in the Hyphenate group manager by the row's HuanXin group id. Each recycled row keeps a
 * ViewHolder in its tag.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.net.response.GroupBean;
import com.app.quaner.utils.CommonUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import java.util.List;

/**
 * The groups the user has joined. The name comes from the chat group with the row's HuanXin id.
 */
public class QuanerListAdapter extends SetBaseAdapter<GroupBean> {

	public QuanerListAdapter(Context context, List<GroupBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_quanerlist, null);
			holder = new ViewHolder();
			holder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupBean bean = mList.get(position);
		// Stays empty when the id is empty, when the manager returns no group, or when the group
		// has no name, so a recycled row never keeps an old name.
		String name = "";
		if (!CommonUtils.isEmpty(bean.getHuanXinGroupId())) {
			EMGroup group = EMClient.getInstance().groupManager().getGroup(bean.getHuanXinGroupId());
			if (group != null && group.getGroupName() != null) {
				name = group.getGroupName();
			}
		}
		holder.tvName.setText(name);
		// Every row shows the same default drawable; no logo is loaded per group.
		holder.ivLogo.setImageResource(R.drawable.icon_quaner_head);
		return convertView;
	}

	private class ViewHolder {
		private ImageView ivLogo;
		private TextView tvName;
	}
}
