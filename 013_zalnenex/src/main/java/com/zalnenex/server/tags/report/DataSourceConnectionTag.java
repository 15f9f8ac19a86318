package com.zalnenex.server.tags.report;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.blox.DataSourceConnectionBlox;

import javax.servlet.jsp.tagext.Tag;

public class DataSourceConnectionTag extends AbstractTag {
	private DataSourceConnectionBlox connection = new DataSourceConnectionBlox();

    static Class dataSourceConnectionBloxClass = null;

    protected void resetAttributes() {
        this.connection = new DataSourceConnectionBlox();
        super.resetAttributes();
    }
    
    public static String getTypeForIdScriptVar() {
        Class cls = dataSourceConnectionBloxClass;

        if (cls == null) {
            cls = classForName("com.zalnenex.blox.DataSourceConnectionBlox");
            dataSourceConnectionBloxClass = cls;
        }
        
        return cls.getName();
    }

    public int doStartTagInternal() throws Exception {
        // The field is reassigned so that the setters below act on any blox already stored in the
        // session.
        this.connection = (DataSourceConnectionBlox)putBloxInContext(this.connection);
        return super.doStartTagInternal();
    }
    
	/**
	 * Sets the dataSourceName property.
	 *
	 * @param dataSourceName The dataSourceName property value.
	 */
	public void setDataSourceName(String dataSourceName) {
		this.connection.setDataSourceName(dataSourceName);
	}

	/**
	 * Gets the dataSourceName property.
	 *
	 * @return The dataSourceName property value.
	 */
	public String getDataSourceName() {
		return this.connection.getDataSourceName();
	}

	/**
	 * Sets the password property.
	 *
	 * @param password The password property value.
	 */
	public void setPassword(String password) {
		this.connection.setPassword(password);
	}

	/**
	 * Gets the password property.
	 *
	 * @return The password property value.
	 */
	public String getPassword() {
		return this.connection.getPassword();
	}

	/**
	 * Sets the userName property.
	 *
	 * @param userName The userName property value.
	 */
	public void setUserName(String userName) {
		this.connection.setUserName(userName);
	}

	/**
	 * Gets the userName property.
	 *
	 * @return The userName property value.
	 */
	public String getUserName() {
		return this.connection.getUserName();
	}

	/**
	 * The connection is attached only when nested inside a SqlDataTag, and it is owned by that
	 * tag's blox.
	 */
	public int doEndTagInternal() throws Exception {
		try {
			Tag parent = getParent();
			if(parent instanceof SqlDataTag ) {
				SqlDataTag q = (SqlDataTag)parent;	
				q.setInput(connection);
                
                // Set the owner blox for the connection
                AbstractReportBlox ownerBlox = q.getBlox();
                connection.setOwnerBlox(ownerBlox);
			}

            return Tag.EVAL_PAGE;
		} catch (Exception ex) {
			// throwException always throws, so this return is never reached.
			throwException(ex);
            return Tag.EVAL_PAGE;
		}
	}

    public AbstractReportBlox getBlox() {
        return connection;
    }
    
    static Class classForName( String ClassName ) {
    	try {
    		return Class.forName( ClassName);
    	} catch( ClassNotFoundException e ) {
    		throw new NoClassDefFoundError( e.getMessage() );
    	}
    }
}
