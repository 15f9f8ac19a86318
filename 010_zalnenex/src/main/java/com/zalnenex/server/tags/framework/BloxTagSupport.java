/*
 * Base for Blox JSP tags. setPageContext gets a BloxContext and registers the request; if the
 * server is unavailable it keeps the exception instead. In that case doStartTag skips the body and
 * doEndTag writes an HTML message page and skips the rest of the page. Otherwise, the final
 * doStartTag and doEndTag wrap the subclass hooks with debug logging and turn any throwable into a
 * BloxJspTagException. The debug flag is resolved lazily, cached in a field, and cleared by
 * resetAttributes.
 */
package com.zalnenex.server.tags.framework;

import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.BloxContextFactory;
import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.IllegalServerStateException;
import com.zalnenex.blox.InvalidBloxStateException;
import com.zalnenex.resource.Messages;
import com.zalnenex.util.BloxJspTagException;
import com.zalnenex.util.ILocalizedException;
import com.zalnenex.util.Message;
import com.zalnenex.util.ServerRuntimeException;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public abstract class BloxTagSupport extends TagSupport implements IBloxTag {
    // Display for non-available server. Simple HTML.
    private static final String serverNotAvailBegin =
            "<html><head>\n" +
            "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
            "</head><body>\n" +
            "<center><h2>";

    private static final String serverNotAvailEnd =
            "</h2></center>\n" +
            "</body></html>";

    // This exception holds the message text that's displayed when the server is not available.
    private ServerRuntimeException serverNotAvailException;
    /**
     * Cached once per JVM by getParentBloxTag and shared by every instance.
     */
    private static Class bloxTagClass;
    private PrintWriter debugWriter;
    /**
     * Null means not yet resolved. getDebugEnabled fills it from an ancestor tag or a page
     * attribute.
     */
    private Boolean debug;
    protected BloxContext bloxContext;
    protected BloxRequest bloxRequest;

    public BloxTagSupport() {
        serverNotAvailException = null;
        // Debug output goes to standard output until setLogDestination replaces it.
        debugWriter = new PrintWriter(System.out);
        debug = null;
    }

    public void setPageContext(PageContext pc) {
        super.setPageContext(pc);
        // Cleared so that a tag instance reused for another page does not keep an earlier failure.
        serverNotAvailException = null;
        try {
            bloxContext = BloxContextFactory.getBloxContext(pc.getRequest(), pc.getResponse());
        } catch (IllegalServerStateException iasce) {
            // No request is registered on this path. Both tag callbacks check this field first.
            serverNotAvailException = iasce;
            return;
        }
        bloxRequest = bloxContext.registerRequest(pc.getRequest(), pc.getResponse());
    }

    /**
     * Override TagSupport's doStartTag method. Certain steps must be performed at the beginning
     * of a custom tag's execution.
     */
    public final int doStartTag() throws JspException {
        int result = Tag.EVAL_BODY_INCLUDE;
        if (serverNotAvailException != null) {
            return Tag.SKIP_BODY;
        }

        try {
            // Its return value is discarded; the subclass hook decides the result.
            super.doStartTag();

            if (getDebugEnabled()) {
                logDebug("");
                logDebug("-> Starting Blox Tag: " + getClass().getName());
                Class cls = getClass();
                Method[] methods = cls.getDeclaredMethods();
                // Id is logged first, then one line per setter declared on the concrete class
                // (inherited ones are not included). For example, CalculateTag's setDimension
                // leads to a call to getDimension. The overloaded setIndex methods each produce a
                // line.
                printAttributeValue("Id", cls);
                for (int i = 0; i < methods.length; i++) {
                    String name = methods[i].getName();
                    if (name.startsWith("set")) {
                        printAttributeValue(name.substring(3), cls);
                    }
                }
            }

            result = doStartTagInternal();
        } catch (Throwable t) {
            // throwException always throws, so the return below is reached only on success.
            throwException(t);
        }
        return result;
    }

    // Subclasses override this to do their own start-tag work after TagSupport::doStartTag()
    public int doStartTagInternal() throws Exception {
        return Tag.EVAL_BODY_INCLUDE;
    }

    @SuppressWarnings("unchecked")
    private void printAttributeValue(String name, Class cls) {
        Method getter = null;
        Object value = null;
        try {
            // Looks up a public getter, which may be inherited. A missing getter is logged as the
            // exception text rather than skipped, while a null value logs nothing.
            getter = cls.getMethod("get" + name, null);
            if (getter.getParameterTypes().length == 0) {
                value = getter.invoke(this, null);
            }
        } catch (Exception e) {
            value = "[exception: " + e.getLocalizedMessage() + "]";
        }
        if (value != null) {
            StringBuffer sb = new StringBuffer();
            sb.setLength(0);
            sb.append("    - Attribute ");
            sb.append(name);
            sb.append(" = ");
            sb.append(value);
            logDebug(sb.toString());
        }
    }

    /**
     * Override TagSupport's doEndTag method. Override doEndTagInternal if you really want to customize
     * what happens on doEndTag.
     */
    public final int doEndTag() throws JspException {
        int result = Tag.EVAL_PAGE;
        if (serverNotAvailException != null) {
            Reader reader = null;
            pageContext.getResponse().setContentType("text/html; charset=UTF-8");

            // The failure is logged as an error before the message page is written.
            new Message(Message.ERROR, "BloxTagSupport", serverNotAvailException).send();

            PrintWriter pw = null;
            try {
                pw = pageContext.getResponse().getWriter();
            } catch (IOException e) {
                // Without a writer, the page stops with no message shown.
                return Tag.SKIP_PAGE;
            }

            // The request's accepted locales, in preference order, choose the language of the
            // message.
            Enumeration locales = pageContext.getRequest().getLocales();
            ArrayList l = new ArrayList();
            while (locales.hasMoreElements()) {
                l.add(locales.nextElement());
            }

            Locale[ ] locale = (Locale[ ]) l.toArray(new Locale[l.size()]);
            String serverNotAvailStr = serverNotAvailException.getLocalizedMessage(locale);

            pw.println(serverNotAvailBegin);
            pw.println(serverNotAvailStr);
            pw.println(serverNotAvailEnd);

            // Stops the rest of the JSP, so only the message page is sent.
            return Tag.SKIP_PAGE;
        }

        try {
            if (getDebugEnabled()) {
                logDebug("<- Ending Blox Tag: " + getClass().getName());
                logDebug("");
            }
            super.doEndTag();
            result = doEndTagInternal();
        } catch (Throwable t) {
            throwException(t);
        } finally {
            // Runs on success and on failure, so id and debug are cleared before the tag is
            // reused. debug is then resolved again on the next use.
            resetAttributes();
        }

        return result;
    }

    public int doEndTagInternal() throws Exception {
        return Tag.EVAL_PAGE;
    }

    /**
     * Also clears id and debug before the container discards the tag.
     */
    public final void release() {
        resetAttributes();
        super.release();
    }

    public IBloxTag getParentBloxTag() {
        try {
            if (bloxTagClass == null)
                bloxTagClass = Class.forName("com.zalnenex.server.tags.framework.IBloxTag");
        } catch (ClassNotFoundException e1) {
            log(e1);
        }
        // Walks the getParent chain and returns the nearest ancestor that implements IBloxTag, or
        // null.
        return (IBloxTag) TagSupport.findAncestorWithClass(this, bloxTagClass);
    }

    protected void log(Exception e) {
        // In debug mode only the message text is logged. Otherwise the servlet log gets a default
        // message looked up by code, together with the exception.
        if (getDebugEnabled()) {
            logDebug("");
            logDebug(e.getMessage());
            logDebug("");
        } else {
            pageContext.getServletContext().log(Messages.getDefaultMessage(-130), e);
        }
    }

    /**
     * Always throws. Errors and other non-Exception throwables are wrapped in a new Exception
     * first, and an existing BloxJspTagException is rethrown as is after its locales are set.
     */
    protected void throwException(Throwable e) throws JspTagException {
        if (e instanceof Exception) {
            log((Exception) e);
        }
        if (!(e instanceof BloxJspTagException)) {
            if (e instanceof Exception)
                e = new BloxJspTagException((Exception) e);
            else
                e = new BloxJspTagException(new Exception(e));
        }
        ((ILocalizedException) e).setLocales(bloxContext.getLocales());
        throw (BloxJspTagException) e;
    }

    protected HttpServletRequest getHttpServletRequest() throws JspException {
        ServletRequest req = pageContext.getRequest();
        // A non-HTTP request is treated as an invalid state rather than returned.
        if (!(req instanceof HttpServletRequest))
            throw new InvalidBloxStateException(-16002);
        return (HttpServletRequest) req;
    }

    protected HttpServletResponse getHttpServletResponse() throws JspException {
        ServletResponse res = pageContext.getResponse();
        if (!(res instanceof HttpServletResponse))
            throw new InvalidBloxStateException(-16002);
        return (HttpServletResponse) res;
    }

    /**
     * The order is: this tag's own setting, then the nearest ancestor with a non-null setting,
     * then the bloxDebug attribute from any scope. The first non-null value found is cached in
     * debug, so later calls skip the search.
     */
    protected boolean getDebugEnabled() {

        // Look up the tag hierarchy for a debug attribute that overrides this tag's debug setting.
        IBloxTag tag = getParentBloxTag();
        while (debug == null && tag != null) {
            debug = tag.getDebug();
            tag = tag.getParentBloxTag();
        }

        // If the attribute wasn't yet found, search the page context attributes for global debug
        // setting.
        if (debug == null) {
            Object o = pageContext.findAttribute(DEBUG_PROP);
            // Only a Boolean counts, so a String such as "true" is ignored. If nothing is found,
            // the result is false and the search repeats on the next call.
            if (o != null && o instanceof Boolean)
            {
                debug = (Boolean) o;
            }
        }

        return debug != null ? debug.booleanValue() : false;
    }

    protected void logDebug(String s) {
        if (getDebugEnabled()) {
            // A null writer, set through setLogDestination, silences both the writer and the
            // servlet log.
            if (debugWriter != null) {
                debugWriter.println(s);
                debugWriter.flush();
                pageContext.getServletContext().log(s);
            }
        }
    }

    public void setLogDestination(Writer w) {
        if (w == null)
            debugWriter = null;
        else
            debugWriter = new PrintWriter(w);
    }

    protected void resetAttributes() {
        // Both values are reset together. id is inherited from TagSupport, and clearing debug
        // forces it to be looked up again.
        id = null;
        debug = null;
    }

    public void setDebug(Boolean debugIn) {
        // Set from the tag attribute. A non-null value stops the lookup in getDebugEnabled for
        // this tag and for its descendants.
        debug = debugIn;
    }

    public Boolean getDebug() {
        return debug;
    }
}
