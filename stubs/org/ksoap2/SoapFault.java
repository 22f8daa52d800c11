/*
 * Stand-in for ksoap2's org.ksoap2.SoapFault (not served here): a SOAP fault in a reply, put in
 * the envelope's bodyIn with the fault's reason text in faultstring.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public String faultstring;

    @Override
    public String getMessage() {
        return faultstring;
    }
}
