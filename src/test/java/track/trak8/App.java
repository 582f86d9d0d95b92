package track.trak8;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.MapFragment;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Trak8Server;
import track.trak8.UI.Dashboard;
import track.trak8.UI.Login;
import track.trak8.UI.R;
import track.trak8.UI.TrackTrackingmain;
import track.trak8.adapter.VehicleRecordAdapter;

/** Test helper: the stand-in server, waiting on the app's background work, and the user's way in. */
public final class App {

	public static final String USER = "demo", PASSWORD = "demo123";

	static {
		// Runs once when the class loads, so the server is up before any helper is used.
		Trak8Server.start();
	}

	private App() {
	}

	/** Runs the main looper until the condition holds (the app's tasks run on real threads). */
	public static void await(BooleanSupplier done) {
		// Fails with "timed out" after 20 seconds.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Runs the main-looper work posted so far, such as onPostExecute, while the app's
			// worker threads run for real.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				// A short pause lets the worker threads progress without a busy spin.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static Login startLogin() {
		return Robolectric.buildActivity(Login.class).setup().get();
	}

	/** Types the user and password on Login and taps b_login; gives the intent Login started, or null. */
	public static Intent logIn(Login login, String user, String password) {
		((EditText) login.findViewById(R.id.et_userName)).setText(user);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.b_login).performClick();
		// Waits for either outcome: an activity was started or the login error is visible.
		await(() -> shadowOf(login).peekNextStartedActivity() != null
				|| login.findViewById(R.id.tv_login_error).isShown());
		// Consumes the started intent; null when the login failed.
		return shadowOf(login).getNextStartedActivity();
	}

	/** Logs the data file's user in from the start and opens the Dashboard Login started. */
	public static ActivityController<Dashboard> dashboard() {
		Intent next = logIn(startLogin(), USER, PASSWORD);
		return Robolectric.buildActivity(Dashboard.class, next).setup();
	}

	public static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** Dashboard's db_tracking opens the tracking screen; it gets focus, lists the vehicles and marks each on the map
	 *  (its first automatic refresh, a second after the start, done). */
	public static ActivityController<TrackTrackingmain> tracking(Dashboard dashboard) {
		dashboard.findViewById(R.id.db_tracking).performClick();
		ActivityController<TrackTrackingmain> controller = open(TrackTrackingmain.class,
				shadowOf(dashboard).getNextStartedActivity()).windowFocusChanged(true);
		TrackTrackingmain tracking = controller.get();
		ListView list = tracking.findViewById(R.id.ListView);
		// Done only when there is one map marker per listed vehicle.
		await(() -> list.getAdapter() instanceof VehicleRecordAdapter
				&& ((MapFragment) tracking.getFragmentManager().findFragmentById(R.id.mapView)).getMap().getMarkers()
						.size() == list.getCount());
		return controller;
	}

	/** Long press on a vehicle row (its context menu opens), then the menu item with that id. */
	public static void contextMenu(TrackTrackingmain tracking, int row, int itemId) {
		ListView list = tracking.findViewById(R.id.ListView);
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt takes a visible index, so the row is offset by the first visible position and
		// must be on screen.
		if (!list.showContextMenuForChild(list.getChildAt(row - list.getFirstVisiblePosition())))
			fail("no context menu");
		ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
		for (int i = 0; i < items.getCount(); i++)
			if (((MenuItem) items.getItemAtPosition(i)).getItemId() == itemId) {
				items.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		fail("no context menu item " + itemId);
	}

	/** The latest dialog on screen that holds the view, or null. */
	public static Dialog shown(int id) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Searched newest first, so a dialog opened over another with the same view id wins.
		for (int i = dialogs.size() - 1; i >= 0; i--)
			if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null)
				return dialogs.get(i);
		return null;
	}

	/** Lets the app's threads and the main looper run for that long. */
	public static void sleep(long ms) {
		long end = System.currentTimeMillis() + ms;
		// Waits through await so the main looper keeps running during the wait.
		await(() -> System.currentTimeMillis() > end);
	}
}
