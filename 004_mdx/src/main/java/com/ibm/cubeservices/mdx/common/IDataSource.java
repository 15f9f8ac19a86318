/*
 * Contract made only of getters for a data source's connection details and named properties; every
 * method may throw MDXException.
 */
package com.ibm.cubeservices.mdx.common;

public interface IDataSource {

	String getName() throws MDXException;
	
	String getDesc() throws MDXException;
	
	String getServer() throws MDXException;
	
	int getPort() throws MDXException;
	
	String getUserName() throws MDXException;
	
	boolean isPasswordSet() throws MDXException;
	
	String getProperty(String s) throws MDXException;
}
