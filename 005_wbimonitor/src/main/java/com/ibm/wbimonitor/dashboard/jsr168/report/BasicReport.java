package com.ibm.wbimonitor.dashboard.jsr168.report;

import com.zalnenex.blox.AdminBlox;
import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.BloxContextFactory;
import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.BookmarksBlox;
import com.zalnenex.blox.ChartBlox;
import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.PresentBlox;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.repository.Bookmark;
import com.zalnenex.blox.repository.BookmarkProperties;
import com.zalnenex.blox.repository.SerializedMDBQuery;
import com.zalnenex.internal.common.peer.BookmarkImpl;
import com.zalnenex.server.data.MDQuery;
import com.ibm.json.java.JSONObject;
import com.ibm.wbimonitor.web.report.ReportConstants;
import com.ibm.wbimonitor.web.report.ReportEventHandler;
import com.ibm.websphere.logging.WsLevel;
import com.ibm.ws.ffdc.FFDCFilter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.jsp.JspWriter;

/**
 * 
 *         BasicReport uses a PresentBlox and a ChartBlox to display a report
 *         chart.
 * 
 */
public class BasicReport implements ReportConstants {

	public static final String COPYRIGHT = "Copyright Example Corporation 2007, 2008.";

	/**
	 * The fields hold state across calls. saveBookmark uses the fPresentBlox assigned by the last
	 * displayChart, so displayChart must run first.
	 */
	private String fDataSource;
	private String fQuery;
	private String fPortletKey;
	private String fPresentBloxId;
	private PresentBlox fPresentBlox;
	private String fMeasureType;

	private AdminBlox adminBlox;

	// Logging Components
	private static Logger logger = Logger.getLogger(
			BasicReport.class.getName(),
			"com.ibm.wbimonitor.web.i18n.report_message");

	/**
	 * Constructor
	 * 
	 * @param datasource
	 * @param query
	 * @param measureType
	 * @param portletKey
	 */
	public BasicReport(String datasource, String query, String measureType,
			String portletKey) {

		adminBlox = new AdminBlox();
		this.fDataSource = datasource;
		this.fQuery = query;
		this.fPortletKey = portletKey;
		this.fMeasureType = measureType;

	}

	/**
	 * A null measure type selects the Measures-as-legend layout in displayChart.
	 */
	public BasicReport(String datasource, String query, String portletKey) {
		this(datasource, query, null, portletKey);
	}

