/*
 * Computes the distance between two coordinates with Location.distanceTo and truncates it to whole
 * meters before dividing by 1000, so 1234.9 m becomes 1234 and then 1.234 km, returned as a float
 * widened to double.
 */
package track.trak8.util;

import android.location.Location;

public class CalculateDistance {
    public CalculateDistance() {
        super();
    }

    public static double Calculate(double fromLat, double fromLon, double toLat, double toLon) {

        android.location.Location loc1 = new Location("start");
        loc1.setLatitude(fromLat);
        loc1.setLongitude(fromLon);

        android.location.Location loc2 = new Location("end");
        loc2.setLatitude(toLat);
        loc2.setLongitude(toLon);

        int rez = (int) loc1.distanceTo(loc2); // in meters
        float res = rez / 1000F; // in km

        return res;
    }
}
