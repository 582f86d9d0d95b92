/*
 * Draws a map overlay for a list of vehicles. The constructor copies each vehicle's position,
 * speed and plate into parallel lists, and every draw call paints a colored box with the plate
 * text above each position. Markers added through addOverlay are kept in mOverlays, which supplies
 * the base class's item count, items and taps. calculateOptimalZoom centres the map controller on
 * the vehicles' bounding box and returns a zoom level that fits them. calculateOptimalCenter
 * returns the midpoint of the first and last stored positions.
 */
package track.trak8.track.route;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Display;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

import track.trak8.UI.TrackTrackingmain;
import track.trak8.track.vehicleData.VehicleRecord;

public class ShowAllVehicleOverlay extends ItemizedOverlay {
	float quality;
	/**
	 * These parallel lists are filled once in the constructor in vehicle order, so index i in each
	 * matches listVehicle.get(i).
	 */
	ArrayList<String> plateNumbList;
	ArrayList<Integer> speedList;
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	Context mContext;
	ArrayList<GeoPoint> vehicleLocationCoordinates;
	TrackTrackingmain ac;
	ArrayList<VehicleRecord> listVehicle;
	MapController mapController;

	public ShowAllVehicleOverlay(Drawable defaultMarker, Context context, TrackTrackingmain ac, MapView mv, ArrayList<VehicleRecord> vehicleList, Display display, float quality1) {
		super(boundCenterBottom(defaultMarker));
		mContext = context;
		this.ac = ac;
		
		vehicleLocationCoordinates = new ArrayList<GeoPoint>();
		plateNumbList = new ArrayList<String>();
		speedList = new ArrayList<Integer>();
		quality = quality1;
		listVehicle = vehicleList;
		
		for(int i = 0; i < vehicleList.size(); i++){	
				// Degrees become microdegrees for GeoPoint, truncated toward zero: a latitude of
				// 46.0569 gives 46056900.
				vehicleLocationCoordinates.add(new GeoPoint((int)(vehicleList.get(i).getLocation().getLatitude()*1E6),(int)(vehicleList.get(i).getLocation().getLongitude()*1E6)));
				speedList.add(vehicleList.get(i).getSpeed());
				plateNumbList.add(vehicleList.get(i).getPlateNumb());
		}

		mapController = mv.getController();
	}

	/**
	 * populate() must follow each add so the base class re-reads size() and createItem(); the
	 * marker is anchored at its bottom centre.
	 */
	public void addOverlay(OverlayItem overlay, Drawable Marker) {
	    overlay.setMarker(boundCenterBottom(Marker));
		mOverlays.add(overlay);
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
	  // The tap is consumed by returning true, and nothing else happens.
	  OverlayItem item = mOverlays.get(index);
	  
	  return true;
	}
	
	public void drawPath(MapView mv, Canvas canvas) {
		 		Paint paint = new Paint();
		 
		        for (int i=0; i < vehicleLocationCoordinates.size(); i++) {
		        	
		        	Point point = new Point();
		      	  
		        	mv.getProjection().toPixels(vehicleLocationCoordinates.get(i), point);
		        	
		        	int x2 = point.x;
		        	int y2 = point.y;
		        			        	
		        				// A speed above 1 with an OK response paints green, a speed of 1
		        				// or less with an OK response paints blue, and a response that is
		        				// not OK paints red at any speed; speed and response are read live
		        				// from listVehicle, while the text comes from the copied plate
		        				// list.
		        				if(listVehicle.get(i).getSpeed()>1){
		        					if(listVehicle.get(i).responseIsOK)
		        						paint.setColor(Color.rgb(41, 177, 06));
		           						else
		        						paint.setColor(Color.rgb(230, 5,2));
		        				}else{
		        					if(listVehicle.get(i).responseIsOK)
		        						paint.setColor(Color.rgb(0, 175, 253));
		        					else
		           				 		paint.setColor(Color.rgb(230, 5,2));
		        				}
		        				        				 
		        				// The box runs from 39 scaled px left to 41 right of the point and
		        				// from 41 to 26 scaled px above it; with quality 1.5 it is 120 by
		        				// 22.5 px.
		        				canvas.drawRect((x2-39*quality), (y2-41*quality), (x2+41*quality), (y2-26*quality), paint);
		        			
		        				paint.setColor(Color.BLACK);
		        				paint.setTextSize(14*quality);
		        				paint.setStrokeWidth(1.5f);
		            			// The text starts 2 scaled px inside the box's left edge, with its
		            			// baseline 2 scaled px above the box's bottom.
		            			canvas.drawText(plateNumbList.get(i), x2-(37*quality), y2-(28*quality), paint);

		       }
		 }
	
