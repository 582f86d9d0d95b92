/*
 * Holds one vehicle message, built either from a SOAP reply (Create) or from a SQLite row
 * (getObject), saved to the message_records table and flattened into a string map by ToHashMap.
 * The channel and status setters also choose a drawable resource id, stored as text in the icon
 * fields, so the icons follow whichever setter ran last. Rows are grouped by ActivationKey for
 * listing, marking read and deleting, while ServerId together with Channel tells whether a server
 * message is already stored. A date is kept both as display text and as a Date, and only the Date
 * goes to the table, as ticks.
 */
package track.trak8.track.vehicleData;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import track.trak8.UI.R;
import track.trak8.util.DateTimeHelper;
import track.trak8.util.K2SoapIsNull;

public class VehicleMessagesRecord implements KvmSerializable {

	public static final String DBTable = "message_records";
	/**
	 * Initializers assign these fields directly instead of calling the setters, so channelIcon and
	 * statusIcon stay null until setChannel or setStatus is called.
	 */
	int Id = -1,ActivationKey=-1, Readed = 0, channel = VehicleMessagesChannel.SMS.getChannel(), status = VehicleMessagesStatus.READ.getType();
	long ServerId = -1;
	String sender = "", receiver = "", date = "", message = "", channelIcon, statusIcon;
	static int i	=	0;
	Date dateD = new Date();
	
	/**
	 * The sender is stored under the "plateNumber" key. "unread" is "1" only when status equals
	 * UNREAD (1). Icon entries can be null if neither setter ran.
	 */
	public HashMap<String, String> ToHashMap() {
		HashMap<String, String> vehicleMap = new HashMap<String, String>();
		vehicleMap.put("channel", Integer.toString(channel));
		vehicleMap.put("status", Integer.toString(status));
		vehicleMap.put("channelIcon", channelIcon);
		vehicleMap.put("statusIcon", statusIcon);
		vehicleMap.put("plateNumber", sender);
		vehicleMap.put("receiver", receiver);
		vehicleMap.put("date", date);
		vehicleMap.put("message", message);
		vehicleMap.put("unread", getStatus() == VehicleMessagesStatus.UNREAD.getType() ? "1" : "0");
		return vehicleMap;
	}

	/**
	 * Properties are read by fixed position, and each text is compared with the K2SoapIsNull
	 * marker and replaced by "" or "-1". Any exception is only logged, and the partly filled
	 * message is still returned.
	 */
	public static VehicleMessagesRecord Create(SoapObject obj) {
		VehicleMessagesRecord message = new VehicleMessagesRecord();
		try {
			message.setSender(K2SoapIsNull.equals(obj.getProperty(6).toString()) ? "" : obj.getProperty(6).toString());
			message.setReceiver(K2SoapIsNull.equals(obj.getProperty(5).toString()) ? "" : obj.getProperty(5).toString());
			message.setStatus(Integer.parseInt(K2SoapIsNull.equals(obj.getProperty(1).toString()) ? "-1" : obj.getProperty(1).toString()));
			message.setChannel(Integer.parseInt(K2SoapIsNull.equals(obj.getProperty(0).toString()) ? "-1" : obj.getProperty(0).toString()));
			message.setServerId(Long.parseLong(K2SoapIsNull.equals(obj.getProperty(11).toString()) ? "-1" : obj.getProperty(11).toString()));
			// When property 4 parses to 0, the date comes from property 8, or from property 2 if
			// dateWrong rejects 8. Otherwise it comes from property 10, or is empty if 10 is
			// rejected.
			if(Integer.parseInt(K2SoapIsNull.equals(obj.getProperty(4).toString()) ? "-1" : obj.getProperty(4).toString()) == 0){
				message.setDate(DateTimeHelper.padToWsDate(obj.getProperty(DateTimeHelper.dateWrong(obj.getProperty(8).toString()) ? 2 : 8).toString()));
			}else{
				message.setDate(DateTimeHelper.padToWsDate(DateTimeHelper.dateWrong(obj.getProperty(10).toString()) ? "" : obj.getProperty(10).toString()));
			}
			// Minimum .NET date means no usable value; fall back to property 10
			if(message.getDate().equals("01.01.0001 00:00")){
				String dt = DateTimeHelper.padToWsDate(obj.getProperty(10).toString());
				message.setDate(dt);
			}
			// dateD is parsed from whichever text date was finally chosen, using the
			// day.month.year hour:minute pattern. This value is what insert stores.
			message.setDateD(DateTimeHelper.convertToDate(message.getDate(), "dd.MM.yyyy HH:mm"));
			message.setMessage(K2SoapIsNull.equals(obj.getProperty(7).toString()) ? "" : obj.getProperty(7).toString());
		} catch (Exception ex) {
			Log.i("Error", "Create crash");
		}
		return message;
	}
	/**
	 * Binds nine values, and Id is left for the table to assign. DateCreate is written as ticks
	 * from dateD, not from the text date, and the "Reciver" column name matches the one getObject
	 * reads.
	 */
	public static void insert(SQLiteDatabase db, VehicleMessagesRecord item) {
		db.execSQL("INSERT INTO " + DBTable
				+ " (ServerId, ActivationKey, Channel, Status, Body, DateCreate, Sender, Reciver, Readed) VALUES (?,?,?,?,?,?,?,?,?);",
				new Object[] { item.getServerId(), item.getActivationKey(), item.getChannel(), item.getStatus(),
						item.getMessage(), DateTimeHelper.convertFromDateToTicks(item.getDateD()),
						item.getSender(), item.getReceiver(), item.getReaded() });
	}
		
