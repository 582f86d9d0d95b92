// Project's stand-in for ksoap2 (org.ksoap2, not served by any registry): a soap:Fault answer.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	public SoapFault(String faultstring) {
		super(faultstring);
	}
}
