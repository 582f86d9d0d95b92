package track.trak8;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.Trak8Server;
import track.trak8.UI.Dashboard;
import track.trak8.UI.Login;
import track.trak8.UI.R;

/** Test helper: the stand-in server, waiting on the app's background work, and the user's way in. */
public final class App {

	public static final String USER = "demo", PASSWORD = "demo123";

	static {
		Trak8Server.start();
	}

	private App() {
	}

	/** Runs the main looper until the condition holds (the app's tasks run on real threads). */
	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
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
		await(() -> shadowOf(login).peekNextStartedActivity() != null
				|| login.findViewById(R.id.tv_login_error).isShown());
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
}