	/**
	 * Writes v's current Readed value to the one row with v's Id, so v needs an Id loaded by
	 * getObject rather than the default -1.
	 */
	public static void UpdateReaded(SQLiteDatabase db, VehicleMessagesRecord v) {
		db.execSQL("UPDATE " + DBTable + " SET Readed = '"+v.getReaded()+"' WHERE Id = '"+v.getId()+"';");
	}
	/**
	 * Copies v's Readed value to every row that shares v's ActivationKey, not only v's own row.
	 */
	public static void UpdateReadedAll(SQLiteDatabase db, VehicleMessagesRecord v) {
		db.execSQL("UPDATE " + DBTable + " SET Readed = '"+v.getReaded()+"' WHERE ActivationKey = '"+v.getActivationKey()+"';");
	}
	
	/**
	 * Reads the cursor's current row by column name. The text date is never set and stays "", and
	 * only dateD is rebuilt from ticks. Because setChannel and setStatus run here, the icons are
	 * recomputed from the stored codes.
	 */
	public static VehicleMessagesRecord getObject(Cursor cursor) {
		VehicleMessagesRecord v = new VehicleMessagesRecord();
		
		v.setId(cursor.getInt(cursor.getColumnIndex("Id")));
		v.setServerId(cursor.getLong(cursor.getColumnIndex("ServerId")));
		v.setActivationKey(cursor.getInt(cursor.getColumnIndex("ActivationKey")));		
		v.setChannel(cursor.getInt(cursor.getColumnIndex("Channel")));
		// Status is set after channel, so the stored status wins over the READ status that
		// setChannel(3) forces.
		v.setStatus( cursor.getInt(cursor.getColumnIndex("Status")));
		v.setMessage( cursor.getString(cursor.getColumnIndex("Body")));
		v.setDateD( DateTimeHelper.NetDateTimeTicksToJavaDate(cursor.getLong(cursor.getColumnIndex("DateCreate"))));
		v.setSender( cursor.getString(cursor.getColumnIndex("Sender")));
		v.setReaded(cursor.getInt(cursor.getColumnIndex("Readed")));
		v.setReceiver( cursor.getString(cursor.getColumnIndex("Reciver")));
		
		return v;
	}	
	
	public static List<VehicleMessagesRecord> GetMessageList(SQLiteDatabase db, long id){
		List<VehicleMessagesRecord> GetPrefList = new ArrayList<VehicleMessagesRecord>();		
       	// Newest rows come first, ordered by descending Id.
       	Cursor c = db.rawQuery("SELECT * FROM "+ DBTable +" WHERE ActivationKey = '"+id+"' ORDER BY Id DESC;", null);
        if((c.getCount() != 0) && (c != null)){        		           			
   			c.moveToFirst();
   			// Walks from the first row until after the last, turning each row into a record with
   			// getObject.
   			while (!c.isAfterLast()) {
   				GetPrefList.add(getObject(c));
   				c.moveToNext();
            }            	        	       
        }
        c.close();
		return GetPrefList;
	}
	public static boolean checkIfExist(SQLiteDatabase db, long serverid, int channel){
		boolean i	=	false;		
       	// LIMIT 1 is enough here, because any single row matching both ServerId and channel makes
       	// the result true.
       	Cursor c = db.rawQuery("SELECT * FROM "+ DBTable +" WHERE ServerId = '"+serverid+"' AND Channel = '"+channel+"' LIMIT 1;", null);
        if((c.getCount() != 0) && (c != null))
   			i	=	true;
        else
        	i	=	false;
        c.close();
		return i;
	}
	
