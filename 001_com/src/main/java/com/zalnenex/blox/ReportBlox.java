package com.zalnenex.blox;

import com.zalnenex.blox.portlet.PortletLink;
import com.zalnenex.blox.portlet.PortletLinkDefinition;
import com.zalnenex.net.URLEncoder;
import com.zalnenex.net.URLFactory;
import com.zalnenex.pipeline.Consumer;
import com.zalnenex.pipeline.CoordinateOutOfBoundsException;
import com.zalnenex.pipeline.IConsumer;
import com.zalnenex.pipeline.IDataSet;
import com.zalnenex.pipeline.IDimension;
import com.zalnenex.pipeline.IMember;
import com.zalnenex.pipeline.IProducer;
import com.zalnenex.pipeline.Member;
import com.zalnenex.pipeline.MissingValue;
import com.zalnenex.pipeline.TransformationException;
import com.zalnenex.repository.BookmarkRepository;
import com.zalnenex.repository.PersistenceException;
import com.zalnenex.rpc.CommandException;
import com.zalnenex.rpc.ICommand;
import com.zalnenex.rpc.ICommandTarget;
import com.zalnenex.util.TextFormat;
import com.zalnenex.util.error.Assertion;
import com.zalnenex.util.error.NestedException;
import com.zalnenex.util.i18n.ILocalizable;
import com.zalnenex.view.AbstractGenerator;
import com.zalnenex.view.CannotWriteException;
import com.zalnenex.view.DocumentElement;
import com.zalnenex.view.GeneratorFactory;
import com.zalnenex.view.IDocumentElement;
import com.zalnenex.view.IInteractiveView;
import com.zalnenex.view.ITableElement;
import com.zalnenex.view.ITextElement;
import com.zalnenex.view.bfo.BFOGenerator;
import com.zalnenex.view.bfo.BFOTagConstant;
import com.zalnenex.view.html.ContextMenuElement;
import com.zalnenex.view.html.HtmlTextElement;
import com.zalnenex.view.html.ScriptElement;
import com.zalnenex.view.html.StylesDialog;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * ReportBlox renders the data of its input pipeline as a report, either as a
 * plain table or as an interactive editor whose client-side JavaScript
 * (sorting, grouping, totals, styles) sends commands back to the server.
 * It can also produce PDF output and, through
 * {@link #render(BloxRequest, Writer)}, write the markup of its portlet
 * link definitions.
 */
public class ReportBlox extends Consumer implements IConsumer, IPdfBlox, IInteractiveView, ILocalizable, ICommandTarget {

	private AbstractGenerator generator;

    protected static final String EDIT_COMMAND = "edit";
    protected static final String REFRESH_COMMAND = "refresh";

    private static final String CLASS_REPORT = "report";
    private static final String CLASS_DRAGGED_COLUMN = "columndragged";
    private static final String CLASS_EDITOR = "editor";
    private static final String ID_EDITOR = "editor";
    private static final String ID_IFRAME = "rpc";
    private static final String ID_COLUMN_MENU = "columnmenu";
    private static final String ID_GROUP_MENU = "groupmenu";
    private static final String ID_TOTAL_MENU = "totalmenu";
    private static final String ID_DRAGGED_COLUMN = "draggedcolumn";
    private static final String ID_SELECTION_ELEMENT = "selectionElement";

    private static final String EDIT_SPAN_START = "<SPAN class='edit'>";
    private static final String EDIT_SPAN_END = "</SPAN>";

    private static final String SERVLET_PREFIX_VARIABLE = "SERVLET_PREFIX";

    //
    // Strings for text substitution
    //
    protected static final String MEMBER_TAG = "<member/>";
    private static final String MEMBER_TAG_NAME = "member";
    protected static final String VALUE_TAG = "<value/>";
    private static final String VALUE_TAG_NAME = "value";
    private static final String LEVEL_ATTRIBUTE = "level";
    private static final String MEMBER_ATTRIBUTE = "member";
    private static final String MASK_ATTRIBUTE = "mask";

    private StyleBlox customStyles;
    private PdfStyleBlox pdfCustomStyles;
    private Locale clientLocale;

    //
    // Messages
    //
    private String noDataMessage;
    private String noDataDueToErrorMessage;

    private boolean interactive;
    private boolean accessible;
    private final CommandDispatcher dispatcher = new CommandDispatcher();

    //
    // Resources
    //
    static final String REPORT_FOLDER = "/report/";
    private static final String JAVASCRIPT_REPORT = REPORT_FOLDER + "report.js";
    private static final String JAVASCRIPT_HOTKEY = REPORT_FOLDER + "hotkey.js";
    private static final String JAVASCRIPT_MENU = REPORT_FOLDER + "menu.js";
    private static final String JAVASCRIPT_UTILS = REPORT_FOLDER + "utils.js";
    private static final String JAVASCRIPT_STYLES = REPORT_FOLDER + "styles.js";
    private static final String JAVASCRIPT_COMMAND = REPORT_FOLDER + "command.js";
    private static final String JAVASCRIPT_ERROR = REPORT_FOLDER + "error.js";

    //
    // Blox used in this class
    //
    private FormatBlox formatBlox;
    private TextBlox textBlox;
    private ReportRenderFilter renderFilter;

    //
    // Other
    //
    private int startTabIndex;
    private String urlPrefix;
    private boolean errors;

    //
    // Name of the placeholder member
    //
    private static final String DUMMY_VALUE = "*";
    
    //
    // Portlet links. This collection is a java.util.Map where portlet link names are keys and 
    // PortletLinkDefinition objects are the corresponding values.
    //
    protected Map portletLinkDefs;
    /**
     * Create a ReportBlox. 
     */
    public ReportBlox() {
       	portletLinkDefs = new HashMap(); // Initialize for portlet links.
        reset();
    }

    /**
     * Reset all properties to their defaults, except for no longer referenced
     * Blox fields, which should be deleted.
     */
    private void reset() {
        try {
        	if( pdfCustomStyles != null ) {
        	    pdfCustomStyles.deleteBlox();
        	}
        	if( customStyles != null ) {
        	    customStyles.deleteBlox();
        	}
        	if( formatBlox != null ) {
        	    formatBlox.deleteBlox();
        	}
        	if( textBlox != null ) {
        	    textBlox.deleteBlox();
        	}
        }
        catch( ServerBloxException e ) { }
        // The PDF styles are the only helper rebuilt eagerly, because getPdfStyleBlox has no lazy
        // creation.
        setPdfStyleBlox( createPdfStyleBlox() );
        setStyleBlox( null );
        setFormatBlox( null );
        setTextBlox( null );

        generator = null;
        clientLocale = Locale.getDefault();
        noDataMessage = null;
        noDataDueToErrorMessage = null;
        interactive = false;
        accessible = false;
        urlPrefix = "";
        errors = false;
        startTabIndex = 1;
    }

    /**
     * Close the Blox. This method should be called when the application is finished
     * with the Blox and is preparing to exit or be put away. It allows Blox to free
     * expensive system resources.
     * @exception ServerBloxException 
     * 	If a problem occurs.
     */
    public void deleteBlox() throws ServerBloxException {
    	// The pipeline is deleted after reset, so the input chain is still attached while the base
    	// class and the helpers are cleaned up.
    	super.deleteBlox();
        reset();
        deletePipeline();
    }

    /**
     * Delete every Blox of the input pipeline and detach each member from
     * its input.
     */
    private void deletePipeline() throws ServerBloxException {
    	IProducer producer = getInput();
    	// Detaches this report first, so it no longer refers to the pipeline being deleted.
    	setInput( null );
    	while( producer != null ) {
    	    if( producer instanceof BloxImpl ) {
    	        ((BloxImpl)producer).deleteBlox();
    	    }
    	    if( ! ( producer instanceof IConsumer ) ) {
    	        break;
    	    }
    	    IConsumer c = (IConsumer)producer;
    	    producer = ( (IConsumer)producer ).getInput();
    	    c.setInput( null );
    	}
    }

    /**
     * Returns whether this Blox represents a top-level item such as a page.
     * @return
     *   The boolean value of <code>true</code> as this is a top level blox.
     */
    public boolean isTopLevel() {
      return true;
    }

    /**
     * Sets whether data-transformation errors will be thrown out of the write
     * method, or handled silently. An example data-transformation error is when
     * a SQL query fails.
     * <p>
     * When <code>false</code> (the default), a failure to read the data makes the
     * report show the no-data message followed by the no-data-due-to-error message.
     * When <code>true</code>, the write method throws a CannotWriteException instead.
     * <p>
     * Note: The <code>errors</code> property does not affect other types of errors.
     * 
     *  @see #setNoDataMessage 
     *      for the text that gets displayed when there is no data to display
     *  @see #setNoDataDueToErrorMessage 
     *      for the text that gets displayed when there is no data to display due to an error
     */
    public void setErrors(boolean b) {
        errors = b;
    }

    /**
     * The URL prefix used to access the Zalnenex framework.
     * The default is an empty string,
     * indicating that links within the page will refer to the page's
     * host and port.
     * <p>
     * For example, if the <code>urlPrefix</code> property were set to
     * <p><code>http://server.example:80/ZalnenexServer</code></p>
     * <p>then the server communication frame written in interactive mode
     * would point to</p>
     * <p><code>http://server.example:80/ZalnenexServer/cmd?target=...</code></p>
     * @param urlPrefix 
     *        The prefix of URL.
     */
    public void setUrlPrefix( String urlPrefix ) {
        // Null is rejected. An empty prefix means links are relative to the page's host.
        Assertion.isNotNull( urlPrefix );
        this.urlPrefix = urlPrefix;
    }

    /**
     * Returns the urlPrefix property.  See {@link #setUrlPrefix(String)} for details
     * of this property.
     * @return
     *   The prefix with the UrlPrefix property.
     */
    public String getUrlPrefix() {
        return urlPrefix;
    }

    /**
     * Sets the formatBlox property.  The formatBlox property is a
     * configurable Blox which is used when transforming data objects
     * into strings for viewing.
     * @param formatBlox 
     *      The <code>formatBlox</code> object used to save the property.
     */
    public void setFormatBlox( FormatBlox formatBlox ) {
        // The replaced Blox is deleted, so this report owns whatever is set here. Failures while
        // deleting it are ignored.
        try {
        	if( this.formatBlox != null ) {
        	    this.formatBlox.deleteBlox();
        	}
        }
        catch( Exception e ) { }
        this.formatBlox = formatBlox;
    }

    /**
     * Returns the formatBlox property.
     * @see #setFormatBlox(FormatBlox)
     * @return
     *   The <code>formatBlox</code> object used, which is of type FormatBlox.
     */
    public FormatBlox getFormatBlox() {
        // Created on first use with this Blox's context and the current locale.
        if( formatBlox == null ) {
            formatBlox = new FormatBlox();
            formatBlox.initializeNewBlox( getBloxContext() );
            formatBlox.setLocale( getLocale() );
        }
        return formatBlox;
    }

    /**
     * Sets the textBlox property. The textBlox property is a
     * configurable Blox which directs the arrangement of text
     * in the viewer output.
     * @param textBlox 
     * 		A configurable Blox which directs the arrangement of text.
     */
    public void setTextBlox( TextBlox textBlox ) {
        try {
        	if( this.textBlox != null ) {
        	    this.textBlox.deleteBlox();
        	}
        }
        catch( Exception e ) { }
        this.textBlox = textBlox;
    }

    /**
     * Returns the textBlox property.
     * @return
     *   The <code>textBlox</code> object used, which is of type textBlox.
     */
    public TextBlox getTextBlox() {
        // Created on first use, so the getter never returns null.
        if( textBlox == null ) {
            textBlox = new TextBlox();
            textBlox.initializeNewBlox( getBloxContext() );
        }
        return textBlox;
    }

    /**
     * Returns the HTML Render filter.
     * @return
     * 	 The HTML render filter.
     */
    public ReportRenderFilter getRenderFilter() {
        return renderFilter;
    }

    /**
     * Assigns an HTML render filter to the ReportBlox.
     * @param filter 
     * 		A filter used to render HTML.
     */
    public void setRenderFilter( ReportRenderFilter filter ) {
        renderFilter = filter;
    }

    /**
     * The noDataMessage property contains the text displayed when there is
     * no data to display in the report. That is, when there are no rows to display.
     * <p>
     * When the <code>errors</code> property is set to <code>true</code>, a failure
     * to read the data is thrown instead of showing this message.
     * <p>
     * If no message is set, a localized default is used.
     */
    public void setNoDataMessage( String s ) {
        noDataMessage = s;
    }

    /**
     * Returns the noDataMessage property.
     * @return
     * The NoData message, which describes the reason why there is no data.
     */
    public String getNoDataMessage() {
        // Falls back to the localized default when no message has been set. An empty string is
        // kept as set.
        return noDataMessage != null ? noDataMessage : getUIString( 1 );
    }

    /**
     * The noDataMessageDueToError property contains the text displayed when there is
     * no data to display <i>due to an error</i> reading the data.
     * It is shown after the noDataMessage, separated by ": ".
     * <p>
     * It is only used when the <code>errors</code> property is set to <code>false</code>.
     * Setting it to the blank string effectively hides it.
     */
    public void setNoDataDueToErrorMessage( String s ) {
        noDataDueToErrorMessage = s;
    }

    /**
     * Returns the message shown when there is no data to display because of a data error.
     * If no message is set, a localized default is returned.
     *
     * @return the noDataDueToErrorMessage property.
     */
    public String getNoDataDueToErrorMessage() {
        // An empty string is returned as is, which hides the error text after ": ".
        return noDataDueToErrorMessage != null ? noDataDueToErrorMessage : getUIString( 20 );
    }

    /**
     * The interactive property should be set to true to create a true
     * interactive report.  That is, one with ability to sort, group by,
     * and change styles.  Note that this property is off by default.
     */
    public void setInteractive( boolean b ) {
        interactive = b;
    }
    
	/* setReaderMode method is used for Accessibility 
	 * If readerMode is true, all the inline edit features of the report will be turned off 
	 * @param accessible
	 */
	public void setReaderMode(boolean accessible) {
    	this.accessible = accessible;
    }

	/* getReaderMode method is used for Accessibility 
	 * If readerMode is true, all the inline edit features of the report will be turned off 
	 */
	public boolean getReaderMode() {
    	return this.accessible;
    }

    /**
     * Returns whether this report Blox is in the interactive mode.
     * In the interactive mode, the report is represented by
     * a number of interactive controls. Otherwise, it is just
     * a simple HTML table which will carry its own style and have
     * no other functionality.
     * @return
     *          true if the report is interactive.
     */
    public boolean isInteractive() {
        return interactive;
    }

    /**
     * A customized StyleBlox that allows you to add and override
     * the default styles to get a customized look and feel.
     * @param customStyles 
     *  A customized StyleBlox for a ReportBlox.
     */
    public void setStyleBlox( StyleBlox customStyles ) {
    	try {
    		if( this.customStyles != null ) {
    			this.customStyles.deleteBlox();
    		}
        } catch( Exception e ) { }
        this.customStyles = customStyles;
    }

    /**
     * Returns a StyleBlox, which contains all the
     * customized styles to use when viewing the report.
     * @return
     * 	 the customStyles property, which is of type StyleBlox.
     */
    public StyleBlox getStyleBlox() {
        // Created on first use, so the getter never returns null.
        if( customStyles == null ) {
            customStyles = new StyleBlox();
            customStyles.initializeNewBlox( getBloxContext() );
        }
        return customStyles;
    }

    /**
     *  A customized PdfStyleBlox that allows you to add and override
     * the default styles to get a customized look and feel for the
     * PDF Print format.
     */
    public PdfStyleBlox getPdfStyleBlox() {
        return pdfCustomStyles;
    }
    
    /**
     * Sets the reference for a PdfStyleBlox.
     * @param customStyles
     * 	A customized StyleBlox for a PDF Blox.
     */
    public void setPdfStyleBlox( PdfStyleBlox customStyles ) {
    	try {
    		if( pdfCustomStyles != null ) {
    			pdfCustomStyles.deleteBlox();
    		}
        } catch( Exception e ) { }
        pdfCustomStyles = customStyles;
    }

    /**
     * Sets the locale property.  This identifies the Local to pass to
     * the formatBlox.
     * @param loc 
     * 	The locale property formats the data.
     */
    public void setLocale( Locale loc ) {
        // A null locale falls back to the platform default here, but the format Blox receives the
        // argument unchanged.
        clientLocale = loc != null ? loc : Locale.getDefault();
        // Calling getFormatBlox creates the format Blox if it does not exist yet.
        getFormatBlox().setLocale( loc );
    }

    /**
     *  Returns the Locale property.
     * @return
     *   The Locale property, which is of type Locale.
     */
    public Locale getLocale() {
        return clientLocale;
    }

    /**
     * Writes this report in the format used for PDF output.
     * @return 
     *      The value returned by the write method.
     * @param out 
     *      The Writer receiving the output.
     * @param title 
     *      The report title.
     * @exception CannotWriteException 
     *      If unable to write to the Writer object.
     */
    public int writeToBFO( Writer out, String title ) throws CannotWriteException {
        if( ! ( generator instanceof BFOGenerator ) ) {
            generator = GeneratorFactory.createGenerator( 2,  title, accessible );
        }
        // Merges the screen styles first and the PDF styles second, so PDF settings override
        // screen settings with the same name.
        StyleBlox stylesToUse = new StyleBlox();
        stylesToUse.setStyles( getStyleBlox() );
        stylesToUse.setStyles( getPdfStyleBlox() );
        // Inject the combined styles into the PDF generator
        generator.setStyles( stylesToUse );
        // PDF output is never interactive. The mode is switched off for this write and restored
        // afterwards.
        boolean originalInteractiveState = isInteractive();
        setInteractive( false );
        int bytesWritten;
        try {
            bytesWritten = write( out );
        }
        finally {
            setInteractive( originalInteractiveState );
            // writeReport may already have dropped the generator. Clearing it again keeps the next
            // write from reusing a BFO generator.
            generator = null;
        }
        return bytesWritten;
    }

    /**
     * Follows the input chain until it reaches a SQL or result-set data Blox and returns its
     * answer. It returns -1 when the chain ends first, including on a null input.
     */
    private int exceedLimits( IProducer producer ) {
        if( producer instanceof SQLDataBlox ) {
            return ( (SQLDataBlox)producer ).exceededMaximumRows();
        }
        else if( producer instanceof RDBResultSetDataBlox ) {
            return ( (RDBResultSetDataBlox)producer ).exceededMaximumRows();
        }

        if( producer instanceof IConsumer ) {
            IConsumer consumer = (IConsumer)producer;
            producer = consumer.getInput();
            return exceedLimits( producer );
        }

        return -1;
    }
    
    /**
     * Creates the HTML for a ReportBlox like the <code>write</code> method and then
     * writes the markup of every portlet link definition added with
     * <code>addPortletLinkDefinition</code>.
     *
	 * @param bloxRequest
	 * 	The request passed to each link definition.
	 * @param out
	 * 	The client-side writer.
     * @throws CannotWriteException
     */
    public void render( BloxRequest bloxRequest, Writer out ) throws CannotWriteException {        
        
        // Render the HTML as usual 
        write( out );

        // Render the Portlet link definitions
        try {
            
        	// Loop through the defined links and render the definitions
            Iterator iters = portletLinkDefs.values().iterator();
            // The map's iteration order is unspecified, so definitions are not guaranteed to be
            // written in the order they were added.
            while ( iters.hasNext() ) {
                PortletLinkDefinition defn = (PortletLinkDefinition) iters.next();
                defn.writeDefinitionMarkup( bloxRequest, out );
            }
        } catch ( IOException e ) {
            // Turn low level error into ReportBlox error
            throw createCannotWriteException( e );
        }
    }


    /** 
     * These methods generate the HTML required to render the report.  
     * You must catch the CannotWriteException thrown if a problem occurs.
     * @param out 
     * 		The stream, to which data is output as HTML.
     * @return 
     *      The value returned by the generator, or 0 in interactive mode.
     * @exception CannotWriteException 
     *      If unable to write to the Writer object.
     */
    public int write( Writer out ) throws CannotWriteException {
        int bytesWritten = 0;
        boolean pdfOutput = generator instanceof BFOGenerator;

        // Read the data first so that a read failure is thrown here when errors are wanted.
        // Otherwise the failure is ignored and the report shows the "no data" message.
        try {
            getInputData();
        }
        catch( TransformationException e ) {
            if( errors ) {
                throw createCannotWriteException( e );
            }
        }

        try {
            // Interactive mode writes only the editor shell, scripts and menus, and returns 0
            // bytes written.
            if( interactive ) {
                writeEditor( out );
            }
            else {
                bytesWritten = writeReport( out );
            }
            
            //
            // The maximum number of rows may have been exceeded
            //
            int limitExceed = exceedLimits( getInput() );
            if ( limitExceed != -1 && ! pdfOutput ) {
            	// write out javascript to notify the user.
            	out.write( "<script language=\"javascript\">" );
            	out.write( "alert(\"" );
            	// The localized message is inserted inside a JavaScript string literal as is.
            	out.write ( BloxMessages.resource.getString( 36, new String[] { String.valueOf(limitExceed) } ) );
            	out.write ( "\")</script>" );
            }
            
        }
        catch( Exception e ) {
            throw createCannotWriteException( e );
        }

        return bytesWritten;
    }

    private CannotWriteException createCannotWriteException( Exception e ) {
        CannotWriteException exception = new CannotWriteException( e );
        exception.setErrorNumber( BloxMessages.resource, 13 );
        return exception;
    }

    /**
     * Generates the HTML of the report itself, without the scripts, menus and
     * other elements that the interactive editor writes.
     * @param out 
     *  The output, which receives the report HTML code.
     * @exception CannotWriteException 
     *      If this method is unable to write to the Writer object.
     */
    public void writeUpdate( Writer out ) throws CannotWriteException {
        try {
            writeReport( out );
        }
        catch( Exception e ) {
            throw createCannotWriteException( e );
        }
    }

    /**
     * Writes the interactive shell: a placeholder div with the loading message, then scripts,
     * session cookie, prefix variables, editor, menus, styles dialog, drag and selection elements,
     * and the server frame.
     */
    private void writeEditor( Writer out ) throws IOException {
        DocumentElement report = new DocumentElement( "div" );
        report.set( "id", getScriptId() );
        report.set( "class", CLASS_REPORT );

        // Creates a loading element so that the report does not show blank space while the markup is loading
        DocumentElement loadingMessage = new DocumentElement( "div" );
        loadingMessage.set( "class", "loadingmessage" );
        loadingMessage.add( new HtmlTextElement( getUIString( 18 ) ) );
        report.add( loadingMessage );
        report.write( out );
        new ScriptElement( URLFactory.getServerURL( JAVASCRIPT_REPORT ) ).write( out );
        new ScriptElement( URLFactory.getServerURL( JAVASCRIPT_HOTKEY ) ).write( out );
        new ScriptElement( URLFactory.getServerURL( JAVASCRIPT_MENU ) ).write( out );
        new ScriptElement( URLFactory.getServerURL( JAVASCRIPT_COMMAND ) ).write( out );
        new ScriptElement( URLFactory.getServerURL( JAVASCRIPT_STYLES ) ).write( out );
        new ScriptElement( URLFactory.getServerURL( JAVASCRIPT_UTILS ) ).write( out );
        new ScriptElement( URLFactory.getServerURL( JAVASCRIPT_ERROR ) ).write( out );

        //Tell the JavaScript the session, the url prefix and target id.
        BloxContext context = getBloxContext();
        if( context != null ) {
            // Stores the Blox context id as the AAS_SessionID cookie for the whole site path.
            // Nothing is written when there is no context.
            String cookie = "document.cookie=\"" + "AAS_SessionID" + "=" + context.getId() + ";path=/\"";
            new ScriptElement( null, cookie ).write( out );
        }

        // SERVLET_PREFIX is a page-wide array shared by all reports and created only if absent.
        // Each report adds its prefix under its own script id.
        String script = "var " + SERVLET_PREFIX_VARIABLE + "; " +
        "if(!" + SERVLET_PREFIX_VARIABLE + ") " +
        "{ " + SERVLET_PREFIX_VARIABLE + " = new Array();} " +
        SERVLET_PREFIX_VARIABLE + "['" + getScriptId() + "'] = " + "'" + getUrlPrefix() + "';";

        // The "bloxid" entry is overwritten by every report written, so with several reports on
        // one page it holds the last one's id.
        script += SERVLET_PREFIX_VARIABLE + "['" + "bloxid" + "'] = " + "'" + getScriptId() + "';";

        new ScriptElement( null, script ).write( out );

        //Add fields needed
		new InputElement( getScriptId() ).write( out );
		new ColumnContextMenu( getScriptId() ).write( out );
		new GroupContextMenu( getScriptId() ).write( out );
		new TotalContextMenu( getScriptId() ).write( out );

        //Hidden anchor named after the styles dialog
        DocumentElement link = new DocumentElement( "a" );
        link.set( "name", "styledialog" );
        link.write( out );

        StylesDialog s = new StylesDialog( getScriptId() );
        s.write( out );

        DocumentElement draggedColumn = new DocumentElement( "div" );
        draggedColumn.set( "id", getScriptId() + ID_DRAGGED_COLUMN );
        draggedColumn.set( "class", CLASS_DRAGGED_COLUMN );
        draggedColumn.set( "onmousemove", "onDrag( event, this )" );
        draggedColumn.set( "onmouseup", "onDrop( event, this )" );
        draggedColumn.set( "onmouseout", "cancelDrag( this )" );
        draggedColumn.write( out );

        //Writing the selection element
        DocumentElement selectionElement = new DocumentElement("span");
        selectionElement.set("id", getScriptId() + ID_SELECTION_ELEMENT );
        selectionElement.set("class", "selected");
        selectionElement.write(out);
        
        new IFrameElement( getScriptId() ).write( out );
    }

    /**
     Saves the current report to the repository as a Bookmark.  The report can
     then be reloaded via reportBlox.loadBookmark.
     
     @param ownership - ownership
     @param folder - name of the folder where the bookmark will be saved
     @param name - name of the bookmark
     @param description - description of the bookmark
    */
    public void saveBookmark( int ownership, String folder, String name, String description ) throws ServerBloxException {
        // Each bookmark operation builds its own helper and repository and wraps persistence
        // failures in ServerBloxException.
        PersistenceBlox helper = new PersistenceBlox();
        BookmarkRepository repos = new BookmarkRepository();
        try {
            helper.setRepository( repos );
            helper.setBlox( this );
            helper.saveBookmark( ownership, folder, name, description );
        } catch( PersistenceException e ) {
            throw new ServerBloxException( e );
        }
    }

    /**
     Loads the reportBlox with the specified Bookmark from the repository.
     
     @param ownership - ownership
     @param folder - name of the folder from which to load the bookmark
     @param name - name of the bookmark
    */
    public void loadBookmark( int ownership, String folder, String name ) throws ServerBloxException {
        PersistenceBlox helper = new PersistenceBlox();
        BookmarkRepository repos = new BookmarkRepository();
        try {
            // The current pipeline and settings are discarded before loading, so nothing from the
            // previous state mixes into the bookmark.
            deletePipeline();
            reset();
            helper.setRepository( repos );
            helper.setBlox( this );
            helper.loadBookmark( ownership, folder, name );
        } catch( PersistenceException e ) {
            throw new ServerBloxException( e );
        }
    }

    /**
     Deletes the specified Bookmark from the repository.
     
     @param ownership - ownership
     @param folder - name of the folder from which to delete the bookmark
     @param name - name of the bookmark
    */
    public void deleteBookmark( int ownership, String folder, String name ) throws ServerBloxException  {
        PersistenceBlox helper = new PersistenceBlox();
        BookmarkRepository repos = new BookmarkRepository();
        try {
            helper.setRepository( repos );
            helper.setBlox( this );
            helper.deleteBookmark( ownership, folder, name );
        } catch( PersistenceException e ) {
            throw new ServerBloxException( e );
        }
    }

    /**
     Returns the list of Bookmarks in the specified repository folder.
     
     @param ownership - ownership
     @param folder - name of the folder from which to list the bookmarks
     @return A string array of Bookmark names in the folder.
    */
    public String[] listBookmarks( int ownership, String folder ) throws ServerBloxException {
        PersistenceBlox helper = new PersistenceBlox();
        BookmarkRepository repos = new BookmarkRepository();
        try {
            helper.setRepository( repos );
            helper.setBlox( this );
            return helper.listBookmarks( ownership, folder );
        } catch( PersistenceException e ) {
            throw new ServerBloxException( e );
        }
    }

    private String getUIString( int key ) {
        return ReportBloxUI.getString( key, clientLocale );
    }

    private int writeReport( Writer out ) throws CoordinateOutOfBoundsException, IOException, TransformationException, CannotWriteException {
        
        // Creates a fresh HTML generator with the screen styles unless writeToBFO has already
        // installed one.
        if( generator == null ) {
            generator = GeneratorFactory.createGenerator(  1, "", accessible );
            generator.setStyles( getStyleBlox() );
        }

        // The interactive branch adds the elements without a report container. The PDF branch
        // wraps the container in the PDF root element.
        if ( isInteractive() ) {
            ArrayList reportBody = getReportBody();
            fillGenerator( generator, reportBody );
        } else if ( generator instanceof BFOGenerator ){
            //Create the top level element and the report container, and fill the container with the report body.
            DocumentElement pdfRoot = ((BFOGenerator)generator).createPdfContainer();
            DocumentElement container = generator.createReportContainer( getScriptId(), CLASS_REPORT );
            fillContainer( container, getReportBody() );
            pdfRoot.add( container );
            generator.add( pdfRoot );
        }
        else {
            DocumentElement container = generator.createReportContainer( getScriptId(), CLASS_REPORT );
            fillContainer( container, getReportBody() );
            generator.add( container );
        }

        // The generator is dropped after every write, so styles and elements never carry over to
        // the next write.
        int bytesWritten = generator.write( out );

        //Release the generator so that a fresh one is created for the next write
        resetGeneratorContainer();

        return bytesWritten;
    }
    
    
    /**
     * Add the report elements to the generator
     * @param gen - the generator
     * @param elements - an array of the report elements
     */
    private void fillGenerator( AbstractGenerator gen, ArrayList elements ) {
        for( int t=0; t < elements.size(); t++ ) {
            gen.add( (DocumentElement)elements.get( t ) );
        }
    }
    
    /**
     * Add the report elements to the container
     * @param container - the container element
     * @param elements - an array of the report elements
     */
    private void fillContainer( DocumentElement container, ArrayList elements ) {
        for( int t=0; t < elements.size(); t++ ) {
            container.add( (DocumentElement)elements.get( t ) );
        }
    }
 
    /**
     * 
     * @return a list of the report elements, or of the single no-data message
     * @throws CoordinateOutOfBoundsException
     * @throws IOException
     * @throws TransformationException
     */
    private ArrayList getReportBody() throws CoordinateOutOfBoundsException, IOException, TransformationException {
        boolean noData;
        IDataSet data = null;
        TransformationException caughtException = null;
        try {
            data = getInputData();
            noData = !areThereRows( data );
        }
        catch( TransformationException e ) {
            // With errors on, the read failure propagates out of write. Otherwise it becomes the
            // no-data message with the error text appended after ": ".
            if( errors ) {
                throw e;
            }
            noData = true;
            caughtException = e;
        }

        if( noData ) {
            DocumentElement message;
            if ( caughtException != null ){
                message = generator.createBlockMessage(getNoDataMessage() + ": " + getNoDataDueToErrorMessage());
            } else {
                message = generator.createBlockMessage(getNoDataMessage());
            }
            ArrayList theMessages = new ArrayList();
            theMessages.add(message);
            return theMessages;
        }
        else {
           return writeData( data );
        }
    }

    /**
     * A report has rows only if the data can be read, has at least one dimension, and has a
     * non-zero row count. A row axis that holds just the "*" placeholder counts as empty.
     */
    private boolean areThereRows( IDataSet data ) throws TransformationException {
        if( data == null || data.getDimensionCount() < 1 ) {
            return false;
        }

        // getNumberOfRows re-reads the input rather than using data. It returns 1 for
        // one-dimensional data and 0 if reading fails.
        int ndata = getNumberOfRows();

        if( ndata == 0 ) {
            return false;
        }
        if( data.getDimensionCount() == 2 && data.getDimension( 1 ).getMemberCount() == 1 && DUMMY_VALUE.equals( data.getDimension( 1 ).getRoot().getName() ) ) {
            // Only the placeholder member: nothing to show.
            return false;
        }
        else if( data.getDimensionCount() > 1 && data.getDimension( 1 ).isHierarchical() ) {
            return data.getDimension( 1 ).getMemberCount() > 0;
        }
        return true;
    }
    
    /**
     * Drops the generator so it is not kept around.
     */
    private void resetGeneratorContainer() {
    	generator = null;
    }

    /**
     * Column count comes from dimension 0. Every table is created with a single default column
     * width of "3cm".
     */
    private ArrayList writeData( IDataSet data ) throws IOException, TransformationException, CoordinateOutOfBoundsException {
        int width = data.getDimension( 0 ).getMemberCount();

        //Default value for the table column widths.
        ITableElement tableElement = generator.createTable(width, new String[]{ "3cm" } );

        //Create a List here to handle the case where we have nested groups, each of them should have their own table elements
        ArrayList elementList = new ArrayList();

        if( data.getDimensionCount() > 1 ) {
            IDimension rowDimension = data.getDimension( 1 );
            if( rowDimension.isHierarchical() ) {
                // The row counter starts at 0 on the root member, so the first child group gets
                // coordinate 1.
                int[] row = new int[ 1 ];
                IMember axis = rowDimension.getRoot();
                elementList.add(addGroup( elementList, tableElement, data, axis, row, width ));
            }
            else {
                addFlatData( tableElement, data );
                elementList.add(tableElement);
            }
        }
        else {
            // With only one dimension there is a single data row, addressed by a one-element
            // coordinate.
            int[] coords = new int[ data.getDimensionCount() ];
            DocumentElement headingRow = getColumnHeaders( data, false );
            tableElement.addColumnHeaderRow( headingRow );
            DocumentElement row = getDataRow( data, coords, false );
            tableElement.addBodyRow( row );
            elementList.add(tableElement);
        }
        return elementList;
    }

    /**
     * Writes one body row per member of dimension 1. Odd rows (1, 3, ...) use the alternate style.
     */
    private void addFlatData( ITableElement table, IDataSet data ) throws TransformationException, CoordinateOutOfBoundsException {
        DocumentElement headingRow = getColumnHeaders( data, true );
        table.addColumnHeaderRow( headingRow );
        int[] coords = new int[ data.getDimensionCount() ];
        int nrows = data.getDimension( 1 ).getMemberCount();

        for( int i=0; i<nrows; i++ ) {
            // coords[0] is filled per column inside getDataRow. Only the row coordinate is set
            // here.
            coords[ 1 ] = i;
            DocumentElement row = getDataRow( data, coords, i % 2 != 0 );
            table.addBodyRow( row );
        }
    }

    /**
     * Builds the tables for one group and its subgroups, depth first. currentRow is a one-element
     * array so every recursion level shares and advances the same row counter. The counter assumes
     * the members of dimension 1 are numbered in the same depth-first order as this walk.
     */
    private ITableElement addGroup( ArrayList elementArray, ITableElement table, IDataSet data, IMember axis, int[] currentRow, int width ) throws TransformationException, IOException, CoordinateOutOfBoundsException {
        // Row coordinate of this group's own member. It is read before the children advance the
        // counter, and the header and footer use it.
        int nrows = currentRow[ 0 ];
        // The root placeholder member named "*" gets no header row. Only real groups do.
        if( groupHasParent( axis ) ) {
            table.addGroupHeaderRow( getGroupHeader( axis, width, data, nrows ) );
        }
        int nchild = axis.getChildCount();
        if( nchild > 0 ) {
            IMember child = axis.getChild( 0 );
            if( ! child.isLeafNode() ) {
                // Each child group takes one row coordinate for its own member before its contents
                // are visited.
                for( int i=0; i<nchild; i++ ) {
                    currentRow[ 0 ]++;
                    IMember subgroup = axis.getChild( i );
                    
                    ITableElement subTableElement = table.createGroupTable();                    
                    // The table returned by the last subgroup is the one this group's totals and
                    // footer are appended to.
                    table = addGroup( elementArray, subTableElement, data, subgroup, currentRow, width );
                }
            }
            else {
                DocumentElement headingRow;
                // Only the first leaf group seen moves the outer table into the list and starts a
                // new table whose column headers may be wrapped in thead for PDF. Later leaf
                // groups get plain header rows.
                if (elementArray.size()==0){
                	elementArray.add(table);
                	table = generator.createTable(width,new String[]{ "3cm" } );
                	headingRow = getColumnHeaders( data, true );
                } else {
	                headingRow = getColumnHeaders( data, false );
                }
                table.addColumnHeaderRow( headingRow );
                int[] coords = new int[ data.getDimensionCount() ];
                for( int i=0; i<nchild; i++ ) {
                    // Pre-increment: the group member took the current row, so its leaves start at
                    // the next coordinate. Example: the group is at row 4 and three leaves occupy
                    // rows 5, 6 and 7.
                    coords[ 1 ] = ++currentRow[ 0 ];
                    // Alternating style restarts in each group, so odd positions within the group
                    // get the alternate style.
                    DocumentElement row = getDataRow( data, coords, i % 2 != 0 );
                    table.addBodyRow( row );
                }
            }
        }
        // Totals are read at the group member's own row coordinate in dimension 1. They are
        // written even when the group has no children.
        DocumentElement totalRow = getGroupTotals( data, axis, width );
        table.addBodyRow( totalRow );
        DocumentElement footerRow = getGroupFooter( axis, width, data, nrows );
        table.addBodyRow( footerRow );
        return table;
    }

    private boolean groupHasParent( IMember axis ) {
         return ! DUMMY_VALUE.equals( axis.getName() );
    }

    /**
     * Builds the total row for a group, one cell per column. Each cell takes the next tab index.
     */
    private DocumentElement getGroupTotals(IDataSet data, IMember axis, int width) throws CoordinateOutOfBoundsException, TransformationException {
        IDimension colAxis = data.getDimension( 0 );
        IDimension rowAxis = data.getDimension( 1 );
        FormatBlox formatter = getFormatBlox();

        int level = axis.getLevel();
        int row = rowAxis.getMemberCoordinate( axis );
        DocumentElement totalRow = generator.createGroupTotalRowElement( level );

        for( int i=0; i<width; i++ ) {
            ITextElement text = generator.createTextElement();
            int[] coords = new int[ 2 ];
            coords[ 0 ] = i;
            coords[ 1 ] = row;

            String template = getTextBlox().getGroupTotalText( axis.getLevel(), colAxis.getMember( i ).getUniqueName() );

            // The third argument asks the formatter for the group's aggregated value rather than a
            // single cell.
            String value = formatter.format( data, coords, true );

            String formattedText = substituteValue( template, value, data, row, true );

            IMember member = rowAxis.getMember( row );

            formattedText = substituteMember( formattedText, member );

            if( renderFilter != null ) {
                formattedText = renderFilter.getGroupTotalText( formattedText, i, level, axis, data );
            }
            // Only non-empty totals are wrapped for inline editing in interactive mode.
            if( isInteractive() && ! "".equals( value ) ) {
                String edit_begin = EDIT_SPAN_START;
                String edit_end = EDIT_SPAN_END;
                formattedText = edit_begin + formattedText + edit_end;
            }
            text.set( formattedText );

            Object rawValue = data.getValue( coords );
            List arraylist = new ArrayList();
            // Negative totals get the "negative" selector before the level-specific area, which
            // fixes the order the generator sees them in.
            if( rawValue instanceof Number && ((Number)rawValue).doubleValue() < 0 ) {
                arraylist.add( "negative" );
            }
            arraylist.add( StyleBlox.getGroupTotalArea( level ) );
            String[] selectors = (String[])arraylist.toArray( new String[ arraylist.size() ] );

            String style = generator.getStyle( selectors );
            // startTabIndex only grows while writing. Only reset() sets it back to 1, so repeated
            // writes keep numbering from where the last one stopped.
            IDocumentElement cell = generator.getGroupTotalElement( level, i, style, startTabIndex++, isInteractive() );
            cell.add( text );
            totalRow.add(cell);

            if( isInteractive() ) {
                // The mask is used to make sure that exactly what the user typed is what gets retrieved when they later try to edit this cell
                cell.set( MASK_ATTRIBUTE, URLEncoder.encodeURIComponent( template ).replace( '+', ' ' ) );
            }
        }

        return totalRow;
    }

    /**
     * Builds the column header row. withThead only has an effect with the PDF generator, where the
     * row is wrapped in a thead element that becomes the returned top-level element.
     */
    private DocumentElement getColumnHeaders( IDataSet data, boolean withThead ) throws TransformationException {
       IDimension axis = data.getDimension( 0 );
       int nelem = axis.getMemberCount();
       String headerStyle = generator.getStyle( new String[] { "header" } );

       //For PDF output the header row may be wrapped in a thead element.
       //In that case the thead element has to be the top level element
       DocumentElement divElement = null;
       if (generator instanceof BFOGenerator && withThead){
           divElement = ((BFOGenerator)generator).createTheadElement();
       }

       DocumentElement headerRow;
       if( isInteractive() ) {
           // In interactive mode the header cells use tab indexes startTabIndex to startTabIndex +
           // nelem - 1, so the counter is advanced past all of them. Non-interactive headers do
           // not consume indexes.
           headerRow = generator.createColumnHeaderRowElement( nelem, headerStyle, startTabIndex, true );
           startTabIndex += nelem;
       }
       else {
           headerRow = generator.createColumnHeaderRowElement( nelem, headerStyle, startTabIndex, false );
       }

       for( int i=0; i<nelem; i++ ) {
           // The generator has already created one cell per column, so cells are filled by index
           // rather than added.
           IDocumentElement cell = headerRow.getChild( i );
           IMember member = axis.getMember( i );
           ITextElement text = generator.createTextElement();
           String rawText = getTextBlox().getColumnHeaderText( member .getUniqueName() );
           String value = substituteMember( rawText, member );
           if( renderFilter != null ) {
               value = renderFilter.getColumnHeaderText( value, i, member, data );
           }
           text.set( value );

           cell.set( "style", generator.getStyle( new String[] { StyleBlox.getColumnHeaderArea( member.getUniqueName() ) } ) );

           if( isInteractive() ) {
               // The mask is used to make sure that exactly what the user typed is what gets retrieved when they later try to edit this cell
               cell.set( MASK_ATTRIBUTE, URLEncoder.encodeURIComponent( rawText ).replace( '+', ' ' ) );
           }
           cell.add( text );

       }

       // If we created an element it goes around the row
       if (divElement!=null){           
           divElement.add(headerRow);
           return divElement;
       }

       return headerRow;
    }

    private DocumentElement getGroupHeader( IMember axis, int width, IDataSet data, int row ) {
        int level = axis.getLevel();

        String style = generator.getStyle( new String[] { StyleBlox.getGroupHeaderArea( level ) } );

        DocumentElement headerRow = generator.createGroupHeaderRowElement( level, width, style, startTabIndex++, isInteractive() );

        ITextElement text = generator.createTextElement();
        FormatBlox formatter = getFormatBlox();
        // Group headers have no cell of their own, so a formatted missing value stands in for any
        // "<value/>" tag. Named "<value member=.../>" tags are still looked up at the group's row.
        String rawText = formatter.format( MissingValue.getValue() );
        String value = getTextBlox().getGroupHeaderText( axis.getLevel() );
        value = substituteMember( value, axis );
        value = substituteValue( value, rawText, data, row, true );
        if( renderFilter != null ) {
            value = renderFilter.getGroupHeaderText( value, level, axis, data );
        }
        text.set ( value );

        IDocumentElement cell = headerRow.getChild( 0 );

        cell.add( text );

        return headerRow;
    }

    /**
     * The footer is a single empty cell. Unlike the header, it takes no tab index.
     */
    private DocumentElement getGroupFooter( IMember axis, int width, IDataSet data, int row ) {
        int level = axis.getLevel();
        String style = generator.getStyle( new String[] { StyleBlox.getGroupFooterArea( level ) } );
        DocumentElement footerRow = generator.createGroupFooterRowElement( level, width, style, isInteractive() );
        ITextElement text = generator.createTextElement();
        text.set( "" );
        IDocumentElement cell = footerRow.getChild( 0 );
        cell.add( text );

        return footerRow;
    }

    /**
     * Writes the columns into coords[0] one by one, so the caller's array is changed. The row
     * coordinate in coords[1] is left as given.
     */
    private DocumentElement getDataRow(IDataSet data, int[] coords, boolean alternate) throws CoordinateOutOfBoundsException, TransformationException {
    	int nelem = data.getDimension( 0 ).getMemberCount();
        DocumentElement dataRow = generator.createDataRowElement( alternate );
        for( int i=0; i<nelem; i++ ) {
            coords[ 0 ] = i;
            DocumentElement cell = getCell( data, coords );
            dataRow.add(cell);
        }
        return dataRow;
    }

    /**
     * Style selectors are listed as value type first, then "data", then the column area.
     */
    private DocumentElement getCell( IDataSet data, int[] coords ) throws CoordinateOutOfBoundsException, TransformationException {
        Object rawValue = data.getValue( coords );

        IMember member = data.getDimension( 0 ).getMember( coords[ 0 ] );

        List arraylist = getValueStyles( rawValue );
        arraylist.add( "data" );
        String area = StyleBlox.getColumnArea( member.getUniqueName() );

        arraylist.add( area );

        String[] selectorArr = (String[])arraylist.toArray( new String[ arraylist.size() ] );
        String style = generator.getStyle( selectorArr );

        FormatBlox formatter = getFormatBlox();
        String rawText = formatter.format( data, coords );
        String value = getTextBlox().getDataText( member.getUniqueName() );

        // Text templates are applied only when a row coordinate exists. One-dimensional data shows
        // the formatted value as is.
        if( coords.length > 1 ) {
            value = substituteValue( value, rawText, data, coords[ 1 ], false );
        }
        else {
            value = rawText;
        }
        if( renderFilter != null ) {
            value = renderFilter.getCellText( value, member, data, coords );
        }

        // The column index is passed as text together with the raw value, so the generator can
        // attach both to the cell.
        return generator.createDataCellElement( value, style, Integer.toString( coords[ 0 ] ), rawValue );
    }

    /**
     * Returns the type selectors for a value. A negative number gets both "numeric" and
     * "negative". Values of other types get no selector.
     */
    private ArrayList getValueStyles( Object rawValue ) {
        ArrayList arraylist = new ArrayList();
        if( rawValue instanceof MissingValue ) {
            arraylist.add( "missing" );
        }
        if( rawValue instanceof Number ) {
            arraylist.add( "numeric" );
        }
        if( rawValue instanceof Number && ((Number)rawValue).doubleValue() < 0 ) {
            arraylist.add( "negative" );
        }
        if( rawValue instanceof Date ) {
            arraylist.add( "date" );
        }
        if( rawValue instanceof String ) {
            arraylist.add( "text" );
        }
        return arraylist;
    }

    private String substituteMember( String template, IMember member ) {
        String value;
        int cursor, index1;

        // The most frequent case is that we want to show the current member
        if( template.equals( MEMBER_TAG ) ) {
            return member.getName();
        }

        value = TextFormat.replace( template, MEMBER_TAG, member.getName() );
        // Scans for every "<member" opening after the plain "<member/>" tags have been replaced.
        // cursor only moves forward when a tag is left as text. After a substitution, scanning
        // resumes at the same index, now inside the inserted name.
        for( cursor=0; ( cursor = value.indexOf( "<" + MEMBER_TAG_NAME, cursor ) ) >= 0; ) {
            // Find the end of this tag
            index1 = value.indexOf( "/>", cursor );
            // indexOf returned -1, so this opening has no "/>" after it. Step one character past
            // it so the loop cannot stop on the same index.
            if( index1 < cursor ) {
                cursor++;
                continue;
            }
            // If all the stuff between the member tag and the end is whitespace, then treat the tag as valid,
            // otherwise leave it in as text.
            if( isWhitespace( value, cursor + 1 + MEMBER_TAG_NAME.length(), index1 ) ) {
                value = value.substring( 0, cursor ) + member.getName() + value.substring( index1 + 2 );
            }
            else {
                // Remove the leading and trailing parts of the string
                String tag = value.substring( cursor, index1 );

                // Get the level attribute
                String levelString = getAttributeValue( tag, LEVEL_ATTRIBUTE );
                // A tag without a level attribute stays as literal text. Scanning continues from
                // its "/>".
                if( levelString == null ) {
                    cursor = index1;
                    continue;
                }

                // Get the member at the specified level and substitute for it.
                try {
                    int level = Integer.parseInt( levelString );
                    IMember levelMember = findLevelMember( level, member );
                    value = value.substring( 0, cursor ) + levelMember.getName() + value.substring( index1 + 2 );
                }
                catch( Exception e ) {
                    cursor = index1;
                }
            }
        }
        return value;
    }

    private String substituteValue( String template, String formattedValue, IDataSet data, int row, boolean allGroups ) {
        String value;
        int cursor = 0, index1;

        // The most frequent case is that we want to show the current value
        if( template.equals( VALUE_TAG ) ) {
            return formattedValue;
        }

        value = TextFormat.replace( template, VALUE_TAG, formattedValue );
        // Same scan as substituteMember, for "<value .../>" tags. A tag with a member attribute is
        // replaced by that column's formatted value in the same row.
        for( cursor=0; ( cursor = value.indexOf( "<" + VALUE_TAG_NAME, cursor ) ) >= 0; ) {

            // Find the end of this tag
            index1 = value.indexOf( "/>", cursor );
            // No closing "/>" follows this opening. Skip one character and keep looking.
            if( index1 < cursor ) {
                cursor++;
                continue;
            }

            // If all the stuff between the value tag and the end is whitespace, then treat the tag as valid,
            // otherwise leave it in as text.
            if( isWhitespace( value, cursor + 1 + VALUE_TAG_NAME.length(), index1 ) ) {
                value = value.substring( 0, cursor ) + formattedValue + value.substring( index1 + 2 );
            }
            else {
                // Remove the leading and trailing parts of the string
                String tag = value.substring( cursor, index1 );

                // Get the member attribute
                String memberName = getAttributeValue( tag, MEMBER_ATTRIBUTE );
                // A value tag with neither blank content nor a member attribute stays unchanged in
                // the output.
                if( memberName == null ) {
                    cursor = index1;
                    continue;
                }

                // Find the value for the member specified.
                // If it is not found or an exception occurs,
                // just leave the tag there as text.
                String displayValue;
                // A lookup failure, or a member that is not a column, leaves the tag in place as
                // text instead of failing the whole report.
                try {
                    displayValue = getFormattedValue( memberName, data, row, allGroups );
                } catch (TransformationException e) {
                    displayValue = null;
                }
                if( displayValue == null ) {
                    cursor = index1;
                    continue;
                }
                else {
                    value = value.substring( 0, cursor ) + displayValue + value.substring( index1 + 2 );
                }
            }
        }
        return value;
    }

    private String getFormattedValue( String memberName, IDataSet data, int row, boolean allGroups ) throws TransformationException {
        // Column names are matched by unique name, so the plain name from the template is quoted
        // first. A negative index means there is no such column, and the caller then keeps the tag
        // as text.
        memberName = Member.quoteMemberName( memberName );
        int col = data.getDimension( 0 ).getMemberIndexByUniqueName( memberName );
        if( col < 0 ) {
            return null;
        }
        // Coordinates are { column, row } because dimension 0 holds the columns and dimension 1
        // the rows.
        int[] coords = new int[] { col, row };
        // Return the formatted value; if formatting fails, report it as not found.
        try {
            return getFormatBlox().format( data, coords, allGroups );
        }
        catch( Exception e ) {
            return null;
        }
    }

    /**
     * Finds the first occurrence of the attribute name anywhere in the tag, then the next '=' and
     * the next pair of double quotes. Example: for "<value member=\"Sales\"" with attribute
     * "member" it returns "Sales". Single-quoted or unquoted values give null.
     */
    private String getAttributeValue( String tag, String attribute ) {
        int index1, index2, index3, index4;

        index1 = tag.indexOf( attribute );
        if( index1 < 0 ) {
            return null;
        }
        index2 = tag.indexOf( '=', index1 );
        if( index2 < 0 ) {
            return null;
        }
        index3 = tag.indexOf( '"', index2 );
        if( index3 < 0 ) {
            return null;
        }
        index4 = tag.indexOf( '"', index3 + 1 );
        if( index4 < 0 ) {
            return null;
        }
        return tag.substring( index3+1, index4 );
    }

    /**
     * The range is half-open, [start, end). An empty range counts as whitespace.
     */
    private boolean isWhitespace( String s, int start, int end ) {
        for( int i=start; i<end; i++ ) {
            if( !Character.isWhitespace( s.charAt( i ) ) ) {
                return false;
            }
        }
        return true;
    }

    /**
     * Walks up the parents until the member is at the requested level. A member already above that
     * level has no such ancestor, so it throws. substituteMember catches this and keeps the tag as
     * text.
     */
    private IMember findLevelMember( int level, IMember child ) {
        if( child.getLevel() < level ) {
            throw new IllegalStateException();
        }
        // Each parent step lowers the level by one, so this loop only ends on an exact match.
        while( child.getLevel() > level ) {
            child = child.getParent();
        }
        return child;
    }


    /**
     * Accepts and processes a command received from an RPC call from the browser.
     * You should not call this method directly from your code.
     * @param request The command request.
     * @throws CommandException If a problem occurs.
     */
    public void deliverCommand(ICommand request) throws CommandException {
        dispatcher.executeCommand( this, request );
    }

    /**
     * Writes the text Blox, the messages that were set explicitly, the interactive and reader-mode
     * flags, the format Blox and the style Blox. getStyleBlox creates a style Blox if none exists,
     * so its description is always written.
     */
    protected void generateXMLProperties( Writer aWriter ) throws IOException {
        super.generateXMLProperties( aWriter );

        getTextBlox().generateXMLDescription( aWriter );

        if ( noDataMessage != null )
            writeXmlParameter ( aWriter, NO_DATA_MSG, noDataMessage );

        if ( noDataDueToErrorMessage != null )
            writeXmlParameter ( aWriter, NO_DATA_DUE_TO_ERROR_MSG, noDataDueToErrorMessage );
        
        writeXmlParameter ( aWriter, INTERACTIVE, isInteractive() );
        
        writeXmlParameter ( aWriter, ACCESSIBILITY, accessible );
        
        getFormatBlox().generateXMLDescription( aWriter );

        if ( getStyleBlox() != null )
            getStyleBlox().generateXMLDescription( aWriter );

        if ( pdfCustomStyles != null )
            pdfCustomStyles.generateXMLDescription( aWriter );
    }
    /**
     * Restores the state written by generateXMLProperties. A missing text Blox definition produces
     * a default TextBlox. A format Blox definition is required. Missing style definitions leave
     * the style fields null.
     */
    protected void restoreXmlParameters(AbstractReportBlox.RestorationContext context) throws NestedException
    {
    	super.restoreXmlParameters( context );
    	
    	Node n;
    	Object o;
    	
    	n = context.getBloxDefinition( ( textBloxClass == null ? ( textBloxClass = classForName( "com.zalnenex.blox.TextBlox" ) ): textBloxClass ).getName() );
    	if ( n == null ){
    	    TextBlox aBlox = new TextBlox();
    	    textBlox = aBlox;
    	    aBlox.restoreCustomXmlParameters( context );
    	} else {
    	    o = restoreBloxFromXml( this, n );
    	    Assertion.isTrue ( o instanceof TextBlox );
    	    textBlox = ( TextBlox ) o;
    	}
    	
    	String str = context.getParameter( NO_DATA_MSG );
    	if ( str != null )
    	    setNoDataMessage( str );
    	
    	str = context.getParameter( NO_DATA_DUE_TO_ERROR_MSG );
    	if ( str != null )
    	    setNoDataDueToErrorMessage( str );
    	
    	// Reader mode is restored before interactive, mirroring the order in which both flags are
    	// written.
    	boolean bool = context.getParameterBoolean( ACCESSIBILITY );
    	setReaderMode( bool );
    	
    	bool = context.getParameterBoolean( INTERACTIVE );
    	setInteractive( bool );
    	
    	n = context.getBloxDefinition( ( formatBloxClass == null ? ( formatBloxClass = classForName( "com.zalnenex.blox.FormatBlox" ) ): formatBloxClass ).getName() );
    	Assertion.isNotNull( n );
    	o = restoreBloxFromXml( this, n );
    	Assertion.isTrue ( o instanceof FormatBlox );
    	// Restored Blox are assigned directly, bypassing the setters, so the current instances are
    	// not deleted first.
    	formatBlox = ( FormatBlox ) o;
    	
    	n = context.getBloxDefinition( ( styleBloxClass == null ? ( styleBloxClass = classForName( "com.zalnenex.blox.StyleBlox" ) ): styleBloxClass ).getName() );
        if( n == null ){
            customStyles = null;
        } else {
            o = restoreBloxFromXml( this, n );
            Assertion.isTrue ( o instanceof StyleBlox );
            customStyles = ( StyleBlox ) o;
        }
        
        n = context.getBloxDefinition( ( pdfStyleBloxClass == null ? ( pdfStyleBloxClass = classForName( "com.zalnenex.blox.PdfStyleBlox" ) ): pdfStyleBloxClass ).getName() );
        if( n == null ){
            pdfCustomStyles = null;
        } else {
            o = restoreBloxFromXml( this, n );
            Assertion.isTrue ( o instanceof PdfStyleBlox );
            pdfCustomStyles = ( PdfStyleBlox ) o;
        }
    }
    
    /**
     * Default PDF page setup: 859pt by 663pt, zero margins, header and footer shown, portrait on,
     * and a logo source under the server's report folder.
     */
    private PdfStyleBlox createPdfStyleBlox(){
        // Default page setup for PDF output
        PdfStyleBlox styles = new PdfStyleBlox();
        String width = "859pt";
        String height = "663pt";
        String top = "0pt";
        String bottom = "0pt";
        String right = "0pt";
        String left = "0pt";
        String headerVisible = "true";
        String footerVisible = "true";
        String service = "http://localhost/ZalnenexServer/report/logo.gif";
        String portrait = "true";
        styles.setStyle( "width", width );
        styles.setStyle( "height", height );
        styles.setStyle( BFOTagConstant.TOP, top );
        styles.setStyle( BFOTagConstant.BOTTOM, bottom );
        styles.setStyle( BFOTagConstant.RIGHT, right );
        styles.setStyle( BFOTagConstant.LEFT, left );
        styles.setStyle( BFOTagConstant.HEADER_VISIBLE, headerVisible );
        styles.setStyle( BFOTagConstant.FOOTER_VISIBLE, footerVisible );
        styles.setStyle( BFOTagConstant.LOGO_SOURCE, service );
        styles.setStyle( BFOTagConstant.PORTRAIT, portrait );
        return styles;
    }
    
    /**
     * Returns the number of rows of the input data: 1 for one-dimensional
     * data, 0 if the data cannot be read.
     */
    public int getNumberOfRows() {
        try {
        	if ( getInput().getData().getDimensionCount() == 1 )
        		return 1;
        	else
        		return getInput().getData().getDimension(1).getMemberCount();
        }
        catch(Exception e) {  }
        return 0;
    }
    
    /**
     * Counts the members of dimension 0. Any failure, including a missing input, returns 0.
     */
    public int getNumberOfColumns() {
        try {
        	return getInput().getData().getDimension(0).getMemberCount();
        }
        catch(Exception e) {  }
        return 0;        
    }
    
    /** 
     *  Adds a portlet link definition to this ReportBlox under the given name.
     *  
     *  @param portletLinkName  - the name of the underlying portlet link.
     *  @param def - the portlet link definition.
     *      
     *  @exception InvalidBloxStateException
     *                If the specified portletLinkName is already in use for the ReportBlox
     *                (error number -14702).
     */
     public void addPortletLinkDefinition(String portletLinkName, PortletLinkDefinition def) 
     {
     	// A name may be registered only once. A duplicate throws -14702 rather than replacing the
     	// existing definition.
     	if ( portletLinkDefs.containsKey( portletLinkName ) )
        {
        	throw new InvalidBloxStateException( -14702, 
                                                new String[] { portletLinkName, this.bloxName } );
        }
        else 
            portletLinkDefs.put( portletLinkName, def );
     }
     
     /**
      * Returns the link definition registered under the given name.
      *
      * @param portletLinkName
      * 
      * @return the link definition, or null if there is none
      */
     public PortletLinkDefinition getPortletLinkDefinition(String portletLinkName) 
     {
     	return (PortletLinkDefinition)portletLinkDefs.get( portletLinkName );
     }

     /**
      * Removes the link reference associated to the passed in Portlet Link.
      * 
      * @param portletLinkName - The name of the Portlet Link to remove.
      */
     
     public void removePortletLinkDefinition(String portletLinkName)
     {
     	portletLinkDefs.remove( portletLinkName );
     	
     }

	/** 
	 * Returns the portlet link of the definition added with
	 * addPortletLinkDefinition under the same name.
	 * 
	 * @param portletLinkName
	 * 	The name of the portlet link definition.
	 * 	
	 * @return
	 * 	the portlet link.
	 * 
	 * @exception InvalidArgumentException
	 * 	If no definition exists for the name (error number -14703).
	 */
    public PortletLink getPortletLink(String portletLinkName) {
    	PortletLinkDefinition portletLinkDef = getPortletLinkDefinition(portletLinkName);
    	
    	// Check if linkDef is null and throw
    	if ( null == portletLinkDef )
    	{
    		throw new InvalidArgumentException( -14703, 
    				new String[] { portletLinkName, bloxName } );
    	}
    	
    	return portletLinkDef.getPortletLink();
    }

    /**
     * This class writes the hidden input element used as the editor for the
     * text of a report area.
     */
    private static class InputElement {
        private String id;

        public InputElement( String bloxid ) {
            id = bloxid + ID_EDITOR;
        }

        public void write( java.io.Writer out ) throws java.io.IOException {
            //Notice style=display:none.  The cell editor javascript should change this
            // when the editor's visibility is toggled
            out.write( "\n" + "<input id='" + id + "' class='" + CLASS_EDITOR + "' type='textarea' style='display: none; position: absolute'></input>\n" );
        }
    }

    /**
     * This class adds the hidden iframe used for communication
     * with the server.
     */
    class IFrameElement {

        private String id;

        public IFrameElement( String bloxid ) {
            id = bloxid + ID_IFRAME;
        }

        /**
         * The frame points at the command servlet under the URL prefix. Example: with prefix "" it
         * loads "/cmd?target=" followed by the script id.
         */
        public void write( java.io.Writer out ) throws java.io.IOException {
            out.write( "\n" +
                       "  <iframe\n" );
            out.write( "\tid='" + id + "'" );
            out.write( "\tstyle='visibility: hidden; height:1px;width:1px;'" );
            out.write( "\ttitle='Hidden server communication frame - please ignore the contents of this frame.'" );
            out.write( "\tsrc='" + ReportBlox.this.getUrlPrefix() + "/cmd?target=" + ReportBlox.this.getScriptId() + "'>" );

            out.write( "</iframe>\n" );
        }
    }

    /**
     * The number after each label is the item's position. In reader mode the style dialog is
     * omitted and the positions of the move items shift down by two.
     */
    class ColumnContextMenu extends ContextMenuElement {

        ColumnContextMenu( String bloxid ) {
            super( bloxid + ID_COLUMN_MENU );

            add( new MenuItem( ReportBlox.this.getUIString( 7 ), 0, "sort( getMenuTarget( this, event ) )" ) );

            add( new Separator() );
            add( new MenuItem( ReportBloxUI.getString( 2, ReportBlox.this.clientLocale ), 2, 
                    "hide( getMenuTarget( this, event ) )" ) );
            add( new MenuItem( ReportBloxUI.getString( 3, ReportBlox.this.clientLocale ), 3, 
                    "showAll( getMenuTarget( this, event ) )" ) );

            add( new Separator() );
            // Reader mode uses the reader-mode editing entry instead of editing the menu target.
            if( accessible )
                add( new MenuItem( ReportBloxUI.getString( 8, ReportBlox.this.clientLocale ), 5, 
                		"edit_ReaderMode(  this, event  )" ) );
            else
            	add( new MenuItem( ReportBloxUI.getString( 8, ReportBlox.this.clientLocale ), 5, 
                        "edit( getMenuTarget( this, event ) )" ) );

            add( new Separator() );
            add( new MenuItem( ReportBloxUI.getString( 4, ReportBlox.this.clientLocale ), 7, "group( getMenuTarget( this, event ) )" ) );
            add( new MenuItem( ReportBloxUI.getString( 5, ReportBlox.this.clientLocale ), 8, "removeAllGroups( getMenuTarget( this, event ) )" ) );

            add( new Separator() );
            if( !accessible ){
                add( new MenuItem( ReportBloxUI.getString( 9, ReportBlox.this.clientLocale ), 10, 
                        "showStyleDialog( getMenuTarget( this, event ) )" ) );
                add( new Separator() );
                add( new MenuItem( ReportBloxUI.getString( 21, ReportBlox.this.clientLocale ), 12, 
                        "moveLeft( getMenuTarget( this, event ) )" ) );
                add( new MenuItem( ReportBloxUI.getString( 22, ReportBlox.this.clientLocale ), 13, 
                        "moveRight( getMenuTarget( this, event ) )" ) );
            } else {
            	add( new MenuItem( ReportBloxUI.getString( 21, ReportBlox.this.clientLocale ), 10, 
            			"moveLeft( getMenuTarget( this, event ) )" ) );
            	add( new MenuItem( ReportBloxUI.getString( 22, ReportBlox.this.clientLocale ), 11, 
            			"moveRight( getMenuTarget( this, event ) )" ) );
            }
        }
    }

    class GroupContextMenu extends ContextMenuElement {
        GroupContextMenu( String bloxid ) {
            super( bloxid + ID_GROUP_MENU );

            add( new MenuItem( ReportBloxUI.getString( 6, ReportBlox.this.clientLocale ), 0, 
                    "removeGroup( getMenuTarget( this, event ) )" ) );

            if( !accessible ){
                add( new Separator() );
                add( new MenuItem( ReportBloxUI.getString( 9, ReportBlox.this.clientLocale ), 2, 
                        "showStyleDialog( getMenuTarget( this, event ) )" ) );
            }
        }
    }

    class TotalContextMenu extends ContextMenuElement {

        TotalContextMenu( String bloxid ) {
            super( bloxid + ID_TOTAL_MENU );

            add( new MenuItem( ReportBloxUI.getString( 10, ReportBlox.this.clientLocale ), 0, 
                    "setAggregation( getMenuTarget( this, event ), \"sum\" )" ) );

            add( new MenuItem( ReportBloxUI.getString( 11, ReportBlox.this.clientLocale ), 1, 
                    "setAggregation( getMenuTarget( this, event ), \"count\" )" ) );

            add( new MenuItem( ReportBloxUI.getString( 12, ReportBlox.this.clientLocale ), 2, 
                    "setAggregation( getMenuTarget( this, event ), \"average\" )" ) );

            add( new MenuItem( ReportBloxUI.getString( 13, ReportBlox.this.clientLocale ), 3, 
                    "setAggregation( getMenuTarget( this, event ), \"min\" )" ) );

            add( new MenuItem( ReportBloxUI.getString( 14, ReportBlox.this.clientLocale ), 4, 
                    "setAggregation( getMenuTarget( this, event ), \"max\" )" ) );

            // In reader mode the "none" aggregation, the style dialog and the normal edit entry
            // are left out, and edit moves to position 6.
            if( !accessible ){
                add( new MenuItem( ReportBloxUI.getString( 17, ReportBlox.this.clientLocale ), 5, 
                        "setAggregation( getMenuTarget( this, event ), \"none\" )" ) );
                
                add( new Separator() );
                add( new MenuItem( ReportBloxUI.getString( 19, ReportBlox.this.clientLocale ), 7, 
                        "edit( getMenuTarget( this, event ) )" ) );

                add( new MenuItem( ReportBloxUI.getString( 9, ReportBlox.this.clientLocale ), 8, 
                        "showStyleDialog( getMenuTarget( this, event ) )" ) );
            } else {
            	add( new Separator() );
                add( new MenuItem( ReportBloxUI.getString( 19, ReportBlox.this.clientLocale ), 6, 
            			"edit_ReaderMode(  this, event  )" ) );
            }
        }
    }

    /**
     * Lazily filled caches for classForName. restoreXmlParameters resolves each class once and
     * then reuses the stored value.
     */
    static Class textBloxClass;
    static Class formatBloxClass;
    static Class styleBloxClass;
    static Class pdfStyleBloxClass;
    private static String INTERACTIVE          = "interactive";
    private static String ACCESSIBILITY        = "accessibility";
    private static String NO_DATA_MSG          = "noDataMessage";
    private static String NO_DATA_DUE_TO_ERROR_MSG = "noDataDueToErrorMessage";

    /**
     * Resolves a class by name. A missing class becomes a NoClassDefFoundError with the
     * ClassNotFoundException as its cause. Every Throwable, checked or not, leaves through
     * silentThrow, so callers never handle a checked exception.
     */
    static Class classForName( String name ){
        try {
            try {
                return Class.forName( name );
            }
            catch ( ClassNotFoundException e ) {
                throw (NoClassDefFoundError) new NoClassDefFoundError().initCause( e );
            }
        } 
        catch ( Throwable t ) {
            throw silentThrow( t );
        }
    }

    /**
     * Rethrows any Throwable without declaring it. At the call site T is inferred as
     * RuntimeException, so checked exceptions pass through unchecked. The RuntimeException return
     * type exists only so callers can write "throw silentThrow( t )" and the compiler sees the
     * branch end.
     */
    private static <T extends Throwable> RuntimeException silentThrow(Throwable t ) throws T {
        throw (T) t;
    }    
}
