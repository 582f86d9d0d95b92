/*
 * Maps rows of the local SQLite User table to User objects and keeps the logged-in user in a
 * static field that other records read; SelectedUser.Create, for example, takes its worker and
 * company ids from it. InsertUser and UpdateUser write every column except id: the five text
 * columns go through bind arguments, and the numbers are spliced in as quoted literals. UpdateUser
 * finds its rows by worker_id. GetUser returns all rows, while getUserById, getLoginUserData and
 * getUserByUserName each return the first matching row or null. Only GetUser fills Id, and the
 * single-row readers leave it at 0.
 */
package track.trak8.record;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class User 
{	
	/**
	 * Null until setLoginUser is called, and returned unchanged by getLoginUser. Code that reads
	 * it, such as SelectedUser.Create, has to run after it is set.
	 */
	private static User loginUser;
	
	public static User getLoginUser() {
		return loginUser;
	}

	public static void setLoginUser(User user) {
		loginUser = user;
	}
	
	public static final String DBTable = "User";
	private int Id;
	private int Worker_id;
	private String User_name;
	private String Password;
	private long Profile_id;
	private String guid;
	private int Company_id;
	private int Language_id;
	private int Person_id;
	private int Vehicle_id;
	private int Vehicle_group;
	private int Machine_id;
	private int Machine_connector_id;
	private String Last_synchronization;
	private int WorkerGroupeID;
	private int TypeOffDPN;
	private String SettingsPassword;
    private int ShowNotTrackedvehicle;
    private int TypeOffMap;
	
	public int getTypeOffMap() {
		return TypeOffMap;
	}

	public void setTypeOffMap(int typeOffMap) {
		TypeOffMap = typeOffMap;
	}
    
    
  
	public int getWorkerGroupeID() {
		return WorkerGroupeID;
	}

	public int getTypeOffDPN() {
		return TypeOffDPN;
	}

	public void setTypeOffDPN(int typeOffDPN) {
		TypeOffDPN = typeOffDPN;
	}

	public void setWorkerGroupeID(int workerGroupeID) {
		WorkerGroupeID = workerGroupeID;
	}

	public String getSettingsPassword() {
		return SettingsPassword;
	}

	public void setSettingsPassword(String settingsPassword) {
		SettingsPassword = settingsPassword;
	}

	public long getProfile_id() {
		return Profile_id;
	}

	public void setProfile_id(long profile_id) {
		Profile_id = profile_id;
	}

	public int getWorker_id() {
		return Worker_id;
	}

	public void setWorker_id(int worker_id) {
		Worker_id = worker_id;
	}

	public int getVehicle_group() {
		return Vehicle_group;
	}

	public void setVehicle_group(int vehicle_group) {
		Vehicle_group = vehicle_group;
	}

	public int getLanguage_id() {
		return Language_id;
	}

	public void setLanguage_id(int language_id) {
		Language_id = language_id;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getUser_name() {
		return User_name;
	}

	public void setUser_name(String user_name) {
		User_name = user_name;
	}

	public String getPassword() {
		return Password;
	}

	public int getShowNotTrackedvehicle() {
		return ShowNotTrackedvehicle;
	}

	public void setShowNotTrackedvehicle(int showNotTrackedvehicle) {
		ShowNotTrackedvehicle = showNotTrackedvehicle;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public String getGUID() {
		return guid;
	}

	public void setGUID(String guid) {
		this.guid = guid;
	}

	public String getLast_synchronization() {
		return Last_synchronization;
	}

	public void setLast_synchronization(String last_synchronization) {
		Last_synchronization = last_synchronization;
	}

	public int getCompany_id() {
		return Company_id;
	}

	public void setCompany_id(int company_id) {
		Company_id = company_id;
	}

	public int getPerson_id() {
		return Person_id;
	}

	public void setPerson_id(int person_id) {
		Person_id = person_id;
	}

	public int getVehicle_id() {
		return Vehicle_id;
	}

	public void setVehicle_id(int vehicle_id) {
		Vehicle_id = vehicle_id;
	}

	public int getMachine_id() {
		return Machine_id;
	}

	public void setMachine_id(int machine_id) {
		Machine_id = machine_id;
	}

	public int getMachine_connector_id() {
		return Machine_connector_id;
	}

	public void setMachine_connector_id(int machine_connector_id) {
		Machine_connector_id = machine_connector_id;
	}
	
	/**
	 * Only ShowNotTrackedvehicle gets a non-default value, 1. All other ints stay 0 and the
	 * strings stay null, so inserting a record built this way writes zero ids and NULL text
	 * columns.
	 */
	public User()
	{
		ShowNotTrackedvehicle = 1;
	}

	/**
	 * Sets every field except Id and ShowNotTrackedvehicle, which stays 0 here rather than the 1
	 * of the no-argument constructor. The parameter order is not the field order:
	 * last_synchronization comes after vehicleGroup, and typeOffMap comes before settingsPassword.
	 * Positional arguments must therefore follow this signature.
	 */
	public User(int worker_id,
			    String user_name,String password,long profile_id,String gUID,int company_id,int language_id,
	            int person_id,int vehicle_id,int vehicleGroup,String last_synchronization,int machine_id,int machine_connector_id,
	            int workerGroupeID,int typeOffDPN,int typeOffMap,String settingsPassword)
	{
		this.Worker_id = worker_id;
		this.User_name = user_name;
		this.Password = password;
		this.Profile_id = profile_id;
		this.guid = gUID;
		this.Company_id = company_id;
		this.Language_id = language_id;
		this.Person_id = person_id;
		this.Vehicle_id = vehicle_id;
		this.Vehicle_group = vehicleGroup;
		this.Machine_id = machine_id;
		this.Machine_connector_id = machine_connector_id;
		this.Last_synchronization = last_synchronization;
		this.WorkerGroupeID = workerGroupeID;
		this.TypeOffDPN = typeOffDPN;
		this.SettingsPassword = settingsPassword;
		this.TypeOffMap = typeOffMap;
	}

	

	/**
	 * The five placeholders take, in order, user_name, password, guid, last_synchronization and
	 * SettingsPassword from the bind array. Their places in the VALUES list must stay matched to
	 * that array whenever a column is added or moved. A null getter value is bound as SQL NULL,
	 * and numbers such as worker_id 12 appear in the text as '12'.
	 */
	public static void InsertUser(SQLiteDatabase db,User insert) {
		// text values are bound so quotes in them cannot alter the statement
		db.execSQL("INSERT INTO "+DBTable+ " (worker_id,user_name,password,profile_id,guid,last_synchronization,company_id,language_id,vehicle_id,vehicle_group,machine_id,machine_connector_id,WorkerGroupeID,TypeOffDPN,TypeOffMap,SettingsPassword,ShowNotTrackedvehicle,person_id"+
										   ") VALUES ('"+
										   insert.getWorker_id()+"',?,?,'"+
										   insert.getProfile_id()+"',?,?,'"+
										   insert.getCompany_id()+"','"+
										   insert.getLanguage_id()+"','"+
										   insert.getVehicle_id()+"','"+
										   insert.getVehicle_group()+"','"+
										   insert.getMachine_id()+"','"+
										   insert.getMachine_connector_id()+"','"+
										   insert.getWorkerGroupeID()+"','"+
										   insert.getTypeOffDPN()+"','"+
										   insert.getTypeOffMap()+"',?,'"+
                                           insert.getShowNotTrackedvehicle()+"','"+ 
										   insert.getPerson_id()+"');",
				   new Object[] { insert.getUser_name(), insert.getPassword(), insert.getGUID(),
						   insert.getLast_synchronization(), insert.getSettingsPassword() });
	}
	
	/**
	 * Rows are matched on worker_id, and the same value is written back, so this call cannot move
	 * a row to another worker id. Every row that shares the id takes the new values. If no row has
	 * it, nothing changes and nothing is inserted. The bind array follows the same order as in
	 * InsertUser.
	 */
	public static void UpdateUser(SQLiteDatabase db,User u) {
		db.execSQL("UPDATE "+ DBTable +" SET "+ 			   			   
						    "user_name = ?, "+
						    "worker_id = '"+ u.getWorker_id()+"', "+
						    "password = ?, "+
						    "profile_id = '"+ u.getProfile_id()+"', "+
						    "guid = ?, "+
						    "last_synchronization = ?, "+ 
						    "company_id = '"+ u.getCompany_id()+"', "+ 
						    "language_id = '"+ u.getLanguage_id()+"', "+
						    "vehicle_id = '"+ u.getVehicle_id()+"', "+ 
						    "vehicle_group = '"+ u.getVehicle_group()+"', "+
						    "machine_id = '"+ u.getMachine_id()+"', "+
						    "machine_connector_id = '"+ u.getMachine_connector_id()+"', "+
						    "WorkerGroupeID = '"+ u.getWorkerGroupeID()+"', "+
						    "TypeOffDPN = '"+ u.getTypeOffDPN()+"', "+
						    "TypeOffMap = '"+ u.getTypeOffMap()+"', "+
						    "SettingsPassword = ?, "+
						    "person_id = '"+ u.getPerson_id()+"', "+
						    "ShowNotTrackedvehicle = '"+ u.getShowNotTrackedvehicle()+"'"+
			   " WHERE worker_id = "+ u.getWorker_id(),
			   new Object[] { u.getUser_name(), u.getPassword(), u.getGUID(),
					   u.getLast_synchronization(), u.getSettingsPassword() });
	}


	/**
	 * Builds one User per row of the whole table, and it is the only reader here that also sets
	 * Id. An empty table gives an empty list. The column names read here have to match the ones
	 * InsertUser writes.
	 */
	public static List<User> GetUser(SQLiteDatabase db) {
		List<User> users = new ArrayList<User>();
		
		Cursor c = db.rawQuery("SELECT * FROM "+ DBTable, null);
		
		if(c.getCount() != 0 && c != null)
		{
		   c.moveToFirst();
		   while(c.isAfterLast() == false)
		   {
			   User u = new User();
			   u.setId(c.getInt(c.getColumnIndex("id")));
			   u.setUser_name(c.getString(c.getColumnIndex("user_name")));
			   u.setPassword(c.getString(c.getColumnIndex("password")));
			   u.setProfile_id(c.getLong(c.getColumnIndex("profile_id")));
			   u.setGUID(c.getString(c.getColumnIndex("guid")));
			   u.setLast_synchronization(c.getString(c.getColumnIndex("last_synchronization")));
			   u.setCompany_id(c.getInt(c.getColumnIndex("company_id")));
			   u.setLanguage_id(c.getInt(c.getColumnIndex("language_id")));
			   u.setPerson_id(c.getInt(c.getColumnIndex("person_id")));
			   u.setVehicle_id(c.getInt(c.getColumnIndex("vehicle_id")));
			   u.setVehicle_group(c.getInt(c.getColumnIndex("vehicle_group")));
			   u.setMachine_id(c.getInt(c.getColumnIndex("machine_id")));
			   u.setMachine_connector_id(c.getInt(c.getColumnIndex("machine_connector_id")));
			   u.setWorker_id(c.getInt(c.getColumnIndex("worker_id")));
			   u.setWorkerGroupeID(c.getInt(c.getColumnIndex("WorkerGroupeID")));
			   u.setTypeOffDPN(c.getInt(c.getColumnIndex("TypeOffDPN")));
			   u.setTypeOffMap(c.getInt(c.getColumnIndex("TypeOffMap")));
			   u.setSettingsPassword(c.getString(c.getColumnIndex("SettingsPassword")));
               u.setShowNotTrackedvehicle(c.getInt(c.getColumnIndex("ShowNotTrackedvehicle")));
			   users.add(u);
			   c.moveToNext();
		   }
		}
		c.close();
		
		return users;
	}
	

	/**
	 * Returns the first row whose id matches, or null when there is none. The id column itself is
	 * not copied, so the result's getId() is 0.
	 */
	public static User getUserById(SQLiteDatabase db,int id) {
		User u = null;
		Cursor c = db.rawQuery("SELECT * FROM "+ DBTable+ " WHERE id = '"+id+"';", null);
		
		if(c.getCount() != 0 && c != null)
		{
			c.moveToFirst();
			u = new User();
			u.setUser_name(c.getString(c.getColumnIndex("user_name")));
			u.setPassword(c.getString(c.getColumnIndex("password")));
			u.setProfile_id(c.getLong(c.getColumnIndex("profile_id")));
			u.setGUID(c.getString(c.getColumnIndex("guid")));
			u.setLast_synchronization(c.getString(c.getColumnIndex("last_synchronization")));
			u.setCompany_id(c.getInt(c.getColumnIndex("company_id")));
			u.setLanguage_id(c.getInt(c.getColumnIndex("language_id")));
			u.setPerson_id(c.getInt(c.getColumnIndex("person_id")));
			u.setVehicle_id(c.getInt(c.getColumnIndex("vehicle_id")));
			u.setVehicle_group(c.getInt(c.getColumnIndex("vehicle_group")));
			u.setMachine_id(c.getInt(c.getColumnIndex("machine_id")));
			u.setMachine_connector_id(c.getInt(c.getColumnIndex("machine_connector_id")));
			u.setWorker_id(c.getInt(c.getColumnIndex("worker_id")));
			u.setWorkerGroupeID(c.getInt(c.getColumnIndex("WorkerGroupeID")));
			u.setTypeOffDPN(c.getInt(c.getColumnIndex("TypeOffDPN")));
			u.setTypeOffMap(c.getInt(c.getColumnIndex("TypeOffMap")));
			u.setSettingsPassword(c.getString(c.getColumnIndex("SettingsPassword")));
            u.setShowNotTrackedvehicle(c.getInt(c.getColumnIndex("ShowNotTrackedvehicle")));
		}
		c.close();
		
		return u;
	}
	
	
	/**
	 * Both arguments are bound, and String.valueOf turns a null argument into the text "null",
	 * which is then compared literally. A null result means no row has this exact user name and
	 * password pair. If several rows match, only the first is mapped, and its Id stays 0.
	 */
	public static User getLoginUserData(SQLiteDatabase db,String userName,String password) {
		User u = null;
		Cursor c = db.rawQuery("SELECT * FROM "+ DBTable+ " WHERE user_name = ? AND "+
					                                                             "password = ?;",
				new String[] { String.valueOf(userName), String.valueOf(password) });
		
		if(c.getCount() != 0 && c != null)
		{
			c.moveToFirst();
			u = new User();
			u.setUser_name(c.getString(c.getColumnIndex("user_name")));
			u.setPassword(c.getString(c.getColumnIndex("password")));
			u.setProfile_id(c.getLong(c.getColumnIndex("profile_id")));
			u.setGUID(c.getString(c.getColumnIndex("guid")));
			u.setLast_synchronization(c.getString(c.getColumnIndex("last_synchronization")));
			u.setCompany_id(c.getInt(c.getColumnIndex("company_id")));
			u.setLanguage_id(c.getInt(c.getColumnIndex("language_id")));
			u.setPerson_id(c.getInt(c.getColumnIndex("person_id")));
			u.setVehicle_id(c.getInt(c.getColumnIndex("vehicle_id")));
			u.setVehicle_group(c.getInt(c.getColumnIndex("vehicle_group")));
			u.setMachine_id(c.getInt(c.getColumnIndex("machine_id")));
			u.setMachine_connector_id(c.getInt(c.getColumnIndex("machine_connector_id")));
			u.setWorker_id(c.getInt(c.getColumnIndex("worker_id")));
			u.setWorkerGroupeID(c.getInt(c.getColumnIndex("WorkerGroupeID")));
			u.setTypeOffDPN(c.getInt(c.getColumnIndex("TypeOffDPN")));
			u.setTypeOffMap(c.getInt(c.getColumnIndex("TypeOffMap")));
			u.setSettingsPassword(c.getString(c.getColumnIndex("SettingsPassword")));
            u.setShowNotTrackedvehicle(c.getInt(c.getColumnIndex("ShowNotTrackedvehicle")));
		}
		c.close();
		
		return u;
	}
	
	
	/**
	 * Maps columns the same way as getLoginUserData but matches on the user name alone. With
	 * duplicate names, only the first row the query returns is used, and null means the name is
	 * absent.
	 */
	public static User getUserByUserName(SQLiteDatabase db, String userName) {
		User u = null;
		Cursor c = db.rawQuery("SELECT * FROM "+ DBTable+ " WHERE user_name = ?;", new String[] { String.valueOf(userName) });
		
		if(c.getCount() != 0 && c != null)
		{
			c.moveToFirst();
			u = new User();
			u.setUser_name(c.getString(c.getColumnIndex("user_name")));
			u.setPassword(c.getString(c.getColumnIndex("password")));
			u.setProfile_id(c.getLong(c.getColumnIndex("profile_id")));
			u.setGUID(c.getString(c.getColumnIndex("guid")));
			u.setLast_synchronization(c.getString(c.getColumnIndex("last_synchronization")));
			u.setCompany_id(c.getInt(c.getColumnIndex("company_id")));
			u.setLanguage_id(c.getInt(c.getColumnIndex("language_id")));
			u.setPerson_id(c.getInt(c.getColumnIndex("person_id")));
			u.setVehicle_id(c.getInt(c.getColumnIndex("vehicle_id")));
			u.setVehicle_group(c.getInt(c.getColumnIndex("vehicle_group")));
			u.setMachine_id(c.getInt(c.getColumnIndex("machine_id")));
			u.setMachine_connector_id(c.getInt(c.getColumnIndex("machine_connector_id")));
			u.setWorker_id(c.getInt(c.getColumnIndex("worker_id")));
			u.setWorkerGroupeID(c.getInt(c.getColumnIndex("WorkerGroupeID")));
			u.setTypeOffDPN(c.getInt(c.getColumnIndex("TypeOffDPN")));
			u.setTypeOffMap(c.getInt(c.getColumnIndex("TypeOffMap")));
			u.setSettingsPassword(c.getString(c.getColumnIndex("SettingsPassword")));
            u.setShowNotTrackedvehicle(c.getInt(c.getColumnIndex("ShowNotTrackedvehicle")));
		}
		c.close();
		
		return u;
	}
	
	
}
