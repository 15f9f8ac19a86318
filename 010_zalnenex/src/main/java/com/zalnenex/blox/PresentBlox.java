package com.zalnenex.blox;

import com.zalnenex.blox.uimodel.PresentBloxModel;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.dataLayout.peer.DataLayoutPeer;
import com.zalnenex.internal.grid.peer.GridPeer;
import com.zalnenex.internal.page.peer.PagePeer;
import com.zalnenex.internal.present.peer.PresentPeer;
import com.zalnenex.internal.util.SSExceptionHelper;
import com.zalnenex.util.PropertyMap;

import java.util.HashMap;

/**
 * <code>PresentBlox</code> is a Blox component that provides a number of different views of your data, such as page, grid, chart and data layout.
 * The PresentBlox has a toolbar that enables end users to toggle the views they wish to see.
 *
 * <p>
 * <B>Notes:</B> See {@link com.zalnenex.blox.uimodel.PresentBloxModel PresentBloxModel} for information about the PresentBloxModel client class.
 * </p>
 */
public class PresentBlox extends DataViewBlox {
	
	/**
	 * Initial capacity only; adding more keys than this is allowed and the map simply grows.
	 */
	protected static final int PROPS_SIZE = 51;	
	protected static HashMap properties = new HashMap(PROPS_SIZE);
				
	static {		
		// Order matters: data-view and toolbar entries go in first, and the present-specific keys
		// below override any inherited key with the same name.
		properties.putAll(dataViewBloxProperties);
		properties.putAll(toolbarProperties);
		properties.put("pageAvailable", "pageAvailable");
		properties.put("gridAvailable", "gridAvailable");
		properties.put("chartAvailable", "chartAvailable");
		properties.put("dataLayoutAvailable", "dataLayoutAvailable");
		properties.put("splitPane", "splitPane");
		properties.put("chartFirst", "chartFirst");
		properties.put("dividerLocation", "dividerLocation");
		properties.put("splitPaneOrientation", "splitPaneOrientation");
	}
	
	/**
	 * The four owned blox are created lazily on first access and reused afterwards; each is
	 * rebound whenever its peer changes.
	 */
	protected ChartBlox 	chartBlox 		= null;
	protected DataLayoutBlox dataLayoutBlox = null;
	protected GridBlox		gridBlox 		= null;
	protected PageBlox		pageBlox 		= null;
	
	/**
	 * PresentBlox constructor.
	 */
	
	public PresentBlox() {
		super ();
	}
	
	/**
	 * Returns PresentBloxModel associated with this PresentBlox.
	 * For more information about using the PresentBloxModel, see {@link com.zalnenex.blox.uimodel PresentBloxModel}.
	 *
	 * @return PresentBloxModel
	 * @throws ServerBloxException Thrown if model is not a PresentBloxModel.
	 */
	public PresentBloxModel getPresentBloxModel() throws ServerBloxException {		
		try {
  			// There is no instanceof check here, unlike the other blox; a wrong model type makes
  			// the cast throw ClassCastException, which is then wrapped as a ServerBloxException.
  			return (PresentBloxModel) getBloxModel();
  		} catch (Exception e) {
  			throw new ServerBloxException (e);
  		}
    }
	
	// Property Methods
	
