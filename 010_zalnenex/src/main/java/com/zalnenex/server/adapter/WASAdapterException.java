/*
 * Defines an exception for the web application server adapter, passing an error code, optional
 * message parameters and a cause straight to LocalizedException.
 */
package com.zalnenex.server.adapter;

import com.zalnenex.util.LocalizedException;

public class WASAdapterException extends LocalizedException {

  public WASAdapterException(int code) {
    super(code);
  }

  public WASAdapterException(int code, Object[] params) {
    super(code, params);
  }

  public WASAdapterException(Exception ex) {
    super(ex);
  }

  public WASAdapterException(int code, Object[] params, Exception ex) {
    super(code, params, ex);
  }
}
