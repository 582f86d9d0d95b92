package track.trak8.service;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

import track.trak8.UI.Message.GetMessageFromWebAsync;
import track.trak8.UI.Message.RefreshMessageListener;
import track.trak8.record.ApplicationSettingsRecord;
import track.trak8.track.vehicleData.VehicleMessagesRecord;

// The service's loop: counts the message load time down and then loads the new messages
class BackgroundServiceClosure2 implements Runnable {
	final BackgroundService service;
	final Handler handler = new Handler(Looper.getMainLooper());

	BackgroundServiceClosure2(BackgroundService service) {
		this.service = service;
	}

	public void run() {
		BackgroundService.runLoop = true;
		int seconds = ApplicationSettingsRecord.getAppSettings().getMessageLoadTime();
		while (BackgroundService.runLoop && BackgroundService.instance == service) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (ApplicationSettingsRecord.getAppSettings().getMessageListener() == 1) {
				seconds = Math.min(seconds, ApplicationSettingsRecord.getAppSettings().getMessageLoadTime());
				seconds--;
				handler.post(new BackgroundServiceClosure2x1(this, seconds));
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
