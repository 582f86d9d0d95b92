/*
 * Callback for a message refresh: actionDone gets records, actionCancel an error text.
 */
package track.trak8.UI.Message;

import java.util.List;

import track.trak8.track.vehicleData.VehicleMessagesRecord;

public interface RefreshMessageListener {

    public void actionDone(List<VehicleMessagesRecord> result);

    public void actionCancel(String msg);
}
