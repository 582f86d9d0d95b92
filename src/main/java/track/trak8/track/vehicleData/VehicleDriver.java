/*
 * Plain holder for a driver's ID, name, surname and phone number; only name and surname have
 * accessors, while ID and phone are filled by the four-argument constructor.
 */
package track.trak8.track.vehicleData;

public class VehicleDriver {
public VehicleDriver(long workerID2, String workerName2,
			String workerSurname2, String workerPhoneNo2) {
	workerID=workerID2;
	workerName=workerName2;
	workerSurname=workerSurname2;
	workerPhoneNo=workerPhoneNo2;
	}


String workerName;
public VehicleDriver(){}
public void setWorkerName(String text){
	workerName=text;
}
public String getWorkerName(){
	return this.workerName;
}
String workerSurname;
public void setWorkerSurname(String text){
	workerSurname=text;
}
public String getWorkerSurname(){
	return this.workerSurname;
}
String workerPhoneNo;
long workerID;
}
