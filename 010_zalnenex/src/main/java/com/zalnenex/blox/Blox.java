package com.zalnenex.blox;

/**
 * The Blox interface defines standard behavior that should be consistent among
 * all Blox objects.
 *
 */
public interface Blox {
	
	/**
	 * Initialize a Blox.  Each Blox has unique rules for how to initialize.
	 */
	public boolean init(BloxContext bloxContext, String contextName) throws ServerBloxException;
	
	/**
	 * Returns whether or not a Blox is initialized.
	 * @return boolean 	Whether or not the Blox is initialized
	 */
	public boolean isInitialized();

	/**
	 * Deletes a Blox.
	 * @exception ServerBloxException If deletion does not succeed
	 */
	public void deleteBlox() throws ServerBloxException;
	
	/**
	 * Obtains the BloxContext associated with the Blox.
	 * @return BloxContext 	The BloxContext object
	 */
	public BloxContext getBloxContext();

	/**
	 * Returns the Blox name
	 * @return the Blox name
	 */
	public String getBloxName();

	/**
	 * Returns the application name
	 * @return the name of the application the Blox belongs to
	 */
	public String getApplicationName() throws ServerBloxException;

	/**
	 * Returns whether the blox is top-level and therefore should be initialized and rendered
	 * onto the page.   If it is not the top-level blox, it is merely an option to another Blox, 
	 * and another Blox could contain this Blox as a <i>contained blox</i>. 
	 * Therefore it should not be initialized or rendered -- only the Blox holding it will do that.
	 * @return Whether the Blox is top-level.  (If not, don't render it)
	 */
	public boolean isTopLevel();

}
