/*
 * Shows a Google map above a lower pane that switches among a vehicle list, an event log for one
 * vehicle and a message list. The two panes share the screen by layout weights that the split
 * buttons and the menu change. AsyncTasks fetch data through DataServiceTrack in doInBackground
 * and swap list adapters in onPostExecute on the UI thread. Two background threads run beside
 * them: one recolours the title bar by network state every five seconds, the other starts a silent
 * list refresh every refreshingTime seconds. Flags such as logshow, mesagesshow, filterOn,
 * oneVehicleOnScreen and HistoryVehicleOnScreen decide what each refresh, menu and back press
 * does. Startup runs onCreate, then the first window focus loads the list, which then shows all
 * vehicles.
 */
package track.trak8.UI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import track.trak8.DB.DBAdapter;
import track.trak8.UI.VehicleGroup.ShowSelectVehicleGroupDialog;
import track.trak8.UI.VehicleGroup.VehicleGroupRecordDB;
import track.trak8.adapter.MessageRecordAdapter;
import track.trak8.adapter.VehicleRecordAdapter;
import track.trak8.application.Trak8Application;
import track.trak8.ctrl.CustomAlertDialog;
import track.trak8.ctrl.marqueeTextView;
import track.trak8.listener.ActionCompleteVehicleGroupListener;
import track.trak8.record.ApplicationSettingsRecord;
import track.trak8.record.InfoLogRecord;
import track.trak8.record.Profile;
import track.trak8.record.User;
import track.trak8.track.route.ShowVehicleTrackOverlay;
import track.trak8.track.vehicleData.VehicleRecord;
import track.trak8.util.DateTimeHelper;
import track.trak8.util.Network;
import track.trak8.websDataService.DataServiceTrack;

public class TrackTrackingmainOLD extends MapActivity   {

	public MapView mapView; 

	private ImageButton contextMenu;
	ImageButton sateliteView;
	private ImageButton trakLogo;

	private ImageButton filterButton; 
	private ImageButton zoomUp; 
	private ImageButton zoomDown;
	ImageButton refreshing;

	private TextView textPlateNum;

	/**
	 * Layout weight given to the lower pane, kept between 0 and 2; the upper pane always gets 2
	 * minus this value, so the two weights sum to 2. Split buttons move it in steps of 0.5 or jump
	 * it to either end.
	 */
	private float splitscreenValue = 0;
	/**
	 * Ratio restored by splitscreenSaved when the split sits at an end; onCreate overwrites this
	 * default with the profile's "map_list_ratio" value.
	 */
	private float savedSplitscreenValue = 1;


	LinearLayout downscreen1; 
	RelativeLayout downscreen2; 
	LinearLayout downscreen3;  

	TableRow tr_io;

	Dialog dialogDateTime;
	Dialog dialogFilterVehicleList;
	Dialog dialogFilterMessagesList;
	Dialog dialogSendFMI;
	Dialog dialogNextBack; 
	


	AlertDialog alertDialog;

	ListView vehicleListView;
	
	ListView listviewLog;

	SQLiteDatabase sqlitedb;
	Profile profile;
	DBAdapter dba;
	User loggedUser;
	VehicleRecord vehicle;



	/**
	 * Progress dialogs are activity fields so that each task's onPostExecute can dismiss the one
	 * its onPreExecute showed.
	 */
	ProgressDialog SetListViewOfVehiclePD , ShowAllVehiclesTaskPD , refreshListTaskPD;
	ProgressDialog showVehicleFunctionTaskPD , showVehicleTrackFunctionTaskPD , showVehicleTrackFunctionOnDateTaskPD;
	ProgressDialog showMessageWindowTaskPD , ShowLogWindowTaskPD;
	
	ListView listviewMessages;
	ProgressDialog sendFMITaskPD; 


	DatePicker datepicker;
	TimePicker timepicker;

	
	SimpleAdapter listOfItems;
	VehicleRecordAdapter listOfItemsRefresh;
	SimpleAdapter listOfLog;
	MessageRecordAdapter listOfMessages;

	ProgressBar progresBar; 

	Context baseContext;

	/**
	 * Row map of the vehicle the next action works on; list taps, the list context menu and
	 * refreshListTask set it, and every vehicle task, the call, SMS and message dialogs read it.
	 */
	HashMap<String, String> SelectedVehicleHashMap;

	Thread loopThread;

	String plateNumb;
	String GfromDate,GtoDate;


	/**
	 * Two-digit hour of day, used only to reset the time picker to the current hour.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("HH");

	Display display;

	/**
	 * The calendar and the max date fields below are filled once when the activity object is
	 * built, so the picker's upper bound is the day the activity started. Calendar.MONTH is
	 * zero-based, as the picker expects.
	 */
	final Calendar c = Calendar.getInstance();
	int maxYear = c.get(Calendar.YEAR);
	int maxMonth = c.get(Calendar.MONTH);
	int maxDay = c.get(Calendar.DAY_OF_MONTH);
	/**
	 * Lower bound of the date picker; minMonth 0 is the first month because picker months are
	 * zero-based.
	 */
	int minYear=2008;
	int minMonth=0;
	int minDay=1;

	CheckBox fmi,sms;

	/**
	 * Makes the initial list load in onWindowFocusChanged run only on the first focus.
	 */
	boolean firstRun  = true;

	/**
	 * The refresh loop thread keeps running only while this is true; the refresh button toggles it
	 * and onDestroy clears it.
	 */
	boolean loopRun  = true;

	/**
	 * Seconds between automatic list refreshes; replaced from the application settings in
	 * onCreate.
	 */
	int refreshingTime = 60;

	int idListView;

	/**
	 * List position of the vehicle shown alone; refreshListTask uses it to re-show that vehicle
	 * after each refresh.
	 */
	int positionListView;

	Spinner sType , sChannel;

	String searchText = "";

	boolean filterOn = false ;

	/**
	 * Activation key of the vehicle whose log or messages are shown, or -1 for all vehicles;
	 * FilterMessages reuses it so a filter keeps the same vehicle.
	 */
	long activationKeySaved = -1;

	/**
	 * pressPosition is the list position the map context menu's track actions use, since that menu
	 * has no list row of its own.
	 */
	int pressID = 0 , pressPosition=0;

	/**
	 * Orientation passed by the launching intent; SetStartScreen picks the split direction from
	 * it.
	 */
	int StartOrientation = Configuration.ORIENTATION_PORTRAIT; 

	/**
	 * Which lower pane is visible: both false means the vehicle list. Only setDownscreenWindow
	 * changes these two flags.
	 */
	boolean logshow = false; 
	boolean mesagesshow = false;   
	
	boolean filterOnMessages = false;
	boolean errorMessagesWS = false;
	String searchTextMessages = "";
	/**
	 * Spinner positions of the message filter; the task receives each position minus 1, so
	 * position 0 becomes -1.
	 */
	int selectedTypeMessages = 0;
	int selectedChannelMessages = 0;
	int selectedVehicleMessages = -1;
	
	
	boolean SelectedOnMap = false;
	int SelectedIdOnMap;
	/**
	 * Decide what a periodic refresh does to the map: with a history track on screen the map is
	 * left alone, with one vehicle it is re-shown, otherwise all vehicles are shown.
	 */
	boolean oneVehicleOnScreen = false ;
	boolean HistoryVehicleOnScreen = false;

	marqueeTextView dailyInfoTV;


	RelativeLayout rl_title_bar;
	boolean runnNetworkLoop = false;

	/**
	 * Handler bound to the thread that builds the activity; its handleMessage does nothing.
	 */
	Handler trackingMap = new Handler()
	{    
		public void handleMessage(Message msg) {
		}
	}; 

	/**
	 * The deprecated Date constructor counts years from 1900, so this is a date in 1915; the first
	 * loop tick therefore finds the interval long past and refreshes at once.
	 */
	Date  lastRefresh = new Date(15, 1, 1);
	
	

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Builds the screen, opens the database, reads the profile and settings, wires every
		// button and list, and finally starts the network check and refresh loops. The loops start
		// last because their first posts touch views and fields set above.
		super.onCreate(savedInstanceState);	
		
