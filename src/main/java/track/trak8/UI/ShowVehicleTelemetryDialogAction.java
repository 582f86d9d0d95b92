/*
 * Shows a vehicle's telemetry (odometer, fuel level, consumption, RPM, engine temperature and
 * plate) in a cancelable dialog built lazily once per instance. DoAction creates or reuses the
 * dialog, shows it and fills it from the given map, and refreshData refills the same views. The
 * views exist only after the first DoAction, so refreshData or setDataOnScreen must not run before
 * it. DefaultInstance always points to the most recently constructed instance.
 */
package track.trak8.UI;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;

public class ShowVehicleTelemetryDialogAction {
	public static ShowVehicleTelemetryDialogAction DefaultInstance;
	
	Dialog Dialog = null;
	Button close ;
	TextView vehicle, odometer, fuellevel, rpm, engineTemperature, fuelconsumption;
	public HashMap<String,String> selected ;
	private Activity activity;

	public ShowVehicleTelemetryDialogAction(Activity activity) {
		DefaultInstance = this;
		this.activity = activity;
	}
	
	public void DoAction(HashMap<String,String> SelectedVehicleHashMap) {
		if (activity != null) {
			ShowTelemetryDialog();
			selected = SelectedVehicleHashMap;
			setDataOnScreen();
		}
	}

	/**
	 * Built on first use, then reused, so repeated DoAction calls show the same dialog and the
	 * close listener is registered once.
	 */
	private Dialog GetTelemetryDialog() {
		if (Dialog == null) {
			Dialog = new Dialog(activity, R.style.dialogThemeBorder);
			Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			Dialog.setContentView(R.layout.telemetry_dialog);
			Dialog.setCancelable(true);

			this.close = (Button) Dialog.findViewById(R.id.close);
			this.vehicle = (TextView) Dialog.findViewById(R.id.telemetry_dialog_vehicle);
			this.odometer = (TextView) Dialog.findViewById(R.id.telemetry_dialog_odometer);
			this.fuellevel = (TextView) Dialog.findViewById(R.id.telemetry_dialog_fuellevel);
			this.rpm = (TextView) Dialog.findViewById(R.id.telemetry_dialog_rpm);
			this.engineTemperature = (TextView) Dialog.findViewById(R.id.telemetry_dialog_engine_temperature);
			this.fuelconsumption = (TextView) Dialog.findViewById(R.id.telemetry_dialog_fuel_consumption);
			
			InitilizeRegisterListeners();
		}
		return Dialog;
	}
	
	public void setDataOnScreen(){
	
		// Values are shown as stored, with units appended; a missing key is printed as "null".
		odometer.setText(selected.get("odometer")+" km");
		fuellevel.setText(selected.get("fuelLevel")+"%");
		// The consumption is parsed and rounded to two decimals using the default locale, so
		// "7.456" becomes "7.46 l/100km", or "7,46" under a comma locale. A missing or non-numeric
		// value throws instead.
		fuelconsumption.setText(String.format("%.2f", Float.parseFloat(selected.get("fuelConsumption")))+" l/100km");
		rpm.setText(selected.get("RPM")+" RPM");
		engineTemperature.setText(selected.get("engineTemperature")+"\u00b0C");
		vehicle.setText(selected.get("plateNumb"));
	}
	
	/**
	 * Updates the already open dialog in place without showing it again.
	 */
	public void refreshData(HashMap<String,String> SelectedVehicleHashMap){
		selected = SelectedVehicleHashMap;
		setDataOnScreen();
	}

	private void InitilizeRegisterListeners() {
        this.close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Dialog.cancel();
            }
        });
	}

	private void ShowTelemetryDialog() {
		GetTelemetryDialog().show();
	}
}
