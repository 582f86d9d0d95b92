// Plain stand-in for Google Maps v1 (com.google.android.maps, not served here): compile-only, draws nothing.
package com.google.android.maps;

import android.graphics.Point;

public class Projection {

	public Point toPixels(GeoPoint in, Point out) {
		return out;
	}
}
