package com.zalnenex.xsl;

/**
 * This exception is thrown from an xml transformation filter when
 * an error occurs in the transformation method.  The message associated with the
 * exception will describe the nature of the error.
 */
public class XmlTransformationException extends Exception {

	/**
	 * Constructor that simply sets the message associated with this
	 * exception. 
	 */
	public XmlTransformationException(String message) {
		super(message);
	}

	/**
	 * Constructor that sets no information outside of that normally
	 * found in a java.lang.Exception. 
	 */
	public XmlTransformationException() {
		super();
	}
}
