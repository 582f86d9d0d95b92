/*
 * Checks the per-vehicle actions of the tracking screen, each started from a vehicle's context
 * menu, the options menu or a map marker: telemetry, the vehicle card, FMI messages, calls and
 * SMS, the message list, and leaving. Outgoing actions are checked as the intents the screen
 * starts, and FMI messages through the stub Trak8Server's sentMessages list. The telemetry test
 * changes the server's odometer and puts it back in finally.
 */
package track.trak8.UI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.maps.model.Marker;

import stubserver.Trak8Server;
import track.trak8.App;

/** J24-J30 on the tracking screen: telemetry, vehicle card, FMI, call/SMS, messages, marker menu, leaving. */
@RunWith(RobolectricTestRunner.class)
public class TrackingVehicleTest {

	@Test
	public void telemetryShowsTheVehiclesValuesAndFollowsTheRefresh() {
		TrackTrackingmain tracking = App.tracking(App.dashboard().get()).get();
		// Row 0 is LJ AB-123, which the server knows as vehicle key 1001.
		App.contextMenu(tracking, 0, R.id.track_lw_showtelemetria);
		Dialog telemetry = App.shown(R.id.telemetry_dialog_odometer);
		assertEquals("LJ AB-123", text(telemetry, R.id.telemetry_dialog_vehicle));
		assertEquals("123456 km", text(telemetry, R.id.telemetry_dialog_odometer));
		assertEquals("62%", text(telemetry, R.id.telemetry_dialog_fuellevel));
		assertEquals("1850 RPM", text(telemetry, R.id.telemetry_dialog_rpm));
		assertEquals("88\u00b0C", text(telemetry, R.id.telemetry_dialog_engine_temperature));
		// the demo user's language is Slovenian: decimal comma, texts read through getString
		assertEquals("7,40 l/100km", text(telemetry, R.id.telemetry_dialog_fuel_consumption));
		// The server odometer is raised by 45 km and a refresh from menu item 2 must update the
		// open dialog; finally restores 123456 for other tests.
		Trak8Server.setOdometer(1001, 123501);
		try {
			shadowOf(tracking).clickMenuItem(2);
			App.await(() -> "123501 km".equals(text(telemetry, R.id.telemetry_dialog_odometer)));
		} finally {
			Trak8Server.setOdometer(1001, 123456);
		}
	}

	@Test
	public void vehicleCardShowsTheServersCardRefreshesAndGoesOutByFmiAndSms() {
		TrackTrackingmain tracking = App.tracking(App.dashboard().get()).get();
		App.contextMenu(tracking, 0, R.id.track_lw_vehicleinformation);
		Dialog card = App.shown(R.id.track_vehicle_info_plate_number);
		// The card fills from the server, so the test waits for the plate before reading the other
		// fields.
		App.await(() -> "LJ AB-123".equals(text(card, R.id.track_vehicle_info_plate_number)));
		assertEquals("2017", text(card, R.id.track_vehicle_info_year));
		assertEquals("15-03-2017", text(card, R.id.track_vehicle_info_first_registration));
		assertEquals("WVWZZZ1KZ7W000001", text(card, R.id.track_vehicle_info_serial_number));
		assertEquals("Volkswagen", text(card, R.id.track_vehicle_info_mark));
		assertEquals("Caddy", text(card, R.id.track_vehicle_info_model));

		((EditText) card.findViewById(R.id.track_vehicle_info_plate_number)).setText("");
		// With the plate field cleared, refresh must fill it again from the server.
		card.findViewById(R.id.track_vehicle_info_refresh_button).performClick();
		App.await(() -> "LJ AB-123".equals(text(card, R.id.track_vehicle_info_plate_number)));

		// FMI from the card starts with the card's data as text; after sending, the server's
		// newest message is for key 1001 and holds the serial number.
		card.findViewById(R.id.track_vehicle_info_buttombar_sendfmi).performClick();
		Dialog fmi = App.shown(R.id.editTextMessageFMI);
		assertTrue(text(fmi, R.id.editTextMessageFMI).contains("Volkswagen"));
		fmi.findViewById(R.id.buttonSendFMI).performClick();
		App.await(() -> tracking.getString(R.string.track_fmi_successfulSend).equals(ShadowToast.getTextOfLatestToast()));
		Trak8Server.Msg sent = last(Trak8Server.sentMessages());
		assertEquals(1001, sent.vehicleKey);
		assertTrue(sent.text.contains("WVWZZZ1KZ7W000001"));

		// SMS from the card starts an sms: intent whose body carries the card's model.
		card.findViewById(R.id.track_vehicle_info_buttombar_sendsms).performClick();
		Intent sms = shadowOf(tracking).getNextStartedActivity();
		assertEquals("sms", sms.getData().getScheme());
		assertTrue(sms.getStringExtra("sms_body").contains("Caddy"));
	}

