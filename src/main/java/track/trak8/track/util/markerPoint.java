/*
 * Holds one map overlay marker: a position converted from decimal degrees to the integer
 * microdegrees GeoPoint takes, plus its icon bitmap.
 */
package track.trak8.track.util;

import android.graphics.Bitmap;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.Overlay;

public class markerPoint extends Overlay {
     public GeoPoint markerPoint;
     public Bitmap Icon;

     public markerPoint(double lat,double lon,Bitmap iconValue)
     {
         // Multiplying by 1E6 and casting truncates toward zero, e.g. latitude 45.5000007 becomes
         // 45500000.
         markerPoint =new GeoPoint((int)(lat*1E6),(int)(lon*1E6));
         Icon=iconValue;
     }
     
     public void setMarkerPointAdd(double lat,double lon,Bitmap iconValue)
     {
    	 markerPoint= new GeoPoint((int)(lat*1E6),(int)(lon*1E6));
    	 Icon=iconValue;
     }
     
     public void setMarkerNull()
     {
    	 // Clears both fields together, so callers must null-check markerPoint before drawing.
    	 markerPoint=null;
    	 Icon=null;
     }
 	}
