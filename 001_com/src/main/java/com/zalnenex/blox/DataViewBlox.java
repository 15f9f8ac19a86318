package com.zalnenex.blox;

import com.zalnenex.blox.data.rdb.RDBMetaData;
import com.zalnenex.internal.common.peer.AbstractDataConsumingPeer;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.internal.toolbar.peer.ToolbarPeer;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.internal.util.SSExceptionHelper;
import com.zalnenex.util.BadConnectionException;

import java.io.Writer;
import java.util.HashMap;

public abstract class DataViewBlox extends ViewBlox
{
    protected static final int DATA_VIEW_BLOX_PROPS_SIZE = 33;
    protected static final int TOOLBAR_PROPS_SIZE = 4;
    /**
     * Maps from property name to property name; the initial size is only a capacity hint.
     */
    protected static HashMap dataViewBloxProperties = new HashMap(DATA_VIEW_BLOX_PROPS_SIZE);
    protected static HashMap toolbarProperties = new HashMap(TOOLBAR_PROPS_SIZE);
    protected static final String chartBloxNameSuffix;
    protected static final String dataBloxNameSuffix;
    protected static final String dataLayoutBloxNameSuffix;
    protected static final String gridBloxNameSuffix;
    protected static final String pageBloxNameSuffix;
    protected static final String toolbarBloxNameSuffix;

	static{
		// The inherited view properties are copied first, so the three entries below are added to
		// them, and a duplicate key overrides the copied value.
		dataViewBloxProperties.putAll(viewBloxProperties);
		dataViewBloxProperties.put("noDataMessage",                 "noDataMessage");
		dataViewBloxProperties.put("maximumUndoSteps",               "maximumUndoSteps");
        dataViewBloxProperties.put("calculationEditorEnabled",    "calculationEditorEnabled");

        toolbarProperties.put("menubarVisible",         "menubarVisible");
        toolbarProperties.put("toolbarVisible",         "toolbarVisible");

        // name suffixes for the blox owned by this blox
        chartBloxNameSuffix = BloxUtils.getNameSuffix("chart");
        // Suffixes are appended to a blox name to build the names of the blox this one owns.
        dataBloxNameSuffix = BloxUtils.getNameSuffix("data");
        dataLayoutBloxNameSuffix = BloxUtils.getNameSuffix("dataLayout");
        gridBloxNameSuffix = BloxUtils.getNameSuffix("grid");
        pageBloxNameSuffix = BloxUtils.getNameSuffix("page");
        toolbarBloxNameSuffix = BloxUtils.getNameSuffix("toolbar");
	}

	protected DataBlox dataBlox = null;
	protected ToolbarBlox toolbarBlox = null;

    /**
    * Get the calculationEditorEnabled property for this Blox
    * 
    * @return boolean            the calculationEditorEnabled property
    * @throws ServerBloxException
    */
    public boolean getCalculationEditorEnabled() throws ServerBloxException {
        return getBooleanProperty("calculationEditorEnabled");
    }

    /**
    * Get the noDataMessage property for this Blox
    * 
    * @return String            the noDataMessage property
    * @throws ServerBloxException
    */
    public String getNoDataMessage() throws ServerBloxException {
        return getStringProperty("noDataMessage");
    }
    
    /**
     * Get the maximumUndoSteps property for this Blox
     * 
     * @return int          the maximumUndoSteps property
     * @throws ServerBloxException
     */
    public int getMaximumUndoSteps() throws ServerBloxException {
        // Throws NumberFormatException if the stored value is not an integer.
        return Integer.valueOf(getStringProperty("maximumUndoSteps")).intValue();
    }

	/**
	 * Set the calculationEditorEnabled property for this Blox
	 * 
	 * @param isCalculationEditorEnabled new calculationEditorEnabled property
	 * @throws InvalidBloxPropertyValueException
	 * @throws ServerBloxException
	 */
	public void setCalculationEditorEnabled(boolean isCalculationEditorEnabled) throws InvalidBloxPropertyValueException, ServerBloxException {
		setPropertyInternal("calculationEditorEnabled", String.valueOf(isCalculationEditorEnabled));
	}

