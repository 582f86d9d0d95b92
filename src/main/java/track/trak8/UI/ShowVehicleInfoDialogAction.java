/*
 * Shows a dialog with the registration card of a vehicle chosen elsewhere. The card is fetched
 * from a web service in the background, and the user can forward it as an SMS or as a message
 * posted through the same service. DoAction opens the dialog, which is built once and cached, then
 * starts GetVehicleCardAsync. Its onPostExecute fills the text fields and stores the record in
 * globalResponse, which the SMS and web-message actions read to build their text. The
 * selected-vehicle map must supply "key" (parsed as a long), "plateNumb" and "worker". sendFMITask
 * posts the typed message and reports the outcome through toasts run on the UI thread.
 */
package track.trak8.UI;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import track.trak8.ctrl.CustomAlertDialog;
import track.trak8.record.VehicleCardRecord;
import track.trak8.util.DateTimeHelper;
import track.trak8.util.Network;
import track.trak8.websDataService.DataServiceTrack;

/**
 * Dialog and widget references are kept as fields so the click listeners and both async tasks can
 * reach them. The selected vehicle is fixed at construction, so each instance serves one vehicle.
 */
public class ShowVehicleInfoDialogAction {

    private Activity activity;
    Dialog dialogSendFMI;
    /**
     * Stays null until GetVehicleInfoDialog first runs. That null check keeps repeated calls from
     * rebuilding the views and registering the listeners twice.
     */
    Dialog showVehicleInfoDialog = null;
    Button sendSMS, refresh, closeWindow, sendFMI;
    TextView selectedRowText;
    EditText PlateNumberET, YearET, FirstRegistrationET, SerialNumberET, MarkET, ModelET, WeightLoadET, Note;
    TextView Text_status;
    /**
     * Holds the last card fetched successfully. It is null before any fetch and after any failed
     * one, and then the SMS and web-message texts come out empty.
     */
    VehicleCardRecord globalResponse;
    /**
     * Only three keys are read: "key" for the service lookup, and "plateNumb" and "worker" for
     * labels.
     */
    HashMap<String, String> SelectedVehicleHashMap;
    /**
     * Kept as a field rather than a local so sendFMITask.onPostExecute can dismiss the spinner
     * that onPreExecute created.
     */
    ProgressDialog sendFMITaskPD;

    public ShowVehicleInfoDialogAction(Activity activity,
                                       HashMap<String, String> SelectedVehicleHashMap) {
        this.activity = activity;
        this.SelectedVehicleHashMap = SelectedVehicleHashMap;
    }

    /**
     * The dialog is shown before the task starts so the EditText fields exist when onPostExecute
     * writes to them. Long.parseLong throws NumberFormatException if "key" is missing or not
     * numeric. With a null activity nothing happens.
     */
    public void DoAction() {
        if (activity != null) {
            ShowVehicleInfoDialog();
            new GetVehicleCardAsync(
                    Long.parseLong(SelectedVehicleHashMap.get("key")))
                    .execute();
        }
    }

