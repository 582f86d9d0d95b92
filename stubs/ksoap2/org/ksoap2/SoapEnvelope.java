// Project's stand-in for ksoap2 (org.ksoap2, not served by any registry): SOAP 1.1 envelope framing.
package org.ksoap2;

import java.io.IOException;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Element[] headerOut;
	public Object bodyOut;
	public Object bodyIn;

	/**
	 * This stub ignores the version, whereas ksoap2 uses it to choose the envelope namespaces;
	 * here SOAP 1.1 is always written.
	 */
	public SoapEnvelope(int version) {
	}

	public void write(XmlSerializer xs) throws IOException {
		xs.setPrefix("soap", ENV);
		xs.startTag(ENV, "Envelope");
		if (headerOut != null) {
			xs.startTag(ENV, "Header");
			for (Element e : headerOut) {
				xs.setPrefix("", e.getNamespace());
				e.write(xs);
			}
			xs.endTag(ENV, "Header");
		}
		xs.startTag(ENV, "Body");
		writeBody(xs);
		xs.endTag(ENV, "Body");
		xs.endTag(ENV, "Envelope");
		xs.endDocument();
	}

	public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
		p.nextTag();
		p.require(XmlPullParser.START_TAG, ENV, "Envelope");
		while (p.nextTag() == XmlPullParser.START_TAG && !"Body".equals(p.getName())) {
			int depth = p.getDepth();
			while (p.next() != XmlPullParser.END_TAG || p.getDepth() > depth);
		}
		p.require(XmlPullParser.START_TAG, ENV, "Body");
		p.nextTag();
		parseBody(p);
	}

	protected abstract void writeBody(XmlSerializer xs) throws IOException;

	protected abstract void parseBody(XmlPullParser p) throws IOException, XmlPullParserException;
}
