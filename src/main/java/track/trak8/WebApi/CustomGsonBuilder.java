/*
 * Hands out a new GsonBuilder with Gson's default settings on each call.
 */
package track.trak8.WebApi;

import com.google.gson.GsonBuilder;

public class CustomGsonBuilder {

	public static GsonBuilder getBuilder() {
		return new GsonBuilder();
	}
}
