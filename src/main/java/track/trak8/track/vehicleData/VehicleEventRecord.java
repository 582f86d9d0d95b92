/*
 * Builds one row of a vehicle's stop/move timeline from a SOAP result and turns it into a string
 * map for list display. Create reads SOAP properties by position, parses the start and end times,
 * derives short times, duration text and icon resource ids, and also adds the event into the
 * shared InfoLogRecord.logInfo totals, so each created record changes that global summary.
 * ToHashMap then exposes the fields under fixed keys, and the KvmSerializable methods report no
 * properties.
 */
package track.trak8.track.vehicleData;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import track.trak8.UI.R;
import track.trak8.converter.NumberConverter;
import track.trak8.record.InfoLogRecord;
import track.trak8.util.K2SoapIsNull;
import track.trak8.util.TimeSpan;

public class VehicleEventRecord implements KvmSerializable {
    /**
     * Create compares the raw integer from SOAP property 0 with getType, so 0 must keep meaning
     * stop and 1 move.
     */
    public enum VehicleEventType {//WARNING !!!!!!!!!!!! DONT CHANGE ORDER OF NUMBERING LOGIC OVER IT
		STOP(0), MOVE(1);

		private final int typeNumber;
		private VehicleEventType(int b) {
			typeNumber = b;
		}
		public int getType() {
			return typeNumber;
		}
	}

    /**
     * Both dates default to the record's creation time and stay that way if Create cannot parse
     * the timestamps.
     */
    public Date fromTimeDate=new Date();
    public Date toTimeDate=new Date();
    public long durationLong=0;
    public double distanceDouble=0;
	public VehicleEventRecord() {
		location="";
		selected=false;
		selectedImage="";
		GPSlocation=new VehicleLocation();
		distance="";
		
	}
	public static int i=0;
	
