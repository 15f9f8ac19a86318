package com.zalnenex.printprocessor.remote;

import com.zalnenex.blox.pdfreport.PDFDialogInput;
import com.zalnenex.printprocessor.PrintProcessorException;
import com.zalnenex.printprocessor.ProcessorUtils;
import com.zalnenex.printprocessor.bfo.PageSize;
import com.zalnenex.printprocessor.bfo.PrintJob;
import com.zalnenex.printprocessor.bfo.ProcessRequest;
import com.zalnenex.printprocessor.message.PrintInfoRequest;
import com.zalnenex.printprocessor.message.PrintInfoResponse;
import com.zalnenex.printprocessor.message.PrintRequest;
import com.zalnenex.printprocessor.message.PrintRequestRemote;
import com.zalnenex.printprocessor.message.PrintResponse;
import com.zalnenex.resource.pdf.PDFMessages;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Convert the XmlUi Model for an existing report into a printer-friendly pdf document.
 */
public class PDFReportServer {
	
	/** This <code>PDFReportServer</code>'s default port. */
	private static final int DEFAULT_PORT = 8178;
	
	/** This <code>PDFReportServer</code>'s default log file. */
	private static final File DEFAULT_LOG_FILE = new File("PDFReportServer.log");
	
	/** This <code>PDFReportServer</code>'s version. */
	private static final String SERVER_VERSION = "9.5.7.0";
	private static final String SERVER_VERSION_STRING = SERVER_VERSION + " Build 52 [GA]";
	
	/** This <code>PDFReportServer</code>'s port. */
	private static int port = DEFAULT_PORT;
	
	private static int activeRequests = 0;
	private static int totalRequests = 0;
	private static int totalFailedRequests = 0;
	private static long totalProcessTime = 0;
	private Thread shutdownHook;
	private ServerSocket serverSocket = null;
	
	/** The classes that a print request or a print info request carries; no other class is read. */
	private static final Set REQUEST_CLASSES = new HashSet(Arrays.asList(new String[] {
			PrintRequestRemote.class.getName(), PrintRequest.class.getName(), PrintInfoRequest.class.getName(),
			PrintJob.class.getName(), PageSize.class.getName(), PDFDialogInput[].class.getName(),
			PDFDialogInput.class.getName(), HashMap.class.getName(), File.class.getName(),
			Locale[].class.getName(), Locale.class.getName(), byte[].class.getName(), int[].class.getName() }));
	
	/**
	 * Main method from which the {@link PDFReportServer} is started.
	 * @param args The optional port the {@link PDFReportServer} should listen on,
	 * followed by the optional log file.
	 */
	public static void main(String[] args) {
		
		// Let the PDF Messages know that this is running remotely
		PDFMessages.setIsRemote(true);
		
		// Get the log file argument and set it
		setLogFile(args);
		
		// Get an int argument and set the port to it for this server if need be
		setPort(args);
		
		// Start the server
		new PDFReportServer().startPDFReportServer(port);
	}
	
	/**
	 * Set the port for this <code>PDFReportServer</code>.
	 * @param args The arguments that were passed to {@link #main}.
	 */
	private static void setPort(String[] args) {
		if(args.length > 0) {
			try {
				port = Integer.parseInt(args[0]);
			} catch(NumberFormatException e) {
				// Argument is not an integer
				PDFMessages.log(-20, new Object[] { args[0] });
				System.exit(-1);
			}
		}
	}
	
	/**
	 * Set the log file for this <code>PDFReportServer</code>.
	 * @param args The arguments that were passed to {@link #main}.
	 */
	private static void setLogFile(String[] args) {
		File logFile = DEFAULT_LOG_FILE;
		if(args.length > 1) {
			logFile = new File(args[1]);
		}
		PDFMessages.setFile(logFile);
	}
	
