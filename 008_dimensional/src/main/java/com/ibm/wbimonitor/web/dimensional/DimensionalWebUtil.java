/*
 * Builds and renders a dimensional cube view (a PresentBlox) for one JSP request, using a settings
 * map that holds the cube name, the selected row, column, page and measure dimensions, and display
 * flags. generate() reads those settings and gets or creates the named blox. It can reload the
 * cube, then turns the selections into bracketed member names, builds an MDX query from them and
 * runs it. It then applies visibility and layout options, attaches data-layout, grid and "Show
 * Instances" menu handlers, and writes the blox to the JSP output. The blox is looked up by name
 * in the request's BloxContext and may be reused, so handlers are registered only when a model's
 * user object is still empty.
 */
package com.ibm.wbimonitor.web.dimensional;

import com.zalnenex.blox.AdminBlox;
import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.BloxContextFactory;
import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.BloxResponse;
import com.zalnenex.blox.DataViewBlox;
import com.zalnenex.blox.PresentBlox;
import com.zalnenex.blox.data.mdb.Dimension;
import com.zalnenex.blox.data.mdb.MDBMetaData;
import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.DataLayoutBrixModel;
import com.zalnenex.blox.uimodel.GridBrixModel;
import com.zalnenex.blox.uimodel.PresentBloxModel;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.MenuItem;
import com.ibm.websphere.logging.WsLevel;
import com.ibm.ws.ffdc.FFDCFilter;

import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

/**
 * This class is a utility class for the dimensional cube viewer web application
 */
public class DimensionalWebUtil implements DimensionalConstants { 
	public static final String  COPYRIGHT = 
	    "Copyright IBM Corporation 2007, 2009."; //$NON-NLS-1$
	private static final String DRILL_THROUGH_MENU_ITEM_NAME = "ShowInstances"; //$NON-NLS-1$

	/**
	 * One AdminBlox shared by every instance of this class; only refreshCube uses it, to reload a
	 * cube by name.
	 */
	private static AdminBlox adminBlox = new AdminBlox();
	
    /**
     * Configuration supplied by the constructor and read only in generate(); all values are
     * expected to be Strings and are cast without checks.
     */
    private HashMap settings = null;
	
    private static Logger logger = Logger.getLogger(DimensionalWebUtil.class.getName(), "com.ibm.wbimonitor.web.i18n.dimensional_message"); //$NON-NLS-1$

    public DimensionalWebUtil(HashMap sets) {
    	settings=sets;
    }

