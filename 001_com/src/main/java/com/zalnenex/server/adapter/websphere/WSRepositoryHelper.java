/*
 * Holds a settable node name alongside a DOM document for WebSphere repository handling; writing a
 * document does nothing, and the module and application URI lookups all return null whatever their
 * arguments.
 */
package com.zalnenex.server.adapter.websphere;

import java.io.File;
import java.io.IOException;

import org.w3c.dom.Document;

/**
 * Repository Helper for WebSphere application server
 *
 */

public class WSRepositoryHelper {

	String nodeName;
	/**
	 * Starts null and is never assigned within this class.
	 */
	Document dom = null;
	
	public WSRepositoryHelper() {
	}


	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	
	/**
	 * Write dom to file
	 * @param file
	 * @param document
	 * @throws IOException
	 */
	
	public void writeDom(File file, Document document) throws IOException  {
	}

	public String locateModule(String moduleUri) throws Exception {
		return null;
	}
	
	public String locateModule(String module_vhost, String appName, String warFileName) throws Exception {
		return null;
	}
	
	public String getApplicationURI(String appName) throws Exception {
		return null;
	}

	public static void main(String arg[]) throws Exception {
	}

}
