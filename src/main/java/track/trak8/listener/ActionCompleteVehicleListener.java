/*
 * Callback for a task that yields a VehicleRecordDB or a failure reason.
 */
package track.trak8.listener;

import track.trak8.UI.Vehicle.VehicleRecordDB;

public interface ActionCompleteVehicleListener {
	void actionFailed(String reason);
	void actionCompleted(VehicleRecordDB Record);
}
