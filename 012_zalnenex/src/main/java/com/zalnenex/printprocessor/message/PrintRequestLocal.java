package com.zalnenex.printprocessor.message;

import com.zalnenex.printprocessor.PrintProcessorException;
import com.zalnenex.printprocessor.bfo.PrintJob;

import java.util.Iterator;
import java.util.Set;

import org.w3c.dom.Document;

/**
 * This class represents a {@link PrintRequest} when the print processing
 * is being done locally, i.e. in the same JVM.
 */
public class PrintRequestLocal extends PrintRequest {
	
	
	/**
	 * Constructor.
	 * @param printJob
	 */
	public PrintRequestLocal(PrintJob printJob) {
		super(printJob);
	}
	
	/* (non-Javadoc)
	 * @see com.zalnenex.printprocessor.message.PrintRequest#addResources(java.util.Set)
	 */
	public void addResources(Set paths) throws PrintProcessorException {
		if(paths == null) return;
		Iterator it = paths.iterator();
		String path;
		while(it.hasNext()) {
			path = (String) it.next();
			// If the resource is local do nothing with it since it's already local
			if(path.startsWith("file:///")) continue;
			super.addResource(path);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.zalnenex.printprocessor.message.PrintRequest#setReport(java.lang.String, org.w3c.dom.Document, int)
	 */
	public void setReport(String fullCompressionPath, Document report, int compression) throws PrintProcessorException {
		// The DOM is kept as is and nothing is serialized. The XML stays null, so getReport()
		// returns this object directly.
		this.report = report;
		this.compression = compression;
	}
}
