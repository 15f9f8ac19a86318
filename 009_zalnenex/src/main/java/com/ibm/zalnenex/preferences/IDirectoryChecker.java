package com.ibm.zalnenex.preferences;

import org.eclipse.core.runtime.IStatus;

/**
 * Lets the field group validate a typed directory and report the result back to the owning page.
 */
public interface IDirectoryChecker {

    /**
     * Called when the user changes the contents of the editor control,
     * so that feedback can be given on invalid input.
     */
	IStatus checkDirectoryName(String dirName);

	/**
	 * Receives the result of checkDirectoryName after every edit of a field.
	 */
	void setStatus(IStatus status);
	
}
