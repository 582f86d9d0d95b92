/*
 * Keeps a local SQLite table, Selected_User, of workers that are read from SOAP responses, and
 * marks which one is currently picked through the Is_selected flag. Every row is scoped to an
 * owner pair, worker_id and Company_id. Create builds a record from a SOAP object and stamps it
 * with the ids of User.getLoginUser(). InsertSelectedUser and UpdateSelectedUser write records,
 * clickOnWorker moves the flag, and the Get methods and isEmpty read rows back for one owner pair.
 * The static selectedUser field holds an in-memory choice that is separate from the table's flag.
 */
package track.trak8.record;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class SelectedUser 
{
	/**
	 * Process-wide current choice, null until assigned. It is public, so it can be changed
	 * directly as well as through setSelectedUser.
	 */
	public static SelectedUser selectedUser = null;
	
	public static SelectedUser getSelectedUser() {
		return selectedUser;
	}

	public static void setSelectedUser(SelectedUser selectedUser) {
		SelectedUser.selectedUser = selectedUser;
	}

	
	
	
	public static final String DBTable = "Selected_User";
	private int Id;
	private String Worker_name;
	private String Worker_surname;
	private long Worker_id;
	private long Company_id;
	private int Is_selected;
	private long ServerWorkerID;
	
	/**
	 * The defaults mark an unfilled record: empty names, -1 for the worker, company and server
	 * ids, and 0 for the selection flag, while Id stays 0.
	 */
	public SelectedUser()
	{
		Worker_name = "";
		Worker_surname = "";
		Worker_id = -1;
		Company_id = -1;
		Is_selected = 0;
		ServerWorkerID = -1;
	}

	public SelectedUser(String worker_name,String worker_surname,long worker_id,int is_selected,long serverWorkerID,long company_id)
	{
		this.Worker_name = worker_name;
		this.Worker_surname = worker_surname;
		this.Worker_id = worker_id;
		this.Company_id = company_id;
		this.Is_selected = is_selected;
		this.ServerWorkerID = serverWorkerID;
	}

	/**
	 * Property 0 is parsed as the server worker id, and properties 1 and 2 become name and
	 * surname, with null turned into "". The owner ids are then copied from the login user. Any
	 * exception, such as a non-numeric property 0, a missing property or no login user being set,
	 * is caught and gives null rather than a partly filled record. Is_selected is left at 0.
	 */
	public static SelectedUser Create(SoapObject soapObject) {
		final SelectedUser result = new SelectedUser();
        try {
		    result.setServerWorkerID(Long.parseLong(soapObject.getProperty(0).toString()));
	        result.setWorker_name((soapObject.getProperty(1) == null)?"":soapObject.getProperty(1).toString());
            result.setWorker_surname((soapObject.getProperty(2) == null)?"":soapObject.getProperty(2).toString());
            result.setWorker_id(User.getLoginUser().getWorker_id());
            result.setCompany_id(User.getLoginUser().getCompany_id());
		} catch (Exception e) {
			Log.i("Create report error",e.getMessage());
			return null;
		}
		
		return result;
	}
	
	
	
	
    public int getIs_selected() {
		return Is_selected;
	}

	public void setIs_selected(int is_selected) {
		Is_selected = is_selected;
	}

	public long getServerWorkerID() {
		return ServerWorkerID;
	}

	public void setServerWorkerID(long serverWorkerID) {
		ServerWorkerID = serverWorkerID;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getWorker_name() {
		return Worker_name;
	}

	public void setWorker_name(String worker_name) {
		Worker_name = worker_name;
	}

	public String getWorker_surname() {
		return Worker_surname;
	}

	public void setWorker_surname(String worker_surname) {
		Worker_surname = worker_surname;
	}

	public long getCompany_id() {
		return Company_id;
	}

	public void setCompany_id(long company_id) {
		Company_id = company_id;
	}

	public long getWorker_id() {
		return Worker_id;
	}

	public void setWorker_id(long worker_id) {
		Worker_id = worker_id;
	}

	/**
	 * Numeric fields are spliced into the text as quoted literals, so worker_id 7 appears as '7'.
	 * String.valueOf turns a null name into the text "null". Id is not written.
	 */
	public static void InsertSelectedUser(SQLiteDatabase db,SelectedUser insert) {
		// names are bound as text so quotes in them cannot alter the statement
		db.execSQL("INSERT INTO "+DBTable+ " (worker_name"+
											  ",worker_surname"+
											  ",worker_id"+
											  ",Company_id"+
											  ",Is_selected"+
											  ",ServerWorkerID" +
											  ") VALUES (?,?,'"+
								    insert.getWorker_id()+"','"+
								    insert.getCompany_id()+"','"+
								    insert.getIs_selected()+"','"+
								    insert.getServerWorkerID()+"');",
				   new Object[] { String.valueOf(insert.getWorker_name()), String.valueOf(insert.getWorker_surname()) });
	}
	
	/**
	 * Rows are matched on ServerWorkerID alone, so every row with that server id, whatever its
	 * owner pair, takes all the new values, including the owner ids. Writing ServerWorkerID leaves
	 * the matched rows' key unchanged.
	 */
	public static void UpdateSelectedUser(SQLiteDatabase db,SelectedUser d) {
		db.execSQL("UPDATE "+ DBTable +" SET " +
								"worker_name = ?, "+
								"worker_surname = ?, "+
								"worker_id = '"+ d.getWorker_id()+"', "+
								"Company_id = '"+ d.getCompany_id()+"', "+
								"Is_selected = '"+ d.getIs_selected()+"', "+
								"ServerWorkerID = '"+ d.getServerWorkerID()+ "'" +
				   " WHERE ServerWorkerID = "+ d.getServerWorkerID(),
				   new Object[] { String.valueOf(d.getWorker_name()), String.valueOf(d.getWorker_surname()) });
	}
	
	/**
	 * Removes the rows of one owner pair that also match the given worker_code.
	 */
	public static void DeleteSelectedUser(SQLiteDatabase db,int worker_code,long worker_id, long Company_id)
	{
		db.execSQL("DELETE FROM "+DBTable+ " WHERE worker_id = '"+ worker_id +"'" +
				                              " AND Company_id = '"+ Company_id +"'" +
				                              " AND worker_code = '"+ worker_code +"';");
	}
	
	/**
	 * Removes every row that belongs to one worker and company pair, whatever their selection
	 * flag.
	 */
	public static void DeleteSelectedUsersAll(SQLiteDatabase db,long worker_id, long Company_id)
	{
		db.execSQL("DELETE FROM "+DBTable+ " WHERE worker_id = '"+ worker_id +"'" +
				                              " AND Company_id = '"+ Company_id +"'" +
				" ;");
	}
	
	/**
	 * Returns the first row of the owner pair whose flag is 1. When nothing matches, it returns
	 * the default record from the no-argument constructor, not null, so a missing selection shows
	 * as getServerWorkerID() == -1.
	 */
	public static SelectedUser GetSelectedUser(SQLiteDatabase db,int worker_id, long Company_id)
	{
		SelectedUser d = new SelectedUser();
		Cursor c = db.rawQuery("SELECT * FROM "+DBTable+ " WHERE Company_id = '"+Company_id +"'"+
														  " AND worker_id = '"+ worker_id+"'"+
														  " AND Is_selected ='1' ;", null);
		
		if(c.getCount() != 0 && c != null)
		{
			c.moveToFirst();
			d.setId(c.getInt(c.getColumnIndex("id")));
			d.setWorker_id(c.getLong(c.getColumnIndex("worker_id")));
			d.setCompany_id(c.getLong(c.getColumnIndex("Company_id")));
			d.setWorker_name(c.getString(c.getColumnIndex("worker_name")));
			d.setWorker_surname(c.getString(c.getColumnIndex("worker_surname")));
			d.setIs_selected(c.getInt(c.getColumnIndex("Is_selected")));	
			d.setServerWorkerID(c.getLong(c.getColumnIndex("ServerWorkerID")));				
		}	
		c.close();
		return d;
	}
	
	/**
	 * Unlike GetSelectedUser, this returns null when no row matches. If several rows match, only
	 * the first one is read.
	 */
	public static SelectedUser GetSelectedUserByServerWorkerID(SQLiteDatabase db,int worker_id, int ServerWorkerID, long Company_id)
	{
		SelectedUser d = null;
		Cursor c = db.rawQuery("SELECT * FROM "+DBTable+ " WHERE Company_id = '"+Company_id +"'"+
				   										      " AND worker_id = '"+ worker_id+"'"+
				   										      " AND ServerWorkerID ='"+ ServerWorkerID+"' ;", null);
		
		if(c.getCount() != 0 && c != null)
		{
			c.moveToFirst();
			d = new SelectedUser();
			d.setId(c.getInt(c.getColumnIndex("id")));
			d.setWorker_id(c.getLong(c.getColumnIndex("worker_id")));
			d.setCompany_id(c.getLong(c.getColumnIndex("Company_id")));
			d.setWorker_name(c.getString(c.getColumnIndex("worker_name")));
			d.setWorker_surname(c.getString(c.getColumnIndex("worker_surname")));
			d.setIs_selected(c.getInt(c.getColumnIndex("Is_selected")));	
			d.setServerWorkerID(c.getLong(c.getColumnIndex("ServerWorkerID")));				
		}	
		c.close();
		
		return d;
	}
	
	/**
	 * Returns true when the owner pair has no rows. LIMIT 1 keeps the result to at most one row,
	 * because only existence matters.
	 */
	public static boolean isEmpty(SQLiteDatabase db,int worker_id, long Company_id)
	{
		boolean bo = true;
		Cursor c = db.rawQuery("SELECT * FROM "+DBTable+ " WHERE Company_id = '"+Company_id +"'"+
														  " AND worker_id = '"+ worker_id+"'"+
														  " LIMIT 1;", null);
		
		if(c.getCount() != 0 && c != null)	
			bo = false;
		else
			bo = true;
		
		c.close();
		return bo;
	}
	
	/**
	 * The two updates must run in this order, because the first clears the flag on all of the
	 * owner's rows.
	 */
	public static void clickOnWorker(SQLiteDatabase db,long ServerWorkerID, long worker_id, long Company_id)
	{
		db.execSQL("UPDATE "+ DBTable +" SET "+
				   "Is_selected = '0'"+
				   " WHERE Company_id = '"+ Company_id +"' AND "+
                   "worker_id = "+ worker_id);
		
		// Runs after the reset so that the new flag survives. Afterwards only rows with this
		// ServerWorkerID are flagged, and if none exists, no row of the owner is flagged.
		db.execSQL("UPDATE "+ DBTable +" SET "+ 
                   "Is_selected = '1' "+
                   "WHERE worker_id = '"+ worker_id +"' AND Company_id = '"+ Company_id +"' AND "+ 
                   "ServerWorkerID = "+ ServerWorkerID);
	}
	
	/**
	 * Steps from the first row until the cursor passes the last, building one record per row. A
	 * pair with no rows gives an empty list, not null.
	 */
	public static List<SelectedUser> GetSelectedUserList(SQLiteDatabase db, long worker_id, long Company_id)
	{
		List<SelectedUser> list = new ArrayList<SelectedUser>();
		
		Cursor c = db.rawQuery("SELECT * FROM "+DBTable+ " WHERE Company_id = '"+Company_id +"'"+
														  " AND worker_id = '"+ worker_id+"';", null);
		
		if(c.getCount() != 0 && c != null)
		{
		   c.moveToFirst();
		   while(c.isAfterLast() == false)
		   {
			   SelectedUser d = new SelectedUser();
			   d.setId(c.getInt(c.getColumnIndex("id")));
			   d.setWorker_id(c.getLong(c.getColumnIndex("worker_id")));
			   d.setCompany_id(c.getLong(c.getColumnIndex("Company_id")));
			   d.setWorker_name(c.getString(c.getColumnIndex("worker_name")));	
			   d.setWorker_surname(c.getString(c.getColumnIndex("worker_surname")));
			   d.setIs_selected(c.getInt(c.getColumnIndex("Is_selected")));	
			   d.setServerWorkerID(c.getLong(c.getColumnIndex("ServerWorkerID")));	
			   list.add(d);
 		       c.moveToNext();
		   }
		}
		c.close();
		
		return list;
	}
}
