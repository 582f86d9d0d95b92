/*
 * Holds one GPS fix with latitude, longitude, altitude and timestamp. Time strings use the
 * d.M.yyyy H:m:s pattern; a string that fails to parse is logged and replaced by the current time
 * instead of throwing. getGpsTimeString drops the seconds.
 */
package track.trak8.track.vehicleData;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import track.trak8.util.TimeSpan;

public class VehicleLocation implements KvmSerializable{
	/**
	 * Package-private, so VehicleEventRecord.ToHashMap reads latitude and longitude directly.
	 */
	double latitude;
	double longitude;
	double altitude;
	Date gpsTime;
	
	public VehicleLocation(){
		latitude=0;
		longitude=0;
		altitude=0;
		gpsTime=new Date();
	}
	
	public VehicleLocation(double lat,double lon,double alt,String time){
		this.latitude=lat;
		this.longitude=lon;
		this.altitude=alt;
		SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy H:m:s");
		Date _date=new Date();
	    try
		{
	    	_date = sdf.parse(time);
	    	
		}catch (Exception e)
		{
			Log.i("Status","Crash Datetime converting");}
		this.gpsTime=_date;
	}
	
	public Date getGpsTime(){
		return gpsTime;
	}
	public String getGpsTimeString(){
		SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy H:m");
		return sdf.format(gpsTime);
	}
	/**
	 * Changes only the hour, minute and second of the existing Date in place, keeping its day,
	 * through the deprecated Date setters.
	 */
	public void setGpsTime(TimeSpan time){
		this.gpsTime.setHours(time.getHours());
		this.gpsTime.setMinutes(time.getMinutes());
		this.gpsTime.setSeconds(time.getSeconds());
	}
	public void setGpsTime(String time){
		SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy H:m:s");
		Date _date=new Date();
	    try
		{
	    	_date = sdf.parse(time);
		}catch (Exception e)
		{
			Log.i("Status","Crash Datetime converting");}
		this.gpsTime=_date;
	}
	public void setLatitude(double value){
		this.latitude=value;
	}
	public double getLatitude(){
		return this.latitude;
	}
	public void setLongitude(double value){
		this.longitude=value;
	}
	public double getLongitude(){
		return this.longitude;
	}
	/**
	 * Reports zero properties and ignores writes, so ksoap2 gets no fields from this object.
	 */
	@Override
	public Object getProperty(int arg0) {
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 0;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
		
	}

	@Override
	public void setProperty(int arg0, Object arg1) {
		
	}

}
