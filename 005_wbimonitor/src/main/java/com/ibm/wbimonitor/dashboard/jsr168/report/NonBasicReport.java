/*
 * Renders an analysis chart for one portlet with the Blox library and captures its current state
 * as JSON. display looks up or creates a PresentBlox keyed by the portlet key. With bookmark JSON
 * it writes the properties into a temporary repository bookmark, loads it and deletes it; without
 * it, it connects a new DataBlox to the query. Both paths then set up a line chart over the time
 * dimension and attach one event handler built around the extender that matches the analysis type.
 * saveBookmark reads the PresentBlox that display stored, so it must run after display, and it
 * returns JSON in the same type-to-properties shape that display accepts.
 */
package com.ibm.wbimonitor.dashboard.jsr168.report;

import com.zalnenex.blox.AdminBlox;
import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.BloxContextFactory;
import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.BookmarksBlox;
import com.zalnenex.blox.ChartBlox;
import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.InvalidParameterException;
import com.zalnenex.blox.PresentBlox;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.repository.Bookmark;
import com.zalnenex.blox.repository.BookmarkProperties;
import com.zalnenex.blox.repository.SerializedMDBQuery;
import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.ChartBrixController;
import com.zalnenex.internal.common.peer.BookmarkImpl;
import com.zalnenex.server.data.MDQuery;
import com.zalnenex.util.DataException;
import com.ibm.json.java.JSONObject;
import com.ibm.wbimonitor.web.report.ChartExtender;
import com.ibm.wbimonitor.web.report.ControlReport;
import com.ibm.wbimonitor.web.report.NonBasicReportEventHandler;
import com.ibm.wbimonitor.web.report.QuartileReport;
import com.ibm.wbimonitor.web.report.ReportConstants;
import com.ibm.wbimonitor.web.report.TrendReport;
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
 * Holds the query, data source, analysis type and portlet key fixed at construction; display and
 * saveBookmark share the PresentBlox through fPresentBlox.
 */
public class NonBasicReport  implements ReportConstants {

	public static final String COPYRIGHT = "Copyright IBM Corporation 2007, 2008"; //$NON-NLS-1$

	private static Logger logger;

	static{
			logger = Logger.getLogger(NonBasicReport.class.getName(), "com.ibm.wbimonitor.web.i18n.report_message"); //$NON-NLS-1$
	}

	private String fQuery;

	private String fDataSource ;

	/**
	 * Passed only to TrendReport; the five-argument constructor leaves it at 0.0.
	 */
	private double fWeight;

	/**
	 * Names the PresentBlox in the BloxContext and prefixes the bookmark blox and data blox names,
	 * so later renders with the same key find the same blox objects.
	 */
	private String fPortletKey ;
	
	private String fAnalysisType ;
	
	private String fTimeDimension;
	
	/**
	 * Assigned by display; saveBookmark dereferences it without a null check.
	 */
	private PresentBlox fPresentBlox;

	private AdminBlox ab = new AdminBlox();
	
	private String fPresentBloxId;

	public NonBasicReport(String query, String timeDimension, String dataSource, String analysisType,  String portletKey){

		this.fQuery = query;
		this.fDataSource = dataSource;
		this.fAnalysisType = analysisType;
		this.fPortletKey = portletKey;
		this.fTimeDimension = timeDimension;
	}

	public NonBasicReport(String query, String timeDimension, String dataSource, String analysisType,
					double weight,  String portletKey){

		// Delegates so both constructors set the same fields; only the weight is added here.
		this(query, timeDimension, dataSource, analysisType, portletKey);
		this.fWeight = weight;

	}


	
	
