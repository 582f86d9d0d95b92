/*
 * Holds the parsed reply of the last-version request: a version number, an error text and an error
 * code, mapped from the JSON keys number, error and errorCode. Fields missing from the JSON keep
 * their defaults. A reply without an error key therefore leaves Error empty, which
 * LastVersionAsync reads as success.
 */
package track.trak8.WebApi.UpdateApp.LastVersion;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import track.trak8.WebApi.CustomGsonBuilder;

public class LastVersionResponse{

	@SerializedName(value = "number")
	public int Number = 0;
	
	@SerializedName(value = "error")
	public String Error = "";
	
	@SerializedName(value = "errorCode")
	public int ErrorCode = 0;
	
	public static LastVersionResponse convertStringJsonToResponseRecord(String response)
    {
        GsonBuilder builder = CustomGsonBuilder.getBuilder();
        Gson gson = builder.create();
        // Returns whatever Gson produces for the text, using the shared custom builder.
        return gson.fromJson(response,LastVersionResponse.class);
    }

}