		// A window feature must be requested before setContentView, or the platform throws; the
		// custom title layout is applied after the content.
		this.getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(R.layout.track_trackingmain);
		 
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_splitscreen);

	
		this.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,WindowManager.LayoutParams.FILL_PARENT);


		
		dba = new DBAdapter(this);

		//open DB
		try 
		{
			// If opening fails the exception is only logged and sqlitedb stays null for the
			// settings updates and the group dialog below.
			sqlitedb = dba.open_connection();
		}
		catch (SQLException e1) 
		{
			Log.i("open DB exception", e1.getMessage());
			e1.printStackTrace();
		}


		Bundle extras = getIntent().getExtras();  
		// Bundle.getInt returns 0 for a missing key, which matches neither orientation constant,
		// so SetStartScreen falls back to the vertical split.
		if(extras!=null)
		{
			StartOrientation = extras.getInt("orientation");	
		}


		refreshingTime  = ApplicationSettingsRecord.getAppSettings().getRefreshTime();
		rl_title_bar = (RelativeLayout)findViewById(R.id.rl_title_bar);

		profile=  ((Trak8Application) this.getApplication()).getProfile();
		loggedUser=  ((Trak8Application) this.getApplication()).getLoginUser();

		this.filterButton = (ImageButton) findViewById(R.id.filter_buttonSC2);

		this.zoomUp = (ImageButton) findViewById(R.id.up_buttonSC);
		this.zoomDown = (ImageButton) findViewById(R.id.down_buttonSC);


		this.contextMenu = (ImageButton) this.findViewById(R.id.menu) ;

		this.textPlateNum = (TextView) this.findViewById(R.id.textViewPlateNum);



		this.vehicleListView = (ListView) this.findViewById(R.id.ListView); 
		this.refreshing = (ImageButton) this.findViewById(R.id.refresh_button);


		this.downscreen1=  (LinearLayout) findViewById(R.id.downscreenVehicle);
		this.downscreen2=  (RelativeLayout) findViewById(R.id.downscreenLog); 
		this.downscreen3=  (LinearLayout) findViewById(R.id.downscreenMessages);  
		this.listviewLog  =  (ListView) findViewById(R.id.ListView2);
		this.listviewMessages  =  (ListView) findViewById(R.id.ListView3);

		this.trakLogo = (ImageButton) this.findViewById(R.id.trak_logo);
		this.sateliteView = (ImageButton) this.findViewById(R.id.satelite_button);

		tr_io = (TableRow)findViewById(R.id.tr_io);

		this.progresBar = (ProgressBar)this.findViewById(R.id.progressBar1); 

		this.mapView = (MapView)this.findViewById(R.id.mapView);

		this.baseContext = this.getBaseContext();

		// Registration lets OpenContextMenu open a context menu for the map view.
		registerForContextMenu(mapView);



		// The profile must hold a numeric "map_list_ratio" value; a missing value makes parseFloat
		// throw and onCreate stops here.
		savedSplitscreenValue = Float.parseFloat(profile.getKeyValue().get("map_list_ratio"));

		Log.i("CreateAll", "onCreate");

		// A machine status of 1 shows the I/O row; any other value hides it without keeping its
		// space.
		if(ApplicationSettingsRecord.getAppSettings().getMachineStatus() == 1)
		{
			tr_io.setVisibility(View.VISIBLE);
		}
		else
		{
			tr_io.setVisibility(View.GONE);
		}
	
		Log.i("Status: Loged user","VehicleListMainWindow user data : " +loggedUser.getUser_name()+","+loggedUser.getCompany_id()+ ","+loggedUser.getLanguage_id());


		display = getWindowManager().getDefaultDisplay();	

		mapView.setBuiltInZoomControls(true);


		// Runs after zoomUp and zoomDown are found, because it sets their icons.
		SetStartScreen();

		// The button shows the mode a tap would switch to, so the plain map shows the satellite
		// icon and the satellite view shows the earth icon.
		if(!mapView.isSatellite()) 
		{
			sateliteView.setImageResource(R.drawable.satelit36); //real->map , satellit
		} 
		else 
		{
			sateliteView.setImageResource(R.drawable.earth36); //real->map , satellit
		}

		sateliteView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				mapView.setSatellite(!mapView.isSatellite());
				if(!mapView.isSatellite()) 
				{
					sateliteView.setImageResource(R.drawable.satelit36); //real->map , satellit
				} 
				else 
				{
					sateliteView.setImageResource(R.drawable.earth36); //real->map , satellit
				}

			}
		});



		// One button serves both panes: in the message pane it opens the message filter, otherwise
		// the vehicle filter.
		filterButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				if(mesagesshow)
				{
					FilterMessages(); 
				}
				else
				{
					FilterVehicleList();
				}

			}

		});

		// A long press clears every vehicle and message filter, reloads the visible pane, resets
		// the vehicle group to -2 and stores that in the settings database. It does nothing when
		// no filter is on, but always consumes the press.
		filterButton.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {
				
				if(filterOn || filterOnMessages)
				{
				filterOn = false;
				filterOnMessages = false;
				searchText = "";
				searchTextMessages = "";
				selectedChannelMessages = 0;
				selectedTypeMessages = 0;
				selectedVehicleMessages = -1;

				if(mesagesshow)
				{
					showMessageWindowTask  showMessageWindow= new showMessageWindowTask(loggedUser.getCompany_id(),-1,-1,-1,"",false);
					showMessageWindow.execute();
				}				 
				else
				{
					refreshListTask refreshTask= new refreshListTask(true,false,true);
					refreshTask.execute();
				} 
				ApplicationSettingsRecord.getAppSettings().setVehicleGroupId(-2);
				ApplicationSettingsRecord.getAppSettings().VehicleGroupR = new VehicleGroupRecordDB();
				ApplicationSettingsRecord.UpdateDriverApplicationSetting(sqlitedb, ApplicationSettingsRecord.getAppSettings());

				splitscreenSaved();					

				filterButton.setImageResource(R.drawable.btn_filteroff);
			}
			return true;
			}


		});




		// A short press moves the split by one 0.5 step, a long press moves it to the end at once.
		zoomUp.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				splitscreenUp(false);					
			}
		});

		zoomUp.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {


				splitscreenUp(true);	

				return true;
			}
		});

		zoomDown.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {

				splitscreenDown(true);	

				return true;
			}
		});

		zoomDown.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				splitscreenDown(false);						
			}
		});

		listviewLog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				onClickLogItem(position);

			}

		});

		trakLogo .setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				onhomeButton();
			}
		});
		
		
		registerForContextMenu(vehicleListView);
		vehicleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The row map is stored before the task starts, because the task's onPreExecute reads
			// it. One-vehicle mode makes later refreshes re-show this vehicle instead of all of
			// them.
			public void onItemClick(AdapterView<?> a, View v, int position, long id) 
			{

				TrackTrackingmainOLD.this.splitscreenSaved();

				SelectedVehicleHashMap = (HashMap<String, String>)TrackTrackingmainOLD.this.vehicleListView.getItemAtPosition(position);                                                                        


				oneVehicleOnScreen = true; 
				HistoryVehicleOnScreen = false;
				showVehicleFunctionTask refresh = new showVehicleFunctionTask((int)id,position);
				refresh.execute();					

			}
		});

		refreshing.setOnClickListener(new View.OnClickListener() 
		{

			// Turning refresh on starts a new loop thread; a thread from before exits on its next
			// tick because loopRun was false or loopThread no longer points to it.
			public void onClick(View v) 
			{
				if(loopRun)
				{
					loopRun = false;
					refreshing.setImageResource(R.drawable.btn_refreshoff);
					Toast.makeText(TrackTrackingmainOLD.this.getApplicationContext(), R.string.track_refreshingAutoOff, Toast.LENGTH_SHORT).show();
				}
				else
				{
					loopRun = true;
					refresListLoop(); 
					refreshing.setImageResource(R.drawable.btn_refreshon);
					Toast.makeText(TrackTrackingmainOLD.this.getApplicationContext(), R.string.track_refreshingAutoOn, Toast.LENGTH_SHORT).show();
				}

			}

		});

		contextMenu.setOnClickListener(new View.OnClickListener() 
		{

			public void onClick(View v) 
			{
				TrackTrackingmainOLD.this.openOptionsMenu();

			}

		});

		// A stored vehicle group above 0 counts as an active filter from the start.
		if(ApplicationSettingsRecord.getAppSettings().getVehicleGroupId()>0)
		{
			filterOn = true;
			filterButton.setImageResource(R.drawable.btn_filteron);
		}
		
		checkNetworkLoop(); 
        refresListLoop(); 
	}
	
	
	/**
	 * Starts one thread that, every 5 seconds, posts to the main looper to paint the title bar
	 * normal or red by Network.isAvailable. The flag is checked before starting and again in the
	 * thread; onDestroy clears it to end the loop.
	 */
	public  void checkNetworkLoop() 
	{ 

		if(!runnNetworkLoop)
		{
			new Thread(
					new Runnable()
					{
						public void run() 
						{ 

							try
							{
								if(!runnNetworkLoop)
								{
									runnNetworkLoop = true;


									while(runnNetworkLoop)
									{ 
										  try
										  { 


											  // A handler on the main looper runs the colour
											  // change on the UI thread, since views must not be
											  // touched from this thread.
											  Handler h=new Handler(Looper.getMainLooper());   

											  h.post(new Runnable() {        

												  @Override
												  public void run() {   

													  if(Network.isAvailable(getApplicationContext()))
													  {
														  rl_title_bar.setBackgroundColor(getResources().getColor(R.color.titlebackgroundcolor));
													  }
													  else
													  {
														  rl_title_bar.setBackgroundColor(Color.RED );
													  }
												  }
											  });

											  Thread.sleep(5000);
										  }
										  catch(Exception e)
										  {
											  Log.e("jm_", "Error: " + e.toString()); 
											  e.printStackTrace(); 
										  }
									}
								}

							}
							catch(Exception ex)
							{
								Toast.makeText(TrackTrackingmainOLD.this.getApplicationContext(), ex.toString(), Toast.LENGTH_SHORT).show();
								ex.printStackTrace();
							}
						}
					}
					).start();
		}
	}
	
	/**
	 * Toggles the tapped log row and rebuilds the log list. Rows whose status1 is 0 act as
	 * checkboxes: markers are cleared and re-added for every row still selected, so the map
	 * matches the flags. Rows with any other status act as a single choice: choosing one clears
	 * the others and sets the track's start and stop times on the overlay. Example: tapping a
	 * status-0 row whose "selected" is "false" makes it "true", shows check_on, adds its marker
	 * and pans the map to it.
	 */
	public void onClickLogItem(int position)
	{

		Context temporaryContex = getBaseContext();


		HashMap<String, String> map;
		HashMap<String, String> mapAtPosition = (HashMap<String, String>) listOfLog.getItem(position);



		ArrayList<HashMap<String, String>> hashMapLogList = new ArrayList<HashMap<String, String>>();

		// The tapped row's status chooses between the checkbox mode and the single-choice mode;
		// rows of the other kind are copied unchanged.
		int status = Integer.parseInt(mapAtPosition.get("status1"));

		if(status==0)
		{
			// All markers are dropped here because the loop re-adds one for each selected row,
			// including the tapped one.
			ShowVehicleTrackOverlay.resetLogPoint();

			for (int i=0; i<listOfLog.getCount();i++) 
			{
				map =(HashMap<String, String>) 	listOfLog.getItem(i);                                                                        

				int statusLocal = Integer.parseInt(map.get("status1"));

				if(statusLocal == 0)
				{
					if(i!=position)
					{
						hashMapLogList.add(map);

						Boolean selected = Boolean.parseBoolean(map.get("selected")); 

						if(selected)
						{
							// Other selected rows keep their markers but do not move the map.
							ShowVehicleTrackOverlay.addLogPoint(Double.parseDouble(map.get("latitude")), Double.parseDouble(map.get("longitude")), BitmapFactory.decodeResource(getResources(), R.drawable.marker));
						}
					}
					else  
					{

						Boolean selected = Boolean.parseBoolean(map.get("selected")); 
						selected = !selected;

						if(selected)
						{
							map.remove("selectedImage");   
							map.put("selectedImage", String.valueOf(R.drawable.check_on));
							map.remove("selected"); 
							map.put("selected", Boolean.toString(selected));                                      
						}   
						else
						{
							map.remove("selectedImage");   
							map.put("selectedImage", String.valueOf(R.drawable.check_off));
							map.remove("selected"); 
							map.put("selected", Boolean.toString(selected));  
						}

						hashMapLogList.add(map); 


						if(selected)
						{
							ShowVehicleTrackOverlay.addLogPoint(Double.parseDouble(map.get("latitude")), Double.parseDouble(map.get("longitude")), BitmapFactory.decodeResource(getResources(), R.drawable.marker));
							// Only a row that just became selected pans the map.
							setZoom(Double.parseDouble(map.get("latitude")), Double.parseDouble(map.get("longitude")));
						}


					}
				} 
				else
				{
					hashMapLogList.add(map); 
				}



			}



		}
		else
		{
			for (int i=0; i<listOfLog.getCount();i++) 
			{
				map =(HashMap<String, String>) 	listOfLog.getItem(i);

				int statusLocal = Integer.parseInt(map.get("status1"));

				if(statusLocal != 0)
				{
					// Selecting one interval row clears the flag and icon of every other interval
					// row.
					if(i!=position)
					{
						Boolean selected = Boolean.parseBoolean(map.get("selected")); 

						if(selected)
						{
							map.remove("selectedImage");   
							map.put("selectedImage", String.valueOf(R.drawable.transparent));
							map.remove("selected"); 
							map.put("selected", Boolean.toString(false));

						}

						hashMapLogList.add(map);      

					}
					else                                                  
					{

						Boolean selected = Boolean.parseBoolean(map.get("selected")); 
						selected = !selected;

						if(selected)
						{
							map.remove("selectedImage");   
							map.put("selectedImage", String.valueOf(R.drawable.pencil));
							map.remove("selected"); 
							map.put("selected", Boolean.toString(selected));

						}
						else
						{
							map.remove("selectedImage");  
							map.put("selectedImage", String.valueOf(R.drawable.transparent));
							map.remove("selected"); 
							map.put("selected", Boolean.toString(selected)); 

							// Deselecting the only chosen interval removes the time range from the
							// overlay and redraws the map.
							ShowVehicleTrackOverlay.removeStartStopTime(); 

							refreshMap();
						}

						hashMapLogList.add(map); 
						mapAtPosition = map;

						if(selected)
						{

							// The row's "fromTime" and "toTime" strings limit the drawn track to
							// that interval.
							ShowVehicleTrackOverlay.setStartStopTime(mapAtPosition.get("fromTime"), mapAtPosition.get("toTime"));     
							refreshMap();
						}


					}
				} 
				else
				{
					hashMapLogList.add(map); 
				}

			}

		}

		// A fresh adapter over the rebuilt list, with the same keys and views as
		// showLogWindowTask, so rows bind the same way.
		final SimpleAdapter listOfLogTemporary = new SimpleAdapter(temporaryContex, hashMapLogList,
				R.layout.track_log,
				new String[] { "statusS1","statusS2", "country" , "location" , "fromTimeShort" , "toTimeShort", "sumTime" , "selectedImage" , "distance" },
				new int[] {R.id.logstatus1,R.id.logstatus2, R.id.logcountry  , R.id.logLocation , R.id.logfromTime , R.id.logtotime , R.id.logSumTime , R.id.imageViewchecked , R.id.logdistance});

		this.runOnUiThread(new Runnable() {
			public void run() 
			{
				try 
				{  
					// setAdapter resets the scroll, so the first visible row is saved before and
					// restored after.
					int currentPosition = listviewLog.getFirstVisiblePosition();
					listOfLog = listOfLogTemporary;
					listviewLog .setAdapter(listOfLog);
					listOfLog.notifyDataSetChanged();

					listviewLog .setSelection(currentPosition);


				}
				catch (Exception e) 
				{

					Log.i("Status", "onClickLogItem crash");

				}
			}
		});



	}
	
	
	
	/**
	 * Pans the map to a point; GeoPoint takes microdegrees, so latitude 46.5 becomes 46500000. The
	 * zoom level is not changed.
	 */
	public void setZoom(final  double latitude , final  double longitude )
	{
		this.runOnUiThread(new Runnable() {
			public void run() 
			{
				try 
				{   

					MapController mapController = mapView.getController();

					mapController.animateTo(new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6)));
				}
				catch (Exception e) 
				{

					Log.i("Status", "onClickLogItem crash");

				}
			}
		});
	}

	public void refreshMap()
	{

		// Posted to the UI thread because callers such as onClickLogItem may run off it;
		// invalidate makes the map redraw its overlays.
		this.runOnUiThread(new Runnable() {
			public void run() 
			{
				try 
				{   
					mapView.invalidate();

				}
				catch (Exception e) 
				{
					Log.i("Status", "onClickLogItem crash");
				}
			}
		});

	}

	
	/**
	 * Asks for confirmation and then returns to Dashboard; FLAG_ACTIVITY_CLEAR_TOP finishes the
	 * activities above Dashboard when it is already in the task.
	 */
	public void onhomeButton()
	{
		// klic DIALOGA 
		final CustomAlertDialog  ad = new CustomAlertDialog (this);

		ad.setTitle(this.getString(R.string.track_Ad_title));
		ad.setMessage (this.getString(R.string.exit_track_message));
		Button yes  =  (Button)ad.findViewById(R.id.b_alert_yes);
		Button no  =  (Button)ad.findViewById(R.id.b_alert_no);

		yes.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				ad.dismiss();
				Intent goHome = new Intent(Intent.ACTION_MAIN); 
				goHome.setClass(TrackTrackingmainOLD.this, Dashboard.class); 
				goHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(goHome); 
			}
		});

		no.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				ad.dismiss();
			}
		}
				);
		ad.show();
	}

	/**
	 * From the vehicle list, back asks before finishing the activity; from the log or message pane
	 * it returns to the vehicle list, and from messages it also restores the saved split.
	 */
	@Override
	public void onBackPressed()
	{
		if(!logshow && !mesagesshow) 
		{
			// klic DIALOGA 
			final CustomAlertDialog  ad = new CustomAlertDialog(this);
			ad.setTitle(this.getString(R.string.track_Ad_title));
			ad.setMessage (this.getString(R.string.exit_track_message));
			Button yes  =  (Button)ad.findViewById(R.id.b_alert_yes);
			Button no  =  (Button)ad.findViewById(R.id.b_alert_no);

			yes.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					ad.dismiss();
					finish();
				}
			});

			no.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					ad.dismiss();
				}
			}
					);
			ad.show();		
		}
		else if(logshow)
		{
			setDownscreenWindow(1,0,0,"");
		}
		else if(mesagesshow)
		{
			setDownscreenWindow(1,0,0,"");
			splitscreenSaved();
		}

	}

	/**
	 * Switches the lower pane: 1 is the vehicle list, 2 the log of activationkey from date, 3 the
	 * messages of companyID and activationkey; any other index changes nothing visible. The key is
	 * stored at once, but the pane change runs on the UI thread because tasks call this from
	 * doInBackground, and AsyncTasks must be started there. Example: (3, company, -1, "") shows
	 * every message of the company.
	 */
	public void setDownscreenWindow(final int index,final long companyID,long activationkey,final String date)
	{
		activationKeySaved = activationkey; 

		this.runOnUiThread(new Runnable() {
			public void run() 
			{
				try 
				{  
					if(index == 1)
					{
						logshow = false;
						mesagesshow = false;   

						// Leaving the log clears its markers and time range so the map shows no
						// log selections.
						ShowVehicleTrackOverlay.resetLogPoint();
						ShowVehicleTrackOverlay.removeStartStopTime();
						refreshing.setVisibility(View.VISIBLE);
						filterButton.setVisibility(View.VISIBLE);
						downscreen1.setVisibility(View.VISIBLE);
						downscreen2.setVisibility(View.GONE);
						downscreen3.setVisibility(View.GONE); 
					}
					else if(index == 2)
					{
						logshow = true;
						mesagesshow = false;   
						refreshing.setVisibility(View.GONE);
						filterButton.setVisibility(View.GONE);
						downscreen1.setVisibility(View.GONE);
						downscreen2.setVisibility(View.VISIBLE);
						downscreen3.setVisibility(View.GONE);
						showLogWindowTask  showLogWindow= new showLogWindowTask  (activationKeySaved, date);
						showLogWindow.execute();
					}
					else if(index == 3)
					{
						logshow = false;  
						mesagesshow = true; 
						
						showMessageWindowTask  showMessageWindow= new showMessageWindowTask  (companyID,activationKeySaved,-1,-1,"",false);
						showMessageWindow.execute();
						
						// The message pane calls splitscreenUp(true), which sets the split weight
						// to 0.
						splitscreenUp(true);
						refreshing.setVisibility(View.GONE);
						filterButton.setVisibility(View.VISIBLE);
						downscreen1.setVisibility(View.GONE);
						downscreen2.setVisibility(View.GONE);
						downscreen3.setVisibility(View.VISIBLE); 
					} 
				}
				catch (Exception e) 
				{
					Log.i("Status", "setLogWindow crash");
				}
			}
		});
	}


	/**
	 * Selects every log row with status1 equal to 0, adds a marker for each and pans to each in
	 * turn, so the map ends centred on the last such row. Rows with another status are copied
	 * unchanged.
	 */
	public void showAllLogPoints()
	{
		final Context temporaryContex = getBaseContext();
		ShowVehicleTrackOverlay.resetLogPoint();

		HashMap<String, String> map;
		ArrayList<HashMap<String, String>> hashMapLogList = new ArrayList<HashMap<String, String>>();


		for (int i=0; i<listOfLog.getCount();i++) 
		{
			map =(HashMap<String, String>) 	listOfLog.getItem(i);

			int status = Integer.parseInt(map.get("status1"));

			if(status==0)
			{
				Boolean selected = true;  
				map.remove("selectedImage");   
				map.put("selectedImage", String.valueOf(R.drawable.check_on));
				map.remove("selected"); 
				map.put("selected", Boolean.toString(selected));   


				ShowVehicleTrackOverlay.addLogPoint(Double.parseDouble(map.get("latitude")), Double.parseDouble(map.get("longitude")), BitmapFactory.decodeResource(getResources(), R.drawable.marker));
				setZoom(Double.parseDouble(map.get("latitude")), Double.parseDouble(map.get("longitude")));

				hashMapLogList.add(map);
			}  
			else
			{
				hashMapLogList.add(map); 
			}
		}
		final SimpleAdapter listOfLogTemporary = new SimpleAdapter(temporaryContex, hashMapLogList,
				R.layout.track_log,
				new String[] { "statusS1","statusS2", "country" , "location" , "fromTimeShort" , "toTimeShort", "sumTime" , "selectedImage" , "distance" },
				new int[] {R.id.logstatus1,R.id.logstatus2, R.id.logcountry  , R.id.logLocation , R.id.logfromTime , R.id.logtotime , R.id.logSumTime , R.id.imageViewchecked , R.id.logdistance});

		this.runOnUiThread(new Runnable() {
			public void run() 
			{
				try 
				{                           
					int currentPosition = listviewLog.getFirstVisiblePosition();

					listOfLog = listOfLogTemporary;
					listviewLog .setAdapter(listOfLog);
					listOfLog.notifyDataSetChanged(); 

					listviewLog .setSelection(currentPosition);

				}
				catch (Exception e) 
				{

					Log.i("Status", "onClickLogItem crash");

				}
			}
		});

	}



	/**
	 * Lowers the split weight by 0.5, or to 0 when fullscreen is true; at 0 nothing happens.
	 * Example: 1 becomes 0.5, then 0, and a third call does nothing. The layout params are built
	 * on the calling thread and applied on the UI thread.
	 */
	public void splitscreenUp(boolean fullscreen)
	{
		if(splitscreenValue>0)
		{
			if(fullscreen)
			{
				splitscreenValue = 0;
			}
			else
			{
				splitscreenValue = splitscreenValue - (float)0.5;
			}

			final LinearLayout.LayoutParams settings1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT ,  LinearLayout.LayoutParams.FILL_PARENT, splitscreenValue);
			final LinearLayout.LayoutParams settings2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT ,  LinearLayout.LayoutParams.FILL_PARENT, 2-splitscreenValue);
			final LinearLayout splitscreenUp = (LinearLayout) findViewById(R.id.upscreen);
			final LinearLayout splitscreenDown = (LinearLayout) findViewById(R.id.downscreen);

			this.runOnUiThread(new Runnable() {
				public void run() 
				{
					try 
					{
						splitscreenDown .setLayoutParams(settings1); 
						splitscreenUp.setLayoutParams(settings2);
					}
					catch (Exception e) 
					{
						Log.i("Status", "splitscreenUpRunOnUi crash");
					}
				}
			});

		}
	}

	/**
	 * Mirror of splitscreenUp: raises the weight by 0.5, or to 2 when fullscreen is true, and does
	 * nothing at 2. Example: 1.5 becomes 2.
	 */
	public void splitscreenDown(boolean fullscreen)
	{
		if(splitscreenValue<2)
		{
			if(fullscreen)
			{
				splitscreenValue = 2;
			}
			else
			{
				splitscreenValue = splitscreenValue + (float)0.5;
			}

			final LinearLayout.LayoutParams settings1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT ,  LinearLayout.LayoutParams.FILL_PARENT, splitscreenValue);
			final LinearLayout.LayoutParams settings2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT ,  LinearLayout.LayoutParams.FILL_PARENT, 2-splitscreenValue);
			final LinearLayout splitscreenUp = (LinearLayout) findViewById(R.id.upscreen);
			final LinearLayout splitscreenDown = (LinearLayout) findViewById(R.id.downscreen);

			this.runOnUiThread(new Runnable() {
				public void run() 
				{
					try 
					{

						splitscreenDown .setLayoutParams(settings1); 
						splitscreenUp.setLayoutParams(settings2);

					}
					catch (Exception e) 
					{

						Log.i("Status", "splitscreenDownRunOnUi crash");

					}
				}
			});
		}
	}

	/**
	 * Restores the saved ratio only when the split sits exactly at 0 or 2; an in-between value
	 * such as 0.5 is left as the user set it.
	 */
	public void splitscreenSaved()  
	{

		if(((float)0==splitscreenValue) || ((float)2==splitscreenValue))
		{
			splitscreenValue = savedSplitscreenValue;
			final LinearLayout.LayoutParams settings1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT ,  LinearLayout.LayoutParams.FILL_PARENT, splitscreenValue);
			final LinearLayout.LayoutParams settings2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT ,  LinearLayout.LayoutParams.FILL_PARENT, 2-splitscreenValue);
			final LinearLayout splitscreenUp = (LinearLayout) findViewById(R.id.upscreen);
			final LinearLayout splitscreenDown = (LinearLayout) findViewById(R.id.downscreen);

			this.runOnUiThread(new Runnable() {
				public void run() 
				{
					try 
					{

						splitscreenDown .setLayoutParams(settings1); 
						splitscreenUp.setLayoutParams(settings2);

					}
					catch (Exception e) 
					{

						Log.i("Status", "splitscreenSavedRunOnUi crash");

					}
				}
			});
		}

	}


	/**
	 * MapActivity requires this; false reports that no route is displayed.
	 */
	protected boolean isRouteDisplayed() {    

		return false;

	}


	/**
	 * The item ids 0 to 4 are the ones onOptionsItemSelected switches on.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add(0, 0, 0,R.string.track_om_showAll).setIcon(R.drawable.vehiclelist);

		if(splitscreenValue != 0) 
		{
			menu.add(0, 1, 0,R.string.track_om_showList).setIcon(R.drawable.hide_vehicle_list); 
		}
		else 
		{
			menu.add(0, 1, 0,R.string.track_om_showMap).setIcon(R.drawable.show_map); 
		}


		menu.add(0, 2, 0,R.string.track_om_refreshData).setIcon(R.drawable.refresh);

		menu.add(0, 3, 0,R.string.track_om_filterData).setIcon(R.drawable.filterbigoff);

		menu.add(0, 4, 0,R.string.track_om_messages).setIcon(R.drawable.filterbigoff);


		return true;

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// onPrepareOptionsMenu runs before every showing, so clearing first keeps the items from
		// onCreateOptionsMenu and earlier calls from adding up. The log pane gets items 55, 1 and
		// 3, the message pane 1 and 3, the vehicle list 0, 1, 3, 2 and 4.
		menu.clear(); // prevent duplication of menu items


		if(logshow)
		{ 
			menu.add(0, 55, 0, R.string.track_om_daily_info).setIcon(R.drawable.ic_menu_report); 
		}

		if(!(mesagesshow || logshow)){
			menu.add(0, 0, 0,R.string.track_om_showAll).setIcon(R.drawable.vehiclelist);

			// The label of item 1 follows the split weight: any value but 0 offers the list label,
			// 0 offers the map label.
			if(splitscreenValue != 0) 
			{ 
				menu.add(0, 1, 0,R.string.track_om_showList).setIcon(R.drawable.hide_vehicle_list);  
			}
			else 
			{  
				menu.add(0, 1, 0,R.string.track_om_showMap).setIcon(R.drawable.show_map); 
			} 
		}
		else
		{
			menu.add(0, 1, 0,R.string.track_om_showList).setIcon(R.drawable.hide_vehicle_list);    
		}

		if(!mesagesshow)
		{
			if(logshow)   
			{
				menu.add(0, 3, 0,R.string.track_om_showAllLog).setIcon(R.drawable.marker);   
			}
			else
			{
				if(filterOn)
				{  
					menu.add(0, 3, 0,R.string.track_om_filterData).setIcon(R.drawable.filterbigon); 
				}
				else
				{ 
					menu.add(0, 3, 0,R.string.track_om_filterData).setIcon(R.drawable.filterbigoff); 
				} 
				menu.add(0, 2, 0,R.string.track_om_refreshData).setIcon(R.drawable.refresh);
				menu.add(0, 4, 0,R.string.track_om_messages).setIcon(R.drawable.messages);
			}
		}
		else
		{
			if(filterOnMessages)
			{
				menu.add(0, 3, 0,R.string.track_om_filterData).setIcon(R.drawable.filterbigon);
			}
			else
			{
				menu.add(0, 3, 0,R.string.track_om_filterData).setIcon(R.drawable.filterbigoff);
			}
		}

		return super.onPrepareOptionsMenu(menu);

	}

	/**
	 * Item 3 does a different thing in each pane: show all log points, filter messages or filter
	 * vehicles. Unknown ids return false so the framework can handle them.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true;

		switch (item.getItemId()){

		case 0:

			splitscreenSaved();
			oneVehicleOnScreen = false; 
			HistoryVehicleOnScreen = false;
			new ShowAllVehiclesTask(true).execute();

			break;

		case 1:

			if(logshow || mesagesshow)
			{
				setDownscreenWindow(1,0,0,"");
			}
			else
			{
				// In the vehicle pane item 1 moves the split between its ends: any non-zero weight
				// goes to 0, weight 0 goes to 2.
				if(splitscreenValue != 0) 
				{ 
					splitscreenUp(true);
				}
				else
				{ 
					splitscreenDown(true);
				}
			}

			break;

		case 2:

			splitscreenSaved();
			refreshListTask refreshTask= new refreshListTask(true,false,false);
			refreshTask.execute();

			break;

		case 3:

			if(logshow)
			{
				showAllLogPoints();
			}
			else if(mesagesshow)
			{
				FilterMessages();
			}
			else
			{
				FilterVehicleList();
			}


			break;

		case 4:

			setDownscreenWindow(3,loggedUser.getCompany_id(),-1,"");

			break;

		case 55:

			// The daily info comes from the static InfoLogRecord.logInfo; without it only a toast
			// appears.
			if(InfoLogRecord.logInfo == null){
				Toast.makeText(this, "Ni podatkov za prikaz!",Toast.LENGTH_LONG).show();
			} else {
				new AlertDialog.Builder(this)
				.setTitle("Dnevne informacije - " + DateTimeHelper.convertDateToString(InfoLogRecord.logInfo.firstMove, "dd.MM.yyyy"))
				.setMessage(InfoLogRecord.logInfo.toString())
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setIcon(android.R.drawable.ic_dialog_info)
				.show();
			}
			break;
		default:
			returnValue = false;
		}

		return returnValue;
	}


	/**
	 * Same layout change as SetStartScreen: portrait stacks the panes with up and down icons,
	 * landscape puts them side by side with left and right icons.
	 */
	@Override 
	public void onConfigurationChanged(Configuration newConfig){
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){

			LinearLayout myLayout=(LinearLayout)findViewById(R.id.splitscreen);
			myLayout.setOrientation(LinearLayout.VERTICAL);
			zoomUp.setImageResource(R.drawable.btn_splitscreen_up);
			zoomDown.setImageResource(R.drawable.btn_splitscreen_down);

		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){

			LinearLayout myLayout=(LinearLayout)findViewById(R.id.splitscreen);
			myLayout.setOrientation(LinearLayout.HORIZONTAL);
			zoomUp.setImageResource(R.drawable.btn_splitscreen_left);
			zoomDown.setImageResource(R.drawable.btn_splitscreen_right);

		}
		super.onConfigurationChanged(newConfig);
	}

	public void SetStartScreen()
	{


		if (StartOrientation == Configuration.ORIENTATION_LANDSCAPE){

			LinearLayout myLayout=(LinearLayout)findViewById(R.id.splitscreen);
			myLayout.setOrientation(LinearLayout.HORIZONTAL);
			zoomUp.setImageResource(R.drawable.btn_splitscreen_left);
			zoomDown.setImageResource(R.drawable.btn_splitscreen_right);

		} 
		else
		{
			LinearLayout myLayout=(LinearLayout)findViewById(R.id.splitscreen);
			myLayout.setOrientation(LinearLayout.VERTICAL);
			zoomUp.setImageResource(R.drawable.btn_splitscreen_up);
			zoomDown.setImageResource(R.drawable.btn_splitscreen_down);

		}


	}


	/**
	 * Returns the display rotation as a Surface rotation constant from 0 to 3, not a Configuration
	 * orientation value.
	 */
	public int getscrOrientation() {

		Display getOrient = getWindowManager().getDefaultDisplay();

		return getOrient.getRotation();
	}

	/**
	 * Only the vehicle list gets a menu here; its long-pressed row becomes the selected vehicle,
	 * so every item below acts on it.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) 
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		if (v.getId()==R.id.ListView) {

			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

			HashMap<String, String>  map = (HashMap<String, String>)vehicleListView.getItemAtPosition(info.position);                                                                        
			SelectedVehicleHashMap = map;

			menu.setHeaderTitle(map.get("plateNumb")+ " "+map.get("worker"));
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.track_click_onlistview, menu);
		}

	}

	@Override

	public boolean onContextItemSelected(MenuItem item) 
	{
		// List items use info.position; the map items use pressPosition. id is the menu item id,
		// not a vehicle id, and it is what pressID and the tasks receive.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int id = item.getItemId();

		switch (item.getItemId()) {


		case R.id.track_lw_showtrack:

			splitscreenSaved(); 
			pressID = id;
			oneVehicleOnScreen = true;
			// A history track on screen stops refreshListTask from redrawing the map over it.
			HistoryVehicleOnScreen= true;   
			showVehicleTrackFunctionTask refresh = new showVehicleTrackFunctionTask(id,info.position);
			refresh.execute();

			return true;

		case R.id.track_lw_showtrackDate:
			
			splitscreenSaved();
			
			pressID = id;
			pressPosition = info.position;
			DateTimeDialog(id,pressPosition);

			return true;

		case R.id.track_lw_showallselected:

			splitscreenSaved();
			oneVehicleOnScreen = false; 
			HistoryVehicleOnScreen = false;
			new ShowAllVehiclesTask(true).execute();

			return true;

		case R.id.track_lw_showtelemetria:              

			new ShowVehicleTelemetryDialogAction(this).DoAction(SelectedVehicleHashMap);

			return true;  

		case R.id.track_lw_sendFMI:

			oneVehicleOnScreen = true;

			SendMessageOnWeb();

			return true;

		case R.id.track_lw_callDriver:

			oneVehicleOnScreen = true;

			callDriver();

			return true;

		case R.id.track_lw_sendSms:

			oneVehicleOnScreen = true;

			sendSMS();

			return true;
			
		case R.id.track_lw_vehicleinformation:

			new ShowVehicleInfoDialogAction(this, SelectedVehicleHashMap).DoAction();

			return true;

		case R.id.track_lw_messagesShow:     

			oneVehicleOnScreen = true;
			
			HashMap<String, String>  map = (HashMap<String, String>)vehicleListView.getItemAtPosition(info.position);                                                                        

			// The row's "key" is parsed as the activation key so the message pane shows only this
			// vehicle.
			setDownscreenWindow(3,loggedUser.getCompany_id(),Integer.parseInt(map.get("key")),"");

			return true;

		case R.id.track_onmap_showtrack:

			splitscreenSaved(); 
			pressID = id;
			oneVehicleOnScreen = true;
			HistoryVehicleOnScreen= true;   
			showVehicleTrackFunctionTask refresh1 = new showVehicleTrackFunctionTask(id,pressPosition);
			refresh1.execute();

			return true; 

		case R.id.track_onmap_showtrackDate:

			splitscreenSaved();

			pressID = id;
			oneVehicleOnScreen = true;
			
			DateTimeDialog(id,pressPosition);
			
			return true;

		case R.id.track_onmap_showallselected:

			splitscreenSaved();
			oneVehicleOnScreen = false;
			HistoryVehicleOnScreen = false;
			new ShowAllVehiclesTask(true).execute();  

			return true;

		case R.id.track_onmap_sendFMI:

			oneVehicleOnScreen = true;

			SendMessageOnWeb();

			return true;

		case R.id.track_onmap_callDriver:
			oneVehicleOnScreen = true;

			callDriver();

			return true;

		case R.id.track_onmap_sendSms:
			oneVehicleOnScreen = true;

			sendSMS();

			return true;

		case R.id.track_onmap_vehicleinformation:

			new ShowVehicleInfoDialogAction(this, SelectedVehicleHashMap).DoAction();

			return true;

		case R.id.track_onmap_messagesShow:      

			oneVehicleOnScreen = true;  
			
			HashMap<String, String>  map1 = (HashMap<String, String>)vehicleListView.getItemAtPosition(info.position);                                                                        

			setDownscreenWindow(3,loggedUser.getCompany_id(),Integer.parseInt(map1.get("key")),"");

			return true; 

		}
		return true;		
	}

	/**
	 * Calls the selected vehicle's phone number; the literal "anyType{}" counts as no number and
	 * shows a toast. Any exception, such as a missing number, is only logged.
	 */
	public void callDriver()
	{
		try 
		{
			String number =  SelectedVehicleHashMap.get("phoneNumb");

			if(!number.equals("anyType{}"))   
			{
				Intent callIntent = new Intent(Intent.ACTION_CALL); 
				callIntent.setData(Uri.parse("tel:"+number));
				startActivity(callIntent); 
			}
			else
			{
				Toast.makeText(TrackTrackingmainOLD.this.getApplicationContext(), R.string.track_NotelephoneNumber, Toast.LENGTH_SHORT).show();	
			}
		}
		catch (Exception e) {Log.i("Status", "call driver crash");}
	}

	/**
	 * ACTION_VIEW with an sms: URI opens a messaging app with the number filled in; nothing is
	 * sent from here.
	 */
	public void sendSMS()
	{
		try 
		{
			String number =  SelectedVehicleHashMap.get("phoneNumb");

			if(!number.equals("anyType{}"))   
			{
				startActivity(new Intent(Intent.ACTION_VIEW,  Uri.fromParts("sms", number, null))); 
			}
			else
			{
				Toast.makeText(TrackTrackingmainOLD.this.getApplicationContext(), R.string.track_NotelephoneNumber, Toast.LENGTH_SHORT).show();	
			}
		}
		catch (Exception e) {Log.i("Status", "SendSMS crash");}
	}

	/**
	 * Neighbouring days of the log shown, set by nextBackDay and read by its buttons.
	 */
	Date dateAfter;
	Date dateBefore; 

	/**
	 * Offers the day before and after the log shown. The first log row's "fromTime", parsed as
	 * d.M.yyyy H:m:s, is moved by 86400000 ms, exactly 24 hours. A parse failure is only logged
	 * and both neighbours stay at the current time. The title shows the log's day, or a fixed text
	 * when the log is empty.
	 */
	public void nextBackDay()
	{
		dateAfter = new Date();
		dateBefore = new Date();
		String DateSelected;

		SimpleDateFormat format = new SimpleDateFormat("d.M.yyyy H:m:s");
		SimpleDateFormat formatWrite = new SimpleDateFormat("d.M.yyyy");

		if(listOfLog.getCount()>0)
		{
			HashMap<String, String>  map = (HashMap<String, String>) 	listOfLog.getItem(0);
			int oneDay = 86400000;
			Date date = new Date();
			date.setHours(0);
			date.setMinutes(0);
			date.setSeconds(0); 

			try
			{
				date = format.parse(map.get("fromTime"));
				dateAfter.setTime(date.getTime()+oneDay);
				dateBefore.setTime(date.getTime()-oneDay); 
			}
			catch (Exception e1) {Log.i("Status", "Crash Datetime converting");}

			DateSelected = formatWrite.format(date);

		}
		else
		{
			DateSelected = "Ni zapisov";
		}

		dialogNextBack = new Dialog(this,R.style.dialogTheme);                        
		dialogNextBack.setContentView(R.layout.track_nextbackday);
		dialogNextBack.setTitle(DateSelected+"");
		dialogNextBack.setCancelable(true);

		TextView daybefore = (TextView)dialogNextBack.findViewById(R.id.textViewdatebefore);
		TextView dayafter = (TextView)dialogNextBack.findViewById(R.id.textViewdayafter);

		Button buttonCancel = (Button)dialogNextBack.findViewById(R.id.buttonDayCancel);
		Button buttonNextDay = (Button)dialogNextBack.findViewById(R.id.buttondayafter);
		Button buttonBackDay = (Button)dialogNextBack.findViewById(R.id.buttondaybefore);

		if(listOfLog.getCount()>0)
		{
			daybefore.setText(formatWrite.format(dateBefore));
			dayafter.setText(formatWrite.format(dateAfter)); 
			buttonNextDay.setEnabled(true);
			buttonBackDay.setEnabled(true);
		} 
		else
		{
			buttonNextDay.setEnabled(false);
			buttonBackDay.setEnabled(false); 
		}

		// A next day later than now cannot be shown, so its button is disabled.
		if(dateAfter.after(new Date())) 
		{
			buttonNextDay.setEnabled(false);

		} 
		else
		{
			buttonNextDay.setEnabled(true);		
		} 
		buttonCancel.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{

				dialogNextBack.cancel();

			}
		} );

		buttonNextDay.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				SimpleDateFormat format = new SimpleDateFormat("d.M.yyyy");

				dialogNextBack.cancel();
				// The chosen neighbour is loaded as a whole day, from 0:0:0 to 23:59:59, for the
				// vehicle in SelectedVehicleHashMap.
				showVehicleTrackFunctionOnDateTask refresh = new showVehicleTrackFunctionOnDateTask(format.format(dateAfter)+" 0:0:0",format.format(dateAfter)+" 23:59:59");
				refresh.execute();

			}
		} );

		buttonBackDay.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				SimpleDateFormat format = new SimpleDateFormat("d.M.yyyy");

				dialogNextBack.cancel();
				showVehicleTrackFunctionOnDateTask refresh = new showVehicleTrackFunctionOnDateTask(format.format(dateBefore)+" 0:0:0",format.format(dateBefore)+" 23:59:59");
				refresh.execute();
			}
		} );

		dialogNextBack.show();

	}

	/**
	 * Asks for a day and an end time and loads that vehicle's track from midnight to the chosen
	 * time. The date listener snaps any day outside the min and max bounds back to that bound.
	 */
	public void DateTimeDialog(int id, int position)
	{
		idListView = id; 
		positionListView = position; 

		dialogDateTime = new Dialog(this,R.style.dialogTheme);                        
		dialogDateTime.setContentView(R.layout.track_selectdatetime);
		dialogDateTime.setTitle(R.string.track_layOnDate_title);
		dialogDateTime.setCancelable(true);

		datepicker = (DatePicker)dialogDateTime.findViewById(R.id.datePicker);  
		timepicker = (TimePicker)dialogDateTime.findViewById(R.id.timePicker);
		timepicker.setIs24HourView(true);

		datepicker.init(maxYear , maxMonth  , maxDay ,
				new DatePicker.OnDateChangedListener() 
		{

			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) 
			{

				if (year <minYear)
				{
					view.updateDate(minYear,minMonth,minDay);
				}

				// Each month and day test applies only inside the bound year, or year and month,
				// so a valid later month is not snapped back.
				if (monthOfYear <minMonth && year == minYear)
				{
					view.updateDate(minYear,minMonth,minDay);
				}

				if (dayOfMonth <minDay && year == minYear && monthOfYear == minMonth)
				{
					view.updateDate(minYear,minMonth,minDay);
				}

				if (year > maxYear)
				{
					view.updateDate(maxYear,maxMonth,maxDay);
				}

				if (monthOfYear > maxMonth && year == maxYear)
				{
					view.updateDate(maxYear,maxMonth,maxDay);
				}

				if (dayOfMonth > maxDay && year==maxYear && monthOfYear==maxMonth)
				{
					view.updateDate(maxYear,maxMonth,maxDay);
				}
			}
		});


		Button buttonCancel = (Button)dialogDateTime.findViewById(R.id.buttonCancel);
		buttonCancel.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				dialogDateTime.cancel();
			}
		} );

		Button buttonShow = (Button)dialogDateTime.findViewById(R.id.buttonShow);
		buttonShow.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				String fromDate, toDate;
				int selectedDay = datepicker.getDayOfMonth();                          
				// DatePicker months are zero-based, so one is added; day 7 of picker month 2
				// becomes "7.3".
				int selectedMonth = datepicker.getMonth() + 1;
				int selectedYear = datepicker.getYear();

				int selectedHour =  timepicker.getCurrentHour();
				int selectedMinutes = timepicker.getCurrentMinute();

				// If today is chosen with a time still to come, the picker is set back to now;
				// with the same hour and later minutes it is set one minute before the current
				// minute.
				c.setTime(new Date());
				if(selectedDay == c.get(Calendar.DAY_OF_MONTH) && selectedMonth == c.get(Calendar.MONTH)+1 && selectedYear == c.get(Calendar.YEAR))
				{
					if(selectedHour>c.get(Calendar.HOUR_OF_DAY))
					{ 
						timepicker.setCurrentHour(Integer.parseInt(sdf.format(c.getTime())));
						timepicker.setCurrentMinute(c.get(Calendar.MINUTE));
						timepicker.setIs24HourView(true);
					}
					else if(selectedHour==c.get(Calendar.HOUR_OF_DAY) && selectedMinutes>c.get(Calendar.MINUTE))
					{
						timepicker.setCurrentHour(Integer.parseInt(sdf.format(c.getTime())));
						timepicker.setCurrentMinute(c.get(Calendar.MINUTE)-1);
					}
				}

				selectedHour =  timepicker.getCurrentHour();
				selectedMinutes = timepicker.getCurrentMinute();

				// The range always starts at midnight of the chosen day and ends at the picked
				// time.
				fromDate = String.valueOf(selectedDay)+"."+String.valueOf(selectedMonth)+"."+selectedYear+" "+String.valueOf(0)+":"+String.valueOf(0)+":"+String.valueOf("0") ;
				toDate = String.valueOf(selectedDay)+"."+String.valueOf(selectedMonth)+"."+selectedYear+" "+String.valueOf(selectedHour)+":"+String.valueOf(selectedMinutes)+":"+String.valueOf("0") ;

				Log.i("casi",fromDate + ":::::::::"+ toDate );

				// Marks a history track so periodic refreshes leave the map alone.
				HistoryVehicleOnScreen = true;  
				showVehicleTrackFunctionOnDateTask refresh = new showVehicleTrackFunctionOnDateTask(fromDate,toDate);
				refresh.execute();
				dialogDateTime.cancel();
			}
		} 
				);


		dialogDateTime.show();
	}

	/**
	 * Opens the message filter. With no filter active, the stored criteria reset to defaults
	 * before they fill the dialog. The spinners use ArrayAdapter, whose item id equals the
	 * position.
	 */
	public void FilterMessages() 
	{ 
		dialogFilterMessagesList = new Dialog(this,R.style.dialogTheme);                        
		dialogFilterMessagesList.setContentView(R.layout.track_filter_messages);
		dialogFilterMessagesList.setTitle(R.string.track_filter_title);
		dialogFilterMessagesList.setCancelable(true);

		TextView TurnOn = (TextView)dialogFilterMessagesList.findViewById(R.id.mess_track_filter_status);
		if(filterOnMessages)
		{
			TurnOn.setText(getString(R.string.track_filter_checkTurnOn));

		}
		else
		{
			TurnOn.setText(getString(R.string.track_filter_checkTurnOff));

			searchTextMessages = "";
			selectedChannelMessages = 0;
			selectedTypeMessages = 0;
			selectedVehicleMessages = -1;
		}


		final EditText Filter  = (EditText)dialogFilterMessagesList.findViewById(R.id.mess_editTextSearch);
		Filter .setText(searchTextMessages);

		sType = (Spinner)dialogFilterMessagesList.findViewById(R.id.mess_spinnerType);

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.Type, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sType.setAdapter(adapter);
		sType.setSelection(selectedTypeMessages);


		sChannel = (Spinner)dialogFilterMessagesList.findViewById(R.id.mess_spinnerChannel);

		ArrayAdapter<CharSequence> adapterChannel = ArrayAdapter.createFromResource(
				this, R.array.Channel, android.R.layout.simple_spinner_item);
		adapterChannel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sChannel.setAdapter(adapterChannel);
		sChannel.setSelection(selectedChannelMessages);


		Filter .setOnFocusChangeListener(new OnFocusChangeListener() 
		{
			public void onFocusChange(View v, boolean hasFocus) 
			{
				if (hasFocus)
				{
					// Asks for the soft keyboard once the search box has focus.
					dialogFilterMessagesList.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});
		Filter .requestFocus();


		Button buttonShow = (Button)dialogFilterMessagesList.findViewById(R.id.mess_buttonFilter);
		buttonShow.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{                   
				searchTextMessages = Filter .getText().toString();
				selectedChannelMessages = (int) sChannel.getSelectedItemId();
				selectedTypeMessages = (int) sType.getSelectedItemId();
				
				// Positions minus 1 reach the task, so position 0 becomes -1. The dialog is closed
				// and filterOnMessages set only in the task's onPostExecute, after the list has
				// loaded.
				showMessageWindowTask  showMessageWindow= new showMessageWindowTask  (loggedUser.getCompany_id(),activationKeySaved,selectedChannelMessages-1,selectedTypeMessages-1,Filter .getText().toString(),true);    
				showMessageWindow.execute();
 
			}
		} );

		Button buttonCancel = (Button)dialogFilterMessagesList.findViewById(R.id.mess_buttonFilterCancel);
		buttonCancel.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{                   
				dialogFilterMessagesList.cancel();
			}
		} );

		Button buttonClose = (Button)dialogFilterMessagesList.findViewById(R.id.mess_buttonFilterClose1);
		buttonClose.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{ 
				// Closing the filter reloads messages with key -1, so it returns to all vehicles
				// as well as clearing the text.
				filterOnMessages= false;
				searchTextMessages = "";

				filterButton.setImageResource(R.drawable.btn_filteroff);
				splitscreenSaved();
				
				showMessageWindowTask   showMessageWindow= new showMessageWindowTask   (loggedUser.getCompany_id(),-1,-1,-1,searchTextMessages,false);
				showMessageWindow.execute();
				
				dialogFilterMessagesList.cancel();
			}
		} );

		dialogFilterMessagesList.show();
	}
		
	/**
	 * Opens the vehicle filter: a search text and a vehicle group. A group chosen or cleared here
	 * is written to the settings database at once, even if the dialog is cancelled.
	 */
	public void FilterVehicleList() 
	{
		dialogFilterVehicleList = new Dialog(this,R.style.dialogTheme);

		dialogFilterVehicleList.setContentView(R.layout.track_filter);
		dialogFilterVehicleList.setTitle(R.string.track_filter_title);
		dialogFilterVehicleList.setCancelable(true);

		final EditText Filter  = (EditText)dialogFilterVehicleList.findViewById(R.id.editTextSearch);
		Filter .setText(searchText);

		TextView TurnOn = (TextView)dialogFilterVehicleList.findViewById(R.id.track_filter_status);

		if(filterOn)
		{
			TurnOn.setText(getString(R.string.track_filter_checkTurnOn));
		}
		else
		{
			TurnOn.setText(getString(R.string.track_filter_checkTurnOff));
		}

		Filter .setOnFocusChangeListener(new OnFocusChangeListener() 
		{
			public void onFocusChange(View v, boolean hasFocus) 
			{
				if (hasFocus)
				{
					dialogFilterVehicleList.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});
		Filter .requestFocus();

		final Button bt_vehicle_group = (Button)dialogFilterVehicleList.findViewById(R.id.bt_vehicle_group);
		// A group id below 0 means no group is chosen.
		if(ApplicationSettingsRecord.getAppSettings().getVehicleGroupId() < 0)
		{
			bt_vehicle_group.setText("Ni izbrana");	
		}
		else
		{
			bt_vehicle_group.setText(ApplicationSettingsRecord.getAppSettings().VehicleGroupR.Label);
		}
		bt_vehicle_group.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{

				new ShowSelectVehicleGroupDialog(TrackTrackingmainOLD.this, sqlitedb, new ActionCompleteVehicleGroupListener() 
				{
					@Override
					public void actionFailed(String error) 
					{ 
					
					}

					@Override
					public void actionCompleted(VehicleGroupRecordDB item) 
					{
						bt_vehicle_group.setText(item.Label);
						ApplicationSettingsRecord.getAppSettings().setVehicleGroupId(item.ServerId); 
						ApplicationSettingsRecord.getAppSettings().VehicleGroupR=item;
						ApplicationSettingsRecord.UpdateDriverApplicationSetting(sqlitedb, ApplicationSettingsRecord.getAppSettings()); 
						
					}
				}).DoAction();
				 
				
			}
		} );
		
		
		bt_vehicle_group.setOnLongClickListener(new OnLongClickListener() 
		{
			public boolean onLongClick(View arg0) 
			{
				bt_vehicle_group.setText("Ni izbrana skupina");	

				ApplicationSettingsRecord.getAppSettings().setVehicleGroupId(-2); 
				ApplicationSettingsRecord.getAppSettings().VehicleGroupR= new VehicleGroupRecordDB();
				ApplicationSettingsRecord.UpdateDriverApplicationSetting(sqlitedb, ApplicationSettingsRecord.getAppSettings()); 
				
				return true;
			}
		});

		Button buttonShow  = (Button)dialogFilterVehicleList.findViewById(R.id.buttonFilter);
		buttonShow.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{                   
				// An empty text with no group above 0 turns filtering off; otherwise filterOn is
				// set and the list reloads with the filter title. Matching is a case-sensitive
				// substring test on "plateNumb" or "worker", so "AB" matches "XAB1"; an empty text
				// matches every row.
				if(Filter .getText().toString().equals("") && ApplicationSettingsRecord.getAppSettings().getVehicleGroupId()<=0)
				{
					searchText = "";
					filterOn = false;
					refreshListTask refreshTask= new refreshListTask(true,false,true);
					refreshTask.execute();
					dialogFilterVehicleList.cancel();
				}
				else 
				{
					searchText = Filter .getText().toString();
					filterOn  = true; 

					filterButton.setImageResource(R.drawable.btn_filteron);

					refreshListTask refreshTask= new refreshListTask(true,true,true);
					refreshTask.execute();

					dialogFilterVehicleList.cancel();
					splitscreenSaved();
				}
			}
		} );

		Button buttonCancel = (Button)dialogFilterVehicleList.findViewById(R.id.buttonFilterCancel);
		buttonCancel.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{                   
				dialogFilterVehicleList.cancel();
			}
		} );

		Button buttonClose = (Button)dialogFilterVehicleList.findViewById(R.id.buttonFilterClose1);
		buttonClose.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{ 
				// Close clears text and group, reloads the unfiltered list and stores group -2.
				filterOn  = false;
				searchText = "";
				refreshListTask refreshTask= new refreshListTask(true,false,true);
				refreshTask.execute(); 

				filterButton.setImageResource(R.drawable.btn_filteroff);
				splitscreenSaved();
				
				
				bt_vehicle_group.setText("Ni izbrana skupina");	

				ApplicationSettingsRecord.getAppSettings().setVehicleGroupId(-2); 
				ApplicationSettingsRecord.getAppSettings().VehicleGroupR= new VehicleGroupRecordDB();
				ApplicationSettingsRecord.UpdateDriverApplicationSetting(sqlitedb, ApplicationSettingsRecord.getAppSettings()); 
				
				
				dialogFilterVehicleList.cancel();
			}
		} );

		dialogFilterVehicleList.show();
	}

	/**
	 * Opens the map's context menu and records that the selection came from the map with the given
	 * id.
	 */
	public void OpenContextMenu (int id)
	{
		SelectedOnMap = true;
		SelectedIdOnMap = id;

		openContextMenu(mapView);	
		splitscreenSaved();
	}

	/**
	 * Builds the message dialog for the selected vehicle; its "key" must parse as a long or this
	 * throws. An empty message shows a toast and starts no task; the dialog closes only when
	 * sendFMITask gets "OK".
	 */
	public void SendMessageOnWeb()
	{
		HashMap<String, String> map  = SelectedVehicleHashMap;

		dialogSendFMI =  new Dialog(this);

		dialogSendFMI.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogSendFMI.setContentView(R.layout.track_sendfmi);
		dialogSendFMI.setCancelable(true);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialogSendFMI.getWindow().getAttributes());
		lp.width     = WindowManager.LayoutParams.FILL_PARENT;
		lp.height    = WindowManager.LayoutParams.FILL_PARENT;


		final String plateNumber  = map.get("plateNumb");
		final String driver =  map.get("worker");
		final long activationKey = Long.parseLong(map.get("key"));

		EditText name  =  (EditText)dialogSendFMI.findViewById(R.id.editTextPlateNumberFMI);
		final EditText messageFMI  =  (EditText)dialogSendFMI.findViewById(R.id.editTextMessageFMI);
		Button sendFMI = (Button)dialogSendFMI.findViewById(R.id.buttonSendFMI);


		name.setText(plateNumber+" "+driver);

		sendFMI.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{ 	
				if(!messageFMI.getText().toString().equals(""))
				{
					sendFMITask  sendFmitask= new sendFMITask(messageFMI.getText().toString(), activationKey);
					sendFmitask.execute();
				}
				else
				{
					Toast.makeText(TrackTrackingmainOLD.this.getApplicationContext(),getString(R.string.empty_message), Toast.LENGTH_SHORT).show();
				}
			}
		} );

		dialogSendFMI.show();
		// The full-screen size is applied after show(), once the dialog's window exists.
		dialogSendFMI.getWindow().setAttributes(lp);
	}


	/**
	 * setMax is called only when the maximum changed; the progress is always set.
	 */
	public void setProgressBar(int value, int max)
	{
		if(max != progresBar.getMax())
		{
			progresBar.setMax(max);
		}

		progresBar.setProgress(value);
	}

	/**
	 * Each call starts a new thread and makes it loopThread; an older thread sees it is no longer
	 * loopThread on its next tick and exits, so only the newest thread refreshes. Every second it
	 * checks whether refreshingTime seconds have passed since lastRefresh, and always updates the
	 * progress bar. Example with 60 seconds: max is 60000 ms and 15 s after a refresh the value is
	 * 15000.
	 */
	public void refresListLoop()
	{

		loopThread = new Thread()
		{
			@Override
			public void run() {

				while(loopRun == true && loopThread == this)
				{ 
					try      {


						sleep(1000);

						// lastRefresh is reset before the task starts, so the next interval counts
						// from now.
						if(DateTimeHelper.now().after(DateTimeHelper.addTime(lastRefresh, Calendar.SECOND, refreshingTime)))
						{
							lastRefresh=new Date();

							Log.i("refresListLoop","refreshing");

							// loopRun may have been cleared during the sleep; checking again stops
							// one more refresh from starting.
							if(loopRun==false)
							{ 
								break;
							}

							// AsyncTask must be started on the UI thread; this refresh shows no
							// dialog and refreshes the map.
							runOnUiThread(new Runnable() {


								@Override
								public void run() {

									refreshListTask refreshTask= new refreshListTask(false,false,true);
									refreshTask.execute();

								}
							});

						}

						Handler h=new Handler(Looper.getMainLooper());   

						h.post(new Runnable() {        

							@Override
							public void run() {   

								long max = DateTimeHelper.addTime(lastRefresh, Calendar.SECOND, refreshingTime).getTime()-lastRefresh.getTime();
								long value = new Date().getTime()-lastRefresh.getTime();

								setProgressBar((int)value, (int)max);

							}
						});


					} 
					catch (InterruptedException e) 
					{
						e.printStackTrace();
					} 

				}

			}
		};
		loopThread.start();

	}

	/**
	 * Fetches the vehicle list on a plain thread, applies the text filter and swaps the adapter on
	 * the UI thread while keeping the scroll position. Without network it only shows a toast; a
	 * null list is only logged.
	 */
	public void refreshList()
	{
		try 
		{

			final Context temporaryContex = getBaseContext();
			Thread refreshThread = new Thread( 
					new Runnable() 
					{ 
						public void run() 
						{ 

							if(Network.isAvailable(TrackTrackingmainOLD.this))
							{
								ArrayList<HashMap<String, String>> hashMapVehicleList = new ArrayList<HashMap<String, String>>();                           
								hashMapVehicleList  = DataServiceTrack.GetVehicleList(loggedUser.getCompany_id(),User.getLoginUser().getVehicle_group());

								if (hashMapVehicleList != null)
								{

									ArrayList<HashMap<String, String>> hashMapVehicleListFilter = new ArrayList<HashMap<String, String>>();                           


									if(filterOn)
									{
										for (int i=0; i<hashMapVehicleList.size();i++) 
										{
											String plateNumber =  hashMapVehicleList.get(i).get("plateNumb");
											String driver =  hashMapVehicleList.get(i).get("worker");                                                                                                                                                                                             

											if(plateNumber.indexOf(searchText) != -1 || driver.indexOf(searchText) != -1)
												hashMapVehicleListFilter.add(hashMapVehicleList.get(i));
										}	
									}
									else
									{
										// Without a filter the fetched list is used as it is, not
										// copied.
										hashMapVehicleListFilter = hashMapVehicleList;
									}






									final SimpleAdapter listOfItemsRefresh = new SimpleAdapter(temporaryContex, hashMapVehicleListFilter,
											R.layout.track_vehicle,
											new String[] { "response" ,"movement" ,"plateNumb"  ,"speed" ,"distance"
											,"lastMessageTime", "worker" ,  "countryCode","stop", "place" ,"drivingDuration"},
											new int[] {R.id.response1,R.id.movement1 ,  R.id.plateNumb1  ,R.id.speed1 , R.id.distance1 ,
											R.id.lastResponse1, R.id.driver1 , R.id.location1 , R.id.stop1 , R.id.country1  , R.id.drivingDuration});

									TrackTrackingmainOLD.this.runOnUiThread(new Runnable() {


										public void run() 
										{
											try 
											{      
												int currentPosition = vehicleListView.getFirstVisiblePosition();


												vehicleListView.setAdapter(listOfItemsRefresh);
												listOfItems.notifyDataSetChanged();

												vehicleListView.setSelection(currentPosition);


											}
											catch (Exception e) 
											{

												e.printStackTrace();
											}





										}
									});


								}
								else 
								{
									Log.i("refresh List", "crash connection transfer");
								}

							}
							else
							{
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(TrackTrackingmainOLD.this.getApplicationContext(), R.string.network_not_available, Toast.LENGTH_SHORT).show();
									}
								});
							}

						}              


					});
			refreshThread.start();

		} catch (Exception e1) {Log.i("Status", "refreshList crash");}
	}

	/**
	 * Same fetch and filter as refreshList, behind a spinner that cannot be cancelled; the spinner
	 * is dismissed on every path, including a failed fetch and no network.
	 */
	public void refreshListDialog(final boolean filter)
	{
		String text;

		if(filter)
		{
			text = getString(R.string.track_filterProgressDialog);
		}
		else
		{
			text = getString(R.string.track_filterShowingData);
		}


		// Arguments: no title, the chosen text, indeterminate, not cancelable.
		final ProgressDialog pd = ProgressDialog.show(this, "", text ,true,false);


		try 
		{
			final Context temporaryContex = getBaseContext();
			Thread refreshThread = new Thread( 
					new Runnable() 
					{ 
						public void run() 
						{ 

							if(Network.isAvailable(TrackTrackingmainOLD.this))
							{
								ArrayList<HashMap<String, String>> hashMapVehicleList = new ArrayList<HashMap<String, String>>();                           
								hashMapVehicleList  = DataServiceTrack.GetVehicleList(loggedUser.getCompany_id(),User.getLoginUser().getVehicle_group());

								if (hashMapVehicleList != null)
								{

									ArrayList<HashMap<String, String>> hashMapVehicleListFilter = new ArrayList<HashMap<String, String>>();                           


									if(filterOn)
									{
										for (int i=0; i<hashMapVehicleList.size();i++) 
										{
											String plateNumber =  hashMapVehicleList.get(i).get("plateNumb");
											String driver =  hashMapVehicleList.get(i).get("worker");                                                                                                                                                                                             

											if(plateNumber.indexOf(searchText) != -1 || driver.indexOf(searchText) != -1)
												hashMapVehicleListFilter.add(hashMapVehicleList.get(i));
										}	
									}
									else
									{
										hashMapVehicleListFilter = hashMapVehicleList;
									}




									final SimpleAdapter listOfItemsRefresh = new SimpleAdapter(temporaryContex, hashMapVehicleListFilter,
											R.layout.track_vehicle,
											new String[] { "response" ,"movement" ,"plateNumb"  ,"speed" ,"distance"
											,"lastMessageTime", "worker" ,  "countryCode","stop", "place" ,"drivingDuration"},
											new int[] {R.id.response1,R.id.movement1 ,  R.id.plateNumb1  ,R.id.speed1 , R.id.distance1 ,
											R.id.lastResponse1, R.id.driver1 , R.id.location1 , R.id.stop1 , R.id.country1  , R.id.drivingDuration});


									TrackTrackingmainOLD.this.runOnUiThread(new Runnable() {


										public void run() 
										{
											try 
											{      
												int currentPosition = vehicleListView.getFirstVisiblePosition();

												vehicleListView.setAdapter(listOfItemsRefresh);
												listOfItems.notifyDataSetChanged();

												vehicleListView.setSelection(currentPosition);

											}
											catch (Exception e) 
											{

												e.printStackTrace();
											}

										}
									});


									pd.dismiss();
								}
								else 
								{

									TrackTrackingmainOLD.this.runOnUiThread(new Runnable() {
										public void run() 
										{
											try {
												pd.dismiss();
												Toast.makeText(TrackTrackingmainOLD.this.getApplicationContext(),  R.string.track_filter_connectionFailed, Toast.LENGTH_SHORT).show();
											} catch (Exception e) {Log.i("Status", "splitscreenUpRunOnUi crash");}
										}
									});
									Log.i("refresh List", "crash connection transfer");
								}
								pd.dismiss();
							}
							else
							{
								pd.dismiss();
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(TrackTrackingmainOLD.this.getApplicationContext(), R.string.network_not_available, Toast.LENGTH_SHORT).show();
									}
								});
							}

						}


					});
			refreshThread.start();

		} catch (Exception e1) 
		{
			pd.dismiss();
			Log.i("Status", "refreshList crash");
		}
	}

	/**
	 * The first focus comes after the layout is shown, so the initial load and its dialog start
	 * only then; later focus changes, such as a dialog closing, do not reload.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && (true==firstRun)) 
		{

			Log.i("CreateAll", "onWindowFocusChanged");

			SetListViewOfVehicleTask SetListView = new SetListViewOfVehicleTask();
			SetListView.execute();

			firstRun=false; 
		}
	}

	@Override
	protected void onDestroy()
	{ 
		// Clearing the flags ends both loop threads at their next check, within a few seconds,
		// instead of stopping them at once.
		runnNetworkLoop = false;
		loopRun=false; 
		try
		{
			sqlitedb.close();
			dba.close_connection();
		}    
		catch (Exception e1) 
		{
			Log.i("close DB exception", e1.getMessage());
			e1.printStackTrace();
		}
		super.onDestroy();
	}



	/**
	 * Loads the vehicle list for the first time behind a spinner that cannot be cancelled. A null
	 * list or no network shows a toast and finishes the activity. onPostExecute sets the adapter
	 * and starts ShowAllVehiclesTask, which reads the list just set.
	 */
	private class SetListViewOfVehicleTask extends AsyncTask<Void, Integer, Void> 
	{
		protected void onPreExecute() {

			SetListViewOfVehiclePD = new ProgressDialog(TrackTrackingmainOLD.this);
			SetListViewOfVehiclePD.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			SetListViewOfVehiclePD.setMessage(getString(R.string.track_showAllVehicle));
			SetListViewOfVehiclePD.setCancelable(false);
			SetListViewOfVehiclePD.setIndeterminate(true);
			SetListViewOfVehiclePD.show();           
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			try {

				if(Network.isAvailable(TrackTrackingmainOLD.this))
				{
					ArrayList<HashMap<String, String>> hashMapVehicleList = new ArrayList<HashMap<String, String>>();                           
					hashMapVehicleList  = DataServiceTrack.GetVehicleList(loggedUser.getCompany_id(),User.getLoginUser().getVehicle_group());

					if (hashMapVehicleList != null)
					{

						// The adapter is only built here; it is attached to the list view in
						// onPostExecute on the UI thread.
						listOfItems = new SimpleAdapter(baseContext, hashMapVehicleList,R.layout.track_vehicle,
								new String[] { "response" ,"movement" ,"plateNumb"  ,"speed" ,"distance"
								,"lastMessageTime", "worker" ,"countryCode","stop" ,"place" , "drivingDuration"},
								new int[] {R.id.response1,R.id.movement1 ,  R.id.plateNumb1  ,R.id.speed1 , R.id.distance1 ,R.id.lastResponse1, R.id.driver1 , R.id.location1 , R.id.stop1 , R.id.country1 , R.id.drivingDuration});

						TrackTrackingmainOLD.this.registerForContextMenu(vehicleListView);

					}
					else 
					{
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(TrackTrackingmainOLD.this.getApplicationContext(), R.string.track_connectionLost, Toast.LENGTH_SHORT).show();
								SetListViewOfVehiclePD.cancel();
								finish();
							}
						});
					} 
				}
				else
				{
					runOnUiThread(new Runnable() {
						public void run() {
							SetListViewOfVehiclePD.cancel();
							finish();
							Toast.makeText(TrackTrackingmainOLD.this.getApplicationContext(), R.string.network_not_available, Toast.LENGTH_SHORT).show();
						}

					});
				} 


			}
			catch (Exception e) 
			{

			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) 
		{
			SetListViewOfVehiclePD.dismiss();
			vehicleListView.setAdapter(listOfItems);
			new ShowAllVehiclesTask(true).execute();
		}
	}

	/**
	 * Gathers vehicles from the list adapter when local is true, or from the service otherwise.
	 * With any vehicles it restores the split and clears the map overlays; onPostExecute redraws
	 * the map and blanks the plate label.
	 */
	private class ShowAllVehiclesTask extends AsyncTask<Void, Integer, Void> 
	{
		private boolean local;

		public ShowAllVehiclesTask(boolean local)
		{

			this.local=local;
		}

		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) 
		{


			try {

				try {

					ArrayList<VehicleRecord> vehicleList = new ArrayList<VehicleRecord>() ;  

					if(local)
					{
						ListAdapter items = TrackTrackingmainOLD.this.vehicleListView.getAdapter(); // one adapter: the UI thread may set another one meanwhile
						for (int i=0; items!=null && i<items.getCount();i++)
						{
							vehicleList.add(new VehicleRecord((HashMap<String, String>)items.getItem(i)));
						}
					}
					else
					{

						// Without network the list is null, so nothing on the map is cleared.
						if(Network.isAvailable(TrackTrackingmainOLD.this))
						{
							vehicleList = DataServiceTrack.GetAllVehicles(loggedUser.getCompany_id(),User.getLoginUser().getVehicle_group());
						}
						else
						{
							vehicleList=null;

							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(TrackTrackingmainOLD.this.getApplicationContext(), R.string.network_not_available, Toast.LENGTH_SHORT).show();
								}
							});

						}

					}



					if(vehicleList !=null && vehicleList.size()>0)
					{
						splitscreenSaved();

						List<Overlay> mapOverlays = mapView.getOverlays();
						mapOverlays.clear();
						Drawable drawable = getResources().getDrawable(R.drawable.mirovanje);

						Log.i("Status", "  - Show all vehicle ");
					}

				} catch (Exception e)
				{
					runOnUiThread(new Runnable() {
						public void run() 
						{
							try {
								Log.i("Status:", "ShowAllVehicles crash");
								Toast.makeText(TrackTrackingmainOLD.this.getApplicationContext(), R.string.track_connectionLost, Toast.LENGTH_SHORT).show();

							} catch (Exception e) {Log.i("Status", "sShowAllVehiclesRunOnUi crash");}
						}

					});

				}


			}
			catch (Exception e) 
			{

				Log.i("Status", "showAllVehicle crash");

			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) 
		{
			mapView.invalidate();
			textPlateNum.setText(" ");

		}
	}

	/**
	 * Reloads the vehicle list, keeps any open telemetry dialog current, and then updates the map
	 * as the view flags require. showPD shows a cancelable spinner, filterTitle picks its text,
	 * refreshMap allows the map update.
	 */
	private class refreshListTask extends AsyncTask<Void, Integer, Void> {              


		private boolean showPD,filterTitle,refreshMap;

		public refreshListTask(boolean showPD,boolean filterTitle,boolean refreshMap)
		{
			this.showPD=showPD;
			this.filterTitle=filterTitle;
			this.refreshMap=refreshMap;

		}


		protected void onPreExecute() {

			refreshListTaskPD = new ProgressDialog(TrackTrackingmainOLD.this);
			refreshListTaskPD.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			refreshListTaskPD.setMessage(getString(filterTitle?R.string.track_filterProgressDialog:R.string.track_filterShowingData));
			refreshListTaskPD.setCancelable(true);
			refreshListTaskPD.setIndeterminate(true);
			if (showPD)
				refreshListTaskPD.show();


		}

		@Override
		protected Void doInBackground(Void... params) {

			try
			{

				if(Network.isAvailable(TrackTrackingmainOLD.this))
				{
					ArrayList<HashMap<String, String>> hashMapVehicleList = new ArrayList<HashMap<String, String>>();                           
					hashMapVehicleList  = DataServiceTrack.GetVehicleList(loggedUser.getCompany_id(),User.getLoginUser().getVehicle_group());



					if (hashMapVehicleList != null)
					{



						ArrayList<HashMap<String, String>> hashMapVehicleListFilter = new ArrayList<HashMap<String, String>>();                           


						if(filterOn)
						{
							for (int i=0; i<hashMapVehicleList.size();i++) 
							{
								String plateNumber =  hashMapVehicleList.get(i).get("plateNumb");
								String driver =  hashMapVehicleList.get(i).get("worker");                                                                                                                                                                                             

								if(plateNumber.indexOf(searchText) != -1 || driver.indexOf(searchText) != -1)
									hashMapVehicleListFilter.add(hashMapVehicleList.get(i));
							}	
						}
						else
						{
							hashMapVehicleListFilter = hashMapVehicleList;
						}



						// The telemetry dialog is matched by "key" against the unfiltered list, so
						// it keeps updating even when its vehicle is filtered out; its refresh
						// runs on the UI thread.
						if(ShowVehicleTelemetryDialogAction.DefaultInstance!=null && hashMapVehicleList!=null)
						{


							for (int i = 0; i < hashMapVehicleList.size(); i++) 
							{
								if(Integer.parseInt(ShowVehicleTelemetryDialogAction.DefaultInstance.selected.get("key"))==Integer.parseInt(hashMapVehicleList.get(i).get("key")))
								{
									final HashMap<String, String> vehicleItem=hashMapVehicleList.get(i);

									runOnUiThread(new Runnable() {


										@Override
										public void run() 
										{
										ShowVehicleTelemetryDialogAction.DefaultInstance.refreshData(vehicleItem);
										}
									});

									break;
								}
							}
						}








						// This adapter adds the io1 to io4 columns. If the fetch fails it keeps
						// its previous value, so onPostExecute sets the last list again.
						listOfItemsRefresh = new VehicleRecordAdapter(baseContext, hashMapVehicleListFilter,
								R.layout.track_vehicle,
								new String[] { "response" ,"movement" ,"plateNumb"  ,"speed" ,"distance"
								,"lastMessageTime", "worker" ,  "countryCode","stop", "place" ,"drivingDuration" ,  "io1" ,  "io2" ,  "io3" ,  "io4"} , 
								new int[] {R.id.response1,R.id.movement1 ,  R.id.plateNumb1  ,R.id.speed1 , R.id.distance1 ,
								R.id.lastResponse1, R.id.driver1 , R.id.location1 , R.id.stop1 , R.id.country1  , R.id.drivingDuration, R.id.iv_io1,  R.id.iv_io2 , R.id.iv_io3,  R.id.iv_io4});

					}
					else 
					{
						Log.i("refresh List", "crash connection transfer");
					}


				}
				else
				{
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(TrackTrackingmainOLD.this.getApplicationContext(), R.string.network_not_available, Toast.LENGTH_SHORT).show();
						}
					});
				}


			}
			catch (Exception e1) 
			{

			}

			return null;

		}


		@Override
		protected void onPostExecute(Void result) 
		{
			if(refreshListTaskPD.isShowing())
			{
				refreshListTaskPD.dismiss();
			}	
			int currentPosition = vehicleListView.getFirstVisiblePosition();

			vehicleListView.setAdapter(listOfItemsRefresh);
			if(listOfItems!=null)
				listOfItems.notifyDataSetChanged();
			vehicleListView.setSelection(currentPosition);


			// A history track on screen is never replaced. In one-vehicle mode the row at
			// positionListView becomes the selected vehicle again; if that throws, all vehicles
			// are shown instead.
			if(refreshMap && HistoryVehicleOnScreen==false)
			{


				if(oneVehicleOnScreen)
				{

					try 
					{
						SelectedVehicleHashMap = (HashMap<String, String>)vehicleListView.getItemAtPosition(positionListView);
						showVehicleFunctionTask refresh = new showVehicleFunctionTask(-1,positionListView);
						refresh.execute();

					}
					catch (Exception e)
					{
						e.printStackTrace();

						ShowAllVehiclesTask refresh = new ShowAllVehiclesTask(true);
						refresh.execute();             

					} 

				}
				else
				{
					ShowAllVehiclesTask refresh = new ShowAllVehiclesTask(true);
					refresh.execute();
				}
			}



		}
	}


	/** ==========================================  SEND FMI MESSAGE ========================================================================================================*/
	private class sendFMITask extends AsyncTask<Void, Integer, Void> {
		/**
		 * Sends a message to the vehicle with this activation key; only the reply "OK" counts as
		 * sent.
		 */
		private String message; 
		private long activationKey;
		public sendFMITask(String message,long activationKey)
		{
			this.message=message; 
			this.activationKey=activationKey;

		}

		protected void onPreExecute() {

			sendFMITaskPD  = new ProgressDialog(TrackTrackingmainOLD.this);
			sendFMITaskPD .setProgressStyle(ProgressDialog.STYLE_SPINNER);
			sendFMITaskPD .setMessage(getString(R.string.track_sendingFMI));
			sendFMITaskPD .setCancelable(false);
			sendFMITaskPD .setIndeterminate(true);
			sendFMITaskPD .show();	
		}

		@Override
		protected Void doInBackground(Void... params) {

			try
			{

				String response = DataServiceTrack.sendFMIMessage(activationKey, message); 

				if(response!=null)
				{

					// On success the send dialog closes; on any other reply or null it stays open
					// so the text can be sent again.
					if(response.equals("OK"))
					{ 
						runOnUiThread(new Runnable() {
							public void run() {

								try {
									Toast.makeText(TrackTrackingmainOLD.this.getApplicationContext(), R.string.track_fmi_successfulSend, Toast.LENGTH_SHORT).show();
									dialogSendFMI.cancel();
								} catch (Exception e) {Log.i("Status", "sendFmiRunOnUi crash");}
							}
						});

					}	
					else
					{ 

						runOnUiThread(new Runnable() {
							public void run() {

								try {
									Toast.makeText(TrackTrackingmainOLD.this.getApplicationContext(), R.string.track_filter_connectionFailed, Toast.LENGTH_SHORT).show();
								} catch (Exception e) {Log.i("Status", "sendFmiRunOnUi crash");}
							}
						});

					}

				}
				else 
				{
					runOnUiThread(new Runnable() {
						public void run() {

							try {
								Toast.makeText(TrackTrackingmainOLD.this.getApplicationContext(), R.string.track_filter_connectionFailed, Toast.LENGTH_SHORT).show();
							} catch (Exception e) {Log.i("Status", "sendFmiRunOnUi crash");}
						}
					});

				}

			}
			catch (Exception e) {

				runOnUiThread(new Runnable() {
					public void run() {

						try {
							Log.i("Status", "sendFmi crash");
						} catch (Exception e) {Log.i("Status", "sendFmiRunOnUi crash");}
					}
				});
			}

			return null;

		}


		@Override
		protected void onPostExecute(Void result) 
		{
			sendFMITaskPD .dismiss();
		}
	}


	/**
	 * Loads the event log of one vehicle from the given date into listOfLog.
	 */
	private class showLogWindowTask extends AsyncTask<Void, Integer, Void> 
	{
		private long key; 
		private String date;

		public showLogWindowTask(long key, String date)
		{
			this.date=date; 
			this.key=key;

		}

		protected void onPreExecute() {

			ShowLogWindowTaskPD  = new ProgressDialog(TrackTrackingmainOLD.this);
			ShowLogWindowTaskPD .setProgressStyle(ProgressDialog.STYLE_SPINNER);
			ShowLogWindowTaskPD .setMessage(getString(R.string.track_logshow));
			ShowLogWindowTaskPD .setCancelable(false);
			ShowLogWindowTaskPD .setIndeterminate(true);
			ShowLogWindowTaskPD .show();	
		}

		@Override
		protected Void doInBackground(Void... params) {

			try
			{


				if(Network.isAvailable(TrackTrackingmainOLD.this))
				{
					ArrayList<HashMap<String, String>> hashMapLogList = new ArrayList<HashMap<String, String>>();                           
					hashMapLogList  = DataServiceTrack.GetEvenLogList(key, date);

					if (hashMapLogList != null)
					{

						// An empty log only shows a toast; listOfLog is left as it was, so
						// onPostExecute sets it again.
						if(hashMapLogList.size() >0)
						{

							listOfLog = new SimpleAdapter(baseContext, hashMapLogList,
									R.layout.track_log,
									new String[] { "statusS1","statusS2", "country" , "location" , "fromTimeShort" , "toTimeShort", "sumTime" , "selectedImage" , "distance" },
									new int[] {R.id.logstatus1,R.id.logstatus2, R.id.logcountry  , R.id.logLocation , R.id.logfromTime , R.id.logtotime , R.id.logSumTime , R.id.imageViewchecked , R.id.logdistance});
						}
						else
						{
							runOnUiThread(new Runnable() 
							{
								public void run() {
									try {

										Toast.makeText(TrackTrackingmainOLD.this.getApplicationContext(), "za zadane kriterije ni zapisa", Toast.LENGTH_SHORT).show();

									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}





					}
					else 
					{
						// A null reply returns to the vehicle list and clears the log markers and
						// time range.
						runOnUiThread(new Runnable() {
							public void run() 
							{
								try {
									Log.i("Status:", "ShowAllVehicles crash");
									Toast.makeText(TrackTrackingmainOLD.this.getApplicationContext(), R.string.track_connectionLost, Toast.LENGTH_SHORT).show();
									setDownscreenWindow(1,0,0,"");
									ShowVehicleTrackOverlay.resetLogPoint();
									ShowVehicleTrackOverlay.removeStartStopTime();

								} catch (Exception e) {Log.i("Status", "sShowAllVehiclesRunOnUi crash");}
							}

						});
					}                              
				}
				else
				{
					runOnUiThread(new Runnable() {
						public void run() {

							Toast.makeText(TrackTrackingmainOLD.this.getApplicationContext(), R.string.network_not_available, Toast.LENGTH_SHORT).show();

						}

					});
				}


			}
			catch (Exception e1) 
			{
				Log.i("Status", "refreshList crash");
			}

			return null;

		}


		@Override
		protected void onPostExecute(Void result) 
		{
			ShowLogWindowTaskPD .dismiss();
			if(listOfLog!=null)
			{
				listviewLog .setAdapter(listOfLog);
				listOfLog.notifyDataSetChanged();  
			}

		}
	}
	
	/**
	 * Loads messages for one vehicle, or all with key -1, filtered by channel and search text on
	 * the service and by type locally.
	 */
	private class showMessageWindowTask extends AsyncTask<Void, Integer, Void> 
	{
		private long companyID; 
		private long activationKey; 
		private int channelInput; 
		private int typeInput;
		private String searchTextInput;
		private boolean filter;

		public showMessageWindowTask(long companyID , long activationKey, int channel ,int type ,String searchText,boolean filter)
		{
			this.companyID=companyID;
			channelInput=channel;
			typeInput = type;
			searchTextInput= searchText; 
			this.activationKey=activationKey;
			this.filter = filter; 

		}

		protected void onPreExecute() {

			showMessageWindowTaskPD  = new ProgressDialog(TrackTrackingmainOLD.this);
			showMessageWindowTaskPD .setProgressStyle(ProgressDialog.STYLE_SPINNER);
			showMessageWindowTaskPD .setMessage(getString(R.string.track_messagesShow));
			showMessageWindowTaskPD .setCancelable(false);
			showMessageWindowTaskPD .setIndeterminate(true);
			showMessageWindowTaskPD .show();	
		}

		@Override
		protected Void doInBackground(Void... params) {

			try
			{ 
				if(Network.isAvailable(TrackTrackingmainOLD.this))
				{ 
					ArrayList<HashMap<String, String>> hashMapMessageList = new ArrayList<HashMap<String, String>>();                           
					hashMapMessageList  = DataServiceTrack.getAllMessageList(activationKey, channelInput , searchTextInput , companyID);

					if (hashMapMessageList != null)
					{
						for (int i=hashMapMessageList.size()-1; typeInput>=0 && i>=0; i--) // the type is the message status; the service has no such parameter
						{
							// Iterating from the end keeps indices still to visit valid after a
							// removal. Example: typeInput 1 keeps only rows whose "status" is "1";
							// -1 skips the loop.
							if(!String.valueOf(typeInput).equals(hashMapMessageList.get(i).get("status")))
								hashMapMessageList.remove(i);
						}

						listOfMessages = new MessageRecordAdapter(baseContext, hashMapMessageList,
								R.layout.track_messeges,
								new String[] { "channelIcon" , "statusIcon" , "plateNumber" , "receiver" , "date"
								, "message" , "unread"},
								new int[] {R.id.mess_channel,R.id.mess_type, R.id.mess_textViewPlateNumber  ,R.id.mess_TextViewMessegeReceiver , R.id.mess_TextViewTimeSend , R.id.mess_TextViewMessage , R.id.tv_unread }); 
					}
					else 
					{
						runOnUiThread(new Runnable() {
							public void run() 
							{
								Toast.makeText(TrackTrackingmainOLD.this.getApplicationContext(), R.string.track_connectionLost, Toast.LENGTH_SHORT).show();
							}

						});
					}                              
				}
				else
				{
					runOnUiThread(new Runnable() {
						public void run() {

							Toast.makeText(TrackTrackingmainOLD.this.getApplicationContext(), R.string.network_not_available, Toast.LENGTH_SHORT).show();

						}

					});
				} 
			}
			catch (Exception e1) 
			{
				Log.i("Status", "refreshList crash");
			}

			return null;

		}


		@Override
		protected void onPostExecute(Void result) 
		{
			showMessageWindowTaskPD .dismiss();
			if(listOfMessages!=null)
			{
				listviewMessages .setAdapter(listOfMessages);
				listOfMessages.notifyDataSetChanged();  
			}
			// Set after every load, whatever the result.
			errorMessagesWS  =true;
			
			// Only a task started by the filter dialog passes true, so that dialog exists here;
			// the filter is marked active only after the list has loaded.
			if(filter)
			{
				filterOnMessages = true;
				filterButton.setImageResource(R.drawable.btn_filteron);

				dialogFilterMessagesList.cancel();
			}
			
		}
	}

	/**
	 * Shows the selected vehicle alone: builds a VehicleRecord from its row, shows the plate and
	 * clears the map overlays. SelectedVehicleHashMap must be set before execute, since
	 * onPreExecute reads its plate.
	 */
	private class showVehicleFunctionTask  extends AsyncTask<Void, Integer, Void> 
	{
		private int id;   
		private int position;

		public showVehicleFunctionTask(int id, int position)
		{
			this.id=id; 
			this.position=position; 
		}
		protected void onPreExecute() {
			// Recorded before the fetch so a refresh during the task re-shows the same position.
			positionListView = position;
			String plateNumber  = SelectedVehicleHashMap.get("plateNumb");  

			showVehicleFunctionTaskPD = new ProgressDialog(TrackTrackingmainOLD.this);

			showVehicleFunctionTaskPD.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			showVehicleFunctionTaskPD.setMessage(getString(R.string.track_showVehicle)+ "\n"+ plateNumber);
			showVehicleFunctionTaskPD.setCancelable(false);
			showVehicleFunctionTaskPD.setIndeterminate(true);
			showVehicleFunctionTaskPD.show();    
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			try 
			{            
				positionListView = position;  
				HashMap<String, String> map= SelectedVehicleHashMap;   

				try 
				{    

					vehicle = new VehicleRecord(map);
					plateNumb = vehicle.getPlateNumb();

					TrackTrackingmainOLD.this.runOnUiThread(new Runnable() {
						public void run() 
						{
							try {    

								textPlateNum.setText(plateNumb);  

							} catch (Exception e) {e.printStackTrace();Log.e("Status", "showVehicleFunctioRunOnUi crash");}
						}

					});

					List<Overlay> mapOverlays = mapView.getOverlays();
					mapOverlays.clear();

					Drawable drawable = getResources().getDrawable(R.drawable.gibanje);
					Drawable drawable2 = getResources().getDrawable(R.drawable.mirovanje);

					Log.i("Status", "  - showVehicleFunction ");


				} catch (Exception e) 
				{
					e.printStackTrace();

					Log.e("show vehicle exception" , e.getMessage());

				}

			} 
			catch (Exception e) 
			{
				e.printStackTrace();


				Log.e("Status", "showVehicleFunction crash");

			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) 
		{

			showVehicleFunctionTaskPD.dismiss(); 

		}
	}

	/**
	 * Loads the selected vehicle's track between two date-time strings. The range is stored in the
	 * activity fields GfromDate and GtoDate, so the last task built sets the range.
	 */
	private class showVehicleTrackFunctionOnDateTask  extends AsyncTask<Void, Integer, Void> 
	{
		private int id;   
		public showVehicleTrackFunctionOnDateTask(String fromDate,String toDate)
		{
			GfromDate=fromDate; 
			GtoDate=toDate;
		}
		protected void onPreExecute() 
		{
			String plateNumber  = SelectedVehicleHashMap.get("plateNumb");

			showVehicleTrackFunctionOnDateTaskPD = new ProgressDialog(TrackTrackingmainOLD.this);
			showVehicleTrackFunctionOnDateTaskPD.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			showVehicleTrackFunctionOnDateTaskPD.setMessage(getString(R.string.track_showVehicle)+ "\n"+ plateNumber);
			showVehicleTrackFunctionOnDateTaskPD.setCancelable(false);
			showVehicleTrackFunctionOnDateTaskPD.setIndeterminate(true);
			showVehicleTrackFunctionOnDateTaskPD.show();    
		}

		@Override
		protected Void doInBackground(Void... params) 
		{

			if(Network.isAvailable(TrackTrackingmainOLD.this))
			{
				try 
				{    
					HashMap<String, String> map= SelectedVehicleHashMap;   

					vehicle = new VehicleRecord(map, GfromDate, GtoDate);
					if(vehicle.getPath()!=null)
					{

						// A non-empty path opens the log pane for the range start. An empty path
						// returns to the list with a no-data toast; a null path returns to the
						// list with a connection-lost toast.
						if(vehicle.getPath().size()!=0)
						{
							setDownscreenWindow(2,-1,vehicle.getKey(),GfromDate);

							vehicle.setVehicleImage(BitmapFactory.decodeResource(getResources(), R.drawable.gibanje));

							plateNumb = vehicle.getPlateNumb();

							TrackTrackingmainOLD.this.runOnUiThread(new Runnable() {
								public void run() 
								{
									try {    

										textPlateNum.setText(plateNumb); 

									} catch (Exception e) {Log.i("Status", "showVehicleTrackFunctionOnDateRunOnUi crash");}
								}

							});
							List<Overlay> mapOverlays = mapView.getOverlays();
							mapOverlays.clear();

							Drawable drawable = getResources().getDrawable(R.drawable.gibanje);
							Drawable drawable2 = getResources().getDrawable(R.drawable.mirovanje);

							Log.i("Status", "  - showVehicleTrackFunctionOnDate ");

						}
						else
						{
							TrackTrackingmainOLD.this.runOnUiThread(new Runnable() {
								public void run() 
								{
									try 
									{
										setDownscreenWindow(1,0,0,"");
										ShowVehicleTrackOverlay.resetLogPoint();
										ShowVehicleTrackOverlay.removeStartStopTime();
										Toast.makeText(TrackTrackingmainOLD.this.getApplicationContext(), R.string.track_showVehicleDateFailed, Toast.LENGTH_SHORT).show();

									} catch (Exception e) {Log.i("Status", "showVehicleTrackFunctionOnDateErrorRunOnUi crash");}
								}

							});

						}
					}
					else
					{
						TrackTrackingmainOLD.this.runOnUiThread(new Runnable() {
							public void run() 
							{
								try 
								{
									setDownscreenWindow(1,0,0,"");
									ShowVehicleTrackOverlay.resetLogPoint();
									ShowVehicleTrackOverlay.removeStartStopTime();
									Toast.makeText(TrackTrackingmainOLD.this.getApplicationContext(), R.string.track_connectionLost, Toast.LENGTH_SHORT).show();

								} catch (Exception e) {Log.i("Status", "showVehicleTrackFunctionOnDateRunOnUi crash");}
							}
						});

					}

				} 
				catch (Exception e) 
				{
					// On an exception the lower pane goes back to the list and the log selections
					// are cleared; setDownscreenWindow posts its view work to the UI thread.
					setDownscreenWindow(1,0,0,"");
					ShowVehicleTrackOverlay.resetLogPoint();
					ShowVehicleTrackOverlay.removeStartStopTime();

					Log.i("Status", "showVehicleTrackFunctionOnDate crash");

				}
			}
			else
			{
				runOnUiThread(new Runnable() {
					public void run() 
					{
						Toast.makeText(TrackTrackingmainOLD.this.getApplicationContext(), R.string.network_not_available, Toast.LENGTH_SHORT).show();
					}
				});
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) 
		{
			showVehicleTrackFunctionOnDateTaskPD.dismiss(); 

		}
	}

	/**
	 * Loads the selected vehicle's recent track; a non-empty path opens its log pane for its last
	 * message time.
	 */
	private class showVehicleTrackFunctionTask  extends AsyncTask<Void, Integer, Void> 
	{
		private int id;   
		private int position;

		public showVehicleTrackFunctionTask(int id, int position)
		{
			this.id=id;
			this.position=position; 
		}

		protected void onPreExecute() 
		{
			positionListView = position;  
			String plateNumber  = SelectedVehicleHashMap.get("plateNumb");

			showVehicleTrackFunctionTaskPD = new ProgressDialog(TrackTrackingmainOLD.this);
			showVehicleTrackFunctionTaskPD.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			showVehicleTrackFunctionTaskPD.setMessage(getString(R.string.track_showVehicle)+ "\n"+ plateNumber);
			showVehicleTrackFunctionTaskPD.setCancelable(false);
			showVehicleTrackFunctionTaskPD.setIndeterminate(true);
			showVehicleTrackFunctionTaskPD.show();    
		}

		@Override
		protected Void doInBackground(Void... params) 
		{

			if(Network.isAvailable(TrackTrackingmainOLD.this))
			{
				try 
				{    
					positionListView = position;  

					HashMap<String, String> map= SelectedVehicleHashMap;   

					vehicle = new VehicleRecord(map,true);

					if(vehicle.getPath()!=null)
					{
						if(vehicle.getPath().size()>0)
						{
							setDownscreenWindow(2,-1,vehicle.getKey(),vehicle.getLastMessageTime());


							// Speed above 1 uses the moving icon, otherwise the stopped one; a
							// speed of exactly 1 counts as stopped.
							if(vehicle.getSpeed()>1)
							{
								vehicle.setVehicleImage(BitmapFactory.decodeResource(getResources(), R.drawable.gibanje));

							}
							else
							{
								vehicle.setVehicleImage(BitmapFactory.decodeResource(getResources(), R.drawable.mirovanje));
								
							}

							plateNumb = vehicle.getPlateNumb();

							TrackTrackingmainOLD.this.runOnUiThread(new Runnable() {
								public void run() 
								{
									try {    

										textPlateNum.setText(plateNumb); 

									} catch (Exception e) {Log.i("Status", "showVehicleTrackFunctionRunOnUi crash");}
								}

							});
							List<Overlay> mapOverlays = mapView.getOverlays();
							mapOverlays.clear();

							Drawable drawable = getResources().getDrawable(R.drawable.gibanje);
							Drawable drawable2 = getResources().getDrawable(R.drawable.mirovanje);
						}



						// An empty path only reaches this log line; the pane and the map stay as
						// they were.
						Log.i("Status", "  - showVehicleTrackFunction");



					}
					else
					{
						TrackTrackingmainOLD.this.runOnUiThread(new Runnable() {
							public void run() 
							{
								try 
								{
									setDownscreenWindow(1,0,0,"");
									ShowVehicleTrackOverlay.resetLogPoint();
									ShowVehicleTrackOverlay.removeStartStopTime();
									Toast.makeText(TrackTrackingmainOLD.this.getApplicationContext(), R.string.track_connectionLost, Toast.LENGTH_SHORT).show();

								} catch (Exception e) {Log.i("Status", "showVehicleTrackFunctionErrorRunOnUi crash");}
							}

						});
					}

				} catch (Exception e) 
				{
					setDownscreenWindow(1,0,0,"");
					ShowVehicleTrackOverlay.resetLogPoint();
					ShowVehicleTrackOverlay.removeStartStopTime();

					Log.i("Status", "showVehicleTrackFunction crash");


				}
			}
			else
			{
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(TrackTrackingmainOLD.this.getApplicationContext(), R.string.network_not_available, Toast.LENGTH_SHORT).show();
					}
				});

			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) 
		{
			showVehicleTrackFunctionTaskPD.dismiss(); 

		}
	}

}