	/**
	 * bookmarkProperties maps each bookmark property type to a JSON object of name/value pairs, as
	 * produced by saveBookmark; null means no saved state, and the chart is built from the query
	 * alone.
	 */
	public void display(RenderRequest request, RenderResponse response, JspWriter out,  
						JSONObject bookmarkProperties,
						boolean hideMenubar, boolean hideToolbar,
						boolean isStretchToFit,
						boolean showViewInstances ,
						String defaultTemplateId ) throws Exception{
		
		if (logger.isLoggable(WsLevel.FINER)){
			logger.logp(WsLevel.FINER,
							"com.ibm.wbimonitor.dashboard.client.report.NonBasicReport", //$NON-NLS-1$
							"display(PortletRequest request = "+request+", PortletResponse response = "+response+", JspWriter out = "+
						     out+", JSONObject bookmarkProperties = "
							 +bookmarkProperties+", boolean hideToolbar = "+hideToolbar+", boolean hideMenubar = "+hideMenubar+")",  //$NON-NLS-1$
							 "Method Started");
		}

		// The BloxRequest registered here supplies the response that pb.display writes through at
		// the end.
		BloxContext bloxContext = BloxContextFactory.getBloxContext(request, response);
		BloxRequest bloxRequest = bloxContext.registerRequest(request, response);
		PresentBlox pb = null;
		DataBlox db = null;


		ReportUtil util = new ReportUtil();

		try{

			String presentBloxName = fPortletKey;
			// Reusing a blox already registered under the key keeps its model, event handler and
			// state across renders; only a missing one is created and initialised.
			pb = (PresentBlox)bloxContext.getBlox(presentBloxName);
			if(pb  == null) {
				pb = new PresentBlox();
				fPresentBlox = pb;
				pb.init(bloxContext, presentBloxName);
			}
			fPresentBlox = pb;

			
			if(bookmarkProperties != null){

				if(logger.isLoggable(WsLevel.FINEST))
					logger.logp(WsLevel.FINEST,
								"com.ibm.wbimonitor.dashboard.client.report.NonBasicReport",  //$NON-NLS-1$
								"displayChart()", "Bookmark exists in Repository"); //$NON-NLS-1$

				if(logger.isLoggable(WsLevel.FINEST))
					logger.logp(WsLevel.FINEST,
								"com.ibm.wbimonitor.dashboard.client.report.BasicReport",  //$NON-NLS-1$
								"displayChart()", "Bookmark exists in Repository"); //$NON-NLS-1$

				BookmarksBlox bookmarksBlox = null;
				// For example, portlet key "p1" gives the bookmark blox name "p1BookmarkBlox".
				String bookmarkBlxString = fPortletKey + "BookmarkBlox"; //$NON-NLS-1$

				bookmarksBlox = (BookmarksBlox)bloxContext.getBlox(bookmarkBlxString);

				if(bookmarksBlox == null) {
					bookmarksBlox = new BookmarksBlox();
					bookmarksBlox.init(bloxContext, bookmarkBlxString);
				}

				

				// This path reconfigures the PresentBlox's existing DataBlox, while the
				// no-bookmark path creates a separate one.
				db = pb.getDataBlox();
				db.setDataSourceName(fDataSource);
				db.setQuery(fQuery);

				if(logger.isLoggable(WsLevel.FINEST))
					logger.logp(WsLevel.FINEST,
								"com.ibm.wbimonitor.dashboard.client.report.NonBasicReport",  //$NON-NLS-1$
								"displayChart()", "datasource is : " + fDataSource + " query is : " + fQuery); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

				db.setAutoDisconnect(true);
				db.connect();

				String reportBookmarkType = "REP"; //$NON-NLS-1$
				util.addShowInstancesMenuItem(pb, request.getLocale(), showViewInstances, defaultTemplateId);
				boolean serializedQuery = true;
				// A fresh "REP" bookmark of the current PresentBlox receives the JSON properties;
				// it only exists so pb.loadBookmark can apply them.
				Bookmark reportBookmark = bookmarksBlox.createBookmark(pb, reportBookmarkType, "public"); //$NON-NLS-1$

				Object[] propertyTypes = bookmarkProperties.keySet().toArray();

				for( int cntBkPropTypes=0; cntBkPropTypes<propertyTypes.length; cntBkPropTypes++){

					String property = propertyTypes[cntBkPropTypes].toString();
					JSONObject propertyObject = (JSONObject)bookmarkProperties.get(property);
					// Reuses the property set of that type if the new bookmark already has one, so
					// values are overwritten rather than duplicated.
					BookmarkProperties bp = reportBookmark.getBookmarkPropertiesByType(property);
					if (bp == null) bp = reportBookmark.createBookmarkProperties(property);

				    Object[] pNames = propertyObject.keySet().toArray();

			        for(int cntBkProperties=0; cntBkProperties<pNames.length; cntBkProperties++){

				       String propertyName = pNames[cntBkProperties].toString();

				       // A JSON null is written as a null property value, clearing it, instead of
				       // being skipped.
				       if(propertyObject.get(propertyName) != null){

				    	   if(propertyName.equals("serializedquery") ) { //$NON-NLS-1$
				    		   // The serialized query is stored as a hex string, two characters per byte
				    		   char[] array = ((String)propertyObject.get(propertyName)).toCharArray();

				    		   // Each byte comes from two hex characters: "0aff" has length 4,
				    		   // gives 2 bytes, 0x0a = 10 and 0xff = 255 cast to byte -1; with an
				    		   // odd length the last character is dropped because the array size
				    		   // rounds down.
				    		   int count = 0;
				    		   byte[] bArray = new byte[array.length / 2];
				    		   for(int index=0; index<bArray.length; index++){
				    			   bArray[index] = (byte)Integer.parseInt(array[count]+""+array[count + 1], 16);
				    			   count +=2;
				    		   }

				    		   try{
				    			   ByteArrayInputStream bais = new ByteArrayInputStream( bArray );
				    			   // resolveClass is overridden so every class named in the
				    			   // stream, nested ones included, is checked by
				    			   // isAllowedSerializedClass before it is loaded; any other class
				    			   // aborts with InvalidClassException.
				    			   ObjectInputStream ois = new ObjectInputStream( bais ) {
				    				   protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				    					   if ( !isAllowedSerializedClass(desc.getName()) )
				    						   throw new InvalidClassException(desc.getName(), "Unexpected class in serialized query"); //$NON-NLS-1$
				    					   return super.resolveClass(desc);
				    				   }
				    			   };
				    			   Object o = ois.readObject();
				    			   // Only an MDQuery result is saved into the bookmark and clears
				    			   // serializedQuery; any other object, or any exception in
				    			   // decoding, reading or saving, leaves the flag true, so the
				    			   // textual query is used.
				    			   if ( o instanceof MDQuery ) {
				    				   try{
				    					   MDQuery mdQuery = (MDQuery)o;
				    					   BookmarkImpl bkimp = (BookmarkImpl)reportBookmark;
				    					   SerializedMDBQuery smq = new SerializedMDBQuery( mdQuery, bkimp );
				    					   smq.save();
				    					   serializedQuery = false;
				    				   }
				    				   catch ( Exception e ) {}
				    			   }
				    		   }
				    		   catch ( Exception e ) {}
				    	   }
				    	   else
				    		   bp.setProperty(propertyName, propertyObject.get(propertyName).toString());

				       }
					   else {
						   bp.setProperty(propertyName, null);
					   }
			        }
				}

				// The bookmark must be saved before loadBookmark so the properties and any
				// serialized query written above are part of what is loaded.
				reportBookmark.save();

				// Use the textual query unless a serialized query was restored
				if ( serializedQuery )
					db.setTextualQueryEnabled(true);
				else
					db.setTextualQueryEnabled(false);

				pb.loadBookmark(reportBookmark);
				// Deleting right after loading removes the temporary bookmark from the repository;
				// the loaded state stays in the PresentBlox.
				reportBookmark.delete();

			} else {

				if(logger.isLoggable(WsLevel.FINEST))
					logger.logp(WsLevel.FINEST,
								"com.ibm.wbimonitor.dashboard.client.report.NonBasicReport",  //$NON-NLS-1$
								"displayChart()", "There's no Bookmark found in Repository"); //$NON-NLS-1$

				pb.getChartBlox().setChartType("Vertical Bar, Side-by-Side");

				pb.setChartFirst(true);
				pb.setDataLayoutAvailable(false);

				// The DataBlox is named from the portlet key plus "Data" and attached to the
				// PresentBlox only after it has connected.
				db = new DataBlox();
				db.init(bloxContext, this.fPortletKey + "Data"); //$NON-NLS-1$
				db.setDataSourceName(fDataSource);
				db.setQuery(fQuery);

				db.connect();
				db.setAutoDisconnect(true);
				pb.setDataBlox(db);

			}

			// Runs on both paths and clears the series, axes and legend assignments, then shows
			// Measures as lines plotted against the time dimension on the X axis.
			ChartBlox chartBlox = pb.getChartBlox();
			chartBlox.setY2Axis(""); //$NON-NLS-1$
			chartBlox.setY1Axis(""); //$NON-NLS-1$
			chartBlox.setLineSeries(""); //$NON-NLS-1$
			chartBlox.setLegend(""); //$NON-NLS-1$
			chartBlox.setFilter("Measures"); //$NON-NLS-1$
			chartBlox.setChartType("Vertical Line, Absolute");

			chartBlox.setBarSeries(""); //$NON-NLS-1$
			chartBlox.setAutoAxesPlacement(false);
			chartBlox.setAreaSeries(""); //$NON-NLS-1$
			chartBlox.setXAxis(fTimeDimension);

			// The same locale bundle feeds the chart extender and the sort button tip.
			ResourceBundle bundle = ResourceBundle.getBundle("com.ibm.wbimonitor.web.i18n.report_resource",request.getLocale()); //$NON-NLS-1$

			BloxModel bloxModel = chartBlox.getBloxModel();
			ChartExtender chartExtender = null;

			// The analysis type must be exactly "control", "quartile" or "trend"; any other value
			// leaves chartExtender null when it is handed to the event handler.
			if(this.fAnalysisType.equals("control")){ //$NON-NLS-1$
				chartExtender = new ControlReport(bundle);
			} else if(this.fAnalysisType.equals("quartile")) { //$NON-NLS-1$
				chartExtender = new QuartileReport(bundle);
			} else if (this.fAnalysisType.equals("trend")) { //$NON-NLS-1$
				chartExtender = new TrendReport(fWeight, bundle);
			}

			bloxModel.getChart().clear();

			// The handler is stored as the model's user object, so it is registered only the first
			// time a given model is displayed and later renders of a reused PresentBlox add no
			// second handler.
			if(bloxModel.getUserObject() == null) {
				String tip = bundle.getString("view.button.tip.sort"); //$NON-NLS-1$
				NonBasicReportEventHandler nonBasicReportEventHandler = new NonBasicReportEventHandler(chartExtender,tip,"clm_sorted.gif"); //$NON-NLS-1$
				bloxModel.addEventHandler(nonBasicReportEventHandler);
				bloxModel.setUserObject(nonBasicReportEventHandler);

			}

			// synchronize is called after the chart settings above and before rendering so the
			// chart controller reflects them.
			ChartBrixController cbc = (ChartBrixController)bloxModel.getChart().getController();

			cbc.synchronize();

			// The flags are applied on every render, so a reused PresentBlox never keeps the
			// previous visibility.
			if(hideMenubar)
				pb.setMenubarVisible(false);
			else
				pb.setMenubarVisible(true);

			if(hideToolbar)
				pb.getToolbarBlox().setVisible(false);
			else
				pb.getToolbarBlox().setVisible(true);

			pb.setWidth("100%");//$NON-NLS-1$

			pb.getBloxModel().setUserModelProperty("privateLabelBranding","enabled", false); //$NON-NLS-1$ //$NON-NLS-2$

			// Marking the model changed after the visibility, width and branding settings makes
			// display render the updated model.
			pb.getBloxModel().changed();

			util.addShowInstancesMenuItem(pb, request.getLocale(), showViewInstances, defaultTemplateId);
			pb.display(bloxRequest, bloxRequest.getBloxResponse(), out);

		} catch(InvalidParameterException e){
			// Each catch reports to FFDC with its own probe id, logs at SEVERE and rethrows, so
			// the caller still sees the original exception; the more specific types are caught
			// before Exception.
			FFDCFilter.processException(e,
										"com.ibm.wbimonitor.dashboard.client.report.NonBasicReport.display", //$NON-NLS-1$
										"301",this); //$NON-NLS-1$

			if(logger.isLoggable(WsLevel.SEVERE)){
				logger.logp(WsLevel.SEVERE,
								"com.ibm.wbimonitor.dashboard.client.report.NonBasicReport", //$NON-NLS-1$
								"display(PortletRequest request = "+request+", PortletResponse response = "+response+", JspWriter out = "+
							     out+", boolean hideToolbar = "+hideToolbar + ")"+", boolean hideMenubar = "+hideMenubar + ")",  //$NON-NLS-1$
							 	"InvalidParameterException Occured",e); //$NON-NLS-1$

			}
			throw e;
		}catch(ServerBloxException e){
			FFDCFilter.processException(e,
										"com.ibm.wbimonitor.dashboard.client.report.NonBasicReport.display", //$NON-NLS-1$
										"317",this); //$NON-NLS-1$

			if(logger.isLoggable(WsLevel.SEVERE)){
				logger.logp(WsLevel.SEVERE,
								"com.ibm.wbimonitor.dashboard.client.report.NonBasicReport", //$NON-NLS-1$
								"display(PortletRequest request = "+request+", PortletResponse response = "+response+", JspWriter out = "+
							     out+", boolean hideToolbar = "+hideToolbar + ")"+", boolean hideMenubar = "+hideMenubar + ")",  //$NON-NLS-1$
							 	"ServerBloxException Occured",e); //$NON-NLS-1$

			}
			throw e;
		}catch(DataException e){

			FFDCFilter.processException(e,
										"com.ibm.wbimonitor.dashboard.client.report.NonBasicReport.display", //$NON-NLS-1$
										"333",this); //$NON-NLS-1$

			if(logger.isLoggable(WsLevel.SEVERE)){
				logger.logp(WsLevel.SEVERE,
								"com.ibm.wbimonitor.dashboard.client.report.NonBasicReport", //$NON-NLS-1$
								"display(PortletRequest request = "+request+", PortletResponse response = "+response+", JspWriter out = "+
							     out+", boolean hideToolbar = "+hideToolbar + ")"+", boolean hideMenubar = "+hideMenubar + ")",  //$NON-NLS-1$
							 	"DataException Occured",e); //$NON-NLS-1$

			}
			throw e;
		} catch(Exception e){

			FFDCFilter.processException(e,
										"com.ibm.wbimonitor.dashboard.client.report.NonBasicReport.display", //$NON-NLS-1$
										"349",this); //$NON-NLS-1$

			if(logger.isLoggable(WsLevel.SEVERE)){
				logger.logp(WsLevel.SEVERE,
								"com.ibm.wbimonitor.dashboard.client.report.NonBasicReport", //$NON-NLS-1$
								"display(PortletRequest request = "+request+", PortletResponse response = "+response+", JspWriter out = "+
							     out+", boolean hideToolbar = "+hideToolbar + ")"+", boolean hideMenubar = "+hideMenubar + ")",  //$NON-NLS-1$
							 	"Exception Occured",e); //$NON-NLS-1$

			}
			throw e;
		}

