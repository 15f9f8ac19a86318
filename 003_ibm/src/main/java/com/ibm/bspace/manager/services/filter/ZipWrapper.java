package com.ibm.bspace.manager.services.filter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * A response whose body is gzip-compressed on its way to the client. The Content-Encoding header
 * is set when the wrapper is made; {@link #finishResponse()} must be called after the chain has
 * written the body, to end the compressed stream.
 */
public class ZipWrapper extends HttpServletResponseWrapper {

    private GZIPOutputStream gzip;
    private ServletOutputStream stream;
    private PrintWriter writer;

    public ZipWrapper(HttpServletResponse response) {
        super(response);
        // Set now, before any body is written, because headers cannot change once the response is
        // committed.
        response.setHeader("Content-Encoding", "gzip");
    }

    public ServletOutputStream getOutputStream() throws IOException {
        // A response offers either a stream or a writer, never both, as the servlet API requires.
        if (writer != null) {
            throw new IllegalStateException("getWriter() has already been called");
        }
        return zipStream();
    }

    public PrintWriter getWriter() throws IOException {
        if (writer == null) {
            if (stream != null) {
                throw new IllegalStateException("getOutputStream() has already been called");
            }
            // The writer uses the character encoding in force at this call. A later change of
            // encoding does not reach it.
            writer = new PrintWriter(new OutputStreamWriter(zipStream(), getCharacterEncoding()));
        }
        return writer;
    }

    /** The compressed length is not known in advance, so a declared length is dropped. */
    public void setContentLength(int length) {
    }

    /**
     * Bytes still held inside the deflater are not pushed out here; only finishResponse writes
     * them.
     */
    public void flushBuffer() throws IOException {
        if (writer != null) {
            writer.flush();
        } else if (stream != null) {
            stream.flush();
        }
    }

    /** Writes what is still buffered and the end of the compressed stream. */
    public void finishResponse() throws IOException {
        // Closing the writer closes the gzip stream, which finishes it. A raw stream only gets
        // finish, so the container's output stays open.
        if (writer != null) {
            writer.close();
        } else if (gzip != null) {
            gzip.finish();
        }
    }

    private ServletOutputStream zipStream() throws IOException {
        if (stream == null) {
            // Created on first use, so headers can still be set until the body starts.
            gzip = new GZIPOutputStream(getResponse().getOutputStream());
            stream = new ServletOutputStream() {
                public void write(int b) throws IOException {
                    gzip.write(b);
                }

                public void write(byte[] b, int off, int len) throws IOException {
                    gzip.write(b, off, len);
                }

                public void flush() throws IOException {
                    gzip.flush();
                }

                public void close() throws IOException {
                    gzip.close();
                }
            };
        }
        return stream;
    }
}
