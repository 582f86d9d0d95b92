/*
 * Shows a dialog that checks whether a newer build of the app is published and lets the user
 * download and install it. The constructor stores itself in the static DefaultInstance, so other
 * code can reach the open dialog, for example to call setWebVersion. GetDialog hides the alert and
 * load views, wires the buttons and starts checkVersion before the dialog is shown. The version
 * callback reveals the load button only when the fetched version does not contain the local
 * app_version_number. Load runs DownloadApkAsync, and its callback opens the downloaded APK with
 * an install intent.
 */
package track.trak8.UI.UpdateApp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import track.trak8.UI.R;
import track.trak8.WebApi.UpdateApp.DownloadApk.DownloadApkAsync;
import track.trak8.WebApi.UpdateApp.LastVersion.LastVersionAsync;
import track.trak8.listener.ActionObjectCompleteListener;

@SuppressLint("ResourceAsColor")
public class ShowUpdateAppDialog {

    /**
     * Refers to the instance constructed most recently; each new ShowUpdateAppDialog overwrites
     * it.
     */
    public static ShowUpdateAppDialog DefaultInstance;
    Activity activity;
    Dialog Dialog;
    Button close, load, check;
    TextView webVersion;
    LinearLayout webVersionLL, alertLL;

    public ShowUpdateAppDialog(Activity activity) {
        DefaultInstance = this;
        this.activity = activity;
    }

    public void DoAction() {
        if (activity != null) {
            showDialog();
        }
    }

    private void showDialog() {
        GetDialog().show();
    }

    private Dialog GetDialog() {
        Dialog = new Dialog(activity, R.style.dialogThemeBorder);
        Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Dialog.setContentView(R.layout.update_app_dialog);
        Dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        close = (Button) Dialog.findViewById(R.id.close_button);
        load = (Button) Dialog.findViewById(R.id.load_button);
        webVersionLL = (LinearLayout) Dialog.findViewById(R.id.web_version_ll);
        webVersion = (TextView) Dialog.findViewById(R.id.web_version);
        check = (Button) Dialog.findViewById(R.id.check_button);
        alertLL = (LinearLayout) Dialog.findViewById(R.id.alert_ll);
        // Both views start hidden; load becomes visible only in the success branch of
        // checkVersion, when the versions differ.
        alertLL.setVisibility(View.GONE);
        load.setVisibility(View.GONE);
        InitilizeListeners();

        // The automatic check passes false as showDialog, while the check button passes true.
        checkVersion(false);

        return Dialog;
    }

    private void InitilizeListeners() {
        load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download runs asynchronously, so alertLL is hidden right after it starts,
                // before either callback arrives.
                DownloadApkAsync.Execute(activity, "", true, 0,
                        new ActionObjectCompleteListener() {
                            @Override
                            public void actionFailed(String error) {
                                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void actionCompleted(Object data) {
                                // The completion data is cast to a String file path; any other
                                // type would throw a ClassCastException.
                                final String path = (String) data;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    // FileProvider.getUriForFile throws IllegalArgumentException
                                    // unless a provider with exactly this authority, the package
                                    // name plus ".provider", is declared and covers the file's
                                    // directory.
                                    String AUTHORITY = activity.getPackageName() + ".provider";
                                    Uri fileUri = FileProvider.getUriForFile(activity, AUTHORITY, new File(path));
Intent iIntent = new Intent(Intent.ACTION_VIEW);
                                    iIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    iIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // Asks the package installer not to treat the APK as coming
                                    // from an unknown source.
                                    iIntent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                                    iIntent.setData(fileUri);
                                    activity.startActivity(iIntent);
                                } else {
                                    Intent iIntent = new Intent();
                                    iIntent.setAction(Intent.ACTION_VIEW);
                                    // The older path sets the APK MIME type explicitly together
                                    // with a plain file URI.
                                    iIntent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                                    activity.startActivity(iIntent);
                                }
                            }
                        });
                alertLL.setVisibility(View.GONE);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog.cancel();
            }
        });

        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVersion(true);
            }
        });
    }

    public void checkVersion(boolean showDialog) {
        LastVersionAsync.Execute(activity, showDialog, 0,
                new ActionObjectCompleteListener() {
                    @Override
                    public void actionFailed(String error) {
                        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void actionCompleted(Object data) {
                        final String version = (String) data;
                        // The check uses contains, not equals: with a local version of "1.4", a
                        // fetched "v1.4" counts as the same and load stays hidden, while a fetched
                        // "1.5" shows the new-version toast and reveals load.
                        if (version.contains(activity.getString(R.string.app_version_number))){
                            Toast.makeText(activity, activity.getString(R.string.installed_version_same_on_web_version), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "Na spletu je objavjena nova verzija (" + version + ")!", Toast.LENGTH_SHORT).show();
                            load.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Works only after GetDialog has bound webVersionLL and webVersion; it makes the row visible
     * and fills in the text.
     */
    public void setWebVersion(String version) {
        webVersionLL.setVisibility(View.VISIBLE);
        webVersion.setText(version);
    }
}
