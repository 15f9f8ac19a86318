package com.zalnenex.net;

import com.zalnenex.blox.BloxResponse;

import java.io.IOException;

/**
 * This class provides a generic output stream for the {@link
 * com.zalnenex.blox.LetterBlox LetterBlox}, {@link
 * com.zalnenex.blox.ImageBlox ImageBlox}, and {@link
 * com.zalnenex.blox.BloxSession BloxSession} classes. The blox classes use
 * this object for communications with the browser.
 *
 * @see com.zalnenex.blox.LetterBlox
 * @see com.zalnenex.blox.ImageBlox
 * @see com.zalnenex.blox.BloxSession
 * @see com.zalnenex.blox.QueryBlox
 * @see com.zalnenex.dataengine.qdd.QDDQuery
 *
 */

public class ServletHttpOutputStream implements HttpOutputStream {
    /**
     * The response that headers are sent to.
     */
	private BloxResponse httpResponse;

	/**
	 * Must be called before sendHeader; replacing the field lets one instance serve successive
	 * responses.
	 */
	public void initialize(BloxResponse httpResponse) {
		this.httpResponse = httpResponse;
	}

    /**
     * This method returns the BloxResponse associated with this stream. This
     * method is an extension to the com.zalnenex.net package API.
     *
     * @return The BloxResponse associated with this stream.
     */
    public BloxResponse getBloxResponse() {
        return httpResponse;
    }

    /**
     * The sendHeader method provides a mechanism for the sending HTTP headers.
     * This method is used to specify any additional HTTP headers that you wish
     * to send to the client application.
     *
     * <p> If you specify accept ranges ('Accept-Ranges'), you can tell the
     * client to specify byte ranges for a particular type of resource.
     *
     * <p> If the 'Connection' tag is <i>not</i> sent, HTTP 1.1 clients will
     * assume the connection will be kept open after the output stream is
     * closed.  HTTP 1.0 clients will default to 'closed'.
     *
     * @param header Name of header to add.
     * @param value Value of header to add.
     * @exception IOException I/O error
     */
	public void sendHeader(String header, String value) throws IOException {
		// Passes the header straight to the response with no buffering here; throws
		// NullPointerException if initialize has not been called.
		httpResponse.setHeader(header, value);
	}
}
