/*
 * Unchecked error for an unauthenticated user; each constructor forwards to
 * ServerRuntimeException, which supplies the localized text and the cause handling.
 */
package com.zalnenex.util;

public class UserNotAuthenticatedException extends ServerRuntimeException {
    
    public UserNotAuthenticatedException(int messageId) {
        super(messageId);
    }
        
       
    public UserNotAuthenticatedException(int messageId, Object[] argList) {
        super(messageId, argList);
    }
    
    public UserNotAuthenticatedException(int messageId, Object[] argList, Exception e) {
        super(messageId, argList, e);
    }
    
    public UserNotAuthenticatedException(Exception e) {
        super(e);
    }
}
