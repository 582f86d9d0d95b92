/*
 * Converts named properties of a ksoap2 SoapObject into strings and numbers, falling back to a
 * default when a property is missing or empty. Int, Float and DateTime read through the defaulting
 * String overload, which also treats "anyType{}" and "null" as absent and turns apostrophes into
 * spaces; Long and Double read the raw text.
 */
package track.trak8.websDataService;

import org.ksoap2.serialization.SoapObject;

/*
 * Class to manage soap objects
 */
public class SoapObjectReader 
{
	/**
	 * Any exception during lookup or toString is swallowed and gives "".
	 */
	public static String String(SoapObject soapObject, String varName)
	{
		String resp = "";
		
		try
		{
			resp = soapObject.getPropertySafely(varName).toString();
			
			if(resp != null)
				return resp;
			else
				return "";
		}
		catch(Exception ex)
		{
			return resp = "";
		}
	}
	
	public static String String(SoapObject soapObject, String varName, String defValue)
	{
		String resp = String(soapObject, varName);
		
		// Example: "O'Brien" becomes "O Brien", while "anyType{}" returns defValue.
		if(resp != null && resp.compareTo("anyType{}") != 0 && resp.compareTo("null") != 0)
		{
			resp = resp.replaceAll("'", " ");//zamenjaj apostrofe
		}
		else
			return defValue;
		
		return resp;
	}
	/**
	 * A value that does not parse as a long is caught and leaves defValue.
	 */
	public static long Long(SoapObject soapObject, String varName, long defValue)
	{
		long resp = defValue;
		try
		{
			String refStr = String(soapObject, varName);
			if(refStr != "")
				resp = Long.parseLong(refStr);
		}
		catch(Exception ex)
		{
			
		}
		return resp;
	}
	public static int Int(SoapObject soapObject, String varName, int defValue)
	{
		int resp = defValue;
		
		String refValStr = String(soapObject, varName, "");
		
		// Text that is not an integer reaches Integer.parseInt with no catch here, so the
		// exception goes to the caller.
		if(!refValStr.equals(""))
			resp = Integer.parseInt(refValStr);
		
		return resp;
	}
	public static float Float(SoapObject soapObject, String varName, float defValue)
	{
		float resp = defValue;
		
		String refValStr = String(soapObject, varName, "");
		
		if(!refValStr.isEmpty())
			resp = Float.parseFloat(refValStr);
		
		return resp;
	}
	
	public static double Double(SoapObject soapObject, String varName, double defValue)
	{
		double resp = defValue;
		
		String refValStr = String(soapObject, varName);
		
		if(refValStr != new String())
		{
			try
			{
				resp = Double.parseDouble(refValStr);
			}
			catch(Exception ex)
			{
				
			}
		}
				
		return resp;
	}
	
	/**
	 * Returns the text unparsed, with no date conversion.
	 */
	public static String DateTime(SoapObject soapObject, String varName, String defValue)
	{
		String resp = defValue;
		
		String refValStr = String(soapObject, varName, "");
		
		if(!refValStr.isEmpty())
			resp = refValStr;
				
		return resp;
	}
}
