/*
 * Checks the connection to the server in the background and shows the outcome as a long Toast.
 * Execute refuses to start while the static running flag is set. onPreExecute shows a dialog only
 * when ShowDialog is true and clears response. doInBackground fills response from
 * PingWebAction.ping or with a no-network message. onPostExecute clears the flag, shows the text
 * and calls the listener.
 */
package track.trak8.WebApi.UpdateApp.Ping;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import track.trak8.UI.CustomProgressDialog;
import track.trak8.UI.R;
import track.trak8.listener.ActionCompleteListener;
import track.trak8.util.Network;

public class PingAsync  extends AsyncTask<Void, Void, Void>{

	public static boolean running;
	boolean ShowDialog;
	int CallCount;
	String response= "";
	Activity Activity;
	ActionCompleteListener Listener;
	CustomProgressDialog dialog;
	
	public static void Execute(Activity Activity,boolean ShowDialog,int CallCount ,ActionCompleteListener Listener){
		if(running)
		{
			// A second start while a ping is running fails immediately through the listener,
			// without a null check on it.
			Listener.actionFailed(Activity.getString(R.string.error_task_alredy_running));
		}
		else
		{
				PingAsync task = new PingAsync(Activity,ShowDialog,CallCount ,Listener);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					task.execute();
				}
		}
	}
	
	public PingAsync(Activity Activity,boolean ShowDialog,int CallCount ,ActionCompleteListener Listener){
		this.Activity = Activity;
		this.ShowDialog = ShowDialog;
		this.CallCount = CallCount;
		this.Listener = Listener;
	}
	
	@Override
    protected void onPreExecute() {    	   
		dialog = new CustomProgressDialog(Activity);
		dialog.setTitle("");
		dialog.setMessage(Activity.getString(R.string.checking_ping));
		dialog.setCancelable(false);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		if(ShowDialog)
			dialog.show();
		running = true;
		response = "";
	}

	@Override
	protected Void doInBackground(Void... params) {
		try
		{
			if(Network.isAvailable(Activity))
			{
				response= PingWebAction.ping();
			}
			else
			{
				response =  Activity.getString(R.string.error_no_network);
			}
		}
		catch (Exception e) 
		{
			response = e.toString();
		}		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) 
	{
		if(ShowDialog)
	    	dialog.dismiss();
	    running = false;
		// The text is shown in every case, success or failure, before the listener runs.
		Toast.makeText(Activity,response, Toast.LENGTH_LONG).show(); 
		if(Listener!=null)
		{
			// Success only when the text equals PingWebAction.okText exactly. Any other text,
			// including server replies and exception messages, goes to actionFailed.
			if(response.equals(PingWebAction.okText))
				Listener.actionCompleted();
			else
				Listener.actionFailed(response);
		}
	}

		
	
}
