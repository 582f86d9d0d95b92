/*
 * Draws a vehicle's recorded path on a map as colored line segments, with a speed-colored plate
 * label at its newest point and any added log-point icons. The constructor puts the path into
 * chronological order in two parallel lists and then zooms and centers the map on it. Each draw
 * first lets the item overlay render its markers and then repaints the whole path with pixel
 * positions from the current projection. Static state is shared by every instance and changed
 * through the static methods: the selected time section, the log points and the flags that pan
 * onto a newly selected section once.
 */
package track.trak8.track.route;

import android.content.Context;
import android.graphics.Bitmap;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import track.trak8.UI.TrackTrackingmain;
import track.trak8.track.util.markerPoint;
import track.trak8.track.vehicleData.VehicleLocation;
import track.trak8.track.vehicleData.VehicleRecord;

/* 
 * Class that handles the point(coordinates) objects where the vehicle path is drawn
 */
public class ShowVehicleTrackOverlay extends ItemizedOverlay
{	
	Context					mContext;
	TrackTrackingmain					ac;

	/**
	 * Scale factor for the size and offsets of the plate label and its text.
	 */
	float					quality;
	/**
	 * Above 1 the label is green, otherwise light blue.
	 */
	int						speed;
	String					vehiclePlateNumb;
	MapController			mapController;
	
	/**
	 * Indexed together with vehicleLocationDate: entry i of each belongs to the same recorded
	 * location.
	 */
	ArrayList<GeoPoint>		vehicleLocationCoordinates;
	ArrayList<Date>			vehicleLocationDate;
	
	/**
	 * Recreated by every constructor call, so log points added before a new overlay is built are
	 * dropped; addLogPoint needs one overlay built first.
	 */
	public static ArrayList<markerPoint> LogPoints;
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	
	Bitmap					vehicleIcon;
	
	int Width=0;
	int Height=0;
	/**
	 * sectionNull is true while no section was active on the previous draw; zoom is true only on
	 * the draw where a section first becomes active.
	 */
	static boolean 			sectionNull = true;
	static boolean			zoom = false;

	public static Date startDate;
	public static Date stopDate;
	
	/**
	 * The vehicle path must hold at least one location, because the center calculation and
	 * drawPath read its last element.
	 */
	public ShowVehicleTrackOverlay(Drawable defaultMarker, Context context, TrackTrackingmain ac, MapView mv, VehicleRecord vehicle, Display display, float quality)
	{
		super(boundCenterBottom(defaultMarker));
		mContext = context;
		this.ac=ac;
		
		LogPoints = new ArrayList<markerPoint>();
		vehicleLocationDate = new ArrayList<Date>();
		Width = display.getWidth();
		Height = display.getHeight();

		
		ArrayList<VehicleLocation> coordinatesList = vehicle.getPath();

		vehicleIcon = vehicle.getVehicleImage();
		vehiclePlateNumb = vehicle.getPlateNumb();
		speed = vehicle.getSpeed();
		this.quality=quality;
		vehicleLocationCoordinates = new ArrayList<GeoPoint>();

		Log.i("Status","New list of points generated");
		
		// path is stored newest first, reverse it into chronological order
		for(int i=coordinatesList.size()-1;i>=0;i--) 
		{
			vehicleLocationCoordinates.add(new GeoPoint((int)(coordinatesList.get(i).getLatitude()*1E6), (int)(coordinatesList.get(i).getLongitude()*1E6)));
			vehicleLocationDate.add(coordinatesList.get(i).getGpsTime());
		}

		// mapController must be set before calculateOptimalZoom, which pans through it.
		mapController = mv.getController();
		// The returned level is lowered by one, so the map is zoomed out one step further than
		// computed.
		mapController.setZoom(calculateOptimalZoom(coordinatesList, display.getWidth(), display.getHeight())-1);
		// This pan replaces the one started in calculateOptimalZoom, using the midpoint of the
		// first and last point instead of the bounding box.
		mapController.animateTo(calculateOptimalCenter());
	}


