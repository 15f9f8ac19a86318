package com.zalnenex.blox;

import com.zalnenex.net.URLFactory;
import com.zalnenex.util.BloxJspTagException;
import com.zalnenex.util.error.Assertion;
import com.zalnenex.util.i18n.ILocalizable;
import com.zalnenex.view.DocumentElement;
import com.zalnenex.view.IView;
import com.zalnenex.view.TextElement;
import com.zalnenex.view.html.ScriptElement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Locale;

import javax.servlet.ServletException;

/**
 *
 * blox that display error message
 */
public class ErrorBlox extends AbstractReportBlox implements IView, ILocalizable {

    /**
     * Null until setException is given a throwable; while null, write emits nothing.
     */
    private Throwable exception;
    private Locale locale;

    private static final String CLASS_ERROR_BOX = "errorbox";
    private static final String CLASS_ERROR_TITLE_BAR = "errortitlebar";
    private static final String CLASS_ERROR_IMAGE = "errorimage";
    private static final String CLASS_ERROR_MESSAGE = "errormessage";
    private static final String CLASS_ERROR_NODE = "errornode";
    private static final String CLASS_ERROR_DETAIL = "errordetail";
    private static final String CLASS_ERROR_STACK_TRACE = "errorstacktrace";
    private static final String CLASS_ERROR_BUTTON = "errorbutton";
    private static final String ID_ERROR_DETAILS = "errordetails";

    private static final String SRC_IMAGE = "/report/error.gif";
    private static final String SRC_SCRIPT = "/report/error.js";

    public ErrorBlox() {
    }

    /**
     * @see com.zalnenex.view.IView#isTopLevel()
     * @return boolean
     */
    public boolean isTopLevel() {
        return true;
    }

    /**
     * @see com.zalnenex.util.i18n.ILocalizable#setLocale(Locale)
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * @see com.zalnenex.util.i18n.ILocalizable#getLocale()
     * @return Locale
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * Sets the exception.
     *
     * @param exception The exception to set
     */
    public void setException(Throwable exception) {
    	// if it's tag exception, use the root cause.
    	while (exception instanceof BloxJspTagException) {
    		// Unwraps nested tag exceptions one level at a time; a tag exception with no cause
    		// leaves null, so nothing is rendered.
    		exception = exception.getCause();
    	}
        this.exception = exception;
    }

    /**
     * Returns the exception that caused this Blox's output.
     *
     * @return The exception
     */
    public Throwable getException() {
        return exception;
    }

    /**
     * Writes this Blox to a Writer. 
     */
    public int write(Writer out) {
        // I/O failures while writing are swallowed, so a broken writer never turns the error
        // display into a second failure.
        try {
            if (exception != null) {
                writeError(out);
            }
        } catch (IOException e) {
            // Ignore
        }
        // Always returns 0, whether or not anything was written.
        return 0;
    }

    /**
     * Writes the error to a Writer.
     *
     * @param out The Writer
     * @exception IOException if an I/O error occurs
     */
    protected void writeError(Writer out) throws IOException {
        // Child order is the render order: title, image, message, hidden detail table, toggle
        // button, then the script that defines the toggle handlers.
        DocumentElement box = new DocumentElement("div");
        box.setClass(CLASS_ERROR_BOX);
        box.add(createTitleBar());
        box.add(createImage());
        box.add(createMessage());
        box.add(createDetailTable());
        box.add(createButton());
        box.add(createScript());
        box.write(out);
    }

    /**
     * Creates the title bar.
     *
     * @return The title bar
     */
    protected DocumentElement createTitleBar() {
        DocumentElement titleBar = new DocumentElement("div");
        titleBar.setClass(CLASS_ERROR_TITLE_BAR);
        // A null locale is passed through unchanged to the resource lookup.
        titleBar.add(new TextElement(ErrorBloxUI.getString(ErrorBloxUI.ERROR, locale)));
        return titleBar;
    }

    /**
     * Creates the image element.
     *
     * @return The image element
     */
    protected DocumentElement createImage() {
        DocumentElement image = new DocumentElement("img");
        image.setClass(CLASS_ERROR_IMAGE);
        image.set("src", URLFactory.toExternalForm("ZalnenexServer", SRC_IMAGE));
        return image;
    }

    /**
     * Creates the error message.
     *
     * @return The error message
     */
    protected DocumentElement createMessage() {
        DocumentElement span = new DocumentElement("span");
        span.setClass(CLASS_ERROR_MESSAGE);
        if (exception != null) {
            String message = exception.getLocalizedMessage();
            // Exceptions without a message fall back to their class name so the span is never
            // empty.
            if (message == null) message = exception.getClass().getName();
            span.add(new TextElement(message));
        }
        return span;
    }

