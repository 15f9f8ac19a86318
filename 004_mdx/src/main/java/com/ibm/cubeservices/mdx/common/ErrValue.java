/*
 * Error value that carries a detail message, though toString always returns the fixed marker
 * errorValue and not that message.
 */
package com.ibm.cubeservices.mdx.common;

import com.zalnenex.mdx.IErrorValue;

public class ErrValue implements IErrorValue {
	private String mErrorMsg;	
	public static final String errorValue = "#ERR";
	
	public ErrValue(String info){
		super();
		this.mErrorMsg = info;
	}
	
	public String getErrorMsg(){
		return mErrorMsg;
	}
	
	public String toString(){
		return errorValue;
	}
}
