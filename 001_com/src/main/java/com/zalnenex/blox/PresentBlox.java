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
 * Presentation blox that combines a page, grid, chart and data layout, each owned as a child blox
 * built lazily from this blox's peer.
 */
public class PresentBlox extends DataViewBlox
{
    // helper variables
	protected static final int PROPS_SIZE = 52;
	/**
	 * Shared by every instance and filled once by the static block; holds the inherited data view
	 * and toolbar keys plus the keys added here.
	 */
	protected static HashMap properties = new HashMap(PROPS_SIZE);
    protected ChartBlox chartBlox = null;
    protected DataLayoutBlox dataLayoutBlox = null;
    protected GridBlox gridBlox = null;
    protected PageBlox pageBlox = null;

    /**
     * Copies the inherited maps first, so a key added below with the same name would replace the
     * inherited entry.
     */
    static
    {    	
        //fill in the properties and any default values
        properties.putAll(dataViewBloxProperties);
        properties.putAll(toolbarProperties);
        // Each key maps to itself, so the stored name and the property name are always the same.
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
     * Any failure, including a model that is not a PresentBloxModel and so fails the cast, is
     * rethrown as a ServerBloxException.
     */
    public PresentBloxModel getPresentBloxModel() throws ServerBloxException
    {
        try
        {
        	return (PresentBloxModel)getBloxModel();
        }
        catch(Exception e)
        {
        	throw new ServerBloxException(e);
        }
    }
    
    /**
     * This property is not added in the static block, so it must come from one of the inherited
     * property maps.
     */
    public boolean isMenubarVisible() throws ServerBloxException
    {
        return getBooleanProperty("menubarVisible");
    }

    public boolean isPageAvailable() throws ServerBloxException
    {
        return getBooleanProperty("pageAvailable");
    }

    public boolean isGridAvailable() throws ServerBloxException
    {
        return getBooleanProperty("gridAvailable");
    }

    public boolean isChartAvailable() throws ServerBloxException
    {
        return getBooleanProperty("chartAvailable");
    }

    public boolean isDataLayoutAvailable() throws ServerBloxException
    {
        return getBooleanProperty("dataLayoutAvailable");
    }

    public boolean isSplitPane() throws ServerBloxException
    {
        return getBooleanProperty("splitPane");
    }

    public boolean isChartFirst() throws ServerBloxException
    {
        return getBooleanProperty("chartFirst");
    }

    /**
     * The value is read as a double; setDividerLocation stores it as text through String.valueOf.
     */
    public double getDividerLocation() throws ServerBloxException
    {
        return getDoubleProperty("dividerLocation");
    }
    
    public String getSplitPaneOrientation() throws ServerBloxException
    {
        return getStringProperty("splitPaneOrientation");
    }

    /**
     * Every boolean setter stores its value as the text "true" or "false".
     */
    public void setPageAvailable(boolean available) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("pageAvailable", String.valueOf(available));
    }

