/*
 * Read-side contract for an HTTP request that exposes its request line, headers, content length
 * and form data as a PropertyMap. Every accessor declares IOException, and the HttpConstants names
 * come with the interface.
 */
package com.zalnenex.net;

import com.zalnenex.util.PropertyMap;

import java.io.IOException;

public interface HttpInputStream extends HttpConstants {

    public String getRequestMethod() throws java.io.IOException;
    public String getOriginalURL() throws java.io.IOException;
    public String getRequestURI() throws IOException;
    public String getFileName()  throws IOException;
    public String getHeader(String headerName) throws java.io.IOException;
    public int getContentLength() throws java.io.IOException;
    public PropertyMap getFormData() throws java.io.IOException;
}
