// Plain stand-in for Google Maps (Play services maps, not served here): keeps what the app puts on the map, draws nothing.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

	private final List<Polyline> onMap;
	private final List<LatLng> points;
	private final float width;
	private final int color;

	public Polyline(List<Polyline> onMap, PolylineOptions options) {
		this.onMap = onMap;
		points = new ArrayList<LatLng>(options.getPoints());
		width = options.getWidth();
		color = options.getColor();
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public float getWidth() {
		return width;
	}

	public int getColor() {
		return color;
	}

	public boolean isVisible() {
		return onMap.contains(this);
	}

	public void remove() {
		onMap.remove(this);
	}
}
