/*
 * Runs the main screen after login. It opens and migrates the local database, restores the
 * logged-in user from stored login data when the application holds none, loads per-company
 * application settings, and wires the tracking, messages, settings, logout and exit buttons.
 * onCreate also starts a background thread that recolors the title bar every five seconds by
 * network state, starts BackgroundService if it is not running, and checks the published app
 * version. The static instance points at the live activity so other code can reach it, and
 * onDestroy stops the loop and closes the database.
 */
package track.trak8.UI;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.SQLException;

import track.trak8.DB.DBAdapter;
import track.trak8.DB.UpdateDB;
import track.trak8.UI.Message.ShowMessageDialog;
import track.trak8.UI.Settings.ShowDefaultSettingsDialog;
import track.trak8.UI.UpdateApp.ShowUpdateAppDialog;
import track.trak8.WebApi.UpdateApp.LastVersion.LastVersionAsync;
import track.trak8.application.Trak8Application;
import track.trak8.ctrl.CustomAlertDialog;
import track.trak8.listener.ActionObjectCompleteListener;
import track.trak8.record.ApplicationSettingsRecord;
import track.trak8.record.LoginData;
import track.trak8.record.Profile;
import track.trak8.record.SelectedUser;
import track.trak8.record.User;
import track.trak8.service.BackgroundService;
import track.trak8.setti.Settings;
import track.trak8.util.Global;
import track.trak8.util.Network;
import track.trak8.util.TaskHelper;

/**
 *
 *	The dashboard displays the main buttons: Tracking, messages, settings and close
 * 
 */
public class Dashboard extends Activity {
	/**
	 * Close the dashboard with the button Exit
	 */
	private Button close;	
	/**
	 * The buttons tracking 
	 */
	private Button tracking;
	/**
	 * Settings button
	 */
	private Button settings;
	
	/**
	 * Public so other classes can change it through instance, for example via
	 * changeTextButtonMessage.
	 */
	public Button messages;
	
	private ImageButton logout, trakLogo;
	DBAdapter dba;
	/**
	 * Database handler
	 */
	SQLiteDatabase sqlitedb;
	/**
	 * Profile of the user
	 */
	Profile profile;
	/**
	 * The logged in user
	 */
	User loggedUser;
	RelativeLayout rl_title_bar;
	/**
	 * Guards against a second network-loop thread; the thread itself sets it true, and onDestroy
	 * sets it false to end the loop.
	 */
	boolean runnNetworkLoop = false;
	Thread nit;

	/**
	 * Set at the start of onCreate and cleared when the user confirms exit.
	 */
	public static Dashboard instance;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		instance= this;
		super.onCreate(savedInstanceState);
		loggedUser =((Trak8Application) getApplication()).getLoginUser();
		User.setLoginUser(loggedUser);
		profile=((Trak8Application) getApplication()).getProfile();
		Global.loginUser = ((Trak8Application) getApplication())
				.getLoginUser();

