/*
 * Defines the app's local SQLite schema as CREATE TABLE strings and hands callers a writable
 * database through a nested open helper. open_connection builds the helper, which runs the table
 * scripts and seed inserts the first time the database file is made, and stores both the helper
 * and the database in fields. close_connection later releases those fields, so the two calls must
 * be paired in that order. getLocationsCursor works on whatever database it is given rather than
 * on those fields.
 */
package track.trak8.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.sql.SQLException;

/**
 * Class for database connection objects
 */
public class DBAdapter {
	private static final String MY_DATABASE_NAME = "Database";

	public final Context con;
	/**
	 * Passed to the helper; raising it makes the framework call onUpgrade on an existing database
	 * instead of onCreate.
	 */
	private static final int DATABASE_VERSION = 1;
	private SQLiteDatabase sqldb;
	private AppUser dbUser;

	private static final String TABLE_USER = "CREATE TABLE  IF NOT EXISTS User (" 
		+"id INTEGER PRIMARY KEY AUTOINCREMENT,"
		+"worker_id INTEGER, "
		+"user_name TEXT, "
		+"password TEXT, "
		+"profile_id BIGINT, "
		+"guid TEXT, "
		+"company_id INTEGER, "
		+"language_id INTEGER, "
		+"person_id INTEGER, "
		+"vehicle_id INTEGER, "
		+"vehicle_group INTEGER,"
		+"machine_id INTEGER,"
		+"machine_connector_id INTEGER,"
		+"WorkerGroupeID INTEGER,"
		+"last_synchronization INTEGER,"
		+"TypeOffDPN INTEGER,"
		+"TypeOffMap INTEGER,"
		+"ShowNotTrackedvehicle INTEGER," //1= true 0=false
		+"SettingsPassword TEXT"  
		+");";

	private static final String TABLE_LOGIN = "CREATE TABLE IF NOT EXISTS Login ("
		+"id INTEGER PRIMARY KEY AUTOINCREMENT,"
		+"user TEXT, "
		+"password TEXT, "
		+"usernameP TEXT, "
		+"passwordP TEXT, "
		+"checked INTEGER"
		+");";

	private static final String TABLE_WORK_TIME = "CREATE TABLE  IF NOT EXISTS Work_time (" 
		+"id INTEGER PRIMARY KEY AUTOINCREMENT,"
		+"event TEXT, "
		+"location TEXT, "
		+"date_time DATE, "
		+"user_date_time DATE, "
		+"gps_date_time DATE, "
		+"latitude FLOAT, "
		+"longitude FLOAT, "
		+"published INTEGER, "
		+"worker_id INTEGER, "
		+"event_id INTEGER, "
		+"satellite_number INTEGER, "
		+"other_event_id  INTEGER"
		+");";

	private static final String TABLE_PROFILE = "CREATE TABLE  IF NOT EXISTS Profile (" 
		+"id INTEGER PRIMARY KEY AUTOINCREMENT,"
		+"profile_id BIGINT, "
		+"key TEXT, "
		+"value TEXT"
		+");";

	private static final String TABLE_SelectedUser = "CREATE TABLE  IF NOT EXISTS Selected_User (" 
		+"id INTEGER PRIMARY KEY AUTOINCREMENT,"
		+"worker_name TEXT, "
		+"worker_surname TEXT, "
		+"worker_id BIGINT, "
		+"Company_id BIGINT, "
		+"Is_selected INTEGER, "
		+"ServerWorkerID BIGINT"
		+");";

	public DBAdapter(Context con) {
		this.con = con;
	}

	/**
	 * Opens connection to database
	 */
	public SQLiteDatabase open_connection() throws SQLException {
		// A new helper is built on each call, replacing any earlier helper and database held in
		// the fields.
		dbUser = new AppUser(con);
		sqldb = dbUser.getWritableDatabase();
		return sqldb;
	}

	/**
	 * Close connection to database
	 */
	public void close_connection() {
		// Both fields are set only by open_connection, so calling this before it fails on null.
		sqldb.close();
		dbUser.close();
	}
	

	/**
	 * Create and initiate Data base tables
	 *
	 */
	private static class AppUser extends SQLiteOpenHelper {
		
		
		AppUser(Context context) {
			super(context, MY_DATABASE_NAME, null, DATABASE_VERSION);
			
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(TABLE_USER); // Create all Tables in the database
			db.execSQL(TABLE_LOGIN);
			db.execSQL(TABLE_WORK_TIME);
			db.execSQL(TABLE_PROFILE);
			db.execSQL(TABLE_SelectedUser);
			// Inicial value for last login
			db.execSQL("INSERT OR IGNORE INTO Login (id,checked) VALUES ('1','0')");
			// Explicit ids 1 and 5 make INSERT OR IGNORE skip these rows when they already exist,
			// so rerunning onCreate leaves the stored Login rows unchanged.
			db.execSQL("INSERT OR IGNORE INTO Login (id,user,password,usernameP,passwordP) VALUES ('5','test','test','','')");
			// Initial values for the Profile table
			db.execSQL("INSERT OR IGNORE INTO Profile (profile_id,key,value) VALUES ('1','map_list_ratio','1.0')");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Every CREATE here uses IF NOT EXISTS, so rerunning onCreate adds missing tables and
			// keeps existing ones and their data; columns of existing tables are not altered.
			onCreate(db);
		}

	}
	
	/**
	 * Matches the prefix anywhere in the name because it is wrapped in % on both sides: "ana"
	 * becomes "%ana%" and matches "Ljubljana". It is passed as a bound argument, so quotes in the
	 * text do not change the SQL. The method is synchronized on this adapter instance.
	 */
	public synchronized Cursor getLocationsCursor(String prefix,SQLiteDatabase db) {
		// --- COLUMNS
		String sqlQuery = " SELECT _id, name ";
		// --- FROM CLAUSE
		sqlQuery += " FROM Location";
		// --- WHERE CLAUSE
		sqlQuery += " WHERE name LIKE ? ";
		// --- TRIGGER THE QUERY and PASS BACK THE RESULT
		
		Cursor cursor = db.rawQuery(sqlQuery, new String[] { "%" + prefix + "%" });
		// Rewinds to before the first row so a caller's moveToNext loop starts with row one.
		cursor.moveToPosition(-1);
		return cursor;

	}

}