	/**
	 * populate() must follow each change to mOverlays so the base class reads size() and
	 * createItem() again.
	 */
	public void addOverlay(OverlayItem overlay,Drawable Marker) {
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
	
	/**
	 * Returns true, so a tap on any item counts as handled and does nothing else.
	 */
	@Override
	protected boolean onTap(int index) {
		OverlayItem item = mOverlays.get(index);
		return true;
	}
	
	
	/**
	 * Each segment runs from the previous point to the current one and takes its color from the
	 * current point's time.
	 */
	public void drawPath(MapView mv, Canvas canvas) 
	{
		int x1 = -1, y1 = -1, x2 = -1, y2 = -1;
		
		ArrayList<GeoPoint> newP=new ArrayList<GeoPoint>();
		
		Point point = new Point();
		mv.getProjection().toPixels(vehicleLocationCoordinates.get(vehicleLocationCoordinates.size() - 1), point);
		
		x2 = point.x;
		y2 = point.y;
		
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(8);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		
		Paint paintWhite = new Paint();
		paintWhite.setColor(Color.WHITE);
		paintWhite.setStyle(Paint.Style.STROKE);
		paintWhite.setStrokeWidth(4);
		paintWhite.setStrokeCap(Paint.Cap.ROUND);
		paintWhite.setStrokeJoin(Paint.Join.ROUND);
		
		Paint paintBlue = new Paint();
		paintBlue.setColor(Color.BLUE);
		paintBlue.setStyle(Paint.Style.STROKE);
		paintBlue.setStrokeWidth(4);
		paintBlue.setStrokeCap(Paint.Cap.ROUND);
		paintBlue.setStrokeJoin(Paint.Join.ROUND);
		
		Paint paintBlack = new Paint();
		paintBlack.setColor(Color.BLACK);
		paintBlack.setStyle(Paint.Style.STROKE);
		paintBlack.setStrokeWidth(10);
		paintBlack.setStrokeCap(Paint.Cap.ROUND);
		paintBlack.setStrokeJoin(Paint.Join.ROUND);
		
		// zoom onto the selected section only on the first draw after it was set
		if(startDate!=null && stopDate!=null)
		{
			if(sectionNull==true) 
			{
				zoom = true;
			}
			else
			{
				zoom = false;	
			}
			sectionNull=false;
		}
		else
		{
			sectionNull=true;
			zoom=false;
		}
		
		// The first point has no previous one, so only from i = 1 on is a line drawn.
		for(int i=0;i<vehicleLocationCoordinates.size();i++)
		{
			Point p = new Point();
			
			mv.getProjection().toPixels(vehicleLocationCoordinates.get(i), p);
			x2 = p.x;
			y2 = p.y;
				
			if(startDate!=null && stopDate!=null)
			{
				int k=0,l=0;
				k=vehicleLocationDate.get(i).compareTo(startDate);
				l=vehicleLocationDate.get(i).compareTo(stopDate);
				
				// A point is in the section if its time is strictly after startDate and not after
				// stopDate; it is drawn red, others blue.
				if(k>0 && l<=0) 
				{
					if(zoom==true) newP.add(vehicleLocationCoordinates.get(i));

					if (i > 0) 
					{
						canvas.drawLine(x1, y1, x2, y2, paint);
					}
				}
				else
				{
					if (i > 0) 
					{
						canvas.drawLine(x1, y1, x2, y2, paintBlue);
					}
				}
				
			}
			else
			{
				if (i > 0) 
				{
					// With no section, a segment is skipped when the current point's x and y are
					// both zero or negative.
					if (x2>0 || y2 >0)
					{
						canvas.drawLine(x1, y1, x2, y2, paintBlue);
					}
				}
			}

			// The previous point is kept for the next segment; after the loop x2 and y2 hold the
			// newest point.
			x1 = x2;
			y1 = y2;

		}
		
		paint = new Paint();

			if (speed > 1) {
				paint.setColor(Color.rgb(41, 177, 6));
			} else {
				paint.setColor(Color.rgb(0, 175, 253));
			}

			// With quality 1 the box is 80 pixels wide, 15 high, 26 to 41 pixels above the newest
			// point.
			canvas.drawRect(x2 - 39 * quality, y2 - 41 * quality,
					x2 + 41 * quality, y2 - 26 * quality, paint);

			paint.setColor(Color.BLACK);
			paint.setTextSize(14 * quality);
			paint.setStrokeWidth(1.5F);
			canvas.drawText(vehiclePlateNumb, x2 - 37 * quality, y2 - 28 * quality, paint);
		
			if(LogPoints.size() != 0)
			{
				for(int i=0;i < LogPoints.size();i++)
				{
					Point lp = new Point();
					mv.getProjection().toPixels(LogPoints.get(i).markerPoint, lp);
					
					// Each icon's top-left corner is placed 17 pixels left of and above its
					// projected point.
					canvas.drawBitmap(LogPoints.get(i).Icon, lp.x-17, lp.y-17, null);
					
				}
			}

			
			// Panning needs at least two in-section points collected on the zooming draw.
			if(zoom && newP.size()>1) 
			{
				calculateOptimalCenterPoint(newP.get(0), newP.get(newP.size()-1));
			}
	}

	
	/**
	 * Pans to the bounding-box center and returns a zoom level: 17 for one location or a zero-size
	 * box, else derived from the corner distance.
	 */
	public int calculateOptimalZoom(ArrayList<VehicleLocation> coordinatesList, int w, int h)
	{
		// Start values lie outside valid coordinates, so the first location always replaces them.
		double 	lon = 200,lon2=-200;
		double 	lat = 200,lat1 =-200;
		double	latCenter, longCenter;
		double 	distance;
		int 	zoom=0;
		int 	vehicle_number = coordinatesList.size();
		
		for(int i=0;i<coordinatesList.size();i++)
		{
			if(lat > coordinatesList.get(i).getLatitude()) lat = coordinatesList.get(i).getLatitude();
			if(lat1 < coordinatesList.get(i).getLatitude()) lat1 = coordinatesList.get(i).getLatitude();
			if(lon > coordinatesList.get(i).getLongitude()) lon = coordinatesList.get(i).getLongitude();
			if(lon2 < coordinatesList.get(i).getLongitude()) lon2 = coordinatesList.get(i).getLongitude();
		}
		
		latCenter = (lat+lat1)/2;
		longCenter = (lon+lon2)/2;
		
		mapController.animateTo(new GeoPoint((int)(latCenter*1000000.0),(int)(longCenter*1000000.0)));
		
		if(vehicle_number == 1 || (lat==lat1 && lon==lon2))
		{
			zoom=17;
		}
		else
		{
			// great-circle distance in km between the bounding box corners
			distance = 6371*Math.acos(Math.sin(lat/57.2958)*Math.sin(lat1/57.2958)+Math.cos(lat/57.2958)*Math.cos(lat1/57.2958)*Math.cos(lon2/57.2958-lon/57.2958));
			
			distance = distance*1.6446;
			
			// For 10 km and a 480x800 display: 10*1.6446=16.446, sqrt(2*384000)≈876.4,
			// log2(0.01877)≈-5.74, floor(13.74)=13.
			double zoomLevel = Math.floor(8-Math.log(distance / Math.sqrt(2 * (w*h))) / Math.log(2));
			
			if(zoomLevel > 17) zoomLevel = 17;
			
			
			Log.i("Status","Calculated zoom "+zoomLevel);
			
			zoom = (int)zoomLevel;
		}
		
		return zoom;
	}
	
	/**
	 * Works in E6 integer units; for start latitude 10000000 and stop 12000000 the center latitude
	 * is 11000000.
	 */
	public void calculateOptimalCenterPoint(GeoPoint Start, GeoPoint Stop)
	{	
		double	lat=0,lat1=0;
		double 	lon = 0,lon1=0;

		double	latCenter, longCenter;
		
		Log.i("Start",Start.getLatitudeE6()+"-"+Start.getLongitudeE6());
		Log.i("Stop",Stop.getLatitudeE6()+"-"+Stop.getLongitudeE6());
		
		if(Start.getLatitudeE6()<Stop.getLatitudeE6())
		{
			lat=Start.getLatitudeE6();
			lat1=Stop.getLatitudeE6();
		}
		else
		{
			lat=Stop.getLatitudeE6();
			lat1=Start.getLatitudeE6();
		}
		
		if(Start.getLongitudeE6()<Stop.getLongitudeE6())
		{
			lon=Start.getLongitudeE6();
			lon1=Stop.getLongitudeE6();
		}
		else
		{
			lon=Stop.getLongitudeE6();
			lon1=Start.getLongitudeE6();
		}
		
		latCenter = (lat+lat1)/2;
		longCenter = (lon+lon1)/2;
		
		mapController.animateTo(new GeoPoint((int)(latCenter),(int)(longCenter)));
	}
	
	
	public static void addLogPoint(double lat,double lln,  Bitmap icon)
	{
		LogPoints.add(new markerPoint(lat,lln,icon));
	}
	
	/**
	 * Resetting the flags makes the next drawPath treat the section as new and pan onto it.
	 */
	public static void setStartStopTime(String start, String stop)
	{
		sectionNull = true;
		zoom = false;
		// Strings must match day.month.year hour:minute:second with dots and colons.
		SimpleDateFormat formatter = new SimpleDateFormat("d.M.yyyy H:m:s");
		
		
		Date dStart = new Date(),dStop = new Date();
		
		try
		{
			dStart = formatter.parse(start);
			dStop = formatter.parse(stop);

		}
		catch (Exception e) {Log.i("Status","Crash Datetime converting");}
		
		// If parsing throws, any date not yet parsed keeps the current time it was created with.
		startDate = dStart;
		stopDate = dStop;
	}
	
	/**
	 * The next drawPath sees no section, draws the whole path blue and resets sectionNull.
	 */
	public static void removeStartStopTime() 
	{
		startDate = null;
		stopDate = null;		
	}
	
	public static void removeLogPoint(markerPoint point)
	{
		LogPoints.remove(point);
	}
	
	/**
	 * The null check lets this run before any overlay has created the list.
	 */
	public static void resetLogPoint()
	{
		if(LogPoints != null) LogPoints.clear();
	}

	/**
	 * Integer division halves the difference, so for first latitude 3 and last 8 the result is
	 * 3+2=5.
	 */
	public GeoPoint calculateOptimalCenter()
	{
		GeoPoint moveTo;
		
		int moveToLat = vehicleLocationCoordinates.get(0).getLatitudeE6() + ((vehicleLocationCoordinates.get(vehicleLocationCoordinates.size()-1).getLatitudeE6()-vehicleLocationCoordinates.get(0).getLatitudeE6())/2);
		int moveToLong = vehicleLocationCoordinates.get(0).getLongitudeE6() + ((vehicleLocationCoordinates.get(vehicleLocationCoordinates.size()-1).getLongitudeE6()-vehicleLocationCoordinates.get(0).getLongitudeE6())/2);
		
		moveTo = new GeoPoint(moveToLat,moveToLong);
		
		return moveTo;		
	}
}
