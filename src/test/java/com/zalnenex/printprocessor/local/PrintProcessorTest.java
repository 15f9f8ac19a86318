/*
 * Prints the example report model two ways: through the in-process PrintProcessorLocal, and
 * through PrintProcessorRemoteInterface talking to a PDFReportServer launched as a separate JVM.
 * startServer launches that server once for the class and waits until its port accepts a
 * connection, and stopServer destroys the process. Most tests load the resulting PDF with PDFBox
 * and check its text. Others vary the model text, the job's encoding, the resource set or the
 * object sent, or cover compressed data cut short and the generator's sample pass.
 */
package com.zalnenex.printprocessor.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalnenex.printprocessor.PrintProcessorException;
import com.zalnenex.printprocessor.ProcessorUtils;
import com.zalnenex.printprocessor.bfo.PrintJob;
import com.zalnenex.printprocessor.bfo.PrintProcessPDFGenerator;
import com.zalnenex.printprocessor.message.PrintResponse;
import com.zalnenex.resource.pdf.PDFMessages;
import com.zalnenex.server.TestServer;
import com.zalnenex.util.xml.ParserFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.net.Socket;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Print requests for the example report model, through the local print processor and through a
 * PDF report server started on a free loopback port.
 */
public class PrintProcessorTest {
	/**
	 * The example's report model, which the tests print as is or after text replacements.
	 */
	private static final File MODEL = new File(PrintReportExample.INSTALL_DIR, "report.xml");
	private static Process server;
	private static int port;

	@BeforeClass
	public static void startServer() throws Exception {
		port = TestServer.freePort();
		// The server's output goes to this file, which is deleted when the test JVM exits.
		File log = File.createTempFile("PDFReportServer", ".log");
		log.deleteOnExit();
		// the server runs in the example folder, so the class path goes to it in absolute paths
		StringBuffer classPath = new StringBuffer();
		String[] entries = System.getProperty("java.class.path").split(File.pathSeparator);
		for (int i = 0; i < entries.length; i++) {
			classPath.append(i > 0 ? File.pathSeparator : "").append(new File(entries[i]).getAbsolutePath());
		}
		// Runs the server with the same java executable and class path as the test, passing the
		// port and the log path as arguments. Its working directory is the example folder, and its
		// standard error is merged into the log.
		server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", classPath.toString(),
				"com.zalnenex.printprocessor.remote.PDFReportServer", String.valueOf(port), log.getPath())
				.directory(PrintReportExample.INSTALL_DIR).redirectErrorStream(true)
				.redirectOutput(log).start();
		// Polls up to 300 times at 100 ms, about 30 seconds, and stops early if the process exits;
		// the first successful connection means the server is listening.
		for (int i = 0; i < 300 && server.isAlive(); i++) {
			try {
				new Socket("localhost", port).close();
				return;
			} catch (java.io.IOException e) {
				Thread.sleep(100);
			}
		}
		// Reached when the process died or the port never opened.
		fail("the PDF report server did not start on port " + port);
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	@Test
	public void localProcessorPrintsHeaderBodyAndFooter() throws Exception {
		assertReportPages(PrintReportExample.print(new PrintProcessorLocal(), MODEL,
				PrintReportExample.printJob()).getPdfBytes());
	}

	@Test
	public void reportServerPrintsHeaderBodyAndFooter() throws Exception {
		assertReportPages(PrintReportExample.print(remote(), MODEL, PrintReportExample.printJob()).getPdfBytes());
	}

	@Test
	public void reportServerReadsTextInTheJobsEncoding() throws Exception {
		assertPrintsZurichInLatin1(remote(), PrintReportExample.printJob());
	}

	@Test
	public void debugPrintReadsTextInTheJobsEncoding() throws Exception {
		PrintJob job = PrintReportExample.printJob();
		job.setDebug(true);
		job.setWorkingDir(java.nio.file.Files.createTempDirectory("print").toFile());
		assertPrintsZurichInLatin1(new PrintProcessorLocal(), job);
	}

	/** Prints the model with a region named Zürich in a job whose encoding is ISO-8859-1. */
	private static void assertPrintsZurichInLatin1(PrintProcessor processor, PrintJob job) throws Exception {
		// Set on the job before the request, so that the processor uses ISO-8859-1 for this job.
		job.setEncoding("ISO-8859-1");
		Document report = ParserFactory.createDomParser(false, true).parse(new InputSource(new StringReader(
				new String(java.nio.file.Files.readAllBytes(MODEL.toPath()), "UTF-8").replace("West", "Zürich"))));
		PDDocument document = Loader.loadPDF(processor.processRequest(report, job, new HashSet(), false).getPdfBytes());
		try {
			String text = new PDFTextStripper().getText(document);
			assertTrue(text, text.contains("Zürich 143 160 171 474"));
		} finally {
			document.close();
		}
	}

