/*
 * Stand-in for ksoap2's org.ksoap2.SoapEnvelope (not served here): the SOAP 1.2 envelope the app's
 * utils.WebService sends and reads. Writes Envelope/Header/Body around the body and reads the body
 * of the reply; the serialization envelope fills in the body itself.
 */
package org.ksoap2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapEnvelope {
    public static final int VER12 = 120;
    /**
     * These are fixed to SOAP 1.2 whatever version is passed in, whereas ksoap2 chooses the
     * envelope and encoding namespaces by version.
     */
    protected static final String ENV = "http://www.w3.org/2003/05/soap-envelope";
    protected static final String ENC = "http://www.w3.org/2003/05/soap-encoding";
    protected static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    protected static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public Object bodyIn;
    public Object bodyOut;

    /** Only SOAP 1.2 (VER12), the version the app asks for, is written and read. */
    public SoapEnvelope(int version) {
    }

    public void write(XmlSerializer writer) throws IOException {
        writer.setPrefix("i", XSI);
        writer.setPrefix("d", XSD);
        writer.setPrefix("c", ENC);
        writer.setPrefix("v", ENV);
        writer.startTag(ENV, "Envelope");
        // An empty Header is always written here, whereas ksoap2 writes the envelope's headerOut
        // elements into it.
        writer.startTag(ENV, "Header");
        writer.endTag(ENV, "Header");
        writer.startTag(ENV, "Body");
        writeBody(writer);
        writer.endTag(ENV, "Body");
        writer.endTag(ENV, "Envelope");
        writer.endDocument();
    }

    /** Reads a whole reply; the parser is set to process namespaces and has its input. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        parser.nextTag();
        if (parser.getEventType() == XmlPullParser.START_TAG && ENV.equals(parser.getNamespace())
                && "Header".equals(parser.getName())) {
            // The Header's content is skipped unread, whereas ksoap2 keeps its elements in
            // headerIn.
            skip(parser);
            parser.nextTag();
        }
        parser.require(XmlPullParser.START_TAG, ENV, "Body");
        parser.nextTag();
        parseBody(parser);
    }

    protected void writeBody(XmlSerializer writer) throws IOException {
    }

    /** Called on the first tag inside Body (its end tag when the body is empty). */
    protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
    }

    private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = parser.getDepth();
        while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of the reply");
            }
        }
    }
}
