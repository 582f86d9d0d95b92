/*
 * Maps vehicles between two forms: rows of a LoadVehicleList SOAP answer, which Create reads by
 * fixed property position, and rows of the local Driver_vehicle table, which getObject reads and
 * getValues writes. A stored vehicle is matched on worker, company and activation key together,
 * both by checkIfVehicleExists and by UpdateDridaVehicle. Create leaves worker and company at 0,
 * so they must be set through the setters before such a record is stored. The single-row lookups
 * return an empty default record instead of null when nothing matches, and GetVehicleList reads
 * one company's rows in id order.
 */
package track.trak8.UI.Vehicle;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

import track.trak8.util.K2SoapIsNull;

// LoadVehicleList row, by property position:
// 0 ActivationKey, 1 PlateNumber, 2 VehicleServerID, 3 RFIDCardKey, 4 InvertarNumber
public class VehicleRecordDB {

	public static final String DBTable = "Driver_vehicle";

	/**
	 * Create never fills Worker_id, Company_id or In_use; they come from the setters or from a
	 * table row.
	 */
	int Id, Worker_id, Company_id, In_use;
	long Activation_key, VehicleServerID, RFIDCardKey;
	String Plate_number = "", InvertarNumber = "";

	public VehicleRecordDB() {
	}

	public VehicleRecordDB(String plate_number, long activation_key, int company_id, long vehicleServerID, int in_use, String invertarNumber) {
		this.Plate_number = plate_number;
		this.Activation_key = activation_key;
		this.Company_id = company_id;
		this.VehicleServerID = vehicleServerID;
		this.In_use = in_use;
		this.InvertarNumber = invertarNumber;
	}

	/**
	 * Properties are read by position, not by name, so a change in the server's property order
	 * moves values into the wrong fields. Long.parseLong throws NumberFormatException when an id
	 * is not plain integer text.
	 */
	public static VehicleRecordDB Create(SoapObject obj) {
		VehicleRecordDB v = new VehicleRecordDB();
		v.Activation_key = Long.parseLong(obj.getProperty(0).toString());
		v.Plate_number = obj.getProperty(1).toString();
		v.VehicleServerID = Long.parseLong(obj.getProperty(2).toString());
		v.RFIDCardKey = Long.parseLong(obj.getProperty(3).toString());
		// When K2SoapIsNull.equals accepts the property's text, an empty string is stored instead
		// of that text.
		v.InvertarNumber = K2SoapIsNull.equals(obj.getProperty(4).toString()) ? "" : obj.getProperty(4).toString();
		return v;
	}

	/**
	 * Reads the cursor's current row by column name, including the row id, which getValues never
	 * writes.
	 */
	static VehicleRecordDB getObject(Cursor c) {
		VehicleRecordDB v = new VehicleRecordDB();
		v.Id = c.getInt(c.getColumnIndex("id"));
		v.Worker_id = c.getInt(c.getColumnIndex("Worker_id"));
		v.Company_id = c.getInt(c.getColumnIndex("company_id"));
		v.Plate_number = c.getString(c.getColumnIndex("plate_number"));
		v.Activation_key = c.getLong(c.getColumnIndex("activation_key"));
		v.VehicleServerID = c.getLong(c.getColumnIndex("VehicleServerID"));
		v.RFIDCardKey = c.getLong(c.getColumnIndex("RFIDCardKey"));
		v.InvertarNumber = c.getString(c.getColumnIndex("InvertarNumber"));
		v.In_use = c.getInt(c.getColumnIndex("in_use"));
		return v;
	}

	/**
	 * The id column is left out, so neither an insert nor an update sets the row id from the
	 * record.
	 */
	static ContentValues getValues(VehicleRecordDB v) {
		ContentValues values = new ContentValues();
		values.put("Worker_id", v.Worker_id);
		values.put("company_id", v.Company_id);
		values.put("plate_number", v.Plate_number);
		values.put("activation_key", v.Activation_key);
		values.put("VehicleServerID", v.VehicleServerID);
		values.put("RFIDCardKey", v.RFIDCardKey);
		values.put("InvertarNumber", v.InvertarNumber);
		values.put("in_use", v.In_use);
		return values;
	}