	/**
	 * Returns the property whether or not the menubar is visible.
	 * <p>The default value = true </p>
	 * <p>
	 * This property corresponds to the <code>menubarVisible</code> property in the Java
	 * Tag Library.
	 * </p>
	 * @return menubarVisible.
	 */
	public boolean isMenubarVisible() throws ServerBloxException {
		return getBooleanProperty("menubarVisible");
	}
	/**
	 * Indicates whether the page view is available and can be viewed by users.  If true, a users can click the <b>Page</b> to view 
	 * their data in page view.
	 * <p>The default value = true </p>
	 * <p>
	 * This property corresponds to the <code>pageAvailable</code> property in the Java
	 * Tag Library.
	 * </p>
	 * @return pageAvailable.
	 */
	public boolean isPageAvailable() throws ServerBloxException {
		return getBooleanProperty("pageAvailable");
	}
	/**
	 * Indicates whether the grid view is available and can be viewed by users.  If true, a users can click the <b>Grid</b> to view 
	 * their data in grid view.
	 * <p>The default value = true </p>
	 * <p>
	 * This property corresponds to the <code>gridAvailable</code> property in the Java
	 * Tag Library.
	 * </p>
	 * @return gridAvailable.
	 */
	public boolean isGridAvailable() throws ServerBloxException {
		return getBooleanProperty("gridAvailable");
	}
	/**
	 * Indicates whether the chart view is available and can be viewed by users.  If true, a users can click the <b>Chart</b> to view 
	 * their data in chart view.
	 * <p>The default value = true </p>
	 * <p>
	 * This property corresponds to the <code>chartAvailable</code> property in the Java
	 * Tag Library.
	 * </p>
	 * @return chartAvailable.
	 */
	public boolean isChartAvailable() throws ServerBloxException {
		return getBooleanProperty("chartAvailable");
	}
	/**
	 * Indicates whether the data layout view is available and can be viewed by users.  If true, a users can click the <b>DataLayout</b> to view 
	 * their data in data layout view.
	 * <p>The default value = true </p>
	 * <p>
	 * This property corresponds to the <code>dataLayoutAvailable</code> property in the Java
	 * Tag Library.
	 * </p>
	 * @return dataLayoutAvailable.
	 */
	public boolean isDataLayoutAvailable() throws ServerBloxException {
		return getBooleanProperty("dataLayoutAvailable");
	}
	/**
	 * Indicates whether to split a PresentBlox to display more than one view at the same time.
	 * For example, if a PresentBlox is configured with <code>splitPane = true</code>,<br> 
	 * <br><code>chartAvailable = true</code>,
	 * <br><code>gridAvailable = true</code>, and<br> 
	 * <br><code>splitPaneOrientation = vertical</code>,
	 * 
	 * then a PresentBlox displays a chart and a grid side-by-side at the same time: <br><br>
	 * <center><img src="../docs/images/split_pane_v.JPG" align="top" height = 150 width = 350 hspace="30" vspace="0"></center></p><br>
	 *
	 * <p>If you specify that you want to display more than 2 views, the property <code>dividerLocation</code> has no effect: <br><br>
	 *<center><img src="../docs/images/page_split_pane.JPG" align="top" height = 150 width = 350 hspace="30" vspace="0"></center></p><br>
	 *
	 * <p>The default value = false.</p>
	 * <p>
	 * This property corresponds to the <code>splitPane</code> property in the Java
	 * Tag Library.
	 * </p>
	 * @return indicates whether to split a PresentBlox to display more than one view at the same time.
	 */
	public boolean isSplitPane() throws ServerBloxException {
		return getBooleanProperty("splitPane");
	}
	/**
	 * Indicates whether the default view should be the charting view or the grid view.  If chartFirst = true, the user can 
	 * access the charting view by pressing the chart view button.  If chartFirst = false, the user can access the chart view 
	 * by pressing the grid view and then pressing the chart view button.
	 * 
	 * <p>
	 * This property can be used only if both views - chart and grid -  are available and the PresentBlox displays its branded toolbars.
	 * </p>
	 * <p>
	 * This property corresponds to the <code>chartFirst</code> property in the Java
	 * Tag Library.
	 * </p>
	 * @return indicates whether chart view is displayed first.
	 */
	public boolean isChartFirst() throws ServerBloxException {
		return getBooleanProperty("chartFirst");
	}
	
	
	/**
	 * In a PresentBlox that displays a Chart and a Grid, the property splitPaneorientation
	 * represents how the PresentBlox looks; horizontal orientation has a chart on top and a grid on the bottom; vertical orientation has a chart on the left and a grid on the right.
	 * <p> The default value = "horizontal" </p>
	 * <p>
	 * This property corresponds to the <code>splitPaneOrientation</code> property in the Java
	 * Tag Library.
	 * </p>
	 * @return splitPaneOrientation property.
	 */
	public String getSplitPaneOrientation() throws ServerBloxException {
		return getStringProperty("splitPaneOrientation");
	}

	/**
	 * <b>All Javascript calls should be made to PresentBloxModel</b>
	 * In a PresentBlox that displays a Chart and a Grid, the property dividerLocation gives the Location of the divider from the top of the PresentBlox in pixels.
	 * An ideal divider location is where a user can see both a Chart and a Grid without having to scroll up or down the PresentBlox.
	 * Note: The value for the property dividerLocation is not saved on GetState. 
	 * <p> The default value = 0.5 </p>
	 * <p>
	 * This property corresponds to the <code>dividerLocation</code> property in the Java
	 * Tag Library.
	 * </p>
	 * @return dividerLocation.
	 */
	
	public double getDividerLocation() throws ServerBloxException {
		// Read as a double; the Javadoc describes both a pixel offset and a default of 0.5.
		return getDoubleProperty("dividerLocation");
	}
	
