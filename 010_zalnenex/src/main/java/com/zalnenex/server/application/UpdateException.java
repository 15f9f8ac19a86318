/*
 * Reports update failures as a numeric message code with optional arguments, or wraps another
 * exception, all passed through to LocalizedException.
 */
package com.zalnenex.server.application;

import com.zalnenex.util.LocalizedException;

/**
 * This class wraps all updateApp exceptions
 */
public class UpdateException extends LocalizedException {

   public UpdateException(int code) {
      super(code);
   }


   public UpdateException(int code, Object[] args) {
      super(code, args);
   }


   public UpdateException(Exception e) {
      super(e);
   }


   public UpdateException(int code, Object[] args, Exception e) {
      super(code, args, e);
   }

}
