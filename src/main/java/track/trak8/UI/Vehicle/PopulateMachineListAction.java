/*
 * Filters the locally stored vehicles of the current company by search text and shows the matches
 * in a ListView. doInBackground reads every vehicle through GetVehicleList and keeps those whose
 * plate or inventory number contains the text, ignoring case. For each match it builds a row map
 * and adds the record to filterList, then builds a SimpleAdapter over the rows. onPostExecute
 * dismisses the progress dialog, gives filterList to ShowSelectVehicleDialog.DefaultInstance for
 * VEHICLELISTDIALOG, and swaps in the adapter while keeping the scroll position.
 */
package track.trak8.UI.Vehicle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import track.trak8.UI.R;
import track.trak8.record.User;

public class PopulateMachineListAction extends AsyncTask<Void, Integer, Void> {

    private Activity activity;

    // glavne komponente ================
    ProgressDialog progressD;
    SimpleAdapter adapter;
    /**
     * list holds all of the company's vehicles; filterList holds only the matches, in the same
     * order as the adapter rows, so row i corresponds to filterList.get(i).
     */
    List<VehicleRecordDB> list = new ArrayList<>(), filterList = new ArrayList<>();
    String error = "";
    ListView listview;
    // SPREMENLJIVKE ==========
    String searchText;

    PopulateVehicleType type;

    // SQLITE DATABASE KOMPONENTA ===============================
    SQLiteDatabase sqlitedb;


    public PopulateMachineListAction(Activity activity, SQLiteDatabase sqlitedb, ListView listview, String searchText, PopulateVehicleType type) {
        this.activity = activity;
        this.listview = listview;
        this.searchText = searchText;
        this.type = type;
        this.sqlitedb = sqlitedb;
    }

    @Override
    protected void onPreExecute() {

        progressD = new ProgressDialog(activity);
        progressD.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressD.setMessage("Prikazujem ...");
        progressD.setCancelable(false);
        progressD.setMax(100);
        progressD.setProgress(0);
        progressD.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
            ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = new HashMap<String, String>();
            // Rebuilt from empty so that it stays aligned one to one with listItem.
            filterList = new ArrayList<>();

            list = VehicleRecordDB.GetVehicleList(sqlitedb, User.getLoginUser().getCompany_id());
            progressD.setMax(list.size());
            // ciklanje skozi vozila ====================
            for (int i = 0; i < list.size(); i++) {
                publishProgress(i);
                // An empty search text matches every vehicle, because contains("") is true; with
                // "ab", the plate "LJ AB-1" matches after lower-casing.
                if(list.get(i).getPlate_number().toLowerCase().contains(searchText.toLowerCase()) || list.get(i).getInvertarNumber().toLowerCase().contains(searchText.toLowerCase())) {
                    map = new HashMap<String, String>();
                    map.put("plateNumber", list.get(i).getPlate_number());
                    map.put("inventureNumber", list.get(i).getInvertarNumber());

                    // The code and tag columns are bound to empty strings, so those views in each
                    // row show nothing.
                    map.put("code", "");
                    map.put("tag", "");
                    listItem.add(map);
                    filterList.add(list.get(i));
                }
            }

            // APDATEAMO  NOV  ADAPTER ==============================================
            adapter = new SimpleAdapter(activity, listItem, R.layout.vehicle_item_row,
                    new String[] {"plateNumber", "inventureNumber","code", "tag"},
                    new int[] { R.id.plateNumber, R.id.inventureNumber, R.id.code, R.id.tag});



        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        progressD.setProgress(values[0]);
    }


    @Override
    protected void onPostExecute(Void result) {

        // onPostExecute already runs on the UI thread, so runOnUiThread runs this block at once.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                progressD.dismiss();
                if(listview != null) {
                    switch(type) {
                        case VEHICLELISTDIALOG:
                            // Requires ShowSelectVehicleDialog.DefaultInstance to be set; that
                            // dialog then uses filterList, which matches the new rows position by
                            // position.
                            ShowSelectVehicleDialog.DefaultInstance.list = filterList;
                            break;
                    }
                    // The first visible position is read before setAdapter, which resets the
                    // scroll, and setSelection restores it afterwards.
                    int currentPosition = listview.getFirstVisiblePosition();
                    listview.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    listview.setSelection(currentPosition);
                }
            }});
    }

    public enum PopulateVehicleType {
        VEHICLELISTDIALOG;
    }
}
