/*
 * Defines negative integer error codes and builds a user-facing error message from a localized
 * prefix, the numeric code and a label.
 */
package track.trak8.util;

import android.content.Context;

import track.trak8.UI.R;

public class GlobalError {
	
	/**
	 * @category err_codes
	 */
	public final static int ERROR_UNKNOW = -99999;
	/**
	 * The two fallback codes sit at the bottom of the range, apart from the -1001 to -1004 service
	 * errors.
	 */
	public final static int ERROR_UNKNOW_NOCODE = -99998;
	
	public final static int EXPIRED_SESSION = -1001;
	public final static int REFUSED = -1002;
	public final static int ERROR_LOGIN = -1003;
	public final static int ERROR_EMPTY_RESPONSE = -1004;
	//Other internal errors are presented as negative numbers
	
	public final static int NO_INTERNET = -2222;
	
	/**
	 * The message is the R.string.error text, then the code in parentheses, a colon, a newline and
	 * the label; code -1003 gives "<error text> (-1003): " followed by the label on its own line.
	 */
	public static String getString(Context activity, int code, String label){

        String error = "";
        error += activity.getString(R.string.error);
        error += " (" + code + "): \n";
        error += label;

        return error;		
	}

}