	/**
	 * Start the {@link PDFReportServer}.
	 * @param port The port to listen on. 
	 */
	private void startPDFReportServer(int port) {
		
		// Log the version
		PDFMessages.log(2001, new Object[] { SERVER_VERSION, SERVER_VERSION_STRING });
		
		PDFMessages.log(2000);
		
		// Check for dependencies
		if (!checkDependencies()) {
			PDFMessages.log(-36);
			cleanup();
			System.exit(-2);
		}
		
		try {
			this.serverSocket = new ServerSocket(port);
			PDFMessages.log(1003, new Object[] { new Integer(port) });
			
			// Add the shutdown hook to the process
			addShutdownHookToProcess();
			
			// This should stay in this thread
			waitForRequests(serverSocket);
		}
		catch(Exception e) {
			PDFMessages.log(e);
		}
	}
	
	private boolean checkDependencies() {
		if (!checkThemes()) {
			return false;
		}
		
		if (!checkBFO()) {
			return false;
		}
		
		if (!checkXerces()) {
			return false;
		}
		
		if (!checkIcu4j()) {
			return false;
		}
		
		if (!checkXalan()) {
			return false;
		}

		return true;
	}
	
	private boolean checkBFO() {
		if (!checkClass("org.faceless.report.ReportParser")) {
			PDFMessages.log(-38, new Object[] { "org.faceless.report.ReportParser" });
			return false;
		}
		return true;
	}
	
	private boolean checkIcu4j() {
		if (!checkClass("com.ibm.icu.util.Calendar")) {
			PDFMessages.log(-37, new Object[] { "com.ibm.icu.util.Calendar" });
			return false;
		}
		return true;
	}
	
	private boolean checkXerces() {
		if (!checkClass("org.apache.xml.serialize.OutputFormat")) {
			PDFMessages.log(-35, new Object[] { "org.apache.xml.serialize.OutputFormat" });
			return false;
		}
		
		if (!checkClass("org.w3c.dom.ranges.DocumentRange")) {
			PDFMessages.log(-35, new Object[] { "org.w3c.dom.ranges.DocumentRange" });
			return false;
		}
		return true;
	}
	
	private boolean checkXalan() {
		if (!checkClass("org.apache.xpath.XPathAPI")) {
			PDFMessages.log(-39, new Object[] { "org.apache.xpath.XPathAPI" });
			return false;
		}
		return true;
	}
	
