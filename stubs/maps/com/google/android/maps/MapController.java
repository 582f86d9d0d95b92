// Plain stand-in for Google Maps v1 (com.google.android.maps, not served here): compile-only, draws nothing.
package com.google.android.maps;

public class MapController {

	public void animateTo(GeoPoint point) {
	}

	public int setZoom(int zoomLevel) {
		return zoomLevel;
	}
}
