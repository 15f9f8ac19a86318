/*
 * Reports repository failures as a LocalizedException and lets callers ask whether the failure
 * means a missing file.
 */
package com.zalnenex.util;

public class RepositoryException extends LocalizedException 
{
	public RepositoryException (int messageId)
	{
		super(messageId);
	}

	public RepositoryException (int messageId, Object[] argList)
	{
		super(messageId, argList);
	}
	
	public RepositoryException (Exception cause)
	{
	    super(cause);
	}
	
	public RepositoryException (int messageId, Object[] argList, Exception cause)
	{
	    super(messageId, argList, cause);
	}
    
    /**
     * False by default and set only through setIsFileNotFoundException, so detection otherwise
     * falls back to the message id.
     */
    private boolean isFoundEx = false;
    
    public void setIsFileNotFoundException(boolean fnfe) {
        isFoundEx = fnfe;
    }
    
    // Recognizes a missing file by the explicit flag or by the message id
    public final boolean isFileNotFoundException() {
        // The explicit flag wins; otherwise ids -307 and -303 also count as a missing file,
        // whichever constructor built the exception.
        if (isFoundEx == true) return true;
        return (getMessageId() == -307 || getMessageId() == -303);
    }
}