	/**
	 * This overload clears one ActivationKey's messages, while the overload without an id empties
	 * the whole table.
	 */
	public static void DeleteALL(SQLiteDatabase db, long id) {
		db.execSQL("DELETE FROM " + DBTable + " WHERE ActivationKey = '"+id+"';");
	}
	public static void DeleteALL(SQLiteDatabase db) {
		db.execSQL("DELETE FROM " + DBTable + ";");
	}

	/**
	 * SMS is 0 and FMI is 1. setChannel tests the literal values 1, 2 and 3, so SMS (0) gets no
	 * channel icon.
	 */
	public enum VehicleMessagesChannel {
		SMS(0), FMI(1);

		private final int typeNumber;

		VehicleMessagesChannel(int type) {
			this.typeNumber = type;
		}

		public int getChannel() {
			return typeNumber;
		}
	}

	public enum VehicleMessagesStatus {
		READ(0), UNREAD(1), INSENDING(2);

		private final int typeNumber;

		VehicleMessagesStatus(int type) {
			this.typeNumber = type;
		}

		public int getType() {
			return typeNumber;
		}
	}

	public int getChannel() {
		return channel;
	}

	/**
	 * For example, channel 3 sets the sms icon and forces status to READ, which replaces any
	 * status set earlier. Channel 0, -1 or any other value leaves channelIcon as it was.
	 */
	public void setChannel(int channel) {
		if (channel == 2) {
			setChannelIcon(String.valueOf(R.drawable.mesage_small));
		} else if (channel == 1) {
			setChannelIcon(String.valueOf(R.drawable.marker_smal));
		} else if (channel == 3){
			setChannelIcon(String.valueOf(R.drawable.sms));
			setStatus(VehicleMessagesStatus.READ.getType());
		}
		this.channel = channel;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Any code other than 0, 1 or 2 gets the x icon. This includes the -1 that Create uses when
	 * the status is null.
	 */
	public void setStatus(int type) {
		if (type == VehicleMessagesStatus.INSENDING.getType()) {
			setStatusIcon(String.valueOf(R.drawable.sending));
		} else if (type == VehicleMessagesStatus.UNREAD.getType()) {
			setStatusIcon(String.valueOf(R.drawable.unread_small));
		} else if (type == VehicleMessagesStatus.READ.getType()) {
			setStatusIcon(String.valueOf(R.drawable.ok));
		} else {
			setStatusIcon(String.valueOf(R.drawable.x));
		}
		this.status = type;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String plateNumber) {
		this.sender = plateNumber;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
	
	public Date getDateD() {
		return dateD;
	}
	
	public void setDateD(Date date) {
		this.dateD = date;
	}
	
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getChannelIcon() {
		return channelIcon;
	}

	public void setChannelIcon(String typeIcon) {
		this.channelIcon = typeIcon;
	}

	public String getStatusIcon() {
		return statusIcon;
	}

	public void setStatusIcon(String typeIcon) {
		this.statusIcon = typeIcon;
	}
	
	public int getId() {
		return Id;
	}

	public void setId(int id) {
		this.Id = id;
	}
	
	public int getActivationKey(){
		return ActivationKey;
	}
	
	public void setActivationKey(int id) {
		this.ActivationKey = id;
	}
	
	public int getReaded(){
		return Readed;
	}
	
	public void setReaded(int readed) {
		this.Readed = readed;
	}
	public long getServerId(){
		return ServerId;
	}
	public void setServerId(long sid){
		this.ServerId	=	sid;
	}
	@Override
	public Object getProperty(int arg0) {
		return null;

	}

	@Override
	public int getPropertyCount() {
		return 0;
	}

	@Override
	public void getPropertyInfo(int arg0, @SuppressWarnings("rawtypes") Hashtable arg1, PropertyInfo arg2) {

	}

	@Override
	public void setProperty(int arg0, Object arg1) {
	}
}