		if(logger.isLoggable(WsLevel.FINER)){
			logger.logp(WsLevel.FINER,
							"com.ibm.wbimonitor.dashboard.client.report.NonBasicReport", //$NON-NLS-1$
							"display(PortletRequest request = "+request+", PortletResponse response = "+response+", JspWriter out = "+
						     out+", boolean hideToolbar = "+hideToolbar+", boolean hideMenubar = "+hideMenubar + ")",  //$NON-NLS-1$
						 "Method Ended");
		}

	}
  /**
   * Returns a JSON object keyed by bookmark property type, each value an object of property names
   * to string values, or null when the Blox server raises ServerBloxException.
   */
  public JSONObject saveBookmark(){

	  try{

		  // The current time in milliseconds is the bookmark name, the description's key and the
		  // bookmarks blox name, so the saved bookmark can be found again below.
		  String messageText = new Long(System.currentTimeMillis()).toString();
		  fPresentBlox.saveBookmark(1, null, messageText, "Report_View_Description");
		  BookmarksBlox bookmarksBlox = (BookmarksBlox)fPresentBlox.getBloxContext().getBlox(messageText);
		  if(bookmarksBlox == null) {
			   bookmarksBlox = new BookmarksBlox();
			     bookmarksBlox.init(fPresentBlox.getBloxContext(), messageText);
			  }
		  // Looks the bookmark up by that name, the PresentBlox's application and blox names, and
		  // the "public" visibility used when creating it.
		  Bookmark reportBookmark = bookmarksBlox.getBookmark(messageText, fPresentBlox.getApplicationName(), null, fPresentBlox.getBloxName(), "public");

		  JSONObject jobject = new JSONObject();
		  BookmarkProperties[] bPropArray = reportBookmark.getBookmarkProperties();

		  for( int loopBprop=0; loopBprop<bPropArray.length; loopBprop++){
			JSONObject joPropNamesVal = new JSONObject();
			HashMap propertyMap = bPropArray[loopBprop].getProperties();
			Object[] keyArray = propertyMap.keySet().toArray();
			for( int loopKey=0; loopKey<keyArray.length; loopKey++){

				// A "query" property is replaced by the query the DataBlox generates now, not the
				// stored value.
				if(keyArray[loopKey].equals("query"))
						joPropNamesVal.put("query", fPresentBlox.getDataBlox().generateQuery());
				else{
					// Properties whose value is null are omitted from the JSON, unlike display,
					// which writes JSON nulls as null properties.
					String propValue = propertyMap.get(keyArray[loopKey])!= null? propertyMap.get(keyArray[loopKey]).toString():null;
					if (propValue != null)
						joPropNamesVal.put(keyArray[loopKey].toString(), propValue);
				}
			  }

			  // A later property set of the same type would overwrite this entry in the result.
			  jobject.put(bPropArray[loopBprop].getType(), joPropNamesVal);

		  }

		  // Delete the bookmark once all required data is collected ...
		  reportBookmark.delete();
		  if(logger.isLoggable(WsLevel.FINER))
			  logger.logp(WsLevel.FINER, "com.ibm.wbimonitor.dashboard.client.report.NonBasicReport", "saveBookmark()", "Method Ended");
		  return jobject;


	}
	  catch(ServerBloxException e){

		  FFDCFilter.processException(e,
			  							"com.ibm.wbimonitor.dashboard.client.report.NonBasicReport.saveBookmark",
			  							"389",this);

		  if(logger.isLoggable(WsLevel.SEVERE))
		  	logger.logp(WsLevel.SEVERE,
			  		"com.ibm.wbimonitor.dashboard.client.report.NonBasicReport",
			  		"saveBookmark()","ServerBloxException Occured",e);
		  // Returning null rather than rethrowing leaves the caller to treat null as a failed
		  // capture.
		  e.printStackTrace();
		  return null;
	  }
  }

/**
 * Returns the portlet key, which is the name display registers the PresentBlox under.
 */
public String getPresentBloxName() {
	return fPortletKey;
}

/**
 * Accepts names starting with "com.zalnenex." or "java."; leading '[' marks are stripped first, so
 * "[Ljava.lang.String;" is checked as "java.lang.String;" and passes, while a primitive array such
 * as "[I" returns true at once; an empty name returns false.
 */
private static boolean isAllowedSerializedClass(String name) {
	int i = 0;
	while (i < name.length() && name.charAt(i) == '[') i++;
	if (i > 0) {
		if (i < name.length() && name.charAt(i) == 'L') name = name.substring(i + 1);
		else return true;
	}
	return name.startsWith("com.zalnenex.") || name.startsWith("java."); //$NON-NLS-1$ //$NON-NLS-2$
}

}