	public static void InsertDridaVehicle(SQLiteDatabase db, VehicleRecordDB v) {
		db.insert(DBTable, null, getValues(v));
	}

	public static void UpdateDridaVehicle(SQLiteDatabase db, VehicleRecordDB v) {
		// Rewrites every column of the matching rows, including the three key columns with their
		// own values; with no matching row nothing changes.
		db.update(DBTable, getValues(v), "Worker_id = ? AND company_id = ? AND activation_key = ?",
				new String[] { String.valueOf(v.Worker_id), String.valueOf(v.Company_id), String.valueOf(v.Activation_key) });
	}

	public static boolean checkIfVehicleExists(SQLiteDatabase db, int worker_id, int company_id, long activation_key) {
		Cursor c = db.rawQuery("SELECT * FROM " + DBTable + " WHERE Worker_id = ? AND company_id = ? AND activation_key = ? LIMIT 1;",
				new String[] { String.valueOf(worker_id), String.valueOf(company_id), String.valueOf(activation_key) });
		// Because of LIMIT 1 the count is only ever 0 or 1.
		boolean exists = c.getCount() != 0;
		c.close();
		return exists;
	}

	/**
	 * With no match the new empty record is returned, so a miss shows as Id 0 and empty plate text
	 * rather than as null.
	 */
	public static VehicleRecordDB getVehicleRecordById(SQLiteDatabase db, int worker_id, int company_id, long activation_key) {
		VehicleRecordDB v = new VehicleRecordDB();
		Cursor c = db.rawQuery("SELECT * FROM " + DBTable + " WHERE Worker_id = ? AND company_id = ? AND activation_key = ? LIMIT 1;",
				new String[] { String.valueOf(worker_id), String.valueOf(company_id), String.valueOf(activation_key) });
		if (c.moveToFirst())
			v = getObject(c);
		c.close();
		return v;
	}

	/**
	 * Matches on activation key alone, so if several workers or companies hold the same key,
	 * whichever row SQLite returns first is used.
	 */
	public static VehicleRecordDB getVehicleByActivationKey(SQLiteDatabase db, long activation_key) {
		VehicleRecordDB v = new VehicleRecordDB();
		Cursor c = db.rawQuery("SELECT * FROM " + DBTable + " WHERE activation_key = ? LIMIT 1;",
				new String[] { String.valueOf(activation_key) });
		if (c.moveToFirst())
			v = getObject(c);
		c.close();
		return v;
	}

	public static List<VehicleRecordDB> GetVehicleList(SQLiteDatabase db, int company_id) {
		List<VehicleRecordDB> list = new ArrayList<VehicleRecordDB>();
		Cursor c = db.rawQuery("SELECT * FROM " + DBTable + " WHERE company_id = ? ORDER BY id;",
				new String[] { String.valueOf(company_id) });
		// On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
		// skipped and an empty list is returned.
		c.moveToFirst();
		while (!c.isAfterLast()) {
			list.add(getObject(c));
			c.moveToNext();
		}
		c.close();
		return list;
	}

	public String getPlate_number() {
		return Plate_number;
	}

	public String getInvertarNumber() {
		return InvertarNumber;
	}

	public long getActivation_key() {
		return Activation_key;
	}

	/**
	 * The is_selected getter and setter read and write In_use, which is stored in the in_use
	 * column.
	 */
	public int getIs_selected() {
		return In_use;
	}

	public void setIs_selected(int is_selected) {
		In_use = is_selected;
	}

	public void setWorker_id(int worker_id) {
		Worker_id = worker_id;
	}

	public void setCompany_id(int company_id) {
		Company_id = company_id;
	}
}
