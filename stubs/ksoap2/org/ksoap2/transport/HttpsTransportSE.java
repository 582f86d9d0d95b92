// Project's stand-in for ksoap2 (org.ksoap2, not served by any registry): posts the envelope over HTTPS and parses the answer.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpsTransportSE {
	private String url;
	private int timeout;

	public HttpsTransportSE(String host, int port, String file, int timeout) {
		this.url = "https://" + host + ":" + port + file;
		this.timeout = timeout;
	}

	/**
	 * Returns nothing here, whereas ksoap2's call returns the response headers; a null header list
	 * fails in the loop here, while ksoap2 skips it.
	 */
	public void call(String soapAction, SoapEnvelope envelope, List<HeaderProperty> headers) throws IOException, XmlPullParserException {
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		KXmlSerializer xs = new KXmlSerializer();
		xs.setOutput(request, "UTF-8");
		envelope.write(xs);

		HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		for (HeaderProperty h : headers)
			connection.setRequestProperty(h.getKey(), h.getValue());
		connection.setFixedLengthStreamingMode(request.size());
		OutputStream os = connection.getOutputStream();
		request.writeTo(os);
		os.close();

		int code = connection.getResponseCode();
		InputStream is = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
		if (is == null)
			throw new IOException("HTTP " + code);
		try {
			KXmlParser p = new KXmlParser();
			p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			p.setInput(is, null);
			envelope.parse(p);
		} finally {
			is.close();
		}
	}
}
