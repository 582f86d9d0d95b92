/*
 * Builds a dialog with no title bar from the custom_alert_dialog layout. setTitle and setMessage
 * only store text in fields, and show copies that text into the two TextViews just before
 * displaying. Text set after show appears only when show is called again.
 */
package track.trak8.ctrl;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.TextView;

import track.trak8.UI.R;

/**
 * Custom dialog for an alert
 */
public class CustomAlertDialog extends Dialog {

    private String titleText = "";
    private String messageText = "";

    TextView title;
    TextView message;

    public CustomAlertDialog(Context context) {
        // Only this constructor turns off cancelling; the other two keep whatever Dialog gives
        // them.
        super(context, R.style.dialogTheme);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_alert_dialog);
        setCancelable(false);

        title = (TextView) findViewById(R.id.alertTitle);
        message = (TextView) findViewById(R.id.alertMessage);
    }

    public CustomAlertDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_alert_dialog);
        title = (TextView) findViewById(R.id.alertTitle);
        message = (TextView) findViewById(R.id.alertMessage);
    }

    public CustomAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_alert_dialog);
        title = (TextView) findViewById(R.id.alertTitle);
        message = (TextView) findViewById(R.id.alertMessage);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Replaces Dialog.setTitle, so the window title is never set; a null argument throws on
        // toString.
        titleText = title.toString();
    }

    public void setMessage(CharSequence message) {
        messageText = message.toString();
    }

    @Override
    public void show() {
        title.setText(titleText);
        message.setText(messageText);
        super.show();
    }
}
