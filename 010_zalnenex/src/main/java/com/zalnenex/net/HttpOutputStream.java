/*
 * Write-side contract whose only operation sends one header name and value.
 */
package com.zalnenex.net;

import java.io.IOException;

public interface HttpOutputStream extends HttpConstants {
    public void sendHeader(String headerKey, String headerValue) throws java.io.IOException;
}
