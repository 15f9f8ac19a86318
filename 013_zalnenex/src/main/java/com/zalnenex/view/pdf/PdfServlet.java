/*
 * Serves a PDF over HTTP GET by finding the blox named in the "source" parameter, first in the
 * blox context and then in the session. The blox renders into an in-memory buffer, which is sent
 * with the PDF content type and length. Any failure is written through an ErrorBlox to the same
 * output stream.
 */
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

public class PdfServlet extends HttpServlet {
	private static final String CONTENT_TYPE = "application/pdf";

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Obtained before the try so the catch block can write the error to it.
		ServletOutputStream out = response.getOutputStream();
		try {
			String bloxName = request.getParameter("source");
			// check for errors
			if (bloxName == null) {
				throw new ServletException(new IllegalArgumentException(ViewMessages.getString(1, new String[] { bloxName })));
			}

			Object obj = BloxContextFactory.getBloxContext(request, response).getBlox(bloxName);
			if (obj == null) {
				obj = request.getSession().getAttribute(bloxName);
			}
			if (obj == null || (!(obj instanceof PdfBlox))) {
				throw new ServletException(new IllegalArgumentException(ViewMessages.getString(1, new String[] { bloxName })));
			}

			PdfBlox pdfBlox = (PdfBlox) obj;

			// Get the install directory.
			String installDir = Server.getServer().getInstallDirectory();
			String serverCharacterEncoding = Server.getServer().getServerCharacterEncoding();
			// Buffering the whole document lets the content length be set before any byte is sent;
			// 1024 is only the starting capacity.
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
			int size = pdfBlox.write(bos, installDir, serverCharacterEncoding);
			response.setContentType(CONTENT_TYPE);
			response.setContentLength(size);
			out.write(bos.toByteArray());
		} catch (Throwable t) {
			// create error blox
			ErrorBlox error = new ErrorBlox();
			// Every Throwable, including the ServletExceptions thrown above, is caught here and
			// not rethrown.
			error.setException(t);
			Writer writer = new OutputStreamWriter(out);
			error.write(writer);
			// Without the flush, characters buffered in the writer might never reach the output
			// stream.
			writer.flush();
		}
	}
}
