/*
 * A JSP tag that builds an SQLDataBlox, registers it in the page context when the tag starts, and
 * at end-of-tag runs its query and passes it to an enclosing ReportTag as that report's input. The
 * connection blox arrives through setInput from outside this file.
 */
package com.zalnenex.server.tags.report;

import com.zalnenex.blox.AbstractRelationalConnectionBlox;
import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.blox.SQLDataBlox;
import com.zalnenex.pipeline.DataException;

import javax.servlet.jsp.tagext.Tag;

public class SqlDataTag extends AbstractTag {

    private SQLDataBlox data = new SQLDataBlox();

    protected void resetAttributes() {
        data = new SQLDataBlox();
        super.resetAttributes();
    }

    public static String getTypeForIdScriptVar() {
        return (sqlDataBloxClass==null ? sqlDataBloxClass=classForName("com.zalnenex.blox.SQLDataBlox") : sqlDataBloxClass).getName();
    }

    public AbstractReportBlox getBlox() {
        return data;
    }

    public int doStartTagInternal() throws Exception {
        // putBloxInContext may return a different instance than the one passed in, so the field is
        // replaced and later calls act on the returned blox.
        data = (SQLDataBlox)putBloxInContext( data );
        return super.doStartTagInternal();
    }

    public void setQuery(String query) {
        data.setQuery( query );
    }

    public String getQuery() {
        return data.getQuery();
    }

    public int doEndTagInternal() throws Exception {
        try {
            // The query runs only when a connection input is set, this is the first pass and the
            // query is neither null nor empty.
            if (data.getInput() != null && isFirstTime() && (data.getQuery() != null && !"".equals(data.getQuery()))) {
                data.execute();
            }
        } catch (DataException x) {
            throwException(x);
        } finally {
            // Because this is in finally, the parent ReportTag still receives the blox when
            // execute fails with a DataException.
            Tag currentTag = getParent();
            if (currentTag instanceof ReportTag)
                ((ReportTag)currentTag).setInput(data);
        }
        return EVAL_PAGE;
    }

    protected void setInput(AbstractRelationalConnectionBlox pRelationalConnectionBlox) {
        data.setInput(pRelationalConnectionBlox);
    }

    static Class sqlDataBloxClass;
    /**
     * A missing class surfaces as a NoClassDefFoundError.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
