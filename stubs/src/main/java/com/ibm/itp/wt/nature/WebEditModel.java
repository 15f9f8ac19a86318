// Stand-in for the maker's web project tooling: web.xml read into the web application model, edited through a command stack and written back with what was added.
package com.ibm.itp.wt.nature;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import com.ibm.etools.jsp.JSPConfig;
import com.ibm.etools.jsp.JspFactory;
import com.ibm.etools.jsp.TagLibRefType;
import com.ibm.etools.webapplication.Servlet;
import com.ibm.etools.webapplication.ServletMapping;
import com.ibm.etools.webapplication.ServletType;
import com.ibm.etools.webapplication.TagLibRef;
import com.ibm.etools.webapplication.WebApp;
import com.ibm.etools.webapplication.WebapplicationFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.command.CommandStack;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class WebEditModel {

	/** The order of the web-app children (servlet 2.3 DTD; jsp-config takes the place of taglib in 2.4). */
	private static final List ORDER = Arrays.asList(new String[] { "icon", "display-name", "description", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"distributable", "context-param", "filter", "filter-mapping", "listener", "servlet", "servlet-mapping", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			"session-config", "mime-mapping", "welcome-file-list", "error-page", "taglib", "jsp-config" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

	private final IFile file;
	private final Document document;
	private final WebApp webApp = WebapplicationFactory.eINSTANCE.createWebApp();
	private final Set loaded = new HashSet();
	private final BasicCommandStack commandStack = new BasicCommandStack();

	WebEditModel(IFile file) {
		this.file = file;
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			builder.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader("")); //$NON-NLS-1$
				}
			});
			InputStream in = file.getContents();
			try {
				document = builder.parse(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read " + file.getFullPath(), e); //$NON-NLS-1$
		}
		Element root = document.getDocumentElement();
		String version = root.getAttribute("version"); //$NON-NLS-1$
		DocumentType doctype = document.getDoctype();
		if (version.length() == 0)
			version = doctype != null && doctype.getPublicId() != null && doctype.getPublicId().indexOf("2.2") >= 0 ? "2.2" : "2.3"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		webApp.setVersion(version);
		stripWhitespace(root);
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element)
				load((Element) n);
		}
	}

	private void load(Element element) {
		String name = element.getNodeName();
		if (name.equals("servlet")) { //$NON-NLS-1$
			Servlet servlet = WebapplicationFactory.eINSTANCE.createServlet();
			servlet.setServletName(text(element, "servlet-name")); //$NON-NLS-1$
			ServletType type = WebapplicationFactory.eINSTANCE.createServletType();
			type.setClassName(text(element, "servlet-class")); //$NON-NLS-1$
			servlet.setWebType(type);
			add(webApp.getServlets(), servlet);
		} else if (name.equals("servlet-mapping")) { //$NON-NLS-1$
			ServletMapping mapping = WebapplicationFactory.eINSTANCE.createServletMapping();
			mapping.setName(text(element, "servlet-name")); //$NON-NLS-1$
			mapping.setUrlPattern(text(element, "url-pattern")); //$NON-NLS-1$
			for (Iterator it = webApp.getServlets().iterator(); it.hasNext();) {
				Servlet servlet = (Servlet) it.next();
				if (mapping.getName().equals(servlet.getServletName()))
					mapping.setServlet(servlet);
			}
			add(webApp.getServletMappings(), mapping);
		} else if (name.equals("taglib")) { //$NON-NLS-1$
			add(webApp.getTagLibs(), taglib(WebapplicationFactory.eINSTANCE.createTagLibRef(), element));
		} else if (name.equals("jsp-config")) { //$NON-NLS-1$
			JSPConfig jspConfig = JspFactory.eINSTANCE.createJSPConfig();
			for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n.getNodeName().equals("taglib")) //$NON-NLS-1$
					add(jspConfig.getTagLibs(), taglib(JspFactory.eINSTANCE.createTagLibRefType(), (Element) n));
			}
			webApp.eSet(webApp.eClass().getEStructuralFeature("jspConfig"), jspConfig); //$NON-NLS-1$
			loaded.add(jspConfig);
		}
	}

	private TagLibRefType taglib(TagLibRefType taglib, Element element) {
		taglib.setTaglibURI(text(element, "taglib-uri")); //$NON-NLS-1$
		taglib.setTaglibLocation(text(element, "taglib-location")); //$NON-NLS-1$
		return taglib;
	}

	private void add(List list, Object object) {
		list.add(object);
		loaded.add(object);
	}

	public WebApp getWebApp() {
		return webApp;
	}

	public CommandStack getCommandStack() {
		return commandStack;
	}

	/** Writes web.xml when a command has changed the model since it was read or last saved. */
	public void saveIfNecessary(IProgressMonitor monitor, Object accessor) throws CoreException {
		if (!commandStack.isSaveNeeded())
			return;
		Element root = document.getDocumentElement();
		for (Iterator it = webApp.getServlets().iterator(); it.hasNext();) {
			Servlet servlet = (Servlet) it.next();
			if (loaded.add(servlet))
				insert(root, element("servlet", new String[] { "servlet-name", servlet.getServletName(), //$NON-NLS-1$ //$NON-NLS-2$
						"servlet-class", servlet.getWebType().getClassName() })); //$NON-NLS-1$
		}
		for (Iterator it = webApp.getServletMappings().iterator(); it.hasNext();) {
			ServletMapping mapping = (ServletMapping) it.next();
			if (loaded.add(mapping))
				insert(root, element("servlet-mapping", new String[] { "servlet-name", //$NON-NLS-1$ //$NON-NLS-2$
						mapping.getServlet() != null ? mapping.getServlet().getServletName() : mapping.getName(),
						"url-pattern", mapping.getUrlPattern() })); //$NON-NLS-1$
		}
		saveTaglibs(root, webApp.getTagLibs(), true);
		JSPConfig jspConfig = webApp.getJspConfig();
		if (jspConfig != null) {
			Element jspConfigElement = null;
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n.getNodeName().equals("jsp-config")) //$NON-NLS-1$
					jspConfigElement = (Element) n;
			}
			if (loaded.add(jspConfig) || jspConfigElement == null)
				jspConfigElement = (Element) insert(root, document.createElement("jsp-config")); //$NON-NLS-1$
			saveTaglibs(jspConfigElement, jspConfig.getTagLibs(), false);
		}
		StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"); //$NON-NLS-1$
		DocumentType doctype = document.getDoctype();
		if (doctype != null && doctype.getPublicId() != null)
			xml.append("<!DOCTYPE ").append(doctype.getName()).append(" PUBLIC \"").append(doctype.getPublicId()) //$NON-NLS-1$ //$NON-NLS-2$
					.append("\" \"").append(doctype.getSystemId()).append("\">\n"); //$NON-NLS-1$ //$NON-NLS-2$
		write(root, xml, ""); //$NON-NLS-1$
		try {
			file.setContents(new ByteArrayInputStream(xml.toString().getBytes("UTF-8")), true, true, monitor); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		commandStack.saveIsDone();
	}

	/** Each call of J2EEWebNatureRuntime.getWebAppEditModelForWrite reads its own model: nothing is shared to release. */
	public void releaseAccess(Object accessor) {
	}

	private void saveTaglibs(Element parent, List taglibs, boolean ordered) {
		for (Iterator it = taglibs.iterator(); it.hasNext();) {
			TagLibRefType taglib = (TagLibRefType) it.next();
			if (!loaded.add(taglib))
				continue;
			Element element = element("taglib", new String[] { "taglib-uri", taglib.getTaglibURI(), //$NON-NLS-1$ //$NON-NLS-2$
					"taglib-location", taglib.getTaglibLocation() }); //$NON-NLS-1$
			if (ordered)
				insert(parent, element);
			else
				parent.appendChild(element);
		}
	}

	/** Writes an element indented, a text-only element on one line. */
	private static void write(Node node, StringBuffer xml, String indent) {
		if (node.getNodeType() == Node.COMMENT_NODE) {
			xml.append(indent).append("<!--").append(node.getNodeValue()).append("-->\n"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		if (node.getNodeType() != Node.ELEMENT_NODE)
			return;
		xml.append(indent).append('<').append(node.getNodeName());
		NamedNodeMap attributes = node.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++)
			xml.append(' ').append(attributes.item(i).getNodeName()).append("=\"").append(escape(attributes.item(i).getNodeValue())).append('"'); //$NON-NLS-1$
		Node first = node.getFirstChild();
		if (first == null) {
			xml.append("/>\n"); //$NON-NLS-1$
		} else if (first.getNodeType() == Node.TEXT_NODE && first.getNextSibling() == null) {
			xml.append('>').append(escape(first.getNodeValue())).append("</").append(node.getNodeName()).append(">\n"); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			xml.append(">\n"); //$NON-NLS-1$
			for (Node n = first; n != null; n = n.getNextSibling())
				write(n, xml, indent + "  "); //$NON-NLS-1$
			xml.append(indent).append("</").append(node.getNodeName()).append(">\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private static String escape(String text) {
		return text.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll("\"", "&quot;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	}

	private Element element(String name, String[] children) {
		Element element = document.createElement(name);
		for (int i = 0; i < children.length; i += 2) {
			Element child = document.createElement(children[i]);
			child.appendChild(document.createTextNode(children[i + 1]));
			element.appendChild(child);
		}
		return element;
	}

	/** Puts a web-app child after those of its kind, before the first one that the order puts later. */
	private Node insert(Element root, Element element) {
		int rank = ORDER.indexOf(element.getNodeName());
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			int other = ORDER.indexOf(n.getNodeName());
			if (n instanceof Element && (other > rank || other < 0))
				return root.insertBefore(element, n);
		}
		return root.appendChild(element);
	}

	private static String text(Element element, String childName) {
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeName().equals(childName))
				return n.getTextContent().trim();
		}
		return null;
	}

	private static void stripWhitespace(Node node) {
		for (Node n = node.getFirstChild(); n != null;) {
			Node next = n.getNextSibling();
			if (n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().length() == 0)
				node.removeChild(n);
			else
				stripWhitespace(n);
			n = next;
		}
	}
}
