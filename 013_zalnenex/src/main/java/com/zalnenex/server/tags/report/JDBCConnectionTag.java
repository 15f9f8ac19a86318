package com.zalnenex.server.tags.report;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.blox.JDBCConnectionBlox;

import javax.servlet.jsp.tagext.Tag;

/**
 * @business JDBCConnectionBlox
 * @tag jdbcConnection
 * @inherits com.zalnenex.server.tags.report.AbstractTag
 */
public class JDBCConnectionTag extends AbstractTag {

	private JDBCConnectionBlox connection = new JDBCConnectionBlox();

	public JDBCConnectionTag() {
	}

	protected void resetAttributes() {
		// Reset gives a new blox so a data source, user name or password does not carry over into
		// the next use of a pooled tag.
		connection = new JDBCConnectionBlox();
		super.resetAttributes();
	}

	/**
	 * @business type of JDBCConnectionBlox instance
	 * @treatAsType com.zalnenex.blox.JDBCConnectionBlox
	 */
	public static String getTypeForIdScriptVar() {
		if (jdbcConnectionBloxClass == null) {
			jdbcConnectionBloxClass = classForName("com.zalnenex.blox.JDBCConnectionBlox");
		}
		return jdbcConnectionBloxClass.getName();
	}

	public AbstractReportBlox getBlox() {
		return connection;
	}

	public int doStartTagInternal() throws Exception {
		// The context may return an already registered instance, which replaces the one that was
		// built here.
		connection = (JDBCConnectionBlox) putBloxInContext(connection);
		return super.doStartTagInternal();
	}

	/**
	 * @business Sets the datasource name
	 */
	public void setDataSource(String dataSource) {
		connection.setDataSource(dataSource);
	}

	/**
	 * @business Returns the datasource name
	 */
	public String getDataSource() {
		return connection.getDataSource();
	}

	/**
	 * @business Sets the password for the JDBC connection
	 */
	public void setPassword(String password) {
		connection.setPassword(password);
	}

	/**
	 * @business Returns the password for the JDBC connection
	 */
	public String getPassword() {
		return connection.getPassword();
	}

	/**
	 * @business Sets the user name for the JDBC connection
	 */
	public void setUserName(String userName) {
		connection.setUserName(userName);
	}

	/**
	 * @business Returns the user name for the JDBC connection
	 */
	public String getUserName() {
		return connection.getUserName();
	}

	public int doEndTagInternal() throws Exception {
		// Any failure while attaching to the parent goes through throwException instead of
		// escaping directly.
		try {
			Tag parent = getParent();

			// Only a direct SqlDataTag parent receives the connection; under any other parent it
			// is not attached.
			if (parent instanceof SqlDataTag) {
				((SqlDataTag) parent).setInput(connection);
			}
		} catch (Exception ex) {
			throwException(ex);
		}
		return Tag.EVAL_PAGE;
	}

	static Class classForName(String name) {
		Class clz = null;
		try {
			clz = Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
		return clz;
	}

	static Class jdbcConnectionBloxClass;
}
