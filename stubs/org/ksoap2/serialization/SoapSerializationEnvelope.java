/*
 * Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope (not served here).
 * Writes the outgoing SoapObject as the call element (dotNet: its properties in the call's
 * namespace, as .NET services expect; a null value as i:nil="true") and reads the reply's body
 * into bodyIn: a SoapObject for the response element, or a SoapFault.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    @Override
    protected void writeBody(XmlSerializer writer) throws IOException {
        SoapObject call = (SoapObject) bodyOut;
        String ns = dotNet ? call.namespace : "";
        if (dotNet) {
            writer.setPrefix("", call.namespace);
        }
        writer.startTag(call.namespace, call.name);
        for (int i = 0; i < call.names.size(); i++) {
            Object value = call.values.get(i);
            writer.startTag(ns, call.names.get(i));
            if (value == null) {
                writer.attribute(XSI, "nil", "true");
            } else {
                // Every value is typed d:string and written from its toString() here, whereas
                // ksoap2 types it by its class, such as an Integer as d:int.
                writer.attribute(XSI, "type", "d:string");
                writer.text(value.toString());
            }
            writer.endTag(ns, call.names.get(i));
        }
        writer.endTag(call.namespace, call.name);
    }

    @Override
    protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            bodyIn = null;
        } else if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
            // Only the Reason Text is kept here, whereas ksoap2 builds a SoapFault12 that also
            // holds the code, node, role and detail.
            SoapFault fault = new SoapFault();
            int depth = parser.getDepth();
            while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
                if (parser.getEventType() == XmlPullParser.START_TAG && "Text".equals(parser.getName())) {
                    fault.faultstring = parser.nextText();
                }
            }
            bodyIn = fault;
        } else {
            bodyIn = read(parser, true);
        }
    }

    /** Reads the element the parser is on: its text, or a SoapObject of its children. */
    private Object read(XmlPullParser parser, boolean object) throws IOException, XmlPullParserException {
        SoapObject o = new SoapObject(parser.getNamespace(), parser.getName());
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                object = true;
                String name = parser.getName();
                o.addProperty(name, read(parser, false));
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of the reply");
            }
        }
        // A leaf comes back as a String here, whereas ksoap2 gives a SoapPrimitive whose
        // toString() is that text.
        return object ? o : text.toString();
    }
}
