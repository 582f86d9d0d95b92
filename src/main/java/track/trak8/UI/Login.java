/*
 * Signs a user in, either automatically from credentials already stored in the local SQLite
 * database or online through the login web service. onCreate forces Slovene, opens the database
 * shared by every step, starts the automatic login unless the intent carries the "logout" extra,
 * and wires the form so the login button runs the online check. Both background tasks fill
 * loginUser, hand the user and profile 1 to Trak8Application and open Dashboard for a result. A
 * result code of 33 from Dashboard finishes this activity, and onDestroy closes the database.
 */
package track.trak8.UI;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.SQLException;
import java.util.Locale;

import track.trak8.DB.DBAdapter;
import track.trak8.UUID.DeviceID;
import track.trak8.application.Trak8Application;
import track.trak8.record.ApplicationSettingsRecord;
import track.trak8.record.LoginData;
import track.trak8.record.Profile;
import track.trak8.record.User;
import track.trak8.util.Network;
import track.trak8.validation.TextValidator;
import track.trak8.websConnection.LoginUserData;
import track.trak8.websDataService.DataServiceLogin;

public class Login extends Activity {
	
	DBAdapter dba;
	private SQLiteDatabase sqlitedb;
	private EditText userName;
	private EditText password;
	private TextView loginError;
	private Button login, registration;
	private ImageButton trakLogo, help;
	private User loginUser;
	/**
	 * Read from the "logout" intent extra; when true, onCreate does not start the automatic login
	 * task.
	 */
	private boolean logout = false;
	/**
	 * Request code used for every Dashboard launch; onActivityResult acts only on results that
	 * carry it.
	 */
	protected static final int LOGIN_REQUEST = 10;
	ProgressDialog LoginPD;
	private LoginUserData loginUserWeb;
	/**
	 * Language value written into each User built by the online login; nothing in this class
	 * changes it from 0.
	 */
	private int languageID = 0;
	User loggedUser;
	
	
	/**
	 * Language codes passed to Trak8Application.updateLanguage: "sl" is applied at every start,
	 * and "uk" is chosen by the automatic login when the stored language setting is not 0.
	 */
	public static final String SLOVENSCINA = "sl";
	public static final String ANGLISCINA = "uk";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The default locale and the app language are set to Slovene before any layout is
		// inflated; the automatic login may later switch the language from stored settings.
		Locale.setDefault(new Locale(SLOVENSCINA));

		try {
			Trak8Application.updateLanguage(getApplicationContext(), SLOVENSCINA);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			logout = extras.getBoolean("logout");
		}

		dba = new DBAdapter(this);

		try {
			// A failure here is only logged, so the rest of onCreate runs with sqlitedb unset.
			sqlitedb = dba.open_connection();
		} catch (SQLException e) {
			Log.i("open DB exception", e.getMessage());
			e.printStackTrace();
		}
		