    /**
     * Set the noDataMessage property for this Blox
     * 
     * @param noDataMessage        new noDataMessage property
     * @throws InvalidBloxPropertyValueException
     * @throws ServerBloxException
     */
    public void setNoDataMessage(String noDataMessage) throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("noDataMessage", noDataMessage);
    }

	/**
	 * Set the maximumUndoSteps property for this Blox
	 * 
	 * @param maximumUndoSteps     new maximumUndoSteps property
	 * @throws InvalidBloxPropertyValueException
	 * @throws ServerBloxException
	 */
	public void setMaximumUndoSteps(int maximumUndoSteps) throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("maximumUndoSteps", String.valueOf(maximumUndoSteps));
	}

    /**
	 * Get the DataBlox used by this Blox
	 * @return DataBlox
     * @throws ServerBloxMissingResourceException, ServerBloxException
	 */
    public DataBlox getDataBlox() throws ServerBloxMissingResourceException, ServerBloxException
    {
        // The peer layer's current data source takes priority over the name built from this blox's
        // name.
        DataPeer dbPeer = (DataPeer)getDataConsumingPeer().getDataSource(); //should return dataBlox peer object
        String dataBloxName = new StringBuffer().append(getBloxName()).append(dataBloxNameSuffix).toString();

        // If dbPeer is not null, which means dataBlox exist for this report, and in order
        // for getDataBlox() always return a reaponse DataBlox, we need to proactively retrieve
        // the DataBLox
        if(dbPeer != null)
            dataBloxName = dbPeer.getName();
        
        // On first use, an existing DataBlox registered in the context under that name is reused;
        // otherwise a new one is created and owned by this blox.
        if (dataBlox == null)
        {
        	Blox rawBlox = bloxContext.getBlox(dataBloxName);
        	if(rawBlox == null || !(rawBlox instanceof DataBlox))
        	{
        		dataBlox = new DataBlox();
	            try
	            {
	                // A new DataBlox is given a null peer and is linked to the data layer only
	                // after init succeeds.
	                dataBlox.init(bloxContext,null,dataBloxName,lastAppliedAppStateName);
	                dataBlox.setOwnerBlox(this);
	                
	                //set the data source for the peer at the data layer
	                getDataConsumingPeer().setDataSource(dataBlox.getPeer(), true);
	            }
	            catch (InvalidParameterException ipe)
	            {
	                // Parameter errors become runtime exceptions, while other failures become
	                // checked ServerBloxExceptions; both carry this blox's internal name.
	                throw SSExceptionHelper.createServerBloxRuntimeException(-10201, getErrorTopic(),
	                        new Object[] { getInternalBloxName() }, ipe);
	            }
	            catch (Exception e)
	            {
	                throw SSExceptionHelper.createServerBloxException(-10202, getErrorTopic(), new Object[] { getInternalBloxName() }, e);
	            }
        	}
        	else
        	{
        		// The found DataBlox is adopted through setDataBlox, which also rewires the data
        		// source peer.
        		setDataBlox((DataBlox)rawBlox);
        		return dataBlox;
        	}
        }
        else if (dbPeer != dataBlox.getPeer())   // needs to re-init the AbstractPeer
        {
        	// init the DataBlox with the old DataBlox but with the new Peer
            try
            {
                // The peer has been swapped underneath, so the same DataBlox object is
                // re-initialized with the new peer instead of being replaced.
                dataBlox.init(bloxContext,dbPeer,dataBloxName,
                      lastAppliedAppStateName);
            }
            catch (InvalidParameterException ipe)
            {
                throw SSExceptionHelper.createServerBloxRuntimeException(-10201, getErrorTopic(),
                        new Object[] { getInternalBloxName() }, ipe);
            }        	
        }
        printDebugMessage(peer.getName(), "getDataBlox() and its peer id is %1", new String[]{dataBlox.getPeer().getBloxId()});  //$NON-NLS-1$
        printDebugMessage(peer.getName(), "getDataBlox() and its peer id is %1", new String[]{dataBlox.getPeer().getName()});  //$NON-NLS-1$
        return dataBlox;
    }

    /**
     * Get the ToolbarBlox for the Blox
     * @return ToolbarBlox
     * @throws ServerBloxException
     */
    public ToolbarBlox getToolbarBlox() throws ToolbarBloxUnavailableException, ServerBloxException
    {
    	// Blox without a toolbar fail before any peer is examined.
    	if(!hasToolbar())
    		throw SSExceptionHelper.createToolbarBloxUnavailableException(-10213, 
    				getErrorTopic(), new Object[] { getInternalBloxName() }, null);
        ToolbarPeer toolbarPeer  = getDataConsumingPeer().getToolbarPeer();

        if (toolbarPeer == null) 
            printDebugMessage(peer.getName(), "ALERT - getToolbarBlox() and its peer couldn't be created!!!  This should not happen!!!", null); //$NON-NLS-1$

        // If there is no toolbar peer, the name falls back to the internal blox name plus the
        // toolbar suffix, and init gets a null peer.
        String toolbarBloxName = toolbarPeer != null? toolbarPeer.getName(): 
        	                     new StringBuffer().append(getInternalBloxName()).append(toolbarBloxNameSuffix).toString();

        if (toolbarBlox == null)
        {
            toolbarBlox = new ToolbarBlox();
            try
            {
                toolbarBlox.init(bloxContext,toolbarPeer,toolbarBloxName,lastAppliedAppStateName);
                toolbarBlox.setOwnerBlox(this);
            }
            catch (InvalidParameterException ipe)
            {
                throw SSExceptionHelper.createServerBloxRuntimeException(-10201, getErrorTopic(),
                        new Object[] { getInternalBloxName() }, ipe);
            }
        }
        else if (toolbarPeer != toolbarBlox.getPeer())   // needs to re-init the AbstractPeer
        {
        	// init the ToolbarBlox with the old ToolbarBlox but with the new Peer
            try
            {
                // The peer was replaced, so the cached ToolbarBlox is re-bound to the new one.
                toolbarBlox.init(bloxContext,toolbarPeer,toolbarBloxName,
                      lastAppliedAppStateName);
            }
            catch (InvalidParameterException ipe)
            {
                throw SSExceptionHelper.createServerBloxRuntimeException(-10201, getErrorTopic(),
                        new Object[] { getInternalBloxName() }, ipe);
            }        	
        }
        return toolbarBlox;
    }
    
    /**
     * Child blox share this blox's DataBlox only if one has already been set; otherwise the child
     * resolves its own later.
     */
    protected void initializeOwnedBlox( DataViewBlox childBlox, AbstractPeer peer, String bloxName )
    throws ServerBloxException     {
           
        try {
            childBlox.init( bloxContext, peer, bloxName, lastAppliedAppStateName );
            childBlox.setOwnerBlox( this );

            if (dataBlox != null)
                childBlox.setDataBlox( dataBlox);
        }
        catch (InvalidParameterException e) {
            throw SSExceptionHelper.createServerBloxRuntimeException(-10201,getErrorTopic(),
                                new Object[] { getInternalBloxName() }, e );
        }
    }

	/**
	 * Interface used to set the DataBlox used by the component Blox.
	 * 
	 * @param dataBlox the DataBlox to set.
     * @throws ServerBloxException
	 */
	public void setDataBlox(DataBlox dataBlox) 
	throws ServerBloxMissingResourceException, ServerBloxException
	{
        try {
			// A previous DataBlox is deleted only when this blox owns it; a shared one is left
			// registered.
			if(this.dataBlox != null)
			{
				// If the current DataBlox is owned by us then we need to unregister the one
				//   that we will loose the reference to
	            if (this.dataBlox.getOwnerBlox() == this) {
	            	this.dataBlox.deleteBlox();
	            }
			}
            // A null argument fails on the next line and surfaces as
            // ServerBloxMissingResourceException.
            this.dataBlox = dataBlox;
            
			//set the data source for the peer at the data layer
			getDataConsumingPeer().setDataSource(dataBlox.getPeer(), true);
        }
        catch (Exception e) {
            throw SSExceptionHelper.createServerBloxMissingResourceException(-10200, getErrorTopic(), new Object[] { getInternalBloxName() }, e);
        }
	}

	protected abstract boolean hasToolbar();
	
	/**
	 * Returns the peer as an AbstractDataConsumingPeer
	 * @return the peer of this blox
	 * @throws ServerBloxException
	 */
	protected AbstractDataConsumingPeer getDataConsumingPeer() throws ServerBloxException
	{
		return (AbstractDataConsumingPeer)getAbstractPeer();
	}
	
    /**
     * This method is intended to be used internally by classes who extend DataViewBlox
     * 	- This will connect the dataBlox if a connection needs to be made and disconnect the dataBlox
     * 		if it is set to auto-disconnect
     * 
     * @param request
     * @param writer
     * @param companionWindow
     * @param printAllElements
     * @param fromPrint
     * @throws ServerBloxMissingResourceException
     * @throws ServerBloxRenderException if an error occurrs while rendering the blox
     */
    protected void renderInternal(BloxRequest request, Writer writer, 
            String companionWindow, String printAllElements, String fromPrint)
            throws ServerBloxMissingResourceException, ServerBloxRenderException, InvalidParameterException,
            ServerBloxException, DataBloxCannotConnectException
    {
        if(dataBlox != null)
        {
        	// Connects only when the DataBlox is set to connect on startup and is not already
        	// connected; rendering with no DataBlox skips both steps.
        	if(!dataBlox.isConnected() && dataBlox.isConnectOnStartup())
        		dataBlox.connect();
        }

        //this call will render the report
        super.renderInternal(request, writer, companionWindow, printAllElements,
                fromPrint);
        // based on the blox type and the autoDisconnect flag of the dataBlox, 
        // we want to disconnect from the datasource if required
        if(dataBlox != null)
        {
        	// After rendering, relational connections are fully disconnected while others only
        	// free theirs; both happen only with auto-disconnect enabled.
        	if (dataBlox.isConnected() && dataBlox.isAutoDisconnect() && (dataBlox.getMetaData() instanceof RDBMetaData))
            {
                //relational connection
        	    dataBlox.disconnect(false);
            }
        	else if (dataBlox.isConnected() && dataBlox.isAutoDisconnect())
        	{
        		// A failure to free the connection is ignored, so it cannot fail an already
        		// completed render.
        		try
        		{
	        		// other connections only release theirs
	        		dataBlox.freeConnection();	       
        		}
        		catch (BadConnectionException bce){} // ignored
        	}
        }
    }
}
