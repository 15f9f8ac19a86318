package com.ibm.cubeservices.mdx.xmla.api;

import com.cognos.xqe.runtree.olap.mdx.util.StringSubstitutionEngine;
import com.ibm.cubeservices.mdx.api.ICalcMember;
import com.ibm.cubeservices.mdx.api.ICatalog;
import com.ibm.cubeservices.mdx.api.IConnection;
import com.ibm.cubeservices.mdx.api.ICube;
import com.ibm.cubeservices.mdx.api.INamedSet;
import com.ibm.cubeservices.mdx.api.IStatement;
import com.ibm.cubeservices.mdx.api.JadeObject;
import com.ibm.cubeservices.mdx.common.DataSource;
import com.ibm.cubeservices.mdx.common.FunctionInfo;
import com.ibm.cubeservices.mdx.common.IDataSource;
import com.ibm.cubeservices.mdx.common.MDXException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Connection to the XMLA provider of a cube server: SOAP requests posted over HTTP to the data
 * source's server on its XMLA HTTP port. The constructor begins an XMLA session, which every
 * request then names in its header, and close() ends it.
 */
public class XMLAConnection extends JadeObject implements IConnection, ICatalog {

	static final String XMLA_NAMESPACE = "urn:schemas-microsoft-com:xml-analysis";

	/** Session states passed to getSessionElement. */
	static final int SESSION_BEGIN = 1;
	static final int SESSION_USE = 2;
	static final int SESSION_END = 3;

	/** Request kinds passed to xmlaRequest; each names its SOAP action. */
	static final String[] SOAP_ACTIONS = { null, "Discover", "Execute", "Cancel" };

	private DataSource dataSource;
	private String userName;
	private String password;
	private int xmlaPort;
	private URL url;
	private String sessionId;

	public XMLAConnection(IDataSource dataSource) throws Exception {
		super(null);
		// Only DataSource is accepted; any other IDataSource fails here with ClassCastException.
		this.dataSource = (DataSource) dataSource;
		userName = this.dataSource.getClientUserName();
		password = this.dataSource.getClientPwd();
		xmlaPort = this.dataSource.getXMLAHttpPort();
		// Always plain http on the path /xmla. Credentials go as Basic authentication on every
		// request.
		url = new URL("http", this.dataSource.getServer(), xmlaPort, "/xmla");
		// The BeginSession reply's Session header sets sessionId. A fault in it fails
		// construction.
		checkForFaults(discover("DISCOVER_DATASOURCES", "", SESSION_BEGIN));
	}

	/**
	 * Sends a Discover request of the given type; restrictions is the XML of the restriction
	 * elements, already escaped.
	 */
	public Document discover(String requestType, String restrictions) throws MDXException {
		// Uses the open session and throws on a fault. The private overload returns faults
		// unchecked, so the constructor can pass its own session state.
		Document doc = discover(requestType, restrictions, SESSION_USE);
		checkForFaults(doc);
		return doc;
	}

