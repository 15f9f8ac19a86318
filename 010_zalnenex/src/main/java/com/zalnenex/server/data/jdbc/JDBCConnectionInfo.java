/*
 * Holds a JDBC URL that is built up piece by piece in a growable buffer, together with the
 * connection properties that go with it.
 */
package com.zalnenex.server.data.jdbc;

import java.util.Properties;

public class JDBCConnectionInfo {
	protected Properties properties;
	protected StringBuffer url;

	public JDBCConnectionInfo() {
		 url = new StringBuffer(50);
		 properties = new Properties();
	}
	public void append(String str) {
		url.append(str);
	}
	public void addProperty(String property, Object value){
		properties.put(property, value);
	}
	public String getURL() {
		return url.toString();
	}
	/**
	 * Returns the buffer field itself, so text a caller appends here appears in later getURL
	 * results.
	 */
	public StringBuffer getStringBuffer() {
		return url;
	}
	public Properties getProperties(){
		return properties;
	}
}
