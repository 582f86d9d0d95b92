/*
 * Callback for a task that yields a VehicleGroupRecordDB or a failure reason.
 */
package track.trak8.listener;

import track.trak8.UI.VehicleGroup.VehicleGroupRecordDB;

public interface ActionCompleteVehicleGroupListener {
	void actionFailed(String reason);
	void actionCompleted(VehicleGroupRecordDB Record);
}
