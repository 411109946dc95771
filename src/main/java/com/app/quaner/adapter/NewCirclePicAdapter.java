/*
 * Builds grid cells for the new-post picture picker: each cell but the last loads a list entry,
 * and the last shows an add icon. Cells are square, sized to a fifth of the screen width less
 * 54dp, and the context must be a NewCircleActivity for the cast to succeed.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.quaner.R;
import com.app.quaner.activity.NewCircleActivity;
import com.app.quaner.utils.CommonUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class NewCirclePicAdapter extends SetBaseAdapter<String> {

	public NewCirclePicAdapter(Context mContext, List<String> list) {
		super(mContext, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call; convertView is not reused.
		View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_newcircle_pic,
				null);
		ImageView ivPic = (ImageView) v.findViewById(R.id.iv_pic);
		// Position p loads entry p + 1, so entry 0 is never drawn as a picture.
		if(position != mList.size() - 1) {
			String url = mList.get(position + 1);
			if(!CommonUtils.isEmpty(url)) {
				Glide.with(mContext).load(CommonUtils.dealUrl(url)).into(ivPic);
			}
		} else {
			ivPic.setBackgroundResource(R.drawable.icon_addperson);
		}
		int rightMargin = CommonUtils.dip2px(mContext, 54);
		// If 54dp converts to 162px on a 1080px-wide screen, each cell is (1080 - 162) / 5 = 183px
		// square.
		int screenWidth = CommonUtils.getScreenWidth((NewCircleActivity) mContext) - rightMargin;
		int imgWidth = screenWidth / 5;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
		ivPic.setLayoutParams(layoutParams );
		return v;
	}
	
}
