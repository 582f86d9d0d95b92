/*
 * Thin subclass of ProgressDialog that only forwards the context to its parent constructor.
 */
package track.trak8.UI;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Custom progress Dialog
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
    }

}