	/**
	 * Sets whether page view is available and can be viewed by users.  If true, a user can click the <b>Page</b> to view 
	 * their data in page view.
	 * <p>The default value = true </p>
	 * <p>
	 * This property corresponds to the <code>pageAvailable</code> property in the Java
	 * Tag Library.
	 * </p>
	 * @param pageAvailable
	 * @exception InvalidBloxPropertyValueException Thrown when the value from a property is not valid.
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */
	public void setPageAvailable(boolean pageAvailable) throws InvalidBloxPropertyValueException, ServerBloxException {
		setPropertyInternal("pageAvailable", String.valueOf(pageAvailable));
	}
	/**
	 * Sets whether grid view is available and can be viewed by users.  If true, a user can click the <b>Grid</b> to view 
	 * their data in grid view.
	 * <p>The default value = true </p>
	 * <p>
	 * This property corresponds to the <code>gridAvailable</code> property in the Java
	 * Tag Library.
	 * </p>
	 * @param gridAvailable
	 * @exception InvalidBloxPropertyValueException Thrown when the value from a property is not valid.
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */
	public void setGridAvailable(boolean gridAvailable) throws InvalidBloxPropertyValueException, ServerBloxException {
		setPropertyInternal("gridAvailable", String.valueOf(gridAvailable));
	}
	/**
	 * Sets whether chart view is available and can be viewed by users.  If true, a user can click the <b>Chart</b> to view 
	 * their data in chart view.
	 * <p>The default value = true </p>
	 * <p>
	 * This property corresponds to the <code>chartAvailable</code> property in the Java
	 * Tag Library.
	 * </p>
	 * @param chartAvailable
	 * @exception InvalidBloxPropertyValueException Thrown when the value from a property is not valid.
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */
	public void setChartAvailable(boolean chartAvailable) throws InvalidBloxPropertyValueException, ServerBloxException {
		setPropertyInternal("chartAvailable", String.valueOf(chartAvailable));	
	}
	/**
	 * Sets whether data layout view is available and can be viewed by users.  If true, a user can click the <b>DataLayout</b> to view 
	 * their data in data layout view.
	 * <p>The default value = true </p>
	 * <p>
	 * This property corresponds to the <code>dataLayoutAvailable</code> property in the Java
	 * Tag Library.
	 * </p>
	 * @param dataLayoutAvailable
	 * @exception InvalidBloxPropertyValueException Thrown when the value from a property is not valid.
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */
	public void setDataLayoutAvailable(boolean dataLayoutAvailable) throws InvalidBloxPropertyValueException, ServerBloxException {
		setPropertyInternal("dataLayoutAvailable", String.valueOf(dataLayoutAvailable));	
	}
	/**
	 * Sets the property whether the menubar is visible.
	 * <p>The default value = true </p>
	 * <p>
	 * This property corresponds to the <code>menubarVisible</code> property in the Java
	 * Tag Library.
	 * </p>
	 * @param menubarVisible.
	 * @exception InvalidBloxPropertyValueException Thrown when the value from a property is not valid.
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */
	public void setMenubarVisible(boolean menubarVisible) throws InvalidBloxPropertyValueException, ServerBloxException {
		setPropertyInternal("menubarVisible", String.valueOf(menubarVisible));
	}
	
	/**
	 * Indicates whether to split a PresentBlox to display more than one view at the same time.
	 * For example, if a PresentBlox is configured with <code>splitPane = true</code>,<br> 
	 * <br><code>chartAvailable = true</code>,
	 * <br><code>gridAvailable = true</code>, and<br> 
	 * <br><code>splitPaneOrientation = vertical</code>,
	 * 
	 * then a PresentBlox displays a chart and a grid side-by-side at the same time: <br><br>
	 * <center><img src="../docs/images/split_pane_v.JPG" align="top" height = 150 width = 350 hspace="30" vspace="0"></center></p><br>
	 *
	 * <p>If you specify that you want to display more than 2 views, the property <code>dividerLocation</code> has no effect: <br><br>
	 *<center><img src="../docs/images/page_split_pane.JPG" align="top" height = 150 width = 350 hspace="30" vspace="0"></center></p><br>
	 *
	 * <p>The default value = false.</p>
	 * <p>
	 * This property corresponds to the <code>splitPane</code> property in the Java
	 * Tag Library.
	 * </p>
	 * @param splitPane.
	 * @exception InvalidBloxPropertyValueException Thrown when the value from a property is not valid.
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */	
	
	public void setSplitPane(boolean splitPane) throws InvalidBloxPropertyValueException, ServerBloxException {
		setPropertyInternal("splitPane", String.valueOf(splitPane));
	}
	
