package com.zalnenex.server.tags.simple.createTags;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.DataViewBlox;
import com.zalnenex.blox.InvalidBloxParentException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.server.tags.simple.ISimpleBloxTag;
import com.zalnenex.util.DataException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * The common data tag code. The parent must be a DataViewBlox.
 */
public abstract class DataTagBase extends CreateBloxTagSupport {
	/**
	 * Set by setCredential and applied to the blox in doEndTagInternal. It is an Object so any
	 * credential type can be passed through without conversion.
	 */
	Object credential = null;
	
	/**
	 * Raw attribute text. The mapped value goes to setProperty in setParentFirst.
	 */
	String parentFirst = null; //flag indicating whether parent should be loaded before the subsumed data blox (created/loaded)
	
	/**
	 * Attaches the data blox to the DataViewBlox of the enclosing tag, if there is one.
	 *
	 *@param blox         the created data blox
	 *@exception ServerBloxException
	 *@exception JspTagException
	 */
	public void bloxInitialized(AbstractBlox blox) throws ServerBloxException, JspTagException {
		ISimpleBloxTag dependantBlox = getParentTag();
		if (dependantBlox != null) {
			AbstractBlox parent = dependantBlox.getBlox();
			// Any enclosing tag whose blox is not a DataViewBlox is rejected. The error carries
			// both tag class names so the page author can see the bad nesting.
			if (!(parent instanceof DataViewBlox)) {
				throw new InvalidBloxParentException(-16003, new String[] {
					dependantBlox.getClass().getName(),
					this.getClass().getName()});
			}
			
			DataViewBlox dataViewBlox = (DataViewBlox)parent;
			// The cast assumes createBlox produced a DataBlox, which DataTag's createBlox always
			// does.
			dataViewBlox.setDataBlox((DataBlox)blox);
			// With a bloxRef the blox already exists and is referenced, so ownership is not moved
			// to this DataViewBlox. Only a newly created blox becomes owned by its parent.
			if (!usingBloxReference()) {
				blox.setOwnerBlox(dataViewBlox);
			}
		}
	}
	
	/**
	 * The data blox is always created as a subsumed blox.
	 *
	 *@return   true
	 */
	protected boolean createSubsumedBlox() {
		// Fixed to true: the data blox is always subsumed under its parent rather than standing as
		// its own top-level blox.
		return true;
	}
	
	/**
	 * Resets all member variables to their default values.
	 */
	protected void resetAttributes() {
		// Superclass state is cleared before this class's own fields.
		super.resetAttributes();
		credential = null;
		parentFirst = null;
	}
	
	/**
	 * Applies the credential and connects the data blox if needed.
	 *
	 *@return                     the result of the superclass end tag handling
	 *@exception JspException
	 *@exception ServerBloxException
	 */
	public int doEndTagInternal() throws JspException, ServerBloxException {
		DataBlox dataBlox = (DataBlox)getBlox(getBloxName());
		
		String bloxRef = getBloxRef();
		//only set the credential if there is no parent in the hierarchy, or no bloxRef attribute
		if ((getParent() == null) || (bloxRef == null) || (bloxRef.length() == 0)) {
			// A null credential is passed through as is, which replaces any credential already on
			// the blox.
			dataBlox.setCredential(credential);
		}

		//only update the resultset if the blox is not connected yet and the connectOnStartup property is set to true
		if (!dataBlox.isConnected() && dataBlox.isConnectOnStartup()) {
			// The connection is made here, after all properties are set, so the query and
			// connection settings are already in place. DataException is wrapped so callers only
			// need to handle ServerBloxException.
			try {
				//make call to update
				dataBlox.updateResultSet();
			} catch(DataException e) {
				//wrap the exception in a ServerBloxException
				throw new ServerBloxException(e);
			}
		}

		// The superclass end handling runs only after the connection attempt, and not at all if
		// that attempt throws.
		return super.doEndTagInternal();
	}
	
	/**
	 * Sets the credential to be used for securing this blox.
	 * @jsp.attribute required="false"
	 * @param credential the credential object
	 */
	public void setCredential(Object credential) {
		this.credential = credential;
	}
	
	/**
	 * Gets the credential that has been passed in to be used for securing this blox.
	 * @jsp.attribute required="false"
	 * @return the object passed in to set the credential
	 */
	public Object getCredential() {
		return credential;
	}
	/**
	 * Gets a flag indicating whether parent should be loaded before the subsumed data blox (created/loaded).
	 * @return the parent first value
	 */	
	public String getParentFirst() {
		return parentFirst;
	}
	
	/**
	 * Sets a flag indicating whether parent should be loaded before the subsumed data blox (created/loaded).
	 * "1" maps to true, "2" to false and "0" leaves the property unset; any other value is passed on as is.
	 * @jsp.attribute required="false" rtexprvalue="false"
	 * @param newParentFirst the parent first value
	 */
	public void setParentFirst(String newParentFirst) throws JspTagException {
		// The raw text is kept, so getParentFirst returns "1", not "true".
		parentFirst = newParentFirst;
		String newValue;
		if (String.valueOf(1).equals(newParentFirst)) {
			newValue = Boolean.TRUE.toString();
		} else {
			if (String.valueOf(2).equals(newParentFirst)) {
				newValue = Boolean.FALSE.toString();
			}
			else if (String.valueOf(0).equals(newParentFirst)) {
				newValue = null;
			}
			else {
				newValue = newParentFirst;
			}
		}
		try {
			setProperty("parentFirst", newValue);
		}
		catch (ServerBloxException e) {
			throwException(e);
		}
	}
}
