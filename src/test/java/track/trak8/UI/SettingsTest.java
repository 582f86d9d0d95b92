/*
 * Drives the settings dialog and the settings screen as a user would, starting each test from a
 * fresh dashboard, and checks that changes survive reopening. Views are acted on by id, and the
 * private helpers at the end turn widgets back into strings, drawable resource ids or row lists
 * for assertions. Lists that fill after a delay are polled with App.await rather than read at
 * once. Tests that open the tracking screen keep its controller in a field so the @After method
 * can take it down.
 */
package track.trak8.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import track.trak8.App;
import track.trak8.DB.DBAdapter;
import track.trak8.record.SelectedUser;
import track.trak8.setti.Settings;

/** J10-J14: the settings dialog, IO icons, vehicle for messages, vehicle group, the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private ActivityController<TrackTrackingmain> tracking;

	@After
	public void closeTracking() {
		// Running the tracking screen through pause, stop and destroy keeps it from outliving the
		// test that opened it.
		if (tracking != null)
			tracking.pause().stop().destroy();
	}

	@Test
	public void settingsDialogStoresTheChangedSettings() {
		// The first assertions pin the defaults: a 60-second refresh time and Slovenščina on the
		// language button.
		Dialog dialog = openSettings(App.dashboard().get());
		assertEquals("60", text(dialog, R.id.refresh_time));
		assertEquals("Slovenščina", text(dialog, R.id.bt_language));
		// One click on the language button switches its label from Slovenščina to English before
		// anything is confirmed.
		dialog.findViewById(R.id.bt_language).performClick();
		assertEquals("English", text(dialog, R.id.bt_language));
		((EditText) dialog.findViewById(R.id.refresh_time)).setText("30");
		// Both boxes are asserted checked after reopening, following a single click each, so they
		// start unchecked.
		dialog.findViewById(R.id.cb_machine_status).performClick();
		dialog.findViewById(R.id.cb_message_listener).performClick();
		((EditText) dialog.findViewById(R.id.message_load_time)).setText("90");
		// Confirm keeps the dialog open when a value is refused (see the next two tests), so the
		// closed dialog here shows every value was accepted.
		dialog.findViewById(R.id.kassa_settings_dialog_confirm).performClick();
		assertFalse(dialog.isShowing());

		// A second dashboard is used to read the stored state back; the messages button is
		// expected to be shown once the message listener is turned on.
		Dashboard again = App.dashboard().get();
		assertTrue(again.findViewById(R.id.db_messages).isShown());
		// Reopening proves persistence: each changed field shows the value set before confirm, not
		// its default.
		dialog = openSettings(again);
		assertEquals("30", text(dialog, R.id.refresh_time));
		assertTrue(((CheckBox) dialog.findViewById(R.id.cb_machine_status)).isChecked());
		assertTrue(((CheckBox) dialog.findViewById(R.id.cb_message_listener)).isChecked());
		assertEquals("90", text(dialog, R.id.message_load_time));
		assertEquals("English", text(dialog, R.id.bt_language));
		// The close button dismisses the dialog as well.
		dialog.findViewById(R.id.kassa_settings_dialog_close).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void refreshTimeBelow15SecondsIsRefused() {
		// 14 is one second under the 15-second lower limit, so confirm is refused with a toast and
		// the dialog stays open.
		Dialog dialog = openSettings(App.dashboard().get());
		((EditText) dialog.findViewById(R.id.refresh_time)).setText("14");
		dialog.findViewById(R.id.kassa_settings_dialog_confirm).performClick();
		assertEquals("Spodnja meja ne sme biti manjša od 15 sekund!", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void emptyTimesAreRefused() {
		Dialog dialog = openSettings(App.dashboard().get());
		((EditText) dialog.findViewById(R.id.refresh_time)).setText("");
		// An empty refresh time gets the same lower-limit toast as a value that is too low.
		dialog.findViewById(R.id.kassa_settings_dialog_confirm).performClick();
		assertEquals("Spodnja meja ne sme biti manjša od 15 sekund!", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.refresh_time)).setText("60");
		((EditText) dialog.findViewById(R.id.message_load_time)).setText("");
		// With 60 restored the refresh time passes, so the empty message load time is what fails,
		// with its own error toast.
		dialog.findViewById(R.id.kassa_settings_dialog_confirm).performClick();
		assertEquals("Napaka: Čas nalaganja sporočil (s)", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void ioIconIsChosenKeptAndClearedByLongPress() {
		Dialog settings = openSettings(App.dashboard().get());
		// The machine status box is turned on before the first IO button is used.
		settings.findViewById(R.id.cb_machine_status).performClick();
		settings.findViewById(R.id.ib_io1).performClick();
		// The icon picker is found through its alarm button, which is then clicked to choose that
		// icon.
		Dialog icons = App.shown(R.id.ib_alarm);
		icons.findViewById(R.id.ib_alarm).performClick();
		// Picking closes the picker and puts the alarm drawable on the IO button; icon() reads it
		// back as a resource id so it compares as an int.
		assertFalse(icons.isShowing());
		assertEquals(R.drawable.alarm, icon(settings, R.id.ib_io1));
		settings.findViewById(R.id.kassa_settings_dialog_confirm).performClick();

		// After confirm and reopen the alarm icon is still shown, and a long press resets the
		// button to the no_image1 drawable.
		settings = openSettings(App.dashboard().get());
		assertEquals(R.drawable.alarm, icon(settings, R.id.ib_io1));
		settings.findViewById(R.id.ib_io1).performLongClick();
		assertEquals(R.drawable.no_image1, icon(settings, R.id.ib_io1));
	}

	@Test
	public void vehicleForMessagesIsLoadedFilteredAndPicked() {
		Dialog settings = openSettings(App.dashboard().get());
		// The message listener is turned on before the vehicle button is clicked.
		settings.findViewById(R.id.cb_message_listener).performClick();
		settings.findViewById(R.id.bt_selected_vehicle).performClick();
		Dialog dialog = App.shown(R.id.listview);
		ListView list = dialog.findViewById(R.id.listview);
		// Waits until the list has an adapter and the latest shown dialog is no longer showing; at
		// that point the list is expected to be empty.
		App.await(() -> list.getAdapter() != null && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, list.getCount());

		// Refresh loads five rows: PROFIL first, then four plates in the order asserted below.
		dialog.findViewById(R.id.refresh_button).performClick();
		App.await(() -> list.getCount() == 5);
		assertEquals(Arrays.asList("PROFIL", "LJ AB-123", "LJ KP-456", "LJ 77-TK9", "KP XY-001"), rows(list, R.id.plateNumber));
		((EditText) dialog.findViewById(R.id.search_text)).setText("kp");
		// The search text is lower case yet matches both plates holding KP, LJ KP-456 and KP
		// XY-001, so case is ignored.
		dialog.findViewById(R.id.search_button).performClick();
		App.await(() -> list.getCount() == 2);
		assertEquals(Arrays.asList("LJ KP-456", "KP XY-001"), rows(list, R.id.plateNumber));

		// Position 1 of the filtered list is KP XY-001; the pick closes the picker and puts that
		// plate on the settings button.
		shadowOf(list).performItemClick(1);
		assertFalse(dialog.isShowing());
		assertEquals("KP XY-001", text(settings, R.id.bt_selected_vehicle));
		// Confirm stores the pick, so a newly opened dialog shows the same plate.
		settings.findViewById(R.id.kassa_settings_dialog_confirm).performClick();
		assertEquals("KP XY-001", text(openSettings(App.dashboard().get()), R.id.bt_selected_vehicle));
	}

	@Test
	public void vehicleGroupIsPickedAndTheTrackingListHoldsOnlyItsVehicles() {
		Dialog settings = openSettings(App.dashboard().get());
		// Before any group is chosen the button shows its placeholder text.
		assertEquals("Ni izbrana skupina", text(settings, R.id.bt_selected_vehicle_group));
		settings.findViewById(R.id.bt_selected_vehicle_group).performClick();
		Dialog dialog = App.shown(R.id.listview);
		ListView list = dialog.findViewById(R.id.listview);
		// The three groups are shown in a simple list, so each row's text is read from
		// android.R.id.text1.
		App.await(() -> list.getCount() == 3);
		assertEquals(Arrays.asList("Osebna vozila", "Dostava", "Ljubljana"), rows(list, android.R.id.text1));
		// Position 1 is Dostava, which becomes the button's label once the picker closes.
		shadowOf(list).performItemClick(1);
		assertFalse(dialog.isShowing());
		assertEquals("Dostava", text(settings, R.id.bt_selected_vehicle_group));
		settings.findViewById(R.id.kassa_settings_dialog_confirm).performClick();

		// With Dostava stored the tracking list holds three vehicles: LJ AB-123, listed in the
		// earlier vehicle picker, is left out.
		ListView vehicles = openTracking(App.dashboard().get()).findViewById(R.id.ListView);
		App.await(() -> vehicles.getAdapter() != null && vehicles.getCount() > 0);
		assertEquals(Arrays.asList("LJ KP-456", "LJ 77-TK9", "KP XY-001"), rows(vehicles, R.id.plateNumb1));
	}

	@Test
	public void settingsScreenKeepsRatioNotTrackedChoiceAndLanguage() {
		// This screen is reached from the dashboard's options menu, not from the settings dialog.
		Settings settings = openSettingsScreen(App.dashboard().get());
		assertEquals("Prikaži vozila, ki niso sledena", text(settings, R.id.settings_shownottrackedvehicle_cb));
		Spinner ratio = settings.findViewById(R.id.sp_mapRatio);
		// The map ratio spinner starts at position 1; position 2 is chosen here and checked after
		// reopening.
		assertEquals(1, ratio.getSelectedItemPosition());
		ratio.setSelection(2);
		settings.findViewById(R.id.settings_shownottrackedvehicle_cb).performClick();
		((Spinner) settings.findViewById(R.id.sp_language)).setSelection(1);
		// Choosing language position 1 makes the screen start activities; the first started intent
		// is kept to build a new Settings screen, and the next one must start Login.
		App.await(() -> shadowOf(settings).peekNextStartedActivity() != null);
		Intent restarted = shadowOf(settings).getNextStartedActivity();
		assertEquals(Login.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		Settings english = App.open(Settings.class, restarted).get();
		// The rebuilt screen shows the checkbox label in English.
		assertEquals("Show vehicles that are not tracked", text(english, R.id.settings_shownottrackedvehicle_cb));

		// A new dashboard and Settings screen must show all three choices kept: ratio 2, the box
		// checked and language 1.
		Dashboard dashboard = App.dashboard().get();
		Settings again = openSettingsScreen(dashboard);
		assertEquals(2, ((Spinner) again.findViewById(R.id.sp_mapRatio)).getSelectedItemPosition());
		assertTrue(((CheckBox) again.findViewById(R.id.settings_shownottrackedvehicle_cb)).isChecked());
		assertEquals(1, ((Spinner) again.findViewById(R.id.sp_language)).getSelectedItemPosition());
		// With not-tracked vehicles shown the list holds four vehicles, and ratio position 2 is
		// expected to give the list part a weight of 1.5.
		TrackTrackingmain t = openTracking(dashboard);
		ListView vehicles = t.findViewById(R.id.ListView);
		App.await(() -> vehicles.getAdapter() != null && vehicles.getCount() == 4);
		App.await(() -> ((LinearLayout.LayoutParams) t.findViewById(R.id.downscreen).getLayoutParams()).weight == 1.5f);
	}

	@Test
	public void settingsScreenShowsTheSelectedUser() throws Exception {
		// A selected user is written straight into the local database first, and the screen must
		// show first and last name on the user button.
		SQLiteDatabase db = new DBAdapter(RuntimeEnvironment.getApplication()).open_connection();
		SelectedUser.InsertSelectedUser(db, new SelectedUser("Janez", "Novak", 101, 1, 7, 1));
		Settings settings = openSettingsScreen(App.dashboard().get());
		assertEquals("Janez Novak", text(settings, R.id.bt_selected_user));
		assertTrue(settings.findViewById(R.id.bt_selected_user).isShown());
	}

	// --- the user's way there and what the user sees

	private static Dialog openSettings(Dashboard dashboard) {
		// Clicks the dashboard's settings button and returns the dialog found by its confirm
		// button.
		dashboard.findViewById(R.id.db_settings).performClick();
		return App.shown(R.id.kassa_settings_dialog_confirm);
	}

	private static Settings openSettingsScreen(Dashboard dashboard) {
		// Menu item 0 is the entry that starts Settings; the started intent is checked for its
		// class and then used to build the screen.
		dashboard.onOptionsItemSelected(new RoboMenuItem(0));
		Intent intent = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Settings.class.getName(), intent.getComponent().getClassName());
		return App.open(Settings.class, intent).get();
	}

	private TrackTrackingmain openTracking(Dashboard dashboard) {
		// Kept in the field so the @After method can take the screen down.
		tracking = App.tracking(dashboard);
		return tracking.get();
	}

	/**
	 * Overload for dialogs; the one below does the same for the Settings activity.
	 */
	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static String text(Settings screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static int icon(Dialog dialog, int id) {
		// Returns the resource id the button's drawable was created from, so icons compare as
		// plain ints.
		return shadowOf(((ImageButton) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Builds each row's view fresh from the adapter, so rows not laid out on screen are read as
	 * well; id selects the TextView inside the row.
	 */
	private static List<String> rows(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		return texts;
	}
}
