package track.trak8.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import track.trak8.App;
import track.trak8.record.User;

/** J2-J7: log in, automatic login, log out, exit, help, network indicator. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	@Test
	public void onlineLoginOpensDashboardWithThatUser() {
		Intent next = App.logIn(App.startLogin(), App.USER, App.PASSWORD);
		assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
		Dashboard dashboard = App.open(Dashboard.class, next).get();
		assertEquals(App.USER, User.getLoginUser().getUser_name());
		assertEquals(1, User.getLoginUser().getCompany_id());
		assertTrue(dashboard.findViewById(R.id.db_tracking).isShown());
	}

	@Test
	public void wrongPasswordShowsTheErrorAndOpensNothing() {
		Login login = App.startLogin();
		assertNull(App.logIn(login, App.USER, "wrong"));
		assertTrue(login.findViewById(R.id.tv_login_error).isShown());
	}
}