	// Centres the map between the vehicles and returns a zoom level that fits them
	public int calculateOptimalZoom(ArrayList<VehicleRecord> vehicleList,int surface_x,int surface_y){
		double ex_lat,ex_lng;
		int num_points = vehicleList.size();
    	int zoom;
    	// Start values lie outside the coordinate range, so the first vehicle sets all four
    	// bounds; with an empty list they remain, and the centre works out to (0, 0).
    	double minLongitude = 200;
		double maxLongitude = -200;
		double minLatitude = 200;
		double maxLatitude = -200;
		
		//iterate through the list of lat and long for the route finding max and min values	
		for (int i=0;i<vehicleList.size();i++)
		{   
        	if(minLatitude > vehicleList.get(i).getLocation().getLatitude())
        		minLatitude = vehicleList.get(i).getLocation().getLatitude();
        	if(maxLatitude < vehicleList.get(i).getLocation().getLatitude())
        		maxLatitude = vehicleList.get(i).getLocation().getLatitude();
        	if(minLongitude > vehicleList.get(i).getLocation().getLongitude())
        		minLongitude = vehicleList.get(i).getLocation().getLongitude();
        	if(maxLongitude < vehicleList.get(i).getLocation().getLongitude())
        		maxLongitude = vehicleList.get(i).getLocation().getLongitude();
		}
        
    	
    	//calculate center between points
  		ex_lat = (maxLatitude + minLatitude)/2;
  		ex_lng = (maxLongitude + minLongitude)/2;
  		// The map is moved as a side effect, before the zoom is worked out.
  		mapController.animateTo(new GeoPoint((int) (ex_lat*1E6),(int) (ex_lng*1E6)));
  		
	    // One vehicle, or several at the same spot, gets zoom 17 directly.
	    if ((num_points == 1) || ((minLatitude == maxLatitude) && (minLongitude == maxLongitude)))
	    {
		    zoom = 17;
	    }
	    else
	    {   
  		    double A = 57.2958;  // degrees per radian
  		    double earth_r = 6371;  // Radius of earth
  		    
  		    // great-circle distance between the corners of the bounding box
  		    double distance = earth_r * Math.acos(Math.sin(minLatitude / A) * Math.sin(maxLatitude / A) + Math.cos(minLatitude / A)
  		    		* Math.cos(maxLatitude / A) * Math.cos(maxLongitude / A - minLongitude / A));
  		      
	    	// The distance is scaled and divided by the square root of twice the screen area, and
	    	// its base-2 log is subtracted from 8 and floored. For example, 10 km on a 480 by 800
	    	// surface gives 16.446 / 876.4, about 0.0188, whose log2 is about -5.74, so the zoom
	    	// is floor(13.74) = 13.
	    	double zoomLevel = Math.floor(8-((Math.log(1.6446 * distance / Math.sqrt(2 * (surface_x * surface_y))))/Math.log(2)));
		
		    // Only an upper bound is applied; no lower bound exists.
		    if (zoomLevel > 17)
		    	zoomLevel=17;  // Set Maximum Zoom Level to back away from the route some
		    
		    Log.i("Status", "Calculated zoom is : "+zoomLevel);
		    // The value is already floored, so the cast loses nothing.
		    zoom = (int) zoomLevel;
	    }

	    return zoom;
	}
	// Calculates the midpoint between the first and the last vehicle
			
	public GeoPoint calculateOptimalCenter(){
		
		// Half the difference is added to the first point: a first latitude of 46000000 and a last
		// of 46200000 give 46100000. An empty list throws at get(0), and a single vehicle returns
		// its own position.
		int moveToLat = (vehicleLocationCoordinates.get(0).getLatitudeE6() + (vehicleLocationCoordinates.get(vehicleLocationCoordinates.size()-1).getLatitudeE6() - vehicleLocationCoordinates.get(0).getLatitudeE6())/2);
       
        int moveToLong = (vehicleLocationCoordinates.get(0).getLongitudeE6() + (vehicleLocationCoordinates.get(vehicleLocationCoordinates.size()-1).getLongitudeE6() - vehicleLocationCoordinates.get(0).getLongitudeE6())/2);

        GeoPoint moveTo = new GeoPoint(moveToLat,moveToLong);

        return moveTo;
	}
}
