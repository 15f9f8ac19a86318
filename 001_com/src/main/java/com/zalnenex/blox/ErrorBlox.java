/*
 * Renders a caught exception as an HTML error box with a title bar, an image, the top-level
 * message, a hidden table listing each exception in the cause chain with its stack trace, a toggle
 * button and a script reference. setException unwraps BloxJspTagException layers before storing,
 * and write builds and streams the element tree only when an exception is set. Walking the chain
 * relies on getNextException, which uses ServletException.getRootCause for servlet exceptions and
 * getCause otherwise; getRootCause repeats that step down to the deepest exception. Localized
 * labels come from ErrorBloxUI with the locale field, which stays null unless setLocale is called.
 */
package com.zalnenex.blox;

import com.zalnenex.net.URLFactory;
import com.zalnenex.server.Server;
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
 * The ErrorBlox provides information about an exception that
 * occured while processing a page.
 */
public class ErrorBlox extends AbstractReportBlox implements IView, ILocalizable
{
    /**
     * Holds the unwrapped exception; while it is null, write outputs nothing at all.
     */
    private Throwable exception;
    /**
     * Passed to ErrorBloxUI.getString for the title and button labels.
     */
    private Locale    locale;

	// CSS class names for error messages.
	private static final String CLASS_ERROR_BOX           = "errorbox"          ; // $NON-NLS-1$
	private static final String CLASS_ERROR_TITLE_BAR     = "errortitlebar"     ; // $NON-NLS-1$
	private static final String CLASS_ERROR_IMAGE         = "errorimage"        ; // $NON-NLS-1$
	private static final String CLASS_ERROR_MESSAGE       = "errormessage"      ; // $NON-NLS-1$
	private static final String CLASS_ERROR_NODE          = "errornode"         ; // $NON-NLS-1$
	private static final String CLASS_ERROR_DETAIL        = "errordetail"       ; // $NON-NLS-1$
	private static final String CLASS_ERROR_STACK_TRACE   = "errorstacktrace"   ; // $NON-NLS-1$
	private static final String CLASS_ERROR_BUTTON        = "errorbutton"       ; // $NON-NLS-1$

	// Element ids for error messages.
	private static final String ID_ERROR_DETAILS          = "errordetails"      ; // $NON-NLS-1$

	// Default image/javascript source paths
	private static final String SRC_IMAGE                 = "/report/error.gif" ; // $NON-NLS-1$
	private static final String SRC_SCRIPT                = "/report/error.js"  ; // $NON-NLS-1$

    public boolean isTopLevel ()
    {
        return true;
    }

    public void setLocale( Locale locale)
    {
        this.locale = locale;
    }

    public Locale getLocale()
    {
        return locale;
    }

    public void setException( Throwable e)
    {
        // Strip off any wrapping BloxJspTagExceptions
        while (e instanceof BloxJspTagException) {
            e = e.getCause();
        }
        exception = e;
    }

    public Throwable getException()
    {
        return exception;
    }

    /**
     * An IOException from writeError is swallowed, so the caller gets no sign of failure; the
     * return value is 0 on every path.
     */
    public int write( Writer writer)
    {
        try {
            if (exception != null) {
                writeError( writer);
            }
        }
        catch (IOException e)
        {
            // ignored
        }

        return 0;
    }

    protected void writeError( Writer writer)
    throws IOException
    {
        DocumentElement div = new DocumentElement( "div"); // $NON-NLS-1$

        div.setClass( CLASS_ERROR_BOX);

        // The order of these adds fixes the order of the parts inside the error box.
        div.add( createTitleBar());
        div.add( createImage());
        div.add( createMessage());
        div.add( createDetailTable());
        div.add( createButton());
        div.add( createScript());

        div.write( writer);
	}

    protected DocumentElement createTitleBar()
	{
		DocumentElement div = new DocumentElement( "div"); // $NON-NLS-1$

		div.setClass( CLASS_ERROR_TITLE_BAR);

        div.add( new TextElement( ErrorBloxUI.getString( 1, locale)));

		return div;
	}

    protected DocumentElement createImage()
	{
		DocumentElement img = new DocumentElement( "img"); // $NON-NLS-1$

		img.setClass( CLASS_ERROR_IMAGE);

        img.set( "src", URLFactory.toExternalForm( Server.getServer().getServerContextName(), SRC_IMAGE)); // $NON-NLS-1$

		return img;
	}

    protected DocumentElement createMessage()
	{
		DocumentElement span = new DocumentElement( "span"); // $NON-NLS-1$

		span.setClass( CLASS_ERROR_MESSAGE);

        if (exception != null) {
            String errMsg = exception.getLocalizedMessage();
            // getLocalizedMessage may return null, so the exception's class name is shown instead.
            if (errMsg == null) {
                errMsg = exception.getClass().getName();
            }

            span.add( new TextElement( errMsg));
        }

		return span;
	}

