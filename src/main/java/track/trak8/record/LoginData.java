/*
 * Maps rows of the Login table. setLogin writes user, password and the checked flag into row id 1,
 * then copies the credentials into usernameP and passwordP of row id 5 through setLoginP.
 * clearLoginP blanks only row 5. getLogin returns null when the table is empty, while getLoginP
 * returns an empty object.
 */
package track.trak8.record;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class LoginData {
	
	public static final String DBTable = "Login";
	
	private int Id, Checked;
	private String User, Password;
	
	private String UsernameP, PasswordP;
	
	
	
	public LoginData(int Id, String User, String Pass, int Checked){
		this.Id=Id;
		this.User=User;
		this.Password=Pass;
		this.Checked=Checked;
		
	}
		
	public LoginData() {
		super();
	}
	
	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getUser() {
		return User;
	}

	public void setUser(String user) {
		User = user;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public int getChecked() {
		return Checked;
	}

	public void setChecked(int checked) {
		Checked = checked;
	}
	
	public static boolean isChecked(SQLiteDatabase db){
		boolean checked=false;
		// There is no WHERE clause, so this reads the first row returned, which need not be row 1.
		Cursor c = db.rawQuery("SELECT * FROM "+DBTable, null);
		if (c != null && c.getCount() != 0) {
			c.moveToFirst();			
			// Only the value 1 counts as checked; any other integer reads as false.
			if(c.getInt(c.getColumnIndex("checked"))== 1 ){
				checked=true;
			}
		}
		c.close();
		return checked;
	}
	
	public static void setChecked(SQLiteDatabase db, int checked){
		// Updates only an existing row 1; if that row is absent the UPDATE changes nothing.
		db.execSQL("UPDATE "+DBTable+" SET checked='"+checked+"' WHERE id = '1'");
	}
	
	public static LoginData getLogin(SQLiteDatabase db){
		Cursor c = db.rawQuery("SELECT * FROM "+DBTable, null);
		LoginData l=null;
		if (c != null && c.getCount() != 0) {
			c.moveToFirst();					;
			l=new LoginData();
			l.setUser(c.getString(c.getColumnIndex("user")));
			l.setPassword(c.getString(c.getColumnIndex("password")));
			l.setChecked(c.getInt(c.getColumnIndex("checked")));
		}
		c.close();
		return l;
	}
	
	public static void setLogin(SQLiteDatabase db, LoginData l){
		// User and password are bound as arguments. String.valueOf turns a null into the text
		// "null" rather than binding SQL NULL.
		db.execSQL("UPDATE "+DBTable+" SET user=?, password=?, checked='"+l.getChecked()+"' WHERE id = '1'",
				new Object[]{String.valueOf(l.getUser()), String.valueOf(l.getPassword())});
		// Row 5 receives the raw values: an empty user skips that update, and a null user throws
		// in setLoginP.
		setLoginP(db, l.getUser(), l.getPassword());
	}
	
	public static LoginData getLoginP(SQLiteDatabase db){
		Cursor c = db.rawQuery("SELECT * FROM "+DBTable+" WHERE id = '5'", null);
		// Starts as an empty object, so a missing row 5 yields a LoginData whose strings are null
		// instead of null itself.
		LoginData l=new LoginData();
		if (c != null && c.getCount() != 0) {
			c.moveToFirst();					;
			l=new LoginData();
			l.setId(c.getInt(c.getColumnIndex("id")));
			l.setUser(c.getString(c.getColumnIndex("user")));
			l.setPassword(c.getString(c.getColumnIndex("password")));
			l.setChecked(c.getInt(c.getColumnIndex("checked")));
			l.setUsernameP(c.getString(c.getColumnIndex("usernameP")));
			l.setPasswordP(c.getString(c.getColumnIndex("passwordP")));
		}
		c.close();
		return l;
	}
	
	public static void setLoginP(SQLiteDatabase db, String user, String pass){
		// An empty user name leaves row 5 unchanged; clearLoginP is the method here that blanks
		// it.
		if(!user.equals("")){
			db.execSQL("UPDATE "+DBTable+" SET usernameP=?, passwordP=? WHERE id = '5'",
					new Object[]{user, String.valueOf(pass)});
		}
	}
	
	public static void clearLoginP(SQLiteDatabase db){
		db.execSQL("UPDATE "+DBTable+" SET usernameP='', passwordP='' WHERE id = '5'");
	}

	public String getUsernameP() {
		return UsernameP;
	}

	public void setUsernameP(String usernameP) {
		UsernameP = usernameP;
	}

	public String getPasswordP() {
		return PasswordP;
	}

	public void setPasswordP(String passwordP) {
		PasswordP = passwordP;
	}
	

}
