/*
 * Returns the device's ANDROID_ID secure setting, read through the given content resolver.
 */
package track.trak8.UUID;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

public class DeviceID {

	public static String getUUID(Context context, ContentResolver contentResolver) {
		return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
	}
}