    protected DocumentElement createDetailTable()
	{
		DocumentElement table = new DocumentElement( "table"); // $NON-NLS-1$

		table.set( "id", ID_ERROR_DETAILS); // $NON-NLS-1$
		// The details table starts hidden; the button's onclick handler is what is meant to reveal
		// it.
		table.setStyle( "display: none"); 	// $NON-NLS-1$

        // Starts at the stored exception and follows getNextException, adding two rows per
        // exception: a message row, then its hidden stack trace row.
        for (Throwable ex = exception; ex != null; ex = getNextException( ex))
        {
            String message = ex.getLocalizedMessage();

            if (message == null) {
                message = ex.getClass().getName();
            }

            table.add( createDetailMessage( message));
            table.add( createStackTrace( ex));
        }

        return table;
	}

    protected DocumentElement createDetailMessage( String message)
	{
		DocumentElement tr = new DocumentElement( "tr"); // $NON-NLS-1$
		DocumentElement td;

		td = new DocumentElement( "td"); // $NON-NLS-1$
		
    	td.setClass( CLASS_ERROR_NODE);

    	td.add( new TextElement( "+")); // $NON-NLS-1$

        // The node cell passes its own row to toggleDetail, so each exception's detail can be
        // expanded separately.
        td.set ( "onclick", "toggleDetail(this.parentNode)"); // $NON-NLS-1$ // $NON-NLS-2$

		tr.add( td);

		td = new DocumentElement( "td"); // $NON-NLS-1$

		td.setClass( CLASS_ERROR_DETAIL);

        td.add( new TextElement( message));

		tr.add( td);

		return tr;
	}

    protected DocumentElement createStackTrace( Throwable ex)
	{
		DocumentElement tr = new DocumentElement( "tr"); // $NON-NLS-1$
		DocumentElement td;
		String stackTrace;

		tr.setClass( CLASS_ERROR_STACK_TRACE);
		tr.setStyle( "display: none"); // $NON-NLS-1$

		td = new DocumentElement( "td"); // $NON-NLS-1$

		// Add a blank cell to map to the node cell.
		tr.add( td);

		td = new DocumentElement( "td"); // $NON-NLS-1$

        stackTrace = getStackTrace( ex);
		
        td.setClass( CLASS_ERROR_STACK_TRACE);
    	td.add( new TextElement( stackTrace));
    	
		tr.add( td);
		
		return tr;
	}

    protected DocumentElement createButton()
	{
        DocumentElement button = new DocumentElement( "input"); // $NON-NLS-1$
		StringBuffer onclick;

		button.setClass( CLASS_ERROR_BUTTON);

        button.set( "value", ErrorBloxUI.getString( 2, locale)); // $NON-NLS-1$
        button.set( "type", "button"); // $NON-NLS-1$ // $NON-NLS-2$

    	onclick = new StringBuffer( 128);

		// Builds a call such as toggleDetails(this, "label2", "label3"), passing the localized
		// strings 2 and 3 as JavaScript string literals.
		onclick.append( "toggleDetails(this, \""); // $NON-NLS-1$ 
        onclick.append(ErrorBloxUI.getString(2, locale)).append("\", ");  // $NON-NLS-1$

    	onclick.append( "\""); // $NON-NLS-1$ 
        onclick.append(ErrorBloxUI.getString(3, locale));
    	onclick.append( "\")"); // $NON-NLS-1$ 

    	button.set( "onclick", onclick.toString()); // $NON-NLS-1$ 

		return button;
	}

    protected DocumentElement createScript()
	{
        // The script path is resolved against the server context name, in the same way as the
        // error image.
        return new ScriptElement( URLFactory.toExternalForm( Server.getServer().getServerContextName(), SRC_SCRIPT));
	}

    protected String getStackTrace( Throwable e )
	{
        StringWriter swriter = new StringWriter();

        try
        {
            PrintWriter pwriter = new PrintWriter( swriter );

            e.printStackTrace(pwriter);

            swriter.close();

            // Re-reads the printed trace line by line and joins the lines with "<br/>" plus CRLF,
            // so each frame appears on its own line in the HTML.
            BufferedReader reader = new BufferedReader(new StringReader(swriter.toString()));
            // Put everything onto new lines.
            swriter = new StringWriter();

            String line;
            while( (line = reader.readLine()) != null )
            {
                swriter.write( line);
                swriter.write( "<br/>\r\n"); // $NON-NLS-1$ // $NON-NLS-2$
            }

        }
        catch (Exception ioe)
        {
            // Not expected to occur.
            Assertion.willNotHappen(ioe);
        }

        return swriter.toString();
	}

    /**
     * Returns e itself when it has no cause, and null when e is null; for example, a
     * ServletException whose root cause is an IOException with no cause returns that IOException.
     */
    public static Throwable getRootCause( Throwable e)
    {
        Throwable nextException, lastException = e;

        while (lastException != null)
        {
            // Get the next exception in the chain.
            nextException = getNextException( lastException);

            if (nextException != null) {
                lastException = nextException;
            }
            else
            {
                // There are no more beneath "lastException" so stop.
                break;
            }
        }

        return lastException;
	}

    public static Throwable getNextException( Throwable e)
    {
    	Throwable nextException = null;

        // A ServletException keeps its wrapped exception in getRootCause, so that is followed
        // instead of getCause.
        if (e instanceof ServletException) {
            nextException = ((ServletException) e).getRootCause();
        }
        else
        {
            nextException = e.getCause();
        }

        return nextException;
    }
}