	@Test
	public void fmiMessageIsSentAndKeptByTheServer() {
		TrackTrackingmain tracking = App.tracking(App.dashboard().get()).get();
		// Row 1 is LJ KP-456, key 1002; the plate field shows the plate followed by a driver name.
		App.contextMenu(tracking, 1, R.id.track_lw_sendFMI);
		Dialog fmi = App.shown(R.id.editTextMessageFMI);
		assertEquals("LJ KP-456 M Horvat", text(fmi, R.id.editTextPlateNumberFMI));
		((EditText) fmi.findViewById(R.id.editTextMessageFMI)).setText("Pridi v pisarno.");
		// The typed text must reach the server unchanged.
		fmi.findViewById(R.id.buttonSendFMI).performClick();
		App.await(() -> tracking.getString(R.string.track_fmi_successfulSend).equals(ShadowToast.getTextOfLatestToast()));
		Trak8Server.Msg sent = last(Trak8Server.sentMessages());
		assertEquals(1002, sent.vehicleKey);
		assertEquals("Pridi v pisarno.", sent.text);
	}

	@Test
	public void callDriverAndSmsUseTheVehiclesPhoneOrSayThereIsNone() {
		TrackTrackingmain tracking = App.tracking(App.dashboard().get()).get();
		// Calling starts ACTION_CALL and SMS starts ACTION_VIEW, both to the vehicle's stored
		// number.
		App.contextMenu(tracking, 0, R.id.track_lw_callDriver);
		Intent call = shadowOf(tracking).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+38641111222", call.getData().getScheme() + ":" + call.getData().getSchemeSpecificPart());
		App.contextMenu(tracking, 0, R.id.track_lw_sendSms);
		Intent sms = shadowOf(tracking).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("sms:+38641111222", sms.getData().getScheme() + ":" + sms.getData().getSchemeSpecificPart());
		App.contextMenu(tracking, 2, R.id.track_lw_callDriver); // LJ 77-TK9 has no phone number
		// Without a number no intent is started and a toast says so.
		assertNull(shadowOf(tracking).getNextStartedActivity());
		assertEquals(tracking.getString(R.string.track_NotelephoneNumber), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuMessagesListsTheCompanysMessagesFilteredByChannelAndText() {
		TrackTrackingmain tracking = App.tracking(App.dashboard().get()).get();
		// Options menu item 4 opens the message list, which must hold at least seven messages.
		shadowOf(tracking).clickMenuItem(4);
		ListView messages = tracking.findViewById(R.id.ListView3);
		App.await(() -> messages.getAdapter() != null);
		assertTrue(messages.isShown() && messages.getCount() >= 7);

		tracking.findViewById(R.id.filter_buttonSC2).performClick();
		Dialog filter = App.shown(R.id.mess_spinnerChannel);
		((Spinner) filter.findViewById(R.id.mess_spinnerChannel)).setSelection(2);
		((EditText) filter.findViewById(R.id.mess_editTextSearch)).setText("postoj");
		// Channel position 2 with the search postoj leaves one message; its text has the word with
		// a capital P, so case is ignored.
		filter.findViewById(R.id.mess_buttonFilter).performClick();
		App.await(() -> messages.getCount() == 1);
		// Rows are HashMaps, with the text under the message key.
		assertEquals("Postanek v Postojni.", ((HashMap<?, ?>) messages.getItemAtPosition(0)).get("message"));
	}

	@Test
	public void markerClickOpensThatVehiclesActionMenu() {
		TrackTrackingmain tracking = App.tracking(App.dashboard().get()).get();
		Marker marker = null;
		for (Marker m : tracking.googleMap.getMarkers())
			if (m.getTitle().equals("LJ KP-456"))
				marker = m;
		// Clicking the LJ KP-456 marker opens a list dialog titled with its plate and holding the
		// vehicle_action_map entries; entry 4 dials that vehicle's number.
		tracking.googleMap.clickMarker(marker);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("LJ KP-456", shadowOf(menu).getTitle().toString());
		assertArrayEquals(tracking.getResources().getStringArray(R.array.vehicle_action_map), shadowOf(menu).getItems());
		shadowOf(menu).clickOnItem(4);
		assertEquals("tel:+38640333444", shadowOf(tracking).getNextStartedActivity().getData().toString());
	}

	@Test
	public void trakLogoConfirmedGoesBackToTheDashboard() {
		TrackTrackingmain tracking = App.tracking(App.dashboard().get()).get();
		// The logo asks for confirmation; yes starts Dashboard with FLAG_ACTIVITY_CLEAR_TOP.
		tracking.findViewById(R.id.trak_logo).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(tracking.getString(R.string.exit_track_message), text(confirm, R.id.alertMessage));
		confirm.findViewById(R.id.b_alert_yes).performClick();
		Intent next = shadowOf(tracking).getNextStartedActivity();
		assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	private static String text(Dialog dialog, int viewId) {
		return ((TextView) dialog.findViewById(viewId)).getText().toString();
	}

	private static Trak8Server.Msg last(List<Trak8Server.Msg> messages) {
		// The newest sent message is taken from the end of the list.
		return messages.get(messages.size() - 1);
	}
}
