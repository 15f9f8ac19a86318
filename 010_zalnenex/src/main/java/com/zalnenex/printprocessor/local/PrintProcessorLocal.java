/*
 * Processes print requests in the same JVM by passing the stored request to ProcessRequest. Static
 * counters are shared by all instances and record active, total and failed requests and the summed
 * processing time. processPrintInfo reports those counters. Render-only requests (phase 1) are
 * left out of the active and total counts but still add to the processing time.
 */
package com.zalnenex.printprocessor.local;

import com.zalnenex.printprocessor.PrintProcessorException;
import com.zalnenex.printprocessor.bfo.PrintJob;
import com.zalnenex.printprocessor.bfo.ProcessRequest;
import com.zalnenex.printprocessor.message.PrintInfoResponse;
import com.zalnenex.printprocessor.message.PrintRequest;
import com.zalnenex.printprocessor.message.PrintRequestLocal;
import com.zalnenex.printprocessor.message.PrintResponse;
import com.zalnenex.resource.pdf.PDFMessages;

import java.io.File;

public class PrintProcessorLocal extends PrintProcessor {
	/**
	 * These counters are static, so every instance updates and reports the same totals.
	 */
	private static int activeRequests = 0;
	private static int totalRequests = 0;
	private static int totalFailedRequests = 0;
	private static long totalProcessTime = 0;

	private PrintRequestLocal printRequest = null;
	private String workingDir = null;

	public PrintProcessorLocal() {
		super();
		super.compressionLevel = 0;
	}

	public File getWorkingDirectory() {
		return new File(workingDir);
	}

	protected PrintRequest getPrintRequest(PrintJob job) {
		return new PrintRequestLocal(job);
	}

	protected void setPrintRequest(PrintRequest pr) {
		this.printRequest = (PrintRequestLocal) pr;
	}

	protected PrintResponse processPrint() {
		long startTime = System.currentTimeMillis();
		short phase = printRequest.getRenderPhase();
		// Render-only requests are not counted as active or total requests
		if (phase != 1) {
			activeRequests++;
		}
		try {
			PrintProcessorException e;

			if (printRequest == null) {
				totalFailedRequests++;
				e = PDFMessages.getException(-2);
				return new PrintResponse(e);
			}

			PrintResponse response = new ProcessRequest(printRequest).process();
			if (response.getException() != null) {
				totalFailedRequests++;
			}

			// A failure reported inside the response counts as failed, but is still returned, not
			// thrown.
			return response;
		} catch (Exception e) {
			PrintProcessorException ppe = new PrintProcessorException(e);
			return new PrintResponse(ppe);
		} finally {
			// Keeps the active count balanced on every return path, matching the increment above.
			if (phase != 1) {
				activeRequests--;
				totalRequests++;
			}
			long endTime = System.currentTimeMillis();
			totalProcessTime += (endTime - startTime);
		}
	}

	public PrintInfoResponse processPrintInfo() throws PrintProcessorException {
		PrintInfoResponse response = new PrintInfoResponse();
		response.setActivePrintRequests(activeRequests);
		response.setTotalFailedRequests(totalFailedRequests);
		response.setTotalRequests(totalRequests);
		response.setCurrentTime();
		response.setTotalProcessTime(totalProcessTime);
		return response;
	}
}
