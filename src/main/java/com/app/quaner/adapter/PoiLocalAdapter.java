/*
 * Binds stored places to rows that show the name and address, each with an edit button and a
 * delete button. Each button passes that row's PoiBean to the PoiLocalListener set through
 * setListenr, and the listener decides what update and delete actually do. Each recycled row keeps
 * a ViewHolder in its tag.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.im.dao.PoiBean;

import java.util.List;

/**
 * Locally stored places (search history and saved places), each with rename and delete buttons
 * that hand the entry to the listener.
 */
public class PoiLocalAdapter extends SetBaseAdapter<PoiBean> {

	/**
	 * Null until setListenr is called; edit and delete taps before then do nothing.
	 */
	private PoiLocalListener mListener;

	public PoiLocalAdapter(Context context, List<PoiBean> list) {
		super(context, list);
	}

	public void setListenr(PoiLocalListener listener) {
		mListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_poilocal, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tvEdit = (TextView) convertView.findViewById(R.id.tv_edit);
			holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PoiBean bean = mList.get(position);
		// A bean without data shows empty texts, which also clears values a recycled row still
		// holds.
		if (bean.getData() != null) {
			holder.tvName.setText(bean.getData().name);
			holder.tvAddress.setText(bean.getData().address);
		} else {
			holder.tvName.setText("");
			holder.tvAddress.setText("");
		}
		// Both button listeners are replaced on every bind, so a recycled row acts on the bean now
		// at its position.
		holder.tvEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.update(bean);
				}
			}
		});
		holder.tvDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.delete(bean);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private TextView tvName;
		private TextView tvAddress;
		private TextView tvEdit;
		private TextView tvDelete;
	}

	/**
	 * update is called from the edit button and delete from the delete button; each receives the
	 * whole bean, not just its POI data.
	 */
	public interface PoiLocalListener {
		void update(PoiBean bean);

		void delete(PoiBean bean);
	}
}
