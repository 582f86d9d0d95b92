/*
 * Downloads an APK to external storage on a background thread and reports either the saved path or
 * an error text to a listener. Execute refuses to start while the static running flag is set.
 * onPreExecute sets the flag and can show a horizontal progress dialog, and doInBackground streams
 * the file while updating the dialog's percentage. onPostExecute clears the flag and decides
 * success by whether a file exists at the path held in response, which carries the path or an
 * error message from the background step to the UI step.
 */
package track.trak8.WebApi.UpdateApp.DownloadApk;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

import track.trak8.UI.CustomProgressDialog;
import track.trak8.UI.R;
import track.trak8.WebApi.UpdateApp.UrlLocation.UrlLocationWebAction;
import track.trak8.listener.ActionObjectCompleteListener;
import track.trak8.util.DateTimeHelper;
import track.trak8.util.Global;
import track.trak8.util.Network;

public class DownloadApkAsync  extends AsyncTask<Void, Void, Void>{

	/**
	 * Shared by every instance, so a second download cannot start while one is in progress
	 * anywhere in the app. Only onPostExecute resets it.
	 */
	public static boolean running;
	boolean ShowDialog;
	int CallCount;
	/**
	 * Holds the saved file path on success or an error message otherwise. onPostExecute tells the
	 * two apart by checking the file system.
	 */
	String response= "";
	Context Activity;
	ActionObjectCompleteListener Listener;
	CustomProgressDialog dialog;
	String URL;
	
	public static void Execute(Context Activity,String URL,boolean ShowDialog,int CallCount ,ActionObjectCompleteListener Listener){
		// While a download is in progress, the listener gets actionFailed at once and no task is
		// created.
		if(running)
		{
			Listener.actionFailed(Activity.getString(R.string.error_task_alredy_running));
		}
		else
		{
				DownloadApkAsync task = new DownloadApkAsync(Activity,URL,ShowDialog,CallCount ,Listener);
				// On Honeycomb and later, the thread pool executor is used so this task runs
				// alongside other AsyncTasks instead of queuing behind them on the default serial
				// executor.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					task.execute();
				}
		}
	}
	
	public DownloadApkAsync(Context Activity,String URL,boolean ShowDialog,int CallCount ,ActionObjectCompleteListener Listener){
		this.Activity = Activity;
		this.ShowDialog = ShowDialog;
		this.CallCount = CallCount;
		this.Listener = Listener;
		this.URL = URL;
	}
	
	@Override
    protected void onPreExecute() {    	   
		if(ShowDialog)
    	{
			dialog = new CustomProgressDialog(Activity);
			dialog.setTitle("");
			dialog.setMessage(Activity.getString(R.string.loading_new_version_));
			dialog.setCancelable(false);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMax(100);
			dialog.setProgress(0);
			if(ShowDialog)
				dialog.show();
    	}
		running = true;
		response = "";
	}

	@Override
	protected Void doInBackground(Void... params) {
		try
		{
			if(Network.isAvailable(Activity))
			{
				// An empty URL means the download address is fetched first, from the Data field of
				// UrlLocationWebAction.call().
				if(URL.isEmpty()) URL = UrlLocationWebAction.call().Data;
				try {
					// The name is the app name, an underscore, today's date as yyyyMMdd and .apk.
					// A second download on the same day therefore truncates and overwrites the
					// earlier file.
					String nameOfFile = Environment.getExternalStorageDirectory().getPath()+ "/" + Activity.getString(R.string.app_name) + "_"+
							DateTimeHelper.convertDateToFormatString(new Date(), "yyyyMMdd") + ".apk";
					URL url = new URL(URL);
					URLConnection conection = url.openConnection();
				  	conection.setConnectTimeout(Global.CONNECTIONTIMEOUT);
					conection.setReadTimeout(Global.TIMEOUT);
					conection.connect();
					
					// getContentLength returns -1 when the server sends no length, and the
					// progress guard below relies on that.
					int lenghtOfFile = conection.getContentLength();
					
					try (InputStream input = new BufferedInputStream(conection.getInputStream(), 8192);
							OutputStream output = new FileOutputStream(nameOfFile)) {
						byte data[] = new byte[1024];
						long total = 0;
						int count = 0;
						
						while ((count = input.read(data)) != -1) {
							total += count;
							if(ShowDialog && lenghtOfFile > 0)
								dialog.setProgress((int)(total * 100 / lenghtOfFile));
							output.write(data, 0, count);
						}
						output.flush();
					}
					Log.e("jm_", "POT: " + nameOfFile);
					response =  nameOfFile;
				} catch (Exception e) {
					e.printStackTrace();
					// The exception text becomes response. No file exists under that text, so
					// onPostExecute reports it through actionFailed.
					response = e.toString();
				}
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
	    // The flag is cleared before the listener is called, so the listener can start another
	    // download.
	    running = false;
	    try
	    {
	    	File file = new File(response);
	    	// An empty or error response names no existing file, so it goes to actionFailed.
	    	if(file.exists()){
	    		Listener.actionCompleted(response);
	    	}
	    	else{
	    		Listener.actionFailed(response);
	    	}
	    }
	    catch (Exception e) {
			Listener.actionFailed(e.toString());
			e.printStackTrace();
		}
	}

		
	
}
