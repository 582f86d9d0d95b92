/*
 * Holds process-wide mutable static values: the logged-in user, URL scheme and API path segment,
 * hour and minute label strings, two timeout numbers, the HTTP success code and a Slovak collator.
 */
package track.trak8.util;

import java.text.Collator;
import java.util.Locale;

import track.trak8.record.User;

public class Global {
    public static User loginUser;
    public static String SCHEME = "https://";
    public static String WebApi = "webapi1";
    public static String HOUR_STRING = "UR";
    public static String MINUTE_STRING = "MIN";
    public static int TIMEOUT = 10000;
    public static int CONNECTIONTIMEOUT = 5000;
    public static int HTTP_OK_RESPONSE = 200;

    //Change default collation locale here
    public static Collator ComperatorSLO = Collator.getInstance(new Locale("sk"));


}
