package com.zalnenex.render;

import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.BloxResponse;
import com.zalnenex.blox.BloxSession;
import com.zalnenex.blox.DataViewBlox;
import com.zalnenex.blox.PresentBlox;
import com.zalnenex.blox.ServerBloxRenderException;
import com.zalnenex.blox.portlet.PortletLinkDefinition;
import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.core.event.InitialRenderEvent;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.net.URLFactory;
import com.zalnenex.net.UserAgent;
import com.zalnenex.render.view.IViewDriver;
import com.zalnenex.render.xml.DataXmlRenderer;
import com.zalnenex.resource.ZalneNexArg;
import com.zalnenex.resource.Resource;
import com.zalnenex.server.Server;
import com.zalnenex.server.application.Application;
import com.zalnenex.server.application.ApplicationManager;
import com.zalnenex.server.bloxcontext.BloxContextImpl;
import com.zalnenex.server.file.FileManager;
import com.zalnenex.server.file.ListFileRequest;
import com.zalnenex.server.request.soap.SoapFailureResponse;
import com.zalnenex.server.request.soap.SoapRequest;
import com.zalnenex.server.request.soap.SoapResponse;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.session.Session;
import com.zalnenex.server.tags.simple.miscTags.HeaderTag;
import com.zalnenex.util.AlreadyExistsException;
import com.zalnenex.util.FileException;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.LocalizedException;
import com.zalnenex.util.Message;
import com.zalnenex.util.MutableString;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.TextFormat;
import com.zalnenex.util.locale.ResourceFactory;
import com.zalnenex.util.locale.ResourceFinder;
import com.zalnenex.util.locale.ResourceHandle;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.w3c.dom.Document;

/**
 * The RenderManager class is the primary coordinator for rendering UI
 * components.  It generates output for clients such as DHTML, XML or
 * Excel, manages the available themes and renders the page header.
 */
