/*
 * Fetches login user data from a SOAP service. The username and password are packed as named
 * parameters and sent through WSConnection.CallWS, with the SOAP action formed from namespace plus
 * method name. The six positional properties of the response are then mapped into a LoginUserData.
 * Null is returned whenever the call or the mapping fails.
 */
package track.trak8.websDataService;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

import track.trak8.track.util.Tuples;
import track.trak8.websConnection.LoginUserData;
import track.trak8.websConnection.WSConnection;

public class DataServiceLogin
{
	/**
	 * This shared static field is replaced with a new connection on every call.
	 */
	static WSConnection wsHandler;
	
	static String NAMESPACE = "http://service.example/";
	static String URL = "http://service.example/MainService.asmx";
	

	
	static String METHOD_NAME_LOGINUSERDATA ="GetLoginUserData";
	/**
	 * The names are paired by index with the username and password added below, so their order
	 * must match.
	 */
	static String[] wsLoginUserDataParamNames = {"username","password"};
	
	    
	public static LoginUserData GetLoginUserData(String username, String password){
		LoginUserData ret = null;
	
	try {
			ArrayList<Tuples> params = new ArrayList<Tuples>();
			
			//Passing parameters to send to ws
			params.add(new Tuples(wsLoginUserDataParamNames[0], username));
			params.add(new Tuples(wsLoginUserDataParamNames[1], password));
			
			wsHandler = new WSConnection();
			// CallWS returns null when the request throws, which leaves ret null.
			SoapObject serviceRetData  = wsHandler.CallWS(LoginUserData.class, params,NAMESPACE + METHOD_NAME_LOGINUSERDATA, METHOD_NAME_LOGINUSERDATA, NAMESPACE, URL);
			
			if(serviceRetData != null){
				
				// Property 0 is kept as text and properties 1 to 5 are parsed as ints; a
				// non-numeric value throws NumberFormatException.
				ret = new LoginUserData(serviceRetData.getProperty(0).toString(),
						Integer.parseInt(serviceRetData.getProperty(1).toString()),
						Integer.parseInt(serviceRetData.getProperty(2).toString()),
						Integer.parseInt(serviceRetData.getProperty(3).toString()),
						Integer.parseInt(serviceRetData.getProperty(4).toString()),
						Integer.parseInt(serviceRetData.getProperty(5).toString()));
				
			}
		}
		
		catch(Exception e){
			// Failures are only printed, so the caller sees null.
			e.printStackTrace();
		}
	
	return ret;
}
	

}
