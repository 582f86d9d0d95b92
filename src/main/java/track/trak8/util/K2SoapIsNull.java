/*
 * Reports whether a SOAP string equals "anyType{}"; null input throws.
 */
package track.trak8.util;

public class K2SoapIsNull {

	public static Boolean equals(String object){
		return object.equals("anyType{}");	
		
	}
}
