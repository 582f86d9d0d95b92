/*
 * Plays the device's default notification sound once; if no ringtone can be loaded for it, nothing
 * is played.
 */
package track.trak8.util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

public class Music {

	public static void playSound(Context context) {
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone ringtone = RingtoneManager.getRingtone(context, notification);
		if (ringtone != null)
			ringtone.play();
	}
}