	/**
	 * Create the PresentBlox and display the chart. This method is called from
	 * the JSP that displays the chart.
	 * 
	 * @param request
	 * @param response
	 * @param out
	 */
	public void displayChart(RenderRequest request, RenderResponse response,
			JspWriter out, JSONObject bookmarkProperties, boolean hideMenubar,
			boolean hideToolbar, boolean readOnly, boolean hideInstanceMenu,
			String instancesMenuText) {

		if(logger.isLoggable(WsLevel.FINER)){
			logger.logp(WsLevel.FINER, "com.ibm.wbimonitor.dashboard.client.report.BasicReport",
					"displayChart(PortletRequest request = " + request
					+ ", PortletResponse response = " + response
					+ ", JspWriter out = " + out
					+ ", JSONObject bookmarkProperties = "
					+ bookmarkProperties +", boolean hideToolbar = "+ hideToolbar +")"
					  +", boolean hideMenubar = "+ hideMenubar +")",
					  "Method Started");
		}
		
		// Initialize the BloxContext for this portlet.
		BloxContext bloxContext = BloxContextFactory.getBloxContext(request,
				response);
		// The request registered here supplies the response that display() writes through at the
		// end.
		BloxRequest bloxRequest = bloxContext.registerRequest(request, response);

		ReportUtil util = new ReportUtil();

		try {
			// Create the PresentBlox
			String presentBloxName = fPortletKey + this.getPresentBloxId();

			// Retrieve the PresentBlox handle if it exists.
			fPresentBlox = (PresentBlox) bloxContext
					.getBlox(presentBloxName);

			// If the PresentBlox instance does not exist, create a new
			// PresentBlox.
			if (fPresentBlox == null) {

				// The blox is created only on the first render. Later renders reuse it from the
				// BloxContext, and the user-object check below depends on that.
				fPresentBlox = new PresentBlox();
				fPresentBlox.init(bloxContext, presentBloxName);

			}

			// When bookmark properties are given, build a temporary bookmark
			// from them and load it into the PresentBlox.
			if (bookmarkProperties != null) {
				if (logger.isLoggable(WsLevel.FINEST)) {
					logger.logp(WsLevel.FINEST,
							"com.ibm.wbimonitor.dashboard.client.report.BasicReport",
							"displayChart()", "Bookmark exists in Repository");
				}

				// The name is scoped by portlet key, so each portlet keeps its own BookmarksBlox.
				String bookmarksName = fPortletKey + "BookmarkBlox";
				BookmarksBlox bmBlox = (BookmarksBlox) bloxContext
						.getBlox(bookmarksName);
				if (bmBlox == null){
					bmBlox = new BookmarksBlox();
					bmBlox.init(bloxContext, bookmarksName);
				}

				// Set the query and cube
				fPresentBlox.getDataBlox().setDataSourceName(this.fDataSource);
				fPresentBlox.getDataBlox().setQuery(this.fQuery);

				if (logger.isLoggable(WsLevel.FINEST)) {
					logger.logp(WsLevel.FINEST,
							"com.ibm.wbimonitor.dashboard.client.report.BasicReport",
							"displayChart()", "datasource is : "
									+ this.fDataSource + " query is : "
									+ this.fQuery);
				}

				// Force the DataBlox to disconnect automatically.
				fPresentBlox.getDataBlox().setAutoDisconnect(true);
				fPresentBlox.getDataBlox().connect();

				String bmType = "REP";

				// Create the menu item to Show Instances and add this to
				// PresentBlox
				util.addShowInstancesMenuItem(fPresentBlox, request.getLocale(), hideInstanceMenu, instancesMenuText); 

				// Create a new BookMark
				boolean newBookmark = true;
				// This looks up the BookmarksBlox by the same name initialized above. It works
				// only because init registered it in this context under bookmarksName.
				Bookmark createBookmark = ((BookmarksBlox) fPresentBlox.getBloxContext()
						.getBlox(bookmarksName)).createBookmark(fPresentBlox,
						bmType, "public");

                Object [] bookmarkKeys = bookmarkProperties.keySet().toArray();
                
                for(int j=0; j < bookmarkKeys.length; j++) {
                    
                    String bookmarkPropertyType = bookmarkKeys[j].toString();
                    // Every top-level value must be a JSONObject. Any other type throws
                    // ClassCastException, which is handled by the outer catch, and the chart is
                    // not displayed.
                    JSONObject props = (JSONObject) bookmarkProperties.get(bookmarkPropertyType);
                    BookmarkProperties bookmarkProperty = createBookmark.getBookmarkPropertiesByType(bookmarkPropertyType);
                    if(bookmarkProperty == null)
                        bookmarkProperty = createBookmark.createBookmarkProperties(bookmarkPropertyType);
                    
                    Object[] subKeys = props.keySet().toArray();
                    for(int k = 0; k < subKeys.length; k++){
                        String propkey = subKeys[k].toString();
                        // Serialized Query 
                        if(props.get(propkey)!=null){
    						if (propkey.equals("serializedquery")) {
    							String serializedQueryString = (String) props
    									.get("serializedquery");
    							// Decode the hex string into bytes
    							char[] chars = serializedQueryString.toCharArray();
    							int bytesCount = chars.length/2;
    							byte[] bytes = new byte[bytesCount];
    							// Each pair of hex characters becomes one byte, so "4A" gives 0x4A
    							// (74). With an odd length the last character is dropped, since
    							// bytesCount is length / 2. A non-hex character throws
    							// NumberFormatException outside the inner try, which ends
    							// displayChart at the outer catch.
    							for (int charIndex = 0, byteIndex = 0; byteIndex < bytesCount; charIndex += 2, byteIndex++) {
    								int value = Integer.parseInt(chars[charIndex] + "" + chars[charIndex + 1], 16);
    								bytes[byteIndex] = (byte) value;
    							}

    							try {
    								ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
    										bytes);
    								ObjectInputStream objectInputStream = new ObjectInputStream(
    										byteArrayInputStream) {
    									protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
    										String name = desc.getName();
    										// Only array descriptors (names starting with "["),
    										// classes under com.zalnenex. and classes under java.
    										// get past this check. Any other class in the stream
    										// raises InvalidClassException before it is loaded,
    										// and the catch below swallows it.
    										if (!(name.startsWith("[") || name.startsWith("com.zalnenex.") || name.startsWith("java."))) {
    											throw new InvalidClassException(name, "Unexpected class in serialized query");
    										}
    										return super.resolveClass(desc);
    									}
    								};
    								Object mdQueryObj = objectInputStream
    										.readObject();

    								// Only an MDQuery result is stored. Any other object leaves
    								// newBookmark true, so the textual query stays enabled.
    								if (mdQueryObj instanceof MDQuery) {
    									try {
    										MDQuery mdbQuery = (MDQuery) mdQueryObj;
    										SerializedMDBQuery sMdbQuery = new SerializedMDBQuery(
    								                mdbQuery, (BookmarkImpl) createBookmark);
    										sMdbQuery.save();
    										// This is reached only when the serialized query was
    										// saved. A failed save keeps newBookmark true.
    										newBookmark = false;
    										
    									} catch (Exception e) {}
    								} 
    							} catch (Exception e) {
    								// Deserialization errors are ignored.
    							}
    						} else{
                                // Except the serialized query, set rest of the
                                //Parameters to the bookmark
    							bookmarkProperty.setProperty(propkey, props.get(propkey).toString());
    						}
                        } else{
                            // A null JSON value is stored on the bookmark as null rather than
                            // skipped. saveBookmark works the other way and leaves out null
                            // values.
                            bookmarkProperty.setProperty(propkey, null);
                        }

                    }
                }
                
                // The bookmark is saved before it is loaded, so both the restored properties and
                // any serialized query saved against it are in place for loadBookmark.
                createBookmark.save();

                // Enable the textual query only when no serialized query was
                // restored into the bookmark.
                if (newBookmark) {
					fPresentBlox.getDataBlox().setTextualQueryEnabled(true);
				} else {
					fPresentBlox.getDataBlox().setTextualQueryEnabled(false);
				}

                //Load the bookmark into the fPresentBlox
                fPresentBlox.loadBookmark(createBookmark);

                
                //Don't leave bookmarks hanging around in the user's profile.  Since
                //the bookmark has already been loaded into the presentblox, we don't
                //need it anymore.
                createBookmark.delete();
                
			}
			else {

				if (logger.isLoggable(WsLevel.FINEST)) {
					logger.logp(WsLevel.FINEST,
								"com.ibm.wbimonitor.dashboard.client.report.BasicReport",
								"displayChart()",
								"There's no Bookmark found in Repository");
				}

				// Set the default chart and disable the Chart/Table menu.
				fPresentBlox.getChartBlox().setChartType(
						"Vertical Bar, Side-by-Side");
				// The chart is shown first and the data layout option is hidden, so only the chart
				// view is offered.
				fPresentBlox.setChartFirst(true);
				fPresentBlox.setDataLayoutAvailable(false);

				// This path builds a new DataBlox each time and replaces the PresentBlox's current
				// one.
				DataBlox dataBlox = new DataBlox();
				dataBlox.init(bloxContext, fPortletKey + "Data_"
						+ this.getPresentBloxId());

				// Set the query and cube
				dataBlox.setDataSourceName(this.fDataSource);
				dataBlox.setQuery(this.fQuery);

				if (logger.isLoggable(WsLevel.FINEST)) {
					logger.logp(WsLevel.FINEST,
							"com.ibm.wbimonitor.dashboard.client.report.BasicReport",
							"displayChart()", "datasource is : "
									+ this.fDataSource + " query is : "
									+ this.fQuery);
				}

				// Force the DataBlox to disconnect automatically.
				dataBlox.setAutoDisconnect(true);
				dataBlox.connect();

				fPresentBlox.setDataBlox(dataBlox);
			}
			
