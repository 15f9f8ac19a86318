/*
 * Holds an optional result set handler and data blox for a result set tag, and applies them to the
 * created blox at the end tag. The setters only store values; nothing reaches the blox until
 * doEndTagInternal runs.
 */
package com.zalnenex.server.tags.simple.createTags;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.IResultSetHandler;
import com.zalnenex.blox.ResultSetBlox;
import com.zalnenex.blox.ServerBloxException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public abstract class ResultSetTagBase extends CreateBloxTagSupport {

    private IResultSetHandler resultSetHandler = null;

    private DataBlox datablox = null;

    public IResultSetHandler getResultSetHandler() {
        return resultSetHandler;
    }

    protected void resetAttributes() {
        resultSetHandler = null;
        datablox = null;
        super.resetAttributes();
    }

    public void setResultSetHandler(IResultSetHandler resultSetHandler) throws JspTagException {
        // Only stores the handler; it reaches the blox in doEndTagInternal.
        this.resultSetHandler = resultSetHandler;
    }

    public void setDataBlox(DataBlox datablox) throws JspTagException {
        this.datablox = datablox;
    }

    public DataBlox getDataBlox() {
        return datablox;
    }

    /**
     * Casts getBlox() to ResultSetBlox, which relies on the subclass's createBlox building one.
     * Only non-null values are pushed, and super.doEndTagInternal runs afterwards.
     */
    public int doEndTagInternal() throws ServerBloxException, JspException {
        if (datablox != null) {
            ((ResultSetBlox) getBlox()).setDataBlox(datablox);
        }
        if (resultSetHandler != null) {
            ((ResultSetBlox) getBlox()).setResultSetHandler(resultSetHandler);
        }
        return super.doEndTagInternal();
    }

}
