/*
 * Shows a cancelable spinner dialog kept in one static field, so progressBarStart must run before
 * progressBarFinish, and a second start replaces the reference to the first dialog. The worker
 * thread only posts an empty message to a handler that does nothing with it.
 */
package track.trak8.track.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class ProgressBar{
	static ProgressDialog dialog;
	static Handler progressHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
		}
	};
	
	public static void progressBarStart(final Context context, String alertText)
	{

	    dialog = new ProgressDialog(context);
	    dialog.setCancelable(true);
	    dialog.setMessage(alertText);
	    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    dialog.show();

	    // Create a little worker that sends a signal to the handler defined above
	    new Thread(new Runnable(){
	        public void run()
	        {
	            progressHandler.sendMessage(progressHandler.obtainMessage());
	        }
	    }).start();	
	}
	
	
	public static void progressBarFinish() {
		// Throws NullPointerException if progressBarStart was never called, because dialog stays
		// null until then.
		dialog.dismiss();
	}

}