    // builds the vehicle info dialog on first use
    private Dialog GetVehicleInfoDialog() {
        // Every widget lookup and listener registration sits inside this branch, so it all happens
        // exactly once per instance.
        if (showVehicleInfoDialog == null) {
            showVehicleInfoDialog = new Dialog(activity,
                    R.style.dialogTheme);
            showVehicleInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            showVehicleInfoDialog
                    .setContentView(R.layout.track_vehicle_info);
            // Cancelable, so the back key closes the dialog as the close button does. The cached
            // object survives and is reused on the next show.
            showVehicleInfoDialog.setCancelable(true);
            sendSMS = (Button) showVehicleInfoDialog
                    .findViewById(R.id.track_vehicle_info_buttombar_sendsms);
            sendFMI = (Button) showVehicleInfoDialog
                    .findViewById(R.id.track_vehicle_info_buttombar_sendfmi);
            closeWindow = (Button) showVehicleInfoDialog
                    .findViewById(R.id.track_vehicle_info_buttombar_sendsmscancel);
            refresh = (Button) showVehicleInfoDialog
                    .findViewById(R.id.track_vehicle_info_refresh_button);
            selectedRowText = (TextView) showVehicleInfoDialog
                    .findViewById(R.id.track_vehicle_info_info_text);
            PlateNumberET = (EditText) showVehicleInfoDialog
                    .findViewById(R.id.track_vehicle_info_plate_number);
            YearET = (EditText) showVehicleInfoDialog
                    .findViewById(R.id.track_vehicle_info_year);
            FirstRegistrationET = (EditText) showVehicleInfoDialog
                    .findViewById(R.id.track_vehicle_info_first_registration);
            SerialNumberET = (EditText) showVehicleInfoDialog
                    .findViewById(R.id.track_vehicle_info_serial_number);
            MarkET = (EditText) showVehicleInfoDialog
                    .findViewById(R.id.track_vehicle_info_mark);
            ModelET = (EditText) showVehicleInfoDialog
                    .findViewById(R.id.track_vehicle_info_model);
            WeightLoadET = (EditText) showVehicleInfoDialog
                    .findViewById(R.id.track_vehicle_info_weight_load);
            Note = (EditText) showVehicleInfoDialog
                    .findViewById(R.id.track_vehicle_info_note);
            // The header is built from the map, not the fetched card, so it shows even when the
            // fetch fails. For example, plate "P1" and worker "W" give "P1 W :".
            selectedRowText
                    .setText(SelectedVehicleHashMap
                            .get("plateNumb")
                            + " "
                            + SelectedVehicleHashMap.get("worker")
                            + " :");
            Text_status = (TextView) showVehicleInfoDialog
                    .findViewById(R.id.track_vehicle_info_text_status);
            InitilizeRegisterListeners();
        }
        return showVehicleInfoDialog;
    }

