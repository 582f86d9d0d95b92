/*
 * Represents a profile as key/value string pairs, stored one per row in the Profile table under a
 * profile_id. getProfileHashMap and getProfile load every row of a profile into a HashMap, and
 * getProfile also wraps the map with the id. edtiValue changes only the in-memory map, while
 * UpdateValue changes one stored row.
 */
package track.trak8.record;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public class Profile {

	public static final String DBTable = "Profile";
	
	private int Id;
	private long Profile_id;
	private HashMap<String, String> keyValue;
	
	public Profile(){
		
	}
	
	public Profile(long profile_id,HashMap<String, String> keyValue){
		this.Profile_id= profile_id;
		this.keyValue = keyValue;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public long getProfile_id() {
		return Profile_id;
	}

	public void setProfile_id(long profile_id) {
		Profile_id = profile_id;
	}

	public HashMap<String, String> getKeyValue() {
		return keyValue;
	}

	public void setKeyValue(HashMap<String, String> keyValue) {
		this.keyValue = keyValue;
	}
	
	public static HashMap<String, String> getProfileHashMap(SQLiteDatabase db, long profile_id){
		HashMap<String, String> keyValue= new HashMap<String, String>();
		Cursor c = db.rawQuery("SELECT * FROM "+Profile.DBTable+" WHERE profile_id='"+profile_id+"';", null);
		if (c != null && c.getCount() != 0) {
			c.moveToFirst();		
			
			while (!c.isAfterLast()) {
				// put replaces earlier entries, so if the table holds a duplicate key, the row
				// read last wins.
				keyValue.put(c.getString(c.getColumnIndex("key")), c.getString(c.getColumnIndex("value")));
				c.moveToNext();
			} 
		}
		c.close();
		return keyValue;
	}
	
	/**
	 * Changes only the in-memory map. A Profile made with the no-argument constructor has a null
	 * map and throws here.
	 */
	public static void edtiValue(Profile p, String key, String value){
		  p.getKeyValue().remove(key);
		  p.getKeyValue().put(key, value);
	}
	
	public static Profile getProfile(SQLiteDatabase db, long profile_id){
		// A profile with no rows still comes back as a Profile holding an empty map and the
		// requested id.
		HashMap<String, String> keyValue= new HashMap<String, String>();
		Cursor c = db.rawQuery("SELECT * FROM "+Profile.DBTable+" WHERE profile_id='"+profile_id+"';", null);
		Profile p = new Profile();
		if (c != null && c.getCount() != 0) {
			c.moveToFirst();		
			
			while (!c.isAfterLast()) {
				keyValue.put(c.getString(c.getColumnIndex("key")), c.getString(c.getColumnIndex("value")));
				c.moveToNext();
			}
		}
		p.setKeyValue(keyValue);
		p.setProfile_id(profile_id);
		c.close();
		return p;
	}
	
	public static void UpdateValue(SQLiteDatabase db,long profile_id, String key, String value){
		// Updates an existing key only; a key with no row gets nothing inserted. Both values go
		// through String.valueOf, so null becomes "null".
		db.execSQL("UPDATE "+Profile.DBTable+" SET value = ? WHERE profile_id = '"+profile_id+ "' AND key=?",
				new Object[]{String.valueOf(value), String.valueOf(key)});
	}

}