	private Document discover(String requestType, String restrictions, int sessionStatus) throws MDXException {
		StringBuffer body = new StringBuffer();
		// Only requestType is escaped here. restrictions is inserted as markup, so it must already
		// be escaped XML.
		body.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
			.append("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">\n")
			.append(getSessionElement(sessionStatus))
			.append("\t<SOAP-ENV:Body>\n")
			.append("\t\t<Discover xmlns=\"").append(XMLA_NAMESPACE).append("\">\n")
			.append("\t\t\t<RequestType>").append(StringSubstitutionEngine.escapeString(requestType)).append("</RequestType>\n")
			.append("\t\t\t<Restrictions><RestrictionList>").append(restrictions).append("</RestrictionList></Restrictions>\n")
			.append("\t\t\t<Properties><PropertyList><Format>Tabular</Format></PropertyList></Properties>\n")
			.append("\t\t</Discover>\n")
			.append("\t</SOAP-ENV:Body>\n")
			.append("</SOAP-ENV:Envelope>");
		// Kind 1 selects the Discover SOAP action.
		return xmlaRequest(body.toString(), 1);
	}

	/**
	 * Returns the SOAP header that begins (1), names (2) or ends (3) this connection's session;
	 * without a session only a begin header is written.
	 */
	public String getSessionElement(int sessionStatus) {
		String element;
		if (sessionStatus == SESSION_BEGIN) {
			element = "<BeginSession xmlns=\"" + XMLA_NAMESPACE + "\" SOAP-ENV:mustUnderstand=\"1\"/>";
		} else if (sessionId == null) {
			return "";
		} else if (sessionStatus == SESSION_USE) {
			element = "<Session xmlns=\"" + XMLA_NAMESPACE + "\" SessionId=\""
					+ StringSubstitutionEngine.escapeString(sessionId) + "\" SOAP-ENV:mustUnderstand=\"1\"/>";
		} else if (sessionStatus == SESSION_END) {
			element = "<EndSession xmlns=\"" + XMLA_NAMESPACE + "\" SessionId=\""
					+ StringSubstitutionEngine.escapeString(sessionId) + "\" SOAP-ENV:mustUnderstand=\"1\"/>";
		} else {
			return "";
		}
		return "\t<SOAP-ENV:Header>\n\t\t" + element + "\n\t</SOAP-ENV:Header>\n";
	}

	/**
	 * Posts a SOAP envelope as the given request kind (1 Discover, 2 Execute, 3 Cancel) and returns
	 * the parsed reply, faults included. The session named in the reply's header becomes this
	 * connection's session; a reply without one (after an EndSession) leaves none.
	 */
	public Document xmlaRequest(String soapMessage, int requestKind) throws MDXException {
		try {
			HttpURLConnection http = (HttpURLConnection) url.openConnection();
			http.setRequestMethod("POST");
			http.setDoOutput(true);
			http.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			// For kind 1 this gives "urn:schemas-microsoft-com:xml-analysis:Discover", quotes
			// included.
			http.setRequestProperty("SOAPAction", "\"" + XMLA_NAMESPACE + ":" + SOAP_ACTIONS[requestKind] + "\"");
			// String concatenation turns a null password into the text "null".
			String credentials = userName + ":" + password;
			http.setRequestProperty("Authorization", "Basic "
					+ java.util.Base64.getEncoder().encodeToString(credentials.getBytes("UTF-8")));
			OutputStream out = http.getOutputStream();
			out.write(soapMessage.getBytes("UTF-8"));
			out.close();

			int status = http.getResponseCode();
			// A 401 ends the request as AuthenticationFailure and is never parsed.
			if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
				throw new MDXException.AuthenticationFailure(userName);
			}
			// A SOAP fault comes with status 500 and is read like any other reply.
			InputStream in = (status >= 400) ? http.getErrorStream() : http.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// Reads until end of stream. A missing error stream leaves an empty reply, which fails
			// to parse and ends as UnknownError.
			for (int n; in != null && (n = in.read(buf)) > 0;) {
				reply.write(buf, 0, n);
			}
			if (in != null) {
				in.close();
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			// A reply that carries a DOCTYPE declaration fails to parse.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(reply.toByteArray()));

			NodeList sessions = doc.getElementsByTagNameNS(XMLA_NAMESPACE, "Session");
			// Overwritten by every reply that parses, fault replies included.
			sessionId = (sessions.getLength() > 0) ? ((Element) sessions.item(0)).getAttribute("SessionId") : null;
			return doc;
		} catch (MDXException me) {
			throw me;
		} catch (Exception e) {
			throw new MDXException.UnknownError(e);
		}
	}

	/**
	 * Throws the fault of a reply as an MDXException: the ErrorCode of its Error detail picks the
	 * message, and the Description (or the faultstring) is its argument.
	 */
	public static void checkForFaults(Document doc) throws MDXException {
		// The namespace wildcard finds Fault under any SOAP namespace. Only the first fault is
		// reported.
		NodeList faults = doc.getElementsByTagNameNS("*", "Fault");
		if (faults.getLength() == 0) {
			return;
		}
		Element fault = (Element) faults.item(0);
		int code = MDXException.MDX_FAULTCODE_UNKNOWN_ERROR;
		NodeList strings = fault.getElementsByTagNameNS("*", "faultstring");
		String text = (strings.getLength() > 0) ? strings.item(0).getTextContent() : "";
		NodeList errors = fault.getElementsByTagNameNS("*", "Error");
		if (errors.getLength() > 0) {
			Element error = (Element) errors.item(0);
			try {
				// Long.decode accepts hex such as "0xC1000007", which is too big for an int.
				// intValue keeps the low 32 bits, giving -1056964601. A missing ErrorCode is ""
				// and throws NumberFormatException.
				code = Long.decode(error.getAttribute("ErrorCode")).intValue();
			} catch (NumberFormatException nfe) {
				// no usable code: the unknown error
			}
			// An empty Description keeps the faultstring as the text.
			if (error.getAttribute("Description").length() > 0) {
				text = error.getAttribute("Description");
			}
		}
		throw new MDXException(code, new Object[] { text });
	}

	// ###############################
	// Interface ICatalog

	public String getName() throws MDXException {
		return dataSource.getName();
	}

	/**
	 * Names of the cubes the provider lists, in its order; null when there are none.
	 */
	public String[] getCubes() throws MDXException {
		// getElementsByTagName matches the tag as written, so a prefixed row element is not found.
		NodeList rows = discover("MDSCHEMA_CUBES", "").getElementsByTagName("row");
		ArrayList names = new ArrayList();
		for (int i = 0; i < rows.getLength(); i++) {
			NodeList columns = ((Element) rows.item(i)).getElementsByTagNameNS("*", "CUBE_NAME");
			if (columns.getLength() > 0) {
				names.add(columns.item(0).getTextContent());
			}
		}
		// Returns null rather than an empty array when no cube is listed.
		return names.isEmpty() ? null : (String[]) names.toArray(new String[names.size()]);
	}

	public ICube getCube(String cubeName) throws MDXException {
		return new XMLACube(this, cubeName);
	}

	public void clear() throws MDXException {
	}

	// ###############################
	// Interface IConnection

	public ICatalog getCatalog() throws MDXException {
		return this;
	}

	public IStatement getStatement() throws MDXException {
		// Each statement gets the XMLA port along with this connection.
		return new XMLAStatement(this, xmlaPort);
	}

	/**
	 * Ends the session with an empty statement, as XMLAStatement.execute() sends it.
	 */
	public void close() throws MDXException {
		// Nothing is sent when no session is held.
		if (sessionId != null) {
			getStatement().execute();
		}
	}

	public IDataSource getDataSource() throws MDXException {
		return dataSource;
	}

	public String getUserName() throws MDXException {
		return userName;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getServerVersion() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public void setServerConfig(String propName, String propValue) throws MDXException {
		throw new UnsupportedOperationException();
	}

	public String getServerConfig(String propName) throws MDXException {
		throw new UnsupportedOperationException();
	}

	public void unsetServerConfig(String propName) throws MDXException {
		throw new UnsupportedOperationException();
	}

	public String getDataSourceProductIdentifier() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public Locale getClientLocale() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public Locale getServerLocale() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public FunctionInfo[] getServerFunctions() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public ICalcMember[] getSessionScopedCalcMembers(ICube cube) throws MDXException {
		throw new UnsupportedOperationException();
	}

	public INamedSet[] getSessionScopedNamedSets(ICube cube) throws MDXException {
		throw new UnsupportedOperationException();
	}
}
