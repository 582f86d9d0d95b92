/*
 * Holds one company's driver settings row from the Driver_ApplicationSettings table and moves it
 * to and from SQLite through SQL built by string concatenation. getDriverApplicationSetting reads
 * a company's row through getRecordFromCursor, which also loads the linked vehicle and vehicle
 * group records. The static appSettings field holds one process-wide instance through
 * getAppSettings and setAppSettings. Fields start with defaults (RefreshTime 60, MessageLoadTime
 * 180, drawable ids for IO1 to IO4, ids -1 or -2), so a record never read from the database still
 * carries values.
 */
package track.trak8.record;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import track.trak8.UI.R;
import track.trak8.UI.Vehicle.VehicleRecordDB;
import track.trak8.UI.VehicleGroup.VehicleGroupRecordDB;

public class ApplicationSettingsRecord {

    public static final String DBTable = "Driver_ApplicationSettings";

    /**
     * Null until setAppSettings is called, since nothing else shown assigns it.
     */
    public static ApplicationSettingsRecord appSettings;

    public static ApplicationSettingsRecord getAppSettings() {
        return appSettings;
    }

    public static void setAppSettings(ApplicationSettingsRecord appSettings) {
        ApplicationSettingsRecord.appSettings = appSettings;
    }

    /**
     * IO1 to IO4 default to drawable resource ids from R, so the integers stored in these columns
     * are those ids.
     */
    int Id, RefreshTime = 60, MachineStatus = 0, Language = 0,
            IO1 = R.drawable.point_green, IO2 = R.drawable.ic_machine_on, IO3 = R.drawable.point_red, IO4 = R.drawable.point_blue,
            MessageListener = 0, MessageLoadTime = 180;
    /**
     * getRecordFromCursor treats only -1 as "no linked vehicle or group". Any other value,
     * including the default -2, starts a lookup.
     */
    long CompanyID = -1, VehicleId = -2, VehicleGroupId = -2;

    /**
     * Start as new empty records, so callers get objects even when no linked vehicle or group is
     * loaded.
     */
    public VehicleRecordDB VehicleR = new VehicleRecordDB();
    public VehicleGroupRecordDB VehicleGroupR = new VehicleGroupRecordDB();

    public static void InsertDriverApplicationSetting(SQLiteDatabase db, ApplicationSettingsRecord insert) {
        // Id is not in the column list, so its value comes from the table definition. Every value
        // is written as a quoted literal.
        db.execSQL("INSERT INTO " + DBTable + " (RefreshTime, MachineStatus, IO1, IO2, IO3, IO4, MessageListener, " +
                "VehicleId, MessageLoadTime, VehicleGroupId, Language, CompanyID) " +
                "VALUES ('" +
                insert.getRefreshTime() + "','" +
                insert.getMachineStatus() + "','" +
                insert.getIO1() + "','" +
                insert.getIO2() + "','" +
                insert.getIO3() + "','" +
                insert.getIO4() + "','" +
                insert.getMessageListener() + "','" +
                insert.getVehicleId() + "','" +
                insert.getMessageLoadTime() + "','" +
                insert.getVehicleGroupId() + "','" +
                insert.getLanguage() + "','" +
                insert.getCompanyID() + "');");
    }

    public static void UpdateDriverApplicationSetting(SQLiteDatabase db, ApplicationSettingsRecord v) {
        // Matches on Id alone, so the record must carry the row id set by getRecordFromCursor. A
        // record never loaded keeps Id 0 and only updates a row whose Id is 0.
        db.execSQL("UPDATE " + DBTable + " SET RefreshTime = '" + v.getRefreshTime() + "', " +
                "CompanyID = '" + v.getCompanyID() + "', " +
                "MachineStatus = '" + v.getMachineStatus() + "', " +
                "IO1 = '" + v.getIO1() + "', " +
                "IO2 = '" + v.getIO2() + "', " +
                "IO3 = '" + v.getIO3() + "', " +
                "IO4 = '" + v.getIO4() + "', " +
                "MessageListener = '" + v.getMessageListener() + "', " +
                "VehicleId = '" + v.getVehicleId() + "', " +
                "MessageLoadTime = '" + v.getMessageLoadTime() + "', " +
                "VehicleGroupId = '" + v.getVehicleGroupId() + "', " +
                "Language = '" + v.getLanguage() + "' " +
                "WHERE Id = " + v.getId());
    }

