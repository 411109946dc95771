/*
 * Shows chat messages as square thumbnails, three to a screen width. Image messages load their
 * remote URL and video messages their thumbnail URL with the video overlay shown. File messages
 * load only when their "type" attribute is CustomGif. Glide loads each URL into the recycled row's
 * image view.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.utils.CommonUtils;
import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVideoMessageBody;

import java.util.ArrayList;
import java.util.List;

public class SearchImgVideoAdapter extends BaseAdapter {

	private final List<EMMessage> list;
	private final int imgWidth;
	private final Context mContext;
	public ArrayList<String> selectImgPosition = new ArrayList<String>();
	public boolean isEdit = false;

	public SearchImgVideoAdapter(Context context, List<EMMessage> list) {
		this.mContext = context;
		this.list = list;
		// The context must be a BaseActivity for the cast. The cell side is computed once as a
		// third of the screen width; on a 1080px screen it is 360px.
		imgWidth = CommonUtils.getScreenWidth((BaseActivity) mContext) / 3;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adapter_searchimgvideo, null);
			// Square layout params are applied only when a row is inflated; recycled rows keep
			// them.
			convertView.setLayoutParams(new ViewGroup.LayoutParams(imgWidth, imgWidth));
			viewHolder = new ViewHolder();
			viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
			viewHolder.video = (ImageView) convertView.findViewById(R.id.video);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final EMMessage message = list.get(position);
		// The video overlay is hidden on every bind, because a recycled row may have shown a video
		// before; only the VIDEO case turns it back on.
		viewHolder.video.setVisibility(View.GONE);
		String url = "";
		switch (message.getType()) {
		case FILE:
			// A file message with no "type" attribute, or with any value other than CustomGif,
			// leaves url empty.
			String type = message.getStringAttribute("type", null);
			if (type != null) {
				if (type.equals("CustomGif")) {
					url = ((EMFileMessageBody) message.getBody())
							.getRemoteUrl();
				}
			}
			break;
		case IMAGE:
			url = ((EMImageMessageBody) message.getBody()).getRemoteUrl();
			break;
		case VIDEO:
			viewHolder.video.setVisibility(View.VISIBLE);
			// Videos load their thumbnail rather than the video file itself.
			url = ((EMVideoMessageBody) message.getBody()).getThumbnailUrl();
			break;
		default:
			break;
		}
		Glide.with(mContext).load(url).into(viewHolder.ivPic);
		return convertView;
	}

	private class ViewHolder {
		private ImageView ivPic;
		public ImageView video;
	}
}
