// Stand-in XMLA provider: answers XMLA Discover and Execute requests over HTTP from the stand-in cube server's cube.
package xmlaprovider;

import com.cognos.xqe.runtree.olap.mdx.util.StringSubstitutionEngine;
import com.ibm.cubeservices.mdx.common.MDXException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import cubeserver.CubeData;
import cubeserver.CubeServer;
import cubeserver.MdxQuery;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * POST /xmla with HTTP basic authentication by a user of the cube's data file. Sessions are begun,
 * named and ended by the SOAP header; the body is a Discover of the cube, dimension, hierarchy and
 * level rowsets, or an Execute of an MDX statement. Replies are written without white space
 * between elements, and errors as SOAP faults whose Error detail carries an MDXException code.
 */
public class XmlaProvider implements HttpHandler {

    static final String XMLA = "urn:schemas-microsoft-com:xml-analysis";

    private final CubeServer server;
    private final HttpServer http;
    private final Set<String> sessions = new HashSet<String>();
    private int sessionCount;

    /** A request that is answered with a SOAP fault. */
    static class Fault extends Exception {
        final int code;

        Fault(int code, String text) {
            super(text);
            this.code = code;
        }
    }

    public XmlaProvider(CubeServer server, String host, int port) throws IOException {
        this.server = server;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 0);
        http.createContext("/xmla", this);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        String reply;
        int status = 200;
        try {
            if (!authenticated(exchange.getRequestHeaders().getFirst("Authorization"))) {
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"xmla\"");
                exchange.sendResponseHeaders(401, -1);
                exchange.close();
                return;
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document request;
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
            } catch (Exception e) {
                throw new Fault(MDXException.MDXXMLA_FAULTCODE_PARSE_ERROR, e.getMessage());
            }
            String session = session(request);
            Element command = firstElement(request.getElementsByTagNameNS("*", "Body").item(0));
            String body;
            if (command != null && command.getLocalName().equals("Discover")) {
                body = "<DiscoverResponse xmlns=\"" + XMLA + "\"><return><root xmlns=\"" + XMLA + ":rowset\">"
                    + discover(text(command, "RequestType"), command) + "</root></return></DiscoverResponse>";
            } else if (command != null && command.getLocalName().equals("Execute")) {
                body = "<ExecuteResponse xmlns=\"" + XMLA + "\"><return>" + execute(text(command, "Statement").trim())
                    + "</return></ExecuteResponse>";
            } else if (command != null && command.getLocalName().equals("Cancel")) {
                // Cancel always gets a fault here, while an XMLA provider accepts it to stop a
                // running command.
                throw new Fault(MDXException.MDXAPI_FAULTCODE_SERVER_ERROR, "No running request " + text(command, "RequestId")
                    + ": every request is answered before the next one is read");
            } else {
                throw new Fault(MDXException.MDXXMLA_FAULTCODE_INVALID_REQUEST_TYPE, command != null ? command.getLocalName() : "none");
            }
            reply = envelope(session, body);
        } catch (Fault f) {
            status = 500;
            reply = envelope(null, "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode><faultstring>" + escape(f.getMessage())
                + "</faultstring><detail><Error ErrorCode=\"" + f.code + "\" Description=\"" + escape(f.getMessage())
                + "\"/></detail></SOAP-ENV:Fault>");
        }
        byte[] bytes = reply.getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private boolean authenticated(String authorization) throws IOException {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return false;
        }
        String[] userPassword;
        try {
            userPassword = new String(java.util.Base64.getDecoder().decode(authorization.substring(6).trim()), "UTF-8").split(":", 2);
        } catch (IllegalArgumentException e) {
            return false;
        }
        return userPassword.length == 2 && server.getCube().authenticate(userPassword[0], userPassword[1]) != null;
    }

    /** Begins, checks or ends the session of the request's header; returns the session to name in the reply. */
    private String session(Document request) throws Fault {
        Element begin = (Element) request.getElementsByTagNameNS(XMLA, "BeginSession").item(0);
        Element use = (Element) request.getElementsByTagNameNS(XMLA, "Session").item(0);
        Element end = (Element) request.getElementsByTagNameNS(XMLA, "EndSession").item(0);
        synchronized (sessions) {
            if (begin != null) {
                String id = "X" + (++sessionCount);
                sessions.add(id);
                return id;
            }
            Element named = use != null ? use : end;
            if (named == null) {
                return null;
            }
            String id = named.getAttribute("SessionId");
            if (!sessions.contains(id)) {
                throw new Fault(MDXException.MDXXMLA_FAULTCODE_SESSION_HEADER_NOT_FOUND, id);
            }
            if (named == end) {
                sessions.remove(id);
                return null;
            }
            return id;
        }
    }

    /** The rows of a schema rowset of the cube that match the request's restrictions. */
    private String discover(String requestType, Element command) throws Fault {
        CubeData cube = server.getCube();
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        if (requestType.equals("DISCOVER_DATASOURCES")) {
            rows.add(row("DataSourceName", cube.name, "ProviderName", "stand-in XMLA provider", "ProviderType", "MDP",
                "AuthenticationMode", "Authenticated"));
        } else if (requestType.equals("MDSCHEMA_CUBES")) {
            rows.add(row("CUBE_NAME", cube.name, "DESCRIPTION", cube.description));
        } else if (requestType.equals("MDSCHEMA_DIMENSIONS") || requestType.equals("MDSCHEMA_HIERARCHIES")) {
            for (CubeData.Dim d : cube.dims) {
                rows.add(row("CUBE_NAME", cube.name, "DIMENSION_NAME", d.name, "DIMENSION_UNIQUE_NAME", d.getUniqueName(),
                    "DIMENSION_ORDINAL", String.valueOf(d.number), "HIERARCHY_NAME", d.name, "HIERARCHY_UNIQUE_NAME",
                    d.getUniqueName(), "DEFAULT_MEMBER", d.getDefaultMember().uniqueName));
            }
        } else if (requestType.equals("MDSCHEMA_LEVELS")) {
            for (CubeData.Dim d : cube.dims) {
                for (int l = 0; l < d.levels.size(); l++) {
                    rows.add(row("CUBE_NAME", cube.name, "DIMENSION_UNIQUE_NAME", d.getUniqueName(), "HIERARCHY_UNIQUE_NAME",
                        d.getUniqueName(), "LEVEL_NAME", d.levels.get(l), "LEVEL_UNIQUE_NAME", d.getLevelUniqueName(l), "LEVEL_NUMBER", String.valueOf(l), "LEVEL_CARDINALITY",
                        String.valueOf(d.getLevelMembers(l).size())));
                }
            }
        } else {
            // Other standard rowsets, such as DISCOVER_SCHEMA_ROWSETS, DISCOVER_PROPERTIES or
            // MDSCHEMA_MEMBERS, get an invalid request type fault here rather than rows.
            throw new Fault(MDXException.MDXXMLA_FAULTCODE_INVALID_REQUEST_TYPE, requestType);
        }
        StringBuffer xml = new StringBuffer();
        Node list = command.getElementsByTagNameNS("*", "RestrictionList").item(0);
        for (Map<String, String> r : rows) {
            boolean match = true;
            for (Element restriction = firstElement(list); restriction != null; restriction = nextElement(restriction)) {
                String column = restriction.getLocalName();
                if (!r.containsKey(column)) {
                    throw new Fault(MDXException.MDXXMLA_FAULTCODE_INVALID_RESTRICTION, column);
                }
                match &= r.get(column).equals(restriction.getTextContent());
            }
            if (match) {
                xml.append("<row>");
                for (Map.Entry<String, String> column : r.entrySet()) {
                    xml.append('<').append(column.getKey()).append('>').append(escape(column.getValue()))
                        .append("</").append(column.getKey()).append('>');
                }
                xml.append("</row>");
            }
        }
        return xml.toString();
    }

    /** The multidimensional data set of a statement; an empty statement (ending a session) gives an empty one. */
    private String execute(String statement) throws Fault {
        String root = "<root xmlns=\"" + XMLA + ":mddataset\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">";
        if (statement.length() == 0) {
            return root + "</root>";
        }
        CubeData cube = server.getCube();
        MdxQuery q;
        try {
            q = new MdxQuery(cube, statement);
        } catch (IllegalArgumentException e) {
            throw new Fault(MDXException.MDXAPI_FAULTCODE_SERVER_ERROR, e.getMessage());
        }
        if (!cube.isRunning()) {
            throw new Fault(MDXException.MDXAPI_FAULTCODE_CUBE_NOT_RUNNING, cube.name);
        }
        // The data set has no OlapInfo section, which an XMLA mddataset reply carries ahead of
        // Axes, and each cell gives only its value.
        StringBuffer xml = new StringBuffer(root).append("<Axes>");
        for (int a = 0; a < q.axes.size(); a++) {
            xml.append("<Axis name=\"Axis").append(a).append("\"><Tuples>");
            for (CubeData.Member[] tuple : q.axes.get(a)) {
                appendTuple(xml, tuple);
            }
            xml.append("</Tuples></Axis>");
        }
        if (q.slicer.length > 0) {
            xml.append("<Axis name=\"SlicerAxis\"><Tuples>");
            appendTuple(xml, q.slicer);
            xml.append("</Tuples></Axis>");
        }
        xml.append("</Axes><CellData>");
        for (int i = 0; i < q.getCellCount(); i++) {
            int[] location = q.getLocation(i);
            // XMLA numbers the cells with the first axis varying fastest
            int ordinal = 0;
            for (int a = location.length - 1; a >= 0; a--) {
                ordinal = ordinal * q.axes.get(a).size() + location[a];
            }
            Double value = q.getCell(location);
            if (value != null) {
                xml.append("<Cell CellOrdinal=\"").append(ordinal).append("\"><Value xsi:type=\"xsd:double\">")
                    .append(value).append("</Value></Cell>");
            }
        }
        return xml.append("</CellData></root>").toString();
    }

    private static void appendTuple(StringBuffer xml, CubeData.Member[] tuple) {
        xml.append("<Tuple>");
        for (CubeData.Member m : tuple) {
            xml.append("<Member Hierarchy=\"").append(escape(m.dim.name)).append("\"><UName>").append(escape(m.uniqueName))
                .append("</UName><Caption>").append(escape(m.name)).append("</Caption><LNum>").append(m.level)
                .append("</LNum></Member>");
        }
        xml.append("</Tuple>");
    }

    private static String envelope(String session, String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
            + (session != null ? "<SOAP-ENV:Header><Session xmlns=\"" + XMLA + "\" SessionId=\"" + escape(session)
                + "\"/></SOAP-ENV:Header>" : "")
            + "<SOAP-ENV:Body>" + body + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
    }

    private static Map<String, String> row(String... columnsAndValues) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            row.put(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        return row;
    }

    private static String text(Element parent, String localName) {
        Node n = parent.getElementsByTagNameNS("*", localName).item(0);
        return n != null ? n.getTextContent() : "";
    }

    private static Element firstElement(Node parent) {
        if (parent == null) {
            return null;
        }
        Node n = parent.getFirstChild();
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    private static Element nextElement(Node node) {
        Node n = node.getNextSibling();
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    private static String escape(String text) {
        return StringSubstitutionEngine.escapeString(text);
    }
}
