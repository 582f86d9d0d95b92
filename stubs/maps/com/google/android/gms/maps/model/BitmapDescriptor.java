// Plain stand-in for Google Maps (Play services maps, not served here): keeps what the app puts on the map, draws nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