	/**
	 * This method generates the Presentblox component with an initialized cube, 
	 * measures, columns and rows
	 * 
	 * @param request
	 * @param response
	 * @param out
	 * @throws Exception
	 */
	public void generate(HttpServletRequest request, HttpServletResponse response, JspWriter out)  throws Exception { 
		if(logger.isLoggable(WsLevel.FINER))
			logger.logp(WsLevel.FINER, DimensionalWebUtil.class.getName(), "generate()", "Method Started"); //$NON-NLS-1$ //$NON-NLS-2$
		
	    // "namespace" is the name the blox is registered under in the BloxContext, so the same
	    // name finds the same blox on later requests.
	    String bloxName  = (String)settings.get("namespace"); //$NON-NLS-1$
	    String cubeName = (String)settings.get("selectedMC"); //$NON-NLS-1$
	    String rowDims = (String)settings.get("selectedRowDims"); //$NON-NLS-1$
	    String colDims = (String)settings.get("selectedColDims"); //$NON-NLS-1$
	    String slicerDims = (String)settings.get("selectedPageDims"); //$NON-NLS-1$
	    String measureDims =  (String)settings.get("durationMeasures"); //$NON-NLS-1$	    
	    
	    String hideMenuBarStr = (String)settings.get("menubar"); //$NON-NLS-1$
		String hideToolBarStr = (String)settings.get("toolbar"); //$NON-NLS-1$
		String enableCoopView = (String)settings.get("coopModeEnabled"); //$NON-NLS-1$	    

		// "durationMeasures" must be present: a null value throws NullPointerException here,
		// before any blox work starts. "selectedRowDims" and "selectedColDims" must likewise be
		// non-null, because formatSelectedDimensions splits them.
		String[] durationMeasures = measureDims.split(","); //$NON-NLS-1$
		String dateDimensions = (String)settings.get("dateDimensions"); //$NON-NLS-1$
		
		formatDurationMeasures(cubeName,durationMeasures);
		
		// A flag is on only when its setting is the word "true" in any case; a missing key or any
		// other value leaves it off.
		boolean hideMenuBar = hideMenuBarStr != null && hideMenuBarStr.equalsIgnoreCase("true"); //$NON-NLS-1$
		boolean hideToolBar = hideToolBarStr != null && hideToolBarStr.equalsIgnoreCase("true"); //$NON-NLS-1$
		boolean enableCoop = enableCoopView != null && enableCoopView.equalsIgnoreCase("true"); //$NON-NLS-1$

		String relodString = (String)settings.get("reloadCube"); //$NON-NLS-1$
	    
	    boolean reloadCube = (relodString!=null && relodString.equalsIgnoreCase("true")); //$NON-NLS-1$
	    
		// Registers this servlet request with the blox context; the BloxRequest and BloxResponse
		// obtained here are the ones display() later writes through.
		BloxContext bloxContext = BloxContextFactory.getBloxContext(request, response);
	    BloxRequest bloxRequest = bloxContext.registerRequest(request, response);
	    BloxResponse bloxResponse = bloxRequest.getBloxResponse();
	    String rowsortIconName = "clm_sorted.gif"; //$NON-NLS-1$
	    
		String slicerDimensions = ""; //$NON-NLS-1$
		// Any failure inside this block is reported to FFDCFilter, logged with the settings, and
		// rethrown to the JSP caller.
		try {
			PresentBlox presentBlox = (PresentBlox)bloxContext.getBlox(bloxName);	
		 
			// A blox found under bloxName is reused as is; only when none exists is a new one
			// created and initialised under that name.
			if(presentBlox == null) {
				if(logger.isLoggable(WsLevel.FINEST))
					logger.logp(WsLevel.FINEST, DimensionalWebUtil.class.getName(), "generate()", "PresentBlox is null, creating a new PresentBlox using the bloxName " + bloxName);			
					presentBlox = new PresentBlox();
					presentBlox.init(bloxContext, bloxName);
			}
			// Page (slicer) dimensions are optional; with none, slicerDimensions stays empty and
			// buildMDXQuery adds no WHERE clause.
			if(slicerDims!=null && slicerDims.length()>0)
				slicerDimensions = formatSelectedDimensions(cubeName,slicerDims);
		    
		    //Setting the data source name here
		    presentBlox.getDataBlox().setDataSourceName("MONITOR_CUBE");	//$NON-NLS-1$			
		    // A failed cube reload is only logged, so the view is still rendered from the cube as
		    // it was before.
		    try {
		        if(reloadCube) 
		        	refreshCube(cubeName);    
		    } catch (Exception e) 
		    {
		    	if(logger.isLoggable(WsLevel.SEVERE))
		    	{
		    		logger.logp(WsLevel.FINER, DimensionalWebUtil.class.getName(), 
		    				"generate(" + //$NON-NLS-1$
		    				"String cubeName = " + cubeName + //$NON-NLS-1$
		    				", String rowDimensions = " + rowDims + //$NON-NLS-1$
		    				", String colDimensions = " + colDims + //$NON-NLS-1$
		    				", String pageDimensions = " + slicerDims + //$NON-NLS-1$
		    				", boolean hideMenuBar = " + hideMenuBar + //$NON-NLS-1$
		    				", boolean hideToolBar = " + hideToolBar + //$NON-NLS-1$
		    				")", "Exception occurred while reloading the cube", e); //$NON-NLS-1$ //$NON-NLS-2$
		    	}
		    }
		 
		    //set Selectable slicerDimensions on the DataBlox 		    
		    presentBlox.getDataBlox().setSelectableSlicerDimensions(slicerDimensions);
		    
		    // Argument order is rows, then columns, then page dimensions, then cube. Example: cube
		    // "Sales", rows "Region", columns "Year", no page dims gives "SELECT
		    // {([Sales].[Year])} ON COLUMNS, {([Sales].[Region])} ON ROWS FROM [Sales]".
		    String query = buildMDXQuery(formatSelectedDimensions(cubeName,rowDims),formatSelectedDimensions(cubeName,colDims),slicerDimensions,cubeName);
		    
		    if(logger.isLoggable(WsLevel.FINER))
		    	logger.logp(WsLevel.FINER, DimensionalWebUtil.class.getName(), "generate()", "Generated MDX query is " + query); //$NON-NLS-1$ //$NON-NLS-2$
		  
		    // The query must be set before updateResultSet runs it. The model is then marked
		    // changed so the display picks up the new result, and the metadata read below reflects
		    // this query.
		    presentBlox.getDataBlox().setQuery(query);
		    presentBlox.getDataBlox().updateResultSet();
		    presentBlox.getBloxModel().changed();
		    
		    MDBMetaData metaData = (MDBMetaData)presentBlox.getDataBlox().getMetaData();
		    
		    if(metaData != null) {
		    	
				// Looks up the cube's Measures dimension. When it is found, every member of its
				// first level is selected, so all measures appear in the view.
				Dimension d = metaData.resolveDimension("[" + cubeName + "].[Measures]"); //$NON-NLS-1$ //$NON-NLS-2$
				if(logger.isLoggable(WsLevel.FINER))
					logger.logp(WsLevel.FINER, DimensionalWebUtil.class.getName(), "generate()", "Resolved dimension is  " + d); //$NON-NLS-1$ //$NON-NLS-2$
				if(d != null) {
					presentBlox.getDataBlox().setSelectedMembers(d.getLevels()[0].getMembers());
					if(logger.isLoggable(WsLevel.FINER))
						logger.logp(WsLevel.FINER, DimensionalWebUtil.class.getName(), "generate()", "Added Measures to the view" ); //$NON-NLS-1$ //$NON-NLS-2$
				}
		    }
		    // The settings name things to hide, so each flag is inverted to give visibility.
		    presentBlox.setMenubarVisible(!hideMenuBar);
		    presentBlox.getToolbarBlox().setVisible(!hideToolBar);
			if(presentBlox.isGridAvailable()) {
				presentBlox.getGridBlox().setColumnHeadersWrapped(true);
			}
			
			PresentBloxModel presentBloxModel = presentBlox.getPresentBloxModel();
			DataLayoutBrixModel dataLayoutBrixModel = presentBloxModel.getDataLayout();
			
			// The handler is attached only when a controller exists and no handler has been stored
			// yet; the user object marks that this reused blox already has one. synchronize() is
			// then called on the controller after the handler is added.
			if (dataLayoutBrixModel.getController() != null && dataLayoutBrixModel.getUserObject() == null) {
				// add event listener here...
				DimensionalDataLayoutEventHandler eventHandler = new DimensionalDataLayoutEventHandler();
				dataLayoutBrixModel.getController().addEventHandler(eventHandler);
				dataLayoutBrixModel.setUserObject(eventHandler);
				dataLayoutBrixModel.getController().synchronize();
			}			

		    // Problems adding the drill-through menu item, such as a missing resource bundle key,
		    // are logged and do not stop the blox from being displayed.
		    try { 
		    	addShowInstancesMenuItem(presentBlox, request.getLocale(), enableCoop, dateDimensions);
		    }
		    catch(Exception e) {
		    	if(logger.isLoggable(WsLevel.SEVERE))
		    		logger.logp(WsLevel.FINER, DimensionalWebUtil.class.getName(), "generate()", "Exception occurred while adding the show instances menu item ", e); //$NON-NLS-1$ //$NON-NLS-2$
		    }
				
			GridBrixModel gridBrixModel = presentBloxModel.getGrid();
			// Same once-only guard as the data layout handler, here for the grid handler, which
			// receives the sort icon name and the request locale.
			if (gridBrixModel.getController() != null && gridBrixModel.getUserObject() == null) {
				// add event listener here...
				DimensionalGridEventHandler eventHandler = new DimensionalGridEventHandler(rowsortIconName, request.getLocale());
				gridBrixModel.getController().addEventHandler(eventHandler);
				gridBrixModel.setUserObject(eventHandler);
				gridBrixModel.getController().synchronize();
			}
			
			// Shows the chart before the grid and hides the data layout panel; the data layout
			// handler attached above stays registered.
			presentBlox.setChartFirst(true);
			presentBlox.getDataLayoutBlox().setVisible(false);
			
			((DataViewBlox)presentBlox).setCalculationEditorEnabled(true);
			
			presentBlox.setWidth("100%"); //$NON-NLS-1$
			presentBlox.setHeight("100%"); //$NON-NLS-1$
		    // Renders the configured blox into the JSP writer through the BloxResponse registered
		    // for this request.
		    presentBlox.display(bloxRequest, bloxResponse, out);			
		}
		catch(Exception e) {
			FFDCFilter.processException(e, "com.ibm.wbimonitor.web.dimensional.DimensionalWebUtil.generate", "145"); //$NON-NLS-1$ //$NON-NLS-2$
			if(logger.isLoggable(WsLevel.SEVERE))
	    	{
	    		logger.logp(WsLevel.FINER, DimensionalWebUtil.class.getName(), 
	    				"generate(" + //$NON-NLS-1$
	    				"String cubeName = " + cubeName + //$NON-NLS-1$
	    				", String rowDimensions = " + rowDims + //$NON-NLS-1$
	    				", String colDimensions = " + colDims + //$NON-NLS-1$
	    				", String pageDimensions = " + slicerDims + //$NON-NLS-1$
	    				", boolean hideMenuBar = " + hideMenuBar + //$NON-NLS-1$
	    				", boolean hideToolBar = " + hideToolBar + //$NON-NLS-1$
	    				")", "Exception occurred while generating the PresentBlox", e); //$NON-NLS-1$ //$NON-NLS-2$
	    	}
			
			throw e;
		}
		// Reached only when rendering succeeds, because the catch block above rethrows.
		if(logger.isLoggable(WsLevel.FINER))
			logger.logp(WsLevel.FINER, 
					DimensionalWebUtil.class.getName(), 
					"generate(" + //$NON-NLS-1$
					"String cubeName = " + cubeName + //$NON-NLS-1$
					", String rowDimensions = " + rowDims + //$NON-NLS-1$
					", String colDimensions = " + colDims + //$NON-NLS-1$
					", String pageDimensions = " + slicerDims + //$NON-NLS-1$
					", boolean hideMenuBar = " + hideMenuBar + //$NON-NLS-1$
					", boolean hideToolBar = " + hideToolBar + //$NON-NLS-1$
					")", "Method Ended"); //$NON-NLS-1$ //$NON-NLS-2$
	}	
	
