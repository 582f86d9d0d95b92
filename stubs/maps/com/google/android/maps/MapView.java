// Plain stand-in for Google Maps v1 (com.google.android.maps, not served here): compile-only, draws nothing.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	private final MapController controller = new MapController();
	private final Projection projection = new Projection();
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private boolean satellite;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public boolean isSatellite() {
		return satellite;
	}

	public void setSatellite(boolean on) {
		satellite = on;
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/**
	 * Fixed at 1 here, whereas the real MapView reports its current zoom, as set by setZoom.
	 */
	public int getZoomLevel() {
		return 1;
	}

	public Projection getProjection() {
		return projection;
	}
}
