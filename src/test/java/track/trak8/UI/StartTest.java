/*
 * Checks that the manifest's launcher activity is Login and that it starts with its form fields
 * shown, its error line hidden and a custom title bar. The launcher is found through the package
 * manager with a MAIN/LAUNCHER intent limited to the app's package, and the same intent then
 * builds Login through full setup.
 */
package track.trak8.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1: the launcher activity from the manifest opens with its custom title bar. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherIsLoginWithItsFieldsAndTitleBar() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// get(0) takes the first match, which must be Login.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0);
		assertEquals(Login.class.getName(), launcher.activityInfo.name);

		Login login = Robolectric.buildActivity(Login.class, main).setup().get();
		// Username, password, login and registration views must be visible at start.
		for (int id : new int[] { R.id.et_userName, R.id.et_password, R.id.b_login, R.id.b_registration })
			assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
		// The error line is gone at start, taking no space.
		assertEquals(View.GONE, login.findViewById(R.id.tv_login_error).getVisibility());
		assertNotNull(login.findViewById(R.id.rl_title_bar));
		assertNotNull(login.findViewById(R.id.home_button));
		// Beyond the title views existing, the window must have been set up with
		// FEATURE_CUSTOM_TITLE.
		assertEquals(true, login.getWindow().hasFeature(Window.FEATURE_CUSTOM_TITLE));
	}
}
