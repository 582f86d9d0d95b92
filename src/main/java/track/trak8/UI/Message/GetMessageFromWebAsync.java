/*
 * Downloads the vehicle's messages from the web service on a background thread and stores each one
 * not already in the local SQLite database, optionally showing a horizontal progress dialog.
 * onPreExecute builds the dialog, doInBackground fetches and inserts while publishing each
 * record's index, onProgressUpdate moves the bar, and onPostExecute dismisses the dialog and
 * reports to the RefreshMessageListener. The fields error and NewMessage carry the outcome from
 * the worker thread to onPostExecute.
 */
package track.trak8.UI.Message;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import track.trak8.UI.R;
import track.trak8.record.User;
import track.trak8.track.vehicleData.VehicleMessagesRecord;
import track.trak8.util.Network;
import track.trak8.websDataService.DataServiceTrack;

public class GetMessageFromWebAsync extends AsyncTask<Void, Integer, Void> {
	ProgressDialog loadProgressFromWebPD;
	private SQLiteDatabase sqlitedb;
	private Context activity;
	boolean showProgres;
	private RefreshMessageListener listener;
	int counter = 0;
	String error;
	List<VehicleMessagesRecord> list;
	boolean NewMessage;
	long activationkey;

	public GetMessageFromWebAsync(Context iactivity, SQLiteDatabase isqlitedb, boolean showProgres, long activationkey,
			RefreshMessageListener listener) {
		super();
		this.sqlitedb = isqlitedb;
		this.activity = iactivity;
		this.listener = listener;
		this.activationkey = activationkey;
		this.showProgres = showProgres;
	}

	@Override
	protected void onPreExecute() {

		loadProgressFromWebPD = new ProgressDialog(activity);
		loadProgressFromWebPD.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		loadProgressFromWebPD.setMessage(activity.getString(R.string.driver_register_load_from_web));
		loadProgressFromWebPD.setCancelable(false);
		loadProgressFromWebPD.setMax(100);
		loadProgressFromWebPD.setProgress(0);
		loadProgressFromWebPD.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		if (showProgres) {
			loadProgressFromWebPD.show();
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		// An empty error means success in onPostExecute; with no network nothing is fetched, error
		// stays empty and the listener gets an empty list.
		error = "";
		try {
			NewMessage = false;
			if (Network.isAvailable(activity))
			{
				list = DataServiceTrack.getAllMessageList2(activationkey, -1, "", User.getLoginUser().getCompany_id());
				// A null list sets a fixed error text, so the listener's actionCancel runs instead
				// of actionDone.
				if (list == null) {
					error = "Prazen seznam";
				} else {
					if (showProgres) {
						// The bar's maximum becomes the record count; with 10 records the
						// published indexes run 0 to 9.
						loadProgressFromWebPD.setMax(list.size());
					}
					for (int i = 0; i < list.size(); i++) {
						if (showProgres) {
							publishProgress(i);
						}
						// Records are matched by server id and channel, so those already stored
						// are skipped and NewMessage turns true only if at least one is inserted.
						if (!VehicleMessagesRecord.checkIfExist(sqlitedb, list.get(i).getServerId(), list.get(i).getChannel())) {
							list.get(i).setActivationKey((int) activationkey);
							VehicleMessagesRecord.insert(sqlitedb, list.get(i));
							NewMessage = true;
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception's text becomes the error, which routes the result to actionCancel.
			error = e.toString();
			Log.i("status", "GetVehicleFromWebAsync crash " + e.getMessage());
		}

		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		loadProgressFromWebPD.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Void result) {
		if (showProgres) {
			loadProgressFromWebPD.dismiss();
		}

		if (error.isEmpty()) {
			// When something was new, the listener receives the whole downloaded list, including
			// records that were already stored.
			if (NewMessage) {
				listener.actionDone(list);
			} else {
				listener.actionDone(new ArrayList<VehicleMessagesRecord>());
			}
		} else {
			listener.actionCancel(error);
		}
	}
}
