/*
 * Draws one vehicle on a map. The constructor keeps the vehicle record and immediately animates
 * the map controller to the vehicle's position at the current zoom. Each draw call projects the
 * record's location to screen pixels and paints a colored box with the plate number just above it.
 * Markers added through addOverlay feed the base class's item list, and taps on them are consumed
 * with no further action.
 */
package track.trak8.track.route;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Display;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

import track.trak8.UI.TrackTrackingmain;
import track.trak8.track.vehicleData.VehicleRecord;

public class ShowVehicleOverlay extends ItemizedOverlay {
	
	float quality;
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	Context mContext;
	TrackTrackingmain ac;
	VehicleRecord vehicleRecord;
	MapController mapController;

	public ShowVehicleOverlay(Drawable defaultMarker, Context context, TrackTrackingmain ac, MapView mv, VehicleRecord vehicle, Display display, float quality1) {
		super(boundCenterBottom(defaultMarker));
		mContext = context;
		this.ac = ac;
		vehicleRecord = vehicle;
		quality = quality1;
		
		mapController = mv.getController();
		// Setting the zoom to the map's own level keeps it unchanged while the animation recentres
		// on the vehicle.
		mapController.setZoom(mv.getZoomLevel());
		mapController.animateTo(new GeoPoint((int)(vehicleRecord.getLocation().getLatitude()*1E6),(int)(vehicleRecord.getLocation().getLongitude()*1E6)));

	}
	
	
	public void addOverlay(OverlayItem overlay, Drawable Marker) {
	    overlay.setMarker(boundCenterBottom(Marker));
		mOverlays.add(overlay);
		// populate() must follow each add so the base class re-reads size() and createItem().
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		drawPath(mapView, canvas);
	}
	
	@Override
	protected boolean onTap(int index) {
	  OverlayItem item = mOverlays.get(index);
	  
	  return true;
	}
	
	public void drawPath(MapView mv, Canvas canvas) {
        	
		 	Point point = new Point();
        	// The location is read from the record on every draw rather than cached in the
        	// constructor.
        	mv.getProjection().toPixels(new GeoPoint((int)(vehicleRecord.getLocation().getLatitude()*1E6),(int)(vehicleRecord.getLocation().getLongitude()*1E6)), point);
        	
        	int x2 = point.x;
        	int y2 = point.y;
        	
        	Paint paint = new Paint();
        	
				// Above speed 1 with an OK response the box is green, at 1 or below with an OK
				// response it is blue, and without an OK response it is red.
				if(vehicleRecord.getSpeed()>1){
					if(vehicleRecord.responseIsOK)
						paint.setColor(Color.rgb(41, 177, 06));
					else
						paint.setColor(Color.rgb(230, 5,2));
				}else{
					if(vehicleRecord.responseIsOK)
						paint.setColor(Color.rgb(0, 175, 253));
					else
 				 		paint.setColor(Color.rgb(230, 5,2));
				}
				        				 
				// The box scales with quality: quality 2 gives 160 by 30 px, and the text baseline
				// at 28 scaled px above the point falls inside it.
				canvas.drawRect((x2-39*quality), (y2-41*quality), (x2+41*quality), (y2-26*quality), paint);
			
				paint.setColor(Color.BLACK);
				paint.setTextSize(14*quality);
				paint.setStrokeWidth(1.5f);
    			canvas.drawText(vehicleRecord.getPlateNumb(), x2-(37*quality), y2-(28*quality), paint);

	 }
	
}
