/*
 * Shows each vehicle category as a single text row. getView inflates the row layout only when no
 * view is recycled, keeping the one TextView in a ViewHolder on the tag. Each bind writes that
 * category name from mList.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.net.response.GetZuoCategoryResponseBean;

import java.util.List;

/**
 * Vehicle categories on sale, one name per row.
 */
public class ZuoJiaCategoryAdapter extends SetBaseAdapter<GetZuoCategoryResponseBean> {

	public ZuoJiaCategoryAdapter(Context context, List<GetZuoCategoryResponseBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// A fresh row gets its holder here; recycled rows take the branch below and reuse it.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_zuojiacategory, null);
			holder = new ViewHolder();
			holder.tvCategory = (TextView) convertView.findViewById(R.id.tv_category);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The category is read straight from mList at the row's position; getItem returns the same
		// element.
		holder.tvCategory.setText(mList.get(position).getCategory());
		return convertView;
	}

	private class ViewHolder {
		private TextView tvCategory;
	}
}
