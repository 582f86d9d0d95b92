/*
 * Holds one row of a GetVehicleGroupItemList SOAP answer, read by fixed property position; each
 * row pairs a group's server id and label with the activation key of one vehicle.
 */
package track.trak8.UI.VehicleGroup;

import org.ksoap2.serialization.SoapObject;

// GetVehicleGroupItemList row, by property position:
// 0 GroupID, 1 Label, 2 ActivationKey
public class VehicleGroupItemListResult {

	public long ServerId;
	public String Label;
	public long ActivationKey;

	public static VehicleGroupItemListResult Create(SoapObject obj) {
		VehicleGroupItemListResult v = new VehicleGroupItemListResult();
		v.ServerId = Long.parseLong(obj.getProperty(0).toString());
		v.Label = obj.getProperty(1).toString();
		v.ActivationKey = Long.parseLong(obj.getProperty(2).toString());
		return v;
	}
}
