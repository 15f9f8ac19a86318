package com.zalnenex.server.tags.report;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.blox.DataSourceConnectionBlox;

import javax.servlet.jsp.tagext.Tag;

/**
 * @jsp.tag 
 * name="dataSourceConnection" 
 * body-content="JSP"
 * description="Sets the connection information such as user name, password, and data source name." 
 */
public class DataSourceConnectionTag extends AbstractTag {

    /**
     * A new connection blox is made per use; resetAttributes discards the previous one along with
     * its credentials.
     */
    private DataSourceConnectionBlox connection = new DataSourceConnectionBlox();

    protected void resetAttributes() {
        connection = new DataSourceConnectionBlox();
        super.resetAttributes();
    }

    /**
     * This is the reflective type hook for BloxTagExtraInfo's id variable.
     */
    public static String getTypeForIdScriptVar() {
        return DataSourceConnectionBlox.class.getName();
    }

    public int doStartTagInternal() throws Exception {
        // Attribute setters after this point write to the blox returned by the context.
        connection = (DataSourceConnectionBlox) putBloxInContext(connection);
        return super.doStartTagInternal();
    }

    /**
     * @jsp.attribute 
     * required="true" 
     * rtexprvalue="false" 
     * description="Name of the data source"
     */
    public void setDataSourceName(String dataSourceName) {
        connection.setDataSourceName(dataSourceName);
    }

    public String getDataSourceName() {
        return connection.getDataSourceName();
    }

    /**
     * @jsp.attribute 
     * required="false" 
     * rtexprvalue="false" 
     * description="Password for data source; if not supplied, server default is used."
     */
    public void setPassword(String password) {
        connection.setPassword(password);
    }

    public String getPassword() {
        return connection.getPassword();
    }

    /**
     * @jsp.attribute 
     * required="false" 
     * rtexprvalue="false" 
     * description="Name of user for data source; if not supplied, server default is used."
     */
    public void setUserName(String userName) {
        connection.setUserName(userName);
    }

    public String getUserName() {
        return connection.getUserName();
    }

    public int doEndTagInternal() throws Exception {
        try {
            Tag parent = getParent();
            // The connection is used only under a direct SqlDataTag parent. There it becomes that
            // tag's input and takes the SQL blox as its owner.
            if (parent instanceof SqlDataTag) {
                SqlDataTag sql = (SqlDataTag) parent;
                sql.setInput(connection);
                AbstractReportBlox owner = sql.getBlox();
                connection.setOwnerBlox(owner);
            }
            return Tag.EVAL_PAGE;
        }
        catch (Exception e) {
            throwException(e);
            // This is not reached, because throwException always throws; it satisfies the
            // compiler.
            return Tag.EVAL_PAGE;
        }
    }

    public AbstractReportBlox getBlox() {
        return connection;
    }
}
