// Plain stand-in for Google Maps (Play services maps, not served here): keeps what the app puts on the map, draws nothing.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

	private final List<Marker> onMap;
	private final MarkerOptions options;

	public Marker(List<Marker> onMap, MarkerOptions options) {
		this.onMap = onMap;
		this.options = options;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public String getTitle() {
		return options.getTitle();
	}

	public void remove() {
		onMap.remove(this);
	}
}