			fPresentBlox.setWidth("100%");
			if(hideMenubar){
				fPresentBlox.setMenubarVisible(false);
			} else {
				fPresentBlox.setMenubarVisible(true);
			}
			if(hideToolbar){
				fPresentBlox.getToolbarBlox().setVisible(false);
			} else {
				fPresentBlox.getToolbarBlox().setVisible(true);
			}
		
			

			// Disable private label branding.
			fPresentBlox.getBloxModel().setUserModelProperty(
					"privateLabelBranding",
					"enabled", false);
			fPresentBlox.getBloxModel().changed();

			// Now customize the chart axes and series.
			ChartBlox cB = fPresentBlox.getChartBlox();
			// Blank strings clear the axis and series assignments before the ones below are set.
			cB.setY2Axis("");
			cB.setY1Axis("");
			cB.setLineSeries("");
			// For example, "predefined_resolved_items" plots against TerminationTime, and
			// "predefined_new_items" keeps CreationTime. Both put Measures in the filter. Any
			// other or null measure type puts Measures in the legend.
			String xAxisProperty = "CreationTime";

			// If we have a measure type passed
			if (fMeasureType != null
					&& (fMeasureType
							.equals("predefined_new_items") || fMeasureType
							.equals("predefined_resolved_items"))) {
				cB.setFilter("Measures");
				cB.setLegend("");
				if ( fMeasureType.equals("predefined_resolved_items")) {
					xAxisProperty = "TerminationTime";
				}
			} else {
				cB.setLegend("Measures");
				cB.setFilter("");
			}
			cB.setBarSeries("");
			cB.setAutoAxesPlacement(false);
			cB.setAreaSeries("");
			cB.setXAxis(xAxisProperty);
			
