/*
 * Base servlet that streams a file chosen by a subclass's getFile. A null or missing file gives
 * 404, and a file at most one second newer than If-Modified-Since gives 304. Any other file is
 * sent with its length, MIME type and Last-Modified header. POST is handled exactly like GET.
 */
package com.zalnenex.server.webapps.server;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class FileServerServlet	extends HttpServlet 
{
	protected abstract File getFile(HttpServletRequest request);
	
	protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		doGet(req, res);
	}
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		File file = getFile(request);
		if (file == null || !file.exists()) {
			response.setStatus(HttpServletResponse.SC_NOT_FOUND);
		} else {
			long lastModified = 0;
			try {
				// getDateHeader returns -1 when the header is absent, which fails the positive
				// check below, so the file is sent.
				lastModified = request.getDateHeader("If-Modified-Since");
			} catch (NumberFormatException e) {}
			// Allow for a timestamp granularity mismatch between the client's date and
			// file.lastModified(): up to 1 second of difference counts as not modified.
			if (lastModified > 0 && (file.lastModified() - lastModified) <= 1000) {
				response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
			} else {
				sendFile(file, request, response);
			}
		}
	}

	protected void sendFile(File file, HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setStatus(HttpServletResponse.SC_OK);

		response.setContentLength((int)file.length());
		// The MIME type is looked up from the request's path info, not from the resolved file
		// name.
		response.setContentType(getServletContext().getMimeType(request.getPathInfo()));
		response.setDateHeader("Last-Modified", file.lastModified());
	
		ServletOutputStream out = response.getOutputStream();
		
		InputStream s = new BufferedInputStream(new FileInputStream(file));
		// The buffer is capped at 8192 bytes. A zero-length file gets an empty buffer, so the
		// first read returns 0 and no body bytes are written.
		byte [] bytes = new byte[(int)Math.min(8192, file.length())];
		int bytesRead = 0;
		// A SocketException while writing ends the transfer silently, and the finally block closes
		// the file stream either way.
		try {
			while ((bytesRead = s.read(bytes, 0, bytes.length)) > 0) out.write(bytes, 0, bytesRead);
			out.flush();		
		} catch (SocketException e) {
		} finally {
			s.close();
		}
	}	
}
