/*
 * Stores vehicle groups in the local Driver_vehicle_group table, one row per group, with the
 * activation keys of the group's vehicles joined into VehicleListSTR. getNewRecord starts a group
 * from its first vehicle and addVehicle appends further ones. ReplaceVehicleGroupList swaps a
 * company's whole set of groups, and GetVehicleGroupList and getRecordById read them back.
 */
package track.trak8.UI.VehicleGroup;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class VehicleGroupRecordDB {

	public static final String DBTable = "Driver_vehicle_group";

	public int Id;
	public long ServerId;
	public String Label = "";
	/**
	 * Each key is followed by a comma, so keys 12 and 34 give "12,34," with a trailing comma.
	 */
	public String VehicleListSTR = "";
	public int CompanyId;

	public static VehicleGroupRecordDB getNewRecord(long serverId, String label, long activationKey) {
		VehicleGroupRecordDB v = new VehicleGroupRecordDB();
		v.ServerId = serverId;
		v.Label = label;
		v.addVehicle(activationKey);
		return v;
	}

	public void addVehicle(long activationKey) {
		VehicleListSTR += activationKey + ",";
	}

	static VehicleGroupRecordDB getObject(Cursor c) {
		VehicleGroupRecordDB v = new VehicleGroupRecordDB();
		v.Id = c.getInt(c.getColumnIndex("Id"));
		v.ServerId = c.getLong(c.getColumnIndex("ServerId"));
		v.Label = c.getString(c.getColumnIndex("Label"));
		v.VehicleListSTR = c.getString(c.getColumnIndex("VehicleListSTR"));
		v.CompanyId = c.getInt(c.getColumnIndex("CompanyId"));
		return v;
	}

	/**
	 * Matches on server id alone, not on company; with no match an empty record with Id 0 is
	 * returned.
	 */
	public static VehicleGroupRecordDB getRecordById(SQLiteDatabase db, long serverId) {
		VehicleGroupRecordDB v = new VehicleGroupRecordDB();
		Cursor c = db.rawQuery("SELECT * FROM " + DBTable + " WHERE ServerId = ? LIMIT 1;",
				new String[] { String.valueOf(serverId) });
		if (c.moveToFirst())
			v = getObject(c);
		c.close();
		return v;
	}

	public static List<VehicleGroupRecordDB> GetVehicleGroupList(SQLiteDatabase db, int companyId) {
		List<VehicleGroupRecordDB> list = new ArrayList<VehicleGroupRecordDB>();
		Cursor c = db.rawQuery("SELECT * FROM " + DBTable + " WHERE CompanyId = ? ORDER BY Id;",
				new String[] { String.valueOf(companyId) });
		c.moveToFirst();
		while (!c.isAfterLast()) {
			list.add(getObject(c));
			c.moveToNext();
		}
		c.close();
		return list;
	}

	public static void ReplaceVehicleGroupList(SQLiteDatabase db, int companyId, List<VehicleGroupRecordDB> list) {
		// All of the company's rows are deleted first, so groups missing from the list are
		// dropped, and an empty list leaves the company with no groups.
		db.delete(DBTable, "CompanyId = ?", new String[] { String.valueOf(companyId) });
		for (VehicleGroupRecordDB v : list) {
			v.CompanyId = companyId;
			ContentValues values = new ContentValues();
			values.put("ServerId", v.ServerId);
			values.put("Label", v.Label);
			values.put("VehicleListSTR", v.VehicleListSTR);
			values.put("CompanyId", v.CompanyId);
			// The row id that insert returns is written back into the record; insert returns -1 on
			// failure, so Id then holds -1.
			v.Id = (int) db.insert(DBTable, null, values);
		}
	}
}
