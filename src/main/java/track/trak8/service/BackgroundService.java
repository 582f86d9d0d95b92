/*
 * Runs a started service that opens a database connection when created and starts a worker thread.
 * Once a second, while the message listener setting equals 1, the thread counts down from the
 * configured message load time and posts the remaining seconds to the dashboard. At zero it starts
 * a web message fetch on the main thread, and a non-empty result replaces the floating new-message
 * button. The static instance and runLoop fields are shared by the service and the thread: the
 * loop continues only while runLoop is true and instance is still the service that started it.
 */
package track.trak8.service;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.sql.SQLException;
import java.util.List;

import track.trak8.DB.DBAdapter;
import track.trak8.UI.Dashboard;
import track.trak8.UI.Message.GetMessageFromWebAsync;
import track.trak8.UI.Message.RefreshMessageListener;
import track.trak8.UI.PopupNewMessageButton.NewMessageButtonButtonLayout;
import track.trak8.record.ApplicationSettingsRecord;
import track.trak8.track.vehicleData.VehicleMessagesRecord;

public class BackgroundService extends Service {

    public static final String TAG = "BackgroundService";
    /**
     * Set in onCreate and cleared in onDestroy; the loop thread compares it with its own service
     * to decide when to stop.
     */
    public static BackgroundService instance = null;
    public NewMessageButtonButtonLayout newMessageButtonButtonLayout;
    SQLiteDatabase sqlitedb;
    DBAdapter dba;


    public void destroyNewMessageButton() {
        if (newMessageButtonButtonLayout != null) {
            newMessageButtonButtonLayout.destory();
        }

    }

    /**
     * Builds the button on the main looper whatever thread calls this, and destroys any button
     * held in the field first so an older one is not left on screen.
     */
    public void showNewMessageButton() {


        Handler h = new Handler(Looper.getMainLooper());

        h.post(new Runnable() {
            public void run() {
                if (newMessageButtonButtonLayout != null) {
                    newMessageButtonButtonLayout.destory();
                }
                newMessageButtonButtonLayout = new NewMessageButtonButtonLayout(getApplicationContext(), sqlitedb);
            }
        });


    }

    /**
     * Set to true by the loop thread itself and cleared by onDestroy; runLoop() starts a new
     * thread only while it is false.
     */
    public static boolean runLoop = false;


    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "AppLockService:  onBind");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // START_STICKY asks the system to recreate the service after it is killed; the loop itself
        // starts in onCreate, not here.
        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        instance = this;


        // open db
        this.dba = new DBAdapter(getApplicationContext());
        // If opening fails, sqlitedb stays null and the loop still starts, so later fetches and
        // buttons receive a null database.
        try {
            this.sqlitedb = this.dba.open_connection();
        } catch (SQLException e) {
            Log.i("open DB exception", e.getMessage());
            e.printStackTrace();
        }
        runLoop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {

            // Clearing both fields makes the loop thread leave its while loop at its next check,
            // about a second later at most.
            instance = null;
            runLoop = false;
            stopForeground(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void runLoop() {

        if (!runLoop) {
            new Thread(new MessageLoadLoop(this)).start();
        }

    }


    // The service's loop: counts the message load time down and then loads the new messages
    static class MessageLoadLoop implements Runnable {
        final BackgroundService service;
        final Handler handler = new Handler(Looper.getMainLooper());

        MessageLoadLoop(BackgroundService service) {
            this.service = service;
        }

        public void run() {
            BackgroundService.runLoop = true;
            // Starting value of the countdown, in seconds.
            int seconds = ApplicationSettingsRecord.getAppSettings().getMessageLoadTime();
            // Comparing against instance also stops a thread left over from an earlier service,
            // even after a newer thread has set runLoop back to true.
            while (BackgroundService.runLoop && BackgroundService.instance == service) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // When the listener setting is not 1, the countdown holds its current value, but
                // the thread still wakes every second.
                if (ApplicationSettingsRecord.getAppSettings().getMessageListener() == 1) {
                    // The clamp lets a shorter load time take effect at once: with 50 seconds left
                    // and the setting changed to 10, this tick starts from 10 and displays 9.
                    seconds = Math.min(seconds, ApplicationSettingsRecord.getAppSettings().getMessageLoadTime());
                    seconds--;
                    handler.post(new CountdownDisplay(this, seconds));
                    // At zero the fetch is posted to the main thread and the counter restarts from
                    // the current setting; a setting of 0 or less makes every tick trigger a
                    // fetch.
                    if (seconds <= 0) {
                        handler.post(new Runnable() {
                            public void run() {
                                loadMessages();
                            }
                        });
                        seconds = ApplicationSettingsRecord.getAppSettings().getMessageLoadTime();
                    }
                }
            }
        }

        // Runs on the main thread: the task stores the new messages in the background
        void loadMessages() {
            // The fetch uses the service's shared database; only a non-empty result shows the
            // button, and a cancel does nothing.
            new GetMessageFromWebAsync(service, service.sqlitedb, false, ApplicationSettingsRecord.getAppSettings().getVehicleId(),
                    new RefreshMessageListener() {
                        @Override
                        public void actionDone(List<VehicleMessagesRecord> result) {
                            if (!result.isEmpty()) {
                                service.showNewMessageButton();
                            }
                        }

                        @Override
                        public void actionCancel(String msg) {
                        }
                    }).execute();
        }
    }

    // Shows the remaining seconds on the dashboard's message button
    static class CountdownDisplay implements Runnable {
        final MessageLoadLoop loop;
        private final int seconds;

        CountdownDisplay(MessageLoadLoop loop, int seconds){
            this.loop = loop;
            this.seconds = seconds;
        }

        public void run() {
            // When no dashboard instance exists, the tick's text is dropped.
            if(Dashboard.instance!=null){
                Dashboard.instance.changeTextButtonMessage("["+seconds+"s]");
            }
        }
    }
}
