/*
 * Runs a print job as a template method. processRequest asks the subclass for a request object,
 * fills it with resources, the encoded report, the compression level and a render phase, and
 * stores it via setPrintRequest. It then calls processPrint and throws any exception carried in
 * the response.
 */
package com.zalnenex.printprocessor.local;

import com.zalnenex.printprocessor.PrintProcessorException;
import com.zalnenex.printprocessor.bfo.PrintJob;
import com.zalnenex.printprocessor.message.PrintInfoResponse;
import com.zalnenex.printprocessor.message.PrintRequest;
import com.zalnenex.printprocessor.message.PrintResponse;

import java.util.Set;

import org.w3c.dom.Document;

public abstract class PrintProcessor {
	/**
	 * Subclass constructors set this value, and processRequest passes it to setReport.
	 */
	protected int compressionLevel = 0;

	protected abstract PrintRequest getPrintRequest(PrintJob job);

	protected abstract void setPrintRequest(PrintRequest pr);

	protected abstract PrintResponse processPrint();

	public abstract PrintInfoResponse processPrintInfo() throws PrintProcessorException;

	public PrintResponse processRequest(Document doc, PrintJob job, Set files, boolean renderOnly)
			throws PrintProcessorException {
		PrintRequest pr = getPrintRequest(job);
		pr.addResources(files);

		pr.setReport(job.getEncoding(), doc, compressionLevel);

		// Render phase: 1 = render only, 2 = full processing
		if (renderOnly) {
			pr.setRenderPhase((short) 1);
		} else {
			pr.setRenderPhase((short) 2);
		}

		// processPrint takes no arguments and reads the stored request, so the request must be
		// stored first.
		setPrintRequest(pr);

		PrintResponse response = processPrint();

		PrintProcessorException e = response.getException();

		// Because failures are thrown here, a returned response always carries no exception.
		if (e != null) {
			throw e;
		}

		return response;
	}
}
