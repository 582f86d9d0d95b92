/*
 * Asks the server for the latest app version number in the background and hands it to a listener
 * as a string. Execute refuses a second start while the static running flag is set. onPreExecute
 * builds a spinner dialog and creates an empty LastVersionResponse. doInBackground either replaces
 * that response with the server result or writes an error into it. onPostExecute clears the flag
 * and maps the error code and text to the listener callbacks.
 */
package track.trak8.WebApi.UpdateApp.LastVersion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;

import track.trak8.UI.CustomProgressDialog;
import track.trak8.UI.R;
import track.trak8.listener.ActionObjectCompleteListener;
import track.trak8.util.GlobalError;
import track.trak8.util.Network;

public class LastVersionAsync  extends AsyncTask<Void, Void, Void>{

	public static boolean running;
	boolean ShowDialog;
	int CallCount;
	LastVersionResponse response;
	Activity Activity;
	ActionObjectCompleteListener Listener;
	CustomProgressDialog dialog;
	
	public static void Execute(Activity Activity,boolean ShowDialog,int CallCount ,ActionObjectCompleteListener Listener){
		if(running)
		{
			Listener.actionFailed(Activity.getString(R.string.error_task_alredy_running));
		}
		else
		{
				LastVersionAsync task = new LastVersionAsync(Activity,ShowDialog,CallCount ,Listener);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					task.execute();
				}
		}
	}
	
	public LastVersionAsync(Activity Activity,boolean ShowDialog,int CallCount ,ActionObjectCompleteListener Listener){
		this.Activity = Activity;
		this.ShowDialog = ShowDialog;
		this.CallCount = CallCount;
		this.Listener = Listener;
	}
	
	@Override
    protected void onPreExecute() {     	   
		// The dialog is created even when ShowDialog is false; only showing and dismissing it
		// depend on that flag.
		dialog = new CustomProgressDialog(Activity);
		dialog.setTitle("");
		dialog.setMessage(Activity.getString(R.string.checking_version_));
		dialog.setCancelable(false);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		if(ShowDialog)
			dialog.show();
		running = true;
		 // A fresh response lets doInBackground write Error and ErrorCode into it when the network
		 // is unavailable or the call throws.
		 response = new LastVersionResponse();
	}

	@Override
	protected Void doInBackground(Void... params) {
		try
		{
			if(Network.isAvailable(Activity))
			{
				// This replaces the object created in onPreExecute with whatever the web action
				// returns.
				response = LastVersionWebAction.call();
			}
			else
			{
				response.Error = Activity.getString(R.string.error_no_network);
				response.ErrorCode = GlobalError.NO_INTERNET;
			}
		}
		catch (Exception e) 
		{
			response.Error = e.toString();
			response.ErrorCode = GlobalError.ERROR_UNKNOW;
		}		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) 
	{
		if(ShowDialog)
	    	dialog.dismiss();
	    running = false;
	    // A negative code is a coded failure. An expired session produces no callback at all.
	    if(response.ErrorCode< 0){
	    	if(response.ErrorCode != GlobalError.EXPIRED_SESSION)
	    		if(Listener!=null)
	    	    	Listener.actionFailed(GlobalError.getString(Activity,response.ErrorCode,response.Error));    	
	    }
	    else
	    {
	    	// With a non-negative code, an empty Error means success; for example, Number 57 is
	    	// passed as "57". A non-empty Error is reported with the generic no-code error.
	    	if(response.Error.isEmpty()){
		    	Listener.actionCompleted(response.Number+"");
	    	}
	    	else if(Listener!=null)
	    		Listener.actionFailed(GlobalError.getString(Activity,GlobalError.ERROR_UNKNOW_NOCODE,response.Error));
	    }
	}
}
