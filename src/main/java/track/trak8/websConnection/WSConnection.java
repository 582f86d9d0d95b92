package track.trak8.websConnection;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpsTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

import track.trak8.record.User;
import track.trak8.track.util.Tuples;
import track.trak8.util.Global;

public class WSConnection {
	
	
	/**
	 * Calls a SOAP web service method over HTTPS and returns its response.
	 * @param className
	 * @param values parameters sent with the request
	 * @param SOAP_ACTION
	 * @param METHOD_NAME
	 * @param NAMESPACE
	 * @param URL
	 * @return response object, or null on failure
	 */
	public SoapObject  CallWS(Object className, ArrayList<Tuples> values, String SOAP_ACTION, String METHOD_NAME, String NAMESPACE, String URL)
	{
		SoapObject response = null;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		 
		 //put parameters from aproprieate class 
		 for (int i =0; i<values.size(); i++){
		 	// Each key and value is sent as its toString() text. This loop is outside the try, so
		 	// a null entry throws to the caller.
		 	request.addProperty(values.get(i).getLeft().toString(),values.get(i).getRight().toString());
		 	
		 	Log.i("jm_","Call property: "+ values.get(i).getLeft().toString());
		 }
	 
		 SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		 // Serializes the request in the form .NET services expect.
		 envelope.dotNet = true;
		 
		 envelope.setOutputSoapObject(request);
		 // Exactly one SOAP header is always sent; when no user is logged in, it carries empty
		 // credentials.
		 envelope.headerOut = new Element[1];
		 
		 // setting username and pass if exists :)
		 if(User.getLoginUser() != null)
		 {
			 envelope.headerOut[0] = buildAuthHeader(NAMESPACE ,User.getLoginUser().getUser_name(), User.getLoginUser().getPassword());
			 Log.i("getLoginUser", User.getLoginUser().getUser_name());
		 }
		 else
		 {
			 envelope.headerOut[0] = buildAuthHeader(NAMESPACE ,"", "");
			 Log.i("getLoginUser", "prazno prazno ");
			 
		 }
		 
		 
		//set mapping for class of sending data
		 
		 		envelope.addMapping(NAMESPACE, "Object",Object.class);
		 
		 Log.i("NAMESPACE", NAMESPACE);
		 Log.i("METHOD_NAME", METHOD_NAME);
		 Log.i("URL2", URL);
		 
		 // host and service path taken from the URL
		 String[] splitedUrl = URL.split("//")[1].split("/");
		 
		 // The scheme is ignored: the call always goes over HTTPS on port 443.
		 HttpsTransportSE aht = new HttpsTransportSE(splitedUrl[0], 443, "/"+splitedUrl[1], Global.TIMEOUT);
		 
	      List <HeaderProperty> headerList = new ArrayList <HeaderProperty>();
	      headerList.add(new HeaderProperty("Connection", "keep-alive"));
		
		 
		 try {
			 
			 Log.i("StatusCall", "calling ws" + METHOD_NAME);
				
				// Any transport or parse failure, including a response that is not a SoapObject,
				// is logged and swallowed, and null is returned.
				aht.call(SOAP_ACTION, envelope, headerList);
				
				response = (SoapObject)envelope.getResponse();
			 	Log.i("StatusCall", "response successfully recived" );
			 
		 } catch (Exception e) {
			 Log.e("jm_soap_call", "EXCEPTION:\n" + e.toString());
			 e.printStackTrace();
			 
		 }
		 
		return response; 
	}

	 /**
	  * Builds AuthHeader containing Username and Password elements in the service namespace, with
	  * the values added as plain text.
	  */
	 private Element buildAuthHeader(String NAMESPACE, String Username, String Password){
	    Element h = new Element().createElement(NAMESPACE, "AuthHeader");
	    Element un = new Element().createElement(NAMESPACE, "Username");
	    un.addChild(Node.TEXT, Username);
	    h.addChild(Node.ELEMENT, un);
	    Element pw = new Element().createElement(NAMESPACE, "Password");
	    pw.addChild(Node.TEXT, Password);
	    h.addChild(Node.ELEMENT, pw);
	    return h;
	  }
	
}
