/*
 * Switches the app language at runtime: it builds a Locale from a language code, makes it the JVM
 * default, and writes it into the resource configuration of the given context.
 */
package track.trak8.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleHelper {

	public static void setLocale(Context context, String code) {
		Locale locale = new Locale(code);
		Locale.setDefault(locale);
		Resources resources = context.getResources();
		Configuration configuration = resources.getConfiguration();
		configuration.setLocale(locale);
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
	}
}
