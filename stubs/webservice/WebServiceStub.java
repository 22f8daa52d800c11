/*
 * Stand-in for the app's SOAP web service (ol_service.asmx), which cannot be had here. A small
 * server on the JDK's HttpServer: it takes the method from the first element of the SOAP 1.2 Body,
 * its parameters from that element's children, runs the method registered under that name against
 * one Store, and answers <{Method}Response><{Method}Result>…</{Method}Result></{Method}Response>.
 * Any other request is a GET for a page or a stored file. The app keeps its own addresses: runs and
 * tests point the JVM's http.proxyHost/http.proxyPort at this server.
 * Start alone: mvn -q compile exec:java -Dexec.mainClass=webservice.WebServiceStub -Dexec.args=8002
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

public class WebServiceStub {
    /** A web method: its parameters by name (a nil parameter is null), its result text (null: the call fails, HTTP 500). */
    public interface Method {
        String call(Map<String, String> p) throws Exception;
    }

    /** A page for a GET: its query parameters, its HTML. */
    public interface Page {
        String get(Map<String, String> query) throws Exception;
    }

    public static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";
    /** The app's own server address; stored files are handed out under it. */
    public static final String HOST = "http://203.0.113.10:8002/";

    public final Store store;
    private final Map<String, Method> methods = new HashMap<>();
    private final Map<String, Page> pages = new HashMap<>();
    private final HttpServer server;

    private WebServiceStub(int port, File dataDir) throws IOException {
        store = new Store(new File(dataDir, "seed.json"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        // Each part of the service registers its methods and pages here.
        ChatMethods.register(this);
        DoctorMethods.register(this);
        CareMethods.register(this);
        MeasureMethods.register(this);
        RelationMethods.register(this);
        HealthRecordPage.register(this);
        AccountMethods.register(this);
        EcgMethods.register(this);
        UrineMethods.register(this);
        ProfileMethods.register(this);
    }

    /** Starts a server on the port (0: any free port) with the seed data of the folder. */
    public static WebServiceStub start(int port, File dataDir) throws IOException {
        WebServiceStub stub = new WebServiceStub(port, dataDir);
        stub.server.start();
        return stub;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers the method; returns the one it replaces (tests put a failing one in for a while). */
    public Method method(String name, Method m) {
        return methods.put(name, m);
    }

    /** A page served at the path (without the query). */
    public void page(String path, Page p) {
        pages.put(path, p);
    }

    /** Stores the bytes as a file served at the path; returns its absolute URL. */
    public String putFile(String path, byte[] data) {
        store.files.put(path, data);
        return HOST + path.substring(1);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // Every POST is run as a SOAP call, whatever its path; an ASMX service takes SOAP
            // calls only at its .asmx address.
            if ("POST".equals(ex.getRequestMethod())) {
                reply(ex, 200, "application/soap+xml; charset=utf-8", soap(readAll(ex.getRequestBody())));
            } else if (pages.containsKey(path)) {
                reply(ex, 200, "text/html; charset=utf-8", pages.get(path).get(query(ex.getRequestURI().getRawQuery()))
                        .getBytes(StandardCharsets.UTF_8));
            } else if (store.files.containsKey(path)) {
                reply(ex, 200, "application/octet-stream", store.files.get(path));
            } else {
                reply(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private byte[] soap(byte[] request) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Element body = (Element) f.newDocumentBuilder().parse(new ByteArrayInputStream(request))
                .getDocumentElement().getElementsByTagNameNS(SOAP12, "Body").item(0);
        Element call = firstElement(body.getFirstChild());
        String name = call.getLocalName();
        Map<String, String> p = new LinkedHashMap<>();
        for (Element e = firstElement(call.getFirstChild()); e != null; e = firstElement(e.getNextSibling())) {
            boolean nil = "true".equals(e.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"));
            p.put(e.getLocalName(), nil ? null : e.getTextContent());
        }
        Method m = methods.get(name);
        String ns = call.getNamespaceURI();
        String replyBody;
        // An unknown method, or a method that throws, gets its SOAP fault in an HTTP 200 reply
        // here, whereas an ASMX service sends a fault with HTTP status 500.
        if (m == null) {
            replyBody = fault("No such method: " + name);
        } else {
            String result;
            try {
                result = m.call(p);
            } catch (Exception e) {
                e.printStackTrace();
                return envelope(fault(String.valueOf(e)));
            }
            if (result == null) {
                throw new IOException(name + " failed");
            }
            // An empty result is typed as a string; the client would read an untyped one as anyType{}.
            String type = result.isEmpty() ? " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                    + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xsi:type=\"xsd:string\"" : "";
            replyBody = "<" + name + "Response xmlns=\"" + ns + "\"><" + name + "Result" + type + ">" + escape(result)
                    + "</" + name + "Result></" + name + "Response>";
        }
        return envelope(replyBody);
    }

    private static String fault(String text) {
        return "<soap:Fault><soap:Code><soap:Value>soap:Receiver</soap:Value></soap:Code><soap:Reason>"
                + "<soap:Text xml:lang=\"en\">" + escape(text) + "</soap:Text></soap:Reason></soap:Fault>";
    }

    private static byte[] envelope(String body) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP12 + "\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    private static Element firstElement(Node n) {
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                q.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // The server closes a connection whose request said "Connection: close" (the app's requests
        // do); unless the reply says so too, the client keeps the socket and its next request fails
        // on it with "Connection reset".
        if ("close".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Connection"))) {
            ex.getResponseHeaders().set("Connection", "close");
        }
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    public static void main(String[] args) throws IOException {
        WebServiceStub stub = start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/webservice"));
        System.out.println("web-service stand-in on 127.0.0.1:" + stub.getPort());
    }
}