	@Test
	public void requestWithoutReportGetsTheProcessorsError() throws Exception {
		try {
			PrintReportExample.print(remote(), new File("no-such-report.xml"), PrintReportExample.printJob());
			fail("a request without a report was printed");
		} catch (PrintProcessorException e) {
			// The processor's exception message for code -4 must reach the client unchanged.
			assertEquals(PDFMessages.getException(-4).getMessage(), e.getMessage());
		}
	}

	@Test
	public void reportServerAnswersAnInfoRequestAndRefusesAnotherClass() throws Exception {
		// An info request must be answered, with a total request count of zero or more.
		assertTrue(remote().processPrintInfo().getTotalRequests() >= 0);
		Socket socket = new Socket("localhost", port);
		try {
			// A five-second read timeout makes a server that never answers fail the test instead
			// of hanging it.
			socket.setSoTimeout(5000);
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			// A Date is sent instead of a print request. The server must still answer with a
			// PrintResponse whose exception, code -27, names the Date class.
			out.writeObject(new Date(0));
			out.flush();
			PrintResponse response = (PrintResponse) new ObjectInputStream(socket.getInputStream()).readObject();
			assertEquals(PDFMessages.getException(-27, new Object[] { Date.class.getName() }).getMessage(),
					response.getException().getMessage());
		} finally {
			socket.close();
		}
	}

	@Test
	public void reportWithAnIndentedHeadIsPrinted() throws Exception {
		// Replaces the empty head element with one that holds only a line break and spaces.
		printModel(new String(java.nio.file.Files.readAllBytes(MODEL.toPath()), "UTF-8")
				.replace("<head/>", "<head>\n  </head>"));
	}

	@Test
	public void reportWithAnUnreadableImageIsPrinted() throws Exception {
		// Puts an img element pointing at the model XML file itself, which is no image, before
		// every h2 element.
		printModel(new String(java.nio.file.Files.readAllBytes(MODEL.toPath()), "UTF-8")
				.replace("<h2>", "<img src=\"file://" + MODEL.getAbsolutePath() + "\"/><h2>"));
	}

	/** Prints the report of that model text locally, and checks its pages. */
	private static void printModel(String model) throws Exception {
		File file = File.createTempFile("report", ".xml");
		file.deleteOnExit();
		// Written as UTF-8, the encoding the model text was decoded from.
		Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		out.write(model);
		out.close();
		assertReportPages(PrintReportExample.print(new PrintProcessorLocal(), file,
				PrintReportExample.printJob()).getPdfBytes());
	}

	@Test
	public void reportServerTakesAFileResource() throws Exception {
		Set resources = new HashSet();
		// A file URL of a theme image in the example folder, sent with the request as a resource.
		resources.add("file://" + new File(PrintReportExample.INSTALL_DIR, "repository/theme/i/brand.gif").getAbsolutePath());
		Document report = ParserFactory.createDomParser(false, true).parse(MODEL);
		assertReportPages(remote().processRequest(report, PrintReportExample.printJob(), resources, false).getPdfBytes());
	}

	/**
	 * The timeout fails the test if decompressing the cut data does not return within ten seconds.
	 */
	@Test(timeout = 10000)
	public void truncatedCompressedDataIsAnError() throws Exception {
		byte[] data = ProcessorUtils.compress("Sales by region, first quarter".getBytes("UTF-8"), 9);
		try {
			// Half of the compressed bytes, so the stream ends early; the only accepted outcome is
			// a PrintProcessorException.
			ProcessorUtils.decompress(Arrays.copyOf(data, data.length / 2));
			fail("truncated data was decompressed");
		} catch (PrintProcessorException e) {
			// expected
		}
	}

	@Test
	public void samplePassMeasuresATableWithoutRowCount() throws Exception {
		Document report = ParserFactory.createDomParser(false, true).parse(new InputSource(new StringReader(
				"<pdf><head/><body><table href=\"http://www.vendor.example\" columnCount=\"2\"><tr><td>North</td><td>120</td></tr></table></body></pdf>")));
		float[] size = new PrintProcessPDFGenerator().generateSamplePDF(report, PrintReportExample.printJob());
		// The first value returned is checked as the measured width, which must be positive.
		assertTrue("width " + size[0], size[0] > 0);
	}

	private static PrintProcessorRemoteInterface remote() {
		return new PrintProcessorRemoteInterface("localhost", port, 0);
	}

	private static void assertReportPages(byte[] pdf) throws Exception {
		PDDocument document = Loader.loadPDF(pdf);
		try {
			// Every print of the example must yield one page holding each of the texts below.
			assertEquals(1, document.getNumberOfPages());
			String text = new PDFTextStripper().getText(document);
			assertTrue(text, text.contains("Quarterly sales report"));
			assertTrue(text, text.contains("Sales by region, first quarter"));
			assertTrue(text, text.contains("West 143 160 171 474"));
			assertTrue(text, text.contains("Example Corp, internal use"));
			assertTrue(text, text.contains("1 of 1"));
		} finally {
			document.close();
		}
	}
}