	/**
	 * Indicates whether the default view should be the charting view or the grid view.  If chartFirst = true, the user can 
	 * access the charting view by pressing the chart view button.  If chartFirst = false, the user can access the chart view 
	 * by pressing the grid view and then pressing the chart view button.
	 * 
	 * <p>
	 * This property can be used only if both views - chart and grid -  are available and the PresentBlox displays its branded toolbars.
	 * </p>
	 * <p>
	 * This property corresponds to the <code>chartFirst</code> property in the Java
	 * Tag Library.
	 * </p>
	 * @param chartFirst.
	 * @exception InvalidBloxPropertyValueException Thrown when the value from a property is not valid.
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */	
	public void setChartFirst(boolean chartFirst) throws InvalidBloxPropertyValueException, ServerBloxException {
		setPropertyInternal("chartFirst", String.valueOf(chartFirst));
	}
	

 	
	/**
	 * The property splitPaneorientation determines how the PresentBlox looks when the property <code>splitPane</code> is set to <code>true</code>.
	 * Horizontal orientation has a chart on top and a grid on the bottom; vertical orientation has a chart on the left and a grid on the right.
	 * <p> The default value = "horizontal" </p>
	 * <p>
	 * This property corresponds to the <code>splitPaneOrientation</code> property in the Java
	 * Tag Library.
	 * </p>
	 * @param orientation splitPaneOrientation property.
	 * @exception InvalidBloxPropertyValueException Thrown when the value from a property is not valid.
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */
	public void setSplitPaneOrientation (String orientation) throws InvalidBloxPropertyValueException, ServerBloxException {
		setPropertyInternal("splitPaneOrientation", orientation);
	}
	
	/**
	 * In a PresentBlox that displays a Chart and a Grid, the property dividerLocation must be set to the Location of the divider from the top of the PresentBlox in pixels.
	 * An ideal divider location is where a user can see both a Chart and a Grid without having to scroll up or down the PresentBlox.
	 * Note: The value for the property dividerLocation is not saved on GetState and should be set by the Developer if needed.
	 * <p> The default value = 0.5 </p>
	 * <p>
	 * This property corresponds to the <code>dividerLocation</code> property in the Java
	 * Tag Library.
	 * </p>
	 * @param location dividerLocation.
	 * @exception InvalidBloxPropertyValueException Thrown when the value from a property is not valid.
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */
	public void setDividerLocation (double location) throws InvalidBloxPropertyValueException, ServerBloxException {
		// Stored as the Java string form of a double; for example, 0.5 is stored as "0.5".
		setPropertyInternal("dividerLocation", String.valueOf(location));
	}

	/**
	 * Returns ChartBlox owned blox.
	 * @return ChartBlox
	 */
	public ChartBlox getChartBlox() throws ChartBloxUnavailableException, ServerBloxException {
		// The peer may be null; in that case the name is built from this blox's name plus the
		// chart suffix.
		ChartPeer	chartPeer = getPeer().getChartPeer();
		// With a peer present, the peer's own name always takes precedence over the suffix-built
		// name.
		String		bloxName		= chartPeer != null ? chartPeer.getName() : getBloxName() + chartBloxNameSuffix;
		// BGN DBE Server
		if (chartBlox == null) {
			// On first access a new ChartBlox is created and initialized against the current peer,
			// which may be null.
			chartBlox = new ChartBlox();
			initializeOwnedBlox(chartBlox, chartPeer, bloxName);
		} else {
			// Identity comparison: the child is re-initialized only when the peer object has been
			// replaced, so repeated calls with the same peer do no work.
			if (chartPeer != chartBlox.getPeer()) {
				try {
					chartBlox.init(bloxContext, chartPeer, bloxName, lastAppliedAppStateName);
				} catch (InvalidParameterException ipe) {
					// InvalidParameterException from re-initialization is turned into a runtime
					// exception that carries this blox's internal name.
					throw SSExceptionHelper.createServerBloxRuntimeException(-10201, getErrorTopic(), new Object[] {getInternalBloxName()}, ipe);
				}
			}
		}
		// END DBE Server
		return chartBlox;
		
	}	
	/**
	 * Returns DataLayoutBlox owned blox.
	 * @return DataLayoutBlox
	 */
	public DataLayoutBlox getDataLayoutBlox() throws DataLayoutBloxUnavailableException, ServerBloxException {
		// The same lazy-create and rebind-on-peer-change pattern as getChartBlox, applied to the
		// data layout view.
		DataLayoutPeer	dataLayoutPeer	= getPeer().getDataLayoutPeer();
		String 			bloxName		= dataLayoutPeer != null ? dataLayoutPeer.getName() : getBloxName() + dataLayoutBloxNameSuffix;
		// BGN DBE Server
		if (dataLayoutBlox == null) {
			dataLayoutBlox = new DataLayoutBlox();
			initializeOwnedBlox(dataLayoutBlox, dataLayoutPeer, bloxName);
		} else {
			// Reference comparison; rebinding happens only when the peer instance differs from the
			// one the child already holds.
			if (dataLayoutPeer != dataLayoutBlox.getPeer()) {
				try {
					dataLayoutBlox.init(bloxContext, dataLayoutPeer, bloxName, lastAppliedAppStateName);
				} catch (InvalidParameterException ipe) {
					throw SSExceptionHelper.createServerBloxRuntimeException(-10201, getErrorTopic(), new Object[] {getInternalBloxName()}, ipe);
				}
			}
		}
		// END DBE Server
		return dataLayoutBlox;

	}	
	/**
	 * Returns GridBlox owned blox.
	 * @return GridBlox
	 */
	public GridBlox getGridBlox() throws GridBloxUnavailableException, ServerBloxException {
		// The same lazy-create and rebind-on-peer-change pattern as getChartBlox, applied to the
		// grid view.
		GridPeer		gridPeer	= getPeer().getGridPeer();
		String			bloxName	= gridPeer != null ? gridPeer.getName() : getBloxName() + gridBloxNameSuffix;
		// BGN DBE Server
		if (gridBlox == null) {
			gridBlox = new GridBlox();
			initializeOwnedBlox(gridBlox, gridPeer, bloxName);
		} else {
			// Reference comparison; rebinding happens only when the peer instance differs from the
			// one the child already holds.
			if (gridPeer != gridBlox.getPeer()) {
				try {
					gridBlox.init(bloxContext, gridPeer, bloxName, lastAppliedAppStateName);
				} catch (InvalidParameterException ipe) {
					throw SSExceptionHelper.createServerBloxRuntimeException(-10201, getErrorTopic(), new Object[] {getInternalBloxName()}, ipe);
				}
			}
		}
		// END DBE Server
		return gridBlox;
		
	}
	