	private boolean checkClass(String className) {
		try {
			Class cls = Class.forName(className);
			return (cls != null);
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
	
	private boolean checkThemes() {
		File themeDir = new File("repository/theme/");
		if (themeDir.exists() && themeDir.isDirectory()) {
			String[] themes = themeDir.list();
			if (themes != null && themes.length > 0) {
				return true;
			}
		}
		
		PDFMessages.log(-31, new Object[] { themeDir.getAbsolutePath() });
		return false;
	}
	
	/**
	 * Add the shutdown hook to the process.
	 */
	private void addShutdownHookToProcess() {
		// Add the shutdown hook to the process
		shutdownHook = new Thread(){
			public void run() {
				stopPDFReportServer();
			}
		};
		
		try {
			Runtime.getRuntime().addShutdownHook(shutdownHook);
		} catch (Exception e) {
			PDFMessages.log(e);
		}
	}
	
	/**
	 * Stop the <code>PDFReportServer</code>.
	 */
	private synchronized void stopPDFReportServer() {
		try {
			// Remove the shutdown hook
			Runtime.getRuntime().removeShutdownHook(shutdownHook);
		} catch(IllegalStateException e) {
			// Do nothing, as it is probably already in the process of Shutdown
		}
		
		try {
			serverSocket.close();
		} catch (IOException e) {
			PDFMessages.log(e);
		}
		
		cleanup();
	}
	
	/**
	 * Clean up after the run is finished.
	 */
	private void cleanup() {
		// Delete the temp directory
		File temp = new File("temp");
		try {
			ProcessorUtils.delete(temp);
		} catch (PrintProcessorException e) {
			PDFMessages.log(e);
		}
		PDFMessages.log(1002);
	}
	
	/**
	 * Open the server socket and wait for requests.
	 *  
	 * @param socket The <code>ServerSocket</code> this <code>PDFReportServer</code> should listen on.
	 */
	private void waitForRequests(ServerSocket socket) {
		
		boolean run = true;
		
		// Block here until terminated
		InputStream is = null;
		ObjectInputStream ois = null;
		
		Socket clientSocket = null;
		
		while (run) {
			try {
				// accept() will block until a client connects to the server.
				// If execution reaches this point, then it means that a client
				// socket has been accepted.
				try {
					clientSocket = socket.accept();
				} catch (SocketException e) {
					// Service has been stopped
					PDFMessages.log(1009);
					break;
				}
				
				// Create the stream through which we will read in the request
				// from the socket
				is = clientSocket.getInputStream();
				
				try {
					ois = new ObjectInputStream(is) {
						protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
							if (!REQUEST_CLASSES.contains(desc.getName())) {
								throw new InvalidClassException(desc.getName(), "Unexpected class in print request");
							}
							return super.resolveClass(desc);
						}
					};
				} catch (IOException e) {
					// The InputStream is not found
					PDFMessages.log(5);
					continue;
				}
				
				Object requestObject = null;
				try {
					requestObject = ois.readObject();
				} catch (InvalidClassException e) {
					// Changes in server/client builds, or a class that no request carries
					handleInvalidClassException(e, clientSocket);
					continue;
				}

				if(requestObject instanceof PrintRequest) {
					PrintRequest printRequest = (PrintRequest) requestObject;
					
					if(printRequest.getAction() == PrintRequest.STOP_SERVER) {
						run = false;
						continue;
					}
					
					// Process the request in a separate thread
					new ProcessRequestThread(clientSocket, ois, printRequest).start();
				}
				else if(requestObject instanceof PrintInfoRequest) {
					// Process the request in a separate thread
					new ProcessInfoRequestThread(clientSocket, ois, (PrintInfoRequest) requestObject).start();
				}
			}
			catch(Exception e) {
				PDFMessages.log(e);
				totalFailedRequests++;
				
				// Send the error back to the client
				try {
					
					if (clientSocket != null) {
						ObjectOutputStream oos = null;
						oos = new ObjectOutputStream(clientSocket.getOutputStream());
						try {
							oos.writeObject(e);
						}
						finally {
							oos.close();
						}
				
						clientSocket.close();
					}
				} catch(Throwable t) {
				}
			}
		}
	}
	
	/**
	 * Create a <code>PrintResponse</code> with a <code>PrintProcessorException</code> containing
	 * <code>e</code> and send it back to the client. 
	 * 
	 * @param e The <code>InvalidClassException</code> that was thrown.
	 * @param socket The <code>Socket</code> to which to write the exception's <code>PrintResponse</code> to.
	 */
	private void handleInvalidClassException(InvalidClassException e, Socket socket) {
		totalFailedRequests++;
		PDFMessages.log(-27, new Object[] { e.classname });
		PrintProcessorException exc = PDFMessages.getException(-27, new Object[] { e.classname }, e);
		PrintResponse resp = new PrintResponse(exc);
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(socket.getOutputStream());
			try {
				oos.writeObject(resp);
			} finally {
				oos.close();
			}
		} catch(IOException ioe) {
			PDFMessages.log(ioe);
		}
	}
	
	/**
	 * Process one print info request.
	 */
	private class ProcessInfoRequestThread extends Thread {
		
		Socket socket;
		ObjectInputStream ois;
		PrintInfoRequest infoRequest;
		
		/**
		 * Constructor
		 * @param request The info request.
		 */
		private ProcessInfoRequestThread(
			Socket socket,
			ObjectInputStream ois,
			PrintInfoRequest request
		) {
			this.setName("PDFReportServer$ProcessInfoRequestThread");
			this.socket = socket;
			this.ois = ois;
			this.infoRequest = request;
		}
		
