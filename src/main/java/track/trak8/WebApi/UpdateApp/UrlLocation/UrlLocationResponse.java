/*
 * Holds the JSON reply of the URL-location request, with data, error and errorCode fields that
 * default to empty, empty and 0. It parses the reply with the project's custom Gson builder.
 */
package track.trak8.WebApi.UpdateApp.UrlLocation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import track.trak8.WebApi.CustomGsonBuilder;

public class UrlLocationResponse {

	@SerializedName("data")
	public String Data = "";

	@SerializedName("error")
	public String Error = "";

	@SerializedName("errorCode")
	public int ErrorCode = 0;

	public static UrlLocationResponse convertStringJsonToResponseRecord(
			String jsonString) {

		GsonBuilder gsonBuilder = CustomGsonBuilder.getBuilder();
		Gson gson = gsonBuilder.create();

		return gson.fromJson(jsonString,
				UrlLocationResponse.class);
	}
}
