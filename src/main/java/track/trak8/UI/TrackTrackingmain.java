/*
 * Runs a fleet-tracking screen: a Google map shares the window with a lower pane that shows the
 * vehicle list, one vehicle's event log for a day, or a message list. Vehicle rows come from
 * DataServiceTrack as string maps and are shown through list adapters; they are also turned into
 * VehicleRecord markers on the map. Tapping a row or a marker, or choosing a menu entry, starts
 * one of the inner AsyncTasks, which fetch on a worker thread and change the map and views on the
 * UI thread. Two plain threads run alongside: one recolours the title bar by network state every
 * five seconds, and the other starts refreshListTask each time refreshingTime seconds have passed.
 * The mode flags logshow, mesagesshow, oneVehicleOnScreen and HistoryVehicleOnScreen, together
 * with the static route and stop collections, decide what a refresh, the back key and the menus
 * do.
 */
package track.trak8.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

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
import track.trak8.adapter.VehicleLogAdapter;
import track.trak8.adapter.VehicleRecordAdapter;
import track.trak8.application.Trak8Application;
import track.trak8.ctrl.CustomAlertDialog;
import track.trak8.ctrl.marqueeTextView;
import track.trak8.listener.ActionCompleteVehicleGroupListener;
import track.trak8.record.ApplicationSettingsRecord;
import track.trak8.record.InfoLogRecord;
import track.trak8.record.Profile;
import track.trak8.record.User;
import track.trak8.track.vehicleData.VehicleLocation;
import track.trak8.track.vehicleData.VehicleRecord;
import track.trak8.util.ConvertRes;
import track.trak8.util.DateTimeHelper;
import track.trak8.util.Global;
import track.trak8.util.Network;
import track.trak8.websDataService.DataServiceTrack;

/**
 * Registered as the map's marker click listener in onCreate, so marker taps reach onMarkerClick.
 * Most fields below are read and written by UI callbacks, by the inner AsyncTasks and by the two
 * plain worker threads.
 */
public class TrackTrackingmain extends Activity implements GoogleMap.OnMarkerClickListener {

	/**
	 * GLOBAL Components
	 * 
	 */

	DBAdapter dba;
	/**
	 * Opened in onCreate and used to write the application settings when the vehicle group
	 * changes. If opening throws SQLException, the error is only logged and the field stays null.
	 * It is closed together with dba in onDestroy.
	 */
	SQLiteDatabase sqlitedb;

	/**
	 * Guards onWindowFocusChanged, so SetListViewOfVehicleTask starts on the first focus gain only
	 * and not on every later return to the window.
	 */
	boolean firstRun = true;
	/**
	 * Keeps the refresh thread from refresListLoop alive. The refresh button flips it and
	 * onDestroy clears it; once it is false, the thread leaves its loop within about one second.
	 */
	boolean loopRun = true;
	/**
	 * Seconds between automatic list refreshes. onCreate replaces this default with the value from
	 * the application settings, and the progress bar maximum is this value times 1000 ms.
	 */
	int refreshingTime = 60;
	/**
	 * Holds the newest refresh thread. A thread keeps looping only while it is still the one
	 * stored here, so starting another thread retires the previous one.
	 */
	Thread loopThread;
	String plateNumb;
	/**
	 * Case-sensitive substring matched against each row's plateNumb and worker while filterOn is
	 * true.
	 */
	String searchText = "";
	/**
	 * True while the vehicle list is filtered by search text or by a vehicle group. It decides
	 * both the list filtering and the filter icon.
	 */
	boolean filterOn = false;

	Dialog dialogFilterVehicleList; // dialog
	Context baseContext;
	AlertDialog alertDialog;
	marqueeTextView dailyInfoTV;
	CheckBox fmi;
	CheckBox sms;
	Handler trackingMap = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	ListView vehicleListView;
	private ImageButton filterButton;
	private ImageButton zoomUp;
	private ImageButton zoomDown;
	private ImageButton contextMenu;
	private TextView textPlateNum;
	Dialog dialogNextBack;
	
	/** Progress Dialog */
	ProgressDialog SetListViewOfVehiclePD;
	ProgressDialog ShowAllVehiclesTaskPD;
	ProgressDialog showVehicleFunctionTaskPD;
	ProgressDialog showVehicleTrackFunctionOnDateTaskPD;
	ProgressDialog refreshListTaskPD;
	ProgressDialog sendFMITaskPD;
	ProgressDialog ShowLogWindowTaskPD;
	ProgressDialog showMessageWindowTaskPD;
	/** Variables for log */
	VehicleLogAdapter listOfLog;
	ListView listviewLog;
	ListView listviewMessages;
	RelativeLayout downscreen2;
	LinearLayout downscreen3;
	LinearLayout downscreen1;
	/**
	 * Tells which lower pane is visible: logshow for the event log, mesagesshow for messages, both
	 * false for the vehicle list. setDownscreenWindow is where the pane switches set them.
	 */
	boolean logshow = false;
	boolean mesagesshow = false;
	
	
	TableRow tr_io;
	
	MessageRecordAdapter listOfMessages;
	boolean filterOnMessages = false;
	boolean errorMessagesWS = false;
	String searchTextMessages = "";
	/**
	 * These are spinner positions, not the values sent to the service. FilterMessages sends each
	 * one minus one, so position 0 becomes -1.
	 */
	int selectedTypeMessages = 0;
	int selectedChannelMessages = 0;
	int selectedVehicleMessages = -1;

	/** Options Menu */
	Date dateAfter;
	Date dateBefore;

	/** State Variable */

	private float splitscreenValue = 0.0F;
	/**
	 * Ratio restored by splitscreenSaved. onCreate replaces this default with the profile's
	 * map_list_ratio.
	 */
	private float savedSplitscreenValue = 1.0F;
	ImageButton sateliteView;
	ImageButton refreshing;
	/**
	 * Set when a marker tap picks a list row. SelectedIdOnMap then holds that row's position, or
	 * -1 when no row has the marker's plate.
	 */
	boolean SelectedOnMap = false;
	/**
	 * While oneVehicleOnScreen is true, refreshListTask redraws only the vehicle at
	 * positionListView. While HistoryVehicleOnScreen is true, refreshListTask leaves the map
	 * alone, so a loaded track is not replaced.
	 */
	boolean oneVehicleOnScreen = false;
	boolean HistoryVehicleOnScreen = false;
	int SelectedIdOnMap;
	

	User loggedUser;
	Profile profile;
	/**
	 * Rows shown after the last successful refresh, already filtered by searchText when filterOn
	 * is set.
	 */
	ArrayList<HashMap<String, String>> listOfVehcileInListview;

	private ImageButton trakLogo;
	/**
	 * The vehicle row that the menus, dialogs and tasks act on. It is set on a list tap, a long
	 * press, a marker tap and on each one-vehicle refresh. Tasks that read plateNumb from it in
	 * onPreExecute need it to be non-null.
	 */
	HashMap<String, String> SelectedVehicleHashMap;
	VehicleRecord vehicle;
	VehicleRecordAdapter listOfItemsRefresh;
	SimpleAdapter listOfItems;
	/**
	 * Markers drawn for the selected stops. The field is static, so every instance of this
	 * activity in the process shares it; removing the markers from the map does not empty the
	 * list.
	 */
	public static List<Marker> stopsMarkerSelected = new ArrayList<Marker>();

	ProgressBar progresBar;
	/**
	 * Vehicle key from the last setDownscreenWindow call, -1 when the messages pane was opened for
	 * all vehicles. The message filter and the log task reuse it.
	 */
	long activationKeySaved = -1;
	/**
	 * Date range strings of the last requested track. The task constructor writes them, so a
	 * second task created before the first one runs overwrites the first one's range.
	 */
	String GfromDate;
	String GtoDate;

	/**
	 * pressID records which menu item or row started a track. pressPosition is the row of the last
	 * context-menu date request, and the map menu also passes it when it opens the date dialog.
	 */
	int pressID = 0;
	int pressPosition = 0;
	/**
	 * positionListView is the list row shown in one-vehicle mode; refreshListTask re-reads
	 * SelectedVehicleHashMap from this row on each refresh. idListView keeps the id given to
	 * DateTimeDialog.
	 */
	int idListView, positionListView;

	/* Map definitions */
	GoogleMap googleMap;
	/**
	 * Vehicle markers currently on the map, rebuilt by ShowAllVehiclesTask.
	 */
	List<Marker> listMarker = new ArrayList<Marker>();
	/**
	 * The full track line and the highlighted segment chosen from the log. Both are static, so
	 * they outlive a single activity instance within the process.
	 */
	public static Polyline routePolylin;
	public static Polyline routePolylinSelected;
	/**
	 * stopsMapSelected holds the stop rows picked for display. routeMapSelected is the drive row
	 * whose segment is highlighted, or null when none is.
	 */
	public static List<HashMap<String, String>> stopsMapSelected = new ArrayList<HashMap<String, String>>();;
	public static HashMap<String, String> routeMapSelected;

	/** First ZOOM definition */
	public static List<VehicleLocation> listRoutePoints = new ArrayList<VehicleLocation>();
	/**
	 * While true, the next ShowAllVehiclesTask fits the camera around all vehicles and then sets
	 * it to false, so later refreshes keep the user's camera. It is set back to true whenever the
	 * user returns to the all-vehicles view.
	 */
	public static boolean firstLoadVehicles = true;
	/**
	 * *************************************************************************
	 * ********MAIN
	 * **
	 **/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Sets up the screen in a fixed order: window features and layout, database, map, settings
		// and views, then listeners, then the two background loops. The first load of the vehicle
		// list is started in onWindowFocusChanged, not here.
		super.onCreate(savedInstanceState);