	public static VehicleEventRecord Create(SoapObject obj)
	{
		try{
			VehicleEventRecord record =new VehicleEventRecord();
		  
		  // A non-numeric type makes parseInt throw, which the outer catch turns into a null
		  // result.
		  record.setType(Integer.parseInt(obj.getProperty(0).toString()));
		  // Icons are stored as the decimal string of a resource id; any type other than 1 gets
		  // the parking icon.
		  record.setTypeIconPath(String.valueOf(record.type==VehicleEventType.MOVE.getType()?R.drawable.moving_green:R.drawable.parking_blue));
		  // The K2SoapIsNull marker string is turned into an empty country.
		  record.setCountry((K2SoapIsNull.equals(obj.getProperty(1).toString())?"":obj.getProperty(1).toString()));
		  record.setLocation(obj.getProperty(2).toString());
		  record.setFromTime(obj.getProperty(3).toString());
		  record.setToTime(obj.getProperty(4).toString());
		  
		  // The input pattern accepts fields with or without leading zeros, and the output pattern
		  // pads them, so 7:4:9 becomes 07:04:09.
		  SimpleDateFormat sdfIn = new SimpleDateFormat("d.M.yyyy H:m:s");
		 	 SimpleDateFormat sdfOut = new SimpleDateFormat("HH:mm:ss");
		 	 Date startDate=new Date();
		 	 Date stopDate=new Date();
		 	 // The record fields are set only after both parses succeed; if the end time fails,
		 	 // startDate keeps its parsed value while stopDate stays at the current time, and the
		 	 // values below use those locals.
		 	 try{
		 		startDate = sdfIn.parse(obj.getProperty(3).toString());
		 		stopDate = sdfIn.parse(obj.getProperty(4).toString());
			     record.fromTimeDate=startDate;
			  	 record.toTimeDate=stopDate;
		     }catch (Exception e)
			{
				Log.i("Status","Crash Datetime converting");
			}
		 	 record.setFromTimeShort(sdfOut.format(startDate));
		 	 record.setToTimeShort(sdfOut.format(stopDate));
		 	 // Text duration and the minute bucket that picks the duration icon both come from the
		 	 // seconds between start and end.
		 	 record.setSumTime(TimeSpan.toStringLong(TimeSpan.compareDateSeconds(startDate, stopDate)));
		  record.setDurationInMinutes(TimeSpan.getTimeStatus(TimeSpan.compareDateSeconds(startDate, stopDate)));
		 
		  // Latitude is read from property 6 and longitude from property 5, the reverse of their
		  // index order.
		  record.GPSlocation.setLatitude(Double.parseDouble(obj.getProperty(6).toString()));
		  record.GPSlocation.setLongitude(Double.parseDouble(obj.getProperty(5).toString()));
		  // Formats the end time and parses it back with the same pattern, so the location time
		  // equals the event end to the second.
		  record.GPSlocation.setGpsTime(sdfIn.format(stopDate));
		  record.setSelected(false);
		  // Distance text is built only for moves, e.g. the converted number followed by " km";
		  // distanceDouble is set for every type.
		  record.setDistance((record.type==VehicleEventType.MOVE.getType()?(NumberConverter.toString(obj.getProperty(7).toString()))+" km":""));
		  record.distanceDouble=(NumberConverter.toDouble(obj.getProperty(7).toString()));
		  // selected was just set to false, so stops get check_off here and moves get a
		  // transparent image.
		  if(record.type==VehicleEventType.STOP.getType()){
			  if(record.isSelected()){
				  record.setSelectedImage(String.valueOf(R.drawable.check_on));
				  }
			  else{		  
				  record.setSelectedImage(String.valueOf(R.drawable.check_off));
				  }
		  }
		  else{		  
			  record.setSelectedImage(String.valueOf(R.drawable.transparent));}
		  // For a move, the distance and driving seconds are added to the totals, and setFirstMove
		  // makes only the first move's start become firstMove.
		  if(record.type==VehicleEventType.MOVE.getType()){
			 long s= TimeSpan.dateDifferenceSeconds(startDate, stopDate);
			 record.durationLong=s;
			 // Parses the distance a second time with Float.parseFloat; a value it cannot parse
			 // throws before any totals are changed.
			 float f= Float.parseFloat(obj.getProperty(7).toString());
			 InfoLogRecord.logInfo.totalKM+=f;
			 InfoLogRecord.logInfo.totalSDrive+=s;
			 if(InfoLogRecord.logInfo.setFirstMove==0){
				 InfoLogRecord.logInfo.setFirstMove=1;
				 InfoLogRecord.logInfo.firstMove=startDate;
			 }
		  }
		  else{
			 // A stop adds its seconds to rest time; more than 600 seconds counts as over ten
			 // minutes, exactly 600 counts below, and lastStop is overwritten so it ends as the
			 // start of the last stop processed.
			 long s= TimeSpan.dateDifferenceSeconds(startDate, stopDate);
			 InfoLogRecord.logInfo.totalSecundOfRest+=s;
			 if(s>600){InfoLogRecord.logInfo.CountStopOver10min++;}
			 else{InfoLogRecord.logInfo.CountStopBelow10min++;}
			 InfoLogRecord.logInfo.lastStop=startDate;
		  }
		  return record;
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.e("Error","Create crash");
			return null;
		}
	}
	public String getSelectedImage() {
		return selectedImage;
	}
	public void setSelectedImage(String seletedImage) {
		this.selectedImage = seletedImage;
	}
	public String getFromTimeShort() {
		return fromTimeShort;
	}
	public void setFromTimeShort(String fromTimeShort) {
		this.fromTimeShort = fromTimeShort;
	}
	public String getToTimeShort() {
		return toTimeShort;
	}
	public void setToTimeShort(String toTimeShort) {
		this.toTimeShort = toTimeShort;
	}
	/**
	 * Readers of the map must use these keys exactly as written, including "seleted"; latitude and
	 * longitude are plain Double.toString text and gpsTime has minute precision.
	 */
	public HashMap<String, String> ToHashMap (){
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("status1",Integer.toString(type));
		item.put("status2",Integer.toString(durationInMinutes));
		item.put("statusS1",typeIconPath); 
		item.put("statusS2", durationIconPath);
		item.put("country", country);
		item.put("location", location);
		item.put("fromTime", fromTime);
		item.put("toTime", toTime);
		item.put("fromTimeShort", fromTimeShort);
		item.put("toTimeShort", toTimeShort);
		item.put("sumTime", sumTime);
		item.put("latitude", Double.toString(GPSlocation.latitude));
		item.put("longitude", Double.toString(GPSlocation.longitude));
		item.put("gpsTime", GPSlocation.getGpsTimeString());
		item.put("seleted",Boolean.toString(selected));
		item.put("selectedImage", selectedImage);
		item.put("distance", distance);
		return item;
	}

