/*
 * Builds the URL-location address from the logged-in user's company id and POSTs it with
 * RestClient_V2. It turns the JSON reply into a UrlLocationResponse, and exceptions thrown inside
 * the request become ERROR_UNKNOW responses.
 */
package track.trak8.WebApi.UpdateApp.UrlLocation;

import track.trak8.WebApi.MD5Helper;
import track.trak8.WebApi.RestClient_V2;
import track.trak8.util.Global;
import track.trak8.util.GlobalError;

public class UrlLocationWebAction {

	public static String HOST = "mobile.fleet-service.example/";

	public static String PATH = "APK/T8/Track/UrlLocation?";
	public static String defaultParam = "accessToken=%s&companyId=%s";

	private static String getLink() {
		// access token is the upper-case MD5 hash of the company id
		return Global.SCHEME + HOST + PATH + String.format(defaultParam, MD5Helper.hash( Global.loginUser.getCompany_id()+"").toUpperCase(),Global.loginUser.getCompany_id());
	}

	public static UrlLocationResponse call() {

		UrlLocationResponse response = new UrlLocationResponse();
		// getLink runs outside the try, so anything it throws reaches the caller, where
		// UrlLocationAsync's own catch handles it.
		String url = getLink();
		RestClient_V2 client;

		try {
			client = new RestClient_V2(url);
			client.AddHeader("Content-type", "application/x-www-form-urlencoded");
			client.AddHeader("Method", "POST");
			client.AddHeader("Accept", "application/json");
			client.Execute(RestClient_V2.RequestMethod.POST);
			String stringRespons = client.getResponse();
			// Replies of three characters or fewer are not parsed. The default response is
			// returned instead, and UrlLocationAsync treats it as success.
			if (stringRespons.length() > 3)
				response = UrlLocationResponse.convertStringJsonToResponseRecord(stringRespons);
		} catch (Exception e) {
			e.printStackTrace();
			response.ErrorCode = GlobalError.ERROR_UNKNOW;
			response.Error = e.toString();
		}
		return response;
	}

}