public class RenderManager
	implements ResourceFactory
{
	
	public final static String RENDER_DHTML = "dhtml";
	public final static String RENDER_PRINTER = "printer";
	public final static String RENDER_XML = "xml";
	public final static String RENDER_EXCEL = "xls";
	public final static String RENDER_NONE = "none";
	public final static String RENDER_MIME = "MIME";
	public final static String DEFAULT_RENDER_MODE = RENDER_DHTML;
	public final static String DEFAULT_THEME = "default";
	public final static String FONT_ROOT = "font";
	public final static String THEME_ATTR = "abx.theme";
	public final static String THEME_ROOT = "theme";
	public final static String IMAGE_SUB = "i";
	public final static String URLPARAM_THEME = "theme";

	public final static String RENDERTYPES_FILENAME    = "renderTypes.xml";
	public final static String RENDERCLASSES_FILENAME  = "renderers.properties";
	public static final String URLPARAM_RENDER = "render";

	private static final DebugOptions NO_DEBUG_OPTIONS = new DebugOptions();

	private static RenderManager renderManager = null;
	private ApplicationManager appManager = null;
	private HashMap themeCache = new HashMap();
	private Theme defaultTheme;
	private HashMap renderDescriptions = null;

	private static final String[] localizedDHTMLStrings = {
		"MODEL_CLICK_TO_RESTORE",
		"MODEL_EXPIRED_SESSION_TIP",
		"OK",
		"MODEL_CLICKTOEXPAND",
		"MODEL_CLICKTOCOLLAPSE",
		"CLIENT_CLIPBOARD_NOT_SUPPORTED",
		"CLIENT_IDENTIFICATION",
		"CLIENT_CHART_HEIGHT",
		"CLIENT_COMM_ERROR",
		"CLIENT_GRID_FAILURE",
		"CLIENT_PARSE_ERROR",
		"CLIENT_UNRECOVERABLE_ERROR",
		"CLIENT_COMM_TROUBLE"
	};

	private static final HashMap dhtmlHeaderStrings = new HashMap();
	private static final String HTTPSESSION_RMI_METHOD_CACHE = "aas.rmi.methodCache";
	public static final String ARG_TIMESTAMP = "AAS_QZ";

	private static String INLINE_CSS_PREFIX = "/ZalnenexServer/" + THEME_ROOT;
/**
 * Implementation of ResourceFactory - providing localized DHTML strings.
 * @param locale	The locale of the desired strings
 * @param resourceKey	the purpose as supplied to mapResource method
 * @returns			A ResourceHandle containing the DHTML Strings.  returns null if no string resource is available for this locale
 * @exception Exception
 */
public ResourceHandle getResource (
	Locale locale,
	Object resourceKey )
	throws Exception
{
	// The cache is keyed by the requested locale, so locales that fall back to the same string
	// resource each hold their own copy. The lock covers the whole build, so a locale is built at
	// most once until reset clears the cache.
	synchronized (dhtmlHeaderStrings)
		{
		ResourceHandle rh = (ResourceHandle) dhtmlHeaderStrings.get (locale);
		if (rh == null)
			{
			ResourceHandle rhc = ResourceFinder.getStringResourceHandle (new Locale[] { locale });
			if (rhc == null)
				return null;
			Resource cr = (Resource) rhc.getResource ();
			StringBuffer sb = new StringBuffer (300);
			for (int i = 0; i < localizedDHTMLStrings.length; ++ i)
				{
				sb.append ("    bloxAPI.setLocalizedString( \"");
				sb.append (localizedDHTMLStrings [i]);
				sb.append ("\",\"");
				// Double quotes are escaped because each value is placed inside a double-quoted
				// JavaScript string literal. Backslashes and line breaks in a value are not
				// escaped.
				sb.append (com.zalnenex.util.TextFormat.replace (
					cr.getString (localizedDHTMLStrings [i]), "\"", "\\\""));
				sb.append ("\");\r\n");
				}
			// The handle carries the locale of the resource that was actually found, which can
			// differ from the locale that was requested.
			rh = new ResourceHandle (cr.getLocale (), sb.toString ());
			dhtmlHeaderStrings.put (locale, rh);
			}
		return rh;
		}
	}

/**
 * Drops the cached header strings so that each locale is built again from its string resources on
 * next use.
 */
public void reset ()
	{
	synchronized (dhtmlHeaderStrings)
		{
		dhtmlHeaderStrings.clear ();
		}
	}

/**
 * Replaces the shared RenderManager instance and returns the previous one.
 */
public static RenderManager setMockRenderManager(RenderManager mockRenderManager) {
	RenderManager old = renderManager;
	renderManager = mockRenderManager;
	return old;
}

/**
 * A missing or malformed render types file is only logged. renderDescriptions then stays null, and
 * getRenderDescription throws for every mode.
 */
private void init()  {
	synchronized(this) {
		try {
			Document renderTypesXml = FileManager.getFileManager().getReadXmlDocumentFileRequest("servers", RENDERTYPES_FILENAME).readFileAsDocument();
			parseRenderDescriptions(renderTypesXml);

		} catch (Exception ex) {
			new Message(Message.FATAL, "RenderManager", ex).send();
		}
	}
}

/**
 * Parses the RenderType definitions from the specified render types document.
 * Derived classes may override this method to attach their own RenderType
 * definitions instead of reading these definitions from the RENDERTYPES_FILENAME
 * file in the servers repository.
 */
public void parseRenderDescriptions(Document document) throws Exception {
	renderDescriptions = RenderType.parseRenderDescriptions(document);
}

/**
 * Retrieves the RenderManager instance, creating one if necessary.
 */
public static RenderManager getRenderManager() {

	try {
		com.zalnenex.server.Server.getServer().ping();
	} catch (Exception ex) {
		new Message(Message.ERROR, "RenderManager", ex).send();
	}


	if(renderManager == null) {
		renderManager = new RenderManager();
		renderManager.init();
	}
	return renderManager;
}

public HashMap getRenderDescriptions() { return renderDescriptions; }

/*
 * Creates the hash map of all themes found in the theme root directory
 */
public void loadThemes() {
	// Replaces the cache instead of clearing it, so readers holding the old map are not affected
	// while the themes load.
	themeCache = new HashMap();
	defaultTheme = null;

	try {
		// read the files in the theme directory

		ListFileRequest req = new ListFileRequest(THEME_ROOT);
		String[] files = (String[])req.dispatchRequest();

		// read theme properties files

		for ( int i = 0; i < files.length; ++i ) {
			try {
				// Each entry in the theme root is treated as a theme directory whose property file
				// carries the same name, for example theme/blue/blue.properties. Entries without
				// that file are skipped silently.
				String subdir = THEME_ROOT + File.separator + files[i];
				String propertyFileName = files[i] + ".properties";
				PropertyMap pm = FileManager.getFileManager().getReadPropertMapFileRequest(subdir, propertyFileName).readFileAsPropertyMap();
				if(pm != null) {
					Theme thm = new Theme(pm);
					// Keys are lowercased, which makes theme lookup case-insensitive; a later
					// theme whose name differs only in case replaces an earlier one.
					themeCache.put(thm.getName().toLowerCase(), thm);
				}
			}
			catch ( InvalidPropertyException ive ) {
				new Message(Message.ERROR, "Theme " +files[i], ive).send();
			}
			catch ( FileException fe ) {
				// No property file there
			}
		}

		// Runs only after every theme is loaded, because the default is looked up in the cache
		// that was just filled.
		setDefaultTheme(Server.getServer().getDefaultTheme());
	}
	catch ( Exception e ) {
		new Message(Message.ERROR, "RenderManager", e).sendTrace();
	}
}

/*
 * @param prop The property map describing the new theme
 * @return Theme A new theme created from property map
 * @throws AlreadyExistsException if a theme with the same name already exists
 * @throws InvalidPropertyException
 */
public Theme createTheme(PropertyMap prop) throws AlreadyExistsException, InvalidPropertyException
{
	Theme thm = new Theme(prop);
	
	// Reject the theme if one with same name already exists.
	String themeName = thm.getName();
	Theme existingTheme = findTheme(themeName);
	if(existingTheme != null) {
		//  Throw AlreadyExistsException
		Object[] args = new Object[2];
		args[0] = new ZalneNexArg("THEME");
		args[1] = themeName;
		throw new AlreadyExistsException(-120, args);
	}

	themeCache.put(thm.getName().toLowerCase(), thm);

	return thm;
}

/*
 * @param name The case-insensitive name of the theme whose properties are read
 */
public Theme findTheme(String name) {
	// A null name and the name "default", in any case, both resolve to the current default theme
	// rather than to a cache entry.
	if (name == null || DEFAULT_THEME.equalsIgnoreCase (name)) {
		return defaultTheme;
	}
	return (Theme)themeCache.get(name.toLowerCase());
}

/*
 * @return returns the default theme for this server
 */
public Theme getDefaultTheme() {
	return defaultTheme;
}
	
/*
 * @param Name of the default theme for the server
 */
public void setDefaultTheme(String strDefaultTheme) {
	// An unknown name falls back to a theme built with no properties, so defaultTheme is never
	// null after this call.
	defaultTheme = findTheme(strDefaultTheme);
	if ( defaultTheme == null )
		defaultTheme = new Theme();
}

/*
 * @return A string array of theme names found on the server
 */
public String[] getThemeNames() {
	Iterator iter = themeCache.values().iterator();
	String[] resultStrings = new String[themeCache.size()];
	
	int i=0;
	while(iter.hasNext()) {
		Theme thm = (Theme)iter.next();
		resultStrings[i++] = thm.getName();
	}

	return resultStrings;
}

public Theme[] getThemes() {
	Theme[] resultThemes = new Theme[themeCache.size()];
	themeCache.values().toArray(resultThemes);
	return resultThemes;
}

/**
 * Looks up the render type description for the given render mode.
 * If the mode is not defined directly, an entry with a prepended '.'
 * is tried, and finally a MIME based render type is created when the
 * server knows the extension.
 * @param rn String - The render mode
 * @return RenderType - The associated render type
 * @throws RenderException if no render type can be found
 */
public RenderType getRenderDescription (String rn)
throws RenderException
{
	// Lookup goes through three stages: the lowercased name, then the same name with a leading dot
	// (a MIME extension entry such as ".pdf"), and finally a new type built from the RENDER_MIME
	// template when the server knows that extension's MIME type. A null mode or missing
	// descriptions throws -229.
	if ( rn != null && renderDescriptions != null )
		{
		String rnl = rn.toLowerCase();
		RenderType rnd = (RenderType) renderDescriptions.get(rnl);
		if ( rnd != null )
			return rnd;

        // also search for an entry with prepended '.' (for mime types)
        String rnll = '.'+rnl;
        rnd =  (RenderType) renderDescriptions.get(rnll);
        if ( rnd != null )
            return rnd;

        // check if server handles mime type extension
        String mt = Server.getServer().getMIMEType(rnll);
        RenderType bmt = (RenderType) renderDescriptions.get(RENDER_MIME);
        if ( mt != null && bmt != null ) {
            rnd = new RenderType(rnl, bmt.getClientType(), bmt.isPrinter(), bmt.isInteractive(), bmt.isUseThemes(),
                mt, bmt.getViewClassName(), bmt.getJavaScriptIncludes(), bmt.getCSSFiles(), bmt.isAddCharset());
            // The derived type is cached under the dotted key, so the next lookup of this mode
            // matches at the second stage.
            renderDescriptions.put(rnll, rnd);
            return rnd;
        }
		}

    throw new RenderException(-229);
	}

/**
 * Renders a blox peer.
 * @param rootPeer - The blox peer to render.
 * @param renderType - The render mode to use for this rendering.
 * @param aasRequest - The current request.
 * @param os - The writer to render to.
 * @param placeHolder - The placeholder passed to the render context.
 * @param markupType - The markup type passed to the render context.
 */
public void renderPeer(AbstractPeer rootPeer, String renderType, BloxRequest aasRequest, Writer os, String placeHolder, String markupType)
	throws RenderException {

	// A failed server ping is logged and the method returns without rendering anything and without
	// throwing.
	try {
		com.zalnenex.server.Server.getServer().ping();
	} catch (Exception ex) {
		new Message(Message.ERROR, "RenderManager", ex).send();
		return;
	}

	RenderContext context = new RenderContext(rootPeer, renderType, aasRequest, placeHolder, markupType);
	renderPeer(rootPeer, context, os);
}

/**
 * Renders the blox with the given name in the given application.
 * @param bloxName - The name of the blox to render.
 * @param applicationName - The application the blox belongs to.
 * @param renderType - The render mode to use for this rendering.
 * @param os - The writer to render to.
 */
public void renderPeer(
	String bloxName, 
    String applicationName, 
	String renderType, 
	BloxRequest request, 
	BloxResponse response, 
    Writer os, 
    String placeHolder,
    String markupType)
	throws RenderException {
	
	AbstractPeer rootPeer = null;

	// If the blox cannot be found, the error is logged and nothing is rendered; the caller gets no
	// exception.
	try {
		com.zalnenex.server.Server.getServer().ping();

		BloxContextImpl context = (BloxContextImpl) request.getBloxContext();
		Session session = context.getSession();

		rootPeer = (AbstractPeer)session.findPeerByName(applicationName, bloxName, false, null);

	} catch (Exception ex) {
		new Message(Message.ERROR, "RenderManager", ex).send();
		return;
	}

	RenderContext	context = null;
	
    context = new RenderContext(rootPeer, renderType, request, placeHolder, markupType);

	renderPeer(rootPeer, context, os);
	
}

/**
 * Main method to render a peer to the Writer provided.  A peer with a valid model
 * must be passed in.  Data producing peers rendered in an XML mode are written by
 * a DataXmlRenderer; otherwise the rendering is done by a bridge that associates
 * the peer with a viewdriver.
 */
public void renderPeer(
	AbstractPeer peer, 
	RenderContext context, 
    Writer os)
    throws RenderException {

    RenderType renderType = context.getRenderType();

	if ( peer == null  || renderType == null )
		throw new RenderException(-30000);

    try {
		// Data-producing peers are written as XML for any mode whose name starts with "xml", and
		// this check runs before the model checks below.
		if ( peer instanceof IDataProducingPeer && renderType.getName() != null && renderType.getName().toLowerCase().startsWith(RENDER_XML) )
			{
			new DataXmlRenderer( peer, context ).render(os);
			return;
			}

		// If peer does not provide a model, nothing to render here.
		if ( ! peer.providesBloxModel() )
			return;
		// if client type is none, nothing to render here
		if ( renderType.getClientType() == RenderType.CLIENT_NONE )
			return;

		// Call render handlers 
		RenderHandler rendererBridge = new RenderToViewBridge(peer);
		rendererBridge.preRender( context, os );
		rendererBridge.render( context, os);
		rendererBridge.postRender( context, os );
		return;
    }
	catch(RenderException gre) {
		new Message(Message.DEBUG, "RenderManager", gre).send();
		throw gre;
	}
	catch(Exception gce) {
		new Message(Message.DEBUG, "RenderManager", gce).send();
		throw new RenderException (gce);
	}
	
}


private SoapResponse getSessionExpiredResponse(BloxContext context) throws Exception {
	String msg = ResourceFinder.getLocalizedMessage (context.getLocales (), -404);
	return new SoapFailureResponse("env:Receiver", "blox:sessionexpired", msg);
}

/**
 * Called by the blox tag to handle an ZalneNex SOAP request.
 * This serves as the interface between the javascript client communications
 * and the MVC server.  This is the entry point for action-based requests.
 */
public SoapResponse handleSoapRequest(SoapRequest request, BloxRequest bloxRequest) throws Exception {
    Session serverSession = ((BloxContextImpl)bloxRequest.getBloxContext ()).getSession ();
    // A session that is new on a SOAP call cannot hold the client's blox. It is closed at once and
    // a sessionexpired fault is returned, so an empty session is not kept alive.
    if (serverSession.isNew()) {
        serverSession.close();
        return getSessionExpiredResponse(bloxRequest.getBloxContext ());
    }

	AbstractPeer peer = null;	
	BloxModel model = null;
	SoapResponse response = null;
	IViewDriver viewDriver = null;
	Theme theme = getTheme(request.getThemeName());
	boolean sendInitialRenderRequested = request.isInitialRequest();
	
	try {
		RenderType requestRenderType = getRenderDescription(request.getSource());
		// Only the CLIENT_VIEW client type gets a view driver. With any other type viewDriver stays
		// null, and the event and RPC paths would fail with an exception that the generic handler
		// below turns into a -13310 fault.
		if (requestRenderType.getClientType() == RenderType.CLIENT_VIEW) {
			viewDriver = RenderToViewBridge.getViewHandler(requestRenderType);
		}

		// Handle events
        for ( int index=0; index < request.getEventCount(); index ++ ) {
			SoapRequest.Event event = request.getEvent(index);
            String appName = convertContextToApplication(event.getBloxContext());
            if (appName == null) {
				String msg = ResourceFinder.getLocalizedMessage (bloxRequest.getBloxContext ().getLocales (), -13309);            
				return new SoapFailureResponse("env:Sender", null, msg);
			}
			if(!serverSession.isApplicationRunning(appName)) {		// cannot find app for this session, report invalid context
				String msg = ResourceFinder.getLocalizedMessage(bloxRequest.getBloxContext().getLocales (), -13391, new Object[]{appName});
				return new SoapFailureResponse("env:Receiver", null, msg);
			}
			peer = (AbstractPeer)serverSession.findPeerByName(appName, event.getBloxName(), false, null);
			model = peer.getBloxModel();
			model.applyTheme(theme);
			viewDriver.handleEvent(event, model); 
		}

		// Handle the action: poll, callBean or an RPC on a blox
		SoapRequest.Method method = request.getMethod();
		if ("poll".equals(method.getMethodName())) {
			response = new SoapResponse();
		}
		else if ( "callBean".equals(method.getMethodName()) )	{	// This is a generic "call back" logic
			response = callBean(method, bloxRequest.getBloxSession(), serverSession);
		}
		else	{
            String appName = convertContextToApplication(method.getContextName());
            if (appName == null) {
				String msg = ResourceFinder.getLocalizedMessage(bloxRequest.getBloxContext ().getLocales(), -13309);
				return new SoapFailureResponse("env:Sender", null, msg);
			}
			if(!serverSession.isApplicationRunning(appName)) {		// cannot find app for this session, report invalid context
				String msg = ResourceFinder.getLocalizedMessage(bloxRequest.getBloxContext ().getLocales(), -13391, new Object[]{appName});
				return new SoapFailureResponse("env:Receiver", null, msg);
			}

            if (method.getBloxName() == null) {
                String msg = ResourceFinder.getLocalizedMessage(bloxRequest.getBloxContext().getLocales(), -13317);
                return new SoapFailureResponse("env:Sender", null, msg);
            }
            peer = (AbstractPeer)serverSession.findPeerByName(appName, method.getBloxName(), false, null);
			model = peer.getBloxModel();
			model.applyTheme(theme);
			// The initial render is requested from the driver only when the client asked for it
			// and this peer has not yet had its initial render sent.
			response = viewDriver.handleRPC(request, model, sendInitialRenderRequested && ! peer.isSentInitialRender(), bloxRequest.getBloxSession());
		}
	}
	catch ( NotFoundException e ) {
		new Message(Message.ERROR, "RenderManager", e).send();
		String msg = ResourceFinder.getLocalizedMessage (bloxRequest.getBloxContext().getLocales(), -13310);
		response = new SoapFailureResponse("env:Receiver", null, msg);
	}
	catch ( Exception ex ) {
		new Message(Message.ERROR, "RenderManager", ex).send();
		String msg = ResourceFinder.getLocalizedMessage (bloxRequest.getBloxContext().getLocales(), -13310);
		response = new SoapFailureResponse("env:Receiver", null, msg);
	}
	
	// Handle updates.  If response is failure, do not handle updates below
	// Handle any updates (states etc.) requested on the update list
	if ( viewDriver == null || response instanceof SoapFailureResponse )
		return response;

	SoapRequest.Update[] updateNames = request.getBloxUpdateList();
    String bloxName = null;
    boolean sendInitialRender = false;
    for ( int index = 0; index < updateNames.length; index ++ ) {
		try {
            bloxName = updateNames[index].getBloxName();
            peer = (AbstractPeer)serverSession.findPeerByName(convertContextToApplication(updateNames[index].getBloxContext()), bloxName, false, null);
            RenderContext context = new RenderContext( peer, request.getSource() );
            model = peer.getBloxModel();
			// The first time a blox appears on the update list of an initial request, an
			// InitialRenderEvent is fired and the model is marked as changed, so the update sent
			// is a full one.
			if ( ! peer.isSentInitialRender() && sendInitialRenderRequested )	{
				model.dispatchEvent(new InitialRenderEvent(model));
				model.changed();
				sendInitialRender = true;
			}
			// The sent-initial-render flag is cleared on every update. Because of this, a later
			// initial request will render this blox in full again.
			peer.setSentInitialRender(false);	// reset to false
			model.applyTheme(theme);

			viewDriver.addModelUpdates(context, model, response);
		}
		catch ( NotFoundException e ) {
			new Message(Message.ERROR, "RenderManager", e).send();
			String msg = ResourceFinder.getLocalizedMessage(bloxRequest.getBloxContext ().getLocales(), -13310);
			response = new SoapFailureResponse("env:Receiver", null, msg);
		}
		catch ( NotAvailableException ex ) {
			// Eat the exception, and print a message
			// If a blox has been removed via an addpage operation, there won't be a blox with this
			// name later in the same request.  Suppress the error.
			new Message(Message.DEBUG, "RenderManager", ex).send();
		}
		catch ( Exception e ) {
			new Message(Message.ERROR, "RenderManager", e).send();
		}
	}
    // The refresh header is added only after all updates have been gathered.
    if ( sendInitialRender )	// after updates to avoid sending down
		response.addRefreshClientHeader();

	return response;
}


/**
 * Converts context path (e.g., /ZalnenexServer) to corresponding application name.
 * Null will ultimately be returned on the Java code path if no application can be found!
 */
private String convertContextToApplication(String contextPath) {
    if ( appManager == null ) {
        try {
            appManager = (ApplicationManager)ServiceManager.getServiceManager().getService(
                ServiceManager.SVC_APPMGR);
        } catch ( NotFoundException ie ) {
            new Message(Message.WARNING,"RenderManager", ie).send();
        } 
    }

    if (!contextPath.startsWith("/"))
        contextPath =  "/" + contextPath;
    try {
        Application application = appManager.getApplicationByContextPath(contextPath);
        if (application != null)
            return application.getPrimaryName();
    } catch (NotAvailableException nae) {
        new Message(Message.WARNING,"RenderManager", nae).send();
    }

    return Server.getServer().getWASAdapter().getApplicationName(contextPath);

}

/**
 * Calls into a bean based upon the SOAP method parameters passed in.
 *  Primarily a call-back routine to the client
 */
public static SoapResponse callBean(SoapRequest.Method method, BloxSession userSession, Session serverSession) {

	try {
		String name = (String)method.getParameter("bean");
		String meth = (String)method.getParameter("method");
		String peerName = (String)method.getParameter("peer");
	
		Object bean = userSession.getAttribute(name);	// Check session data
		if ( bean == null )
			bean = userSession.getBloxContext().getAttribute(name);	// Check page data
		if ( bean == null )
			throw new NotFoundException(-13316, new Object[] { name });

		if ( peerName != null )
			if ("data".equals(peerName)) {
				bean = ((DataViewBlox)bean).getDataBlox(); 
			} else if ("grid".equals(peerName)) {
				bean = ((PresentBlox)bean).getGridBlox(); 
			} else if ("chart".equals(peerName)) {
				bean = ((PresentBlox)bean).getChartBlox(); 
			} else if ("dataLayout".equals(peerName)) {
				bean = ((PresentBlox)bean).getDataLayoutBlox(); 
			} else if ("page".equals(peerName)) {
				bean = ((PresentBlox)bean).getPageBlox(); 
			} else if ("toolbar".equals(peerName)) {
				bean = ((DataViewBlox)bean).getToolbarBlox(); 
			}
			else
	            throw new NotSupportedException(-13368, new Object[] { meth, name, peerName });
		
		// The call is allowed only if the session holds a map of allowed methods for this bean,
		// and that map contains either "*" or the exact id. The id is "method" with no peer, or
		// "peer.method" with one, for example "grid.setVisible". These maps are filled by
		// renderJavaScriptClientBeans.
		HashMap allowedMethods = (HashMap)userSession.getAttribute("aas.rmi." +name +".allowedMethods");
		String id = (peerName == null ? meth : (peerName +"." +meth));
		if ( allowedMethods == null || ( allowedMethods.get("*") == null && allowedMethods.get(id) == null ) )	{
			// warning message for trying to call non-approved method
			new Message (5, "RenderManager", -13315, new Object[] { serverSession.getFullName(), meth, name}).send();
			throw new NotSupportedException ( -13314, new Object[] { id, name } );
		}
		ArrayList params = new ArrayList();

		for ( int arg = 1; method.hasParameter("arg" +arg); ++ arg )	{
			params.add(method.getParameter("arg" +arg));
		}
		 
		SoapResponse response = new SoapResponse();
		Object methodResult = invokeMethod(bean, meth, params, userSession);
		response.setMethodResponse(meth, methodResult);
		return response;

	}
	catch ( Exception ex )	{
		new Message(Message.ERROR, "RenderManager", ex).send();
		return new SoapFailureResponse("env:Sender", null, ex);
	}
}

/**
 * Call a method on a bean with the arguments provided in an ArrayList.  This routine
 * will try to call using the instance method directly.  If the method cannot be
 * found in the class, public methods via reflection will be searched and matched
 * by parameter count.  Each candidate will be tested to see if a live object can
 * be coerced into the parameter types of the identified method.  If at least one
 * candidate has been found, but no method can accept the arguments, an exception
 * that no appropriate method was found will be thrown.
 */
public static Object invokeMethod(Object bean, String meth, ArrayList params, BloxSession userSession) throws Exception {
	Method methodObject = null;
	Object[] args = null;
	try {
		Class[] parmClassArray = new Class[params.size()];
		for ( int r = 0; r < parmClassArray.length; ++ r )	{
			if ( params.get(r) != null )
				parmClassArray[r] = params.get(r).getClass();
			else
				parmClassArray[r] = String.class;
		}
		// getMethod finds only public methods. The exact-type match fails whenever an argument's
		// runtime class is a subclass of the declared parameter type, and that is why the coercion
		// search below exists.
		methodObject = bean.getClass().getMethod(meth, parmClassArray);
		args = params.toArray();
	}
	catch ( NoSuchMethodException nsme )	{
		Method[] methods = getMethods(bean.getClass(), userSession);
		boolean found_matching_parm_cnt = false;
		for ( int m = 0; m < methods.length; ++ m )	{
			if ( ! meth.equals(methods[m].getName()) )
				continue;
			Class[] methodParms = methods[m].getParameterTypes();
			if ( methodParms.length != params.size() )
				continue;
			
			found_matching_parm_cnt = true;

			methodObject = methods[m];
			args = applyMethodArgs(methods[m], params);
			if ( args != null )
				break;
		}
		// Two different failures are reported: -13311 means no method has this name and parameter
		// count, and -13318 means candidates exist but none could accept the arguments.
		if ( ! found_matching_parm_cnt )
			throw new LocalizedException ( -13311, new Object[] { meth });
		if ( args == null )
			throw new LocalizedException ( -13318, new Object[] { meth });
	}
	// try the method
	Object result = null;
	try {
		// setAccessible is needed because a public method declared in a non-public class cannot
		// otherwise be invoked reflectively.
		methodObject.setAccessible(true);
		result = methodObject.invoke(bean, args);
	}
	catch ( InvocationTargetException ite )	{
		// The user method has really thrown the exception; it is returned
		// as the result instead of the InvocationTargetException wrapper.
		result = ite.getTargetException();
	}
	return result;
}

/**
 * Caches Class.getMethods per bean class inside the session, so repeated calls from the same user
 * skip the reflection. The lock on the session keeps two requests from each creating their own
 * cache map. Without a session the methods are looked up every time.
 */
private static Method[] getMethods(Class bean, BloxSession session) {
	if ( session != null )	{
		synchronized (session)	{
			HashMap methodCache = (HashMap)session.getAttribute(HTTPSESSION_RMI_METHOD_CACHE);
			if ( methodCache == null )	{
				methodCache = new HashMap();
				session.setAttribute(HTTPSESSION_RMI_METHOD_CACHE, methodCache);
			}
			Method[] methods = (Method[])methodCache.get(bean);
			if ( methods != null )
				return methods;
			methods = bean.getMethods();
			methodCache.put(bean, methods);
			return methods;
		}
	}
	else
		return bean.getMethods();
}

// Determine if we can make the method callable with the params provided.  This is a
// coercion type test; we try to coerce all the parameters into the parameter types required

/**
 * Coerces the client-supplied values in jparmList into the parameter types of method, returning
 * null when any one cannot be coerced so the caller can try the next overload. The result array is
 * sized from jparmList while the loop runs over the method's parameter types; invokeMethod only
 * calls this for methods whose parameter count equals the list size.
 */
private static Object[] applyMethodArgs(Method method, ArrayList jparmList) {
		
	Object[] outputs = new Object[jparmList.size()];
	Class[] parms = method.getParameterTypes();
	for ( int p = 0; p < parms.length; ++ p )	{
		Class parm = parms[p];
		Object passedParm = jparmList.get(p);
		// A null is passed through as-is for any reference parameter, but a null for a primitive
		// parameter falls through to the checks below.
		if ( parm.isPrimitive() == false && passedParm == null )	{
			outputs[p] = null;
			continue;
		}
		// An empty Object[] carries no element type, so it is replaced by an empty boxed array
		// matching the target parameter; the boxed-to-primitive conversions further down then turn
		// it into an empty primitive array. Any other parameter type leaves the Object[]
		// unchanged.
		if ( passedParm != null && passedParm.getClass() == Object[].class )	{
			Object[] arr = (Object[])passedParm;
			if ( arr.length == 0 )	{
				if ( parm == boolean[].class || parm == Boolean[].class )
					passedParm = new Boolean[0];
				else if ( parm == int[].class || parm == Integer[].class )
					passedParm = new Integer[0];
				else if ( parm == String[].class )
					passedParm = new String[0];
				else if ( parm == double[].class || parm == Double[].class )
					passedParm = new Double[0];
				else if ( parm == long[].class || parm == Long[].class )
					passedParm = new Long[0];
				else if ( parm == byte[].class || parm == Byte[].class )
					passedParm = new Byte[0];
				else if ( parm == float[].class || parm == Float[].class )
					passedParm = new Float[0];
			}
		}
		
		// Primitive parameter types are swapped for their wrapper class so the isInstance test
		// below can accept a boxed argument. byte and short are not in this list, so a byte or
		// short parameter stays primitive and can never match through isInstance.
		if ( parm == boolean.class )
			parm = Boolean.class;
		else if ( parm == int.class )
			parm = Integer.class;
		else if ( parm == double.class )
			parm = Double.class;
		else if ( parm == long.class )
			parm = Long.class;
		else if ( parm == char.class )
			parm = Character.class;
		else if ( parm == float.class )
			parm = Float.class;

		// An argument that is already an instance of the (possibly boxed) type is used unchanged;
		// the branches after this only run on a mismatch.
		if ( parm.isInstance(passedParm) )
			outputs[p] = passedParm;
		else if ( parm == int[].class && passedParm.getClass() == Integer[].class ) {
			Integer[] iarr = (Integer[])passedParm;
			int[] narr = new int[iarr.length];
			for ( int i = 0; i < iarr.length; ++ i ) {
				if (iarr[i] != null) {
					narr[i] = iarr[i].intValue();
				}
            }
			outputs[p] = narr;
		}
		else if ( parm == byte[].class && passedParm.getClass() == Byte[].class )	{
			Byte[] iarr = (Byte[])passedParm;
			byte[] narr = new byte[iarr.length];
			for ( int i = 0; i < iarr.length; ++ i )
				if (iarr[i] != null)
					narr[i] = iarr[i].byteValue();
			outputs[p] = narr;
		}
		else if ( parm == float[].class && passedParm.getClass() == Float[].class )	{
			Float[] iarr = (Float[])passedParm;
			float[] narr = new float[iarr.length];
			for ( int i = 0; i < iarr.length; ++ i )
				if (iarr[i] != null)
					narr[i] = iarr[i].floatValue();
			outputs[p] = narr;
		}
		else if ( parm == double[].class && passedParm.getClass() == Double[].class )	{
			Double[] iarr = (Double[])passedParm;
			double[] narr = new double[iarr.length];
			for ( int i = 0; i < iarr.length; ++ i )
				if (iarr[i] != null)
					narr[i] = iarr[i].doubleValue();
			outputs[p] = narr;
		}
		else if ( parm == boolean[].class && passedParm.getClass() == Boolean[].class )	{
			Boolean[] iarr = (Boolean[])passedParm;
			boolean[] narr = new boolean[iarr.length];
			for ( int i = 0; i < iarr.length; ++ i )
				if (iarr[i] != null)
					narr[i] = iarr[i].booleanValue();
			outputs[p] = narr;
		}
		else if ( parm == long[].class && passedParm.getClass() == Long[].class )	{
			Long[] iarr = (Long[])passedParm;
			long[] narr = new long[iarr.length];
			for ( int i = 0; i < iarr.length; ++ i )
				if (iarr[i] != null)
					narr[i] = iarr[i].longValue();
			outputs[p] = narr;
		}
		else if ( parm == String.class )	{	// there is no way to really coerce a non-string type into a string object.  Functions do use a lot of string parameters, so this might be acceptable
			return null;
		}
		else	{
			try	{
				Constructor con = parm.getConstructor(new Class[] { String.class });
				outputs[p] = con.newInstance(new Object[] { passedParm.toString() });
			}
			catch ( Exception e )	{
				// no string type constructor, unfindable type
				return null;
			}
		}
	}
	
	return outputs;
}

/**
 * Returns a URLFactory object for the current page with few customizations.
 */
protected URLFactory getPageURL(URLFactory factory) {
	URLFactory pageURL = new URLFactory(factory);
	pageURL.removeParameter("savedstate");
	pageURL.removeAASParameters();
	pageURL.setReference(null);
	// The timestamp parameter is added only when nothing else remains on the URL, so the page URL
	// is never bare and differs from call to call.
	if (!pageURL.hasParameters()) {
		pageURL.addParameter(ARG_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
	}

	return pageURL;
}

/**
 * Returns the Theme that was either passed as a url parameter or set as an attribute or the default theme
 */
public Theme getRequestTheme(BloxRequest request) {
	String themeName = request.getParameter(URLPARAM_THEME);
	if (themeName == null)
		themeName = (String)request.getAttribute(THEME_ATTR);
	if (themeName == null)
		themeName = ((BloxContextImpl)request.getBloxContext()).getApplication().getDefaultTheme();
	return getTheme(themeName);
}

public Theme getTheme(String themeName) {
	Theme theme = findTheme(themeName);
	if (theme == null)
		theme = getDefaultTheme();
	return theme;
}

/**
 * Header string with the session property id
 */
public String renderHeader(BloxRequest request, BloxResponse response) throws RenderException {
	return renderHeader(request, response, null, null, null);
}

public String renderHeader(
    BloxRequest request, 
	BloxResponse response,
	String pageContext,
	String pageURI,
	ClientBeanDescription[] clientBeanDescriptions) throws RenderException {

	UserAgent agent = new UserAgent(request.getHeader("User-Agent"));

	// No-cache headers can only be set before the response is committed; after that they are
	// skipped, and only the META tag is emitted.
	if ( !response.isCommitted() ) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setIntHeader("Expires", -1);
	}

	// Clients that cannot use CSS get an empty header: no scripts, styles or bloxAPI.
	if ( ! agent.canUseCSS() )
		return "";

	try {
		com.zalnenex.server.Server.getServer().ping();
	} catch (Exception ex) {
		new Message(Message.ERROR, "RenderManager", ex).send();
		// Returns the error text as the header content instead of throwing.
		return ex.getLocalizedMessage();
	}
						
    String mode = request.getParameter(URLPARAM_RENDER);
	if (mode == null) {
		mode = RENDER_DHTML;
    }

	RenderType modeType = getRenderDescription(mode);

	if (modeType.isContentTypeModifier()) {
		response.setContentType(modeType.getContentType());
	}

	URLFactory url;

    if (pageURI != null) {
        if (pageContext == null)
		    pageContext = request.getContextPath();
        
        url = getPageURL(new URLFactory(pageContext, pageURI));
    }
	else	{
		url = getPageURL(new URLFactory(request));
    }

	request.setAttribute("abx.render.pageURL", url);

	MutableString sb = new MutableString(500);
	sb.append("<!-- START ZALNENEX HEADER -->\r\n\r\n");
	if ( modeType.getName().equals (RenderManager.RENDER_EXCEL)) {
		sb.append("<META HTTP-EQUIV=\"Pragma\" CONTENT=\"no-cache ; charset=");
		sb.append("UTF-8");
		sb.append("\">\r\n");
	}
	else {
		sb.append("<META HTTP-EQUIV=\"Pragma\" CONTENT=\"no-cache\">\r\n");
	}
		
	Theme theme = getRenderManager().getRequestTheme(request);

	if(modeType.isUseThemes()) {
		if ( modeType.getClientType() == RenderType.CLIENT_VIEW ) {
			renderCssLink(sb, 
				modeType, 
				URLFactory.toExternalForm(
					"ZalnenexServer",
					THEME_ROOT + "/" + theme.getName() + "/" + theme.getName() + "_dhtml.css"));
			String[] cssRealNames = modeType.getCSSFiles();
			if ( cssRealNames != null ) {
				for ( int p = 0; p < cssRealNames.length; ++ p ) {
					String cssLink;
					String cssRealName = cssRealNames[p];
					// A CSS name that contains a path separator is used as given; a bare file name
					// is resolved inside the current theme's directory.
					if ( cssRealName.indexOf('/') != -1  ||  cssRealName.indexOf('\\') != -1 )
						cssLink = URLFactory.toExternalForm(cssRealName);
					else {
						cssLink = URLFactory.toExternalForm(
							"ZalnenexServer",
							THEME_ROOT + "/" + theme.getName() + "/" + cssRealName);
					}
					renderCssLink(sb, modeType, cssLink);
				}
			}
            DebugOptions debugOptions = getDebugOptions(request);
            if (debugOptions.isDebugConsoleEnabled()) {
				String location = URLFactory.toExternalForm("ZalnenexServer", "/jslib/System.js");
				renderJavaScriptInclude(sb, location);
				sb.append("<script>");
				sb.append("System.showConsole(");
				sb.append(getDebugOptions(request).getDebugConsoleWidth());
				sb.append(",");
				sb.append(getDebugOptions(request).getDebugConsoleHeight());
				if (getDebugOptions(request).getDebugConsolePrompt() == null)
					sb.append(",null");
				sb.append(");</script>\r\n");
			}
			renderJavascriptIncludes(sb, agent, modeType.getJavaScriptIncludes());
            if (debugOptions.isDebugInspectorEnabled()) {
                String location = URLFactory.toExternalForm("ZalnenexServer", "/jslib/Inspector.js");
                renderJavaScriptInclude(sb, location);
                sb.append("<script>");
                sb.append("var inspector = new Inspector();");
                sb.append("</script>\r\n");
            }
			if ( clientBeanDescriptions != null && clientBeanDescriptions.length > 0 ) {
				try {
					renderJavaScriptClientBeans(sb, request.getBloxSession(), url.getContext(), clientBeanDescriptions);
				} catch (RenderException re) {
					throw re;
				} catch (Exception e) {
					new Message(Message.DEBUG, "RenderManager", e).send();
					throw new RenderException(e);
				}
			}
			// render the javascript necessary to instantiate the bloxAPI object
			if ( modeType.hasBloxAPI() ) {
				sb.append("<script>\r\n");
				sb.append("if ( !bloxAPI ) {\r\n");

				String sessionProperty;
				sessionProperty = request.getBloxContext().getId();
				sb.append("    document.cookie=\"");
				sb.append("AAS_SessionID");
				sb.append("=");
				sb.append(sessionProperty);
				sb.append(";path=/\";\r\n");

				// determine path prefix in case end user manages all files (URLFactory handles the path
				// prefix for ZalneNex files)
				String prefix = URLFactory.getURLPrefix();

				// set javascript global bloxAPI to BloxAPI object. include bloxAPI global in javascript
				// use dhtml mode to override what is set in XML file (every page that will ever go through here is in dhtml mode)
				sb.append("    var bloxAPI = new BloxAPI( \"dhtml\", 120000,");
				sb.append('\"');
                
				if (prefix != null) {
					sb.append(prefix);
                }
                
				sb.append("\", ");
				sb.append('\"').append(theme.getName()).append("\", ");
                
				sb.append('\"').append(url.getContext()).append('\"');

				sb.append(" );\r\n");
				sb.append(getDHTMLHeaderStrings(request.getBloxContext()));
				sb.append("}\r\n</script>\r\n");
			}	// hasBloxAPI
			// After the bloxAPI object is made, which setDebug needs.
			if (debugOptions.isDebugRecordEnabled() || debugOptions.isDebugSoapEnabled()) {
				sb.append("<script>\r\n");
				sb.append("var _recordModeEnabled = ");
				sb.append(debugOptions.isDebugRecordEnabled());
				sb.append(";\r\n");
				if (debugOptions.isDebugSoapEnabled())
					sb.append("bloxAPI.setDebug(true);\r\n");
				sb.append("</script>\r\n");
			}
		}	 // isDHTML
	} // isUseThemes
	sb.append("\r\n<!-- END ZALNENEX HEADER -->\r\n\r\n");

	return sb.toString();
}

String getDHTMLHeaderStrings(BloxContext bctx)
throws RenderException
	{
	try
		{
		ResourceHandle rh = ResourceFinder.mapResource (bctx.getLocales (), this);
		if (rh == null)
			return "";
		return (String) rh.getResource ();
		}
	catch (Exception ex)
		{
		throw new RenderException (ex);
		}
	}

protected static DebugOptions getDebugOptions(BloxRequest request) {
    DebugOptions debugOptions = (DebugOptions)request.getAttribute (HeaderTag.HEADER_DEBUG_OPTIONS);
    return debugOptions != null ? debugOptions : NO_DEBUG_OPTIONS;
}

private void renderJavaScriptClientBeans(MutableString sb, BloxSession userSession, String pageURI, ClientBeanDescription[] clientBeanDescriptions) throws RenderException {
	OutputStreamWriter osw = null;
	for ( int s = 0; s < clientBeanDescriptions.length; ++ s )	{
		Object bean = clientBeanDescriptions[s].getBean();
		String objName = clientBeanDescriptions[s].getBeanName();
		if ( bean == null )	{
			bean = userSession.getAttribute(objName);	// Check session data
			if ( bean == null )
				bean = userSession.getBloxContext().getAttribute(objName);	// Check page data
		}
		if ( bean == null )	{
			throw new RenderException(-13312, new Object[] { clientBeanDescriptions[s].getBeanName() });
		}
		// Allowed methods are merged into any map the session already holds for this bean, so the
		// rights given by several pages add up. The map passed in is stored in the session itself
		// when none existed.
		HashMap allowedBeanMethods = clientBeanDescriptions[s].getAllowedBeanMethods();
		String rmiSessionMethod = "aas.rmi." +clientBeanDescriptions[s].getBeanName() +".allowedMethods";
		Object sessionToHashList = userSession.getAttribute(rmiSessionMethod);
		if ( sessionToHashList instanceof HashMap ) {
			((HashMap)sessionToHashList).putAll(allowedBeanMethods);
		}
		else {
			userSession.setAttribute(rmiSessionMethod, allowedBeanMethods);
		}
		// A bean with no allowed methods still has its map registered, but no script is generated
		// for it.
		if ( allowedBeanMethods.size() == 0 )
			continue;
		String relativeDir = "temp" + File.separator + "script" + File.separator + pageURI + File.separator;
		File pageDirectory = new File(Server.getServer().getRepositoryRoot() + relativeDir);
		if ( ! pageDirectory.exists() )
			pageDirectory.mkdirs();

		String scriptFileName = clientBeanDescriptions[s].getScriptFileName();
		File scriptFile = new File(Server.getServer().getRepositoryRoot() + relativeDir + scriptFileName);
		// A script file that already exists is reused and never rewritten, so a change to the
		// bean's methods shows up only after the file is removed.
		if ( ! scriptFile.exists() )	{
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(scriptFile);
				osw = new OutputStreamWriter(fos, "UTF-8");
				osw.write(clientBeanDescriptions[s].generateJavaScript(bean, pageURI));
				osw.close();
			} catch (IOException ioe) {
				new Message(Message.ERROR, "RenderManager", ioe).send();
				throw new RenderException(-13313, new Object[] { clientBeanDescriptions[s].getBeanName() });
			}
		}
		String url = relativeDir.replace(File.separatorChar, '/') + scriptFileName;
		sb.append("<SCRIPT LANGUAGE=\"javascript\" src=\"");
		sb.append(URLFactory.toExternalForm("ZalnenexServer", url));
		sb.append("\"></SCRIPT>\r\n");
	}
}

