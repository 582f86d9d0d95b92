/*
 * Sends the last-version request for the logged-in user's company and parses the reply. getLink
 * builds the URL from the scheme, host, path and a query. The query carries an upper-case MD5 hash
 * of the company id as access token, plus the plain company id. call posts to that URL through
 * RestClient_V2 and returns a LastVersionResponse.
 */
package track.trak8.WebApi.UpdateApp.LastVersion;

import track.trak8.WebApi.MD5Helper;
import track.trak8.WebApi.RestClient_V2;
import track.trak8.util.Global;
import track.trak8.util.GlobalError;

public class LastVersionWebAction {

    public static String HOST = "mobile.fleet-service.example/";
    public static String PATH = "APK/T8/Track/LastVersion?";
    public static String defaultParam = "accessToken=%s&companyId=%s";

    private static String getLink() {
        // Global.loginUser must be set. This runs before the try block in call, so a failure here
        // propagates to the caller, where LastVersionAsync turns it into ERROR_UNKNOW.
        return Global.SCHEME + HOST + PATH + String.format(defaultParam, MD5Helper.hash(Global.loginUser.getCompany_id() + "").toUpperCase(), Global.loginUser.getCompany_id());
    }

    public static LastVersionResponse call() {
        LastVersionResponse response = new LastVersionResponse();
        String url = getLink();
        try {
            RestClient_V2 client = new RestClient_V2(url);
            client.AddHeader("Content-type", "application/x-www-form-urlencoded");
            client.AddHeader("Method", "POST");
            client.AddHeader("Accept", "application/json");

            client.Execute(RestClient_V2.RequestMethod.POST);
            String temp = client.getResponse();
            // Replies of three characters or fewer are not parsed and the default response is
            // returned (Number 0, empty Error, code 0). The async caller then reports version "0"
            // as success.
            if (temp.length() > 3)
                response = LastVersionResponse.convertStringJsonToResponseRecord(temp);

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the request or parsing keeps the default object but marks it with the
            // unknown-error code and the exception text.
            response.ErrorCode = GlobalError.ERROR_UNKNOW;
            response.Error = e.toString();
        }
        return response;
    }
}
