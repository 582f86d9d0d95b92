// Project's stand-in for ksoap2 (org.ksoap2, not served by any registry): writes the request SoapObject, reads the answer into SoapObjects.
package org.ksoap2.serialization;

import java.io.IOException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * Empty in this stub, whereas ksoap2 registers the class so that elements of that type are
	 * read into it.
	 */
	public void addMapping(String namespace, String name, Class<?> clazz) {
	}

	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault)
			throw (SoapFault) bodyIn;
		SoapObject response = (SoapObject) bodyIn;
		return response.getPropertyCount() == 0 ? null : response.getProperty(0);
	}

	@Override
	protected void writeBody(XmlSerializer xs) throws IOException {
		SoapObject request = (SoapObject) bodyOut;
		String ns = request.getNamespace();
		xs.setPrefix("", ns);
		xs.startTag(ns, request.getName());
		for (int i = 0; i < request.getPropertyCount(); i++) {
			xs.startTag(ns, request.getPropertyName(i));
			xs.text(request.getProperty(i).toString());
			xs.endTag(ns, request.getPropertyName(i));
		}
		xs.endTag(ns, request.getName());
	}

	@Override
	protected void parseBody(XmlPullParser p) throws IOException, XmlPullParserException {
		p.require(XmlPullParser.START_TAG, null, null);
		boolean fault = ENV.equals(p.getNamespace()) && "Fault".equals(p.getName());
		Object body = read(p);
		if (fault)
			bodyIn = new SoapFault(String.valueOf(((SoapObject) body).getPropertySafely("faultstring")));
		else
			bodyIn = body;
	}

	/**
	 * Leaf text comes back as a String here, whereas ksoap2 gives a SoapPrimitive; both yield the
	 * text through toString.
	 */
	private static Object read(XmlPullParser p) throws IOException, XmlPullParserException {
		SoapObject so = new SoapObject(p.getNamespace(), "anyType");
		StringBuilder text = new StringBuilder();
		while (p.next() != XmlPullParser.END_TAG) {
			if (p.getEventType() == XmlPullParser.START_TAG)
				so.addProperty(p.getName(), read(p));
			else
				text.append(p.getText());
		}
		return so.getPropertyCount() > 0 || text.toString().trim().length() == 0 ? so : text.toString();
	}
}