		public void run() {
			try {
				PrintInfoResponse response = new PrintInfoResponse();
				
				// If activeRequests = 0, let's run a gc
				if(activeRequests == 0) {
					Runtime.getRuntime().gc();
				}
				
				response.setActivePrintRequests(activeRequests);
				response.setTotalRequests(totalRequests);
				response.setTotalFailedRequests(totalFailedRequests);
				response.setCurrentTime();
				response.setFreeMemory(Runtime.getRuntime().freeMemory());
				response.setTotalMemory(Runtime.getRuntime().totalMemory());
				response.setTotalProcessTime(totalProcessTime);
				
				// Return the response to the client
				writeObject(response);
			} catch(Throwable t) {
				PDFMessages.log(t);
			} finally {
				closeObjects();
			}
		}
		
		/**
		 * Close the socket and object input streams.
		 */
		private void closeObjects() {
			try {
				ois.close();
			} catch (IOException e) {
				PDFMessages.log(e);
			}
			
			try {
				socket.close();
			} catch (IOException e) {
				PDFMessages.log(e);
			}
		}
		
		/**
		 * Write the object to the socket's output stream and close it.
		 * @param obj The object to be written to the server's output stream.
		 */
		private void writeObject(Object obj) throws IOException {
			
			if (obj == null) {
				return;
			}
			
			// Create the stream through which we will send the response
			// to the socket
			ObjectOutputStream oos = new ObjectOutputStream(socket
					.getOutputStream());
			try {
				oos.writeObject(obj);
			} finally {
				oos.close();
			}
		}
	}
	
	/**
	 * Process one print request.
	 */
	private class ProcessRequestThread extends Thread {
		
		Socket socket;
		ObjectInputStream ois;
		PrintRequest printRequest;
		
		/**
		 * Constructor
		 * @param request The print request.
		 */
		private ProcessRequestThread(
			Socket socket,
			ObjectInputStream ois,
			PrintRequest request
		) {
			this.setName("PDFReportServer$ProcessRequestThread");
			this.socket = socket;
			this.ois = ois;
			this.printRequest = request;
		}
		
		public void run() {
			long startTime = System.currentTimeMillis();
			PrintResponse response = null;
			PrintProcessorException exc = null;
			short renderPhase = printRequest.getRenderPhase();
			try {
				if(renderPhase != 1) {
					activeRequests++;
				}
							
				response = new ProcessRequest(printRequest).process();
				exc = response.getException();
				
				// Return the response to the client
				writeObject(response);
			} catch (IOException e) {
				PDFMessages.log(e);
			} finally {
				closeObjects();

				if (exc != null) {
					totalFailedRequests++;
				}
				// Add to total process time
				totalProcessTime += (System.currentTimeMillis() - startTime);
				
				if(renderPhase != 1) {
					activeRequests--;
					totalRequests++;
									
					if (response != null && response.isCompressed()) {
						PDFMessages.log(1008, new Object[] { ProcessorUtils.getTimeDifference(startTime) });
					}
					else {
						PDFMessages.log(1005, new Object[] { ProcessorUtils.getTimeDifference(startTime) });
					}
				}
			}
		}
		
		/**
		 * Close the socket and object input streams.
		 */
		private void closeObjects() {
			try {
				ois.close();
			} catch (IOException e) {
				PDFMessages.log(e);
			}
			
			try {
				socket.close();
			} catch (IOException e) {
				PDFMessages.log(e);
			}
		}
		
		/**
		 * Write the object to the socket's output stream and close it.
		 * @param obj The object to be written to the server's output stream.
		 */
		private void writeObject(Object obj) throws IOException {
			
			// Create the stream through which we will send the pdf output
			// to the socket
			ObjectOutputStream oos = new ObjectOutputStream(
					socket.getOutputStream());
			
			try {
				oos.writeObject(obj);
			} finally {
				oos.close();
			}
		}
	}
}
