package com.zalnenex.blox;

import com.zalnenex.blox.event.BloxListener;
import com.zalnenex.blox.filter.EventFilter;
import com.zalnenex.blox.portlet.PortletLink;
import com.zalnenex.blox.portlet.PortletLinkDefinition;
import com.zalnenex.internal.common.BloxPropertySet;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.common.peer.IBloxPeer;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.internal.util.SSExceptionHelper;
import com.zalnenex.net.URLFactory;
import com.zalnenex.render.ClientBeanDescription;
import com.zalnenex.render.RenderException;
import com.zalnenex.render.RenderManager;
import com.zalnenex.render.view.pdfreport.PdfPageContext;
import com.zalnenex.server.Server;
import com.zalnenex.server.adapter.WASAdapterException;
import com.zalnenex.server.application.Director;
import com.zalnenex.server.bloxcontext.BloxContextImpl;
import com.zalnenex.server.bloxcontext.HttpServletBloxRequest;
import com.zalnenex.server.session.Session;
import com.zalnenex.server.user.User;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.HTMLUtils;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.Message;
import com.zalnenex.util.MutableString;
import com.zalnenex.util.NotAuthorizedException;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.StringTokenIterator;
import com.zalnenex.util.StringTokenIteratorException;

import java.awt.Rectangle;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class is the base class for all server-side Blox implementations.
 */
public abstract class AbstractBlox extends BloxImpl {

    public static final String RENDER_DHTML = "dhtml";
    public static final String RENDER_PRINTER = "printer";
    public static final String RENDER_XML = "xml";
    public static final String RENDER_NONE = "none";
    protected static final int SPACE = (int) ' ';
    protected static final int REQUIRED_PROPS_SIZE = 4;
    protected static final int BLOX_PROPS_SIZE = 7;
    protected static final int RENDERING_PROPS_SIZE = 2;
    /**
     * These static maps are shared by all instances and filled once in the static block.
     */
    protected static final HashMap requiredProperties = new HashMap(REQUIRED_PROPS_SIZE);
    protected static final HashMap bloxProperties = new HashMap(BLOX_PROPS_SIZE);
    protected static final HashMap renderingProperties = new HashMap(RENDERING_PROPS_SIZE);
    protected static StringTokenIterator tokenIterator = new StringTokenIterator();
    protected static boolean debugOn = false;

    protected User user;
    protected String userName = "";
    private boolean readEnabled = false,  writeEnabled = false;
    protected Map portletLinkDefs = new HashMap();

    protected String contextName;
    protected AbstractPeer peer = null;
    protected String errorTopic;
    protected Session zalnenexSession = null;
    protected String[] propertyNames = null;
    protected PropertyMap initialBloxProperties = new PropertyMap();
    protected String lastAppliedAppStateName = null;

    private boolean peerCreated;

    static {
        requiredProperties.put("applicationName", "applicationName");
        requiredProperties.put("width", "width");
        requiredProperties.put("height", "height");
        requiredProperties.put("visible", "visible");

        renderingProperties.put("render", "render");
    }

    public AbstractBlox() {
        super();
        // Every instance starts with serverSideBlox=true in the properties handed to a newly
        // created peer.
        initialBloxProperties.put("serverSideBlox", "true");
    }

    /**
     * Export the Blox data to Excel using the specified template
     * @param inStream the template to apply when exporting to Excel.
     * @param outStream the stream to write the output to.
     * @throws Exception
     */
    public void exportToExcel(InputStream inStream, OutputStream outStream) throws Exception {
        // Uses peer directly, so calling this before init throws a NullPointerException.
        peer.generateExcel(inStream, outStream);
    }

    /**
     * Export the Blox data to Excel using the specified template
     * @param templatePath the template to apply when exporting to Excel.
     * @param outPath the path of the file to write the output to.
     * @throws Exception
     */
    public void exportToExcel(String templatePath, String outPath) throws Exception {
        // Both files are closed by try-with-resources even if generation fails; the output file is
        // created or truncated before generation starts.
        try (InputStream is = new FileInputStream(templatePath);
             OutputStream os = new FileOutputStream(outPath)) {
            peer.generateExcel(is, os);
        }
    }


    /**
     * Helper method that returns the HTML that needs to be
     * inserted into the HEAD portion of the final rendered page.
     *
     * This is a convenience method, equivalent to calling:
     * <CODE>
     *      BloxContext bloxContext = BloxContextFactory.getBloxContext(request, response);
     *      BloxRequest request = bloxContext.registerRequest(request, response);
     *      renderHtmlHeader(request, request.getBloxResponse());
     * </CODE>
     *
     * @param request The HttpServletRequest
     * @param response The HttpServletResponse
     * @return The HTML that needs to be inserted into the HEAD of the rendered page.
     * @throws InvalidParameterException The request parameter is null.
     */
    public static String renderHtmlHeader(HttpServletRequest request, HttpServletResponse response) throws InvalidParameterException, ServerBloxException {
        BloxContext bloxContext = BloxContextFactory.getBloxContext(request, response);
        BloxRequest bloxRequest = ((BloxContextImpl)bloxContext).registerRequest(request, response);
        return renderHtmlHeader(bloxRequest, bloxRequest.getBloxResponse(), null, null, null);
    }

    /**
     * Helper method that returns the HTML that needs to be
     * inserted into the HEAD portion of the final rendered page.
     * @param request The BloxRequest
     * @param response The BloxResponse
     * @return The HTML that needs to be inserted into the HEAD of the rendered page.
     * @throws InvalidParameterException The request parameter is null.
     */

    public static String renderHtmlHeader(BloxRequest request, BloxResponse response) throws InvalidParameterException, ServerBloxException {
        return renderHtmlHeader(request, response, null, null, null);
    }

    /**
     * Helper method that returns the HTML that needs to be
     * inserted into the HEAD portion of the final rendered page.
     * @param request The BloxRequest
     * @param response The BloxResponse
     * @param moleListenerUrl URL where the Mole listener servlet lives or pushlet cache. This is optional.
     * @param protocol pushlet or poller. Optional, but required if moleListenerUrl is provided
     * @param clientBeans client beans that have been dynamically initialized on the server.
     * @return The HTML that needs to be inserted into the HEAD of the rendered page.
     * @throws InvalidParameterException The request parameter is null.
     */

    public static String renderHtmlHeader(BloxRequest request, BloxResponse response, String moleListenerUrl, String protocol, ClientBeanDescription[] clientBeans) throws InvalidParameterException, ServerBloxException {
        if (request==null) {
            // Only a null request is checked here; a null response is passed on to the render
            // manager.
            throw SSExceptionHelper.createInvalidParameterException(-10207, "Blox.renderHtmlHeader()", new Object[]{"request"}, null);
        }

        String header = "";
        try {
            RenderManager renderManager = RenderManager.getRenderManager();
            header = renderManager.renderHeader( request, response, moleListenerUrl, protocol, clientBeans);
        } catch (Exception e) {
            // Any rendering failure, checked or not, is rewrapped with the same error code.
            throw SSExceptionHelper.createServerBloxException( -10202, "Blox.renderHtmlHeader()", new Object[]{""}, e );
        }
        return header;
    }

