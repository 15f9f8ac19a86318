package com.zalnenex.blox;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.servlet.http.Cookie;

public class ServerSideBloxResponse implements BloxResponse {

	private PrintWriter writer;

	private OutputStream outputStream;

	public void addCookie(Cookie cookie) {
	}

	public void addDateHeader(String name, long date) {
	}

	public void addHeader(String name, String value) {
	}

	public void addIntHeader(String name, int value) {
	}

	public boolean containsHeader(String name) {
		// Always false, since added headers are never stored.
		return false;
	}

	public void flushBuffer() throws IOException {
	}

	public String getActionURL(String requesturl) {
		return null;
	}

	public OutputStream getOutputStream() throws IOException {
		// Null until setOutputStream is called.
		return outputStream;
	}

	public PrintWriter getWriter() throws IOException {
		// Null until setWriter is called.
		return writer;
	}

	public void setWriter(PrintWriter writer) {
		this.writer = writer;
	}

	public boolean isCommitted() {
		// Never reports committed, so callers may always write or reset.
		return false;
	}

	public void reset() {
	}

	public void sendError(int sc) throws IOException {
	}

	public void sendError(int sc, String msg) throws IOException {
	}

	public void sendRedirect(String location) throws IOException {
	}

	public void setContentLength(int len) {
	}

	public void setContentType(String type) {
	}

	public void setDateHeader(String name, long date) {
	}

	public void setHeader(String name, String value) {
	}

	public void setIntHeader(String name, int value) {
	}

	public void setStatus(int sc) {
	}

	public void setCharacterEncoding(String type) {
	}

	public String getURL() {
		return null;
	}

	public void setOutputStream(OutputStream os) {
		outputStream = os;
	}


}
