/*
 * Renders each notice as one row of three text views, filled straight from the bean without any
 * formatting. New rows are inflated and their views are cached in a ViewHolder on the row's tag. A
 * recycled row reuses that holder. Rows read mList from SetBaseAdapter, which never holds null
 * after construction.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.bean.NoticeBean;

import java.util.List;

/**
 * System notices: title, content and creation date. The screen opens a notice's url on a tap.
 */
public class SystemNoticeAdapter extends SetBaseAdapter<NoticeBean> {

	public SystemNoticeAdapter(Context context, List<NoticeBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated only when no recycled row is given. The holder stored with setTag is what
			// the else branch reads back.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_systemnotice, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NoticeBean bean = mList.get(position);
		holder.tvTitle.setText(bean.getTitle());
		holder.tvContent.setText(bean.getContent());
		// createdate is shown as the raw string with no parsing. All three setText calls run on
		// every bind, so a reused row never keeps an earlier notice's text.
		holder.tvTime.setText(bean.getCreatedate());
		return convertView;
	}

	private class ViewHolder {
		private TextView tvTitle;
		private TextView tvContent;
		private TextView tvTime;
	}
}
