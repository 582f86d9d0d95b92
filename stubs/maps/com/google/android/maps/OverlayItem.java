// Plain stand-in for Google Maps v1 (com.google.android.maps, not served here): compile-only, draws nothing.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {

	/**
	 * Ignored here; Maps v1 keeps the marker.
	 */
	public void setMarker(Drawable marker) {
	}
}