		if (!logout) {
			try {				
				// The task starts before the layout exists, but code it posts through
				// runOnUiThread runs only after onCreate returns, by which time loginError is
				// assigned.
				if (LoginData.isChecked(sqlitedb))
					new automaticLoginTask().execute();				
			} catch (Exception e) {
				Log.i("automatic login exception", e.getMessage());
			}
		}
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.login);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);

		userName = (EditText) findViewById(R.id.et_userName);
		password = (EditText) findViewById(R.id.et_password);
		loginError = (TextView) findViewById(R.id.tv_login_error);
		registration = (Button) findViewById(R.id.b_registration);
		help = (ImageButton) findViewById(R.id.home_button);
		login = (Button) findViewById(R.id.b_login);
		trakLogo = (ImageButton) findViewById(R.id.trak_logo);
		// The logo is for display only and does not react to taps.
		trakLogo.setClickable(false);

		help.setImageResource(R.drawable.btn_help);
		((TextView) findViewById(R.id.tv_home_button)).setText(R.string.help);
		
		help.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String url = "http://manuals.example/images/stories/st5v2.pdf";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));

				startActivity(i);

			}
		});
		

		registration.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		password.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// Pressing Done on the password keyboard behaves like tapping login; returning
				// false leaves the event unconsumed, so default handling still runs.
				if(actionId == EditorInfo.IME_ACTION_DONE)
					login.performClick();
				return false;
			}
		});
		
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String user = userName.getText().toString();
				String pass = password.getText().toString();

				// The online check starts only when TextValidator.MinSize accepts both fields with
				// 1; otherwise the tap does nothing and no error is shown.
				if (TextValidator.MinSize(user, 1)) {
					if (TextValidator.MinSize(pass, 1)) {
						
						try {
							new checkUserOnlineTask().execute();						
						} catch (Exception e) {
							Log.i("user login exception", e.getMessage());
						}							
					}
				}
			}
		});
		
		// The form is prefilled from stored login data, which is read once for the username and
		// again for the password.
		userName.setText(LoginData.getLoginP(sqlitedb).getUsernameP());
		password.setText(LoginData.getLoginP(sqlitedb).getPasswordP());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {

		case LOGIN_REQUEST:

			// 33: the dashboard reports a logout
			if (resultCode == 33) {
				// Finishing here also closes the login screen underneath the dashboard.
				finish();
			}
			break;
		}
	}
	
	@Override
	protected void onDestroy() {

		try {
			
			// The database handle is closed before the adapter's connection; any exception,
			// including one from a handle that never opened, is logged and destruction continues.
			sqlitedb.close();
			dba.close_connection();
		} catch (Exception e) {
			Log.i("close DB exception", e.getMessage());
			e.printStackTrace();
		}

		super.onDestroy();
	}
	
	
	
	/**
	 * Background login from saved credentials: it loads the stored login, looks up the matching
	 * local user, sets the app user, profile and language, then opens Dashboard, or shows
	 * loginError when no user matches.
	 */
	private class automaticLoginTask extends AsyncTask<Void, Integer, Void> {


		protected void onPreExecute() {			

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				
				LoginData l = LoginData.getLogin(sqlitedb);
				if (l != null) {
					loginUser = User.getLoginUserData(sqlitedb,
							l.getUser(), l.getPassword());
					if (loginUser != null) {						
						((Trak8Application) getApplication()).setUser(loginUser);
						// Profile id 1 is always the one given to the application.
						Profile p = Profile.getProfile(sqlitedb, 1);
						((Trak8Application) getApplication()).setProfile(p);
						// The language comes from the company's driver settings only if any exist:
						// a stored value of 0 keeps "sl", and any other value, such as 1, switches
						// to "uk".
						if(!ApplicationSettingsRecord.isEmpty(sqlitedb, User.getLoginUser().getCompany_id())){
							ApplicationSettingsRecord record = ApplicationSettingsRecord.getDriverApplicationSetting(sqlitedb, User.getLoginUser().getCompany_id());
							if(record.getLanguage() == 0){
								Trak8Application.updateLanguage(Login.this, SLOVENSCINA);
							}else{
								Trak8Application.updateLanguage(Login.this, ANGLISCINA);
							}	
						}
						Intent myIntent = new Intent(Login.this, Dashboard.class);
						// Started from the worker thread; the result comes back through
						// onActivityResult with LOGIN_REQUEST.
						startActivityForResult(myIntent, LOGIN_REQUEST);
					} else {
						
						runOnUiThread(new Runnable() {
							public void run() {
								loginError.setVisibility(View.VISIBLE);
							}
						});

					}
				}
				
			} catch (Exception e) {
				Log.i("user automatic login exception", e.getMessage());
			}
			return null;
		}
		
	    protected void onPostExecute(Void result) {
	    	

	    }
	}
	
	/**
	 * Online login: a blocking spinner, a network check, the web call, local storage of the
	 * credentials and user, then Dashboard. A rejected login or a failure while saving makes
	 * loginError visible.
	 */
	private class checkUserOnlineTask extends AsyncTask<Void, Integer, Void> {

		protected void onPreExecute() {

			// The spinner cannot be cancelled; only onPostExecute dismisses it.
			LoginPD = new ProgressDialog(Login.this);
			LoginPD.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			LoginPD.setMessage(getString(R.string.Login_system));
			LoginPD.setCancelable(false);
			LoginPD.setIndeterminate(true);
			LoginPD.show();

		}

		@Override
		protected Void doInBackground(Void... params) {

			if (Network.isAvailable(Login.this)) {
				 final String userTemp = userName.getText().toString();
				 final String passTemp = password.getText().toString();

								try {
									loginUserWeb = DataServiceLogin.GetLoginUserData(userTemp, passTemp);
									if (loginUserWeb != null) {
										try {
											Log.i("Status", "web login");

											String uuid = DeviceID.getUUID(getBaseContext(),
													getContentResolver());
											// The local user is built from the web response's
											// worker, company, vehicle-group and worker-group ids
											// together with the typed credentials and this
											// device's UUID.
											User insert = new User(loginUserWeb.workerID, userTemp, passTemp, 1,
													uuid, loginUserWeb.companyID, languageID, 1, 1, loginUserWeb.vehicleGroupID, "", -1,				
													-1, loginUserWeb.workerGroupeID, 3, 0 , "1111");

											LoginData l = new LoginData();
											l.setChecked(1);
											l.setUser(userTemp);
											l.setPassword(passTemp);
											
											// The credentials are saved with checked set to 1
											// before the user row is inserted.
											LoginData.setLogin(sqlitedb, l);
											User.InsertUser(sqlitedb, insert);
											
											// The user is read back from the database, so the
											// application gets the stored row rather than the
											// object just built.
											loginUser = User.getLoginUserData(sqlitedb, userTemp, passTemp);

											
											Profile p = Profile.getProfile(sqlitedb, 1);

											((Trak8Application) getApplication()).setUser(loginUser);
											((Trak8Application) getApplication()).setProfile(p);
											runOnUiThread(new Runnable() {
												public void run() {
													loginError.setVisibility(View.GONE);
												}
											});
											
											Intent myIntent = new Intent(Login.this, Dashboard.class);
											startActivityForResult(myIntent, LOGIN_REQUEST);
											

										} catch (Exception ex) {
											Log.i("Status", "Login web crash ");
											runOnUiThread(new Runnable() {
												public void run() {
													loginError.setVisibility(View.VISIBLE);
												}
											});
										}
									} else {				
										runOnUiThread(new Runnable() {
											public void run() {
												loginError.setVisibility(View.VISIBLE);
											}
										});

									}
								} catch (Exception e) {
									// Errors thrown by the web call itself are only logged here;
									// loginError stays as it was.
									Log.i("Status", "LoginWeb ");
								}
									
				
			} else {
				
				 // Without a network, only a toast is shown, on the UI thread, since
				 // doInBackground cannot touch views.
				 runOnUiThread(new Runnable() {
				 public void run() {
				 Toast.makeText(getApplicationContext(),
				 R.string.network_not_available,
				 Toast.LENGTH_LONG).show();
				 }
				 });
			}
			
			return null;
		}
		
	    protected void onPostExecute(Void result) {
	    	// Runs on the UI thread after every path through doInBackground, including the offline
	    	// one.
	    	LoginPD.dismiss();
	    }
	}
}
