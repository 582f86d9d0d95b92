// Plain stand-in for Google Maps (Play services maps, not served here): keeps what the app puts on the map, draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

	private final CameraPosition position;
	private final LatLngBounds bounds;

	CameraUpdate(CameraPosition position, LatLngBounds bounds) {
		this.position = position;
		this.bounds = bounds;
	}

	CameraPosition apply(CameraPosition current) {
		if (position != null)
			return position;
		return new CameraPosition(bounds.getCenter(), current.zoom, current.tilt, current.bearing);
	}
}
