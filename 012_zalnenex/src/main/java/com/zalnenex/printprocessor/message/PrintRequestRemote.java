package com.zalnenex.printprocessor.message;

import com.zalnenex.printprocessor.PrintProcessorException;
import com.zalnenex.printprocessor.ProcessorUtils;
import com.zalnenex.printprocessor.bfo.PrintJob;

import java.io.IOException;
import java.io.StringWriter;

import org.w3c.dom.Document;

/**
 * This class represents a {@link PrintRequest} when the print processing is being done on a remote server.
 * The major difference is that the resources needed must be serialized and sent to the server so that the
 * server can have all of the necessary data to create the PDF.
 */
public class PrintRequestRemote extends PrintRequest {

	/**
	 * Constructor
	 * @param printJob
	 */
	public PrintRequestRemote(PrintJob printJob) {
		super(printJob);
		// The directory (even if temp) must not be sent remotely
		printJob.setWorkingDir(null);
	}
	
	public void setReport(String fullCompressionPath, Document report, int compression) throws PrintProcessorException {
		this.compression = compression;
		try {
			if(report != null) this.setXmlUiModel(getXMLAsBytes(report));
		}
		catch(IOException e) {
			throw new PrintProcessorException(e);
		}
	}

	/**
	 * Convert a DOM <code>Document</code> object into a byte array.
	 * @param report A DOM <code>Document</code>.
	 * @return The <code>byte</code> array representation of the given report.
	 * @throws IOException
	 */
	private byte[] getXMLAsBytes(Document report) throws IOException {
		StringWriter writer = null;
		try {
			writer = new StringWriter();
			ProcessorUtils.serializeXML(report, writer);
		} finally {
			if(writer != null) writer.close();
		}
		return writer.toString().getBytes(printJob.getEncoding());
	}
	
}
