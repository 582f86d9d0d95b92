// Plain stand-in for Google Maps v1 (com.google.android.maps, not served here): compile-only, draws nothing.
package com.google.android.maps;

import android.graphics.Canvas;

public class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
