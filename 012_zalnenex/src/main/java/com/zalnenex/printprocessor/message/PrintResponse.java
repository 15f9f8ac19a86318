package com.zalnenex.printprocessor.message;

import com.zalnenex.printprocessor.PrintProcessorException;
import com.zalnenex.printprocessor.ProcessorUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Used to send a response from the PDF Server.
 */
public class PrintResponse implements Serializable {
	
	private ArrayList messages = new ArrayList();
	private PrintProcessorException exception = null;
	private byte[] pdfBytes = null;
	private float[] sampleMetaData;
	/**
	 * Tells getPdfBytes() whether the stored bytes must be unpacked.
	 */
	private boolean isCompressed = false;
	
	/**
	 * Default constructor
	 */
	public PrintResponse() {
		// Do nothing
	}
	
	/**
	 * Constructor
	 * @param exception Set the exception on the response and let the client deal
	 * with it.
	 */
	public PrintResponse(PrintProcessorException exception) {
		// A response built this way carries only the error and no PDF bytes.
		this.exception = exception;
	}
	
	/**
	 * Get the messages as an array of strings.
	 * @return The messages.
	 */
	public String[] getMessages() {
		// Returns a copy of the messages in the order they were added.
		return (String[]) messages.toArray(new String[messages.size()]);
	}
	
	/**
	 * Add a message.
	 * @param message The message to add.
	 */
	public void addMessage(String message) {
		messages.add(message);
	}
	
	/**
	 * Get the exception (if any).
	 * @return The exception (if any).
	 */
	public PrintProcessorException getException() {
		return this.exception;
	}
	
	/**
	 * Set the exception.
	 * @param exception The exception to set.
	 */
	public void setException(PrintProcessorException exception) {
		this.exception = exception;
	}
	
	/**
	 * Set the resulting pdf byte array.
	 * @param pdfBytes The bytes of the pdf.
	 * @param compression The level of compression.
	 */
	public void setPdfBytes(byte[] pdfBytes, int compression) {
		// Level 0 stores the given array reference unchanged.
		if(compression == 0) {
			this.pdfBytes = pdfBytes;
		}
		else {
			try {
				this.pdfBytes = ProcessorUtils.compress(pdfBytes, compression);
				this.isCompressed = true;
			}
			catch(PrintProcessorException e) {
				setException(e);
			}
		}
	}
	
	/**
	 * Get a reference to the pdf bytes.
	 * @return A reference to the pdf bytes.
	 */
	public byte[] getPdfBytes() throws PrintProcessorException {
		// When compressed, the bytes are unpacked again on every call.
		if(!isCompressed) return this.pdfBytes;
		return ProcessorUtils.decompress(pdfBytes);
	}
	
	/**
	 * Set the sample meta data.
	 * @param metaData The meta data produced from the sampling (x and y metrics for each 
	 * cell in each column).
	 */
	public void setSampleMetaData(float[] metaData) {
		this.sampleMetaData = metaData;		
	}
	
	/**
	 * Get the sample meta data.
	 * @return The meta data produced from the sampling (x and y metrics for each 
	 * cell in each column).
	 */
	public float[] getSampleMetaData() {
		return this.sampleMetaData;
	}
	
	/**
	 * Set whether the data is compressed.
	 * @param compressed true if compressed, false if not.
	 */
	public void setCompressed(boolean compressed) {
		// This flag must match the state of pdfBytes, or getPdfBytes() will unpack plain bytes or
		// return packed ones.
		this.isCompressed = compressed;
	}
	
	/**
	 * Determine whether the data is compressed.
	 * @return true if compressed, false if not.
	 */
	public boolean isCompressed() {
		return this.isCompressed;
	}
}
