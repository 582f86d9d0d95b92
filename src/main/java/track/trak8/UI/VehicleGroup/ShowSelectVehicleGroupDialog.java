/*
 * Shows a full-screen dialog listing the vehicle groups stored for the logged-in user's company,
 * filtered by a case-insensitive substring of each label. populate rebuilds two parallel lists,
 * the records and their labels. The ArrayAdapter shows the labels, so a tapped row's position
 * picks the matching record. LoadVehicleGroupAsync runs when refresh is tapped, or when no stored
 * group matched and a network is available; it replaces the stored groups with the server's list
 * and repopulates, or it reports the error to the listener. DoAction must run GetDialog before
 * setting the adapter and calling populate, since both use views that GetDialog looks up.
 */
package track.trak8.UI.VehicleGroup;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import track.trak8.UI.R;
import track.trak8.listener.ActionCompleteVehicleGroupListener;
import track.trak8.record.User;
import track.trak8.util.Network;
import track.trak8.websDataService.DataServiceTrack;

// Dialog that lists the company's vehicle groups and hands the chosen one to its listener
public class ShowSelectVehicleGroupDialog {
	// Context
	Activity activity;
	SQLiteDatabase sqlitedb;
	ActionCompleteVehicleGroupListener listener;
	List<VehicleGroupRecordDB> list = new ArrayList<VehicleGroupRecordDB>();
	/**
	 * Kept index-aligned with list: both are cleared and filled together in populate.
	 */
	List<String> labels = new ArrayList<String>();
	ArrayAdapter<String> adapter;
	// UI
	Dialog Dialog;
	Button close;
	Button refresh;
	TextView tittle;
	ListView listview;
	ImageButton search;
	ImageButton removeSearch;
	EditText searchText;

	// Functions
	public ShowSelectVehicleGroupDialog(Activity activity, SQLiteDatabase sqlitedb, ActionCompleteVehicleGroupListener listener) {
		this.activity = activity;
		this.sqlitedb = sqlitedb;
		this.listener = listener;
	}

	public void DoAction() {
		if (activity != null) {
			GetDialog().show();
			// The adapter is backed by the labels list itself, so populate can refill that list
			// and only needs notifyDataSetChanged to show the change.
			adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, labels);
			listview.setAdapter(adapter);
			populate();
			// Checked after the first populate, so the automatic download runs only when no stored
			// group matched; with no network, the empty dialog simply stays open.
			if (list.isEmpty() && Network.isAvailable(activity)) {
				new LoadVehicleGroupAsync().execute();
			}
		}
	}

	// Build Dialog
	private android.app.Dialog GetDialog() {
		Dialog = new Dialog(activity, R.style.dialogThemeBorder);
		Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Dialog.setContentView(R.layout.show_messages_dialog);
		Dialog.setCancelable(true);
		// Dimension
		Dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Keyboard
		Dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		close = (Button) Dialog.findViewById(R.id.close_button);
		search = (ImageButton) Dialog.findViewById(R.id.search_button);
		removeSearch = (ImageButton) Dialog.findViewById(R.id.removesearch_button);
		tittle = (TextView) Dialog.findViewById(R.id.select_item_tittle);
		listview = (ListView) Dialog.findViewById(R.id.listview);
		searchText = (EditText) Dialog.findViewById(R.id.search_text);
		refresh = (Button) Dialog.findViewById(R.id.refresh_button);
		tittle.setText("Izberite skupino");
		InitilizeListeners();
		return Dialog;
	}

	public void InitilizeListeners() {
		refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Network.isAvailable(activity)) {
					new LoadVehicleGroupAsync().execute();
				} else {
					Toast.makeText(activity, "Nimate internetnega dostopa", Toast.LENGTH_LONG).show();
				}
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Dialog.cancel();
			}
		});
		removeSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchText.setText("");
				search.performClick();
			}
		});

		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				populate();
			}
		});

		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Works because list and labels are filled in the same order, so row position i is
				// record i.
				listener.actionCompleted(list.get(position));
				Dialog.dismiss();
			}
		});
	}

	public void populate() {
		// Both sides are lowercased, so "grp" matches a label "North GRP"; an empty search text is
		// contained in every label, so all groups show.
		String text = searchText.getText().toString().toLowerCase();
		list.clear();
		labels.clear();
		// Re-read from the database on each call, so a search after a download sees the replaced
		// groups.
		for (VehicleGroupRecordDB item : VehicleGroupRecordDB.GetVehicleGroupList(sqlitedb, User.getLoginUser().getCompany_id())) {
			if (item.Label.toLowerCase().contains(text)) {
				list.add(item);
				labels.add(item.Label);
			}
		}
		adapter.notifyDataSetChanged();
	}

	// Loads the company's groups from the server and keeps them in Driver_vehicle_group
	private class LoadVehicleGroupAsync extends AsyncTask<Void, Integer, Void> {
		ProgressDialog loadProgressFromWebPD;
		/**
		 * Empty after a run means success; any other text is passed to the listener's
		 * actionFailed.
		 */
		String error;

		@Override
		protected void onPreExecute() {
			loadProgressFromWebPD = new ProgressDialog(activity);
			loadProgressFromWebPD.setMessage(activity.getString(R.string.driver_register_load_from_web));
			// Not cancelable, so the user waits until the download finishes.
			loadProgressFromWebPD.setCancelable(false);
			loadProgressFromWebPD.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			error = "";
			try {
				int companyId = User.getLoginUser().getCompany_id();
				List<VehicleGroupRecordDB> groups = DataServiceTrack.LoadVehicleGroupList(companyId);
				// A null result counts as a failure and leaves the stored groups untouched.
				if (groups != null) {
					VehicleGroupRecordDB.ReplaceVehicleGroupList(sqlitedb, companyId, groups);
				} else {
					error = "Prazen seznam";
				}
			} catch (Exception e) {
				e.printStackTrace();
				error = e.toString();
				Log.i("status", "LoadVehicleGroupAsync crash " + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Closed before either outcome so it never stays over the list or the error handling.
			loadProgressFromWebPD.dismiss();
			if (error.isEmpty()) {
				populate();
			} else {
				listener.actionFailed(error);
			}
		}
	}
}