	/**
	 * Adds or removes the "ShowInstances" entry in the blox's data menu according to enableCoop,
	 * then attaches the drill-through handler once. The label comes from the i18n resource bundle
	 * for the given locale.
	 */
	public void addShowInstancesMenuItem(PresentBlox pb, Locale locale, boolean enableCoop, String dateDimensions) throws Exception {
		BloxModel bloxModel = pb.getBloxModel();

		String drillThroughMenuLabel = ResourceBundle.getBundle("com.ibm.wbimonitor.web.i18n.dimensional_resource", locale).getString("menu.drillthrough"); //$NON-NLS-1$ //$NON-NLS-2$
		ComponentContainer dataMenu = (ComponentContainer) bloxModel.searchForComponent("dataMenu"); //$NON-NLS-1$

		MenuItem showInstances = new MenuItem(DRILL_THROUGH_MENU_ITEM_NAME, drillThroughMenuLabel);

		if (enableCoop) {
			// The item is added only when the data menu exists and does not already hold an item
			// with this name, so repeated calls on a reused blox do not duplicate it.
			if (dataMenu != null && (MenuItem) dataMenu.searchForComponent(DRILL_THROUGH_MENU_ITEM_NAME) == null) {
				// Fixed position: with 12 menu entries the item is inserted at index 9, the tenth
				// slot. With 9 or fewer entries that index is out of range, so the item is
				// appended at the end instead.
				int insertIndex = 9;

				if (insertIndex >= 0 && insertIndex < dataMenu.size())
					dataMenu.insert(insertIndex, showInstances);
				else
					dataMenu.add(showInstances);
			}
		} else {
			// With cooperative mode off, any existing item of this name is taken out of the menu,
			// and changed() marks the menu for the next render.
			dataMenu.remove((MenuItem) dataMenu.searchForComponent(DRILL_THROUGH_MENU_ITEM_NAME));

			dataMenu.changed();
		}

		// The drill-through handler receives the blox, the date dimension setting and the request
		// locale. It is attached once to the top-level blox model controller; the user object
		// records it so a reused blox does not stack duplicate handlers.
		if (bloxModel.getUserObject() == null) {
			DrillThroughMenuItemHandler menuEventHandler = new DrillThroughMenuItemHandler(pb, dateDimensions, locale);
			bloxModel.getController().addEventHandler(menuEventHandler);
			bloxModel.setUserObject(menuEventHandler);
		}
	}

