/*
 * Keeps the logged-in user and profile for the whole app process, and sets the locale for a
 * context and its application.
 */
package track.trak8.application;

import android.app.Application;
import android.content.Context;

import track.trak8.record.Profile;
import track.trak8.record.User;
import track.trak8.util.LocaleHelper;

// Holds the logged-in user and the profile for all screens
public class Trak8Application extends Application {

	private User user;
	private Profile profile;

	public User getLoginUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
		// Also set as User's static login user, which other code reads through
		// User.getLoginUser().
		User.setLoginUser(user);
	}

	public Profile getProfile() {
		return profile;
	}

	public void setProfile(Profile profile) {
		this.profile = profile;
	}

	public static void updateLanguage(Context context, String code) {
		LocaleHelper.setLocale(context, code);
		LocaleHelper.setLocale(context.getApplicationContext(), code);
	}
}
