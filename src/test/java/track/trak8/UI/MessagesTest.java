/*
 * Drives the Dashboard through Robolectric to check the messages dialog and the background message
 * polling. Each test logs in and builds the service Dashboard started. It then uses the settings
 * dialog to turn the message listener on for one vehicle, with a load time in seconds. The
 * messages dialog is read by asking its adapter for every row view, and the popup button is found
 * among the views the window manager holds.
 */
package track.trak8.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import track.trak8.App;
import track.trak8.DB.DBAdapter;
import track.trak8.UI.PopupNewMessageButton.NewMessageButtonButtonLayout;
import track.trak8.service.BackgroundService;
import track.trak8.track.vehicleData.VehicleMessagesRecord;
import track.trak8.util.DateTimeHelper;
import track.trak8.websDataService.DataServiceTrack;

/** J15-J16: the messages dialog and the background message polling with its popup button. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	/**
	 * Plate of the vehicle picked in the settings dialog; the server's vehicle list must contain
	 * it.
	 */
	static final String PLATE = "LJ AB-123";
	/**
	 * Activation key used for stored and sent messages; it is cast to int when stored in a record.
	 */
	static final long KEY = 1001;

	/** The service Dashboard started; ended after the test, as the host would when the app goes. */
	private ServiceController<BackgroundService> service;

	@After
	public void endService() {
		if (service != null)
			service.destroy();
	}

	@Test
	public void messagesDialogListsTheVehiclesStoredMessagesAndRefreshStoresNewOnesOnce() {
		Dashboard dashboard = dashboard();
		assertFalse(dashboard.findViewById(R.id.db_messages).isShown());
		settings(dashboard, true, "180");
		assertTrue(dashboard.findViewById(R.id.db_messages).isShown());

		dashboard.findViewById(R.id.db_messages).performClick();
		Dialog messages = App.shown(R.id.listview);
		assertEquals(0, rows(messages).size());
		refresh(messages);
		List<View> rows = rows(messages);
		List<String> texts = texts(rows);
		assertTrue(texts.contains("Prispel v Kranj.") && texts.contains("Na poti proti Vrhniki."));
		assertFalse(texts.contains("Postanek v Postojni."));
		View unread = rows.get(texts.indexOf("Prispel v Kranj.")), read = rows.get(texts.indexOf("Na poti proti Vrhniki."));
		assertEquals(R.drawable.message_background_yellow, background(unread));
		assertEquals(R.drawable.message_background, background(read));
		messages.findViewById(R.id.close_button).performClick();
		assertFalse(messages.isShowing());

		dashboard.findViewById(R.id.db_messages).performClick();
		Dialog again = App.shown(R.id.listview);
		assertEquals(texts, texts(rows(again)));
		refresh(again);
		assertEquals(texts, texts(rows(again)));
	}

	@Test
	public void storedMessagesKeepTheirTimeInSummerAndWinter() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// January and July fall in standard and daylight time in this zone, so both times must
		// come back exactly as stored.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Ljubljana"));
		try {
			Dashboard dashboard = dashboard();
			settings(dashboard, true, "180");
			SQLiteDatabase db = new DBAdapter(dashboard).open_connection();
			for (String date : new String[] { "15.01.2026 10:00", "15.07.2026 10:00" }) {
				VehicleMessagesRecord message = new VehicleMessagesRecord();
				message.setActivationKey((int) KEY);
				message.setMessage(date);
				message.setDateD(DateTimeHelper.convertToDate(date, "dd.MM.yyyy HH:mm"));
				VehicleMessagesRecord.insert(db, message);
			}
			dashboard.findViewById(R.id.db_messages).performClick();
			List<String> shown = new ArrayList<String>();
			for (View row : rows(App.shown(R.id.listview)))
				shown.add(((TextView) row.findViewById(R.id.mess_TextViewTimeSend)).getText().toString());
			// Newest first, and each shown time matches the text it was inserted from.
			assertEquals(Arrays.asList("15.07.2026 10:00", "15.01.2026 10:00"), shown);
		} finally {
			// Restored so that other tests keep the JVM's default zone.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void pollingCountsDownAndShowsTheNewMessageButton() {
		Dashboard dashboard = dashboard();
		// A two-second load time makes the countdown on the messages button show only 1s or 0s.
		settings(dashboard, true, "2");
		Button messages = dashboard.findViewById(R.id.db_messages);
		App.await(() -> messages.getText().toString().matches("Sporočila \\[[01]s\\]"));

		App.await(() -> popup() != null);
		// A long press on the popup returns true, removes the popup and opens no messages dialog.
		assertTrue(popup().findViewById(R.id.popup_new_message_layout).performLongClick());
		assertNull(popup());
		assertNull(App.shown(R.id.listview));

		// an FMI message sent to the vehicle (J26) is kept by the server: the next poll finds it
		assertEquals("OK", DataServiceTrack.sendFMIMessage(KEY, "Pridi na bazo."));
		App.await(() -> popup() != null);
		// A plain tap removes the popup and opens the messages dialog with the new message in it.
		popup().findViewById(R.id.popup_new_message_layout).performClick();
		assertNull(popup());
		Dialog list = App.shown(R.id.listview);
		assertTrue(texts(rows(list)).contains("Pridi na bazo."));

		list.findViewById(R.id.close_button).performClick();
		// With the listener off, the button hides; after more than one load period its text is
		// unchanged and no popup appears, so polling has stopped.
		settings(dashboard, false, "2");
		assertFalse(messages.isShown());
		shadowOf(Looper.getMainLooper()).idle();
		String text = messages.getText().toString();
		App.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(text, messages.getText().toString());
		assertNull(popup());
	}

	/** Logs in, opens the Dashboard and, as Android would, creates the service it started. */
	private Dashboard dashboard() {
		Dashboard dashboard = App.dashboard().get();
		// Built from the intent Dashboard passed to startService, since Robolectric only records
		// started services and does not create them.
		service = Robolectric.buildService(BackgroundService.class,
				shadowOf(dashboard.getApplication()).getNextStartedService()).create();
		return dashboard;
	}

	/** Settings dialog: message listener, load time and, through the select-vehicle dialog, the vehicle; confirm. */
	private static void settings(Dashboard dashboard, boolean listener, String loadTime) {
		dashboard.findViewById(R.id.db_settings).performClick();
		Dialog settings = App.shown(R.id.cb_message_listener);
		((CheckBox) settings.findViewById(R.id.cb_message_listener)).setChecked(listener);
		((EditText) settings.findViewById(R.id.message_load_time)).setText(loadTime);
		// A vehicle is chosen only when the listener is on; with it off, the dialog is confirmed
		// as it is.
		if (listener) {
			settings.findViewById(R.id.bt_selected_vehicle).performClick();
			Dialog vehicles = App.shown(R.id.listview);
			// Refresh downloads the vehicles first, since the list may start empty.
			vehicles.findViewById(R.id.refresh_button).performClick();
			ListView list = vehicles.findViewById(R.id.listview);
			App.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				if (PLATE.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("plateNumber")))
					list.performItemClick(null, i, i);
			assertEquals(PLATE, ((Button) settings.findViewById(R.id.bt_selected_vehicle)).getText().toString());
		}
		settings.findViewById(R.id.kassa_settings_dialog_confirm).performClick();
		assertFalse(settings.isShowing());
	}

	/** Taps refresh and waits until its progress dialog is gone. */
	private static void refresh(Dialog messages) {
		messages.findViewById(R.id.refresh_button).performClick();
		// Taken straight after the click, so it is the progress dialog the refresh opened.
		Dialog progress = ShadowDialog.getLatestDialog();
		App.await(() -> !progress.isShowing());
	}

	private static List<View> rows(Dialog dialog) {
		ListView list = dialog.findViewById(R.id.listview);
		Adapter adapter = list.getAdapter();
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add(adapter.getView(i, null, list));
		return rows;
	}

	private static List<String> texts(List<View> rows) {
		List<String> texts = new ArrayList<String>();
		for (View row : rows)
			texts.add(((TextView) row.findViewById(R.id.mess_TextViewMessage)).getText().toString());
		return texts;
	}

	private static int background(View row) {
		// The drawable resource the row background was created from, compared against the expected
		// drawable ids.
		return shadowOf(row.findViewById(R.id.ll_body_message).getBackground()).getCreatedFromResId();
	}

	/** The new-message button among the windows on screen, or null. */
	private static View popup() {
		Object windows = RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		// Overlay windows are added through the WindowManager, so the popup appears in the
		// shadow's view list and not inside an activity.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews())
			if (view instanceof NewMessageButtonButtonLayout)
				return view;
		return null;
	}
}
