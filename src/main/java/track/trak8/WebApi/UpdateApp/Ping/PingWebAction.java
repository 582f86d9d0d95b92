/*
 * Tests the connection by sending the current time as a text parameter and checking that the
 * server's reply echoes it back. getLink stores the timestamp in the static sendText and builds a
 * URL on the same host and path as the version check. ping sends a GET and returns okText when the
 * parsed Error field contains that timestamp. Otherwise it returns the raw reply or an exception
 * message.
 */
package track.trak8.WebApi.UpdateApp.Ping;

import android.util.Log;

import java.util.Date;

import track.trak8.WebApi.RestClient_V2;
import track.trak8.util.DateTimeHelper;
import track.trak8.util.Global;

public class PingWebAction {

    public static String HOST = "mobile.fleet-service.example/";
    public static String PATH = "APK/T8/Track/LastVersion?";
    public static String defaultParam = "text=%s";
    public static String sendText = "";
    public static String okText = "Povezave s stre\u0139\u013enikom deluje.";

    private static String getLink() {
        // The dd.MM.yyyy_HH:mm:ss format gives one-second resolution. The value stays in sendText
        // so ping can compare against it after the request.
        sendText = DateTimeHelper.convertDateToFormatString(new Date(), "dd.MM.yyyy_HH:mm:ss");
        return Global.SCHEME + HOST + PATH + String.format(defaultParam, sendText);
    }

    public static String ping() {
        String response = "";
        String url = getLink();
        try {
            RestClient_V2 client = new RestClient_V2(url);
            client.AddHeader("Method", "GET");
            client.AddHeader("Accept-Encoding", "gzip");
            client.AddHeader("Accept", "application/json");

            client.Execute(RestClient_V2.RequestMethod.GET);
            response = client.getResponse();

            Log.e("jm_", "response\n" + response);
            // Replies of three characters or fewer, and JSON whose Error lacks the sent timestamp,
            // are returned unchanged, and PingAsync counts them as failures.
            if (response.length() > 3) {
                PingResponse temp = PingResponse.convertStringJsonToResponseRecord(response);
                if (temp.Error.contains(sendText))
                    response = okText;
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = e.toString();
        }
        return response;
    }
}
