/*
 * Brings an existing database up to the schema the app expects, independently of the open helper's
 * version number. It creates four tables if they are absent, then adds each missing column to
 * Driver_ApplicationSettings one by one. Because of this, it can be called on every start without
 * changing a database that is already current. Each step sits in its own try block, so one failing
 * statement does not stop the ones after it.
 */
package track.trak8.DB;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class UpdateDB 
{

	/**
	 * Expects an open, writable database; Dashboard calls it right after opening the connection.
	 */
	public static void update(SQLiteDatabase sql)
	{
		try {
			String TABLE_VehicleGroupRecordDB = "CREATE TABLE  IF NOT EXISTS Driver_vehicle_group (" 
				+"Id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+"ServerId BIGINT, "
				+"Label TEXT, "
				+"VehicleListSTR TEXT, "
				+"CompanyId  INTEGER"
				+");";

			// IF NOT EXISTS makes this a no-op when the table is present, even if its columns
			// differ from this definition.
			sql.execSQL(TABLE_VehicleGroupRecordDB);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			String TABLE_ApplicationSettingsRecord = "CREATE TABLE  IF NOT EXISTS Driver_ApplicationSettings (" 
				+"Id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+"RefreshTime INTEGER, "
				+"CompanyID  INTEGER"								
				+");";

			// Must run before the column checks below, which query this table and would throw if
			// it were absent.
			sql.execSQL(TABLE_ApplicationSettingsRecord);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			String TABLE_VehicleMessagesRecord = "CREATE TABLE  IF NOT EXISTS message_records (" 
				+"Id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+"ServerId INTEGER, "
				+"ActivationKey INTEGER, "
				+"Channel INTEGER, "
				+"Status INTEGER, "
				+"Body TEXT, "
				+"DateCreate BIGINT, "
				+"Sender TEXT, "
				+"Reciver TEXT, "
				+"Readed  INTEGER"								
				+");";

			sql.execSQL(TABLE_VehicleMessagesRecord);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		
		
		try {
			String TABLE_Driver_vehicle = "CREATE TABLE  IF NOT EXISTS Driver_vehicle (" 
				+"id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+"Worker_id BIGINT, "
				+"company_id BIGINT, "
				+"plate_number TEXT, "
				+"activation_key BIGINT, "
				+"date DATE, "
				+"Counter BIGINT, "
				+"VehicleServerID BIGINT, "
				+"RFIDCardKey BIGINT, "
				+"InvertarNumber TEXT, "
				+"in_use INTEGER"  
				+");";

			sql.execSQL(TABLE_Driver_vehicle);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		
		try {
			// SELECT * yields a cursor whose column names cover every column even when the table
			// has no rows, so the check works on an empty table too.
			Cursor cursor = sql.rawQuery("SELECT * FROM Driver_ApplicationSettings", null); 
			// getColumnIndex returns -1 for a name that is not there, so the ALTER below runs only
			// once per database; on later starts the column is found and nothing happens.
			int index = cursor.getColumnIndex("MachineStatus");
			cursor.close();

			if(index < 0 ){
				// SQLite's ADD COLUMN gives existing rows NULL in the new column.
				String query = "ALTER TABLE Driver_ApplicationSettings ADD COLUMN MachineStatus INTEGER";
				sql.execSQL(query);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		try {
			Cursor cursor = sql.rawQuery("SELECT * FROM Driver_ApplicationSettings", null); 
			// Same check-then-add pattern as above; from here on, failures are discarded without
			// logging.
			int index = cursor.getColumnIndex("IO1");
			cursor.close();

			if(index < 0 ){
				String query = "ALTER TABLE Driver_ApplicationSettings ADD COLUMN IO1 INTEGER";
				sql.execSQL(query);
			}
		} catch (Exception ex) {
		}
		
		try {
			Cursor cursor = sql.rawQuery("SELECT * FROM Driver_ApplicationSettings", null); 
			int index = cursor.getColumnIndex("IO2");
			cursor.close();

			if(index < 0 ){
				String query = "ALTER TABLE Driver_ApplicationSettings ADD COLUMN IO2 INTEGER";
				sql.execSQL(query);
			}
		} catch (Exception ex) {
		}
		
		try {
			Cursor cursor = sql.rawQuery("SELECT * FROM Driver_ApplicationSettings", null); 
			int index = cursor.getColumnIndex("IO3");
			cursor.close();

			if(index < 0 ){
				String query = "ALTER TABLE Driver_ApplicationSettings ADD COLUMN IO3 INTEGER";
				sql.execSQL(query);
			}
		} catch (Exception ex) {
		}
		
		
		try {
			Cursor cursor = sql.rawQuery("SELECT * FROM Driver_ApplicationSettings", null); 
			int index = cursor.getColumnIndex("IO4");
			cursor.close();

			if(index < 0 ){
				String query = "ALTER TABLE Driver_ApplicationSettings ADD COLUMN IO4 INTEGER";
				sql.execSQL(query);
			}
		} catch (Exception ex) {
		}
		
		
			
		try {
			Cursor cursor = sql.rawQuery("SELECT * FROM Driver_ApplicationSettings", null); 
			// VehicleId and VehicleGroupId are added as BIGINT, while the other added columns are
			// INTEGER.
			int index = cursor.getColumnIndex("VehicleId");
			cursor.close();

			if(index < 0 ){
				String query = "ALTER TABLE Driver_ApplicationSettings ADD COLUMN VehicleId BIGINT";
				sql.execSQL(query);
			}
		} catch (Exception ex) {
		}
		
		
		try {
			Cursor cursor = sql.rawQuery("SELECT * FROM Driver_ApplicationSettings", null); 
			int index = cursor.getColumnIndex("MessageListener");
			cursor.close();

			if(index < 0 ){
				String query = "ALTER TABLE Driver_ApplicationSettings ADD COLUMN MessageListener INTEGER";
				sql.execSQL(query);
			}
		} catch (Exception ex) {
		}
		
		
		try {
			Cursor cursor = sql.rawQuery("SELECT * FROM Driver_ApplicationSettings", null); 
			int index = cursor.getColumnIndex("MessageLoadTime");
			cursor.close();

			if(index < 0 ){
				String query = "ALTER TABLE Driver_ApplicationSettings ADD COLUMN MessageLoadTime INTEGER";
				sql.execSQL(query);
			}
		} catch (Exception ex) {
		}
		
		try {
			Cursor cursor = sql.rawQuery("SELECT * FROM Driver_ApplicationSettings", null); 
			int index = cursor.getColumnIndex("VehicleGroupId");
			cursor.close();

			if(index < 0 ){
				String query = "ALTER TABLE Driver_ApplicationSettings ADD COLUMN VehicleGroupId BIGINT";
				sql.execSQL(query);
			}
		} catch (Exception ex) {
		}
		
		try {
			Cursor cursor = sql.rawQuery("SELECT * FROM Driver_ApplicationSettings", null); 
			int index = cursor.getColumnIndex("Language");
			cursor.close();

			if(index < 0 ){
				String query = "ALTER TABLE Driver_ApplicationSettings ADD COLUMN Language INTEGER";
				sql.execSQL(query);
			}
		} catch (Exception ex) {
		}
	}
	
	
}