	/**
	 * Returns PageBlox owned blox.
	 * @return PageBlox
	 */
	public PageBlox getPageBlox() throws PageBloxUnavailableException, ServerBloxException {
		// The same lazy-create and rebind-on-peer-change pattern as getChartBlox, applied to the
		// page view.
		PagePeer		pagePeer	= getPeer().getPagePeer();
		String			bloxName	= pagePeer != null ? pagePeer.getName() : getBloxName() + pageBloxNameSuffix;
		// BGN DBE Server
		if (pageBlox == null) {
			pageBlox = new PageBlox();
			initializeOwnedBlox(pageBlox, pagePeer, bloxName);
		} else {
			// Reference comparison; rebinding happens only when the peer instance differs from the
			// one the child already holds.
			if (pagePeer != pageBlox.getPeer()) {
				try {
					pageBlox.init(bloxContext, pagePeer, bloxName, lastAppliedAppStateName);
				} catch (InvalidParameterException ipe) {
					throw SSExceptionHelper.createServerBloxRuntimeException(-10201, getErrorTopic(), new Object[] {getInternalBloxName()}, ipe);
				}
			}
		}
		// END DBE Server
		return pageBlox;
		
	}	

	/**
	 * Returns the validator class name.
	 * @return Validator class name.
	 */
	protected String getBloxClassName() {
		// Must match the fully qualified class name used for validator lookup.
		return "com.zalnenex.blox.PresentBlox";
	
	}

	/**
	 * Returns a property map with the user-level properties for the blox.
	 * @return property map with internal properties for the blox.
	 */
	protected HashMap getBloxProperties() {
		return properties;
	}
	
	/**
	 * Have the default DataLayout be visible
	 */
	protected PropertyMap getInitialBloxProperties() {
		PropertyMap propertyMap = super.getInitialBloxProperties();

		// Overrides the inherited initial value so that the data layout starts out visible; it is
		// applied to the map returned by the superclass call.
		propertyMap.put("dataLayoutVisible", "true");

		return propertyMap;
	}

	// BGN DBE Server
	/**
	 * Returns a peer object.
	 * Allows access to the Peer before it is connected.
	 * 
	 * @return Peer object
	 */
	protected PresentPeer getPeer() throws ServerBloxException {
		// The cast assumes the abstract peer is a PresentPeer; any other peer type throws
		// ClassCastException.
		return (PresentPeer)getAbstractPeer();
	}
	// END  DBE Server

	protected boolean hasToolbar() {
		// PresentBlox is the only blox in this set that reports having a toolbar.
		return true;
	}
}
