/*
 * Sends print requests to a remote server over a new TCP socket for each call. It writes one
 * serialized request and reads back one serialized object. processPrint reports every failure
 * inside the returned PrintResponse, while processPrintInfo throws it instead.
 * testRemoteConnection uses a print-info exchange as a connectivity probe.
 */
package com.zalnenex.printprocessor.local;

import com.zalnenex.printprocessor.PrintProcessorException;
import com.zalnenex.printprocessor.bfo.PrintJob;
import com.zalnenex.printprocessor.message.PrintInfoRequest;
import com.zalnenex.printprocessor.message.PrintInfoResponse;
import com.zalnenex.printprocessor.message.PrintRequest;
import com.zalnenex.printprocessor.message.PrintRequestRemote;
import com.zalnenex.printprocessor.message.PrintResponse;
import com.zalnenex.resource.pdf.PDFMessages;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Socket;

public class PrintProcessorRemoteInterface extends PrintProcessor {
	private String host;

	private int port;

	private PrintRequestRemote printRequest;

	public PrintProcessorRemoteInterface(String host, int port, int compressionLevel) {
		super();
		this.host = host;
		this.port = port;
		// This level reaches the server through setReport in processRequest.
		super.compressionLevel = compressionLevel;
	}

	public void setPrintRequest(PrintRequest pr) {
		printRequest = (PrintRequestRemote) pr;
	}

	/**
	 * Any failure, including Errors, is reported as a PrintProcessorException. One that is already
	 * a PrintProcessorException is rethrown unchanged.
	 */
	public void testRemoteConnection() throws PrintProcessorException {
		try {
			processPrintInfo();
		} catch (PrintProcessorException ppe) {
			throw ppe;
		} catch (Exception e) {
			PrintProcessorException ppe = new PrintProcessorException(e);
			throw ppe;
		} catch (Throwable t) {
			Exception e = new Exception(t);
			PrintProcessorException ppe = new PrintProcessorException(e);
			throw ppe;
		}
	}

	public PrintResponse processPrint() {
		try {
			PrintResponse response = null;
			PrintProcessorException e;

			// The request is stored by setPrintRequest, which processRequest calls before this
			// method.
			if (printRequest == null) {
				e = PDFMessages.getException(-2);
				return new PrintResponse(e);
			}
			// Try-with-resources closes the socket once the reply has been read, so no connection
			// is reused.
			try (Socket socket = new Socket(host, port)) {

				OutputStream os = socket.getOutputStream();
				// The request is written before the input stream is built, because the
				// ObjectInputStream constructor blocks until the peer's stream header arrives.
				ObjectOutputStream oos = new ObjectOutputStream(os);
				oos.writeObject(printRequest);

				InputStream is = socket.getInputStream();
				ObjectInputStream ois = new ObjectInputStream(is);
				Object receivedObject = ois.readObject();

				// If the reply is neither a PrintResponse nor an Exception, response stays null
				// and null is returned.
				if (receivedObject instanceof PrintResponse) {
					response = (PrintResponse) receivedObject;
				} else if (receivedObject instanceof Exception) {
					e = new PrintProcessorException((Exception) receivedObject);
					return new PrintResponse(e);
				}

				return response;
			}
		} catch (IOException ioe) {
			PrintProcessorException e = new PrintProcessorException(ioe);
			return new PrintResponse(e);
		} catch (ClassNotFoundException cfne) {
			PrintProcessorException e = new PrintProcessorException(cfne);
			return new PrintResponse(e);
		}
	}

	public PrintInfoResponse processPrintInfo() throws PrintProcessorException {
		PrintInfoResponse piResponse;
		try {
			try (Socket socket = new Socket(host, port)) {

				OutputStream os = socket.getOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(os);
				oos.writeObject(new PrintInfoRequest());

				InputStream is = socket.getInputStream();
				ObjectInputStream ois = new ObjectInputStream(is);
				// A reply of another type raises ClassCastException, which is not caught here;
				// testRemoteConnection wraps it.
				piResponse = (PrintInfoResponse) ois.readObject();
			}
		} catch (IOException e) {
			throw new PrintProcessorException(e);
		} catch (ClassNotFoundException cfne) {
			throw new PrintProcessorException(cfne);
		}
		return piResponse;
	}

	public PrintRequest getPrintRequest(PrintJob job) {
		return new PrintRequestRemote(job);
	}
}