    public void setGridAvailable(boolean available) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("gridAvailable", String.valueOf(available));
    }

    public void setChartAvailable(boolean available) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("chartAvailable", String.valueOf(available));
    }

    public void setDataLayoutAvailable(boolean available) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("dataLayoutAvailable", String.valueOf(available));
    }

    public void setMenubarVisible(boolean visible) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("menubarVisible", String.valueOf(visible));
    }

    /**
     * Sets the split pane property.
     * True to enable split pane, false to disable split pane
     *
     * @param splitPane Whether or not to enable split pane
     *
     * @exception ServerBloxException Thrown when an error occurred processing the request
     * @vsddoc.exception{InvalidBloxPropertyValueException} Thrown when property named does not support the passed value type.
     * @exception ServerBloxException Thrown when an error occurred set the property on the client.
     */
    public void setSplitPane(boolean splitPane) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("splitPane", String.valueOf(splitPane));
    }

    /**
     * Sets the Chart first chart pane property.
     * True to put chart on top, or left, false otherwise
     *
     * @param chartFirst Whether or not the chart should be displayed first.
     *
     * @exception ServerBloxException Thrown when an error occurred processing the request
     * @vsddoc.exception{InvalidBloxPropertyValueException} Thrown when property named does not support the passed value type.
     * @exception ServerBloxException Thrown when an error occurred set the property on the client.
     */
    public void setChartFirst(boolean chartFirst) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("chartFirst", String.valueOf(chartFirst));
    }

    /**
     * Sets the splitPaneOrientation property.
     * HORIZONTAL or VERTICAL orientation
     *
     * @param orientation HORIZONTAL or VERTICAL  orientation
     *
     * @exception ServerBloxException Thrown when an error occurred processing the request
     * @vsddoc.exception{InvalidBloxPropertyValueException} Thrown when property named does not support the passed value type.
     * @exception ServerBloxException Thrown when an error occurred set the property on the client.
     */
    public void setSplitPaneOrientation(String orientation) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        // Passed through unchanged, so a null or unexpected orientation is not checked here.
        setPropertyInternal("splitPaneOrientation", orientation);
    }

    /**
     * Sets the DividerLocation property.
     * The divider location.
     *
     * @param divider the split pane divider location
     *
     * @exception ServerBloxException Thrown when an error occurred processing the request
     * @vsddoc.exception{InvalidBloxPropertyValueException} Thrown when property named does not support the passed value type.
     * @exception ServerBloxException Thrown when an error occurred set the property on the client.
     */
    public void setDividerLocation(double divider) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        // Stored as the text form of the double, for example 0.5 becomes "0.5".
        setPropertyInternal("dividerLocation", String.valueOf(divider));
    }

    // API looks at this as a method on the Blox, if it's not available, it throws the exception
    public ChartBlox getChartBlox() throws ChartBloxUnavailableException, ServerBloxException
    {
        // The peer is fetched on every call, because a new peer can replace the old one between
        // calls.
        ChartPeer chartPeer = getPeer().getChartPeer();
        // With no peer, the name is built from this blox's name plus the chart suffix, so the
        // child keeps a stable name.
        String peerName = chartPeer != null ? chartPeer.getName() : getBloxName() + chartBloxNameSuffix;
        // The first call creates the child; later calls reuse it and reinitialise it only when its
        // peer has changed.
        if (chartBlox == null)
        {
            chartBlox = new ChartBlox();
            initializeOwnedBlox(chartBlox, chartPeer, peerName);
        }
        else
        {
            // check that the chart Peer object has not changed (a new one is made for each draw)
            // if it has changed, need to reinit the Blox
            // it can also be null in the case when presentBlox is not visible on the client
            if (chartPeer != chartBlox.getPeer())
            {
                try
                {
                    // Reinit keeps the same child object, so callers that hold an earlier
                    // ChartBlox see the new peer too.
                    chartBlox.init(bloxContext, chartPeer, peerName, lastAppliedAppStateName);
                }
                catch(InvalidParameterException e)
                {
                    // A bad init parameter becomes a runtime exception with error -10201, naming
                    // this blox's internal name.
                    throw SSExceptionHelper.createServerBloxRuntimeException(-10201, getErrorTopic(), new Object[]{getInternalBloxName()}, e);
                }
            }
        }
        return chartBlox;
    }
    
    // API looks at this as a method on the Blox, if it's not available, it throws the exception
    public DataLayoutBlox getDataLayoutBlox() throws DataLayoutBloxUnavailableException, ServerBloxException
    {
        // Follows the same lazy create and reinit-on-new-peer pattern as getChartBlox.
        DataLayoutPeer dataLayoutPeer = getPeer().getDataLayoutPeer();
        String peerName = dataLayoutPeer != null ? dataLayoutPeer.getName() : getBloxName() + dataLayoutBloxNameSuffix;
        if (dataLayoutBlox == null)
        {
            dataLayoutBlox = new DataLayoutBlox();
            initializeOwnedBlox(dataLayoutBlox, dataLayoutPeer, peerName);
        }
        else
        {
            // check that the dataLayout Peer ojbect has not changed (a new one is made for each draw)
            // if it has changed, need to reinit the Blox
            // it can also be null in the case when presentBlox is not visible on the client
            if (dataLayoutPeer != dataLayoutBlox.getPeer())
            {
                try
                {
                    dataLayoutBlox.init(bloxContext, dataLayoutPeer, peerName, lastAppliedAppStateName);
                }
                catch(InvalidParameterException e)
                {
                    throw SSExceptionHelper.createServerBloxRuntimeException(-10201, getErrorTopic(), new Object[]{getInternalBloxName()}, e);
                }
            }
        }
        return dataLayoutBlox;
    }


    // API looks at this as a method on the Blox, if it's not available, it throws the exception
    public GridBlox getGridBlox() throws GridBloxUnavailableException, ServerBloxException
    {
        // Follows the same lazy create and reinit-on-new-peer pattern as getChartBlox.
        GridPeer gridPeer = getPeer().getGridPeer();
        String peerName = gridPeer != null ? gridPeer.getName() : getBloxName() + gridBloxNameSuffix;
        if (gridBlox == null)
        {
            gridBlox = new GridBlox();
            initializeOwnedBlox(gridBlox, gridPeer, peerName);
        }
        else
        {
            // check that the grid Peer object has not changed (a new one is made for each draw)
            // if it has changed, need to reinit the Blox
            // it can also be null in the case when presentBlox is not visible on the client
            if (gridPeer != gridBlox.getPeer())
            {
                try
                {
                    gridBlox.init(bloxContext, gridPeer, peerName, lastAppliedAppStateName);
                }
                catch(InvalidParameterException e)
                {
                    throw SSExceptionHelper.createServerBloxRuntimeException(-10201, getErrorTopic(), new Object[]{getInternalBloxName()}, e);
                }
            }
        }
        return gridBlox;
    }

    // API looks at this as a method on the Blox, if it's not available, it throws the exception
    public PageBlox getPageBlox() throws PageBloxUnavailableException, ServerBloxException
    {
        // Follows the same lazy create and reinit-on-new-peer pattern as getChartBlox.
        PagePeer pagePeer = getPeer().getPagePeer();
        String peerName = pagePeer != null ? pagePeer.getName() : getBloxName() + pageBloxNameSuffix;
        if (pageBlox == null)
        {
            pageBlox = new PageBlox();
            initializeOwnedBlox(pageBlox, pagePeer, peerName);
        }
        else
        {
            // check that the page Peer ojbect has not changed (a new one is made for each draw)
            // if it has changed, need to reinit the Blox
            // it can also be null in the case when presentBlox is not visible on the client
            if (pagePeer != pageBlox.getPeer())
            {
                try
                {
                    pageBlox.init(bloxContext, pagePeer, peerName, lastAppliedAppStateName);
                }
                catch(InvalidParameterException e)
                {
                    throw SSExceptionHelper.createServerBloxRuntimeException(-10201, getErrorTopic(), new Object[]{getInternalBloxName()}, e);
                }
            }
        }
        return pageBlox;
    }
    

    // other required hooks to the Blox infrastructure
    protected HashMap getBloxProperties()
    {
        // Returns the shared static map itself, so any change to it affects every PresentBlox.
        return properties;
    }
 
    protected boolean hasToolbar()
    {
        // Always true, which matches the toolbar keys merged into the property map.
        return true;
    }
    
    protected String getBloxClassName()
    {
        return "com.zalnenex.blox.PresentBlox";
    }
 
    // get back the peer object by casting to a real peer object.
    protected PresentPeer getPeer() throws ServerBloxException
    {
       // The cast fails if the abstract peer is not a PresentPeer.
       return (PresentPeer)getAbstractPeer();
    }
    
    protected PropertyMap getInitialBloxProperties()
    {
        // Starts from the inherited defaults and changes only one entry.
        PropertyMap initialProps = super.getInitialBloxProperties();
        // Overrides the inherited default so the data layout is shown at first.
        initialProps.put("dataLayoutVisible", "true"); // by default want this property to be true for Present blox
        
        return initialProps;
    }
}