    /**
     * @return a relative URL for the server context path. That is "/ZalnenexServer", ....
     */
    public static String getServerContextPath() {
        return URLFactory.toExternalForm("/ZalnenexServer");
    }


    /**
     * Returns read-access to the Blox instance.  This value is computed on the application server depending
     * on the user credentials.
     *
     * @return read-access permission for the blox instance
     */
    public boolean isReadEnabled() {
        return readEnabled;
    }


    /**
     * Returns write-access to the Blox instance.  This value is computed on the application server depending
     * on the user credentials.
     *
     * @return write-access permission for the blox instance
     */
    public boolean isWriteEnabled() {
        return writeEnabled;
    }

    /**
     * Initialize the Blox. This method must be called prior to rendering the Blox or performing
     * any other operations on the Blox.
     * Returns true if the peer was created; false otherwise.
     *
     * @param bloxContext the BloxContext object that was passed in to the application and is required initialize Blox
     *
     * @param bloxName the name of the Blox.  This must be unique for each instance of the Blox class on the same application context.
     *
     * @return the peer was created. False otherwise.
     *
     * @see BloxContext
     *
     * If the InvalidParameterException is thrown by subclass, subclass should append the properties
     * and the corresponding values passed in the to property parameter
     *
     * @throws InvalidParameterException Thrown if the parameter is an invalid parameter.
     * @throws ServerBloxException Thrown on any application exception caught by the Blox
     */
    public boolean init(BloxContext bloxContext, String bloxName) throws ServerBloxException {
        this.bloxContext = (BloxContextImpl)bloxContext;
        this.bloxName = bloxName;
        String contextName = this.bloxContext.getApplication().getPrimaryName();
        // validate
        validateInitParams(contextName, bloxName);
        this.contextName = contextName;
        // initialize
        try {
            zalnenexSession = this.bloxContext.getSession();
            peer = findPeer(this.contextName, getBloxClassName(), true);

            // set the last applied application state so Blox model can be updated
            getLastAppliedAppStateName();

            // use this to output exceptions from this class in the log
            setErrorTopic();

            // get and set read-access
            user = zalnenexSession.getUser();
            // Assumes the session always has a user; a null user fails here and init rewraps the
            // error.
            userName = user.getPrimaryName(); // save for future reference
            readEnabled = checkUserCanRead();
            writeEnabled = checkUserCanWrite();

            // The superclass init runs only after peer, user and read/write flags are set, so
            // anything it triggers can already use them.
            super.init(bloxContext, bloxName);

            // Pushes the context name into the peer's applicationName property directly, bypassing
            // setPropertyInternal, which rejects applicationName from callers.
            setContextName(contextName);
            initializeBloxModel();

        } catch (Exception e) {
            throw SSExceptionHelper.createServerBloxException(-10202, getErrorTopic(), new Object[]{getInternalBloxName()}, e );
        }

        // Reports whether this call created a new peer; false means an existing peer with the same
        // bloxName was reused in this session and context.
        return peerCreated;
    }

    /**
     * Initialize the Blox. This method must be called prior to rendering the Blox or performing
     * any other operations on the Blox.
     * Returns true if the peer was created; false otherwise.
     *
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @param bloxName the name of the Blox.  This must be unique for each instance of the Blox class on the same application context.
     *
     * @return the peer was created. False otherwise.
     *
     * @see BloxContext
     *
     * If the InvalidParameterException is thrown by subclass, subclass should append the properties
     * and the corresponding values passed in the to property parameter
     *
     * @throws InvalidParameterException Thrown if the parameter is an invalid parameter.
     * @throws ServerBloxException Thrown on any application exception caught by the Blox
     */
    public boolean init(HttpServletRequest request, HttpServletResponse response, String bloxName) throws InvalidParameterException, ServerBloxException {
        this.bloxContext = (BloxContextImpl)BloxContextFactory.getBloxContext(request, response);
        // The request must be registered with the context before init, which reads the session
        // from it.
        this.bloxContext.registerRequest(request, response);
        return init(this.bloxContext, bloxName);
    }

    /**
     * Initializes the Blox when the peer is not required.
     * Returns true if the initialization succeeds; false otherwise.
     *
     * Need to set bloxContext, contextName, bloxName in init. Note this is not api.
     * If the InvalidParameterException is thrown by subclass, subclass should append the properties
     * and the corresponding values passed in the to property parameter
     *
     * @throws InvalidParameterException Thrown if the parameter is an invalid parameter with a null property.
     * @throws ServerBloxException Thrown on any application exception caught by the Blox
     */
    protected boolean initWithoutPeer(BloxContext bloxContext, String bloxName) throws InvalidParameterException, ServerBloxException {
        this.bloxContext = (BloxContextImpl)bloxContext;
        this.bloxName = bloxName;
        contextName = this.bloxContext.getApplication().getPrimaryName();
        // validate
        validateInitParams(contextName, bloxName);
        zalnenexSession = this.bloxContext.getSession();
        // Set before setErrorTopic and registration so later getProperty calls pass the
        // isInitialized checks even though peer stays null.
        isInitialized = true; // needed for subsequent calls such as getProperty()
        // use this to output exceptions from this class in the log
        setErrorTopic();
        this.bloxContext.registerBlox(this);
        return true;
    }

    /**
     * Returns a value for the given Blox property name to the caller.
     *
     * @param name Blox property name (String) to get value for
     * @return String representation of the value for the specified Blox property
     *
     * @throws InvalidBloxPropertyNameException Thrown if the property name is invalid.
     * @throws ServerBloxException Thrown on any application exception caught by the Blox.
     */
    public String getProperty(String name) throws InvalidBloxPropertyNameException, ServerBloxException {
        return getAbstractPeer().getPropertyAsString( validateProperty( name ) );
    }

