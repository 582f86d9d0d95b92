/*
 * Sends one HTTP GET or POST to a fixed URL with the added headers and keeps the whole answer body
 * as UTF-8 text. Headers must be added before Execute is called. Execute reads the answer in full,
 * unpacks it when the server marks it as gzip, and stores it for getResponse.
 */
package track.trak8.WebApi;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import track.trak8.util.Global;

public class RestClient_V2 {

	public enum RequestMethod {
		GET, POST
	}

	private String url;
	private ArrayList<String[]> headers = new ArrayList<String[]>();
	private String response = "";

	public RestClient_V2(String url) {
		this.url = url;
	}

	public void AddHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	public void Execute(RequestMethod method) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(Global.CONNECTIONTIMEOUT);
			connection.setReadTimeout(Global.TIMEOUT);
			connection.setRequestMethod(method.name());
			for (String[] h : headers)
				connection.setRequestProperty(h[0], h[1]);
			if (method == RequestMethod.POST) {
				connection.setDoOutput(true);
				// A POST sends an empty body: the output stream is opened and closed without
				// anything being written to it.
				connection.getOutputStream().close();
			}

			// getInputStream throws on an error status, so response then keeps its previous value.
			InputStream in = connection.getInputStream();
			if ("gzip".equalsIgnoreCase(connection.getContentEncoding()))
				in = new GZIPInputStream(in);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1)
				out.write(buffer, 0, count);
			in.close();
			response = out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	public String getResponse() {
		return response;
	}
}
