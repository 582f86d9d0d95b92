/*
 * Holds one vehicle's latest tracking snapshot and moves it between three forms: a SOAP response
 * element, the object itself, and a map of strings. Create reads the SOAP element by fixed
 * property positions and works out display values: drawable resource IDs stored as strings for
 * movement, response status and IO icons, a clock-style stop string, and shortened driver names.
 * ToHashMap flattens the record into string keys, and the map constructors read those same keys
 * back, so key names must match on both sides. Two of the map constructors also load the location
 * path through DataServiceTrack.
 */
package track.trak8.track.vehicleData;

import android.graphics.Bitmap;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import track.trak8.UI.R;
import track.trak8.converter.NumberConverter;
import track.trak8.record.ApplicationSettingsRecord;
import track.trak8.util.DateTimeHelper;
import track.trak8.util.K2SoapIsNull;
import track.trak8.util.TimeSpan;
import track.trak8.websDataService.DataServiceTrack;

public class VehicleRecord implements KvmSerializable {

	// ------------------------------- constructor
	public VehicleRecord() {
		// The IO states start at -1, which differs from the parsed value 0, so an unfilled record
		// can be told apart. Driver, location and path are created here so that Create can write
		// into driver and location without null checks.
		key = 0;
		speed = 0;
		plateNumb = null;
		countryCode = null;
		place = null;
		distance = null;
		stop = null;
		lastMessageTime = null;
		vehicleImage = null;
		movement = null;
		path = new ArrayList<VehicleLocation>();
		location = new VehicleLocation();
		IsTracked = 1;
		driver = new VehicleDriver();
		this.odometer = 0;
		this.fuelLevel = 0;
		this.RPM = 0;
		this.engineTemperature = 0;
		this.fuelConsumption = 0f;
		this.IO1 = -1;
		this.IO2 = -1;
		this.IO3 = -1;
		this.IO4 = -1;
	}

	// -------------------------------properties
	int key;
	int speed;
	String plateNumb;
	String countryCode;
	String place;
	String distance;
	String stop;
	String lastMessageTime;
	Bitmap vehicleImage;
	/**
	 * Holds a drawable resource ID as a decimal string, not text, chosen by speed in Create.
	 */
	String movement;
	VehicleLocation location;
	int IsTracked;
	/**
	 * Measured in seconds. Create compares the age of the last message against it, so 599 seconds
	 * counts as a response and 600 counts as an error.
	 */
	public static final int LIMITFORERROR=600;
	VehicleDriver driver;
	/**
	 * Holds the ok or error drawable ID as a string, set together with responseIsOK.
	 */
	String response;
	String phoneNumb;
	int odometer;
	int fuelLevel;
	int RPM;
	int engineTemperature;
	float fuelConsumption;
	float drivingDuration;
	int IO1;
	/**
	 * The IOn_S fields hold the drawable ID shown for each input, as strings. The matching int
	 * fields hold the raw input state.
	 */
	String IO1_S;
	int IO2;
	String IO2_S;

	int IO3;
	String IO3_S;
	int IO4;
	String IO4_S;

	public boolean responseIsOK;

	public int getIsTracked() {
		return IsTracked;
	}

	public void setIsTracked(int isTracked) {
		IsTracked = isTracked;
	}

	// ------------------------------- propertie methods
	@Override
	public Object getProperty(int arg0) {
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 0;
	}

