/*
 * Stand-in for ksoap2's org.ksoap2.transport.HttpTransportSE (not served here): POSTs the
 * envelope to the URL with HttpURLConnection (SOAP 1.2: Content-Type application/soap+xml, no
 * SOAPAction header; connect and read time out after the given milliseconds) and parses the
 * reply into the envelope. A fault reply (HTTP 200 or 500) becomes a SoapFault in bodyIn; any
 * other HTTP error throws.
 */
package org.ksoap2.transport;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class HttpTransportSE {
    /**
     * Never read here, whereas ksoap2 keeps requestDump and responseDump when it is set.
     */
    public boolean debug;
    private final String url;
    private final int timeout;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /**
     * soapAction and headers are ignored and null is returned here, whereas ksoap2 adds each
     * header as a request property and returns the response headers.
     */
    public List call(String soapAction, SoapEnvelope envelope, List headers) throws IOException, XmlPullParserException {
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        KXmlSerializer writer = new KXmlSerializer();
        writer.setOutput(request, "UTF-8");
        envelope.write(writer);
        byte[] data = request.toByteArray();

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8");
            connection.setRequestProperty("Connection", "close");
            connection.setFixedLengthStreamingMode(data.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data);
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_INTERNAL_ERROR) {
                // This is a plain IOException here, whereas ksoap2 3.x throws
                // HttpResponseException, which carries the status code.
                throw new IOException("HTTP request failed, HTTP status: " + code);
            }
            InputStream in = code == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP request failed, HTTP status: " + code);
            }
            try {
                XmlPullParser parser = new KXmlParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                parser.setInput(in, null);
                envelope.parse(parser);
            } catch (XmlPullParserException e) {
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP request failed, HTTP status: " + code);
                }
                throw e;
            } finally {
                in.close();
            }
            if (code != HttpURLConnection.HTTP_OK && !(envelope.bodyIn instanceof SoapFault)) {
                throw new IOException("HTTP request failed, HTTP status: " + code);
            }
        } finally {
            connection.disconnect();
        }
        return null;
    }
}
