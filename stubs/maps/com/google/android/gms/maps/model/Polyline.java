// Plain stand-in for Google Maps (Play services maps, not served here): keeps what the app puts on the map, draws nothing.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

	private final List<Polyline> onMap;
	private final List<LatLng> points;

	public Polyline(List<Polyline> onMap, PolylineOptions options) {
		this.onMap = onMap;
		points = new ArrayList<LatLng>(options.getPoints());
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public void remove() {
		onMap.remove(this);
	}
}
