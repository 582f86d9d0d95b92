/*
 * Vibrates the device for 500 ms; any exception, such as a missing service, is printed and shown
 * as a short toast.
 */
package track.trak8.util;

import android.content.Context;
import android.os.Vibrator;
import android.widget.Toast;

public class Vibra {
	static public void vibra(Context context) {	
		try {
			Vibrator vibratorService = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			vibratorService.vibrate(500);
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(context, ex.toString(), Toast.LENGTH_SHORT).show();
		}		
	}
	
}
