/*
 * Shows a full-screen dialog listing the messages stored locally for the current vehicle, with a
 * refresh button that downloads new ones and reloads the list. DoAction is the entry point: it
 * builds and shows the dialog, binding the view fields and wiring the buttons, then attaches an
 * adapter over a list that populate refills from the database. The constructor stores each new
 * instance in the static DefaultInstance. Opening the dialog also calls the background service to
 * destroy the floating new-message button.
 */
package track.trak8.UI.Message;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import track.trak8.UI.R;
import track.trak8.adapter.Message2RecordAdapter;
import track.trak8.record.ApplicationSettingsRecord;
import track.trak8.service.BackgroundService;
import track.trak8.track.vehicleData.VehicleMessagesRecord;
import track.trak8.util.Network;

@SuppressLint("ResourceAsColor")
public class ShowMessageDialog {
	// Instance
	public static ShowMessageDialog DefaultInstance;
	// Context
	Context activity;
	Message2RecordAdapter adapter;
	/**
	 * The same list object is handed to the adapter, so populate clears and refills it rather than
	 * replacing it.
	 */
	ArrayList<VehicleMessagesRecord> list;
	// UI
	Dialog Dialog;
	Button close;
	Button refresh;
	TextView tittle;
	ListView listview;
	ImageButton search;
	ImageButton removeSearch;
	EditText searchText;
	SQLiteDatabase sqlitedb;

	// Functions
	public ShowMessageDialog(Context activity, SQLiteDatabase sqlitedb) {
		DefaultInstance = this;
		this.activity = activity;
		this.sqlitedb = sqlitedb;
	}

	public void DoAction() {
		// With a null context nothing is shown and the adapter and list stay unset.
		if (activity != null) {
			// The dialog must be built first because listview is only looked up inside GetDialog.
			showDialog();
			list = new ArrayList<VehicleMessagesRecord>();
			adapter = new Message2RecordAdapter(activity, list, sqlitedb);
			listview.setAdapter(adapter);
			populate();
		}
	}

	// Build Dialog
	private void showDialog() {
		GetDialog().show();
	}

	private android.app.Dialog GetDialog() {
		// Each call creates a new dialog and rebinds every view field to it.
		Dialog = new Dialog(activity, R.style.dialogThemeBorder);
		Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Dialog.setContentView(R.layout.show_messages_dialog);
		Dialog.setCancelable(true);
		// Dimension
		Dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Keyboard
		Dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// The system alert window type lets the dialog appear without an activity window, as when
		// it is opened from the floating button's context.
		Dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

		close = (Button) Dialog.findViewById(R.id.close_button);
		search = (ImageButton) Dialog.findViewById(R.id.search_button);
		removeSearch = (ImageButton) Dialog.findViewById(R.id.removesearch_button);
		tittle = (TextView) Dialog.findViewById(R.id.select_item_tittle);
		listview = (ListView) Dialog.findViewById(R.id.listview);
		searchText = (EditText) Dialog.findViewById(R.id.search_text);
		refresh = (Button) Dialog.findViewById(R.id.refresh_button);
		tittle.setText("Sporočila");
		InitilizeListeners();
		// Destroy new message Button
		BackgroundService.instance.destroyNewMessageButton();
		return Dialog;
	}

	public void InitilizeListeners() {
		refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Network.isAvailable(activity)) {
					// The vehicle id from the app settings is passed as the task's activation key,
					// and the task shows its progress dialog.
					GetMessageFromWebAsync task = new GetMessageFromWebAsync(activity, sqlitedb, true, ApplicationSettingsRecord.getAppSettings().getVehicleId(),
							new RefreshMessageListener() {
								@Override
								public void actionDone(List<VehicleMessagesRecord> result) {
									// The downloaded result is ignored; the list is reloaded from
									// the database, which now holds any inserted records.
									populate();
								}

								@Override
								public void actionCancel(String msg) {

								}
							});
					task.execute();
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
			}
		});

		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		});

		listview.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
	}

	public void populate() {
		// Assumes DoAction has already created list and adapter.
		list.clear();
		list.addAll(VehicleMessagesRecord.GetMessageList(sqlitedb, ApplicationSettingsRecord.getAppSettings().getVehicleId()));
		adapter.notifyDataSetChanged();
	}

}