private void renderCssLink(MutableString sb, RenderType type, String link) {
	// For printer output, theme style sheets under the server prefix are inlined from the
	// repository instead of linked. The substring keeps "/theme..." so the file is resolved
	// relative to the repository root. A file that is missing is skipped without output.
	if((type.isPrinter()) && link.startsWith(INLINE_CSS_PREFIX)) {
		// printer output inlines the theme style sheet
		File f = new File(Server.getServer().getRepositoryRoot(), link.substring(INLINE_CSS_PREFIX.length() - (THEME_ROOT.length()+1)));
		if ( ! f.exists() )
			return;

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			BufferedInputStream bis = new BufferedInputStream(fis);
			// The buffer is sized to the whole file, so one read normally takes it all. A
			// multi-byte UTF-8 character split across two reads would be decoded wrongly.
			byte[] buffer = new byte[(int)f.length()];
			sb.append("<style><!--\r\n");
			int limit;
			while( (limit = bis.read(buffer, 0, buffer.length)) > 0 ) {
				sb.append(new String(buffer, 0, limit, "UTF-8"));
			}
			sb.append("\r\n--></style>");
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			try {
				if(fis != null) { fis.close(); }
			}
			catch(Exception fisOnly){}
		}
	} else {
		sb.append("<LINK REL=\"stylesheet\" HREF=\"");
		sb.append(link);
		sb.append("\" TYPE=\"text/css\">\r\n");
	}
}

