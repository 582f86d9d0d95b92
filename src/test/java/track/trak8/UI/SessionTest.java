/*
 * Checks login, automatic login, logout, exit, help and the network indicator by driving the Login
 * and Dashboard activities under Robolectric. Started activities and services are read from the
 * shadows' intent queues instead of being launched. When a test needs the next screen, it builds
 * that screen itself from the intent. Network state is switched on the shadow ConnectivityManager,
 * and the title bars' colour is polled until it follows.
 */
package track.trak8.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import java.util.Collections;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import track.trak8.App;
import track.trak8.record.User;
import track.trak8.service.BackgroundService;

/** J2-J7: log in, automatic login, log out, exit, help, network indicator. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	@Test
	public void onlineLoginOpensDashboardWithThatUser() {
		Intent next = App.logIn(App.startLogin(), App.USER, App.PASSWORD);
		assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
		Dashboard dashboard = App.open(Dashboard.class, next).get();
		assertEquals(App.USER, User.getLoginUser().getUser_name());
		// The demo user belongs to company 1 on the server.
		assertEquals(1, User.getLoginUser().getCompany_id());
		assertTrue(dashboard.findViewById(R.id.db_tracking).isShown());
	}

	@Test
	public void onlineLoginStoresTheDeviceIdWithTheUser() {
		// The device id is set before login so that the stored GUID can be compared with it.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c21");
		App.logIn(App.startLogin(), App.USER, App.PASSWORD);
		assertEquals("5f3a9c21", User.getLoginUser().getGUID());
	}

	@Test
	public void wrongPasswordShowsTheErrorAndOpensNothing() {
		Login login = App.startLogin();
		((EditText) login.findViewById(R.id.et_userName)).setText(App.USER);
		// The password is still empty here, and the next click has an empty user name; neither
		// sends a request, so no dialog opens.
		login.findViewById(R.id.b_login).performClick();
		((EditText) login.findViewById(R.id.et_userName)).setText("");
		((EditText) login.findViewById(R.id.et_password)).setText(App.PASSWORD);
		login.findViewById(R.id.b_login).performClick();
		assertNull("an empty field sends nothing", ShadowDialog.getLatestDialog());
		// logIn gives null when Login starts nothing and shows its error text instead.
		assertNull(App.logIn(login, App.USER, "wrong"));
		assertTrue(login.findViewById(R.id.tv_login_error).isShown());
	}

	@Test
	public void storedLoginOpensDashboardWithoutTyping() {
		// This first login stores the user, so a fresh Login opens Dashboard on its own.
		App.dashboard();
		Login login = App.startLogin();
		App.await(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(Dashboard.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logOutGoesToLoginAndEndsAutomaticLogin() {
		Dashboard dashboard = App.dashboard().get();
		// On Dashboard, home_button logs out and starts Login.
		dashboard.findViewById(R.id.home_button).performClick();
		Intent back = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Login.class.getName(), back.getComponent().getClassName());
		Login restarted = App.startLogin();
		// The restarted Login's background tasks finish before the test checks that it starts
		// nothing and leaves the user field empty.
		appTasksDone();
		assertNull(shadowOf(restarted).getNextStartedActivity());
		assertEquals("", ((EditText) restarted.findViewById(R.id.et_userName)).getText().toString());
	}

	@Test
	public void exitAsksThenStopsTheServiceAndClosesBothScreens() {
		Login login = App.startLogin();
		Intent next = App.logIn(login, App.USER, App.PASSWORD);
		Dashboard dashboard = App.open(Dashboard.class, next).get();
		ActivityManager am = (ActivityManager) dashboard.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(dashboard, BackgroundService.class);
		// Registered as running so the exit path finds the service and stops it.
		shadowOf(am).setServices(Collections.singletonList(running));

		dashboard.findViewById(R.id.bt_close).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// No closes the question and keeps Dashboard open.
		ask.findViewById(R.id.b_alert_no).performClick();
		assertFalse(ask.isShowing());
		assertFalse(dashboard.isFinishing());

		// Back asks the same question as bt_close.
		dashboard.onBackPressed();
		ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.findViewById(R.id.b_alert_yes).performClick();
		assertEquals(BackgroundService.class.getName(),
				shadowOf(dashboard).getNextStoppedService().getComponent().getClassName());
		assertTrue(dashboard.isFinishing());
		// Result 33 is the code that makes Login finish as well when it receives it.
		assertEquals(33, shadowOf(dashboard).getResultCode());
		shadowOf(login).receiveResult(next, 33, null);
		assertTrue(login.isFinishing());
	}

	@Test
	public void helpOpensTheManual() {
		Login login = App.startLogin();
		login.findViewById(R.id.home_button).performClick();
		Intent help = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertEquals("http://manuals.example/images/stories/st5v2.pdf", help.getDataString());
	}

	@Test
	public void titleBarsTurnRedWithoutNetworkAndBackWithIt() {
		Dashboard dashboard = App.dashboard().get();
		TrackTrackingmain tracking = App.tracking(dashboard).get();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		int normal = dashboard.getResources().getColor(R.color.titlebackgroundcolor);
		View[] bars = { dashboard.findViewById(R.id.rl_title_bar), tracking.findViewById(R.id.rl_title_bar) };

		// With no active network, both bars turn red; restoring the network brings back the title
		// colour.
		shadowOf(cm).setActiveNetworkInfo(null);
		App.await(() -> color(bars[0]) == Color.RED && color(bars[1]) == Color.RED);
		shadowOf(cm).setActiveNetworkInfo(network);
		App.await(() -> color(bars[0]) == normal && color(bars[1]) == normal);
	}

	private static int color(View bar) {
		// Any background other than a plain colour reads as 0.
		return bar.getBackground() instanceof ColorDrawable ? ((ColorDrawable) bar.getBackground()).getColor() : 0;
	}

	/** Waits until the app's AsyncTasks queued so far have run. */
	private static void appTasksDone() {
		FutureTask<Void> mark = new FutureTask<>(() -> null);
		// SERIAL_EXECUTOR runs tasks one at a time in order, so this marker finishes only after
		// every AsyncTask queued before it.
		AsyncTask.SERIAL_EXECUTOR.execute(mark);
		App.await(mark::isDone);
		// Idling the main looper then delivers those tasks' onPostExecute calls.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
