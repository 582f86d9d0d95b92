package track.trak8.service;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.sql.SQLException;

import track.trak8.DB.DBAdapter;
import track.trak8.UI.PopupNewMessageButton.NewMessageButtonButtonLayout;

public class BackgroundService extends Service {

    public static final String TAG = "BackgroundService";
    public static BackgroundService instance = null;
    public NewMessageButtonButtonLayout newMessageButtonButtonLayout;
    SQLiteDatabase sqlitedb;
    DBAdapter dba;


    public void destroyNewMessageButton() {
        if (newMessageButtonButtonLayout != null) {
            newMessageButtonButtonLayout.destory();
        }

    }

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

    public static boolean runLoop = false;


    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "AppLockService:  onBind");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        instance = this;


        // open db
        this.dba = new DBAdapter(getApplicationContext());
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

            instance = null;
            runLoop = false;
            stopForeground(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void runLoop() {

        if (!runLoop) {
            new Thread(new BackgroundServiceClosure2(this)).start();
        }

    }


}