		/*
		 * Requests the custom title bar window feature.
		 * 
		 * Note: This must be called before you call setContentView()
		 */
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.track_trackingmain);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_splitscreen);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

		/* Connect to DBA */
		dba = new DBAdapter(this);
		// A failed open is only logged and leaves sqlitedb null, so later settings updates receive
		// null.
		try {
			sqlitedb = dba.open_connection();
		} catch (SQLException e1) {
			Log.i("open DB exception", e1.getMessage());
			e1.printStackTrace();
		}

		// The caller may pass the start orientation. Bundle.getInt returns 0 for a missing key,
		// which matches neither portrait nor landscape, so SetStartScreen then uses the vertical
		// layout.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			StartOrientation = extras.getInt("orientation");
		}
		// getMap() returns the map from the fragment in the layout without waiting. The camera
		// starts at a fixed coordinate at zoom 5 and keeps the current tilt and bearing.
		googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.mapView)).getMap();
		googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(49.1557562, 11.9099286), 5f, googleMap
				.getCameraPosition().tilt, googleMap.getCameraPosition().bearing)));
		googleMap.setOnMarkerClickListener(this);

		/** Set refresh time value */
		refreshingTime = ApplicationSettingsRecord.getAppSettings().getRefreshTime();

		rl_title_bar = (RelativeLayout) findViewById(R.id.rl_title_bar);
		/** Get user object */
		profile = ((Trak8Application) getApplication()).getProfile();
		// The login user is kept both here and in Global.loginUser. The company id for each
		// service call comes from loggedUser.
		loggedUser = ((Trak8Application) this.getApplication()).getLoginUser();
		Global.loginUser = ((Trak8Application) this.getApplication()).getLoginUser();
		filterButton = (ImageButton) findViewById(R.id.filter_buttonSC2);
		zoomUp = (ImageButton) findViewById(R.id.up_buttonSC);
		zoomDown = (ImageButton) findViewById(R.id.down_buttonSC);
		contextMenu = (ImageButton) findViewById(R.id.menu);
		textPlateNum = (TextView) findViewById(R.id.textViewPlateNum);
		vehicleListView = (ListView) findViewById(R.id.ListView);
		refreshing = (ImageButton) findViewById(R.id.refresh_button);
		downscreen1 = (LinearLayout) findViewById(R.id.downscreenVehicle);
		downscreen2 = (RelativeLayout) findViewById(R.id.downscreenLog);
		downscreen3 = (LinearLayout) findViewById(R.id.downscreenMessages);
		listviewLog = (ListView) findViewById(R.id.ListView2);
		listviewMessages = (ListView) findViewById(R.id.ListView3);
		trakLogo = (ImageButton) findViewById(R.id.trak_logo);
		sateliteView = (ImageButton) findViewById(R.id.satelite_button);
		tr_io = (TableRow) findViewById(R.id.tr_io);
		progresBar = (ProgressBar) findViewById(R.id.progressBar1);
		baseContext = getBaseContext();

		/** Set saved splitscreen */
		savedSplitscreenValue = Float.parseFloat(profile.getKeyValue().get("map_list_ratio"));
		Log.i("CreateAll", "onCreate");

		// Machine status 1 shows the io row. Any other value hides it with GONE, so it takes no
		// space.
		if (ApplicationSettingsRecord.getAppSettings().getMachineStatus() == 1) {
			tr_io.setVisibility(View.VISIBLE);
		} else {
			tr_io.setVisibility(View.GONE);
		}

		/** Get display object and settings *********************************************************************************'' */
		display = getWindowManager().getDefaultDisplay();
		/** Start screen *********************************************************************************'' */
		SetStartScreen();

		/** Satelite view on the map */
		if (googleMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
			sateliteView.setImageResource(R.drawable.earth36);
		} else {
			sateliteView.setImageResource(R.drawable.satelit36);
		}

		/** Listener click on satelite image view *********************************************************************************'' */
		sateliteView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (googleMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
					googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				} else {
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				}

				if (googleMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
					sateliteView.setImageResource(R.drawable.earth36);
				} else {
					sateliteView.setImageResource(R.drawable.satelit36);
				}
			}
		});

		/** Listener click on image view for filter *********************************************************************************'' */
		filterButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mesagesshow) {
					FilterMessages();
				} else {
					FilterVehicleList();
				}
			}
		});

		// A long press clears every filter at once. It does nothing unless a filter is on, and it
		// consumes the press in both cases by returning true.
		filterButton.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				if (filterOn || filterOnMessages) {
					/** Turn off all filters */
					filterOn = false;
					filterOnMessages = false;
					searchText = "";
					searchTextMessages = "";
					selectedChannelMessages = 0;
					selectedTypeMessages = 0;
					selectedVehicleMessages = -1;
					if (mesagesshow) {
						// Reloads the messages for all vehicles with no channel or type limit,
						// using the same -1 values FilterMessages sends for its first spinner
						// entries.
						new showMessageWindowTask(loggedUser.getCompany_id(), -1, -1, -1, "", false).execute();
					} else {
						// Reloads the list with the progress dialog and redraws the map.
						new refreshListTask(true, false, true).execute();
					}
				
					/** Turn off group */
					ApplicationSettingsRecord.getAppSettings().setVehicleGroupId(-2);
					ApplicationSettingsRecord.getAppSettings().VehicleGroupR = new VehicleGroupRecordDB();
					ApplicationSettingsRecord.UpdateDriverApplicationSetting(sqlitedb, ApplicationSettingsRecord.getAppSettings());
					splitscreenSaved();
					filterButton.setImageResource(R.drawable.btn_filteroff);
				}
				return true;
			}
		});

		/** Listener click on image view for up *********************************************************************************'' */
		zoomUp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				splitscreenUp(false);
			}
		});

		/**
		 * Listener long click on image view for up
		 * *********************************************************************************''
		 */
		zoomUp.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				splitscreenUp(true);
				return true;
			}
		});

		/**
		 * Listener long click on image view for down
		 * *********************************************************************************''
		 */
		zoomDown.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				splitscreenDown(true);
				return true;
			}
		});

		/** Listener click on image view for down *********************************************************************************'' */
		zoomDown.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				splitscreenDown(false);
			}
		});

		// A log row tap toggles that stop or drive segment on the map.
		listviewLog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				onClickLogItem(position);
			}
		});

		trakLogo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onhomeButton();
			}
		});

		/** Register list view for context menu */
		registerForContextMenu(vehicleListView);
		/** Function if user clicks on list view item */
		vehicleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				splitscreenSaved();
				SelectedVehicleHashMap = (HashMap<String, String>) vehicleListView.getItemAtPosition(position);
				oneVehicleOnScreen = true;
				HistoryVehicleOnScreen = false;
				new showVehicleFunctionTask((int) id, position).execute();
			}
		});
		
		/** Listener click on image view for refresh *********************************************************************************'' */
		refreshing.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (loopRun) {
					loopRun = false;
					refreshing.setImageResource(R.drawable.btn_refreshoff);
					Toast.makeText(getApplicationContext(), R.string.track_refreshingAutoOff, Toast.LENGTH_SHORT).show();
				} else {
					loopRun = true;

					refresListLoop();
					refreshing.setImageResource(R.drawable.btn_refreshon);
					Toast.makeText(getApplicationContext(), R.string.track_refreshingAutoOn, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		/** Listener click on image view context menu *********************************************************************************'' */
		contextMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openOptionsMenu();
			}
		});

		// A group saved in an earlier session shows the filter as on from the start.
		if (ApplicationSettingsRecord.getAppSettings().getVehicleGroupId() > 0) {
			filterOn = true;
			filterButton.setImageResource(R.drawable.btn_filteron);
		}
		// Both loops start here. The network loop ignores the call if it is already running.
		checkNetworkLoop();
		refresListLoop();
	}

	
	@Override
	protected void onResume() {
		// Reads today's date again, so the date picker's upper bound follows the calendar when the
		// activity comes back on a later day.
		super.onResume();
		c.setTime(new Date());
		maxYear = c.get(Calendar.YEAR);
		maxMonth = c.get(Calendar.MONTH);
		maxDay = c.get(Calendar.DAY_OF_MONTH);

	}

	/**
	 * Keeps the network watcher looping. The watcher sets it itself and onDestroy clears it.
	 */
	boolean runnNetworkLoop = false;
	RelativeLayout rl_title_bar;

	/**
	 * Starts one watcher thread that posts a title bar colour check to the UI thread every five
	 * seconds. The title gets its normal colour when Network.isAvailable reports a connection and
	 * turns red otherwise. The flag is checked both before and inside the thread, so a second call
	 * while the watcher runs starts no new loop.
	 */
	public void checkNetworkLoop() {
		if (!runnNetworkLoop) {
			new Thread(new Runnable() {

				public void run() {
					try {
						if (!runnNetworkLoop) {
							runnNetworkLoop = true;
							while (runnNetworkLoop) {
								try {

									// Views may be changed only on the main thread, so each check
									// is posted through a Handler on the main looper.
									Handler h = new Handler(Looper.getMainLooper());
									h.post(new Runnable() { // This thread runs in the UI
										@Override
										public void run() {
											// Update UI using variable
											if (Network.isAvailable(getApplicationContext())) {
												rl_title_bar.setBackgroundColor(getResources().getColor(R.color.titlebackgroundcolor)); 
											} else {
												rl_title_bar.setBackgroundColor(Color.RED);
											}
										}
									});
									// Exceptions are caught inside the loop, so an interrupted
									// sleep skips one pause without ending the watcher.
									Thread.sleep(5 * 1000L);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					} catch (Exception ex) {
						Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_SHORT).show();
						ex.printStackTrace();
					}

				}
			}).start();
		}
	}

	
	/**
	 * **************************************************************************************************************
	 * ********Function for click on item LOG OR Messages
	 * ******************************************** Field ID "status1". 0 -> stop, 1
	 * -> drive
	 **/
	public void onClickLogItem(int position) {
		// Toggles one log row. A stop row (status1 is 0) is added to or removed from
		// stopsMapSelected, and the stop markers are redrawn. A drive row highlights the track
		// between its fromTime and toTime, or removes the highlight when the same row is tapped
		// again. A non-numeric status1 throws NumberFormatException.
		Context c = getBaseContext();
		HashMap<String, String> mapAtPosition = (HashMap<String, String>) listOfLog.getItem(position);
		List<HashMap<String, String>> stopsSelectedMap = new ArrayList<HashMap<String, String>>();
		int status = Integer.parseInt(mapAtPosition.get("status1"));
		Date fromTime, toTime;

		if (status == 0) { // stop
			// VehicleLogAdapter.isItemInList decides membership, so a second tap on the same stop
			// removes it.
			if (VehicleLogAdapter.isItemInList(stopsMapSelected, mapAtPosition)) {
				stopsMapSelected.remove(mapAtPosition);
			} else {
				stopsMapSelected.add(mapAtPosition);
			}
			new showSelectedStops().execute();
		} else {
			// Both times are parsed with the d.M.yyyy H:m:s form that the log rows carry.
			fromTime = DateTimeHelper.convertToDate(mapAtPosition.get("fromTime"), "d.M.yyyy H:m:s");
			toTime = DateTimeHelper.convertToDate(mapAtPosition.get("toTime"), "d.M.yyyy H:m:s");
			// HashMap.equals compares contents, so tapping the row that is already highlighted
			// clears the highlight instead of drawing it again.
			if (routeMapSelected != null && routeMapSelected.equals(mapAtPosition)) {
				/** Deselect polyline */
				routeMapSelected = null;
				if (routePolylinSelected != null) {
					routePolylinSelected.remove();
				}
			} else {
				/** New polyline with bounds */
				routeMapSelected = mapAtPosition;
				new showSelectedPolyline(fromTime, toTime).execute();
			}
		}

		// Redraws the rows so they reflect the changed selection.
		listOfLog.notifyDataSetChanged();
	}

	/**
	 * Set zoom on certain location
	 * 
	 */
	public CameraPosition getCameraPositionWithBearing(LatLng latLng, float zoom) {
		// Builds a position from target and zoom only, so tilt and bearing stay at the builder
		// default of 0.
		return new CameraPosition.Builder().target(latLng).zoom(zoom).build();
	}

	/**
	 * Pans to the point and keeps the current zoom. The work is posted to the UI thread, so any
	 * thread may call this. Map errors are logged and dropped.
	 */
	public void setZoom(final double mylat, final double mylong) {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					LatLng latLng = new LatLng(mylat, mylong);
					googleMap.animateCamera(CameraUpdateFactory.newCameraPosition((getCameraPositionWithBearing(latLng,
							googleMap.getCameraPosition().zoom))));
				} catch (Exception e) {
					Log.i("Status", "onClickLogItem crash");
				}
			}
		});
	}

	/**
	 * **************************************************************************************************************
	 * ************************************************************************
	 * ******Home button click function
	 * *********************************************************
	 **/
	public void onhomeButton() {
		// Asks before leaving. On yes it opens Dashboard with FLAG_ACTIVITY_CLEAR_TOP; when a
		// Dashboard is already in the task, that flag closes the activities above it, this one
		// included.
		final CustomAlertDialog ad = new CustomAlertDialog(this);
		ad.setTitle(getString(R.string.track_Ad_title));
		ad.setMessage(getString(R.string.exit_track_message));

		Button yes = (Button) ad.findViewById(R.id.b_alert_yes);
		Button no = (Button) ad.findViewById(R.id.b_alert_no);

		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
				Intent goHome = new Intent(Intent.ACTION_MAIN);
				goHome.setClass(TrackTrackingmain.this, Dashboard.class);
				goHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(goHome);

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
	 * **************************************************************************************************************
	 * ********************************* Back button click function
	 * ******************************************** Field mesagesshow - showing
	 * message activity. LogShow - showing Log activity. Searching in order way
	 **/
	@Override
	public void onBackPressed() {
		// Back steps out one level. From the log or messages pane it returns to the vehicle list
		// with all vehicles on the map; only from the vehicle list does it ask whether to close
		// the screen.
		if (logshow == false && mesagesshow == false) {

			final CustomAlertDialog ad = new CustomAlertDialog(this);
			ad.setTitle(getString(R.string.track_Ad_title));
			ad.setMessage(getString(R.string.exit_track_message));

			Button yes = (Button) ad.findViewById(R.id.b_alert_yes);
			Button no = (Button) ad.findViewById(R.id.b_alert_no);

			yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.dismiss();
					finish();
				}
			});

			no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.dismiss();
				}
			});

			ad.show();
		} else if (logshow == true) { // click for back button if downscreen is
										// log
			stopsMapSelected = new ArrayList<HashMap<String, String>>();
			routeMapSelected = null;
			oneVehicleOnScreen = false;
			HistoryVehicleOnScreen = false;
			firstLoadVehicles = true;
			new ShowAllVehiclesTask(true).execute();
			setDownscreenWindow(1, 0, 0, "");
		} else if (mesagesshow == true) { // click for back button if downscreen is
										// messages
			oneVehicleOnScreen = false;
			HistoryVehicleOnScreen = false;
			firstLoadVehicles = true;
			new ShowAllVehiclesTask(true).execute();
			setDownscreenWindow(1, 0, 0, "");
			// The messages pane was opened with splitscreenUp(true), which moves the split to an
			// end, so the saved ratio is restored here.
			splitscreenSaved();
		}
	}

	/**
	 * Set up activity
	 * 
	 */
	public void setDownscreenWindow(final int index, final long companyID, final long activationkey, final String date) {
		activationKeySaved = activationkey;
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					// The vehicle list pane shows the refresh and filter controls again.
					if (index == 1) {
						logshow = false;
						mesagesshow = false;
						((View) refreshing.getParent()).setVisibility(View.VISIBLE);
						((View) filterButton.getParent()).setVisibility(View.VISIBLE);
						downscreen1.setVisibility(View.VISIBLE);
						downscreen2.setVisibility(View.GONE);
						downscreen3.setVisibility(View.GONE);
					} else if (index == 2) {
						logshow = true;
						mesagesshow = false;
						((View) refreshing.getParent()).setVisibility(View.GONE);
						((View) filterButton.getParent()).setVisibility(View.GONE);
						downscreen1.setVisibility(View.GONE);
						downscreen2.setVisibility(View.VISIBLE);
						downscreen3.setVisibility(View.GONE);
						Log.e("jm_", "Kli\u010dem prenos dogodkov");
						new showLogWindowTask(activationKeySaved, date).execute();
					} else if (index == 3) {
						logshow = false;
						mesagesshow = true;
						new showMessageWindowTask(companyID, activationKeySaved, -1, -1, "", false).execute();
						splitscreenUp(true);
						((View) refreshing.getParent()).setVisibility(View.GONE);
						((View) filterButton.getParent()).setVisibility(View.VISIBLE);
						downscreen1.setVisibility(View.GONE);
						downscreen2.setVisibility(View.GONE);
						downscreen3.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					Log.i("Status", "setLogWindow crash");
				}
			}
		});
	}

	/** Set all bounds */
	public void showAllLogPoints() {
		// Replaces the previous selection with every stop row of the log (status1 is 0) and draws
		// them all, so the camera frames every stop. Drive rows are not selected.
		int status;
		stopsMapSelected = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < listOfLog.getCount(); i++) {
			HashMap<String, String> map = (HashMap<String, String>) listOfLog.getItem(i);
			status = Integer.parseInt(map.get("status1"));
			if (status == 0) {
				stopsMapSelected.add(map);
			}
		}
		listOfLog.notifyDataSetChanged();
		new showSelectedStops().execute();
	}

	/** Click function to show up screen */
	public void splitscreenUp(boolean fullscreen) {
		// Moves weight from downscreen to upscreen: one step of 0.5, or straight to 0 when
		// fullscreen is true. At 0 nothing changes. For example, 1.5 becomes 1.0, giving both
		// views weight 1. The new LayoutParams are applied on the UI thread.
		final LinearLayout.LayoutParams settings1, settings2;
		final LinearLayout splitscreenUp, splitscreenDown;

		if (splitscreenValue > 0) {

			if (fullscreen) { // toggle splitscreen up screen
				splitscreenValue = 0;
			} else { // toggle splitscreen by one click
				splitscreenValue = splitscreenValue - 0.5f;
			}
			// The two weights always sum to 2. settings1 goes to downscreen and settings2 to
			// upscreen.
			settings1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, splitscreenValue);
			settings2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 2 - splitscreenValue);
			splitscreenUp = (LinearLayout) findViewById(R.id.upscreen);
			splitscreenDown = (LinearLayout) findViewById(R.id.downscreen);
			runOnUiThread(new Runnable() {
				public void run() {
					try {

						splitscreenDown.setLayoutParams(settings1);
						splitscreenUp.setLayoutParams(settings2);

					} catch (Exception e) {
						Log.i("Status", "splitscreenUpRunOnUi crash");
					}
				}
			});
		}
	}

	/**
	 * Click function to show down screen
	 * 
	 */
	public void splitscreenDown(boolean fullscreen) {
		// Mirror of splitscreenUp: moves weight to downscreen by 0.5, or straight to 2 when
		// fullscreen is true, and does nothing at 2. For example, 0 becomes 0.5, so downscreen
		// gets a quarter of the space.
		final LinearLayout.LayoutParams settings1, settings2;
		final LinearLayout splitscreenUp, splitscreenDown;

		if (splitscreenValue < 2) {
			if (fullscreen) { // toggle splitscreen down screen
				splitscreenValue = 2;
			} else { // toggle splitscreen by one click
				splitscreenValue = splitscreenValue + 0.5f;
			}

			settings1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, splitscreenValue);
			settings2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 2 - splitscreenValue);
			splitscreenUp = (LinearLayout) findViewById(R.id.upscreen);
			splitscreenDown = (LinearLayout) findViewById(R.id.downscreen);

			runOnUiThread(new Runnable() {
				public void run() {
					try {

						splitscreenDown.setLayoutParams(settings1);
						splitscreenUp.setLayoutParams(settings2);

					} catch (Exception e) {
						Log.i("Status", "splitscreenDownRunOnUi crash");
					}
				}
			});
		}
	}

	/**
	 * Click function to show saved screen
	 * 
	 */
	public void splitscreenSaved() {
		// Restores the saved ratio only when the split sits at an end (0 or 2); a split the user
		// left in between is kept. Many actions call this first so both views have room again.
		final LinearLayout.LayoutParams settings1, settings2;
		final LinearLayout splitscreenUp, splitscreenDown;

		if (0.0F == splitscreenValue || 2.0F == splitscreenValue) {
			splitscreenValue = savedSplitscreenValue;

			settings1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, splitscreenValue);
			settings2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 2 - splitscreenValue);
			splitscreenUp = (LinearLayout) findViewById(R.id.upscreen);
			splitscreenDown = (LinearLayout) findViewById(R.id.downscreen);

			runOnUiThread(new Runnable() {
				public void run() {
					try {

						splitscreenDown.setLayoutParams(settings1);
						splitscreenUp.setLayoutParams(settings2);

					} catch (Exception e) {
						Log.i("Status", "splitscreenSavedRunOnUi crash");
					}
				}
			});

		}
	}

	/**
	 * **************************************************************************************************************
	 * ******************************************************** Option menu*
	 **/

	/** MAIN menu */
	/* Creates the menu items */
	public boolean onCreateOptionsMenu(Menu menu) {
		// Initial items only. onPrepareOptionsMenu clears and rebuilds the menu before each
		// display, so the items actually shown come from there.
		menu.add(0, 0, 0, R.string.track_om_showAll).setIcon(R.drawable.vehiclelist);
		if (splitscreenValue != 0) {
			menu.add(0, 1, 0, R.string.track_om_showList).setIcon(R.drawable.hide_vehicle_list);// show
																								// list
		} else {
			menu.add(0, 1, 0, R.string.track_om_showMap).setIcon(R.drawable.show_map);// show
																						// map
		}
		menu.add(0, 2, 0, R.string.track_om_refreshData).setIcon(R.drawable.refresh);
		menu.add(0, 3, 0, R.string.track_om_filterData).setIcon(R.drawable.filterbigoff);
		menu.add(0, 4, 0, R.string.track_om_messages).setIcon(R.drawable.filterbigoff);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		menu.clear();
		if (logshow) {
			menu.add(0, 55, 0, R.string.track_om_daily_info).setIcon(R.drawable.ic_menu_report);
		}
		
		if (mesagesshow == false && logshow == false) {
			menu.add(0, 0, 0, R.string.track_om_showAll).setIcon(R.drawable.vehiclelist);
			if (splitscreenValue != 0) {
				menu.add(0, 1, 0, R.string.track_om_showList).setIcon(R.drawable.hide_vehicle_list);// show
																									// list
			} else {
				menu.add(0, 1, 0, R.string.track_om_showMap).setIcon(R.drawable.show_map);// show
																							// map
			}
		} else {
			menu.add(0, 1, 0, R.string.track_om_showList).setIcon(R.drawable.hide_vehicle_list);
		}

		if (mesagesshow == false) {
			if (logshow) {
				menu.add(0, 3, 0, R.string.track_om_showAllLog).setIcon(R.drawable.marker);
			} else {

				if (filterOn) {
					menu.add(0, 3, 0, R.string.track_om_filterData).setIcon(R.drawable.filterbigon);
				} else {
					menu.add(0, 3, 0, R.string.track_om_filterData).setIcon(R.drawable.filterbigoff);
				}
				menu.add(0, 2, 0, R.string.track_om_refreshData).setIcon(R.drawable.refresh);

				menu.add(0, 4, 0, R.string.track_om_messages).setIcon(R.drawable.messages);
			}
		} else {
			if (filterOnMessages) {
				menu.add(0, 3, 0, R.string.track_om_filterData).setIcon(R.drawable.filterbigon);
			} else {
				menu.add(0, 3, 0, R.string.track_om_filterData).setIcon(R.drawable.filterbigoff);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/** On option menu press select */
	public boolean onOptionsItemSelected(MenuItem item) {

		// Routes the menu ids, and one id can act differently by pane. Id 1 returns from the log
		// or messages pane to the list. On the vehicle list it moves the split to 0, or to 2 when
		// it is already at 0. Unknown ids return false so the system handles them.
		switch (item.getItemId()) {
		case 0:
			splitscreenSaved();
			oneVehicleOnScreen = false;
			HistoryVehicleOnScreen = false;
			new ShowAllVehiclesTask(true).execute();
			break;
		case 1:
			if (logshow || mesagesshow) {
				setDownscreenWindow(1, 0, 0, "");
			} else {
				if (splitscreenValue != 0) {
					splitscreenUp(true);
				} else {
					splitscreenDown(true);
				}
			}
			break;
		case 2:
			splitscreenSaved();
			// Manual refresh: shows the progress dialog but does not redraw the map.
			new refreshListTask(true, false, false).execute();
			break;
		case 3:
			if (logshow) {
				showAllLogPoints();
			} else {
				if (mesagesshow) {
					FilterMessages();
				} else {
					FilterVehicleList();
				}
			}
			break;
		case 4:
			setDownscreenWindow(3, loggedUser.getCompany_id(), -1, "");
			break;
		case 55:
			
			// InfoLogRecord.logInfo is a static value. When it is null, a toast is shown and the
			// dialog is skipped.
			if(InfoLogRecord.logInfo == null)
			{
				Toast.makeText(this, "Ni podatkov za prikaz!", Toast.LENGTH_LONG).show();
				return true;
			}
		
			// The title adds firstMove formatted as dd.MM.yyyy, and the body is the record's
			// toString.
			new AlertDialog.Builder(this)
			.setTitle("Dnevne informacije - " + DateTimeHelper.convertDateToString(InfoLogRecord.logInfo.firstMove, "dd.MM.yyyy"))
			.setMessage(InfoLogRecord.logInfo.toString())
			.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}).setIcon(android.R.drawable.ic_dialog_info).show();

			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * When the screen is rotated View set to the according orientation
	 * 
	 */

	public void onConfigurationChanged(Configuration newConfig) {
		// Portrait stacks the two views vertically with up and down arrow icons. Landscape places
		// them side by side with left and right icons. SetStartScreen applies the same layouts at
		// start.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			LinearLayout myLayout = (LinearLayout) findViewById(R.id.splitscreen);
			myLayout.setOrientation(LinearLayout.VERTICAL);
			zoomUp.setImageResource(R.drawable.btn_splitscreen_up);
			zoomDown.setImageResource(R.drawable.btn_splitscreen_down);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			LinearLayout myLayout = (LinearLayout) findViewById(R.id.splitscreen);
			myLayout.setOrientation(LinearLayout.HORIZONTAL);
			zoomUp.setImageResource(R.drawable.btn_splitscreen_left);
			zoomDown.setImageResource(R.drawable.btn_splitscreen_right);
		}
		super.onConfigurationChanged(newConfig);
	}

	/** Screen orentation **/
	Display display;
	int StartOrientation = Configuration.ORIENTATION_PORTRAIT;

	/**
	 * Applies the start orientation from the intent; anything other than landscape gets the
	 * vertical layout.
	 */
	public void SetStartScreen() {
		if (StartOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			LinearLayout myLayout = (LinearLayout) findViewById(R.id.splitscreen);
			myLayout.setOrientation(LinearLayout.HORIZONTAL);
			zoomUp.setImageResource(R.drawable.btn_splitscreen_left);
			zoomDown.setImageResource(R.drawable.btn_splitscreen_right);

		} else {
			LinearLayout myLayout = (LinearLayout) findViewById(R.id.splitscreen);
			myLayout.setOrientation(LinearLayout.VERTICAL);
			zoomUp.setImageResource(R.drawable.btn_splitscreen_up);
			zoomDown.setImageResource(R.drawable.btn_splitscreen_down);
		}
	}

	/** Return screen rotation */
	public int getscrOrientation() {
		// Returns the display rotation, a Surface.ROTATION_ value, not a Configuration orientation
		// constant.
		Display getOrient = getWindowManager().getDefaultDisplay();
		return getOrient.getRotation();
	}

	/**
	 * *************************************************************************************************************
	 * ********************************Constext menu define for list vehicle
	 * items
	 **/

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Only the vehicle list has a context menu. The long-pressed row is stored in
		// SelectedVehicleHashMap before the menu shows, so each action in onContextItemSelected
		// works on that row. The header shows the row's plateNumb and worker values.
		super.onCreateContextMenu(menu, v, menuInfo);
		/** Context menu for list view item */
		if (v.getId() == R.id.ListView) {

			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			HashMap<String, String> map = (HashMap<String, String>) vehicleListView.getItemAtPosition(info.position);
			SelectedVehicleHashMap = map;
			menu.setHeaderTitle(map.get("plateNumb") + " " + map.get("worker"));

			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.track_click_onlistview, menu);
		}
	}

	/** Function after user clicked on menu button */
	public boolean onContextItemSelected(MenuItem item) {
		String fromDate;
		String toDate;

		// Runs the chosen vehicle action on SelectedVehicleHashMap. info comes from the menu item
		// and carries the pressed row position used by the date and messages actions.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int itemId = item.getItemId();

		switch (item.getItemId()) {

		case R.id.track_lw_showtrack:
			// Loads today's track: the first pattern carries a fixed 0:0:0 time and the second the
			// current time. HistoryVehicleOnScreen stops automatic refreshes from redrawing the
			// map over the track.
			fromDate = DateTimeHelper.convertDateToFormatString(new Date(), "d.M.yyyy 0:0:0");
			toDate = DateTimeHelper.convertDateToFormatString(new Date(), "d.M.yyyy H:m:s");
			Log.i("jm_", "Nalagam za: " + fromDate + "     ->        " + toDate);
			splitscreenSaved();
			pressID = itemId;
			oneVehicleOnScreen = true;
			HistoryVehicleOnScreen = true;
			new showVehicleTrackFunctionOnDateTask(fromDate, toDate).execute();
			break;
		case R.id.track_lw_showtrackDate:
			splitscreenSaved();
			pressID = itemId;
			// The row is remembered before DateTimeDialog opens; the dialog's Show button starts
			// the track load.
			pressPosition = info.position;
			DateTimeDialog(itemId, pressPosition);
			break;
		case R.id.track_lw_showallselected:
			splitscreenSaved();
			oneVehicleOnScreen = false;
			HistoryVehicleOnScreen = false;
			// Returns to the fleet view with the camera fitted around all vehicles.
			firstLoadVehicles = true;
			new ShowAllVehiclesTask(true).execute();
			break;
		case R.id.track_lw_showtelemetria:
			// While ShowVehicleTelemetryDialogAction.DefaultInstance is non-null, refreshListTask
			// feeds it the fresh row of its vehicle.
			new ShowVehicleTelemetryDialogAction(this).DoAction(SelectedVehicleHashMap);
			break;
		case R.id.track_lw_sendFMI:
			oneVehicleOnScreen = true;
			SendMessageOnWeb();
			break;
		case R.id.track_lw_callDriver:
			oneVehicleOnScreen = true;
			callDriver();
			break;
		case R.id.track_lw_sendSms:
			oneVehicleOnScreen = true;
			sendSMS();
			break;
		case R.id.track_lw_vehicleinformation:
			new ShowVehicleInfoDialogAction(this, SelectedVehicleHashMap)
				 .DoAction();
			break;
		case R.id.track_lw_messagesShow:
			oneVehicleOnScreen = true;
			HashMap<String, String> map = (HashMap<String, String>) vehicleListView.getItemAtPosition(info.position);
			// Opens the messages pane for this vehicle only. Its key is parsed as an int and
			// widened to long.
			setDownscreenWindow(3, loggedUser.getCompany_id(), Integer.parseInt(map.get("key")), "");
			break;
		default:
			break;
		}

		// Returns true for every id, the default branch included, so the event counts as handled.
		return true;
	}
	
	
	
	/**
	 * Creates a marker at the vehicle's location, titled with its plate number. onMarkerClick
	 * later finds the list row by this title, so the title must match the row's plateNumb.
	 */
	public static MarkerOptions getMarkerForOneVehcile(Context context, VehicleRecord vehicle) {

		MarkerOptions result = new MarkerOptions();
		result.title(vehicle.getPlateNumb());
		result.position(new LatLng(vehicle.getLocation().getLatitude(), vehicle.getLocation().getLongitude())).icon(

		BitmapDescriptorFactory.fromBitmap(getBitmapMarker(context, vehicle)));

		return result;
	}
	
	/**
	 * Renders the custom marker layout to a bitmap: the plate text on a coloured strip with a
	 * moving or stopped icon. The inflated view is not attached to a window, so it is measured and
	 * laid out by hand before drawing.
	 */
	public static Bitmap getBitmapMarker(Context context, VehicleRecord vehicle) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.custom_vehicle_marker, null);

		LinearLayout ll_marker_text = (LinearLayout) v.findViewById(R.id.ll_marker_text);
		ImageView vIcon = (ImageView) v.findViewById(R.id.iv_marker_image);
		TextView reg = (TextView) v.findViewById(R.id.tv_marker_text);
		reg.setText(vehicle.getPlateNumb());

		int bgColor = Color.rgb(41, 177, 6);
		
		// Strip colour: red when responseIsOK is false, whatever the speed; otherwise green above
		// speed 1 and blue at 1 or below. The icon below switches at speed 0 instead, so speed 1
		// gives a blue strip with the moving icon.
		if(vehicle.getSpeed() > 1)
		{
			if (vehicle.responseIsOK) {
				bgColor = Color.rgb(41, 177, 6);
			} else {
				bgColor = Color.rgb(230, 5, 2);
			}
			
		} else {
			
			if (vehicle.responseIsOK) {
				bgColor = Color.rgb(0, 175, 253);
			} else {
				bgColor = Color.rgb(230, 5, 2);
			}
		}
		
		
		
		ll_marker_text.setBackgroundColor(bgColor);
		vIcon.setImageResource((vehicle.getSpeed() > 0) ? R.drawable.gibanje : R.drawable.mirovanje);

		// UNSPECIFIED lets the view take its natural size, which then sets the bitmap size.
		v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		v.buildDrawingCache();
		Bitmap returnedBitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);
		canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
		Drawable drawable = v.getBackground();
		if (drawable != null)
			drawable.draw(canvas);
		v.draw(canvas);
		return returnedBitmap;
	}
	
	/** Call driver function */
	public void callDriver() {
		// Calls the selected row's phoneNumb with ACTION_CALL, which places the call directly
		// instead of opening the dialer. The value anyType{} is treated as no number. Any
		// exception, including one from a missing key, is only logged.
		try {
			String number = SelectedVehicleHashMap.get("phoneNumb");
			if (!number.equals("anyType{}")) {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + number));
				startActivity(callIntent);
			} else {
				Toast.makeText(getApplicationContext(), R.string.track_NotelephoneNumber, Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			Log.i("Status", "call driver crash");
		}
	}

	/** Send SMS messages */
	public void sendSMS() {
		String number;
		// Opens the messaging app addressed to phoneNumb through an sms URI. The same anyType{}
		// check and logging apply as in callDriver.
		try {
			number = SelectedVehicleHashMap.get("phoneNumb");
			if (!number.equals("anyType{}")) {
				Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", number, null));
				startActivity(sendIntent);
			} else {
				Toast.makeText(getApplicationContext(), R.string.track_NotelephoneNumber, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Log.i("Status", "SendSMS crash");
		}
	}

	/**
	 * *************************************************************************************************************
	 * *********************************************Def NEXT DAY SERVICE
	 * *****************************************************************
	 **/
	public void nextBackDay() {

		// Builds a dialog that steps the log one day back or forward. Both neighbours come from
		// the first log row's fromTime plus or minus 86400000 ms, which is 24 hours; if parsing
		// fails they keep the current time. The chosen button loads that whole day, from 0:0:0 to
		// 23:59:59, for SelectedVehicleHashMap.
		dateAfter = new java.util.Date();
		dateBefore = new java.util.Date();
		SimpleDateFormat format = new SimpleDateFormat("d.M.yyyy H:m:s");
		SimpleDateFormat formatWrite = new SimpleDateFormat("d.M.yyyy");

		String DateSelected = "";
		if (listOfLog.getCount() > 0) {
			HashMap<String, String> map = (HashMap<String, String>) listOfLog.getItem(0);
			// For example, a first row starting at 0:0:0 on some day gives dateBefore at 0:0:0 the
			// day before and dateAfter at 0:0:0 the day after; only the date part is shown.
			int oneDay = 86400000;
			java.util.Date date = new java.util.Date();
			date.setHours(0);
			date.setMinutes(0);
			date.setSeconds(0);
			try {
				date = format.parse(map.get("fromTime"));
				dateAfter.setTime(date.getTime() + oneDay);
				dateBefore.setTime(date.getTime() - oneDay);
			} catch (Exception e1) {
				Log.i("Status", "Crash Datetime converting");
			}
			// If parsing fails, date is still the current day at 0:00, and that becomes the title.
			DateSelected = formatWrite.format(date);
		} else {
			DateSelected = "Ni zapisov";
		}

		dialogNextBack = new Dialog(this, R.style.dialogTheme);
		dialogNextBack.setContentView(R.layout.track_nextbackday);
		dialogNextBack.setTitle(DateSelected);
		dialogNextBack.setCancelable(true);
		// Hook up button presses to the appropriate event handler.
		TextView daybefore = (TextView) dialogNextBack.findViewById(R.id.textViewdatebefore);
		TextView dayafter = (TextView) dialogNextBack.findViewById(R.id.textViewdayafter);
		Button buttonCancel = (Button) dialogNextBack.findViewById(R.id.buttonDayCancel);
		Button buttonNextDay = (Button) dialogNextBack.findViewById(R.id.buttondayafter);
		Button buttonBackDay = (Button) dialogNextBack.findViewById(R.id.buttondaybefore);

		if (listOfLog.getCount() > 0) {
			daybefore.setText(formatWrite.format(dateBefore));
			dayafter.setText(formatWrite.format(dateAfter));
			buttonNextDay.setEnabled(true);
			buttonBackDay.setEnabled(true);
		} else {
			buttonNextDay.setEnabled(false);
			buttonBackDay.setEnabled(false);
		}

		// A next day that would start after now cannot be loaded, so its button is disabled.
		if (dateAfter.after((new Date()))) {
			buttonNextDay.setEnabled(false);
		} else {
			buttonNextDay.setEnabled(true);
		}

		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogNextBack.cancel();
			}
		});

		buttonNextDay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The day strings are rebuilt from the Date fields at click time, and the time of
				// day is appended by hand.
				SimpleDateFormat format = new SimpleDateFormat("d.M.yyyy");
				dialogNextBack.cancel();
				new showVehicleTrackFunctionOnDateTask(format.format(dateAfter) + " 0:0:0", format.format(dateAfter) + " 23:59:59").execute();
			}
		});

		buttonBackDay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SimpleDateFormat format = new SimpleDateFormat("d.M.yyyy");
				dialogNextBack.cancel();
				new showVehicleTrackFunctionOnDateTask(format.format(dateBefore) + " 0:0:0", format.format(dateBefore) + " 23:59:59").execute();
			}
		});

		dialogNextBack.show();
	}

	/**
	 * *************************************************************************************************************''
	 * ******************************************************Function to show
	 * vehicle on date and time activity***************************
	 **/
	DatePicker datepicker;
	TimePicker timepicker;
	/**
	 * Formats the current hour as two digits; parsed back to an int, it equals HOUR_OF_DAY.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("HH");
	final Calendar c = Calendar.getInstance();
	/**
	 * Upper bound of the date picker: today when the field is created, and refreshed in onResume.
	 * The min fields form the lower bound, with month 0 for January, as Calendar counts months.
	 */
	int maxYear = c.get(Calendar.YEAR);
	int maxMonth = c.get(Calendar.MONTH);
	int maxDay = c.get(Calendar.DAY_OF_MONTH);
	int minYear = 2008;
	int minMonth = 0; // 0 -> January
	int minDay = 1;
	Dialog dialogDateTime;

	/**
	 * Lets the user pick a day and an end time, then loads that vehicle's track from midnight of
	 * the day up to that time. The id and position are kept in idListView and positionListView.
	 */
	public void DateTimeDialog(int id, int position) {

		idListView = id;
		positionListView = position;
		dialogDateTime = new Dialog(this, R.style.dialogTheme);
		dialogDateTime.setContentView(R.layout.track_selectdatetime);
		dialogDateTime.setTitle(R.string.track_layOnDate_title);
		dialogDateTime.setCancelable(true);
		// Hook up button presses to the appropriate event handler.
		datepicker = (DatePicker) dialogDateTime.findViewById(R.id.datePicker);
		timepicker = (TimePicker) dialogDateTime.findViewById(R.id.timePicker);
		timepicker.setIs24HourView(true);
		// The picker opens on today's date. The listener snaps any date outside the min..max range
		// back to the nearer bound. For example, a day after today in the current month returns to
		// today, and a year before minYear returns to the first allowed day.
		datepicker.init(maxYear, maxMonth, maxDay, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				if (year < minYear)
					view.updateDate(minYear, minMonth, minDay);

				if (monthOfYear < minMonth && year == minYear)
					view.updateDate(minYear, minMonth, minDay);

				if (dayOfMonth < minDay && year == minYear && monthOfYear == minMonth)
					view.updateDate(minYear, minMonth, minDay);

				if (year > maxYear)
					view.updateDate(maxYear, maxMonth, maxDay);

				if (monthOfYear > maxMonth && year == maxYear)
					view.updateDate(maxYear, maxMonth, maxDay);

				if (dayOfMonth > maxDay && year == maxYear && monthOfYear == maxMonth)
					view.updateDate(maxYear, maxMonth, maxDay);
			}
		});

		Button buttonCancel = (Button) dialogDateTime.findViewById(R.id.buttonCancel);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogDateTime.cancel();
			}
		});

		Button buttonShow = (Button) dialogDateTime.findViewById(R.id.buttonShow);
		buttonShow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				int day = datepicker.getDayOfMonth();
				// DatePicker months count from 0, so one is added for the date string.
				int month = datepicker.getMonth() + 1;
				int year = datepicker.getYear();

				int hour = timepicker.getCurrentHour();
				int minute = timepicker.getCurrentMinute();
				String fromDate;
				String toDate;

				// For today, a future time is clamped. With the time now 14:30, a picked 16:00
				// becomes 14:30 and a picked 14:45 becomes 14:29, one minute before now. Other
				// days keep the picked time.
				c.setTime(new Date());
				if (day == c.get(Calendar.DAY_OF_MONTH) && month == c.get(Calendar.MONTH) + 1 && year == c.get(Calendar.YEAR)) {
					if (hour > (c.get(Calendar.HOUR_OF_DAY))) {
						timepicker.setCurrentHour(Integer.parseInt(sdf.format(c.getTime())));
						timepicker.setCurrentMinute(c.get(Calendar.MINUTE));
						timepicker.setIs24HourView(true);
					} else if (hour == c.get(Calendar.HOUR_OF_DAY) && minute > c.get(Calendar.MINUTE)) {
						timepicker.setCurrentHour(Integer.parseInt(sdf.format(c.getTime())));
						timepicker.setCurrentMinute(c.get(Calendar.MINUTE) - 1);
					}
				}

				// Read again after clamping, so the string uses the adjusted time.
				hour = timepicker.getCurrentHour();
				minute = timepicker.getCurrentMinute();
				// Unpadded d.M.yyyy H:m:s strings: day 5 of month index 2 at 9:07 gives 5.3.<year>
				// 0:0:0 to 5.3.<year> 9:7:0.
				fromDate = day + "." + month + "." + year + " " + 0 + ":" + 0 + ":" + "0";
				toDate = day + "." + month + "." + year + " " + hour + ":" + minute + ":" + "0";
				Log.i("casi", fromDate + ":::::::::" + toDate);

				HistoryVehicleOnScreen = true;
				new showVehicleTrackFunctionOnDateTask(fromDate, toDate).execute();
				dialogDateTime.cancel();
			}
		});

		dialogDateTime.show();
	}

	/**
	 * **************************************************************************************************************
	 * ****************************************Function to filter list of
	 * messages activity*******************************
	 **/
	Spinner sType;
	Spinner sChannel;
	Dialog dialogFilterMessagesList;

	/**
	 * Opens the messages filter with search text, a channel spinner and a type spinner. When the
	 * filter is off, the saved choices are reset first, so the dialog opens empty. Apply starts
	 * showMessageWindowTask with filter set to true, and that task closes this dialog and marks
	 * the filter on after loading. Close drops the filter and reloads all messages.
	 */
	public void FilterMessages() {

		dialogFilterMessagesList = new Dialog(this, R.style.dialogTheme);
		dialogFilterMessagesList.setContentView(R.layout.track_filter_messages);
		dialogFilterMessagesList.setTitle(R.string.track_filter_title);
		dialogFilterMessagesList.setCancelable(true);
		// Hook up button presses to the appropriate event handler.
		TextView TurnOn = (TextView) dialogFilterMessagesList.findViewById(R.id.mess_track_filter_status);
		if (filterOnMessages) {
			TurnOn.setText(getString(R.string.track_filter_checkTurnOn));
		} else {
			TurnOn.setText(getString(R.string.track_filter_checkTurnOff));
			searchTextMessages = "";
			selectedChannelMessages = 0;
			selectedTypeMessages = 0;
			selectedVehicleMessages = -1;
		}
		final EditText Filter = (EditText) dialogFilterMessagesList.findViewById(R.id.mess_editTextSearch);
		Filter.setText(searchTextMessages);
		// Type of vehicle
		sType = (Spinner) dialogFilterMessagesList.findViewById(R.id.mess_spinnerType);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.Type, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sType.setAdapter(adapter);
		sType.setSelection(selectedTypeMessages);
		// Channel
		sChannel = (Spinner) dialogFilterMessagesList.findViewById(R.id.mess_spinnerChannel);
		ArrayAdapter<CharSequence> adapterChannel = ArrayAdapter.createFromResource(this, R.array.Channel, android.R.layout.simple_spinner_item);
		adapterChannel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sChannel.setAdapter(adapterChannel);
		sChannel.setSelection(selectedChannelMessages);

		// shows the keypad
		Filter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					dialogFilterMessagesList.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});
		Filter.requestFocus();

		Button buttonShow = (Button) dialogFilterMessagesList.findViewById(R.id.mess_buttonFilter);
		buttonShow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchTextMessages = Filter.getText().toString();
				// For an ArrayAdapter the selected item id is the position. Each position is sent
				// minus one, so the first entry sends -1, which for type turns off the type
				// filtering in showMessageWindowTask. Type position 2 sends 1 and keeps rows whose
				// status is 1.
				selectedChannelMessages = (int) sChannel.getSelectedItemId();
				selectedTypeMessages = (int) sType.getSelectedItemId();
				new showMessageWindowTask(loggedUser.getCompany_id(), activationKeySaved, selectedChannelMessages - 1, selectedTypeMessages - 1, Filter.getText().toString(), true)
						.execute();
			}
		});

		Button buttonCancel = (Button) dialogFilterMessagesList.findViewById(R.id.mess_buttonFilterCancel);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogFilterMessagesList.cancel();
			}
		});

		Button buttonClose = (Button) dialogFilterMessagesList.findViewById(R.id.mess_buttonFilterClose1);
		buttonClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				/** Turn off filter */
				filterOnMessages = false;
				searchTextMessages = "";
				filterButton.setImageResource(R.drawable.btn_filteroff);
				splitscreenSaved();
				// Reloads with key -1 instead of activationKeySaved, so a one-vehicle message view
				// becomes the all-vehicles view.
				new showMessageWindowTask(loggedUser.getCompany_id(), -1, -1, -1, searchTextMessages, false).execute();
				dialogFilterMessagesList.cancel();
			}
		});
		dialogFilterMessagesList.show();
	}

	/**
	 * **************************************************************************************************************
	 * **************************************** Function to filter vehicle list
	 * activity*******************************
	 **/
	public void FilterVehicleList() {

		// Opens the vehicle filter with search text and a vehicle group button. A group choice or
		// group reset is written to the settings database at once, even if the dialog is then
		// cancelled. The search text applies only when Show is pressed.
		dialogFilterVehicleList = new Dialog(this, R.style.dialogTheme);
		dialogFilterVehicleList.setContentView(R.layout.track_filter);
		dialogFilterVehicleList.setTitle(R.string.track_filter_title);
		dialogFilterVehicleList.setCancelable(true);
		final EditText Filter = (EditText) dialogFilterVehicleList.findViewById(R.id.editTextSearch);
		Filter.setText(searchText);
		// Hook up button presses to the appropriate event handler.
		TextView TurnOn = (TextView) dialogFilterVehicleList.findViewById(R.id.track_filter_status);
		if (filterOn) {
			TurnOn.setText(getString(R.string.track_filter_checkTurnOn));
		} else {
			TurnOn.setText(getString(R.string.track_filter_checkTurnOff));
		}

		// shows the keypad
		Filter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					dialogFilterVehicleList.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});
		Filter.requestFocus();

		final Button bt_vehicle_group = (Button) dialogFilterVehicleList.findViewById(R.id.bt_vehicle_group);
		// A negative id means no group; -2 is the value the reset paths store.
		if (ApplicationSettingsRecord.getAppSettings().getVehicleGroupId() < 0) {
			bt_vehicle_group.setText("Ni izbrana");
		} else {
			bt_vehicle_group.setText(ApplicationSettingsRecord.getAppSettings().VehicleGroupR.Label);
		}

		bt_vehicle_group.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ShowSelectVehicleGroupDialog reports the choice through actionCompleted, which
				// stores the group's ServerId and record. A failure is ignored.
				new ShowSelectVehicleGroupDialog(TrackTrackingmain.this, sqlitedb, new ActionCompleteVehicleGroupListener() {

					@Override
					public void actionFailed(String error) {

					}

					@Override
					public void actionCompleted(VehicleGroupRecordDB item) {
						bt_vehicle_group.setText(item.Label);
						ApplicationSettingsRecord.getAppSettings().setVehicleGroupId(item.ServerId);
						ApplicationSettingsRecord.getAppSettings().VehicleGroupR = item;						
						ApplicationSettingsRecord.UpdateDriverApplicationSetting(sqlitedb, ApplicationSettingsRecord.getAppSettings());						
					}

				}).DoAction();
			}
		});
		
		// A long press clears the group without closing the dialog.
		bt_vehicle_group.setOnLongClickListener(new View.OnLongClickListener() {			
			@Override
			public boolean onLongClick(View arg0) {
				bt_vehicle_group.setText("Ni izbrana skupina");
				ApplicationSettingsRecord.getAppSettings().setVehicleGroupId(-2);
				ApplicationSettingsRecord.getAppSettings().VehicleGroupR = new VehicleGroupRecordDB();						
				ApplicationSettingsRecord.UpdateDriverApplicationSetting(sqlitedb, ApplicationSettingsRecord.getAppSettings());						
				return true;
			}
		});


		Button buttonShow = (Button) dialogFilterVehicleList.findViewById(R.id.buttonFilter);
		buttonShow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The filter stays on when text was entered or when a group id above 0 is set.
				// With a group and empty text every row passes the text match, because indexOf of
				// an empty string returns 0.
				if (Filter.getText().toString().equals("") &&  ApplicationSettingsRecord.getAppSettings().getVehicleGroupId() <= 0) {
					searchText = "";
					filterOn = false;
					new refreshListTask(true, false, true).execute();
					dialogFilterVehicleList.cancel();
				} else {
					searchText = Filter.getText().toString();
					filterOn = true;
					filterButton.setImageResource(R.drawable.btn_filteron);
					new refreshListTask(true, true, true).execute();
					dialogFilterVehicleList.cancel();
					splitscreenSaved();
				}
			}
		});

		Button buttonCancel = (Button) dialogFilterVehicleList.findViewById(R.id.buttonFilterCancel);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogFilterVehicleList.cancel();
			}
		});

		// Close turns off both the text filter and the group, writes the group reset to the
		// settings and reloads the list.
		Button buttonClose = (Button) dialogFilterVehicleList.findViewById(R.id.buttonFilterClose1);
		buttonClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				/** Turn off filter */
				filterOn = false;
				searchText = "";
				new refreshListTask(true, false, true).execute();
				filterButton.setImageResource(R.drawable.btn_filteroff);
				splitscreenSaved();
				/** Turn off group */
				bt_vehicle_group.setText("Ni izbrana skupina");
				ApplicationSettingsRecord.getAppSettings().setVehicleGroupId(-2);
				ApplicationSettingsRecord.getAppSettings().VehicleGroupR = new VehicleGroupRecordDB();
				ApplicationSettingsRecord.UpdateDriverApplicationSetting(sqlitedb, ApplicationSettingsRecord.getAppSettings());
				dialogFilterVehicleList.cancel();
			}
		});
		dialogFilterVehicleList.show();
	}

	/**
	 * *************************************************************************************************************
	 * ******************************************Send FMI
	 * service**************************************
	 **/
	Dialog dialogSendFMI;

	/**
	 * Opens a full-screen dialog for a text message to the selected vehicle. The row's key is
	 * parsed as a long first, so a missing or non-numeric key throws before the dialog appears.
	 * Empty text is refused with a toast; otherwise sendFMITask sends it and closes the dialog on
	 * success.
	 */
	public void SendMessageOnWeb() {
		HashMap<String, String> map = SelectedVehicleHashMap;
		dialogSendFMI = new Dialog(this);
		dialogSendFMI.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogSendFMI.setContentView(R.layout.track_sendfmi);
		dialogSendFMI.setCancelable(true);

		// lp is a separate copy of the window attributes. The MATCH_PARENT size takes effect only
		// when it is passed back with setAttributes after show().
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialogSendFMI.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;

		String plateNumber = map.get("plateNumb");
		String driver = map.get("worker");
		final long activationKey = Long.parseLong(map.get("key"));

		EditText name = (EditText) dialogSendFMI.findViewById(R.id.editTextPlateNumberFMI);
		final EditText messageFMI = (EditText) dialogSendFMI.findViewById(R.id.editTextMessageFMI);
		Button sendFMI = (Button) dialogSendFMI.findViewById(R.id.buttonSendFMI);
		name.setText(plateNumber + " " + driver);

		sendFMI.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!messageFMI.getText().toString().equals("")) {
					new sendFMITask(messageFMI.getText().toString(), activationKey).execute();
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.empty_message), Toast.LENGTH_SHORT).show();
				}
			}
		});
		dialogSendFMI.show();

		dialogSendFMI.getWindow().setAttributes(lp);
	}

	/**
	 * ************************************************************************************************************
	 * **********************************************refresh list of vehicle
	 * service**********************************
	 **/
	public void setProgressBar(int value, int max) {
		if (max != progresBar.getMax()) {
			progresBar.setMax(max);
		}

		progresBar.setProgress(value);
	}

	/**
	 * The deprecated Date(year, month, day) counts years from 1900, so this is a day in 1915. That
	 * is far enough back that the first loop tick refreshes at once.
	 */
	Date lastRefresh = new Date(15, 1, 1);

	/**
	 * Starts a thread that wakes every second. Once refreshingTime seconds have passed since
	 * lastRefresh, it resets lastRefresh and starts refreshListTask on the UI thread, with no
	 * progress dialog and with a map redraw. Each tick also posts a progress bar update.
	 */
	public void refresListLoop() {
		loopThread = new Thread() {
			@Override
			public void run() {
				// Ends when auto refresh is switched off or when a newer thread has replaced this
				// one in loopThread.
				while (loopRun && loopThread == this) {
					try {
						Thread.sleep(1000);
						// For example, with refreshingTime 60 and a refresh at 10:00:00, the next
						// refresh fires on the first tick after 10:01:00.
						if (DateTimeHelper.now().after(DateTimeHelper.addTime(lastRefresh, Calendar.SECOND, refreshingTime))) {
							lastRefresh = new Date();
							Log.i("refresListLoop", "refreshing");
							// Checked again because the flag may have been cleared during the
							// sleep.
							if (loopRun) {
								runOnUiThread(new Runnable() {
									public void run() {
										new refreshListTask(false, false, true).execute();
									}
								});
							} else {
								break;
							}

						}

						Handler h = new Handler(Looper.getMainLooper());
						h.post(new Runnable() { // This thread runs in the UI
							@Override
							public void run() {
								// Update UI using variable
								long max = DateTimeHelper.addTime(lastRefresh, Calendar.SECOND, refreshingTime).getTime() - lastRefresh.getTime();
								long value = new Date().getTime() - lastRefresh.getTime();
								setProgressBar((int) value, (int) max);

							}
						});

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		loopThread.start();
	}

	/**
	 * Reloads the vehicle list on a plain thread with the same substring filter as
	 * refreshListTask, and swaps in a new SimpleAdapter on the UI thread while keeping the first
	 * visible row. It leaves the map untouched and shows no progress.
	 */
	public void refreshList() {

		try {
			final Context temporaryContex = getBaseContext();
			new Thread(new Runnable() {

				public void run() {
					if (Network.isAvailable(TrackTrackingmain.this)) {
						ArrayList<HashMap<String, String>> hashMapVehicleList = new ArrayList<HashMap<String, String>>();
						hashMapVehicleList = DataServiceTrack.GetVehicleList(loggedUser.getCompany_id(), User.getLoginUser().getVehicle_group());
						if (hashMapVehicleList != null) { // Connect to web service
							// Filter vehicle
							ArrayList<HashMap<String, String>> hashMapVehicleListFilter = new ArrayList<HashMap<String, String>>();
							if (filterOn) {
								for (int i = 0; i < hashMapVehicleList.size(); i++) {
									String plateNumber = hashMapVehicleList.get(i).get("plateNumb");
									String driver = hashMapVehicleList.get(i).get("worker");
									if (plateNumber.indexOf(searchText) != -1 || driver.indexOf(searchText) != -1) {
										hashMapVehicleListFilter.add(hashMapVehicleList.get(i));
									}
								}
							} else {
								hashMapVehicleListFilter = hashMapVehicleList;
							}
							final SimpleAdapter listOfItemsRefresh = new SimpleAdapter(temporaryContex, hashMapVehicleListFilter, R.layout.track_vehicle, new String[] {
									"response", "movement", "plateNumb", "speed", "distance", "lastMessageTime", "worker", "countryCode", "stop", "place", "drivingDuration" }, new int[] {
									R.id.response1, R.id.movement1, R.id.plateNumb1, R.id.speed1, R.id.distance1, R.id.lastResponse1, R.id.driver1, R.id.location1, R.id.stop1, R.id.country1,
									R.id.drivingDuration });
							runOnUiThread(new Runnable() {
								public void run() {
									try {
										// The first visible position is saved before setAdapter,
										// which scrolls the list back to the top, and restored
										// afterwards.
										int currentPosition = vehicleListView.getFirstVisiblePosition();
										vehicleListView.setAdapter(listOfItemsRefresh);
										listOfItems.notifyDataSetChanged();
										vehicleListView.setSelection(currentPosition);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						} else {
							Log.i("refresh List", "crash connection transfer");
						}
					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(), R.string.network_not_available, Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}).start();
		} catch (Exception e1) {
			Log.i("Status", "refreshList crash");
		}
	}

	/**
	 * Same reload as refreshList, behind a blocking progress dialog whose text depends on filter.
	 * A null service result shows a connection failure toast.
	 */
	public void refreshListDialog(boolean filter) {
		final String text;
		if (filter) {
			text = getString(R.string.track_filterProgressDialog);
		} else {
			text = getString(R.string.track_filterShowingData);
		}
		final ProgressDialog pd = ProgressDialog.show(this, "", text, true, false);
		try {
			final Context temporaryContex = getBaseContext();
			new Thread(new Runnable() {

				public void run() {
					if (Network.isAvailable(TrackTrackingmain.this)) {
						ArrayList<HashMap<String, String>> hashMapVehicleList = new ArrayList<HashMap<String, String>>();
						hashMapVehicleList = DataServiceTrack.GetVehicleList(loggedUser.getCompany_id(), User.getLoginUser().getVehicle_group());
						if (hashMapVehicleList != null) { // Connect to web service
							ArrayList<HashMap<String, String>> hashMapVehicleListFilter = new ArrayList<HashMap<String, String>>();
							if (filterOn) {
								for (int i = 0; i < hashMapVehicleList.size(); i++) {
									String plateNumber = hashMapVehicleList.get(i).get("plateNumb");
									String driver = hashMapVehicleList.get(i).get("worker");
									if (plateNumber.indexOf(searchText) != -1 || driver.indexOf(searchText) != -1) {
										hashMapVehicleListFilter.add(hashMapVehicleList.get(i));
									}
								}
							} else {
								hashMapVehicleListFilter = hashMapVehicleList;
							}

							final SimpleAdapter listOfItemsRefresh = new SimpleAdapter(temporaryContex, hashMapVehicleListFilter, R.layout.track_vehicle, new String[] { "response", "movement",
									"plateNumb", "speed", "distance", "lastMessageTime", "worker", "countryCode", "stop", "place", "drivingDuration" }, new int[] { R.id.response1,
									R.id.movement1, R.id.plateNumb1, R.id.speed1, R.id.distance1, R.id.lastResponse1, R.id.driver1, R.id.location1, R.id.stop1, R.id.country1,
									R.id.drivingDuration });

							runOnUiThread(new Runnable() {
								public void run() {
									try {
										int currentPosition = vehicleListView.getFirstVisiblePosition();
										vehicleListView.setAdapter(listOfItemsRefresh);
										listOfItems.notifyDataSetChanged();
										vehicleListView.setSelection(currentPosition);
									} catch (Exception e) {
										e.printStackTrace();

									}
								}
							});
							pd.dismiss();
						} else {
							runOnUiThread(new Runnable() {
								public void run() {
									try {
										pd.dismiss();
										Toast.makeText(getApplicationContext(), R.string.track_filter_connectionFailed, Toast.LENGTH_SHORT).show();
									} catch (Exception e) {
										Log.i("Status", "splitscreenUpRunOnUi crash");
									}
								}
							});
							Log.i("refresh List", "crash connection transfer");
						}
						pd.dismiss();
					} else {
						pd.dismiss();
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(), R.string.network_not_available, Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}).start();
		} catch (Exception e1) {
			pd.dismiss();
			Log.i("Status", "refreshList crash");
		}
	}

	/**
	 * The first list load starts on the first focus gain instead of in onCreate. firstRun keeps
	 * later focus changes, for example after a dialog closes, from loading again.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			if (firstRun) {
				Log.i("CreateAll", "onWindowFocusChanged");
				new SetListViewOfVehicleTask().execute();
				firstRun = false;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing the two flags lets both background loops finish their current sleep and exit.
		// Errors while closing the database are only logged.
		runnNetworkLoop = false;
		loopRun = false;
		try {
			sqlitedb.close();
			dba.close_connection();
		} catch (Exception e1) {
			Log.i("close DB exception", e1.getMessage());
			e1.printStackTrace();
		}
		super.onDestroy();
	}

	/** ON click click on marker (vehicle) on map */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Finds the list row whose plateNumb equals the marker title and opens the vehicle action
		// menu for it. Stop markers carry the title -1 and are ignored. Returning true on every
		// path marks each tap as handled, so the map does not apply its default info window and
		// camera move.
		int selected = -1;

		if (!marker.getTitle().equals("-1")) {
			// Searches the list as currently shown, so a vehicle hidden by the filter is not found
			// and no menu opens.
			for (int i = 0; i < vehicleListView.getCount(); i++) {
				if (((HashMap<String, String>) vehicleListView.getItemAtPosition(i)).get("plateNumb").equals(marker.getTitle())) {
					SelectedVehicleHashMap = (HashMap<String, String>) vehicleListView.getItemAtPosition(i);
					selected = i;
					break;
				}
			}
			splitscreenSaved();
			SelectedOnMap = true;
			SelectedIdOnMap = selected;
			if (selected != -1)
				showMenuForVehicleClickOnMap(selected);
		}
		
		return true;
	}
	
	

	/**
	 * ************************************************************
	 * **********************Menu for vehicle click on map
	 ***********************************/
	public void showMenuForVehicleClickOnMap(final int itemId) {
		// Shows the action list for a vehicle tapped on the map. The choices in vehicle_action_map
		// are handled by position and mirror the list's context menu; itemId is the list row of
		// the tapped vehicle.
		AlertDialog a = new AlertDialog.Builder(this)
		// set the dialog title
				.setTitle(SelectedVehicleHashMap.get("plateNumb")).setItems(R.array.vehicle_action_map, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichbutton) {
						String fromDate = "";
						String toDate = "";

						switch (whichbutton) {
						case 0:
							fromDate = DateTimeHelper.convertDateToFormatString(new Date(), "d.M.yyyy 0:0:0");
							toDate = DateTimeHelper.convertDateToFormatString(new Date(), "d.M.yyyy H:m:s");
							Log.i("jm_", "Nalagam za: " + fromDate + "     ->        " + toDate);
							splitscreenSaved();
							pressID = itemId;
							oneVehicleOnScreen = true;
							HistoryVehicleOnScreen = true;
							new showVehicleTrackFunctionOnDateTask(fromDate, toDate).execute();
							break;
						case 1:
							splitscreenSaved();
							pressID = itemId;
							oneVehicleOnScreen = true;
							DateTimeDialog(itemId, pressPosition);
							break;
						case 2:
							splitscreenSaved();
							oneVehicleOnScreen = false;
							HistoryVehicleOnScreen = false;
							firstLoadVehicles = true;
							new ShowAllVehiclesTask(true).execute();
							break;
						case 3:
							oneVehicleOnScreen = true;
							SendMessageOnWeb();
							break;
						case 4:
							oneVehicleOnScreen = true;
							callDriver();
							break;
						case 5:
							oneVehicleOnScreen = true;
							sendSMS();
							break;
						case 6:
							new ShowVehicleInfoDialogAction(TrackTrackingmain.this, SelectedVehicleHashMap)
									 .DoAction();
							
							break;
						case 7:
							oneVehicleOnScreen = true;
							// itemId is used as a list position to read the vehicle key.
							HashMap<String, String> map = (HashMap<String, String>) vehicleListView.getItemAtPosition(itemId);
							setDownscreenWindow(3, loggedUser.getCompany_id(), Integer.parseInt(map.get("key")), "");
							break;
						default:
							dialog.dismiss();
							break;
						}

					}
				}).create();
		a.show();
	}


	/**
	 * Clear all elements on map
	 * 
	 */
	public void clearAllElementOnMap() {
		// Empties the map before a single vehicle or a track is drawn. googleMap.clear() already
		// takes markers and lines off the map; the later remove calls and listRoutePoints.clear()
		// reset the stored references and the stored track. stopsMarkerSelected keeps its entries;
		// only their markers are removed.
		if (googleMap != null)
			googleMap.clear();
		if (listMarker != null)
			listMarker.clear();
		if (routePolylin != null)
			routePolylin.remove();
		if (listRoutePoints != null)
			listRoutePoints.clear();

		if (routePolylinSelected != null)
			routePolylinSelected.remove();

		if (stopsMarkerSelected != null) {

			for (int i = 0; i < stopsMarkerSelected.size(); i++) {
				stopsMarkerSelected.get(i).remove();
			}

		}
	}

	/** ******************************************************************************* Asynctask -> SetListViewOfVehicleTask********************************************************************************************** */
	private class SetListViewOfVehicleTask extends AsyncTask<Void, Integer, Void> {

		/**
		 * First load of the vehicle list, started once from onWindowFocusChanged. A non-cancelable
		 * dialog covers the load. On success onPostExecute sets the adapter and draws all
		 * vehicles; without a connection or data the screen closes.
		 */
		@Override
		protected void onPreExecute() {
			SetListViewOfVehiclePD = new ProgressDialog(TrackTrackingmain.this);
			SetListViewOfVehiclePD.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			SetListViewOfVehiclePD.setMessage(getString(R.string.track_showAllVehicle));
			SetListViewOfVehiclePD.setCancelable(false);
			SetListViewOfVehiclePD.setIndeterminate(true);
			SetListViewOfVehiclePD.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Exceptions are swallowed here; onPostExecute still runs and sets whatever
			// listOfItems holds.
			try {
				if (Network.isAvailable(TrackTrackingmain.this)) {
					ArrayList<HashMap<String, String>> hashMapVehicleList = new ArrayList<HashMap<String, String>>();
					hashMapVehicleList = DataServiceTrack.GetVehicleList(loggedUser.getCompany_id(), User.getLoginUser().getVehicle_group());

					// The adapter binds eleven row keys, in order, to the views of track_vehicle.
					if (hashMapVehicleList != null) { // Connect to web service
						listOfItems = new SimpleAdapter(baseContext, hashMapVehicleList, R.layout.track_vehicle, new String[] { "response", "movement", "plateNumb", "speed", "distance",
								"lastMessageTime", "worker", "countryCode", "stop", "place", "drivingDuration" }, new int[] { R.id.response1, R.id.movement1, R.id.plateNumb1, R.id.speed1,
								R.id.distance1, R.id.lastResponse1, R.id.driver1, R.id.location1, R.id.stop1, R.id.country1, R.id.drivingDuration });
						registerForContextMenu(vehicleListView);
					} else {
						// With no data from the service, the activity finishes after a toast.
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(), R.string.track_connectionLost, Toast.LENGTH_SHORT).show();
								SetListViewOfVehiclePD.cancel();
								TrackTrackingmain.this.finish();
							}
						});
					}
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							SetListViewOfVehiclePD.cancel();
							TrackTrackingmain.this.finish();
							Toast.makeText(getApplicationContext(), R.string.network_not_available, Toast.LENGTH_SHORT).show();
						}
					});
				}
			} catch (Exception ex) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// ShowAllVehiclesTask(true) reads its vehicles from the adapter set just before it, so
			// the order of these two lines matters.
			SetListViewOfVehiclePD.dismiss();
			vehicleListView.setAdapter(listOfItems);
			new ShowAllVehiclesTask(true).execute();
		}
	}

	/**
	 * **********************************************************************
	 * ****** Asynctask -> ShowAllVehiclesTask
	 * ***************************************************
	 * *******************************************************
	 */
	private class ShowAllVehiclesTask extends AsyncTask<Void, Integer, Void> {

		/**
		 * true builds the vehicles from the rows of the list adapter; false fetches them with
		 * DataServiceTrack.GetAllVehicles.
		 */
		private boolean local;

		public ShowAllVehiclesTask(boolean local)
		{
			this.local = local;
		}
		
		@Override
		protected void onPreExecute() {

		}

		/**
		 * Collects the vehicles, then on the UI thread replaces every map element with one marker
		 * per vehicle. A null or empty list leaves the map as it was.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try {
				try {
					ArrayList<VehicleRecord> vehicleList = new ArrayList<VehicleRecord>();
					if (local) {
						ListAdapter items = vehicleListView.getAdapter(); // one adapter: the UI thread may set another one meanwhile
						for (int i = 0; items != null && i < items.getCount(); i++) {
							vehicleList.add(new VehicleRecord((HashMap<String, String>) items.getItem(i)));
						}
					} else {
						if (Network.isAvailable(TrackTrackingmain.this)) {
							vehicleList = DataServiceTrack.GetAllVehicles(loggedUser.getCompany_id(), User.getLoginUser().getVehicle_group());
						} else {
							vehicleList = null;
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(getApplicationContext(), R.string.network_not_available, Toast.LENGTH_SHORT).show();
								}
							});
						}
					}

					// splitscreenSaved posts its layout change to the UI thread itself, which is
					// why it is called here from the worker thread.
					if (vehicleList != null && vehicleList.size() > 0) {
						splitscreenSaved();
						final ArrayList<VehicleRecord> finalList = vehicleList;
						runOnUiThread(new Runnable() {
							public void run() {
								boolean hasVehicles = false;
							    LatLngBounds.Builder builder = new LatLngBounds.Builder();
								// clear() also takes any track line and stop markers off the map.
								googleMap.clear();
								listMarker.clear();
								for (int i = 0; i < finalList.size(); i++) {
									Marker tmp = googleMap.addMarker(getMarkerForOneVehcile(TrackTrackingmain.this, finalList.get(i)));
									listMarker.add(tmp);
									builder.include(tmp.getPosition());
									hasVehicles = true;
								}

								try {

									// Fits all markers on the first draw only, with padding of 20
									// % of the screen width: 216 px on a 1080 px wide screen.
									// build() throws when nothing was included, and hasVehicles
									// rules that out.
									if (firstLoadVehicles && hasVehicles) {
										firstLoadVehicles = false;
										LatLngBounds bounds = builder.build();
										googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, (int) (getResources().getDisplayMetrics().widthPixels * 0.20)));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});
					}
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								Log.i("Status:", "ShowAllVehicles crash");
								Toast.makeText(getApplicationContext(), R.string.track_connectionLost, Toast.LENGTH_SHORT).show();
							} catch (Exception ex) {
								Log.i("Status", "sShowAllVehiclesRunOnUi crash");
							}
						}
					});
				}

			} catch (Exception ex) {
				Log.i("Status", "showAllVehicle crash");
			}

			return null;
		}

		/**
		 * Clears the plate label, since no single vehicle is shown.
		 */
		@Override
		protected void onPostExecute(Void result) {
			textPlateNum.setText(" ");
		}
	}

	/**
	 * ************************************************************************''
	 * ********* Asynctask -> refreshListTask
	 * *****************************************************''
	 * *********************************************************** ''
	 */
	private class refreshListTask extends AsyncTask<Void, Integer, Void> {

		/**
		 * showPD shows the progress dialog, filterTitle picks the filtering text for it, and
		 * refreshMap lets onPostExecute redraw the map. The automatic loop passes false, false,
		 * true.
		 */
		private boolean showPD;
		private boolean filterTitle;
		private boolean refreshMap;

		public refreshListTask(boolean showPD, boolean filterTitle, boolean refreshMap) {
			this.showPD = showPD;
			this.filterTitle = filterTitle;
			this.refreshMap = refreshMap;
		}

		/**
		 * The dialog is created even when it is not shown, because onPostExecute calls isShowing
		 * on it.
		 */
		@Override
		protected void onPreExecute() {
			refreshListTaskPD = new ProgressDialog(TrackTrackingmain.this);
			refreshListTaskPD.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			refreshListTaskPD.setMessage(getString((filterTitle) ? R.string.track_filterProgressDialog : R.string.track_filterShowingData));
			refreshListTaskPD.setCancelable(true);
			refreshListTaskPD.setIndeterminate(true);

			if (showPD) {
				refreshListTaskPD.show();
			}
		}

		/**
		 * Fetches the list and filters it. It then gives an open telemetry dialog the fresh row of
		 * its vehicle and builds a VehicleRecordAdapter that adds four io columns to the eleven
		 * base ones. When the service returns null, listOfItemsRefresh keeps the adapter from the
		 * previous refresh.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try {
				if (Network.isAvailable(TrackTrackingmain.this)) {

					/* Get updated list of vehicle */
					ArrayList<HashMap<String, String>> hashMapVehicleListFromWS = new ArrayList<HashMap<String, String>>();
					hashMapVehicleListFromWS = DataServiceTrack.GetVehicleList(loggedUser.getCompany_id(), User.getLoginUser().getVehicle_group());
					if (hashMapVehicleListFromWS != null) { // Connect to web service

						listOfVehcileInListview = new ArrayList<HashMap<String, String>>();
						if (filterOn) {

							for (int i = 0; i < hashMapVehicleListFromWS.size(); i++) {
								String plateNumber = hashMapVehicleListFromWS.get(i).get("plateNumb");
								String driver = hashMapVehicleListFromWS.get(i).get("worker");
								// For example, with searchText AB a row with plateNumb AB 123 is
								// kept, and so is a row whose worker contains AB. Matching is
								// case-sensitive.
								if (plateNumber.indexOf(searchText) != -1 || driver.indexOf(searchText) != -1) {
									listOfVehcileInListview.add(hashMapVehicleListFromWS.get(i));
								}
							}
						} else {
							listOfVehcileInListview = hashMapVehicleListFromWS;
						}

						/**
						 * IF TELEMETRIA IS SHOWING
						 */
						// *** To refresh repository ***
						if (ShowVehicleTelemetryDialogAction.DefaultInstance != null && hashMapVehicleListFromWS != null) {
							// Keys are compared as ints. The first match is posted to the dialog's
							// refreshData on the UI thread, and the search stops.
							for (int i = 0; i < hashMapVehicleListFromWS.size(); i++) {
								if (Integer.parseInt(ShowVehicleTelemetryDialogAction.DefaultInstance.selected.get("key")) == Integer.parseInt(hashMapVehicleListFromWS.get(i).get("key"))) {
									final HashMap<String, String> vehicleItem = hashMapVehicleListFromWS.get(i);
									runOnUiThread(new Runnable() {
										public void run() {
											ShowVehicleTelemetryDialogAction.DefaultInstance.refreshData(vehicleItem);
										}
									});
									break;
								}
							}
						}
						/**
						 * END IF TELEMETRIA IS SHOWING
						 */

						listOfItemsRefresh = new VehicleRecordAdapter(baseContext, listOfVehcileInListview, R.layout.track_vehicle, new String[] { "response", "movement", "plateNumb", "speed",
								"distance", "lastMessageTime", "worker", "countryCode", "stop", "place", "drivingDuration", "io1", "io2", "io3", "io4" }, new int[] { R.id.response1,
								R.id.movement1, R.id.plateNumb1, R.id.speed1, R.id.distance1, R.id.lastResponse1, R.id.driver1, R.id.location1, R.id.stop1, R.id.country1, R.id.drivingDuration,
								R.id.iv_io1, R.id.iv_io2, R.id.iv_io3, R.id.iv_io4 });

					} else {
						Log.i("refresh List", "crash connection transfer");
					}
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), R.string.network_not_available, Toast.LENGTH_SHORT).show();
						}
					});
				}
			} catch (Exception e) {

			}

			return null;
		}

		/**
		 * Swaps in the new adapter while keeping the first visible row, then updates the map
		 * unless a track is on screen. In one-vehicle mode it shows the selected vehicle alone;
		 * otherwise it shows all vehicles from the list.
		 */
		@Override
		protected void onPostExecute(Void result) {
			if (refreshListTaskPD.isShowing()) {
				refreshListTaskPD.dismiss();
			}

			final int currentPosition = vehicleListView.getFirstVisiblePosition();
			vehicleListView.setAdapter(listOfItemsRefresh);
			if (listOfItems != null)
				listOfItems.notifyDataSetChanged();
			vehicleListView.setSelection(currentPosition);

			if (refreshMap && !HistoryVehicleOnScreen) {
				if (oneVehicleOnScreen) {
					try {
						// The row at positionListView is read again from the new adapter, so after
						// a filter change it can hold another vehicle. An exception falls back to
						// showing all vehicles.
						SelectedVehicleHashMap = (HashMap<String, String>) vehicleListView.getItemAtPosition(positionListView);
						new showVehicleFunctionTask(-1, positionListView).execute();
					} catch (Exception ex) {
						ex.printStackTrace();
						new ShowAllVehiclesTask(true).execute();
					}
				} else {
					new ShowAllVehiclesTask(true).execute();
				}
			}
		}
	}

	/**
	 * *********************************************************
	 * ******************************************************'' ****
	 * Asynctask ->
	 * sendFMI*****************************************************''''
	 * *************
	 * *****************************************************************''
	 **/
	private class sendFMITask extends AsyncTask<Void, Integer, Void> {

		private long activationKey;
		private String message;

		/**
		 * Carries the text and the vehicle key for DataServiceTrack.sendFMIMessage.
		 */
		public sendFMITask(String message, long activationKey) {
			this.message = message;
			this.activationKey = activationKey;
		}

		@Override
		protected void onPreExecute() {
			sendFMITaskPD = new ProgressDialog(TrackTrackingmain.this);
			sendFMITaskPD.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			sendFMITaskPD.setMessage(getString(R.string.track_sendingFMI));
			sendFMITaskPD.setCancelable(false);
			sendFMITaskPD.setIndeterminate(true);
			sendFMITaskPD.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				String response;
				response = DataServiceTrack.sendFMIMessage(activationKey, message);
				if (response != null) {
					// Only the reply OK counts as sent, and it closes the message dialog. Any
					// other reply, or null, shows the failure toast and leaves the dialog open so
					// the text can be sent again. An exception is only logged.
					if (response.equals("OK")) {
						runOnUiThread(new Runnable() {
							public void run() {
								try {
									Toast.makeText(getApplicationContext(), R.string.track_fmi_successfulSend, Toast.LENGTH_SHORT).show();
									dialogSendFMI.cancel();
								} catch (Exception e) {
									Log.i("Status", "sendFmiRunOnUi crash");
								}
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								try {
									Toast.makeText(getApplicationContext(), R.string.track_filter_connectionFailed, Toast.LENGTH_SHORT).show();
								} catch (Exception e) {
									Log.i("Status", "sendFmiRunOnUi crash");
								}
							}
						});
					}

				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								Toast.makeText(getApplicationContext(), R.string.track_filter_connectionFailed, Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								Log.i("Status", "sendFmiRunOnUi crash");
							}
						}
					});
				}
			} catch (Exception e) {
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							Log.i("Status", "sendFmi crash");
						} catch (Exception e) {
							Log.i("Status", "sendFmiRunOnUi crash");
						}
					}
				});
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			sendFMITaskPD.dismiss();

		}
	}

	/**
	 * **********************************************************************
	 * ******************************
	 * Asynctask->showLogWindowTask****************************'''
	 * *******************************
	 * *******************************************************'
	 */
	private class showLogWindowTask extends AsyncTask<Void, Integer, Void> {

		private long key;
		private String date;
		

		/**
		 * Loads the event log for one vehicle key and a date string, and shows it in the log list.
		 */
		public showLogWindowTask(long key,String date) {
			this.date = date;
			this.key = key;
		}

		@Override
		protected void onPreExecute() {
			ShowLogWindowTaskPD = new ProgressDialog(TrackTrackingmain.this);
			ShowLogWindowTaskPD.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			ShowLogWindowTaskPD.setMessage(getString(R.string.track_logshow));
			ShowLogWindowTaskPD.setCancelable(false);
			ShowLogWindowTaskPD.setIndeterminate(true);
			ShowLogWindowTaskPD.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				if (Network.isAvailable(TrackTrackingmain.this)) {
					ArrayList<HashMap<String, String>> hashMapLogList = new ArrayList<HashMap<String, String>>();
					hashMapLogList = DataServiceTrack.GetEvenLogList(key, date);
					if (hashMapLogList != null) { // Connect to web service
						// An empty result only shows a toast. listOfLog keeps its previous rows,
						// which onPostExecute then shows again.
						if (hashMapLogList.size() > 0) {
							Log.e("jm_", "prenos dogodkov:" + hashMapLogList.size());
							// Nine row keys bind, in order, to the log row views. The maps must
							// also carry status1, fromTime, toTime, latitude and longitude, which
							// onClickLogItem and showSelectedStops read.
							listOfLog = new VehicleLogAdapter(baseContext, hashMapLogList, R.layout.track_log, new String[] { "statusS1", "statusS2", "country", "location", "fromTimeShort",
									"toTimeShort", "sumTime", "selectedImage", "distance" }, new int[] { R.id.logstatus1, R.id.logstatus2, R.id.logcountry, R.id.logLocation,
									R.id.logfromTime, R.id.logtotime, R.id.logSumTime, R.id.imageViewchecked, R.id.logdistance });
						} else {
							runOnUiThread(new Runnable() {
								public void run() {
									try {
										Toast.makeText(getApplicationContext(), "za zadane kriterije ni zapisa", Toast.LENGTH_SHORT).show();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					} else {
						// A null result means the service call failed: a toast is shown and the
						// lower pane returns to the vehicle list.
						runOnUiThread(new Runnable() {
							public void run() {
								try {
									Log.i("Status:", "ShowAllVehicles crash");
									Toast.makeText(getApplicationContext(), R.string.track_connectionLost, Toast.LENGTH_SHORT).show();
									setDownscreenWindow(1, 0, 0, "");
								} catch (Exception ex) {
									ex.printStackTrace();
									Log.i("Status", "sShowAllVehiclesRunOnUi crash");
								}
							}
						});
					}
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), R.string.network_not_available, Toast.LENGTH_SHORT).show();
						}
					});
				}

			} catch (Exception e1) {
				e1.printStackTrace();
				Log.i("Status", "refreshList crash");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			ShowLogWindowTaskPD.dismiss();
			if (listOfLog != null) {
				listviewLog.setAdapter(listOfLog);
				listOfLog.notifyDataSetChanged();
			}
		}
	}

	/***************************************************************************************************************
	 * *******************************Show Message Task
	 ******************************************************************
	 **/
	private class showMessageWindowTask extends AsyncTask<Void, Integer, Void> {

		private long companyID;
		private int channelInput;
		private int typeInput;
		private String searchTextInput;
		private long activationKey;
		private boolean filter;

		/**
		 * channel and type arrive already shifted by one from the spinner positions, and a type of
		 * -1 means no limit. filter is true when the run comes from the filter dialog.
		 */
		public showMessageWindowTask(long companyID, long activationKey, int channel, int type, String searchText, boolean filter) {
			this.companyID = companyID;
			this.channelInput = channel;
			this.typeInput = type;
			this.searchTextInput = searchText;
			this.activationKey = activationKey;
			this.filter = filter;
		}

		@Override
		protected void onPreExecute() {
			showMessageWindowTaskPD = new ProgressDialog(TrackTrackingmain.this);
			showMessageWindowTaskPD.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			showMessageWindowTaskPD.setMessage(getString(R.string.track_messagesShow));
			showMessageWindowTaskPD.setCancelable(false);
			showMessageWindowTaskPD.setIndeterminate(true);
			showMessageWindowTaskPD.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				if (Network.isAvailable(TrackTrackingmain.this)) {
					ArrayList<HashMap<String, String>> hashMapMessageList = new ArrayList<HashMap<String, String>>();
					hashMapMessageList = DataServiceTrack.getAllMessageList(activationKey, channelInput, searchTextInput, companyID);
					if (hashMapMessageList != null) { // Connect to web service
						// Walks backwards so that removing row i leaves the indices still to visit
						// unchanged. For example, typeInput 1 keeps rows whose status is the
						// string 1.
						for (int i = hashMapMessageList.size() - 1; typeInput >= 0 && i >= 0; i--) { // the type is the message status; the service has no such parameter
							if (!String.valueOf(typeInput).equals(hashMapMessageList.get(i).get("status")))
								hashMapMessageList.remove(i);
						}
						// Seven row keys bind, in order, to the message row views.
						listOfMessages = new MessageRecordAdapter(baseContext, hashMapMessageList, R.layout.track_messeges, new String[] { "channelIcon", "statusIcon", "plateNumber", "receiver",
								"date", "message", "unread" }, new int[] { R.id.mess_channel, R.id.mess_type, R.id.mess_textViewPlateNumber, R.id.mess_TextViewMessegeReceiver,
								R.id.mess_TextViewTimeSend, R.id.mess_TextViewMessage, R.id.tv_unread });
					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(), R.string.track_connectionLost, Toast.LENGTH_SHORT).show();
							}
						});
					}
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), R.string.network_not_available, Toast.LENGTH_SHORT).show();
						}
					});
				}
			} catch (Exception e) {
				Log.i("Status", "refreshList crash");
			}
			return null;
		}

		/**
		 * When the run came from the filter dialog, the filter is marked on and
		 * dialogFilterMessagesList is closed here, after loading, so that dialog must exist before
		 * such a task finishes.
		 */
		@Override
		protected void onPostExecute(Void result) {
			showMessageWindowTaskPD.dismiss();
			if (listOfMessages != null) {
				listviewMessages.setAdapter(listOfMessages);
				listOfMessages.notifyDataSetChanged();
			}
			errorMessagesWS = true;
			if (filter) {
				filterOnMessages = true;
				filterButton.setImageResource(R.drawable.btn_filteron);
				dialogFilterMessagesList.cancel();
			}
		}
	}

	/***************************************************************************************************************
	 * ******* Asynctask -> showSelectedPolyline **************************
	 ******************************************
	 **/
	private class showSelectedPolyline extends AsyncTask<Void, Integer, Void> {

		LatLngBounds allBounds;
		LatLngBounds.Builder builder;
		PolylineOptions rectLine;
		Date from;
		Date to;

		/**
		 * Highlights the part of listRoutePoints that lies strictly between from and to. The
		 * highlight is drawn 4 dp wide over the 3 dp track line and framed with 70 px padding.
		 */
		public showSelectedPolyline(Date fromDate, Date toDate) {
			this.from = fromDate;
			this.to = toDate;
		}

		@Override
		protected void onPreExecute() {
			String plateNumber = SelectedVehicleHashMap.get("plateNumb");
			showVehicleTrackFunctionOnDateTaskPD = new ProgressDialog(TrackTrackingmain.this);
			showVehicleTrackFunctionOnDateTaskPD.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			showVehicleTrackFunctionOnDateTaskPD.setMessage(getString(R.string.track_showVehicle) + "\n" + plateNumber);
			showVehicleTrackFunctionOnDateTaskPD.setCancelable(false);
			showVehicleTrackFunctionOnDateTaskPD.setIndeterminate(true);
			showVehicleTrackFunctionOnDateTaskPD.show();

			// Only one highlighted segment exists at a time; the previous one is removed before
			// the new one is built.
			if (routePolylinSelected != null) {
				routePolylinSelected.remove();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				rectLine = new PolylineOptions().width(ConvertRes.convertDpToPx(TrackTrackingmain.this, 4)).color(getResources().getColor(R.color.colorPolylineSelected));
				builder = new LatLngBounds.Builder();

				for (int i = 0; i < listRoutePoints.size(); i++) {

					// Both bounds are exclusive: a point whose GPS time equals from or to is left
					// out.
					if (listRoutePoints.get(i).getGpsTime().after(from) && listRoutePoints.get(i).getGpsTime().before(to)) {
						rectLine.add(new LatLng(listRoutePoints.get(i).getLatitude(), listRoutePoints.get(i).getLongitude()));
						builder.include(new LatLng(listRoutePoints.get(i).getLatitude(), listRoutePoints.get(i).getLongitude()));
					}
				}
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			showVehicleTrackFunctionOnDateTaskPD.dismiss();
			try {
				// Nothing is drawn when no point fell in the range, which also keeps
				// builder.build() from running without points.
				if (rectLine != null && rectLine.getPoints().size() > 0) {

					routePolylinSelected = googleMap.addPolyline(rectLine);
					allBounds = builder.build();
					int padding = 70; // offset from edges of the map in pixels
					CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(allBounds, padding);
					googleMap.animateCamera(cu);
				}
			} catch (Exception ex) {
				Toast.makeText(TrackTrackingmain.this, ex.toString(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * *****************************************************
	 * **************************************** Asynctask ->
	 * showSelectedStops***************************************''
	 **/
	private class showSelectedStops extends AsyncTask<Void, Integer, Void> {

		LatLngBounds allBounds;
		LatLngBounds.Builder builder;
		PolylineOptions rectLine;

		public showSelectedStops() {
		}

		/**
		 * Redraws the stop markers for stopsMapSelected. Old markers are removed from the map
		 * first. The drawing happens in onPostExecute on the UI thread, since doInBackground does
		 * nothing.
		 */
		@Override
		protected void onPreExecute() {
			// delete all markers
			if (stopsMarkerSelected != null) {
				for (int i = 0; i < stopsMarkerSelected.size(); i++) {
					stopsMarkerSelected.get(i).remove();
				}
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (stopsMapSelected.size() > 0) {

					builder = new LatLngBounds.Builder();
					for (int i = 0; i < stopsMapSelected.size(); i++) {
						// latitude and longitude are parsed from the row strings; a missing or bad
						// value throws, and the exception text is shown as a toast.
						builder.include(new LatLng(Double.parseDouble(stopsMapSelected.get(i).get("latitude")), Double
								.parseDouble(stopsMapSelected.get(i).get("longitude"))));

						MarkerOptions mOption = new MarkerOptions();
						mOption.position(new LatLng(Double.parseDouble(stopsMapSelected.get(i).get("latitude")), Double.parseDouble(stopsMapSelected.get(i).get("longitude"))));

						// The title -1 tells onMarkerClick to ignore these markers.
						mOption.title("-1");
						stopsMarkerSelected.add(googleMap.addMarker(mOption));
					}

					allBounds = builder.build();
					// When the marker list holds exactly one marker, the camera centres on it at
					// zoom 14; when it holds several, they are framed with 70 px padding.
					if (stopsMarkerSelected.size() == 1) { // set the camera to the greatest bounds
						CameraPosition cPosition = getCameraPositionWithBearing(stopsMarkerSelected.get(0).getPosition(), 14f);
						googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cPosition));
					} else if (stopsMarkerSelected.size() > 1) {
						int padding = 70; // offset from edges of the map in pixels
						CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(allBounds, padding);
						googleMap.animateCamera(cu);
					}

				}
			} catch (Exception ex) {
				Toast.makeText(TrackTrackingmain.this, ex.toString(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * *****************************************************
	 * **************************************** Asynctask ->
	 * showVehicleFunction***************************************''
	 **/
	private class showVehicleFunctionTask extends AsyncTask<Void, Integer, Void> {
		private int id;
		private int position;

		/**
		 * Shows one vehicle: its marker alone on the map at zoom 14 and its plate in the title
		 * label. position is stored in positionListView so automatic refreshes follow the same
		 * row.
		 */
		public showVehicleFunctionTask(int id, int position) {
			this.id = id;
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			// Stored before the dialog appears, so a refresh during the load already uses this
			// row.
			positionListView = position;
			String plateNumber = SelectedVehicleHashMap.get("plateNumb");
			showVehicleFunctionTaskPD = new ProgressDialog(TrackTrackingmain.this);
			showVehicleFunctionTaskPD.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			showVehicleFunctionTaskPD.setMessage(getString(R.string.track_showVehicle) + "\n" + plateNumber);
			showVehicleFunctionTaskPD.setCancelable(false);
			showVehicleFunctionTaskPD.setIndeterminate(true);
			showVehicleFunctionTaskPD.show();

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				positionListView = position;
				HashMap<String, String> map = SelectedVehicleHashMap;
				try {
					// The VehicleRecord is built from the row map already in memory, and the map
					// drawing is posted to the UI thread.
					vehicle = new VehicleRecord(map);
					plateNumb = vehicle.getPlateNumb();

					runOnUiThread(new Runnable() {
						public void run() {
							try {
								textPlateNum.setText(plateNumb);
								// clearAllElementOnMap also empties listRoutePoints, so any loaded
								// track and its highlights are gone.
								clearAllElementOnMap();

								Marker tmp = googleMap.addMarker(getMarkerForOneVehcile(TrackTrackingmain.this, vehicle));
								CameraPosition cPosition = getCameraPositionWithBearing(tmp.getPosition(), 14f);
								googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cPosition));
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});
				} catch (Exception e) {

					e.printStackTrace();
				}
			} catch (Exception e1) {

				e1.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			showVehicleFunctionTaskPD.dismiss();
		}
	}

	/**
	 * **********************************************************************
	 * ************* Asynctask ->
	 * showVehicleTrackFunctionOnDate****************************''
	 **/
	private class showVehicleTrackFunctionOnDateTask extends AsyncTask<Void, Integer, Void> {

		LatLngBounds allBounds;
		LatLngBounds.Builder builder;
		PolylineOptions rectLine;

		/**
		 * Loads the track of SelectedVehicleHashMap between two d.M.yyyy H:m:s strings, switches
		 * the lower pane to that vehicle's event log, and draws the route with the vehicle marker.
		 */
		public showVehicleTrackFunctionOnDateTask(String fromDate, String toDate) {
			GfromDate = fromDate;
			GtoDate = toDate;
		}

		/**
		 * Resets the log selection and clears the map before loading. routeMapSelected becomes an
		 * empty map instead of null, and an empty map equals no log row that has content.
		 */
		@Override
		protected void onPreExecute() {

			String plateNumber = SelectedVehicleHashMap.get("plateNumb");
			showVehicleTrackFunctionOnDateTaskPD = new ProgressDialog(TrackTrackingmain.this);
			showVehicleTrackFunctionOnDateTaskPD.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			showVehicleTrackFunctionOnDateTaskPD.setMessage(getString(R.string.track_showVehicle) + "\n" + plateNumber);
			showVehicleTrackFunctionOnDateTaskPD.setCancelable(false);
			showVehicleTrackFunctionOnDateTaskPD.setIndeterminate(true);
			showVehicleTrackFunctionOnDateTaskPD.show();
			/** Reset log list */
			stopsMapSelected = new ArrayList<HashMap<String, String>>();
			routeMapSelected = new HashMap<String, String>();
			clearAllElementOnMap();
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (Network.isAvailable(TrackTrackingmain.this)) {
				try {
					HashMap<String, String> map = SelectedVehicleHashMap;
					Log.e("jm_", "Kli\u010dem prenos rute");
					// The VehicleRecord constructor with dates supplies the path. A null path is
					// treated as a connection failure, and an empty one as no data for the range.
					vehicle = new VehicleRecord(map, GfromDate, GtoDate);
					if (vehicle.getPath() != null) {
						if (vehicle.getPath().size() != 0) {
							Log.e("jm_", "prenos rute size: " + vehicle.getPath().size());
							// The log pane opens for the vehicle key and the start string.
							// setDownscreenWindow posts its own work, so it is called directly
							// from this worker thread.
							setDownscreenWindow(2, -1, vehicle.getKey(), GfromDate);
							vehicle.setVehicleImage(BitmapFactory.decodeResource(getResources(), R.drawable.gibanje));
							plateNumb = vehicle.getPlateNumb();
							runOnUiThread(new Runnable() {
								public void run() {
									try {
										textPlateNum.setText(plateNumb);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							});

							// Appended to the static list that onPreExecute emptied;
							// showSelectedPolyline later cuts segments from it.
							listRoutePoints.addAll(vehicle.getPath());

							try {
								rectLine = new PolylineOptions().width(ConvertRes.convertDpToPx(TrackTrackingmain.this, 3)).color(getResources().getColor(R.color.colorPolyline));
								builder = new LatLngBounds.Builder();

								// Each point goes into both the line and the bounds.
								for (int i = 0; i < listRoutePoints.size(); i++) {

									rectLine.add(new LatLng(listRoutePoints.get(i).getLatitude(), listRoutePoints.get(i).getLongitude()));
									builder.include(new LatLng(listRoutePoints.get(i).getLatitude(), listRoutePoints.get(i).getLongitude()));
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}

							double latitude;
							if (vehicle.getPath().size() > 0) {
								latitude = vehicle.getPath().get(0).getLatitude();
							} else {
								latitude = vehicle.getLocation().getLatitude();
							}
							double longitude;
							if (vehicle.getPath().size() > 0) {
								longitude = vehicle.getPath().get(0).getLongitude();
							} else {
								longitude = vehicle.getLocation().getLongitude();
							}

							// The vehicle's location is moved to the first point of the path, so
							// the marker is drawn there.
							vehicle.getLocation().setLatitude(latitude);
							vehicle.getLocation().setLongitude(longitude);

							// The marker, line and camera change are applied on the UI thread with
							// 70 px padding. routePolylin keeps the line so it can be removed
							// later.
							runOnUiThread(new Runnable() {
								public void run() {
									if (rectLine != null && rectLine.getPoints().size() > 0) {

										Marker tmp = googleMap.addMarker(getMarkerForOneVehcile(TrackTrackingmain.this, vehicle));
										listMarker.add(tmp);

										// Draw route and zoom
										routePolylin = googleMap.addPolyline(rectLine);
										allBounds = builder.build();
										int padding = 70; // offset from edges of the map in pixels
										CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(allBounds, padding);
										googleMap.animateCamera(cu);
									}

								}
							});

						} else {
							// An empty path returns to the vehicle list with a toast.
							runOnUiThread(new Runnable() {
								public void run() {
									try {
										setDownscreenWindow(1, 0, 0, "");
										Toast.makeText(getApplicationContext(), R.string.track_showVehicleDateFailed, Toast.LENGTH_SHORT).show();
									} catch (Exception ex) {
										ex.printStackTrace();
									}

								}
							});

						}
					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								try {
									setDownscreenWindow(1, 0, 0, "");
									Toast.makeText(getApplicationContext(), R.string.track_connectionLost, Toast.LENGTH_SHORT).show();
								} catch (Exception e) {
									e.printStackTrace();
									Log.i("Status", "showVehicleTrackFunctionOnDateRunOnUi crash");
								}
							}
						});
					}
				} catch (Exception e) {
					// Any exception during the load also returns to the vehicle list, without a
					// toast.
					e.printStackTrace();
					setDownscreenWindow(1, 0, 0, "");
				}
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), R.string.network_not_available, Toast.LENGTH_SHORT).show();
					}
				});
			}
			return null;
		}

		/**
		 * The dialog is closed here after doInBackground returns, so it closes on every path.
		 */
		@Override
		protected void onPostExecute(Void result) {
			showVehicleTrackFunctionOnDateTaskPD.dismiss();
		}
	}
}
