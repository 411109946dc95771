package com.app.quaner.bean;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;

import java.util.List;

/**
 * A planned route from one member to the meeting point: the member's position sample, the route
 * overlay, the route points, and the distance (metres) and duration (seconds) of the route line.
 */
public class MyLine extends BaseBean {
	private MapPostionBean bean;
	/**
	 * Any of the driving, transit, biking or walking route overlays.
	 */
	private OverlayManager routeOverlay;
	private List<LatLng> points;
	private int distance;
	private int duration;
	/**
	 * isArrive and isPianLi both start false, so a new line is drawn.
	 */
	private boolean isArrive = false;
	private boolean isPianLi = false;

	public MapPostionBean getBean() {
		return bean;
	}

	public void setBean(MapPostionBean bean) {
		this.bean = bean;
	}

	public OverlayManager getRouteOverlay() {
		return routeOverlay;
	}

	public void setRouteOverlay(OverlayManager routeOverlay) {
		this.routeOverlay = routeOverlay;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public void setPoints(List<LatLng> points) {
		this.points = points;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public boolean isArrive() {
		return isArrive;
	}

	public void setArrive(boolean isArrive) {
		this.isArrive = isArrive;
	}

	public boolean isPianLi() {
		return isPianLi;
	}

	public void setPianLi(boolean isPianLi) {
		this.isPianLi = isPianLi;
	}
}