		//dodajanje custom title
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		// The requestWindowFeature call above has to come before setContentView, and the title
		// layout can only be applied afterwards with setFeatureInt.
		setContentView(R.layout.dashboard_layout);
						
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
						R.layout.title_bar);
		
						
		rl_title_bar=(RelativeLayout)findViewById(R.id.rl_title_bar);

		tracking = (Button) findViewById(R.id.db_tracking);
		logout = (ImageButton) findViewById(R.id.home_button);
		trakLogo = (ImageButton) findViewById(R.id.trak_logo);
		trakLogo.setClickable(false);
		settings = (Button) findViewById(R.id.db_settings);
		close = (Button) findViewById(R.id.bt_close);

		messages= (Button) findViewById(R.id.db_messages);
		
		
		// Database initialization
		dba = new DBAdapter(this);

		// Open database 
		try {

			sqlitedb = dba.open_connection();
			// Runs the schema migration each time the dashboard is created, before any table or
			// column it adds is read.
			UpdateDB.update(sqlitedb);

		} catch (SQLException e1) {
			Log.i("open DB exception", e1.getMessage());

			e1.printStackTrace();
		}		
		
		// If the user is not logged in, the app gets the login data from the internal storage table "Login"
		// If data exists then gets all user parameters from the parameter table "Profile"
		if(User.getLoginUser()==null){
			// Reached only when the application object holds no user; the stored login row
			// supplies the name and password used to look the user up, and profile 1 is loaded
			// into the application.
			LoginData l = LoginData.getLogin(sqlitedb);
			if(l!=null)
			{
				loggedUser = User.getLoginUserData(
						sqlitedb,l.getUser(), l.getPassword());
				User.setLoginUser(loggedUser);
				// Local profile from database
				Profile p = Profile.getProfile(sqlitedb, 1L);
				// set profile to the app
				((Trak8Application) getApplication()).setProfile(p);
			} 
		} 
		
		//SQLITE- select user ...todo check if select user is used			
		SelectedUser.selectedUser = SelectedUser.GetSelectedUser(sqlitedb
				, User.getLoginUser().getWorker_id(), User.getLoginUser().getCompany_id());
	
		logout.setImageResource(R.drawable.logout);
		((TextView) findViewById(R.id.tv_home_button)).setText(R.string.logout);
		// Logout disables automatic login by storing checked 0 with an empty user and password,
		// then clears the other stored login fields via clearLoginP. It returns to Login with the
		// back stack above it cleared and a logout flag set.
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// stop automatic login
				try {			        
			        
					LoginData l = new LoginData();
					l.setChecked(0);
					l.setUser("");
					l.setPassword("");
					LoginData.setLogin(sqlitedb,l);
			     
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("stop automatic login exception", e.getMessage());
				}

				Intent goLogin = new Intent(Intent.ACTION_MAIN);
				goLogin.setClass(Dashboard.this, Login.class);
				// Clear back stack
				goLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				goLogin.putExtra("logout", true);
				LoginData.clearLoginP(sqlitedb);

				startActivity(goLogin);
			}
		});

		settings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				new ShowDefaultSettingsDialog(Dashboard.this,sqlitedb).DoAction();

			}
		});


		tracking.setOnClickListener( new View.OnClickListener() {		
			@Override
			public void onClick(View v) {

				// Tracking opens only with a network; otherwise a long toast shows and nothing
				// starts.
				if(Network.isAvailable(Dashboard.this))
				{

					try {
						Log.i("Status", "1");

						Intent intentVehicleList = new Intent(
								getApplicationContext(), TrackTrackingmain.class);

						final Configuration config = getResources()
								.getConfiguration();// get the configuration to
						// check if is landscape or portrait
						final int orientation = config.orientation;
						// The screen orientation, user name, company id and language id are passed
						// to TrackTrackingmain as intent extras.
						intentVehicleList.putExtra("orientation", orientation);
						intentVehicleList.putExtra("username",
								loggedUser.getUser_name());
						Log.i("Status", "3");
						intentVehicleList.putExtra("companyID",
								loggedUser.getCompany_id());
						Log.i("Status", "4");
						intentVehicleList.putExtra("languageID",
								loggedUser.getLanguage_id());
						Log.i("Status", "5");

						startActivity(intentVehicleList);
						Log.i("Content", " Login succesfull!");

					} catch (Exception e) {
						// Any failure while building or starting the intent ends in a short
						// connection-lost toast.
						e.printStackTrace();

						Toast.makeText(getApplicationContext(),
								getString(R.string.track_connectionLost),
								Toast.LENGTH_SHORT).show();

					}
				} 
				else 
				{
					Toast.makeText(getApplicationContext(),
							R.string.network_not_available,
							Toast.LENGTH_LONG).show();
				}
			}
		});


		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				closeApp();
			}
		});
		 
		messages.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				

				new ShowMessageDialog(Dashboard.this,sqlitedb).DoAction();
			}
		});

		// Must run before the visibility check below, which reads the cached settings this call
		// sets.
		ApplicationSettingsInit();
		checkNetworkLoop();
		// Starts the service only when it is not already running, so re-creating the activity does
		// not start it twice.
		if(!TaskHelper.isMyServiceRunning(getApplicationContext(), BackgroundService.class)){
			startService(new Intent(this,BackgroundService.class));
		}
		
		// A MessageListener value of 1 shows the messages button; any other value, including 0,
		// hides it.
		if(ApplicationSettingsRecord.getAppSettings().getMessageListener() == 1 ){ //1 = true
			instance.messages.setVisibility(View.VISIBLE);
		}else
		{
			instance.messages.setVisibility(View.GONE);
		}

		checkVersion();
	} 
	public void checkVersion(){
		
		
		// Fetches the published version asynchronously; a failed fetch is ignored.
		LastVersionAsync.Execute(Dashboard.this, false, 0, new ActionObjectCompleteListener() {
			
			@Override
			public void actionFailed(String error) {
				
			}
			
			@Override
			public void actionCompleted(Object data) {
				
				String version = (String) data;
				
				// A prompt appears only when the fetched text does not contain the local version
				// string: "1.4.2" against a local "1.4" counts as current, while "1.5" does not.
				if (!version.contains(getString(R.string.app_version_number)))   {
					
					final CustomAlertDialog ad = new CustomAlertDialog(Dashboard.this);		
					ad.setTitle("Posodobitev programa");
					ad.setMessage("Na spletu je objavljena nova verzija. Jo želite prenesti?");
							    	
			    	Button yes=(Button) ad.findViewById(R.id.b_alert_yes);
			    	Button no=(Button) ad.findViewById(R.id.b_alert_no);
			    	

			    	yes.setOnClickListener(new View.OnClickListener() {			
						@Override
						public void onClick(View v) {
							ad.dismiss();
							
							// Accepting hands over to ShowUpdateAppDialog.
							new ShowUpdateAppDialog(Dashboard.this).DoAction();
						}
					});
			    	no.setOnClickListener(new View.OnClickListener() {		
						@Override
						public void onClick(View v) {
							ad.dismiss();
						}
					});
			    				    	
			    	ad.show();
				}
				
			}
		});
	}
	public void changeTextButtonMessage(String text)
	{
		// Prefixes a fixed label to the given text, for example a count.
		messages.setText("Sporočila "+ text);
	}
	public void closeApp(){
		
		final CustomAlertDialog ad = new CustomAlertDialog(Dashboard.this);		
		ad.setTitle(getString(R.string.track_Ad_title));
		ad.setMessage(getString(R.string.dashboard_OnBackPressed));
				    	
    	Button yes=(Button) ad.findViewById(R.id.b_alert_yes);
    	Button no=(Button) ad.findViewById(R.id.b_alert_no);
    	

    	// Confirming stops BackgroundService if it is running, returns result code 33 to the
    	// caller, finishes the activity and clears instance; declining only dismisses the dialog.
    	yes.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				//Stop Background Service
				if(TaskHelper.isMyServiceRunning(getApplicationContext(), BackgroundService.class))
				{
					stopService(new Intent(Dashboard.this, BackgroundService.class));
				}
				ad.dismiss();
				setResult(33);
				finish();
				
				instance = null;
				
			}
		});
    	no.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
    				    	
    	ad.show();
	}
	
	/**
	 * Close the app from dashboard
	 */
	@Override
	public void onBackPressed() {
		// The back button asks for confirmation through the same dialog as the exit button instead
		// of leaving directly.
		closeApp();
	}


	public void checkNetworkLoop(){

		// Returns early when a loop is already running; the thread checks the flag again because
		// it sets the flag only once it starts.
		if(runnNetworkLoop)
			return;
		
		new Thread(new Runnable() {

		@Override
		public void run()
		{

			try {

				if(runnNetworkLoop)return;

				runnNetworkLoop=true;
				while (runnNetworkLoop) 
				{

					try {

						// View changes must happen on the main thread, so each pass posts the
						// color update there instead of touching the title bar from this thread.
						Handler h = new Handler(Looper.getMainLooper());
						h.post(new Runnable() {

							@Override
							public void run() {

								if (Network.isAvailable(getApplicationContext()))
								{

									rl_title_bar.setBackgroundColor(getResources().getColor(R.color.titlebackgroundcolor));


								} else
								{				

									// A red title bar signals no network; otherwise the theme
									// color is restored.
									rl_title_bar.setBackgroundColor(Color.RED);


								}


							}
						});



						// Each pass waits 5000 ms, so the color can lag a network change by up to
						// five seconds, and onDestroy's flag reset ends the loop within that time.
						Thread.sleep(5000);


					} catch (Exception e) {
						
						e.printStackTrace();
					}
				}



			} catch (Exception ex) {
				Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_SHORT)
				.show();
				ex.printStackTrace();
			}

		}

	}).start();

	}

	/* Creates the menu items */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, getString(R.string.dashboard_settings))
		.setIcon(R.drawable.settings);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result;
		// Item 0 is the single entry added in onCreateOptionsMenu and opens the Settings activity;
		// other ids return false so the menu event is passed on.
		switch (item.getItemId()) {
		case 0:
			Intent i = new Intent(getApplicationContext(), Settings.class);		
			startActivity(i);
			result = true;
			break;
		default:
			result = false;
			break;
		}

		return result;

	}
    
	@Override
	protected void onDestroy() {
		
		// Ends the network loop at its next pass.
		runnNetworkLoop = false;
		
		try {
			sqlitedb.close();
			dba.close_connection();
		} catch (Exception e1) {
			Log.i("close DB exception", e1.getMessage());
			e1.printStackTrace();
		}
		
		super.onDestroy();
	}
	
public void ApplicationSettingsInit(){
		
		// For a company with no stored settings, a record holding only the company id is inserted
		// and then read back, so the cache holds the stored row. Otherwise the stored row is
		// loaded directly. Either way the static settings are set for later reads.
		if(ApplicationSettingsRecord.isEmpty(sqlitedb, User.getLoginUser().getCompany_id())){ //check if application setting is empty
			ApplicationSettingsRecord newRecord = new ApplicationSettingsRecord();
			newRecord.setCompanyID(User.getLoginUser().getCompany_id());
			ApplicationSettingsRecord.setAppSettings(newRecord);
			ApplicationSettingsRecord.InsertDriverApplicationSetting(sqlitedb, newRecord);
			ApplicationSettingsRecord record = ApplicationSettingsRecord.getDriverApplicationSetting(sqlitedb, User.getLoginUser().getCompany_id());
			ApplicationSettingsRecord.setAppSettings(record);
			
		}else{
			
			//get application setting`s
			ApplicationSettingsRecord record = ApplicationSettingsRecord.getDriverApplicationSetting(sqlitedb, User.getLoginUser().getCompany_id());
			ApplicationSettingsRecord.setAppSettings(record);
		}
	}
}