	@Override
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
	}

	@Override
	public void setProperty(int arg0, Object arg1) {

	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public String getPlateNumb() {
		return plateNumb;
	}

	public void setPlateNumb(String plateNumb) {
		this.plateNumb = plateNumb;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getStop() {
		return stop;
	}

	public void setStop(String stop) {
		this.stop = stop;
	}

	public String getLastMessageTime() {
		return lastMessageTime;
	}

	public void setLastMessageTime(String lastMessageTime) {
		this.lastMessageTime = lastMessageTime;
	}

	public Bitmap getVehicleImage() {
		return vehicleImage;
	}

	public void setVehicleImage(Bitmap vehicleImage) {
		this.vehicleImage = vehicleImage;
	}

	public VehicleLocation getLocation() {
		return location;
	}

	public void setLocation(VehicleLocation location) {
		this.location = location;
	}

	/**
	 * Property positions are 0 key, 1 plate, 2 speed, 3 country, 4 place, 5 and 6 latitude and
	 * longitude, 7 GPS time, 9 and 10 worker names, 11 phone, 12 distance, 13 stop minutes, 14 to
	 * 19 telemetry and 20 to 23 inputs. Any missing or unparsable property throws, is caught below
	 * and makes the method return null.
	 */
	public static VehicleRecord Create(SoapObject element) {

		VehicleRecord vozilo = new VehicleRecord();

		// Pokusaj parsirati podatke

		try {
			vozilo.setKey(Integer.parseInt(element.getProperty(0).toString()));
			vozilo.setPlateNumb(K2SoapIsNull.equals(element.getProperty(1).toString()) ? ""
					: element.getProperty(1).toString());
			vozilo.setSpeed(Integer.parseInt(element.getProperty(2).toString()));
			// Only a speed above 1 counts as moving, so speeds 0 and 1 both get the resting icon.
			if (vozilo.getSpeed() > 1) {
				vozilo.setMovement(String.valueOf(R.drawable.gibanje));
			} else {
				vozilo.setMovement(String.valueOf(R.drawable.mirovanje));

			}
			vozilo.setCountryCode(K2SoapIsNull.equals(element.getProperty(3).toString()) ? ""
					: element.getProperty(3).toString());
			vozilo.setPlace(K2SoapIsNull.equals(element.getProperty(4).toString()) ? ""
					: element.getProperty(4).toString());
			vozilo.location = new VehicleLocation();
			vozilo.location.setLatitude(Double.parseDouble(element
					.getProperty(5).toString()));
			vozilo.location.setLongitude(Double.parseDouble(element
					.getProperty(6).toString()));
			vozilo.location.setGpsTime(element.getProperty(7).toString());
			// Property 7 is used three times: as the GPS time, as the last message time, and below
			// as the base for the response age.
			vozilo.setLastMessageTime(element.getProperty(7).toString());
			String workerName = element.getProperty(9).toString();
			// Only the first character of the worker name is kept, so a five-letter name becomes
			// one letter. The null marker or an empty value gives "" instead, which avoids
			// substring failing on an empty string.
			vozilo.driver.setWorkerName(K2SoapIsNull.equals(workerName) || workerName.isEmpty() ? ""
					: workerName.substring(0, 1));

			vozilo.setPhoneNumb(element.getProperty(11).toString());

			vozilo.setDistance(NumberConverter.toString(element.getProperty(12)
					.toString()));

			// Property 13 is a count of minutes. Its hours, minutes and seconds are written into
			// today's Date only so the HH:mm:ss formatter below can print them as a time of day.
			TimeSpan stop = TimeSpan.fromMinutes(Long.parseLong(element
					.getProperty(13).toString()));
			Log.i("stop", element.getProperty(13).toString());
			Log.i("distance",
					NumberConverter.toString(element.getProperty(12).toString()));
			Date prikazanoVrijemeZadnjegStajanja = new Date();
			prikazanoVrijemeZadnjegStajanja.setHours(stop.getHours());
			prikazanoVrijemeZadnjegStajanja.setMinutes(stop.getMinutes());
			prikazanoVrijemeZadnjegStajanja.setSeconds(stop.getSeconds());

			// These telemetry values must parse as numbers. A decimal in an int field throws, and
			// the whole record is then discarded.
			vozilo.setOdometer(Integer.parseInt(element.getProperty(14)
					.toString()));
			vozilo.setFuelLevel(Integer.parseInt(element.getProperty(15)
					.toString()));
			vozilo.setRPM(Integer.parseInt(element.getProperty(16).toString()));
			vozilo.setEngineTemperature(Integer.parseInt(element
					.getProperty(17).toString()));
			vozilo.setFuelConsumption(Float.parseFloat(element
					.getProperty(18).toString()));
			vozilo.setDrivingDuration(Float.parseFloat(element
					.getProperty(19).toString()));

			SimpleDateFormat fmt = new SimpleDateFormat("HH:mm:ss");
			vozilo.setStop(fmt.format(prikazanoVrijemeZadnjegStajanja));

			// seconds since the last message; older than LIMITFORERROR counts as no response
			long vrijemeDoCasa = TimeSpan.convertToSeconds(TimeSpan
					.compareDateSeconds(
							DateTimeHelper.convertToDate((element
									.getProperty(7).toString())), new Date()));
			// The test is strict less-than and is repeated for responseIsOK, so the icon and the
			// flag always agree.
			int response = vrijemeDoCasa < LIMITFORERROR ? R.drawable.ok
					: R.drawable.error;
			vozilo.setResponse(String.valueOf(response));

			vozilo.responseIsOK = vrijemeDoCasa < LIMITFORERROR;

			// The surname is cut to eight characters, so a ten-character surname keeps its first
			// eight. A null marker gives "".
			if (!K2SoapIsNull.equals(element.getProperty(10).toString())) {
				String surName = element.getProperty(10).toString();
				if (surName.length() > 8) {
					vozilo.driver.setWorkerSurname(surName.substring(0, 8));
				} else {
					vozilo.driver.setWorkerSurname(surName);
				}
			} else
				vozilo.driver.setWorkerSurname("");

			vozilo.setIsTracked(1);

			vozilo.setIO1(Integer.parseInt(element.getProperty(20).toString()));
			vozilo.setIO2(Integer.parseInt(element.getProperty(21).toString()));
			vozilo.setIO3(Integer.parseInt(element.getProperty(22).toString()));
			vozilo.setIO4(Integer.parseInt(element.getProperty(23).toString()));

			// The test is whether the input state is exactly 1. If the configured setting for that
			// input is neither -1 nor 0, the setting itself is used as the drawable. Otherwise,
			// and for any state other than 1, the transparent drawable is used. The next three
			// inputs follow the same rule.
			vozilo.setIO1_S(String.valueOf(vozilo.getIO1() == 1 ? ApplicationSettingsRecord
					.getAppSettings().getIO1() != -1
					&& ApplicationSettingsRecord.getAppSettings().getIO1() != 0 ? ApplicationSettingsRecord
					.getAppSettings().getIO1() : R.drawable.transparent
					: R.drawable.transparent));
			vozilo.setIO2_S(String.valueOf(vozilo.getIO2() == 1 ? ApplicationSettingsRecord
					.getAppSettings().getIO2() != -1
					&& ApplicationSettingsRecord.getAppSettings().getIO2() != 0 ? ApplicationSettingsRecord
					.getAppSettings().getIO2() : R.drawable.transparent
					: R.drawable.transparent));
			vozilo.setIO3_S(String.valueOf(vozilo.getIO3() == 1 ? ApplicationSettingsRecord
					.getAppSettings().getIO3() != -1
					&& ApplicationSettingsRecord.getAppSettings().getIO3() != 0 ? ApplicationSettingsRecord
					.getAppSettings().getIO3() : R.drawable.transparent
					: R.drawable.transparent));
			vozilo.setIO4_S(String.valueOf(vozilo.getIO4() == 1 ? ApplicationSettingsRecord
					.getAppSettings().getIO4() != -1
					&& ApplicationSettingsRecord.getAppSettings().getIO4() != 0 ? ApplicationSettingsRecord
					.getAppSettings().getIO4() : R.drawable.transparent
					: R.drawable.transparent));

			return vozilo;
		} catch (Exception e1) {
			e1.printStackTrace();
			// Callers must check for null, because every parse failure above ends here rather than
			// propagating.
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public HashMap<String, String> ToHashMap() {
		HashMap<String, String> row = new HashMap<String, String>();
		row.put("response", response);
		row.put("key", Integer.toString(key));
		row.put("plateNumb", plateNumb);
		row.put("speed", Integer.toString(speed));

		// This changes the fields themselves, not just the map entries. It requires place and
		// countryCode to be non-null, which Create guarantees.
		if (place.equals("anyType{}"))
			place = "";
		if (countryCode.equals("anyType{}"))
			countryCode = "";

		row.put("movement", movement);
		row.put("place", place);
		row.put("countryCode", countryCode);
		// The value -1 stays in place when parsing fails. A comma is turned into a dot first, so
		// "12,6" parses to 12.6 and rounds to 13.
		Float distance = -1f;
		try {
			distance = Float.parseFloat(this.distance.replace(',', '.'));
		} catch (Exception e) {
			e.printStackTrace();
		}
		row.put("distance", String.valueOf(Math.round(distance)));
		row.put("latitude", Double.toString(location.latitude));
		row.put("longitude", Double.toString(location.longitude));
		row.put("gpsTime", location.getGpsTimeString());
		row.put("lastMessageTime", lastMessageTime);
		row.put("worker", driver.getWorkerName() + " " + driver.getWorkerSurname());
		// The stop time is stored as HH:mm:ss but the map gets HH:mm. The seconds are dropped by
		// re-parsing with the first pattern and formatting with the second.
		row.put("stop", DateTimeHelper.convertDateToString(
				DateTimeHelper.convertToDate(stop, "HH:mm:ss"), "HH:mm"));
		row.put("phoneNumb", phoneNumb);

		row.put("odometer", Integer.toString(odometer));
		row.put("fuelLevel", Integer.toString(fuelLevel));
		row.put("RPM", Integer.toString(RPM));
		row.put("engineTemperature", Integer.toString(engineTemperature));
		row.put("fuelConsumption", Float.toString(fuelConsumption));
		row.put("drivingDuration",
				DateTimeHelper.minuteToHourString(drivingDuration));

		row.put("io1", IO1_S);
		row.put("io2", IO2_S);
		row.put("io3", IO3_S);
		row.put("io4", IO4_S);
		row.put("io1State", Integer.toString(IO1));
		row.put("io2State", Integer.toString(IO2));
		row.put("io3State", Integer.toString(IO3));
		row.put("io4State", Integer.toString(IO4));

		// The boolean is stored as "1" or "0" because the constructor reads it back with
		// Integer.parseInt and compares it with 1.
		row.put("responseIsOK", responseIsOK ? "1" : "0");

		return row;

	}

	/**
	 * Rebuilds a record from a ToHashMap map. Every key that is parsed here must be present and
	 * numeric, or a NumberFormatException is thrown. This constructor does not chain to the
	 * no-argument one, so fields it does not set, such as driver and path, keep Java defaults.
	 */
	public VehicleRecord(HashMap<String, String> vehicle) {
		key = Integer.parseInt(vehicle.get("key"));
		plateNumb = vehicle.get("plateNumb");
		lastMessageTime = vehicle.get("lastMessageTime");
		movement = vehicle.get("movement");
		stop = vehicle.get("stop");
		speed = Integer.parseInt(vehicle.get("speed"));
		location = new VehicleLocation();
		location.setLatitude(Double.parseDouble(vehicle.get("latitude")));
		location.setLongitude(Double.parseDouble(vehicle.get("longitude")));
		location.setGpsTime(vehicle.get("gpsTime"));

		odometer = Integer.parseInt(vehicle.get("odometer"));
		fuelLevel = Integer.parseInt(vehicle.get("fuelLevel"));
		RPM = Integer.parseInt(vehicle.get("RPM"));
		engineTemperature = Integer.parseInt(vehicle.get("engineTemperature"));
		fuelConsumption = Float.parseFloat(vehicle.get("fuelConsumption"));

		IO1 = Integer.parseInt(vehicle.get("io1State"));
		IO1_S = vehicle.get("io1");
		IO2 = Integer.parseInt(vehicle.get("io2State"));
		IO2_S = vehicle.get("io2");
		IO3 = Integer.parseInt(vehicle.get("io3State"));
		IO3_S = vehicle.get("io3");
		IO4 = Integer.parseInt(vehicle.get("io4State"));
		IO4_S = vehicle.get("io4");

		responseIsOK = Integer.parseInt(vehicle.get("responseIsOK")) == 1;
	}

	/**
	 * This works like the map constructor above, but it also fills path from DataServiceTrack,
	 * passing the key and the map's lastMessageTime.
	 */
	public VehicleRecord(HashMap<String, String> vehicle, Boolean track) {
		key = Integer.parseInt(vehicle.get("key"));
		plateNumb = vehicle.get("plateNumb");
		lastMessageTime = vehicle.get("lastMessageTime");
		movement = vehicle.get("movement");
		stop = vehicle.get("stop");
		speed = Integer.parseInt(vehicle.get("speed"));
		location = new VehicleLocation();
		location = new VehicleLocation();
		location.setLatitude(Double.parseDouble(vehicle.get("latitude")));
		location.setLongitude(Double.parseDouble(vehicle.get("longitude")));
		location.setGpsTime(vehicle.get("gpsTime"));

		// The key is parsed a second time as a long for the service call. It is the same map value
		// that was parsed as an int above.
		path = DataServiceTrack.GetVehiclesLocationList(
				Long.parseLong(vehicle.get("key")),
				vehicle.get("lastMessageTime"));

		odometer = Integer.parseInt(vehicle.get("odometer"));
		fuelLevel = Integer.parseInt(vehicle.get("fuelLevel"));
		RPM = Integer.parseInt(vehicle.get("RPM"));
		engineTemperature = Integer.parseInt(vehicle.get("engineTemperature"));
		fuelConsumption = Float.parseFloat(vehicle.get("fuelConsumption"));

		IO1 = Integer.parseInt(vehicle.get("io1State"));
		IO1_S = vehicle.get("io1");
		IO2 = Integer.parseInt(vehicle.get("io2State"));
		IO2_S = vehicle.get("io2");
		IO3 = Integer.parseInt(vehicle.get("io3State"));
		IO3_S = vehicle.get("io3");
		IO4 = Integer.parseInt(vehicle.get("io4State"));
		IO4_S = vehicle.get("io4");
	}

	/**
	 * Fills path by passing the key and start to DataServiceTrack. Unlike the other map
	 * constructors, it sets no GPS time on the location.
	 */
	public VehicleRecord(HashMap<String, String> vehicle, String start, String end) {
		key = Integer.parseInt(vehicle.get("key"));
		plateNumb = vehicle.get("plateNumb");
		lastMessageTime = vehicle.get("lastMessageTime");
		movement = vehicle.get("movement");
		stop = vehicle.get("stop");
		speed = Integer.parseInt(vehicle.get("speed"));
		location = new VehicleLocation();
		location.setLatitude(Double.parseDouble(vehicle.get("latitude")));
		location.setLongitude(Double.parseDouble(vehicle.get("longitude")));

		odometer = Integer.parseInt(vehicle.get("odometer"));
		fuelLevel = Integer.parseInt(vehicle.get("fuelLevel"));
		RPM = Integer.parseInt(vehicle.get("RPM"));
		engineTemperature = Integer.parseInt(vehicle.get("engineTemperature"));
		fuelConsumption = Float.parseFloat(vehicle.get("fuelConsumption"));

		path = DataServiceTrack.GetVehiclesLocationList(
				Long.parseLong(vehicle.get("key")), start);

		IO1 = Integer.parseInt(vehicle.get("io1State"));
		IO1_S = vehicle.get("io1");
		IO2 = Integer.parseInt(vehicle.get("io2State"));
		IO2_S = vehicle.get("io2");
		IO3 = Integer.parseInt(vehicle.get("io3State"));
		IO3_S = vehicle.get("io3");
		IO4 = Integer.parseInt(vehicle.get("io4State"));
		IO4_S = vehicle.get("io4");
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public void setPhoneNumb(String phoneNumb) {
		this.phoneNumb = phoneNumb;
	}

	public String getPhoneNumb() {
		return phoneNumb;
	}

	public VehicleDriver getDriver() {
		return driver;
	}

	public void setDriver(VehicleDriver driver) {
		this.driver = driver;
	}

	public ArrayList<VehicleLocation> getPath() {
		return path;
	}

	public void setPath(ArrayList<VehicleLocation> path) {
		this.path = path;
	}

	public String getMovement() {
		return movement;
	}

	public void setMovement(String movement) {
		this.movement = movement;
	}

	/**
	 * Location history. It is an empty list after the no-argument constructor and is replaced by
	 * the service result in the path-loading constructors.
	 */
	ArrayList<VehicleLocation> path;

	public int getOdometer() {
		return odometer;
	}

	public void setOdometer(int odometer) {
		this.odometer = odometer;
	}

	public int getFuelLevel() {
		return fuelLevel;
	}

	public void setFuelLevel(int fuelLevel) {
		this.fuelLevel = fuelLevel;
	}

	public int getRPM() {
		return RPM;
	}

	public void setRPM(int rPM) {
		RPM = rPM;
	}

	public int getEngineTemperature() {
		return engineTemperature;
	}

	public void setEngineTemperature(int engineTemperature) {
		this.engineTemperature = engineTemperature;
	}

	public float getFuelConsumption() {
		return fuelConsumption;
	}

	public void setFuelConsumption(float fuelConsumption) {
		this.fuelConsumption = fuelConsumption;
	}

	public float getDrivingDuration() {
		return drivingDuration;
	}

	public void setDrivingDuration(float drivingDuration) {
		this.drivingDuration = drivingDuration;
	}

	public int getIO1() {
		return IO1;
	}

	public void setIO1(int iO1) {
		IO1 = iO1;
	}

	public int getIO2() {
		return IO2;
	}

	public void setIO2(int iO2) {
		IO2 = iO2;
	}

	public int getIO3() {
		return IO3;
	}

	public void setIO3(int iO3) {
		IO3 = iO3;
	}

	public int getIO4() {
		return IO4;
	}

	public void setIO4(int iO4) {
		IO4 = iO4;
	}

	public String getIO1_S() {
		return IO1_S;
	}

	public void setIO1_S(String iO1_S) {
		IO1_S = iO1_S;
	}

	public String getIO2_S() {
		return IO2_S;
	}

	public void setIO2_S(String iO2_S) {
		IO2_S = iO2_S;
	}

	public String getIO3_S() {
		return IO3_S;
	}

	public void setIO3_S(String iO3_s) {
		IO3_S = iO3_s;
	}

	public String getIO4_S() {
		return IO4_S;
	}

	public void setIO4_S(String iO4_S) {
		IO4_S = iO4_S;
	}

}