            fPresentBlox.getBloxModel().setUserModelProperty("privateLabelBranding","enabled", false);

			ResourceBundle bundle = ResourceBundle.getBundle(
					"com.ibm.wbimonitor.web.i18n.report_resource", request.getLocale());

			// If the PresentBlox customObject is null, then this is the first
			// time we have come to this function. Add our sort button.
			if (fPresentBlox.getBloxModel().getUserObject() == null) {
				// Add of the "sort" button.
				String buttonTip = bundle.getString("view.button.tip.sort");
				ReportEventHandler ev = new ReportEventHandler(buttonTip,
						"clm_sorted.gif");
				fPresentBlox.getBloxModel().addEventHandler(ev);

				// Store a reference to this blox.
				fPresentBlox.getBloxModel().setUserObject(ev);
			}

			// Save everything
			fPresentBlox.getBloxModel().changed();

			// Create the instance list menu.
			util.addShowInstancesMenuItem(fPresentBlox, request.getLocale(), hideInstanceMenu, instancesMenuText);

			
			
			// Ready to go. Let's show the chart.
			fPresentBlox.display(bloxRequest, bloxRequest.getBloxResponse(), out);

		} catch (Exception e) {
			FFDCFilter
					.processException(
							e,
							"com.ibm.wbimonitor.dashboard.client.report.BasicReport.displayChart",
							"280", this);
			if(logger.isLoggable(WsLevel.SEVERE)){
				logger.logp(WsLevel.SEVERE, "com.ibm.wbimonitor.dashboard.client.report.BasicReport",
						"displayChart(PortletRequest request = " + request
						+ ", PortletResponse response = " + response
						+ ", JspWriter out = " + out
						+ ", boolean hideToolbar = "+ hideToolbar +")"
						  +", boolean hideMenubar = "+ hideMenubar +")",
						  "Exception Occured", e);
			}
			e.printStackTrace();
		}
		
		if(logger.isLoggable(WsLevel.FINER)){
			logger.logp(WsLevel.FINER, "com.ibm.wbimonitor.dashboard.client.report.BasicReport",
					"displayChart(PortletRequest request = " + request
					+ ", PortletResponse response = " + response
					+ ", JspWriter out = " + out
					+ ", boolean hideToolbar = "+ hideToolbar +")"
					  +", boolean hideMenubar = "+ hideMenubar +")",
					  "Method Ended");
		}
	}

	/**
	 * Notification from the JSP to save a bookmark.
	 */
	public JSONObject saveBookmark() {
		
		if(logger.isLoggable(WsLevel.FINER)){
			logger.logp(WsLevel.FINER,"com.ibm.wbimonitor.dashboard.client.report.BasicReport", 
					"saveBookmark()","Method Started");
		}
		
		try {
			// Save the current state of the PresentBlox as a bookmark
			String bmType = "REP";
			// The bookmark is saved under the type "REP". The BookmarksBlox is then looked up by
			// that same string as its blox name, not by the portlet-scoped name used in
			// displayChart.
			fPresentBlox.saveBookmark(1, null, bmType, "Report_View_Description");

			// Re-load the bookmark through a BookmarksBlox
			BookmarksBlox bookmarksBlox = (BookmarksBlox) fPresentBlox
					.getBloxContext().getBlox(bmType);
			if (bookmarksBlox == null) {
				bookmarksBlox = new BookmarksBlox();
				bookmarksBlox.init(fPresentBlox.getBloxContext(), bmType);
			}
			
			// The null argument and "public" match the scope that was just saved, so this
			// retrieves that bookmark.
			Bookmark bookmark = bookmarksBlox.getBookmark(bmType,
					fPresentBlox.getApplicationName(), null,
					fPresentBlox.getBloxName(), "public");

            JSONObject bookmarkProperties = new JSONObject();
			BookmarkProperties []bookmarkPropArray = bookmark.getBookmarkProperties();  
			for(int i = 0; i < bookmarkPropArray.length; i++) {
                JSONObject bookmarkPropJSONObject = new JSONObject();
			    HashMap hashMap = bookmarkPropArray[i].getProperties();
			    Object [] keys = hashMap.keySet().toArray();
                for(int j=0; j < keys.length; j++) {
                    // The stored query value is not used. It is replaced with the query the
                    // DataBlox generates from its current state.
                    if(keys[j].equals("query")) {
                        bookmarkPropJSONObject.put("query", fPresentBlox.getDataBlox().generateQuery());
                        continue;
                    }else{
                        Object object = hashMap.get(keys[j]);
                        // Null property values are left out of the JSON.
                        if(object!=null){
                            bookmarkPropJSONObject.put(keys[j].toString(), object.toString());
                        }
                    }
                }
                //add bookmarkPropJSONObject
                bookmarkProperties.put(bookmarkPropArray[i].getType(), bookmarkPropJSONObject); 
	
			}
			
			// The bookmark is removed from the repository, so the returned JSON is the only copy
			// of this state.
			bookmark.delete();
            if(logger.isLoggable(WsLevel.FINER)){
				logger.logp(WsLevel.FINER,"com.ibm.wbimonitor.dashboard.client.report.BasicReport", 
						"saveBookmark()","Method Ended");
			}
            
			return bookmarkProperties;
		} catch (ServerBloxException exc) {
			System.out.println(exc.getMessage());
			exc.printStackTrace();
			FFDCFilter
			.processException(
					exc,
					"com.ibm.wbimonitor.dashboard.client.report.BasicReport.saveBookmark",
					"375", this);
			if(logger.isLoggable(WsLevel.SEVERE)){
				logger.logp(WsLevel.SEVERE,"com.ibm.wbimonitor.dashboard.client.report.BasicReport",
						"saveBookmark()","ServerBloxException Occured", exc);
			}
		}
		
		// null is returned only after a ServerBloxException. Other runtime exceptions propagate to
		// the caller.
		return null;
	}

	/**
	 * Returns the PresentBloxId that this Report is associated with
	 */
	public String getPresentBloxId() {
		return fPresentBloxId;
	}

	/**
	 * Sets the PresentBloxId for this Report is associated with
	 */
	public void setPresentBloxId(String presentBloxId) {
		fPresentBloxId = presentBloxId;
	}

	/**
	 * Returns the PresentBloxName for this Report. The PresentBloxName is actually
	 * the portletKey and report id combined together.
	 */
	public String getPresentBloxName() {
		// This returns the same key that displayChart uses to register the PresentBlox.
		return fPortletKey + getPresentBloxId();
	}
	
}