private void renderJavaScriptInclude(MutableString sb, String location) {
	sb.append("<script language=\"javascript\" src=\"");
	sb.append(location);
	sb.append("\"></script>\r\n");
}

private void renderJavascriptIncludes(MutableString sb, UserAgent agent, RenderType.JavaScript[] includes) {
	if(includes != null && includes.length > 0) {
		for(int i = 0; i < includes.length; i++) {
			if(includes[i].addInclude(agent)) {
					String location = URLFactory.toExternalForm("ZalnenexServer", includes[i].getName());
					renderJavaScriptInclude(sb, location);
			}
		}
	}
}

/**
 * Render the portlet link definitions into the specified output context.
 * These portlet link definitions are necessary to allow the portlet link
 * triggers to operate properly.  The portlet link definitions are basically
 * hidden forms that contain the normal aas_ parameters required to set up
 * the context (such as the render mode, session state, etc.) and any
 * placeholder information for the target portlet.
 */
public void renderPortletLinkDefinitions(
	BloxRequest request,
	Writer out,
	String renderMode,
	PortletLinkDefinition[] portletLinkDefinitions)
throws ServerBloxRenderException, RenderException
{
	// Only the DHTML render mode writes portlet link definitions.

	if (RenderManager.RENDER_DHTML.equals(renderMode)) {
		for (int i = 0; i < portletLinkDefinitions.length; i++) {
			PortletLinkDefinition portletLinkDefinition = portletLinkDefinitions[i];
			try {
				out.write(portletLinkDefinition.getDefinitionMarkup(request));
			} catch (IOException e) {
				throw new RenderException(e);
			}
		}
	}
}

}
