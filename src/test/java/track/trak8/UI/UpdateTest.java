/*
 * Robolectric tests drive the app's update flow against the stub server: the Dashboard's version
 * check at start, the prompt it may show, and the update dialog's check, APK download and install
 * intent. Each test sets the server's last version through Trak8Server, opens the Dashboard, and
 * waits through App.await until the background tasks' static running flags clear. It then reads
 * dialogs, toasts and started intents from Robolectric's shadows. The download test compares the
 * saved file byte for byte with the APK kept in the stub server's data file.
 */
package track.trak8.UI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Trak8Server;
import track.trak8.App;
import track.trak8.WebApi.UpdateApp.DownloadApk.DownloadApkAsync;
import track.trak8.WebApi.UpdateApp.LastVersion.LastVersionAsync;
import track.trak8.ctrl.CustomAlertDialog;

/** J8-J9: the version check at Dashboard's start, the update dialog's check, download and install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/**
	 * The server's version is static and shared by all tests, so a test that raised it to 13 would
	 * make the next one see a newer version at start. The value 12 is what
	 * sameVersionOnStartShowsNoPrompt counts on to get no prompt, since it sets no version itself.
	 */
	@After
	public void serverBackToTheInstalledVersion() {
		Trak8Server.setLastVersion(12);
	}

	/** Opens the Dashboard and waits for its version check to answer. */
	private static Dashboard dashboard() {
		Dashboard dashboard = App.dashboard().get();
		// The prompt, if any, comes from the start-up check, so callers may only look at
		// ShadowDialog after LastVersionAsync has finished.
		App.await(() -> !LastVersionAsync.running);
		return dashboard;
	}

	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		// A button may start either a version check or an APK download, so both flags must clear
		// before the caller asserts on toasts, dialogs or intents.
		App.await(() -> !LastVersionAsync.running && !DownloadApkAsync.running);
	}

	@Test
	public void newerVersionOnStartPromptsAndYesOpensTheUpdateDialog() {
		Trak8Server.setLastVersion(13);
		dashboard();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt instanceof CustomAlertDialog && prompt.isShowing());
		assertEquals("Posodobitev programa", ((TextView) prompt.findViewById(R.id.alertTitle)).getText().toString());

		click(prompt, R.id.b_alert_yes);
		assertFalse(prompt.isShowing());
		Dialog update = ShadowDialog.getLatestDialog();
		assertTrue(update.isShowing());
		assertTrue(update.findViewById(R.id.load_button).isShown());
		// The toast carries the number the server reported, 13 here, and is compared as literal
		// text.
		assertEquals("Na spletu je objavjena nova verzija (13)!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noClosesThePromptAndOpensNothing() {
		Trak8Server.setLastVersion(13);
		dashboard();
		Dialog prompt = ShadowDialog.getLatestDialog();
		click(prompt, R.id.b_alert_no);
		assertFalse(prompt.isShowing());
		// assertSame proves that no further dialog was created after the prompt, so No opened
		// nothing.
		assertSame(prompt, ShadowDialog.getLatestDialog());
	}

	@Test
	public void sameVersionOnStartShowsNoPrompt() {
		dashboard();
		// Because instanceof is false for null, this also passes when no dialog was shown at all.
		assertFalse(ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
	}

	@Test
	public void settingsUpdateChecksThenLoadsTheServersApkAndAsksToInstallIt() throws Exception {
		Dashboard dashboard = dashboard();
		dashboard.findViewById(R.id.db_settings).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_update_app).performClick();
		Dialog update = ShadowDialog.getLatestDialog();
		// The update dialog starts its own check when it opens, hence this wait. With the server
		// still at 12, that check reports the same version and keeps the load button hidden.
		App.await(() -> !LastVersionAsync.running);
		assertEquals(dashboard.getString(R.string.installed_version_same_on_web_version), ShadowToast.getTextOfLatestToast());
		assertFalse(update.findViewById(R.id.load_button).isShown());

		// Raising the version while the dialog is open shows that the check button asks the server
		// again.
		Trak8Server.setLastVersion(13);
		click(update, R.id.check_button);
		assertEquals("Na spletu je objavjena nova verzija (13)!", ShadowToast.getTextOfLatestToast());
		assertTrue(update.findViewById(R.id.load_button).isShown());

		click(update, R.id.load_button);
		Intent install = shadowOf(dashboard).getNextStartedActivity();
		assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The flag is tested by mask because other flags may be set on the intent too.
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Uri uri = install.getData();
		assertEquals("content", uri.getScheme());
		assertEquals("track.trak8.UI.provider", uri.getAuthority());
		// The URI's path is later read as a plain file path, so the provider URI must carry the
		// APK's absolute location under external storage. The last assertion checks that the file
		// holds exactly the bytes the server served.
		assertTrue(uri.getPath().startsWith(Environment.getExternalStorageDirectory().getPath() + "/"));
		assertTrue(uri.getPath().endsWith(".apk"));
		assertArrayEquals(serversApk(), Files.readAllBytes(Paths.get(uri.getPath())));
	}

	@Test
	public void onAndroid7To9TheInstallIntentStillGetsAContentUri() {
		Trak8Server.setLastVersion(13);
		Dashboard dashboard = dashboard();
		click(ShadowDialog.getLatestDialog(), R.id.b_alert_yes);
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is forced to 28 only around the load click. The finally block restores it, so a
		// failing click cannot leave the fake value for later tests.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
		try {
			click(ShadowDialog.getLatestDialog(), R.id.load_button);
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		assertEquals("content", shadowOf(dashboard).getNextStartedActivity().getData().getScheme());
	}

	@Test
	public void withoutNetworkCheckAndLoadSayNoNetworkAndInstallNothing() {
		Trak8Server.setLastVersion(13);
		Dashboard dashboard = dashboard();
		click(ShadowDialog.getLatestDialog(), R.id.b_alert_yes);
		Dialog update = ShadowDialog.getLatestDialog();
		ConnectivityManager cm = (ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The old NetworkInfo is saved first and put back in the finally block, so later tests
		// keep their network.
		shadowOf(cm).setActiveNetworkInfo(null);
		try {
			String noNetwork = dashboard.getString(R.string.error_no_network);
			click(update, R.id.check_button);
			// Here endsWith is used because the check's toast may put other text before the
			// no-network message, while the load's toast must match it exactly.
			assertTrue(ShadowToast.getTextOfLatestToast().endsWith(noNetwork));
			click(update, R.id.load_button);
			assertEquals(noNetwork, ShadowToast.getTextOfLatestToast());
			// A null result means no install intent was started.
			assertNull(shadowOf(dashboard).getNextStartedActivity());
		} finally {
			shadowOf(cm).setActiveNetworkInfo(network);
		}
	}

	private static byte[] serversApk() throws Exception {
		// The path is relative to the working directory and names the data file the stub server
		// reads by default. Its apkBase64 field holds the APK the server serves for download.
		try (FileReader in = new FileReader("stubs/server/trak8-data.json", StandardCharsets.UTF_8)) {
			return Base64.getDecoder().decode(new Gson().fromJson(in, JsonObject.class).get("apkBase64").getAsString());
		}
	}
}