    /**
     * Sets a Blox property value in the peer based the property name and value
     *
     * @param name Blox property name to set
     * @param value the value to set the property to
     *
     * @throws InvalidBloxPropertyNameException Thrown if the property name is invalid.
     * @throws InvalidBloxPropertyValueException Thrown if the property value is invalid.
     * @throws ServerBloxException Thrown on any application exception caught by the Blox.
     */
    public void setProperty(String name, String value) throws InvalidBloxPropertyNameException, InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal(name, value, false);
    }

    /**
     * Sets the initial property value for the Blox.
     */
    public void setInitialProperty(String name, String value) throws InvalidBloxPropertyNameException, InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal(name, value, true);
    }

    protected void setPropertyInternal(String name, String value, boolean initial) throws InvalidBloxPropertyNameException, InvalidBloxPropertyValueException, ServerBloxException {

        // application name can only be set internally
        if (name.equals("applicationName")) {
            throw SSExceptionHelper.createInvalidBloxPropertyNameException( -10209, getErrorTopic(), new Object[]{getBloxClassName(), name}, null );
        }

        // When the server option is on, character entities in the value are translated before
        // mapping and validation, so "&lt;" arrives as "<".
        if (Server.getServer().getResolveCharEntitiesInBloxProps()) {
            value = HTMLUtils.translateString(value);
        }
        // Maps and validates the name first; an unknown name throws here, before the lookup on the
        // next line.
        Object mappedPropertyValue = getMappedPropertyValue(name, value);
        String resolvedName = (String) getBloxProperties().get(name);
        // perform server-side property argument validation
        try {
            // Width and height are checked on the raw string, e.g. "300" or "50%" pass, "50px"
            // fails.
            if ((resolvedName.equals("width") || resolvedName.equals("height")) && !isValidSize(value)) {
                throw SSExceptionHelper.createInvalidBloxPropertyValueException( -10210, getErrorTopic(), new Object[]{value, resolvedName}, null );
            }
            // actually set the property
            if (initial) {
                getAbstractPeer().setInitialProperty(resolvedName, mappedPropertyValue);
            } else {
                getAbstractPeer().setProperty(resolvedName, mappedPropertyValue);
            }

        } catch (InvalidBloxPropertyValueException e) {
            throw e;
        } catch (Exception e) {
            throw SSExceptionHelper.createServerBloxException( -10202, getErrorTopic(), new Object[]{getInternalBloxName()}, e );
        }
    }

    /**
     * Returns the application name for the Blox.
     *
     * @return the name of the application associated with the Blox as a String.
     *
     * @throws ServerBloxException
     */
    public String getApplicationName() throws ServerBloxException {
        return getStringProperty("applicationName");
    }

    /**
     * Returns the width for the Blox.
     *
     * @return the blox width
     *
     * @throws ServerBloxException Thrown on any application exception caught by the Blox.
     */
    public String getWidth() throws ServerBloxException {
        return getStringProperty("width");
    }

    /**
     * Returns the height for the Blox.
     *
     * @return the blox height
     *
     * @throws ServerBloxException Thrown on any application exception caught by the Blox.
     */
    public String getHeight() throws ServerBloxException {
        return getStringProperty("height");
    }

    /**
     * Returns the render type for the Blox.
     *
     * @return the blox render type
     *
     * @throws ServerBloxException Thrown on any application exception caught by the Blox.
     */
    public String getRender() throws ServerBloxException {
        return getStringProperty("render");
    }

    /**
     * Returns the visibility setting for the Blox.
     *
     * @return the blox visibility
     *
     * @throws ServerBloxException Thrown on any application exception caught by the Blox.
     */
    public boolean isVisible() throws ServerBloxException {
        return getBooleanProperty("visible");
    }

    /**
     * Sets the width setting for the Blox.
     *
     * @param width the width of the blox
     *
     * @throws InvalidBloxPropertyValueException Thrown if the property value is invalid.
     * @throws ServerBloxException Thrown on any application exception caught by the Blox.
     */
    public void setWidth(String width) throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("width", width);
    }

    /**
     * Sets the Height setting for the Blox.
     *
     * @param height the height of the blox
     *
     * @throws InvalidBloxPropertyValueException Thrown if the property value is invalid.
     * @throws ServerBloxException Thrown on any application exception caught by the Blox.
     */
    public void setHeight(String height) throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("height", height);
    }

    /**
     * Sets the render type for the Blox.
     *
     * @param render One of {@link #RENDER_DHTML}, {@link #RENDER_PRINTER}, or {@link #RENDER_XML}
     *
     * @throws InvalidBloxPropertyValueException Thrown if the property value is invalid.
     * @throws ServerBloxException Thrown on any application exception caught by the Blox.
     */
    public void setRender(String render) throws InvalidBloxPropertyValueException, ServerBloxException {
        setProperty("render", render);
    }

    /**
     * Sets the visibility setting for the Blox.
     *
     * @param visibility On(true) or off (false)
     *
     * @throws InvalidBloxPropertyValueException Thrown if the property value is invalid.
     * @throws ServerBloxException Thrown on any application exception caught by the Blox.
     */
    public void setVisible(boolean visibility) throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("visible", String.valueOf(visibility));
    }

    /**
     * Returns true if this Blox is top level, false if it is not top level
     * (for example, in an HTML frame.)  If you are not using Blox in a framed
     * environment, this should not matter to you.
     * @return true if this Blox is top level
     */
    public boolean isTopLevel() {
        // After initWithoutPeer there is no peer, so such a Blox counts as top level.
        if (peer==null && isInitialized()) {
            return true;
        }
        return peer.getIsTopLevel();
    }

    /**
     * Renders the Blox. The HTML produced is specific to the type of blox rendering as defined by the size & render properties.
     * Use this instead of render() for Blox-supported reports.
     *
     * @param request the HttpServletRequest for this post-servlet request.
     * @param response the HttpServletResponse for this post-servlet request.
     * @param writer The Writer object with which you can output any required HTML.
     *
     * @throws ServerBloxMissingResourceException Thrown if a resource is missed by the blox.
     * @throws ServerBloxRenderException Thrown if there is an exception during render the blox.
     * @throws InvalidParameterException Thrown if a parameter is invalid or null.
     * @throws ServerBloxException Thrown on any application exception caught by the Blox.
     *
     * @see #render(HttpServletRequest, Writer)
     * @see #render(BloxRequest, Writer)
     */
    public void display(HttpServletRequest request, HttpServletResponse response, Writer writer) throws ServerBloxException, InvalidParameterException, DataBloxCannotConnectException, ServerBloxMissingResourceException {
        // register this HttpRequest/HttpResponse with the BloxContext
        BloxContext bloxContext = BloxContextFactory.getBloxContext(request, response);
        // second step, get a new BloxRequest from the BloxContext using the given HttpRequest/HttpResponse
        BloxRequest bloxRequest = bloxContext.registerRequest(request, response);

        display(bloxRequest, bloxRequest.getBloxResponse(), writer);
    }

    /**
     * Renders the Blox. The HTML produced is specific to the type of blox rendering as defined by the size & render properties.
     * Use this instead of render() for Blox-supported reports.
     *
     * @param bloxRequest the BloxRequest for this post-servlet request.
     * @param bloxResponse the BloxResponse for this post-servlet request.
     * @param writer The Writer object with which you can output any required HTML.
     *
     * @throws ServerBloxMissingResourceException Thrown if a resource is missed by the blox.
     * @throws ServerBloxRenderException Thrown if there is an error rendering the Blox.
     * @throws InvalidParameterException Thrown if a passed-in parameter is invalid.
     * @throws ServerBloxException Thrown on any application exception caught by the Blox.
     *
     * @see #render(HttpServletRequest, Writer)
     * @see #render(BloxRequest, Writer)
     */
    public void display(BloxRequest bloxRequest, BloxResponse bloxResponse, Writer writer) throws ServerBloxException, InvalidParameterException, DataBloxCannotConnectException, ServerBloxMissingResourceException {
    	// Reports are sent only when isReadyToSendReport agrees; otherwise nothing is written for
    	// a report request.
    	if (!isReport(bloxRequest)) {
    		render(bloxRequest, writer); // rendered blox is now in 'writer'

            // flush the response once it has been committed
            if (bloxResponse.isCommitted()) {
                try {
                    bloxResponse.flushBuffer();
                    writer.flush();
                } catch (Exception e) {
                    throw SSExceptionHelper.createServerBloxException( -10202, "display", new Object[]{getInternalBloxName()}, e );
                }
            }
        }
        else if (isReadyToSendReport(bloxRequest)) {
        	handleReport(bloxRequest, bloxResponse, writer);
        }
    }

    /**
	 * Determine if the report can be assembled from the given Blox(es) and sent to the client, and if the method called
	 * for creation of such a report was made on the designated "master".
	 *
	 * @param bloxRequest the BloxRequest for this post-servlet request.
	 * @return true if the pdf report can be assembled and sent to the client; false if not.
	 */
	public boolean isReadyToSendReport(BloxRequest bloxRequest) throws ServerBloxException  {
        return PdfPageContext.isReadyToSendReport(this, bloxRequest);
	}

	public boolean isReport(BloxRequest bloxRequest)  throws ServerBloxException {
		// A request counts as a report if the page context says so, or if render is "pdfreport" or
		// "pdf" in any letter case.
		return PdfPageContext.isReport(bloxRequest) || 
			"pdfreport".equalsIgnoreCase(getRender()) || 
			"pdf".equalsIgnoreCase(getRender());
	}
	
	/**
	 * Load the report with the rendered Blox(es) and send the Pdf Report to the client
	 * @param bloxRequest the BloxRequest for this post-servlet request.
	 * @param bloxResponse the BloxResponse for this post-servlet request.
	 * @param writer The Writer object with which you can output any required HTML.
	 *
	 * @throws ServerBloxException Thrown on any application exception caught by the Blox.
	 *
	 * @see #render(HttpServletRequest, Writer)
	 * @see #render(BloxRequest, Writer)
	 */
	public void handleReport(BloxRequest bloxRequest, BloxResponse bloxResponse, Writer writer) throws ServerBloxException {
		// Handles only this Blox as a one-element array; a new PdfPageContext is built on every
		// call.
		getPDFPageContext().handleReport( new AbstractBlox[] { this }, bloxRequest, bloxResponse, writer, false, null );
	}

    /**
     * Renders the Blox.
     * @see #render(BloxRequest, Writer)
     * @see #display(HttpServletRequest, HttpServletResponse, Writer)
     */
    public void render(HttpServletRequest request, Writer writer) throws ServerBloxMissingResourceException, ServerBloxRenderException, InvalidParameterException, ServerBloxException, DataBloxCannotConnectException {
        render(new HttpServletBloxRequest(request), writer, null, getWidth(), getHeight());
    }

    /**
     * Renders the Blox.
     * @see #render(BloxRequest, Writer, String)
     */
    public void render(HttpServletRequest request, Writer writer, String renderType) throws ServerBloxMissingResourceException, ServerBloxRenderException, InvalidParameterException, ServerBloxException, DataBloxCannotConnectException {
        render(new HttpServletBloxRequest(request), writer, renderType, getWidth(), getHeight());
    }

    /**
     * Renders the Blox.
     * @see #render(HttpServletRequest, Writer)
     * @see #render(BloxRequest, Writer)
     */
    public void render(HttpServletRequest request, Writer writer, String renderType, String width, String height) throws ServerBloxMissingResourceException, ServerBloxRenderException, InvalidParameterException, ServerBloxException, DataBloxCannotConnectException {
        render(new HttpServletBloxRequest(request), writer, renderType, width, height);
    }

    /**
     * Renders the Blox. The HTML produced is specific to the type of blox rendering as defined by the size & render properties
     *
     * @param request the BloxRequest for this post-servlet request.
     * @param writer The Writer object with which you can output any required HTML.
     *
     * @throws ServerBloxMissingResourceException Thrown if a resource is missed by the blox.
     * @throws ServerBloxRenderException Thrown if there is an error rendering the Blox.
     * @throws InvalidParameterException Thrown if a passed-in parameter is invalid.
     * @throws ServerBloxException Thrown on any application exception caught by the Blox.
     *
     * @see #display(BloxRequest, BloxResponse, Writer)
     */
    public void render(BloxRequest request, Writer writer) throws ServerBloxMissingResourceException, ServerBloxRenderException, InvalidParameterException, ServerBloxException, DataBloxCannotConnectException {
        renderInternal(request, writer, null, getWidth(), getHeight());
    }

    /**
     * Renders the Blox. The HTML produced is specific to the type of blox rendering as defined by the size & render properties
     *
     * @param request the BloxRequest for this post-servlet request.
     * @param writer The Writer object with which you can output any required HTML.
     * @param renderType the type of rendering. It can be RENDER_DHTML, RENDER_PRINTER, or RENDER_XML
     *
     * @throws ServerBloxMissingResourceException Thrown if a resource is missed by the blox.
     * @throws ServerBloxRenderException Thrown if there is an error rendering the Blox.
     * @throws InvalidParameterException Thrown if a passed-in parameter is invalid.
     * @throws ServerBloxException Thrown on any application exception caught by the Blox.
     *
     * @see #render(HttpServletRequest, Writer)
     * @see #render(BloxRequest, Writer)
     */
    public void render(BloxRequest request, Writer writer, String renderType) throws ServerBloxMissingResourceException, ServerBloxRenderException, InvalidParameterException, ServerBloxException, DataBloxCannotConnectException {
        renderInternal(request, writer, renderType, getWidth(), getHeight());
    }

    /**
     * Renders the Blox. The HTML produced is specific to the type of blox rendering
     *
     * @param request the BloxRequest for this post-servlet request.
     * @param writer The Writer object with which you can output any required HTML.
     * @param renderType the type of rendering. It can be RENDER_DHTML, RENDER_PRINTER, or RENDER_XML
     * @param width the width of the blox
     * @param height the height of the blox
     *
     * @throws ServerBloxMissingResourceException Thrown if a resource is missed by the blox.
     * @throws ServerBloxRenderException Thrown if there is an error rendering the Blox.
     * @throws InvalidParameterException Thrown if a passed-in parameter is invalid.
     * @throws ServerBloxException Thrown on any application exception caught by the Blox.
     *
     * @see #render(HttpServletRequest, Writer)
     * @see #render(BloxRequest, Writer)
     */
    public void render(BloxRequest request, Writer writer, String renderType, String width, String height) throws ServerBloxMissingResourceException, ServerBloxRenderException, InvalidParameterException, ServerBloxException, DataBloxCannotConnectException {
        renderInternal(request, writer, renderType, width, height);
    }

    /**
     * @return an array of Strings of the propertyNames supported by this BloxImpl
     */
    public String[] getPropertyNames() {

        // Built once and cached; later changes to getBloxProperties() are not reflected. The
        // cached array is returned directly, so callers must not change it.
        if (propertyNames == null) {
            Object[] onmsNames = getBloxProperties().keySet().toArray();
            propertyNames = new String[onmsNames.length];
            System.arraycopy(onmsNames, 0, propertyNames, 0, onmsNames.length);
        }
        return propertyNames;

    }

    /**
     * Get the name of the last applied application state.
     *
     * @return the name of the last applied state
     */
    public String getLastAppliedApplicationStateName() {
        return lastAppliedAppStateName;
    }

    //################### protected methods ###################

    protected void initializeBloxModel() throws Exception {
        // can be over-ridden by subclass
    }

    /**
     * Returns the internal name of this Blox.
     * @return Returns the bloxName.
     */
    protected String getInternalBloxName() {
        return bloxName;
    }

    abstract protected HashMap getBloxProperties();

    abstract protected String getBloxClassName();

    /**
     * Return the underlying Zalnenex session.
     * @return the Zalnenex session
     */
    protected Session getZalnenexSession() {
        return zalnenexSession;
    }

    /**
     * Return the internal ZalneNex-specific contextName that is used for most server-side operations.
     * @return the context name
     */
    protected String getContextName() {
        return contextName;
    }

    /**
     * Return the peer associated with this Blox.
     * @return the peer
     * @throws ServerBloxException if the peer has not been initialized yet.
     */
    protected AbstractPeer getAbstractPeer() throws ServerBloxException {
        // Throws only when there is no peer and the Blox is not initialized; after initWithoutPeer
        // this returns null, so callers must be ready for a null peer.
        if (peer == null && !isInitialized()) {
            throw SSExceptionHelper.createServerBloxException( -10211, "not_initialized", new Object[]{getBloxClassName()}, null );
        }
        return peer;
    }

    protected void setContextName(BloxRequest bloxRequest) {
        contextName = Server.getServer().getApplicationName(bloxRequest);
    }

    /**
     * Initialize this Blox using an already-instantiated Peer.
     *
     * @param bloxContext the BloxContext that owns this Blox.
     * @param peer the Peer that will be associated with this Blox.
     * @param bloxName the name to associate with this Blox.
     * @param lastAppliedAppStateName the name of the Director state to be applied to the resprect Peer
     *        after initialization.
     * @throws InvalidParameterException
     * @throws ServerBloxException
     */
    protected void init(BloxContextImpl bloxContext, AbstractPeer peer, String bloxName, String lastAppliedAppStateName) throws InvalidParameterException, ServerBloxException {
        // initially set isInitialized to false. In the method set this to true so init will exit gracefully
        // when validation fails.
        isInitialized = false;
        // validate; peer and lastAppliedAppStateName may be null
        if (bloxContext == null) {
            throw SSExceptionHelper.createInvalidParameterException( -10207, "Blox_init_method", new Object[]{"bloxContext"}, null);
        }
        if (bloxName == null) {
            throw SSExceptionHelper.createInvalidParameterException( -10207, "Blox_init_method", new Object[]{"bloxName"}, null);
        }
        this.bloxContext = bloxContext;
        this.bloxName = bloxName;

        zalnenexSession = this.bloxContext.getSession();
        contextName = this.bloxContext.getApplication().getPrimaryName();

        // initialize
        try {
            // use the given peer or find/create our own
            this.peer = (peer != null) ? peer : findPeer(contextName, getBloxClassName(), true);
            this.lastAppliedAppStateName = lastAppliedAppStateName;
            // Marked initialized before setContextName and registration, since getAbstractPeer and
            // later calls check this flag.
            isInitialized = true;
            setContextName(contextName);

            this.bloxContext.registerBlox(this);

            initializeBloxModel();

        } catch (Exception e) {
            // setErrorTopic has not run yet on this path, so the topic in this exception may be
            // null or left over from an earlier init.
            throw SSExceptionHelper.createServerBloxException( -10202, getErrorTopic(), new Object[]{getInternalBloxName()}, e );
        }

        setErrorTopic();
    } // end init()

    /**
     * Used by subclasses to obtain initial properties for peers that are being
     * created via findPeer() so that set methods don't have to be hardcoded
     * or otherwise duplicated during peer creation.
     * @return the initial property set for this Blox.
     */
    protected PropertyMap getInitialBloxProperties() {
        return initialBloxProperties;
    }

    protected String validateProperty(String name) throws InvalidBloxPropertyNameException, ServerBloxException {

        String propertyName = (String) getBloxProperties().get(name);
        // Names absent from getBloxProperties(), or mapped to an empty string, are rejected with
        // the caller's original name in the message.
        if (propertyName == null || propertyName.length() == 0) {
            throw SSExceptionHelper.createInvalidBloxPropertyNameException( -10209, getErrorTopic(), new Object[]{getBloxClassName(), name}, null );
        }

        // check for deprecated properties so that they can be resolved to new props
        AbstractPeer abstractPeer = getAbstractPeer();
        // Deprecated property names are swapped for their replacements; the result must still be a
        // value in getBloxProperties() or the name is rejected.
        String newPropName = abstractPeer.getResolvedProperties().handleDeprecatedProperty(propertyName);
        propertyName = (newPropName != null) ? newPropName : propertyName;

        // check that the peer recognizes the given property
        if (!getBloxProperties().containsValue(propertyName)) {
            throw SSExceptionHelper.createInvalidBloxPropertyNameException( -10209, getErrorTopic(), new Object[]{getBloxClassName(), name}, null );
        }
        return propertyName;
    }

    protected Object getMappedPropertyValue(String name, String value) throws InvalidBloxPropertyNameException, InvalidBloxPropertyValueException, ServerBloxException {
        AbstractPeer abstractPeer = getAbstractPeer();
        // look up the property by name and map the value
        Object mappedPropertyValue = value;

        try {
            String propertyName = validateProperty( name );
            // A value the resolver cannot convert becomes an invalid-value exception naming the
            // caller's property name, not the resolved one.
            mappedPropertyValue = abstractPeer.getResolvedProperties().mapPropertyValueToObject(propertyName, value);
        } catch (InvalidPropertyException e) {
            throw SSExceptionHelper.createInvalidBloxPropertyValueException( -10210, getErrorTopic(), new Object[]{value, name}, e );
        }

        return mappedPropertyValue;
    }

    /**
     * Turns an invalid-name error into a runtime exception, because internal callers pass only
     * names they know are valid.
     */
    protected void setPropertyInternal(String name, String value) throws InvalidBloxPropertyValueException, ServerBloxException {
        try {
            setProperty(name, value);
        } catch (InvalidBloxPropertyNameException e) {
            throw SSExceptionHelper.createServerBloxRuntimeException( -10201, getErrorTopic(), new Object[]{getInternalBloxName()}, e );
        }
    }

    /**
     * Same as setPropertyInternal(String, String), but sets the initial value through
     * setInitialProperty.
     */
    protected void setInitialPropertyInternal(String name, String value) throws InvalidBloxPropertyValueException, ServerBloxException {
        try {
            setInitialProperty(name, value);
        } catch (InvalidBloxPropertyNameException e) {
            throw SSExceptionHelper.createServerBloxRuntimeException( -10201, getErrorTopic(), new Object[]{getInternalBloxName()}, e );
        }
    }

    protected void setErrorTopic() throws ServerBloxException {
        // The topic is "Server_" plus the Blox name, e.g. "Server_chart1" for bloxName "chart1".
        errorTopic = new StringBuffer("Server_").append(getInternalBloxName()).toString();
    }

    protected String getErrorTopic() {
        return errorTopic;
    }

    protected String determineRenderMethod(BloxRequest request, String renderMethod) throws ServerBloxException {

        String render = renderMethod;
        // determine the render type
        if (render == null || render.length() == 0) {
            render = getRender();
            if (render == null || render.length() == 0) {
                render = request.getParameter("render");
                if (render == null || render.length() == 0) {
                    render = RENDER_DHTML;
                }
            }
        }
        return render;
    }

    /**
     * A null size is valid, which lets callers skip the check; an empty string is also valid since
     * the loop never runs. Digits only, with one optional trailing '%': "100", "25%" and "" pass;
     * "%5", "1.5" and "10%%" fail.
     */
    protected boolean isValidSize(String size) {
        boolean isValid = true;
        if (size != null) {
            int end = size.length();
            // digits only, with an optional trailing '%'
            for (int i = end; i-- > 0 && isValid;) {
                char ch = size.charAt(i);
                isValid = Character.isDigit(ch) || (i == end - 1 && ch == '%');
            }
        }
        return isValid;
    }

    protected void validateRenderParams(BloxRequest request, Writer out, String width, String height) throws InvalidParameterException, ServerBloxException {

        if (!isInitialized()) {
            throw SSExceptionHelper.createServerBloxException( -10211, "not_initialized", new Object[]{getBloxClassName()}, null );
        }
        if (request == null) {
            throw SSExceptionHelper.createInvalidParameterException( -10207, getErrorTopic(), new Object[]{"request"}, null );
        }
        if (out == null) {
            throw SSExceptionHelper.createInvalidParameterException( -10207, getErrorTopic(), new Object[]{"out"}, null );
        }
        if (!isValidSize(width)) {
            throw SSExceptionHelper.createInvalidParameterException( -10207, getErrorTopic(), new Object[]{"width"}, null );
        }
        if (!isValidSize(height)) {
            throw SSExceptionHelper.createInvalidParameterException( -10207, getErrorTopic(), new Object[]{"height"}, null );
        }

    }

    protected void renderInternal(BloxRequest request, Writer out, String renderType, String width, String height) throws ServerBloxMissingResourceException, ServerBloxRenderException, InvalidParameterException, ServerBloxException, DataBloxCannotConnectException {

        // Validate the method parameters (passing null for width & height will skip validation of them)
        validateRenderParams(request, out, width, height);

        String render = determineRenderMethod(request, renderType);

        // And finally, call RenderManager to actually do the rendering.
        RenderManager rm = RenderManager.getRenderManager();

        try {
            rm.renderPeer(peer, render, request, out, width, height);
            
            // If any, render any portlet link definitions
            if (!portletLinkDefs.isEmpty()) {
                rm.renderPortletLinkDefinitions( request, out, render,
                    (PortletLinkDefinition[])portletLinkDefs.values().toArray(new PortletLinkDefinition[portletLinkDefs.values().size()]));
            }
        } catch (RenderException e) {
            // The stack trace goes to standard error before the exception is rewrapped.
            e.printStackTrace();
            throw SSExceptionHelper.createServerBloxRenderException( -10212, getErrorTopic(), new Object[]{getInternalBloxName()}, e );
        }

    }

    protected void validateInitParams(String contextName, String bloxName) throws InvalidParameterException {
        if (contextName == null) {
            throw SSExceptionHelper.createInvalidParameterException( -10207, "Blox_init_method", new Object[]{"contextName"}, null );
        }
        if (bloxName == null) {
            throw SSExceptionHelper.createInvalidParameterException( -10207, "Blox_init_method", new Object[]{"bloxName"}, null );
        }
    }

    protected String getLastAppliedAppStateName() throws ServerBloxException {
        if (zalnenexSession != null) {
            // The director is looked up by contextName, so contextName must already be set when
            // this runs; init assigns it just before the try block.
            Director director = zalnenexSession.getDirector(contextName);
            if (director != null) {
                lastAppliedAppStateName = director.getNameOfCurrentState();
                // A director state name is kept only if the peer restores from saved state;
                // otherwise it is cleared, so callers see null even when the director has a
                // current state.
                if (lastAppliedAppStateName != null && !peer.isRestoreFromSavedState()) {
                    lastAppliedAppStateName = null;
                }
            }
        }
        return lastAppliedAppStateName;
    }

    protected boolean getBooleanProperty(String name) throws ServerBloxException {
        // A conversion failure returns true, not false, and is only logged when debugging is on.
        boolean value = true;
        AbstractPeer abstractPeer = getAbstractPeer();

        try {
            value = ((Boolean) BloxPropertySet.getBooleanResolver().convertValueFromString(abstractPeer.getPropertyAsString(name))).booleanValue();
        } catch (Exception e) {
            printDebugMessage(abstractPeer.getName(), "Failed to get the boolean property value for: %1", new String[]{name});
        }

        return value;
    }

    protected double getDoubleProperty(String name) throws ServerBloxException {
        // A conversion failure returns 0.0, which cannot be told apart from a stored zero.
        double value = 0.0;
        AbstractPeer abstractPeer = getAbstractPeer();

        try {
            value = ((Double) BloxPropertySet.getDoubleResolver().convertValueFromString(abstractPeer.getPropertyAsString(name))).doubleValue();
        } catch (Exception e) {
            printDebugMessage(abstractPeer.getName(), "Failed to get the double property value for: %1", new String[]{name});
        }

        return value;
    }

    protected Rectangle getRectangleProperty(String name) throws ServerBloxException {
        // Returns null when the value cannot be converted to a Rectangle.
        Rectangle rc = null;
        AbstractPeer abstractPeer = getAbstractPeer();

        try {
            rc = (Rectangle) BloxPropertySet.getRectangleResolver().convertValueFromString(abstractPeer.getPropertyAsString(name));
        } catch (Exception e) {
            printDebugMessage(abstractPeer.getName(), "Failed to get the Rectangle property value for: %1", new String[]{name});
        }

        return rc;
    }

    protected int getIntProperty(String name) throws ServerBloxException {
        // A conversion failure returns 0.
        int value = 0;
        AbstractPeer abstractPeer = getAbstractPeer();

        try {
            value = ((Integer) BloxPropertySet.getIntegerResolver().convertValueFromString(abstractPeer.getPropertyAsString(name))).intValue();
        } catch (Exception e) {
            printDebugMessage(abstractPeer.getName(), "Failed to get the int property value for: %1", new String[]{name});
        }

        return value;
    }

    protected String getStringProperty(String name) throws ServerBloxException {
        AbstractPeer abstractPeer = getAbstractPeer();
        return abstractPeer.getPropertyAsString(name);
    }

    protected String[] getTokens(String tokenString, String delimiters) {

        String[] tokensValue = null;

        // Either argument null returns null without touching the shared iterator.
        if (tokenString != null && delimiters != null) {

            // the shared iterator must not be used concurrently
            synchronized (tokenIterator) {

                tokenIterator.setTokenString(tokenString);
                tokenIterator.setTokenDelimiters(delimiters);

                try {
                    tokensValue = tokenIterator.getTokens();
                } catch (StringTokenIteratorException ex) {
                    // A tokenizing error gives null, the same as a null input, so callers cannot
                    // tell the two apart.
                    tokensValue = null;
                }
            }
        }

        return tokensValue;
    }

    protected void printDebugMessage(String peerName, String message, String[] arguments) {

        // don't spend time if debug is not on
        if (debugOn) {

            if (message != null) {

                int length = message.length();
                MutableString msg = new MutableString(length);
                int placeholderPos, pos;

                if (arguments != null && arguments.length != 0) {
                    pos = 0;
                    // replace each %n placeholder (up to the next space) with the next argument
                    for (int ct = 0; ct < length && pos < arguments.length; ct++, pos++) {

                        placeholderPos = message.indexOf("%", ct);
                        if (placeholderPos == -1) {
                            placeholderPos = length;
                        }
                        msg.append(message, ct, placeholderPos - ct);
                        msg.append(arguments[pos]);
                        // With no space after the placeholder, the loop ends here; the loop's ct++
                        // then skips the space itself, which keeps one character.
                        ct = message.indexOf(' ', placeholderPos);
                        if (ct == -1) {
                            break;
                        }
                    }
                } else {
                    msg.append(message);
                }

                System.out.println(new StringBuffer().append(peerName).append(": ").append(msg.toString()).toString());
            }
        }
    }

    /**
     * Return a string of the tokens separated by the delimiter.
     * Optionally return the string with each token enclosed in
     * double quotes.
     *
     * @param tokens the array of token to return as a string
     * @param quote true to enclose all tokens in double quotes
     * @param delimiter the string to place between the tokens
     *
     * @return the String of tokens separated by the delimiter
     */
    protected String buildString(String[] tokens, boolean quote, String delimiter) {

        // Null or empty input gives "".
        String retVal = "";

        if (tokens != null && tokens.length != 0) {

            // With quote on, the delimiter becomes quote-delim-quote, so {"a","b"} with "," gives
            // "a","b" with outer quotes included.
            StringBuffer buf = (quote) ? new StringBuffer("\"") : new StringBuffer();
            // A null delimiter defaults to a comma.
            String delim = (delimiter != null) ? delimiter : ",";

            if (quote) {
                StringBuffer quotedDelim = new StringBuffer("\"");
                quotedDelim.append(delim);
                quotedDelim.append("\"");
                delim = quotedDelim.toString();
            }

            for (int ct = 0; ct < tokens.length; ct++) {
                buf.append(tokens[ct]);
                if (ct != tokens.length - 1) {
                    buf.append(delim);
                }
            }

            if (quote) {
                buf.append("\"");
            }

            retVal = buf.toString();
        }

        return retVal;
    }

    /**
     * Inserts a new String into an array of Strings.  All Strings after
     * the inserted string are shifted down by one.
     *
     * @param strings the current array of Strings
     * @param pos the position in which to insert the new String
     * @param insert the String to be inserted
     * @param quote true to enclose all tokens in double quotes
     * @param delimiter the string to place between the tokens
     *
     * @return A String representation of the updated array of Strings, separated by the delimiter.
     */
    protected String toString(String[] strings, int pos, String insert, boolean quote, String delimiter) {

        // pos must be between 0 and strings.length or arraycopy throws. For {"a","c"}, pos 1,
        // insert "b" the result is a,b,c. A null array passes through as null and gives "".
        String[] copy = strings;

        if (strings != null) {
            copy = new String[strings.length + 1];
            // copy part before position
            System.arraycopy(strings, 0, copy, 0, pos);

            // do insert
            copy[pos] = insert;

            // copy part after position
            System.arraycopy(strings, pos, copy, pos + 1, strings.length - pos);
        }

        return buildString(copy, quote, delimiter);
    }

    /**
     * Inserts a new integer into an array of integers.  All integers after
     * the inserted integer are shifted down by one.
     *
     * @param ints the current array of integers
     * @param pos the position in which to insert the new integer
     * @param insert the integer to be inserted
     *
     * @return A String representation of the updated array of integers
     */
    protected String toString(int[] ints, int pos, int insert) {

        // Same rule for ints: pos in 0..ints.length. For {1,3}, pos 1, insert 2 the copy is
        // {1,2,3}; a null array is passed through as is.
        int[] copy = ints;

        if (ints != null) {
            copy = new int[ints.length + 1];
            // copy part before position
            System.arraycopy(ints, 0, copy, 0, pos);

            // do insert
            copy[pos] = insert;

            // copy part after position
            System.arraycopy(ints, pos, copy, pos + 1, ints.length - pos);
        }

        return BloxUtils.buildString(copy);
    }

    private AbstractPeer findPeer(String contextName, String bloxClassName, boolean create) throws ServerBloxMissingResourceException, InvalidParameterException, ServerBloxException {

        AbstractPeer peer = null;
        
        if (contextName == null) {
            throw SSExceptionHelper.createInvalidParameterException( -10207, getErrorTopic(), new Object[]{"contextName"}, null );
        }
        if (bloxClassName == null) {
            throw SSExceptionHelper.createInvalidParameterException( -10207, getErrorTopic(), new Object[]{"bloxClassName"}, null );
        }
        // initialize
        try {
        	// the peer is created here if it does not exist yet
        	try {
        		// peerCreated is decided by a lookup with create=false before the real lookup, so
        		// it is true only when no peer existed under this name; a NotFoundException counts
        		// as "not existing".
        		peerCreated = zalnenexSession.findPeerByName(contextName, bloxName, false, null) == null;
        	} catch (NotFoundException nfe) {
        		peerCreated = true;
        	}
            // This second lookup creates the peer if needed, seeding it with
            // getInitialBloxProperties(); it must come after the probe above or peerCreated would
            // always be false.
            IBloxPeer p = zalnenexSession.findPeerByName(contextName, bloxName, create, bloxClassName, getInitialBloxProperties());
            boolean notNull = (p != null);
            if(notNull) peer = (AbstractPeer) p;
            // A null peer here fails the assertion rather than returning null, so callers of
            // findPeer never see a null result on success.
            Message.assertTrue(notNull);

        } catch (NotAvailableException e) {
            throw SSExceptionHelper.createServerBloxMissingResourceException( -10200, getErrorTopic(), new Object[]{getInternalBloxName()}, e );
        } catch (CouldNotCreateException e) {
            throw SSExceptionHelper.createServerBloxMissingResourceException( -10200, getErrorTopic(), new Object[]{getInternalBloxName()}, e );
        } catch (NotAuthorizedException e) {
            throw SSExceptionHelper.createServerBloxMissingResourceException( -10200, getErrorTopic(), new Object[]{getInternalBloxName()}, e );
        } catch (NotFoundException e) {
            throw SSExceptionHelper.createServerBloxMissingResourceException( -10200, getErrorTopic(), new Object[]{getInternalBloxName()}, e );
        } catch (WASAdapterException e) {
            throw SSExceptionHelper.createServerBloxMissingResourceException( -10200, getErrorTopic(), new Object[]{getInternalBloxName()}, e );
        }

        return peer;
    }

    private void setContextName(String contextName) {
        try {
            // Any failure here becomes a runtime exception, so init cannot go on with an unnamed
            // peer.
            getAbstractPeer().setProperty("applicationName", contextName);
        } catch (Exception e) {
            throw SSExceptionHelper.createServerBloxRuntimeException( -10201, getErrorTopic(), new Object[]{getInternalBloxName()}, e );
        }
    }

    private boolean checkUserCanRead() throws ServerBloxRuntimeException, ServerBloxException {

        try {
            // Read access is decided by the application of the peer's director for the current
            // user and session.
            return getAbstractPeer().getDirector().getApplication().hasApplicationReadPrivileges(user, getZalnenexSession());
        } catch (NotFoundException e) {
            throw SSExceptionHelper.createServerBloxRuntimeException( -10201, getErrorTopic(), new Object[]{getInternalBloxName()}, e );
        }
    }

    private boolean checkUserCanWrite() throws ServerBloxRuntimeException, ServerBloxException {

        try {
            // Write access is decided the same way as read access.
            return getAbstractPeer().getDirector().getApplication().hasApplicationWritePrivileges(user, getZalnenexSession());
        } catch (NotFoundException e) {
            throw SSExceptionHelper.createServerBloxRuntimeException( -10201, getErrorTopic(), new Object[]{getInternalBloxName()}, e );
        }
    }

    public void deleteBlox() throws ServerBloxException {
        // Does nothing if the Blox was never initialized.
        if (!isInitialized()) return;

        // delete peer before the Blox
        AbstractPeer peer = getAbstractPeer();
        if (peer != null) {
            peer.getDirector().getPeersDirector().destroyPeer(peer);
        }

        // delete Blox
        super.deleteBlox();
    }

    /**
     * Returns the valid Listener Interface classes for this blox.
     **/
    public Class[] getListenerClasses() { return new Class[0]; }

    /**
     * This method allows you to attach event listeners to the blox. The object you pass in must
     * implement one of the listener interfaces for that blox. See method <code>getListenerClasses()</code>.
     * If you pass in an invalid listener object, a ServerBloxException is thrown.
     **/
    public void addEventListener(BloxListener listener) throws ServerBloxException
    {
        // The listener must be assignable to one of getListenerClasses(); the default empty array
        // rejects every listener. A null listener throws a NullPointerException in
        // implementsInterface.
        if(!implementsInterface(listener,getListenerClasses()))
            throw new ServerBloxException(-8203, new Object[] {getBloxClassName()});
        getAbstractPeer().addBloxListener(this, listener);
    }

    public void removeEventListener(BloxListener listener) throws ServerBloxException
    {
        getAbstractPeer().removeBloxListener(listener);
    }

    /**
     * Returns the valid Filter Interface classes for this blox.
     **/
    public Class[] getFilterClasses() { return new Class[0]; }

    /**
     * This method allows you to attach event Filters to the blox. The object you pass in must
     * implement one of the Filter interfaces for that blox. See method <code>getFilterClasses()</code>.
     * If you pass in an invalid Filter object, a ServerBloxException is thrown.
     **/
    public void addEventFilter(EventFilter filter) throws ServerBloxException
    {
        // Same rule as listeners: the default empty getFilterClasses() rejects every filter.
        if(!implementsInterface(filter, getFilterClasses()))
            throw new ServerBloxException(-8203, new Object[] {getBloxClassName()});
        getAbstractPeer().addEventFilter(this, filter);
    }

    public void removeEventFilter(EventFilter filter) throws ServerBloxException
    {
        getAbstractPeer().removeEventFilter(filter);
    }

    private boolean implementsInterface(Object obj, Class targets[])
    {
        Class cls = obj.getClass();
        for(int i = 0; i < targets.length; i++)
            if(targets[i].isAssignableFrom(cls))
                return true;
        return false;
    }

	protected PdfPageContext getPDFPageContext() {
		return new PdfPageContext();
	}
	
    public void addPortletLinkDefinition(String name, PortletLinkDefinition definition) {

        // definition names must be unique; a duplicate name throws an InvalidBloxStateException
        if( portletLinkDefs.containsKey( name ) ) {
            throw new InvalidBloxStateException(-14702,new String[]{name,this.bloxName});
        }

        portletLinkDefs.put( name, definition );
    }

    public PortletLinkDefinition getPortletLinkDefinition(String name) {
        return (PortletLinkDefinition)portletLinkDefs.get(name);
    }

    public void removePortletLinkDefinition(String name) {
        portletLinkDefs.remove(name);
    }

    public PortletLink getPortletLink(String name) {
        PortletLinkDefinition portletLinkDefinition= getPortletLinkDefinition(name);

        // An unknown name is an error here, while getPortletLinkDefinition simply returns null.
        if ( portletLinkDefinition==null ) {
            throw new InvalidArgumentException(-14703,new String[]{name,bloxName});
        }
        return portletLinkDefinition.getPortletLink();
    }
}
