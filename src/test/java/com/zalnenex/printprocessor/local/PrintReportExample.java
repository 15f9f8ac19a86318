package com.zalnenex.printprocessor.local;

import com.zalnenex.blox.pdfreport.PDFDialogInput;
import com.zalnenex.printprocessor.PrintProcessorException;
import com.zalnenex.printprocessor.bfo.PrintJob;
import com.zalnenex.printprocessor.message.PrintResponse;
import com.zalnenex.util.xml.ParserFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Locale;

import org.w3c.dom.Document;

/**
 * Example program: sends a print request for a report model file to the local print processor,
 * or to the PDF report server at HOST:PORT, and writes the PDF that comes back. The folder
 * 012_zalnenex/example stands for the install directory (its repository/theme holds the logo of
 * the default header). A model file that does not exist goes out as a request without a report,
 * which the print processor answers with its own error.
 *
 * usage: PrintReportExample MODEL.xml OUT.pdf [HOST:PORT]
 */
public class PrintReportExample {
	/**
	 * This path is relative to the working directory, which must hold the 012_zalnenex folder.
	 */
	static final File INSTALL_DIR = new File("012_zalnenex/example");

	public static void main(String[] args) throws Exception {
		PrintProcessor processor = new PrintProcessorLocal();
		if (args.length > 2) {
			// The third argument is HOST:PORT; without it the local processor prints.
			String[] hostPort = args[2].split(":");
			processor = new PrintProcessorRemoteInterface(hostPort[0], Integer.parseInt(hostPort[1]), 0);
		}
		try {
			byte[] pdf = print(processor, new File(args[0]), printJob()).getPdfBytes();
			FileOutputStream out = new FileOutputStream(args[1]);
			out.write(pdf);
			out.close();
			System.out.println("Wrote " + pdf.length + " bytes of PDF to " + args[1]);
		} catch (PrintProcessorException e) {
			System.out.println(e.getMessage());
			System.exit(1);
		}
	}

	/** A print job as the server and the PDF dialog leave it: a title for the header, a footer line. */
	static PrintJob printJob() {
		PrintJob job = new PrintJob(new Locale[] { Locale.US });
		// Relative paths of the report, such as the header's logo, resolve against the example
		// folder.
		job.setWorkingDir(INSTALL_DIR);
		job.setEncoding("UTF-8");
		job.setPDFDialogInputs(new PDFDialogInput[] {
				new PDFDialogInput("Title", "Quarterly sales report", 1),
				new PDFDialogInput("Footer", "Example Corp, internal use", 2) });
		return job;
	}

	static PrintResponse print(PrintProcessor processor, File model, PrintJob job) throws Exception {
		// A missing model file goes out as a null report, which the processor refuses with its own
		// error.
		Document report = model.exists() ? ParserFactory.createDomParser(false, true).parse(model) : null;
		return processor.processRequest(report, job, new HashSet(), false);
	}
}
