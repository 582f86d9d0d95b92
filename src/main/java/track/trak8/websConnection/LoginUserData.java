/*
 * Holds the signed-in user's name and numeric ids; the constructor takes its arguments in the same
 * order as the GetLoginUserData answer lists them.
 */
package track.trak8.websConnection;

// GetLoginUserData result, by property position:
// 0 userName, 1 workerID, 2 companyID, 3 vehicleGroupID, 4 workerGroupeID, 5 personID
public class LoginUserData {

	public String userName;
	public int workerID;
	public int companyID;
	public int vehicleGroupID;
	public int workerGroupeID;
	public int personID;

	public LoginUserData(String userName, int workerID, int companyID, int vehicleGroupID, int workerGroupeID, int personID) {
		this.userName = userName;
		this.workerID = workerID;
		this.companyID = companyID;
		this.vehicleGroupID = vehicleGroupID;
		this.workerGroupeID = workerGroupeID;
		this.personID = personID;
	}
}