	/**
	 * Holds the raw VehicleEventType number, not the enum.
	 */
	public int type=0;
	int durationInMinutes=0;
	String typeIconPath="";
	String durationIconPath="";
	String country="";
	String location="";
	String fromTime="";
	String toTime="";
	String fromTimeShort="";
	String toTimeShort="";
	String sumTime="";
	 public VehicleLocation GPSlocation;
	 boolean selected;
	 String selectedImage;
	 String  distance="";
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getDurationInMinutes() {
		return durationInMinutes;
	}
	/**
	 * Only exact multiples of 5 from 5 to 55 get a matching icon; any other value, such as 0, 7 or
	 * 60, falls through to min60.
	 */
	public void setDurationInMinutes(int durationInMinutes) {
		this.durationInMinutes = durationInMinutes;
		if(durationInMinutes==5){this.setDurationIconPath(String.valueOf(R.drawable.min5));}
		else if(durationInMinutes==10){this.setDurationIconPath(String.valueOf(R.drawable.min10));}
		else if(durationInMinutes==15){this.setDurationIconPath(String.valueOf(R.drawable.min15));}
		else if(durationInMinutes==20){this.setDurationIconPath(String.valueOf(R.drawable.min20));}
		else if(durationInMinutes==25){this.setDurationIconPath(String.valueOf(R.drawable.min25));}
		else if(durationInMinutes==30){this.setDurationIconPath(String.valueOf(R.drawable.min30));}
		else if(durationInMinutes==35){this.setDurationIconPath(String.valueOf(R.drawable.min35));}
		else if(durationInMinutes==40){this.setDurationIconPath(String.valueOf(R.drawable.min40));}
		else if(durationInMinutes==45){this.setDurationIconPath(String.valueOf(R.drawable.min45));}
		else if(durationInMinutes==50){this.setDurationIconPath(String.valueOf(R.drawable.min50));}
		else if(durationInMinutes==55){this.setDurationIconPath(String.valueOf(R.drawable.min55));}
		else {this.setDurationIconPath(String.valueOf(R.drawable.min60));}
	}
	
	
	public String getTypeIconPath() {
		return typeIconPath;
	}
	public void setTypeIconPath(String typeIconPath) {
		this.typeIconPath = typeIconPath;
	}
	public String getDurationIconPath() {
		return durationIconPath;
	}
	public void setDurationIconPath(String durationIconPath) {
		this.durationIconPath = durationIconPath;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getFromTime() {
		return fromTime;
	}
	public void setFromTime(String fromTime) {
		this.fromTime = fromTime;
	}
	public String getToTime() {
		return toTime;
	}
	public void setToTime(String toTime) {
		this.toTime = toTime;
	}
	public String getSumTime() {
		return sumTime;
	}
	public void setSumTime(String sumTime) {
		this.sumTime = sumTime;
	}


	
	/**
	 * All four KvmSerializable methods are empty: the record reports zero properties and ignores
	 * setProperty.
	 */
	@Override
	public void getPropertyInfo(int index,
			@SuppressWarnings("rawtypes") Hashtable properties, PropertyInfo info) {
	}

	@Override
	public int getPropertyCount() {
		return 0;
	}

	@Override
	public Object getProperty(int arg0) {
		return null;
	}
	public String getDistance() {
		return distance;
	}
	@Override
	public void setProperty(int arg0, Object arg1) {
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	
}
