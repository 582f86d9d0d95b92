/*
 * Builds a vehicle card value object from a ksoap2 SoapObject and exposes its properties through
 * plain getters and setters. Create reads each property by name through SoapObjectReader, passing
 * a fallback for when the property is absent. The setters only store values and do no checks. Any
 * exception raised while reading is logged and turns the result into null, so every caller of
 * Create must check for null before using the record.
 */
package track.trak8.record;

import android.util.Log;

import org.ksoap2.serialization.SoapObject;

import track.trak8.websDataService.SoapObjectReader;

public class VehicleCardRecord {
    /**
     * Holds -1 after Create when the response carries no ActivationKey property, so -1 means "not
     * supplied".
     */
    long ActivationKey;
    String PlateNumber;
    /**
     * Kept as text exactly as received; no date or number parsing is done here.
     */
    String YearOfManufacture;
    String DateOfFirstRegistration;
    String ChassisNumber;
    String BrandName;
    String VehicleType;
    String WeightLoad;

    /**
     * Returns a fully populated record, or null if any read throws; there is no partially filled
     * result.
     */
    public static VehicleCardRecord Create(SoapObject soapObject) {
        VehicleCardRecord vehicleCardRecord = new VehicleCardRecord();

        try {
            vehicleCardRecord.setActivationKey(SoapObjectReader.Long(soapObject, "ActivationKey", -1L));
            // Missing text properties default to an empty string rather than null, so getters on a
            // created record return non-null text for these fields.
            vehicleCardRecord.setPlateNumber(SoapObjectReader.String(soapObject, "PlateNumber", ""));
            vehicleCardRecord.setYearOfManufacture(SoapObjectReader.String(soapObject, "YearOfManufacture", ""));
            vehicleCardRecord.setDateOfFirstRegistration(SoapObjectReader.String(soapObject, "DateOfFirstRegistration", ""));
            vehicleCardRecord.setChassisNumber(SoapObjectReader.String(soapObject, "ChassisNumber", ""));
            vehicleCardRecord.setBrandName(SoapObjectReader.String(soapObject, "BrandName", ""));
            vehicleCardRecord.setVehicleType(SoapObjectReader.String(soapObject, "VehicleType", ""));
            // WeightLoad is never read from the SOAP object, so every record from Create starts
            // with an empty weight load.
            vehicleCardRecord.setWeightLoad("");
        } catch (Exception EX) {
            Log.i("Error", "VehicleCardRecord");
            // Discards the partly filled object so callers see null instead of a mix of read and
            // unset fields.
            vehicleCardRecord = null;
        }

        return vehicleCardRecord;
    }

    public long getActivationKey() {
        return this.ActivationKey;
    }

    public void setActivationKey(long activationKey) {
        this.ActivationKey = activationKey;
    }

    public String getPlateNumber() {
        return this.PlateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.PlateNumber = plateNumber;
    }

    public String getYearOfManufacture() {
        return this.YearOfManufacture;
    }

    public void setYearOfManufacture(String yearOfManufacture) {
        this.YearOfManufacture = yearOfManufacture;
    }

    public String getDateOfFirstRegistration() {
        return this.DateOfFirstRegistration;
    }

    public void setDateOfFirstRegistration(String dateOfFirstRegistration) {
        this.DateOfFirstRegistration = dateOfFirstRegistration;
    }

    public String getChassisNumber() {
        return this.ChassisNumber;
    }

    public void setChassisNumber(String chassisNumber) {
        this.ChassisNumber = chassisNumber;
    }

    public String getBrandName() {
        return this.BrandName;
    }

    public void setBrandName(String brandName) {
        this.BrandName = brandName;
    }

    public String getVehicleType() {
        return this.VehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.VehicleType = vehicleType;
    }

    public String getWeightLoad() {
        return this.WeightLoad;
    }

    public void setWeightLoad(String weightLoad) {
        this.WeightLoad = weightLoad;
    }
}
