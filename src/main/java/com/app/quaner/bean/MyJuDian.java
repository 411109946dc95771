package com.app.quaner.bean;

import com.baidu.mapapi.model.LatLng;
import pl.droidsonroids.gif.GifImageView;

/**
 * The current user's meeting-point marker on the group map: its position and the view drawn
 * for it. Both stay null until set.
 */
public class MyJuDian extends BaseBean {
	private LatLng position;
	private GifImageView view;

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public GifImageView getView() {
		return view;
	}

	public void setView(GifImageView view) {
		this.view = view;
	}
}