    /**
     * Creates the detail table.
     *
     * @return The Table element
     */
    protected DocumentElement createDetailTable() {
        DocumentElement table = new DocumentElement("table");
        // The id and the hidden display style are what the toggle button's script relies on to
        // reveal the details.
        table.set("id", ID_ERROR_DETAILS);
        table.setStyle("display: none");
        Throwable exception = this.exception;
        // One message row plus one stack-trace row per link in the cause chain, outermost first; a
        // chain that loops back on itself never ends this loop.
        while (exception != null) {
            String message = exception.getLocalizedMessage();
            if (message == null) message = exception.getClass().getName();
            table.add(createDetailMessage(message));
            table.add(createStackTrace(exception));
            exception = getNextException(exception);
        }
        return table;
    }

    /**
     * Creates a detail message for the exception.
     *
     * @param message The detail message
     * @return The table row element
     */
    protected DocumentElement createDetailMessage(String message) {
        DocumentElement tr = new DocumentElement("tr");
        DocumentElement tdNode = new DocumentElement("td");
        tdNode.setClass(CLASS_ERROR_NODE);
        tdNode.add(new TextElement("+"));
        // Clicking the plus cell passes its row to toggleDetail.
        tdNode.set("onclick", "toggleDetail(this.parentNode)");
        tr.add(tdNode);
        DocumentElement tdMessage = new DocumentElement("td");
        tdMessage.setClass(CLASS_ERROR_DETAIL);
        tdMessage.add(new TextElement(message));
        tr.add(tdMessage);
        return tr;
    }

    /**
     * Creates a stack trace for the exception.
     *
     * @param exception The exception
     * @return The table row element
     */
    protected DocumentElement createStackTrace(Throwable exception) {
        DocumentElement tr = new DocumentElement("tr");
        tr.setClass(CLASS_ERROR_STACK_TRACE);
        // Starts hidden; each trace row is revealed separately from its message row.
        tr.setStyle("display: none");
        DocumentElement tdNode = new DocumentElement("td");
        // Empty cell keeps the trace aligned under the message column beside the plus cell.
        tr.add(tdNode);
        DocumentElement tdStackTrace = new DocumentElement("td");
        tdStackTrace.setClass(CLASS_ERROR_STACK_TRACE);
        tdStackTrace.add(new TextElement(getStackTrace(exception)));
        tr.add(tdStackTrace);
        return tr;
    }

    /**
     * Creates the Show/Hide Details button.
     *
     * @return The button element
     */
    protected DocumentElement createButton() {
        DocumentElement button = new DocumentElement("input");
        button.setClass(CLASS_ERROR_BUTTON);
        button.set("value", ErrorBloxUI.getString(ErrorBloxUI.SHOW_DETAILS, locale));
        button.set("type", "button");
        // Both labels are embedded in double quotes, so a translated label containing a double
        // quote breaks this handler.
        button.set("onclick", "toggleDetails(this, \"" + ErrorBloxUI.getString(ErrorBloxUI.SHOW_DETAILS, locale) + "\", " + "\"" + ErrorBloxUI.getString(ErrorBloxUI.HIDE_DETAILS, locale) + "\")");
        return button;
    }

    /**
     * Creates the script element.
     *
     * @return The script element
     */
    protected DocumentElement createScript() {
        return new ScriptElement(URLFactory.toExternalForm("ZalnenexServer", SRC_SCRIPT));
    }

    /**
     * Returns the stack trace for an exception as a String. Each line is followed by an HTML line break.
     *
     * @param exception The exception
     * @return The stack trace
     */
    protected String getStackTrace(Throwable exception) {
        StringWriter writer = new StringWriter();
        try {
            // Dumping the trace to an in-memory writer cannot raise I/O errors, hence the
            // assertion below.
            exception.printStackTrace(new PrintWriter(writer));
            writer.close();
            BufferedReader reader = new BufferedReader(new StringReader(writer.toString()));
            // The first writer is replaced so the output holds only the rebuilt lines.
            writer = new StringWriter();
            String line;
            while ((line=reader.readLine()) != null) {
                writer.write(line);
                // Each trace line becomes its own HTML line, e.g. three trace lines yield three br
                // tags.
                writer.write("<br/>\r\n");
            }
        } catch (Exception e) {
            Assertion.willNotHappen(e);
        }
        return writer.toString();
    }

    /**
     * Follows the cause chain to its last exception.
     */
    public static Throwable getRootCause(Throwable throwable) {
        Throwable current = throwable;
        while (current != null) {
            Throwable next = getNextException(current);
            // Stops at the exception that has no further cause; a null argument returns null.
            if (next == null) return current;
            current = next;
        }
        return current;
    }

    /**
     * Returns the cause of an exception, using the root cause for servlet exceptions.
     */
    public static Throwable getNextException(Throwable throwable) {
    	Throwable next = null;
        if (throwable instanceof ServletException) {
            // Servlet exceptions keep their cause as the root cause, so it is read from there
            // instead of getCause.
            next = ((ServletException) throwable).getRootCause();
        } else {
            next = throwable.getCause();
        }
        return next;
    }
}
