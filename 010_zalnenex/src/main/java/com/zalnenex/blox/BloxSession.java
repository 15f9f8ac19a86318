package com.zalnenex.blox;

import java.util.Enumeration;

/**
 * The BloxSession interface represents Blox web session.
 */
public interface BloxSession {

	/**
	 * Obtain the BloxContext associated with this session
	 * @return BloxContext the BloxContext object
	 */
	public BloxContext getBloxContext();

	/**
	 * Obtain attribute associated with this session
	 * @param key the attribute key
	 * @return the Attribute object
	 */
	public Object getAttribute(String key);

	/**
	 * Set the attribute associated with this session
	 * @param key the attribute key
	 * @param attr the attribute object
	 */
	public void setAttribute(String key, Object attr);
    
	/**
	 * Obtain attribute enumeration associated with this session
	 * @return an Enumeration of the attributes
	 */
	public Enumeration getAttributeNames();

	/**
	 * Remove the attribute associated with this session
	 * @param key the attribute key
	 */
	public void removeAttribute(String key);

	/**
	 * Obtain the session id
	 * @return the session id
	 */
	public String getId();

	/**
	 * Invalidate this session
	 */
	public void invalidate();

	/**
	 * Get the max inactive interval for this session
	 * @return the time out interval for this session
	 */
	public long getMaxInactiveInterval();

	/**
	 * Obtain last access time associated with this session
	 * @return the last access time
	 */
	public long getLastAccessedTime();

	/**
	 * Determine whether this is a new session
	 * @return true if this is a new session
	 */
	public boolean isNew();

}
