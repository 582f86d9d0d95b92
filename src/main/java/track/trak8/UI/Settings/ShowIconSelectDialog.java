/*
 * Shows a full-screen icon picker dialog and reports the chosen drawable resource id to a
 * SelectIconListener. DoAction builds a new Dialog on every call through GetIconSelectDialog,
 * which inflates the layout, looks up the close button and nine image buttons, and then wires
 * their click handlers. Each icon button passes its own drawable id to actionSelect and then
 * cancels the dialog. The close button calls actionCancel, when a listener exists, before
 * cancelling.
 */
package track.trak8.UI.Settings;

import android.app.Activity;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import track.trak8.UI.R;

public class ShowIconSelectDialog {

    private Activity activity;
    /**
     * Holds the dialog built most recently; the click handlers read this field when they close the
     * window, and each call to GetIconSelectDialog replaces it.
     */
    Dialog Dialog;
    SQLiteDatabase sqlitedb;
    SelectIconListener listener;

    Button closeWindow;
    /**
     * Each of these nine buttons is mapped to one drawable in InitilizeListeners; ib_sms1 is bound
     * to the view id ib_sms_2_on.
     */
    ImageButton ib_machine_on, ib_machine_off, ib_sms, ib_sms1, ib_alarm, ib_time, ib_point_green, ib_point_blue, ib_point_red;

    public ShowIconSelectDialog(Activity activity, SelectIconListener ilistener) {
        this.activity = activity;
        this.listener = ilistener;
    }

    /**
     * With a null activity no dialog is created or shown, and the listener is not called.
     */
    public void DoAction() {
        if (activity != null) {
            showIconSelectDialog();
        }
    }

    private void showIconSelectDialog() {
        GetIconSelectDialog().show();
    }

    private Dialog GetIconSelectDialog() {
        Dialog = new Dialog(activity, R.style.dialogThemeBorder);
        Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Dialog.setContentView(R.layout.icon_select_dialog);
        // The back key cannot dismiss the dialog, so the user leaves it only through the close
        // button or by picking an icon, and each of those notifies the listener first.
        Dialog.setCancelable(false);
        // The window size is set after setContentView so that the dialog fills the screen whatever
        // size the theme gives.
        Dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        Dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        closeWindow = (Button) Dialog.findViewById(R.id.kassa_settings_dialog_close);
        ib_machine_on = (ImageButton) Dialog.findViewById(R.id.ib_machine_on);
        ib_machine_off = (ImageButton) Dialog.findViewById(R.id.ib_machine_off);
        ib_sms = (ImageButton) Dialog.findViewById(R.id.ib_sms);
        ib_sms1 = (ImageButton) Dialog.findViewById(R.id.ib_sms_2_on);
        ib_alarm = (ImageButton) Dialog.findViewById(R.id.ib_alarm);
        ib_time = (ImageButton) Dialog.findViewById(R.id.ib_time);
        ib_point_green = (ImageButton) Dialog.findViewById(R.id.ib_poing_green);
        ib_point_blue = (ImageButton) Dialog.findViewById(R.id.ib_point_blue);
        ib_point_red = (ImageButton) Dialog.findViewById(R.id.ib_point_red);
        // The handlers dereference the button fields, so they are attached only after every
        // findViewById above; a view id missing from the layout leaves its field null, and this
        // call then throws a NullPointerException.
        InitilizeListeners();
        return Dialog;
    }

    private void InitilizeListeners() {
        //Cancel
        closeWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, the close button still cancels the dialog but reports
                // nothing.
                if(listener != null) {
                    listener.actionCancel();
                }
                Dialog.cancel();
            }
        });

        ib_machine_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The selection is reported while the dialog is still showing; cancel runs
                    // only after actionSelect returns.
                    listener.actionSelect(R.drawable.ic_machine_on);
                Dialog.cancel();
            }
        });
        ib_machine_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.actionSelect(R.drawable.machine_off);
                Dialog.cancel();
            }
        });
        ib_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.actionSelect(R.drawable.sms);
                Dialog.cancel();
            }
        });
        ib_sms1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This second SMS button reports the inbox drawable, not the sms one.
                listener.actionSelect(R.drawable.inbox);
                Dialog.cancel();
            }
        });
        ib_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.actionSelect(R.drawable.alarm);
                Dialog.cancel();
            }
        });
        ib_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.actionSelect(R.drawable.time);
                Dialog.cancel();
            }
        });
        ib_point_blue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.actionSelect(R.drawable.point_blue);
                Dialog.cancel();
            }
        });
        ib_point_red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.actionSelect(R.drawable.point_red);
                Dialog.cancel();
            }
        });
        ib_point_green.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.actionSelect(R.drawable.point_green);
                Dialog.cancel();
            }
        });
    }
}