	/**
	 * Looks the cube up by name in the shared AdminBlox and reloads it; any failure is thrown to
	 * the caller.
	 */
	public void refreshCube(String cubeName) throws Exception {
		adminBlox.getCube(cubeName).reload();
	}

	/**
	 * This method prefixes each of the comma separated dimensions with the cubeName.
	 * 
	 * @param cubeName
	 * @param dimensions
	 * @return
	 */
	private static String formatSelectedDimensions(String cubeName, String dimensions) {
		if(logger.isLoggable(WsLevel.FINER))
			logger.logp(WsLevel.FINER, 
					DimensionalWebUtil.class.getName(), 
					"formatSelectedDimensions(" + //$NON-NLS-1$
					"String cubeName = " + cubeName + //$NON-NLS-1$
					", String dimensions = " + dimensions + //$NON-NLS-1$
					")", "Method Started"); // $NON-NLS-1$
		
		// Splitting "Region,Year" for cube "Sales" gives "[Sales].[Region],[Sales].[Year]"; empty
		// pieces such as a trailing comma are skipped.
		String[] dims = dimensions.split(","); //$NON-NLS-1$
		String formattedDimensions = ""; //$NON-NLS-1$
		
		StringBuffer buf = new StringBuffer();
		
		for(int i=0; i<dims.length; i++) {
			if(dims[i] != null && !dims[i].equals("")) { //$NON-NLS-1$
				if(i > 0)
					buf.append(","); //$NON-NLS-1$
				// Each name is wrapped in brackets as given, so a name that already contains
				// brackets or spaces is passed through unchanged inside them.
				dims[i] = "[" + cubeName + "]." + "[" + dims[i] + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				buf.append(dims[i]);
			}
			
		}
		formattedDimensions = buf.toString();
		
		if(logger.isLoggable(WsLevel.FINER))
			logger.logp(WsLevel.FINER, 
					DimensionalWebUtil.class.getName(), 
					"formatSelectedDimensions(" + //$NON-NLS-1$
					"String cubeName = " + cubeName + //$NON-NLS-1$
					", String dimensions = " + dimensions + //$NON-NLS-1$
					")", "Method Ended, formattedDimensions = " + formattedDimensions); //$NON-NLS-1$ //$NON-NLS-2$ // $NON-NLS-1$
		// Returns an empty string when the input holds no non-empty names, for example "" or ",".
		return formattedDimensions;
	}
	
	
	/**
	 * This method prefixes the string with the cubeName and the measures 
	 * location - e.g Measures. 
	 * 
	 * @param cubeName
	 * @param dimensions
	 * @return
	 */
	private static String formatDurationMeasures(String cubeName, String[] dimensions) {
		// The log entries here use the method name formatSelectedDimensions, so trace output from
		// both formatting methods appears under that name.
		if(logger.isLoggable(WsLevel.FINER))
			logger.logp(WsLevel.FINER, 
					DimensionalWebUtil.class.getName(), 
					"formatSelectedDimensions(" + //$NON-NLS-1$
					"String cubeName = " + cubeName + //$NON-NLS-1$
					", String dimensions = " + dimensions + //$NON-NLS-1$
					")", "Method Started"); // $NON-NLS-1$
		
		String formattedDimensions = ""; //$NON-NLS-1$
		
		StringBuffer buf = new StringBuffer();
		
		for(int i=0; i<dimensions.length; i++) {
			if(dimensions[i] != null && !dimensions[i].equals("")) { //$NON-NLS-1$
				if(i > 0)
					buf.append(","); //$NON-NLS-1$
				// Each measure name becomes a member of the cube's Measures dimension, for example
				// "Dur" in cube "Sales" becomes "[Sales].[Measures].[Dur]".
				buf.append("[" + cubeName + "]." + "[Measures].[" + dimensions[i] + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			}
			
		}
		formattedDimensions = buf.toString();
		
		// Wraps the list in braces behind the Measures dimension and a colon; for the single
		// measure "Dur" the result is "{[Sales].[Measures]:[Sales].[Measures].[Dur]}".
		String measureSet = "{[" + cubeName + "].[Measures]:" + formattedDimensions  + "}"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		if(logger.isLoggable(WsLevel.FINER))
			logger.logp(WsLevel.FINER, 
					DimensionalWebUtil.class.getName(), 
					"formatSelectedDimensions(" + //$NON-NLS-1$
					"String cubeName = " + cubeName + //$NON-NLS-1$
					", String measures = " + dimensions + //$NON-NLS-1$
					")", "Method Ended, formattedDimensions = " + formattedDimensions); //$NON-NLS-1$ //$NON-NLS-2$ // $NON-NLS-1$
		return measureSet;
	}
	

	/**
	 * This method generates an MDX query string for the specified cube name,
	 * columns and rows
	 * 
	 * @param cubeName
	 * @param columnDims
	 * @param rowDims
	 * @param pageDims
	 * @return
	 */
	private static String buildMDXQuery(String rowDims, String columnDims, String pageDims, String cubeName) {
		if(logger.isLoggable(WsLevel.FINER))
			logger.logp(WsLevel.FINER,
					DimensionalWebUtil.class.getName(), 
					"buildMDXQuery(" + //$NON-NLS-1$
					"String cubeName = " + cubeName + //$NON-NLS-1$
					", String columnDims = " + columnDims + //$NON-NLS-1$
					", String rowDims = " + rowDims + //$NON-NLS-1$
					", String pageDims = " + pageDims + //$NON-NLS-1$
					")", "Method Started"); //$NON-NLS-1$ //$NON-NLS-2$

		// The query is built by concatenation in the order columns, rows, FROM, then WHERE; each
		// clause appears only when its input holds at least one name.
		String query = "SELECT "; //$NON-NLS-1$
		
		StringTokenizer token = null;

		if(columnDims != null && !columnDims.equals("")) { //$NON-NLS-1$
			// StringTokenizer with returnDelims false skips empty tokens, so "a,,b" yields two
			// names, and a string of only commas counts zero tokens and adds nothing.
			token = new StringTokenizer(columnDims, ",", false); //$NON-NLS-1$
			if(token.countTokens() > 0) {
				// All column names go into one tuple in braces, for example "{([Sales].[Year],
				// [Sales].[Quarter])} ON COLUMNS".
				query = query + "{(";  //$NON-NLS-1$
				query = query + (String)token.nextElement();
	
				while(token.hasMoreElements())
				{
					String tempDim = (String)token.nextElement();
					query = query + ", " + tempDim; //$NON-NLS-1$
				}
				query = query + ")} ON COLUMNS";  //$NON-NLS-1$
			}
		}

		if(rowDims != null && !rowDims.equals("")) //$NON-NLS-1$
		{
			token = new StringTokenizer(rowDims, ",", false); //$NON-NLS-1$
			if(token.countTokens() > 0) {
				// The row clause always begins with ", ", which separates it from the column
				// clause that precedes it.
				query = query +  ", {(";  //$NON-NLS-1$
				query = query + (String)token.nextElement();
		
				while(token.hasMoreElements())
				{
					String tempDim = (String)token.nextElement();
					query = query + ", " + tempDim; //$NON-NLS-1$
				}
				query = query + ")} ON ROWS"; //$NON-NLS-1$
			}
		}
		
		// The cube name is bracketed here as given, without the member-style prefixing applied to
		// the dimensions.
		query = query + " FROM [" + cubeName + "]"; //$NON-NLS-1$ //$NON-NLS-2$

		if(pageDims != null && !pageDims.equals("")) //$NON-NLS-1$
		{
			token = new StringTokenizer(pageDims, ",", false); //$NON-NLS-1$
			if(token.countTokens() > 0) {
				// Page dimensions form a single slicer tuple, for example " WHERE
				// ([Sales].[Region], [Sales].[Product])".
				query = query + " WHERE ("; //$NON-NLS-1$
				query = query + (String)token.nextElement();
			
				while(token.hasMoreElements())
				{
					String tempDim = (String)token.nextElement();
					query = query + ", " + tempDim; //$NON-NLS-1$
				}
				query = query + ")"; //$NON-NLS-1$
			}
		}
		
		
		if(logger.isLoggable(WsLevel.FINER)) {				
			logger.logp(WsLevel.FINER, DimensionalWebUtil.class.getName(), 
					"buildMDXQuery(" + //$NON-NLS-1$
					"String cubeName = " + cubeName + //$NON-NLS-1$
					", String columnDims = " + columnDims + //$NON-NLS-1$
					", String rowDims = " + rowDims + //$NON-NLS-1$
					", String pageDims = " + pageDims + //$NON-NLS-1$
					")", "Method Ended" + " , query = " +  query); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		// Returns the finished query; with no columns, rows or page dimensions it is just "SELECT
		// FROM [cube]".
		return query;		
	}

	
	
	
}
