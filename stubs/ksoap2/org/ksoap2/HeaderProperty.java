// Project's stand-in for ksoap2 (org.ksoap2, not served by any registry): one HTTP header.
package org.ksoap2;

public class HeaderProperty {
	private String key;
	private String value;

	public HeaderProperty(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
