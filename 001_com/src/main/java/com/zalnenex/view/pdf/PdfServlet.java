package com.zalnenex.view.pdf;

import com.zalnenex.blox.BloxContextFactory;
import com.zalnenex.blox.ErrorBlox;
import com.zalnenex.blox.PdfBlox;
import com.zalnenex.server.Server;
import com.zalnenex.view.ViewMessages;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * PdfServlet generates a PDF document from a PDFBlox on the server.  
 */
public class PdfServlet extends HttpServlet {

	private static final String CONTENT_TYPE = "application/pdf";
	/**
	 * Shared by all requests this servlet instance serves, so it holds the last failure from any
	 * request, not necessarily the caller's.
	 */
	private Throwable throwable = null;

	public PdfServlet() {
		super();
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

		// On Tomcat, clear any buffered output before writing the PDF
		Server server = Server.getServer();
		if (server.isTomcat()) {
			if (!resp.isCommitted()) {
				// Reset is only legal before commit; calling it on a committed response would
				// throw.
				resp.reset();
			}
		}

		// Begin the PDF output.
		ServletOutputStream out = resp.getOutputStream();
		try {
			String source = req.getParameter("source");
			if (source == null) {
				throw new ServletException(new IllegalArgumentException(ViewMessages.getString(1, new String[] {source})));
			}

			// source is the name of a PDFBlox. Look for it in the BloxContext
			// first, then fall back to the session.
			Object obj = BloxContextFactory.getBloxContext(req, resp).getBlox(source);
			// The BloxContext lookup wins when both it and the session hold a blox under the same
			// name.
			if (obj == null) {
				obj = req.getSession().getAttribute(source);
			}

			// A missing name, or an attribute of another type, gets the same message as a missing
			// source parameter.
			if ((obj == null) || !(obj instanceof PdfBlox)) {
				throw new ServletException(new IllegalArgumentException(ViewMessages.getString(1, new String[] {source})));
			}

			PdfBlox pdfBlox = (PdfBlox)obj;
			String installPath = server.getInstallDirectory();
			String encoding = server.getServerCharacterEncoding();

			// Render the PDF document into a stream so that we can get the content length
			ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
			int length = pdfBlox.write(baos, installPath, encoding);

			// Set the content type and length in the response header,
			// then return the rendered PDF to the client.
			resp.setContentType(CONTENT_TYPE);
			resp.setContentLength(length);
			out.write(baos.toByteArray());
		}
		catch (Throwable t) {
			this.throwable = t;
			ErrorBlox errorBlox = new ErrorBlox();
			errorBlox.setException(t);
			Writer writer = new OutputStreamWriter(out);
			errorBlox.write(writer);
			// Flushed but not closed, leaving the servlet output stream to the container.
			writer.flush();
		}
	}

	/**
	 * Get the throwable that occurred in generating the report (if any)
	 * @return the last throwable caught, or null if none occurred
	 */
	public Throwable getThrowable() {
		return this.throwable;
	}
	
}
