/*
 * Exercises the tracking screen: its vehicle list and map markers, their timed and manual refresh,
 * filtering, focusing one vehicle, the list/map split, a day's track with its log, and daily
 * totals. Most tests open the screen through open(), which sets the refresh period first, and
 * every controller ends up in a field for the @After teardown. Loads land later, so assertions
 * poll with App.await and treat a different adapter object as a new load. List rows are built from
 * the adapter and markers read from the map fragment's GoogleMap, so list and map can be compared
 * plate by plate.
 */
package track.trak8.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import track.trak8.App;
import track.trak8.record.ApplicationSettingsRecord;

/** J17-J23: the tracking screen's vehicle list and map, filter, one vehicle, layout, tracks and log, daily info. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

	/**
	 * Set by open() or directly by a test; null leaves the teardown nothing to do.
	 */
	private ActivityController<TrackTrackingmain> controller;

	@After
	public void closeScreen() {
		// Pausing, stopping and destroying the screen keeps its timed refresh from running into
		// the next test.
		if (controller != null)
			controller.pause().stop().destroy();
	}

	@Test
	public void vehicleListAndMarkersRefreshEveryRefreshTimeAndOnDemand() {
		// A 2-second refresh lets the test see two automatic reloads in a short time.
		TrackTrackingmain t = open(2);
		// List and markers must carry the same plates in the same order.
		assertEquals(plates(t), titles(t));
		assertEquals("LJ AB-123", row(t, 0, R.id.plateNumb1));
		// The current adapter is kept so that a different adapter object later marks a completed
		// reload.
		ListAdapter first = list(t).getAdapter();
		App.await(() -> list(t).getAdapter() != first);
		ListAdapter second = list(t).getAdapter();
		ProgressBar bar = t.findViewById(R.id.progressBar1);
		// With a 2-second refresh the progress bar's maximum is expected to be 2000, and it must
		// have started filling.
		App.await(() -> list(t).getAdapter() != second && bar.getMax() == 2000 && bar.getProgress() > 0);

		// The first press turns automatic refresh off; three seconds, more than the 2-second
		// period, pass without a new adapter.
		t.findViewById(R.id.refresh_button).performClick();
		assertEquals(t.getString(R.string.track_refreshingAutoOff), ShadowToast.getTextOfLatestToast());
		ListAdapter off = list(t).getAdapter();
		App.sleep(3000);
		assertSame(off, list(t).getAdapter());
		// The menu's refresh still loads once while automatic refresh is off, bringing back all
		// four markers.
		menu(t, R.string.track_om_refreshData);
		App.await(() -> list(t).getAdapter() != off && titles(t).size() == 4);

		// A second press turns automatic refresh back on, and reloads resume.
		t.findViewById(R.id.refresh_button).performClick();
		assertEquals(t.getString(R.string.track_refreshingAutoOn), ShadowToast.getTextOfLatestToast());
		ListAdapter on = list(t).getAdapter();
		App.await(() -> list(t).getAdapter() != on);
	}

	@Test
	public void aRefreshThatComesBeforeTheFirstLoadListsTheVehicles() {
		Dashboard dashboard = App.dashboard().get();
		dashboard.findViewById(R.id.db_tracking).performClick();
		// no window focus yet, so the first load waits; the automatic refresh a second after the start comes first
		controller = App.open(TrackTrackingmain.class, shadowOf(dashboard).getNextStartedActivity());
		TrackTrackingmain t = controller.get();
		// Four rows and four markers must arrive although the refresh came before the first load.
		App.await(() -> list(t).getCount() == 4 && titles(t).size() == 4);
		assertEquals(plates(t), titles(t));
	}

	@Test
	public void filterByTextAndVehicleGroupLongPressClears() {
		TrackTrackingmain t = open(60);
		// The filter dialog narrows the list by text to the two plates holding KP, and the markers
		// must follow the list.
		t.findViewById(R.id.filter_buttonSC2).performClick();
		Dialog filter = ShadowDialog.getLatestDialog();
		((EditText) filter.findViewById(R.id.editTextSearch)).setText("KP");
		filter.findViewById(R.id.buttonFilter).performClick();
		App.await(() -> plates(t).equals(Arrays.asList("LJ KP-456", "KP XY-001")) && titles(t).equals(plates(t)));

		t.findViewById(R.id.filter_buttonSC2).performClick();
		Dialog second = ShadowDialog.getLatestDialog();
		// Reopening the filter keeps the text entered before.
		assertEquals("KP", ((EditText) second.findViewById(R.id.editTextSearch)).getText().toString());
		second.findViewById(R.id.bt_vehicle_group).performClick();
		ListView groupList = App.shown(R.id.listview).findViewById(R.id.listview);
		App.await(() -> groupList.getCount() == 3);
		// Position 2 is Ljubljana; combined with KP it leaves only LJ KP-456.
		click(groupList, 2);
		assertEquals("Ljubljana", ((Button) second.findViewById(R.id.bt_vehicle_group)).getText().toString());
		second.findViewById(R.id.buttonFilter).performClick();
		App.await(() -> plates(t).equals(Arrays.asList("LJ KP-456")) && titles(t).equals(plates(t)));

		// A long press clears both text and group, all four vehicles return, and the stored
		// vehicle group id is -2.
		t.findViewById(R.id.filter_buttonSC2).performLongClick();
		App.await(() -> plates(t).size() == 4 && titles(t).size() == 4);
		assertEquals(-2, ApplicationSettingsRecord.getAppSettings().getVehicleGroupId());
	}

	@Test
	public void listClickCentresOnTheVehicleShowAllBringsAllBack() {
		TrackTrackingmain t = open(60);
		// Row 1 is LJ KP-456; the click leaves only its marker, shows its plate and centres the
		// camera on it at zoom 14.
		click(list(t), 1);
		TextView plate = t.findViewById(R.id.textViewPlateNum);
		App.await(() -> plate.getText().toString().equals("LJ KP-456"));
		assertEquals(Arrays.asList("LJ KP-456"), titles(t));
		assertEquals(map(t).getMarkers().get(0).getPosition(), map(t).getCameraPosition().target);
		assertEquals(14f, map(t).getCameraPosition().zoom, 0);

		// Show all brings all four markers back and sets the plate label to a single space.
		menu(t, R.string.track_om_showAll);
		App.await(() -> titles(t).size() == 4);
		assertEquals(" ", plate.getText().toString());
	}

	@Test
	public void splitButtonsMenuAndSatelliteChangeTheLayout() {
		TrackTrackingmain t = open(60);
		View listPart = t.findViewById(R.id.downscreen), mapPart = t.findViewById(R.id.upscreen);
		// The list part starts at weight 1; one up press moves 0.5 to the map (list 0.5, map 1.5),
		// and two down presses move it back and on (list 1.5).
		assertEquals(1f, weight(listPart), 0);
		t.findViewById(R.id.up_buttonSC).performClick();
		assertEquals(0.5f, weight(listPart), 0);
		assertEquals(1.5f, weight(mapPart), 0);
		t.findViewById(R.id.down_buttonSC).performClick();
		t.findViewById(R.id.down_buttonSC).performClick();
		assertEquals(1.5f, weight(listPart), 0);

		// The two menu entries set fixed splits: list 0 after the first; list 2 and map 0 after
		// the second.
		menu(t, R.string.track_om_showList);
		assertEquals(0f, weight(listPart), 0);
		menu(t, R.string.track_om_showMap);
		assertEquals(2f, weight(listPart), 0);
		assertEquals(0f, weight(mapPart), 0);

		// The satellite button toggles the map between satellite and normal types.
		t.findViewById(R.id.satelite_button).performClick();
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map(t).getMapType());
		t.findViewById(R.id.satelite_button).performClick();
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map(t).getMapType());
	}

	@Test
	public void todaysTrackShowsRouteAndLogStopsAndDrivesSelectOnTheMap() {
		TrackTrackingmain t = open(60);
		// Showing the first vehicle's track brings up the log with five rows, draws one 22-point
		// route and keeps only that vehicle's marker.
		App.contextMenu(t, 0, R.id.track_lw_showtrack);
		ListView log = t.findViewById(R.id.ListView2);
		App.await(() -> log.getAdapter() != null && log.getCount() == 5 && map(t).getPolylines().size() == 1);
		assertTrue(t.findViewById(R.id.downscreenLog).isShown());
		assertEquals(22, map(t).getPolylines().get(0).getPoints().size());
		assertEquals(Arrays.asList("LJ AB-123"), titles(t));

		// Clicking log row 0 adds a marker titled -1 and marks the row check_on; a second click on
		// the same row removes that marker.
		click(log, 0);
		App.await(() -> titles(t).equals(Arrays.asList("LJ AB-123", "-1")));
		assertEquals(R.drawable.check_on, mark(log, 0));
		click(log, 0);
		App.await(() -> titles(t).equals(Arrays.asList("LJ AB-123")));

		// Log row 1 instead draws a second polyline with more than 0 and fewer than 22 points, a
		// part of the route, and marks the row pencil.
		click(log, 1);
		App.await(() -> map(t).getPolylines().size() == 2);
		assertEquals(R.drawable.pencil, mark(log, 1));
		int drive = map(t).getPolylines().get(1).getPoints().size();
		assertTrue(drive > 0 && drive < 22);

		// Show all log ends with two -1 markers beside the vehicle's own.
		menu(t, R.string.track_om_showAllLog);
		App.await(() -> titles(t).equals(Arrays.asList("LJ AB-123", "-1", "-1")));
	}

	@Test
	public void trackOnDateShowsThatDaysRouteAndLog() {
		TrackTrackingmain t = open(60);
		// Yesterday's track has six log rows, the first starting at 00:00:00, and the same
		// 22-point route.
		trackOnDate(t, -1);
		ListView log = t.findViewById(R.id.ListView2);
		App.await(() -> log.getAdapter() != null && log.getCount() == 6 && map(t).getPolylines().size() == 1);
		assertEquals(22, map(t).getPolylines().get(0).getPoints().size());
		assertEquals("00:00:00", ((TextView) rowView(log, 0).findViewById(R.id.logfromTime)).getText().toString());
	}

	@Test
	public void trackOnADayWithoutDataSaysSoAndKeepsTheList() {
		TrackTrackingmain t = open(60);
		// Three days back yields a failure toast; the vehicle list stays shown and no route is
		// drawn.
		trackOnDate(t, -3);
		App.await(() -> t.getString(R.string.track_showVehicleDateFailed).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(list(t).isShown());
		assertEquals(0, map(t).getPolylines().size());
	}

	@Test
	public void dailyInfoShowsTheDaysTotals() {
		TrackTrackingmain t = open(60);
		App.contextMenu(t, 0, R.id.track_lw_showtrack);
		ListView log = t.findViewById(R.id.ListView2);
		App.await(() -> log.getAdapter() != null && log.getCount() == 5);
		menu(t, R.string.track_om_daily_info);
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		// The title carries today's date as dd.MM.yyyy; the km line is formatted with
		// String.format's default locale, so the decimal separator in the expected text follows
		// that locale.
		assertEquals("Dnevne informacije - " + new SimpleDateFormat("dd.MM.yyyy").format(new Date()), shadowOf(info).getTitle().toString());
		assertEquals("Prevoženi kilometri: " + String.format("%.2f", 56.7) + " km", shadowOf(info).getMessage().toString().split("\n")[0]);
	}

	// --- the user's way there and what the user sees

	/**
	 * Dashboard, db_tracking, the screen gets focus and shows the company's vehicles; waits for the first automatic refresh
	 * (a second after the start), which also brings back the saved map/list split.
	 */
	private TrackTrackingmain open(int refreshSeconds) {
		Dashboard dashboard = App.dashboard().get();
		// The period is written to the shared settings record after the dashboard is built and
		// before the tracking screen starts.
		ApplicationSettingsRecord.getAppSettings().setRefreshTime(refreshSeconds);
		controller = App.tracking(dashboard);
		return controller.get();
	}

	private static ListView list(TrackTrackingmain t) {
		return t.findViewById(R.id.ListView);
	}

	private static GoogleMap map(TrackTrackingmain t) {
		// The markers, polylines, camera and map type the tests check are read from this
		// GoogleMap.
		return ((MapFragment) t.getFragmentManager().findFragmentById(R.id.mapView)).getMap();
	}

	private static List<String> titles(TrackTrackingmain t) {
		// Marker titles in the map's order, compared with plates() to check list and map agree.
		List<String> titles = new ArrayList<String>();
		for (Marker m : map(t).getMarkers())
			titles.add(m.getTitle());
		return titles;
	}

	private static List<String> plates(TrackTrackingmain t) {
		List<String> plates = new ArrayList<String>();
		// Plates of every row in list order, read from row views the adapter builds.
		for (int i = 0; i < list(t).getCount(); i++)
			plates.add(row(t, i, R.id.plateNumb1));
		return plates;
	}

	private static String row(TrackTrackingmain t, int position, int id) {
		return ((TextView) rowView(list(t), position).findViewById(id)).getText().toString();
	}

	/** Opens the options menu as prepared for the current screen and taps the item with that title. */
	private static void menu(TrackTrackingmain t, int title) {
		RoboMenu menu = new RoboMenu(t);
		// Both create and prepare run, so the items and titles match what the screen shows in its
		// current state.
		t.onCreateOptionsMenu(menu);
		t.onPrepareOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			// Items are matched by title string; a title found nowhere in the menu fails the test
			// below.
			if (item.getTitle().toString().equals(t.getString(title))) {
				t.onOptionsItemSelected(item);
				return;
			}
		}
		throw new AssertionError("no menu item " + t.getString(title));
	}

	private static View rowView(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The selection mark a log row shows. */
	private static int mark(ListView log, int position) {
		return shadowOf(((ImageView) rowView(log, position).findViewById(R.id.imageViewchecked)).getDrawable()).getCreatedFromResId();
	}

	private static void click(ListView list, int position) {
		// Passing the row view, position and id copies a real tap; idling the main looper then
		// runs whatever the click posted.
		list.performItemClick(rowView(list, position), position, list.getItemIdAtPosition(position));
		ShadowLooper.idleMainLooper();
	}

	private static float weight(View v) {
		// Idling first lets posted layout changes land before the weight is read.
		ShadowLooper.idleMainLooper();
		return ((LinearLayout.LayoutParams) v.getLayoutParams()).weight;
	}

	/** The first vehicle's context menu "track on date", that day (days from today) at 23:00, show. */
	private static void trackOnDate(TrackTrackingmain t, int days) {
		App.contextMenu(t, 0, R.id.track_lw_showtrackDate);
		Dialog dialog = ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		// days is added to today, so -1 is yesterday and -3 three days back.
		day.add(Calendar.DAY_OF_MONTH, days);
		((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		((TimePicker) dialog.findViewById(R.id.timePicker)).setHour(23);
		dialog.findViewById(R.id.buttonShow).performClick();
	}
}
