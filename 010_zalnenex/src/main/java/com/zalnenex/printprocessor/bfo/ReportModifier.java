/*
 * Prepares a report DOM for printing by rewriting resource references to local files. modifyReport
 * first rewrites theme and font src attributes to file URIs under the job's working directory,
 * then replaces every img src with a local file name looked up in the job's resource map. Both
 * steps change the document in place.
 */
package com.zalnenex.printprocessor.bfo;

import com.zalnenex.printprocessor.PrintProcessorException;

import java.io.File;
import java.util.Map;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReportModifier {
	protected void modifyReport(Document doc, PrintJob job) throws PrintProcessorException {
		// Modify URIs
		Element root = doc.getDocumentElement();
		File rootDir = job.getWorkingDir();

		File themeDir = new File(rootDir, "repository/theme");
		File fontDir = new File(rootDir, "repository/font");

		modifyLinks(root.getFirstChild(), themeDir, fontDir);

		modifyImages(doc, job.getResourceKeys());
	}

	/**
	 * The src value is the lookup key. Without a mapping the src is left unchanged, but alt is
	 * removed in either case.
	 */
	protected void modifyImageToLocal(Element e, Map map) {
		String resourceKey = e.getAttribute("src");
		String fileName = (String) map.get(resourceKey);
		if (fileName != null) {
			e.setAttribute("src", fileName);
		}
		
		e.removeAttribute("alt");
	}

	protected void modifyImages(Document doc, Map map) throws PrintProcessorException {
		try {
			Node root = doc.getDocumentElement();

			// "//img" matches img elements anywhere in the document, whatever node the search
			// starts from.
			NodeList nl = XPathAPI.selectNodeList(root, "//img");
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				modifyImageToLocal(e, map);
			}
		} catch (TransformerException te) {
			throw new PrintProcessorException(te);
		}
	}

	/**
	 * Only the direct element children of the given node are visited, with no recursion. An absent
	 * src comes back as "", so such elements match neither prefix.
	 */
	private void modifyLinks(Node node, File themeDir, File fontDir) {
		NodeList nl = node.getChildNodes();

		for (int i = 0; i < nl.getLength(); i++) {
			if (nl.item(i).getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Element e = (Element) nl.item(i);

			String src = e.getAttribute("src");

			if (src.startsWith("/ZalnenexServer/theme")) {
				// For example, "/ZalnenexServer/theme/logo.png" leaves "/logo.png", which File
				// resolves to logo.png inside themeDir.
				String filePart = src.substring("/ZalnenexServer/theme".length());

				File file = new File(themeDir, filePart);

				e.setAttribute("src", "file:///" + file.getAbsolutePath());

			} else if (src.startsWith("/ZalnenexServer/font")) {

				String filePart = src.substring("/ZalnenexServer/font".length());

				// Modify font uris
				File file = new File(fontDir, filePart);

				e.setAttribute("src", "file:///" + file.getAbsolutePath());
				// All four font style attributes point at the same file as the regular src.
				e.setAttribute("src-bold", "file:///" + file.getAbsolutePath());
				e.setAttribute("src-italic", "file:///" + file.getAbsolutePath());
				e.setAttribute("src-bolditalic", "file:///" + file.getAbsolutePath());
			}
		}
	}
}
