/*
 * Copies the company's vehicle list from the web service into local SQLite while a progress dialog
 * is shown. onPreExecute shows the dialog. If the network is available, doInBackground loads the
 * list, puts a fixed PROFIL record in front, and for each vehicle either updates the local row
 * found by worker, company and activation key, keeping its is_selected flag, or inserts it with
 * is_selected 0. Failures are collected in error. onPostExecute dismisses the dialog and calls
 * actionCompleted when error is empty, otherwise actionFailed.
 */
package track.trak8.UI.Vehicle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import track.trak8.UI.R;
import track.trak8.listener.ActionCompleteListener;
import track.trak8.record.User;
import track.trak8.util.Network;
import track.trak8.websDataService.DataServiceTrack;

public class GetVehicleFromWebAsync extends AsyncTask<Void, Integer, Void> {

    private Activity activity;
    private SQLiteDatabase sqlitedb;
    private ActionCompleteListener listener;

    /**
     * An empty string means success; doInBackground resets it to empty before doing any work.
     */
    String error;
    ProgressDialog loadProgressFromWebPD;
    int counter =0;

    public GetVehicleFromWebAsync(Activity iactivity, SQLiteDatabase isqlitedb,  ActionCompleteListener ilistener) {
        this.sqlitedb = isqlitedb;
        this.activity = iactivity;
        this.listener = ilistener;
    }

    @Override
    protected void onPreExecute() {
        loadProgressFromWebPD = new ProgressDialog(activity);
        loadProgressFromWebPD.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        loadProgressFromWebPD.setMessage(activity.getString(R.string.driver_register_load_from_web));
        loadProgressFromWebPD.setCancelable(false);
        loadProgressFromWebPD.setMax(100);
        loadProgressFromWebPD.setProgress(0);
        loadProgressFromWebPD.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        error = "";
        try {
            // When no network is available nothing is loaded and error stays empty, so the
            // listener still receives actionCompleted.
            if (Network.isAvailable(activity)) {
                List<VehicleRecordDB> vehicles = DataServiceTrack.LoadVehicleList(User.getLoginUser().getCompany_id());
                if (vehicles != null) {
                    // The PROFIL record goes in at index 0, so it is stored first and is handled
                    // like any web vehicle; the returned list must be mutable, or add throws
                    // UnsupportedOperationException.
                    vehicles.add(0,new VehicleRecordDB("PROFIL", -1L,User.getLoginUser().getCompany_id(), -1L, 0, ""));
                    // The maximum includes the added PROFIL record; with four web vehicles it
                    // becomes 5 and progress goes from 0 to 4.
                    loadProgressFromWebPD.setMax(vehicles.size());
                    for(int i=0; i<vehicles.size(); i++) {
                        if (VehicleRecordDB.checkIfVehicleExists(sqlitedb, User.getLoginUser().getWorker_id(), User.getLoginUser().getCompany_id(), vehicles.get(i).getActivation_key())){
                            VehicleRecordDB dv = VehicleRecordDB.getVehicleRecordById(sqlitedb, User.getLoginUser().getWorker_id(), User.getLoginUser().getCompany_id(), vehicles.get(i).getActivation_key());
                            vehicles.get(i).setWorker_id(User.getLoginUser().getWorker_id());
                            vehicles.get(i).setCompany_id(User.getLoginUser().getCompany_id());
                            // Keeps the local selection flag, so a new sync does not clear the
                            // user's earlier choice.
                            vehicles.get(i).setIs_selected(dv.getIs_selected());
                            VehicleRecordDB.UpdateDridaVehicle(sqlitedb, vehicles.get(i));
                        } else {
                            vehicles.get(i).setWorker_id(User.getLoginUser().getWorker_id());
                            vehicles.get(i).setCompany_id(User.getLoginUser().getCompany_id());
                            vehicles.get(i).setIs_selected(0);
                            VehicleRecordDB.InsertDridaVehicle(sqlitedb, vehicles.get(i));
                        }
                        // Post-increment sends 0 for the first record, so the last update is size
                        // minus one.
                        publishProgress(counter++);
                    }
                } else {
                    error = "Prazen seznam";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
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
        loadProgressFromWebPD.dismiss();

        if(error.isEmpty()) {
            listener.actionCompleted();
        }else {
            listener.actionFailed(error);
        }
    }
}