    private void InitilizeRegisterListeners() {
        // all listeners are registered on this method
        refresh.setOnClickListener(new android.view.View.OnClickListener() {
            // A new task object is needed on each click because an AsyncTask instance can be
            // executed only once.
            public void onClick(View arg0) {
                // get vehicle card from web:
                new GetVehicleCardAsync(
                        Long.parseLong(SelectedVehicleHashMap
                                .get("key")))
                        .execute();
            }
        });
        closeWindow.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // cancel only hides the dialog. The fields keep their contents, and globalResponse
                // keeps the last card, until the next fetch replaces them.
                showVehicleInfoDialog.cancel();
            }
        });
        sendFMI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendMessageOnWeb();
            }
        });
        sendSMS.setOnClickListener(new View.OnClickListener() {
            // Opens the messaging app through an ACTION_VIEW intent on "sms:" with the card text
            // as the "sms_body" extra. No recipient is set, so the user picks one. With no card
            // loaded, the body is empty.
            public void onClick(View v) {
                try {
                    String Text = "";
                    if (globalResponse != null) {
                        Text = activity
                                .getString(R.string.track_vehicle_info_text_platenumber)
                                + globalResponse
                                .getPlateNumber()
                                + System.getProperty("line.separator");
                        Text += activity
                                .getString(R.string.track_vehicle_info_text_yearmade)
                                + globalResponse.getYearOfManufacture()
                                + System.getProperty("line.separator");
                        Text += activity
                                .getString(R.string.track_vehicle_info_text_first_registration)
                                + DateTimeHelper.convertDateFromWSToShortOut(globalResponse
                                .getDateOfFirstRegistration())
                                + System.getProperty("line.separator");
                        Text += activity
                                .getString(R.string.track_vehicle_info_text_serial_number)
                                + globalResponse.getChassisNumber()
                                + System.getProperty("line.separator");
                        Text += activity
                                .getString(R.string.track_vehicle_info_text_mark)
                                + globalResponse.getBrandName()
                                + System.getProperty("line.separator");
                        Text += activity
                                .getString(R.string.track_vehicle_info_text_model)
                                + globalResponse.getVehicleType()
                                + System.getProperty("line.separator");
                        // Weight gets a "t" suffix only when non-empty. For example, "3.5" becomes
                        // "3.5t", and an empty value leaves just the label.
                        Text += activity
                                .getString(R.string.track_vehicle_info_text_weight_load)
                                + (globalResponse.getWeightLoad().length() > 0 ? globalResponse
                                .getWeightLoad() + "t" : "")
                                + System.getProperty("line.separator");
                        // The note is read from the on-screen EditText, so text the user typed is
                        // included. All other lines come from the fetched record, so edits to
                        // those fields are ignored.
                        Text += activity
                                .getString(R.string.track_vehicle_info_text_note)
                                + Note.getText().toString()
                                + System.getProperty("line.separator");
                    }
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("sms:"));
                    sendIntent.putExtra("sms_body", Text);
                    activity.startActivity(sendIntent);
                } catch (Exception e) {
                    Log.i("Status", "SendSMS crash");
                    Toast.makeText(activity.getApplicationContext(), R.string.track_filter_connectionFailed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void ShowVehicleInfoDialog() {
        GetVehicleInfoDialog().show();
    }

    /**
     * Builds a fresh dialog on every call; unlike the info dialog, it is not cached. It prefills
     * the recipient label and the message body, then sends through sendFMITask on demand.
     */
    public void SendMessageOnWeb() {
        HashMap<String, String> selected = SelectedVehicleHashMap;
        dialogSendFMI = new Dialog(activity);
        dialogSendFMI.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSendFMI.setContentView(R.layout.track_sendfmi);
        dialogSendFMI.setCancelable(true);
        // The current window attributes are copied, then widened to fill the screen both ways.
        // They are applied only after show, at the end of this method.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialogSendFMI.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        final String plateNumber = selected.get("plateNumb");
        final String driver = selected.get("worker");
        // The key is parsed once here so the click listener captures a primitive. Like DoAction,
        // it throws NumberFormatException on a missing or non-numeric "key".
        final long activationKey = Long.parseLong(selected.get("key"));

        final EditText name = (EditText) dialogSendFMI.findViewById(R.id.editTextPlateNumberFMI);
        final EditText messageFMI = (EditText) dialogSendFMI.findViewById(R.id.editTextMessageFMI);
        // This local button shadows the field of the same name. The field is the button in the
        // info dialog that opens this method.
        final Button sendFMI = (Button) dialogSendFMI.findViewById(R.id.buttonSendFMI);

        name.setText(plateNumber + " " + driver);
        String Text = "";
        // Produces the same card text as the SMS button, including the live note, so the user
        // starts from an editable copy of the card.
        if (globalResponse != null) {
            Text = activity
                    .getString(R.string.track_vehicle_info_text_platenumber)
                    + globalResponse.getPlateNumber()
                    + System.getProperty("line.separator");
            Text += activity
                    .getString(R.string.track_vehicle_info_text_yearmade)
                    + globalResponse.getYearOfManufacture()
                    + System.getProperty("line.separator");
            Text += activity
                    .getString(R.string.track_vehicle_info_text_first_registration)
                    + DateTimeHelper
                    .convertDateFromWSToShortOut(globalResponse
                            .getDateOfFirstRegistration()) + System.getProperty("line.separator");
            Text += activity
                    .getString(R.string.track_vehicle_info_text_serial_number)
                    + globalResponse.getChassisNumber()
                    + System.getProperty("line.separator");
            Text += activity
                    .getString(R.string.track_vehicle_info_text_mark)
                    + globalResponse.getBrandName()
                    + System.getProperty("line.separator");
            Text += activity
                    .getString(R.string.track_vehicle_info_text_model)
                    + globalResponse.getVehicleType()
                    + System.getProperty("line.separator");
            Text += activity
                    .getString(R.string.track_vehicle_info_text_weight_load)
                    + (globalResponse.getWeightLoad().length() > 0 ? globalResponse
                    .getWeightLoad() + "t" : "")
                    + System.getProperty("line.separator");
            Text += activity
                    .getString(R.string.track_vehicle_info_text_note)
                    + Note.getText().toString()
                    + System.getProperty("line.separator");
        }
        messageFMI.setText(Text);
        sendFMI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a completely empty body is rejected with a toast. Whitespace-only text is
                // still sent.
                if (!messageFMI.getText().toString().equals("")) {
                    // The message text is read at click time, so edits made in the dialog are what
                    // gets sent.
                    new sendFMITask(messageFMI.getText().toString(), activationKey).execute();
                } else {
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.empty_message), Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialogSendFMI.show();
        // Applied after show so the size takes effect on the displayed window.
        dialogSendFMI.getWindow().setAttributes(lp);
    }

    // we have to create alert window when no number
    private void AlertNoNumber() {
        final CustomAlertDialog ad = new CustomAlertDialog(activity);
        ad.setMessage(activity
                .getString(R.string.track_vehicle_info_text_notelephoneNumber));
        final Button yes = (Button) ad.findViewById(R.id.b_alert_yes);
        final Button no = (Button) ad.findViewById(R.id.b_alert_no);
        yes.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                String Text = "";
                if (globalResponse != null) {
                    Text = activity
                            .getString(R.string.track_vehicle_info_text_platenumber)
                            + globalResponse
                            .getPlateNumber()
                            + System.getProperty("line.separator");
                    Text += activity
                            .getString(R.string.track_vehicle_info_text_yearmade)
                            + globalResponse.getYearOfManufacture()
                            + System.getProperty("line.separator");
                    Text += activity
                            .getString(R.string.track_vehicle_info_text_first_registration)
                            + DateTimeHelper
                            .convertDateFromWSToShortOut(globalResponse
                                    .getDateOfFirstRegistration()) + System.getProperty("line.separator");
                    Text += activity
                            .getString(R.string.track_vehicle_info_text_serial_number)
                            + globalResponse.getChassisNumber()
                            + System.getProperty("line.separator");
                    Text += activity
                            .getString(R.string.track_vehicle_info_text_mark)
                            + globalResponse.getBrandName()
                            + System.getProperty("line.separator");
                    Text += activity
                            .getString(R.string.track_vehicle_info_text_model)
                            + globalResponse.getVehicleType()
                            + System.getProperty("line.separator");
                    Text += activity
                            .getString(R.string.track_vehicle_info_text_weight_load)
                            + (globalResponse.getWeightLoad().length() > 0 ? globalResponse
                            .getWeightLoad() + "t" : "")
                            + System.getProperty("line.separator");
                    Text += activity
                            .getString(R.string.track_vehicle_info_text_note)
                            + Note.getText().toString()
                            + System.getProperty("line.separator");
                }
                Intent sendIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("sms:"));
                sendIntent.putExtra("sms_body", Text);
                activity.startActivity(sendIntent);
                ad.dismiss();
            }
        });
        no.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        ad.show();
    }

    // get vehicle card details from web:
    public class GetVehicleCardAsync extends
            AsyncTask<Void, Integer, Void> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
         */
        ProgressDialog getVehicleCardPD;
        VehicleCardRecord response;
        /**
         * Result code read by onPostExecute: 0 means a record was received, 1 means the service
         * failed or returned null, and 2 means no network. doInBackground assigns it on every
         * path.
         */
        int error = 0;
        boolean errorNoNetwork = false;
        int counter = 0;
        long activationKey;

        public GetVehicleCardAsync(long activationKey) {
            this.activationKey = activationKey;
        }

        @Override
        protected void onPreExecute() {
            getVehicleCardPD = new ProgressDialog(activity);
            getVehicleCardPD
                    .setProgressStyle(ProgressDialog.STYLE_SPINNER);
            getVehicleCardPD
                    .setMessage(activity
                            .getString(R.string.track_vehicle_info_text_receivingfromweb));
            getVehicleCardPD.setCancelable(false);
            getVehicleCardPD.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The network check comes first, so an offline device never calls the service and gets
            // the network-specific status text.
            if (!Network.isAvailable(activity)) {
                error = 2;
            } else {
                try {
                    // Runs on the background thread, and no widgets are touched here. Any
                    // exception from the service is folded into error 1.
                    response = DataServiceTrack.GetVehicleCardRecord(activationKey);
                    if (response != null) {
                        error = 0;
                    } else
                        error = 1;
                } catch (Exception e) {
                    error = 1;
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            getVehicleCardPD.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Void result) {
            // The spinner is dismissed before any branch runs, so it closes whatever the outcome.
            getVehicleCardPD.dismiss();
            // Every failure branch clears all fields and sets globalResponse to null. This keeps
            // the SMS and web-message texts from carrying an older vehicle's data.
            if (error == 2) {
                PlateNumberET.setText("");
                YearET.setText("");
                FirstRegistrationET.setText("");
                SerialNumberET.setText("");
                MarkET.setText("");
                ModelET.setText("");
                WeightLoadET.setText("");
                Note.setText("");
                globalResponse = null;
                Text_status.setText(activity
                        .getString(R.string.network_not_available));
            } else if (error == 1) {
                PlateNumberET.setText("");
                YearET.setText("");
                FirstRegistrationET.setText("");
                SerialNumberET.setText("");
                MarkET.setText("");
                ModelET.setText("");
                WeightLoadET.setText("");
                Note.setText("");
                globalResponse = null;
                Text_status.setText(activity
                        .getString(R.string.track_vehicle_info_text_error));
            } else if (error == 3) {
                PlateNumberET.setText("");
                YearET.setText("");
                FirstRegistrationET.setText("");
                SerialNumberET.setText("");
                MarkET.setText("");
                ModelET.setText("");
                WeightLoadET.setText("");
                Note.setText("");
                globalResponse = null;
                Text_status.setText(activity
                        .getString(R.string.track_vehicle_info_text_none_description));
            } else {
                // Reached only with error 0, which doInBackground sets only when response is
                // non-null, so response can be dereferenced here.
                Toast.makeText(
                        activity.getApplicationContext(),
                        activity.getString(R.string.track_vehicle_info_text_successful),
                        Toast.LENGTH_SHORT).show();
                // The success status is a literal rather than a string resource, unlike the toast
                // just above.
                Text_status.setText("Uspe\u010den prenos");
                PlateNumberET.setText(response.getPlateNumber());
                YearET.setText(response.getYearOfManufacture());
                // The service date passes through DateTimeHelper.convertDateFromWSToShortOut, the
                // same conversion used in every text builder.
                FirstRegistrationET.setText(DateTimeHelper.convertDateFromWSToShortOut(response
                        .getDateOfFirstRegistration()));
                SerialNumberET.setText(response.getChassisNumber());
                MarkET.setText(response.getBrandName());
                ModelET.setText(response.getVehicleType());
                WeightLoadET.setText(response.getWeightLoad()
                        .length() > 0 ? response.getWeightLoad()
                        + "t" : "");
                // The note is cleared on each successful fetch, so a refresh discards anything the
                // user typed in it.
                Note.setText("");
                // Publishing the record last means the send actions see it only once every field
                // has been filled.
                globalResponse = response;
            }
        }
    }

    /**
     * Posts one message for one vehicle key. The spinner is held in the outer field sendFMITaskPD;
     * success or failure toasts are posted to the UI thread from doInBackground itself.
     */
    private class sendFMITask extends AsyncTask<Void, Integer, Void> {
        private String message;
        private long activationKey;

        public sendFMITask(String message, long activationKey) {
            this.message = message;
            this.activationKey = activationKey;
        }

        @Override
        protected void onPreExecute() {
            sendFMITaskPD = new ProgressDialog(activity);
            sendFMITaskPD.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            sendFMITaskPD.setMessage(activity.getString(R.string.track_sendingFMI));
            sendFMITaskPD.setCancelable(false);
            // Indeterminate because no progress is ever published; the spinner only marks the
            // wait.
            sendFMITaskPD.setIndeterminate(true);
            sendFMITaskPD.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Only the exact, case-sensitive reply "OK" counts as success. Any other reply, or
                // null, shows the connection-failed toast.
                String response = DataServiceTrack.sendFMIMessage(activationKey, message);
                if (response != null) {
                    if (response.equals("OK")) {
                        // Toasts and dialog calls must run on the UI thread, and doInBackground
                        // runs off it, so each outcome is posted through runOnUiThread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Toast.makeText(activity.getApplicationContext(), R.string.track_fmi_successfulSend, Toast.LENGTH_SHORT).show();
                                    // The message dialog closes only on success. On failure it
                                    // stays open with the text intact, so the user can retry.
                                    dialogSendFMI.cancel();
                                } catch (Exception e) {
                                    Log.i("Status", "sendFmiRunOnUi crash");
                                }
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Toast.makeText(activity.getApplicationContext(), R.string.track_filter_connectionFailed, Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    Log.i("Status", "sendFmiRunOnUi crash");
                                }
                            }
                        });
                    }
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(activity.getApplicationContext(), R.string.track_filter_connectionFailed, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Log.i("Status", "sendFmiRunOnUi crash");
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // A thrown exception is only logged, with no toast. From the user's view, the
                // spinner just closes.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.i("Status", "sendFmi crash");
                        } catch (Exception e) {
                            Log.i("Status", "sendFmiRunOnUi crash");
                        }
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after doInBackground returns. The runOnUiThread posts may run
            // before or after this dismiss.
            sendFMITaskPD.dismiss();
        }
    }
}
