/*
 * A single Robolectric test writes a vehicle, a vehicle group and two settings rows to a fresh
 * database, then reads the settings back by company. It checks that the vehicle and group are
 * filled in through their keys. It also checks that updating the vehicle and replacing the group
 * list leave one row each, and that settings with no chosen keys give empty records.
 */
package track.trak8.record;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import track.trak8.DB.DBAdapter;
import track.trak8.DB.UpdateDB;
import track.trak8.UI.Vehicle.VehicleRecordDB;
import track.trak8.UI.VehicleGroup.VehicleGroupRecordDB;

/** The settings keep their vehicle and group by key; reading the settings back brings them from
 *  Driver_vehicle and Driver_vehicle_group, as the settings dialog and the tracking filter use them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

	@Test
	public void settingsReadBackTheirVehicleAndGroup() throws Exception {
		SQLiteDatabase db = new DBAdapter(RuntimeEnvironment.getApplication()).open_connection();
		UpdateDB.update(db);

		VehicleRecordDB vehicle = new VehicleRecordDB("LJ 11-AAA", 1001L, 1, 7L, 0, "INV-1");
		vehicle.setWorker_id(5);
		VehicleRecordDB.InsertDridaVehicle(db, vehicle);
		vehicle.setIs_selected(1);
		// The update after the insert sets is_selected. The size check below shows it changed the
		// existing row rather than adding a second one.
		VehicleRecordDB.UpdateDridaVehicle(db, vehicle);

		VehicleGroupRecordDB group = VehicleGroupRecordDB.getNewRecord(40, "North", 1001);
		group.addVehicle(1002);
		VehicleGroupRecordDB.ReplaceVehicleGroupList(db, 1, Arrays.asList(group));
		// Replacing the same list twice must still leave a single group, as asserted below.
		VehicleGroupRecordDB.ReplaceVehicleGroupList(db, 1, Arrays.asList(group));

		ApplicationSettingsRecord settings = new ApplicationSettingsRecord();
		settings.setCompanyID(1);
		settings.setVehicleId(1001);
		settings.setVehicleGroupId(40);
		ApplicationSettingsRecord.InsertDriverApplicationSetting(db, settings);

		ApplicationSettingsRecord read = ApplicationSettingsRecord.getDriverApplicationSetting(db, 1);
		assertEquals("LJ 11-AAA", read.VehicleR.getPlate_number());
		assertEquals(1, read.VehicleR.getIs_selected());
		assertEquals(1, VehicleRecordDB.GetVehicleList(db, 1).size());
		assertEquals("North", read.VehicleGroupR.Label);
		// 1001 comes from getNewRecord and 1002 from addVehicle, each followed by a comma.
		assertEquals("1001,1002,", read.VehicleGroupR.VehicleListSTR);
		assertEquals(1, VehicleGroupRecordDB.GetVehicleGroupList(db, 1).size());

		// nothing chosen yet (the default keys): empty records, never null
		ApplicationSettingsRecord fresh = new ApplicationSettingsRecord();
		fresh.setCompanyID(2);
		ApplicationSettingsRecord.InsertDriverApplicationSetting(db, fresh);
		// Company 2 gets empty records of its own, not company 1's vehicle and group.
		ApplicationSettingsRecord none = ApplicationSettingsRecord.getDriverApplicationSetting(db, 2);
		assertEquals("", none.VehicleR.getPlate_number());
		assertEquals("", none.VehicleGroupR.Label);
	}
}
