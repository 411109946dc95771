/*
 * Binds Baidu map POI search results to rows that show the name and address, each with a save
 * button. The button passes that row's PoiInfo to the UpdateListener set through setListener. Each
 * recycled row keeps a ViewHolder in its tag.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.quaner.R;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * Places found by a POI search: name and address, plus a save button that hands the place to the
 * listener.
 */
public class PoiAdapter extends SetBaseAdapter<PoiInfo> {

	/**
	 * Null until setListener is called; save taps before then do nothing.
	 */
	private UpdateListener mListener;

	public PoiAdapter(Context context, List<PoiInfo> list) {
		super(context, list);
	}

	public void setListener(UpdateListener listener) {
		mListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_poi, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tvSave = (TextView) convertView.findViewById(R.id.tv_save);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PoiInfo info = mList.get(position);
		// The name and address are read directly from the public fields of PoiInfo.
		holder.tvName.setText(info.name);
		holder.tvAddress.setText(info.address);
		// The listener is replaced on every bind, so a recycled row's button saves the place it
		// now shows, not the place it was created for.
		holder.tvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.save(info);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private TextView tvName;
		private TextView tvAddress;
		private TextView tvSave;
	}

	/**
	 * Receives the POI whose save button was tapped.
	 */
	public interface UpdateListener {
		void save(PoiInfo bean);
	}
}
