package track.trak8.websConnection;

import android.os.AsyncTask;

import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.ksoap2.serialization.SoapObject;

/**
 * An asynchronous task for remote calls. Callers should
 * implement the RemoteCallListener interface and overwrite its callback
 * so that the calling class can receive the async response.
 *
 */
public class RemoteCallTask extends AsyncTask<String, Void, ArrayList<String>>{
	
	/**
	 * The listener that will receive our async callback.
	 */
	RemoteCallListener listener = null;
	
	/**
	 * An Apache HttpClient to make Web requests.
	 */
	private final HttpClient httpClient = new DefaultHttpClient();
	
	SoapObject response = null;
	
	
	/**
	 * An interface for RemoteCallTask to talk back to its listeners
	 */
	public interface RemoteCallListener {
		/**
		 * Called on the UI thread, and not at all if the task is cancelled.
		 */
		void onRemoteCallComplete(ArrayList<String> result);
	}
	
	/**
	 * The public constructor requires that a RemoteCallListener
	 * be passed in so that we can give a callback asynchronously.
	 * @param listener
	 */
	public RemoteCallTask(RemoteCallListener listener){
		this.listener = listener;
	}
	
	/**
	 * When the 'doInBackground' method completes, it hands its data
	 * back to us. We in turn hand it off back to the original caller
	 * who started this Async task and implemented the RemoteCallListener.
	 */
	@Override
	protected void onPostExecute(ArrayList<String> array){
		// Runs on the UI thread. The constructor does not check the listener, so a null listener
		// throws here rather than at construction.
		listener.onRemoteCallComplete(array);
	}

	@Override
	protected ArrayList<String> doInBackground(String... params) {
		return null;
	}
}
