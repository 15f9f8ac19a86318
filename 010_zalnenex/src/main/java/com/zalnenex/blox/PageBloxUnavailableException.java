/*
 * An exception type for failures reaching or changing a PageBlox. Each constructor hands its
 * arguments unchanged to ServerBloxException. No constructor takes a cause alone, so a wrapped
 * exception always comes with an error code.
 */
package com.zalnenex.blox;

/**
 *
 * Thrown when there is problem retrieving or manipulating the PageBlox.
 *
 *
 */
public class PageBloxUnavailableException extends ServerBloxException {

        public PageBloxUnavailableException(String m) {
                super(m);
        }

        public PageBloxUnavailableException(int errorCode) {
                super(errorCode);
        }


        public PageBloxUnavailableException(int errorCode, Object[] args) {
                super(errorCode, args);
        }

        public PageBloxUnavailableException(int errorCode, Object[] args, Exception cause) {
                super(errorCode, args, cause);
        }

}
