/*
 * Builds a full-screen selection dialog whose list is filled by PopulateMachineListAction,
 * filtered by the text in the search field. DoAction must build the dialog before populate runs,
 * because populate reads the search field and list view that GetDialog looks up. Refresh downloads
 * vehicles with GetVehicleFromWebAsync when a network is available and then fills the list again;
 * failures go to the listener's actionFailed. Tapping a row passes the record at that position to
 * actionCompleted and dismisses the dialog.
 */
package track.trak8.UI.Vehicle;

import android.app.Activity;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import track.trak8.UI.R;
import track.trak8.UI.Vehicle.PopulateMachineListAction.PopulateVehicleType;
import track.trak8.listener.ActionCompleteListener;
import track.trak8.listener.ActionCompleteVehicleListener;
import track.trak8.util.Network;

// Dialog that lists the company's vehicles and hands the chosen one to its listener
public class ShowSelectVehicleDialog {
	// Instance
	public static ShowSelectVehicleDialog DefaultInstance;
	// Context
	Activity activity;
	SQLiteDatabase sqlitedb;
	ShowSelectVehicleDialogType type;
	ActionCompleteVehicleListener listener;
	/**
	 * Row taps index this list by position, so its entries must be in the same order as the rows
	 * in listview.
	 */
	List<VehicleRecordDB> list = new ArrayList<VehicleRecordDB>();
	// UI
	Dialog Dialog;
	Button close;
	Button refresh;
	TextView tittle;
	ListView listview;
	ImageButton search;
	ImageButton removeSearch;
	EditText searchText;

	public enum ShowSelectVehicleDialogType {
		SETTINGS
	}

	// Functions
	public ShowSelectVehicleDialog(Activity activity, SQLiteDatabase sqlitedb, ShowSelectVehicleDialogType type, ActionCompleteVehicleListener listener) {
		// Each construction replaces DefaultInstance, so it refers to the most recently created
		// dialog object.
		DefaultInstance = this;
		this.activity = activity;
		this.sqlitedb = sqlitedb;
		this.type = type;
		this.listener = listener;
	}

	public void DoAction() {
		// With no activity, nothing is shown and no data is loaded.
		if (activity != null) {
			GetDialog().show();
			populate();
		}
	}

	// Build Dialog
	private android.app.Dialog GetDialog() {
		// Each call creates a new Dialog and rebinds every view field and listener to it.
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
		tittle.setText("Izberite vozilo");
		InitilizeListeners();
		return Dialog;
	}

	public void InitilizeListeners() {
		refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a network, only a toast is shown and the current list stays as it is.
				if (Network.isAvailable(activity)) {
					new GetVehicleFromWebAsync(activity, sqlitedb, new ActionCompleteListener() {
						@Override
						public void actionCompleted() {
							populate();
						}

						@Override
						public void actionFailed(String reason) {
							// A failed download is reported to the selection listener while the
							// dialog stays open.
							listener.actionFailed(reason);
						}
					}).execute();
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
				// Clearing the field and then clicking search repopulates the list with an empty
				// filter.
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
				listener.actionCompleted(list.get(position));
				Dialog.dismiss();
			}
		});
	}

	public void populate() {
		// Reads the search text at the moment of the call and hands it, together with the list
		// view to fill, to the list action.
		new PopulateMachineListAction(activity, sqlitedb, listview, searchText.getText().toString(), PopulateVehicleType.VEHICLELISTDIALOG).execute();
	}

}