    public static ApplicationSettingsRecord getRecordFromCursor(SQLiteDatabase db, Cursor c) {
        ApplicationSettingsRecord v = new ApplicationSettingsRecord();
        // Each named column must exist in the cursor: getColumnIndex returns -1 for a missing
        // name, and the getter then throws.
        v.setId(c.getInt(c.getColumnIndex("Id")));
        v.setRefreshTime(c.getInt(c.getColumnIndex("RefreshTime")));
        v.setMachineStatus(c.getInt(c.getColumnIndex("MachineStatus")));
        v.setIO1(c.getInt(c.getColumnIndex("IO1")));
        v.setIO2(c.getInt(c.getColumnIndex("IO2")));
        v.setIO3(c.getInt(c.getColumnIndex("IO3")));
        v.setIO4(c.getInt(c.getColumnIndex("IO4")));
        v.setCompanyID(c.getLong(c.getColumnIndex("CompanyID")));
        v.setMessageListener(c.getInt(c.getColumnIndex("MessageListener")));
        v.setMessageLoadTime(c.getInt(c.getColumnIndex("MessageLoadTime")));
        v.setVehicleId(c.getLong(c.getColumnIndex("VehicleId")));
        v.setVehicleGroupId(c.getLong(c.getColumnIndex("VehicleGroupId")));
        v.setLanguage(c.getInt(c.getColumnIndex("Language")));
        // If the vehicle lookup throws, the group lookup is skipped too. The exception is only
        // printed, and the record is returned with whichever linked objects were set before it.
        try {
            // The stored VehicleId is passed to getVehicleByActivationKey as its key argument.
            if (v.getVehicleId() != -1)
                v.VehicleR = VehicleRecordDB.getVehicleByActivationKey(db, v.getVehicleId());
            if (v.getVehicleGroupId() != -1)
                v.VehicleGroupR = VehicleGroupRecordDB.getRecordById(db, v.getVehicleGroupId());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return v;
    }

    public static void DeleteDriverApplicationSettingByID(SQLiteDatabase db, long Id) {
        db.execSQL("DELETE FROM " + DBTable + " WHERE Id = '" + Id + "';");
    }

    /**
     * Returns true when no settings row exists for company_id. LIMIT 1 stops at the first match
     * because only presence matters.
     */
    public static boolean isEmpty(SQLiteDatabase db, int company_id) {
        Cursor c = db.rawQuery("SELECT * FROM " + DBTable + " WHERE CompanyID = '" + company_id + "' LIMIT 1;", null);
        if (c == null || c.getCount() == 0) {
            c.close();
            return true;
        } else {
            c.close();
            return false;
        }
    }

    /**
     * Returns a default-valued record, not null, when the company has no row, so callers must use
     * isEmpty to tell missing settings from defaults. If several rows match, only the first row
     * the cursor returns is used.
     */
    public static ApplicationSettingsRecord getDriverApplicationSetting(SQLiteDatabase db, int company_id) {
        ApplicationSettingsRecord v = new ApplicationSettingsRecord();
        Cursor c = db.rawQuery("SELECT * FROM " + DBTable + " WHERE CompanyID = '" + company_id + "' ;", null);
        if (c == null || c.getCount() == 0) {
            c.close();
            return v;
        }
        // A fresh cursor sits before its first row, so it must be moved before any column is read.
        c.moveToFirst();
        v = ApplicationSettingsRecord.getRecordFromCursor(db, c);
        c.close();
        return v;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getRefreshTime() {
        return RefreshTime;
    }

    public void setRefreshTime(int refreshTime) {
        RefreshTime = refreshTime;
    }

    public int getMachineStatus() {
        return MachineStatus;
    }

    public void setMachineStatus(int value) {
        MachineStatus = value;
    }

    public long getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(long companyID) {
        CompanyID = companyID;
    }

    public int getIO1() {
        return IO1;
    }

    public void setIO1(int iO1) {
        IO1 = iO1;
    }

    public int getIO2() {
        return IO2;
    }

    public void setIO2(int iO2) {
        IO2 = iO2;
    }

    public int getIO3() {
        return IO3;
    }

    public void setIO3(int iO3) {
        IO3 = iO3;
    }

    public int getIO4() {
        return IO4;
    }

    public void setIO4(int iO4) {
        IO4 = iO4;
    }

    public long getVehicleId() {
        return VehicleId;
    }

    public void setVehicleId(long vehicleId) {
        VehicleId = vehicleId;
    }

    public int getMessageListener() {
        return MessageListener;
    }

    public void setMessageListener(int messageListener) {
        MessageListener = messageListener;
    }

    public int getMessageLoadTime() {
        return MessageLoadTime;
    }

    public void setMessageLoadTime(int messageLoadTime) {
        MessageLoadTime = messageLoadTime;
    }

    public long getVehicleGroupId() {
        return VehicleGroupId;
    }

    public void setVehicleGroupId(long vehicleGroupId) {
        VehicleGroupId = vehicleGroupId;
    }

    public int getLanguage() {
        return Language;
    }

    public void setLanguage(int language) {
        Language = language;
    }

}
