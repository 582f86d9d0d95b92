/*
 * Plain holder for a driver's default trip details: the driver's name and surname, the vehicle
 * brand, registration and load, the trailer label, registration and load, the fuel type and the
 * transport type. Values arrive through the constructor or setters and are returned unchanged.
 * Nothing here checks or stores them.
 */
package track.trak8.record;

public class DefaultData {
	
	/**
	 * Boxed types let Id and both loads be null. Unboxing a null getId or load result into a
	 * primitive throws NullPointerException.
	 */
	private Long Id;
	private String Driver_name, Driver_surname, Brand, Vehicle_registration_number, Trailer_lable, Trailer_registration_number, Type_of_fuel, Type_of_transport;
	private Float Vehicle_load, Trailer_load;
	
	/**
	 * The parameter order differs from the field declarations. Vehicle_load follows Brand, and
	 * Trailer_load follows Trailer_registration_number, so callers must follow this list, not the
	 * field order.
	 */
	public DefaultData(Long Id, String Driver_name, String Driver_surname, String Brand, Float Vehicle_load,  String Vehicle_registration_number, String Trailer_lable, String Trailer_registration_number, Float Trailer_load, String Type_of_fuel, String Type_of_transport){
		this.Id=Id;
		this.Driver_name=Driver_name;
		this.Driver_surname=Driver_surname;
		this.Brand=Brand;
		this.Vehicle_load=Vehicle_load;
		this.Vehicle_registration_number=Vehicle_registration_number;
		this.Trailer_lable=Trailer_lable;
		this.Trailer_registration_number=Trailer_registration_number;
		this.Trailer_load=Trailer_load;
		this.Type_of_fuel=Type_of_fuel;
		this.Type_of_transport=Type_of_transport;
	}

	public Long getId() {
		return Id;
	}


	public void setId(Long id) {
		Id = id;
	}


	public String getDriver_name() {
		return Driver_name;
	}


	public void setDriver_name(String driver_name) {
		Driver_name = driver_name;
	}


	public String getDriver_surname() {
		return Driver_surname;
	}


	public void setDriver_surname(String driver_surname) {
		Driver_surname = driver_surname;
	}


	public String getBrand() {
		return Brand;
	}


	public void setBrand(String brand) {
		Brand = brand;
	}


	/**
	 * Returns the stored Float as is, which may be null.
	 */
	public Float getVehicle_load() {
		return Vehicle_load;
	}


	public void setVehicle_load(Float vehicle_load) {
		Vehicle_load = vehicle_load;
	}


	public String getVehicle_registration_number() {
		return Vehicle_registration_number;
	}


	public void setVehicle_registration_number(String vehicle_registration_number) {
		Vehicle_registration_number = vehicle_registration_number;
	}


	public String getTrailer_lable() {
		return Trailer_lable;
	}


	public void setTrailer_lable(String trailer_lable) {
		Trailer_lable = trailer_lable;
	}


	public String getTrailer_registration_number() {
		return Trailer_registration_number;
	}


	public void setTrailer_registration_number(String trailer_registration_number) {
		Trailer_registration_number = trailer_registration_number;
	}


	public Float getTrailer_load() {
		return Trailer_load;
	}


	public void setTrailer_load(Float trailer_load) {
		Trailer_load = trailer_load;
	}

	public String getType_of_fuel() {
		return Type_of_fuel;
	}


	public void setType_of_fuel(String type_of_fuel) {
		Type_of_fuel = type_of_fuel;
	}


	public String getType_of_transport() {
		return Type_of_transport;
	}


	public void setType_of_transport(String type_of_transport) {
		Type_of_transport = type_of_transport;
	}




}
