/*
 * Shows a settings screen that takes the logged-in user and profile from the application object
 * and opens its own database connection. It wires three controls to storage: a checkbox for
 * showing untracked vehicles, a spinner for the map-to-list ratio and a spinner for language. Each
 * change updates the in-memory record and is written to the database at once. A language change
 * also switches the locale and restarts from the launch activity. The connection opened in
 * onCreate is closed in onDestroy.
 */
package track.trak8.setti;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Spinner;

import java.sql.SQLException;

import track.trak8.DB.DBAdapter;
import track.trak8.UI.R;
import track.trak8.application.Trak8Application;
import track.trak8.record.Profile;
import track.trak8.record.SelectedUser;
import track.trak8.record.User;

public class Settings extends Activity {

	private ImageButton home;
	private ImageButton trakLogo;
	private Spinner mapListRatio;
	private Button selectedUser;
	private Spinner language;
	CheckBox ShowNotTrackedVehicle;
	Profile profile;
	String[] refreshMapRatio;
	Resources res;
	User loggedUser;
	// DB
	SQLiteDatabase sqlitedb;
	DBAdapter dba;
	AlertDialog alert;
	/**
	 * Only the language listener reads and clears this; the ratio listener has no such guard.
	 */
	boolean first = true;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 // The checkbox code below reads and writes User.getLoginUser() rather than this field.
		 loggedUser = ((Trak8Application) getApplication()).getLoginUser();
		 profile = ((Trak8Application) getApplication()).getProfile();
	     requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		 setContentView(R.layout.settings);
		 getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		 
		 home = (ImageButton) findViewById(R.id.home_button);
		 trakLogo = (ImageButton) findViewById(R.id.trak_logo);
		 ShowNotTrackedVehicle = (CheckBox)findViewById(R.id.settings_shownottrackedvehicle_cb);
		 language = (Spinner)findViewById(R.id.sp_language);
		 mapListRatio = (Spinner)findViewById(R.id.sp_mapRatio);
		 selectedUser = (Button)findViewById(R.id.bt_selected_user);
		 res = getResources();
		 refreshMapRatio = res.getStringArray(R.array.spinnerMapListRatio);
		
		 ShowNotTrackedVehicle.setChecked(User.getLoginUser().getShowNotTrackedvehicle()==1);
		 home.setVisibility(View.GONE);
		 
			// open db
				this.dba = new DBAdapter(this);
				// A failed open leaves sqlitedb null, and the listeners below still pass it to the
				// update calls.
				try {
					this.sqlitedb = this.dba.open_connection();
				} catch (SQLException e) {
					Log.i("open DB exception", e.getMessage());
					e.printStackTrace();
				}

		 // The name button is shown only for a selected user whose server worker id is not -1;
		 // otherwise it keeps the visibility set in the layout.
		 if (SelectedUser.selectedUser != null) {
				if (SelectedUser.selectedUser.getServerWorkerID() != -1) {
					selectedUser.setText(SelectedUser.selectedUser.getWorker_name()
							+ " " + SelectedUser.selectedUser.getWorker_surname());
					selectedUser.setVisibility(View.VISIBLE);
				}
			}
		
		//set Refresh Map List Ratio Spinner
		
		ArrayAdapter<CharSequence> adapterMapListRatio = ArrayAdapter.createFromResource(
				this, R.array.spinnerMapListRatio, android.R.layout.simple_spinner_item);
		adapterMapListRatio
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mapListRatio.setAdapter(adapterMapListRatio);

		// The stored text is parsed and matched exactly against 0.5, 1.0 and 1.5, the three
		// spinner positions. Any other number leaves the spinner's default selection, and
		// non-numeric text throws a NumberFormatException here.
		float screenRatio = Float.parseFloat(profile.getKeyValue().get("map_list_ratio"));
		if(screenRatio==0.5){
			mapListRatio.setSelection(0);
		}else if(screenRatio==1.0){
			mapListRatio.setSelection(1);
		}else if(screenRatio==1.5){
			mapListRatio.setSelection(2);
		}
		 
		
		//language
		ArrayAdapter<CharSequence> adapterLanguage = ArrayAdapter.createFromResource(
				this, R.array.languages, android.R.layout.simple_spinner_item);
				adapterLanguage
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				language.setAdapter(adapterLanguage);
				// The language id is used directly as the spinner position, so ids must follow the
				// order of the languages array; below, 0 selects "sl" and any other id selects
				// "en".
				language.setSelection(loggedUser.getLanguage_id());
			
		ShowNotTrackedVehicle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				User.getLoginUser().setShowNotTrackedvehicle(ShowNotTrackedVehicle.isChecked() ? 1 : 0);
				User.UpdateUser(sqlitedb, User.getLoginUser());
			}
		});
		// This listener also fires for the initial selection, so opening the screen writes the
		// current ratio back to the database.
		mapListRatio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				float selectedMapListRatio = 0.5f;
				
				// Positions 0, 1 and 2 give 0.5, 1.0 and 1.5, and any other position keeps 0.5;
				// the value is stored as text, for example "1.5".
				switch (position) {
				case 0:
					selectedMapListRatio = 0.5f;
					break;
				case 1:
					selectedMapListRatio = 1.0f;
					break;
				case 2:
					selectedMapListRatio = 1.5f;
					break;
				default:
					break;
				}
				Profile.edtiValue(profile, "map_list_ratio", Float.toString(selectedMapListRatio));
				//update profile
				Profile.UpdateValue(sqlitedb, profile.getProfile_id(), "map_list_ratio", Float.toString(selectedMapListRatio));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

				
			}});


		language.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// the first call comes from the initial setSelection, not from the user
				if (first) {
					first = false;
				} else {
					// updatedUser is the same object as loggedUser, so the later setLanguage_id
					// call repeats a change already made.
					User updatedUser = loggedUser;
					
					updatedUser.setLanguage_id(position);
					User.UpdateUser(sqlitedb, updatedUser);
					
					loggedUser.setLanguage_id(position);
					
					if (loggedUser.getLanguage_id() == 0)
						Trak8Application.updateLanguage(getApplicationContext(), "sl");
					else
						Trak8Application.updateLanguage(getApplicationContext(), "en");

				     // Starting the launch activity with CLEAR_TOP applies the new locale, and
				     // this screen is then started again on top of it.
				     Intent i = getBaseContext().getPackageManager()
				             .getLaunchIntentForPackage( getBaseContext().getPackageName() );
				     i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				     startActivity(i);
					startActivity(getIntent());
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

				
			}});


		trakLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The logo serves as the way back because the home button is hidden in onCreate.
				finish();

				}
			});
	}
		
		@Override
		protected void onDestroy() {
			// Any failure in this block is logged and skips close_connection; the activity is
			// still destroyed afterwards.
			try {
				this.sqlitedb.close();
				this.dba.close_connection();
			} catch (Exception e1) {
				Log.i("close DB exception", e1.getMessage());
				e1.printStackTrace();
			}
			super.onDestroy();
		}
}
