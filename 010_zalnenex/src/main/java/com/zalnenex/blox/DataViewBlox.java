/*
 * Base class for views that read from a DataBlox and may carry a ToolbarBlox. It extends the
 * inherited view property table with data-view and toolbar properties. The DataBlox and
 * ToolbarBlox are created or looked up lazily on first request, then re-initialized whenever the
 * peer's current data source or toolbar peer no longer matches them. Rendering connects the
 * DataBlox beforehand when it is set to connect on startup, and afterwards disconnects it or frees
 * its connection when auto-disconnect is on.
 */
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

/**
 * Represents a set of functions that apply to a DataBlox and may optionally have
 * a ToolbarBlox associated with it.
 */
public abstract class DataViewBlox extends ViewBlox {

  /**
   * Initial capacities for the two static property tables below; each table maps a property name
   * to the same name.
   */
  static protected final int DATA_VIEW_BLOX_PROPS_SIZE = 32;
  static protected final int TOOLBAR_PROPS_SIZE = 4;
  static protected HashMap dataViewBloxProperties = new HashMap(DATA_VIEW_BLOX_PROPS_SIZE);
  static protected HashMap toolbarProperties = new HashMap(TOOLBAR_PROPS_SIZE);
  
  /**
   * Suffixes appended to a blox name to derive the names of the blox this view owns, such as its
   * DataBlox or ToolbarBlox.
   */
  static protected final String chartBloxNameSuffix = BloxUtils.getNameSuffix("chart");
  static protected final String dataBloxNameSuffix = BloxUtils.getNameSuffix("data");
  static protected final String dataLayoutBloxNameSuffix = BloxUtils.getNameSuffix("dataLayout");
  static protected final String gridBloxNameSuffix = BloxUtils.getNameSuffix("grid");
  static protected final String pageBloxNameSuffix = BloxUtils.getNameSuffix("page");
  static protected final String toolbarBloxNameSuffix = BloxUtils.getNameSuffix("toolbar");

  protected DataBlox dataBlox = null;
  protected ToolbarBlox toolbarBlox = null;

  static {
    // Superclass static initialization runs first, so viewBloxProperties is already filled and
    // this table holds every inherited property plus the two data-view entries.
    dataViewBloxProperties.putAll(viewBloxProperties);
    dataViewBloxProperties.put("noDataMessage", "noDataMessage");
    dataViewBloxProperties.put("maximumUndoSteps", "maximumUndoSteps");
    
    toolbarProperties.put("menubarVisible", "menubarVisible");
    toolbarProperties.put("toolbarVisible", "toolbarVisible");
  }

  
  // Blox Properties Accessors
  /////////////////////////////

  /** Get the value of the noDataMessage property. */
  public String getNoDataMessage() throws ServerBloxException {
    return getStringProperty("noDataMessage");
  }

  /** Get the value of the maximumUndoSteps property. */
  public int getMaximumUndoSteps() throws ServerBloxException {
    // The property is stored as a string, so a missing or non-numeric value makes Integer.valueOf
    // throw NumberFormatException.
    return Integer.valueOf(getStringProperty("maximumUndoSteps")).intValue();
  }

  /** Set the value of the noDataMessage property. */
  public void setNoDataMessage(String message) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("noDataMessage", message);
  }

  /** Set the value of the maximumUndoSteps property. */
  public void setMaximumUndoSteps(int steps) throws InvalidBloxPropertyValueException, ServerBloxException {
    // Stored as a decimal string, so steps 5 becomes "5", which getMaximumUndoSteps parses back to
    // 5.
    setPropertyInternal("maximumUndoSteps", String.valueOf(steps));
  }
  
  /** Get the DataBlox associated with this DataViewBlox. */
  public DataBlox getDataBlox() throws ServerBloxMissingResourceException, ServerBloxException {
    // The peer's current data source, which is null until one has been assigned.
    DataPeer dataSource = (DataPeer)getDataConsumingPeer().getDataSource();
    String dataBloxName = new StringBuffer().append(getBloxName()).append(dataBloxNameSuffix).toString();
    
    // A name from an existing data source takes precedence; otherwise the name is this blox's name
    // plus the data suffix.
    String resolvedDataBloxName = ((dataSource != null) ? dataSource.getName() : dataBloxName);
    
    if (dataBlox == null) {
      // An existing DataBlox registered in the context under that name is shared and becomes the
      // peer's data source through setDataBlox; it is not marked as owned by this view.
      Blox blox = bloxContext.getBlox(resolvedDataBloxName);
      if (blox != null && blox instanceof DataBlox) {
        setDataBlox((DataBlox)blox);
        return dataBlox;
      }
      else {
        // With no DataBlox in the context, a new one is created and owned by this view, so a later
        // setDataBlox deletes it.
        dataBlox = new DataBlox();
        try {
          dataBlox.init(bloxContext, null, resolvedDataBloxName, lastAppliedAppStateName);
          dataBlox.setOwnerBlox(this);
          getDataConsumingPeer().setDataSource(dataBlox.getPeer(), true);
        }
        catch (InvalidParameterException e) {
          // Parameter problems surface as a runtime exception; any other failure during creation
          // becomes a checked ServerBloxException.
          throw SSExceptionHelper.createServerBloxRuntimeException(-10201, getErrorTopic(), 
                                                                   new Object[] {getInternalBloxName()}, e);
        }
        catch (Exception e) {
          throw SSExceptionHelper.createServerBloxException(-10202, getErrorTopic(), 
                                                            new Object[] {getInternalBloxName()}, e);
        }
      }
    }
    else if (dataSource != dataBlox.getPeer()) {
      try {
        dataBlox.init(bloxContext, dataSource, resolvedDataBloxName, lastAppliedAppStateName);
      }
      catch (InvalidParameterException e) {
        throw SSExceptionHelper.createServerBloxRuntimeException(-10201, getErrorTopic(), 
            new Object[] {getInternalBloxName()}, e);
      }
    }
    // Debug output of the DataBlox peer's id and then its name.
    printDebugMessage(peer.getName(),"getDataBlox() and its peer id is %1", new String[] {dataBlox.getPeer().getBloxId()} );
    printDebugMessage(peer.getName(),"getDataBlox() and its peer id is %1", new String[] {dataBlox.getPeer().getName()} );
    return dataBlox;
  }
  
  /**
   * Gets the ToolbarBlox associated with this DataViewBlox.
   */
  public ToolbarBlox getToolbarBlox() throws ToolbarBloxUnavailableException, ServerBloxException {
    // Subclasses decide through hasToolbar whether a toolbar exists; when none does, a
    // ToolbarBloxUnavailableException is thrown.
    if (!hasToolbar()) {
      throw SSExceptionHelper.createToolbarBloxUnavailableException(-10213, 
                                                                    getErrorTopic(), new Object[] {getInternalBloxName()}, null);
    }
    else {
      // determine the peer first so we can use its name
      ToolbarPeer toolbarPeer = getDataConsumingPeer().getToolbarPeer();
      // A missing toolbar peer is only logged; initialization continues with a null peer and a
      // derived name.
      if (toolbarPeer == null) {
        printDebugMessage(peer.getName(),
                          "ALERT - getToolbarBlox() and its peer couldn't be created!!!  This should not happen!!!", null);
      }
      String name = 
        (toolbarPeer != null) ? toolbarPeer.getName() : new StringBuffer().append(getInternalBloxName()).append(toolbarBloxNameSuffix).toString();
      // Unlike getDataBlox, no lookup in the blox context is made; the ToolbarBlox is created on
      // first request and owned by this view.
      if (toolbarBlox == null) {
        toolbarBlox = new ToolbarBlox();
        try {
          toolbarBlox.init(bloxContext, toolbarPeer, name, lastAppliedAppStateName);
          toolbarBlox.setOwnerBlox(this);
        }
        catch (InvalidParameterException e) {
          throw SSExceptionHelper.createServerBloxRuntimeException(-10201, getErrorTopic(), 
              new Object[] {getInternalBloxName()}, e);
        }
      }
      else if (toolbarPeer != toolbarBlox.getPeer()) {
        try {
          toolbarBlox.init(bloxContext, toolbarPeer, name, lastAppliedAppStateName);
        }
        catch (InvalidParameterException e) {
          throw SSExceptionHelper.createServerBloxRuntimeException(-10201, getErrorTopic(), 
              new Object[] {getInternalBloxName()}, e);
        }
      }
      return toolbarBlox;
    }
  }

  /**
   * Init the Blox to associate with this DataViewBlox.
   */
  protected void initializeOwnedBlox(DataViewBlox blox, AbstractPeer peer, String name) throws ServerBloxException {
    // Initializes another view as owned by this one and hands it the current DataBlox if one is
    // already resolved; the field is read directly, so no DataBlox is created here.
    try {
      blox.init(bloxContext, peer, name, lastAppliedAppStateName);
      blox.setOwnerBlox(this);
      if (dataBlox != null) {
        blox.setDataBlox(dataBlox);
      }
    }
    catch (InvalidParameterException e) {
      throw SSExceptionHelper.createServerBloxRuntimeException(-10201, getErrorTopic(), 
          new Object[] {getInternalBloxName()}, e);
    }
  }

  /**
   * Sets the DataBlox to associate with this DataViewBlox.
   * <P>
   * As soon as this method is called, any current DataBlox owned by this Blox will be deleted.
   */
  public void setDataBlox(DataBlox dblox) throws ServerBloxMissingResourceException, ServerBloxException {
    try {
      // Only a DataBlox owned by this view is deleted; a shared DataBlox taken from the context is
      // left intact.
      if((dataBlox != null) && (dataBlox.getOwnerBlox() == this)){
        dataBlox.deleteBlox();
      }
      dataBlox = dblox;
      // A null argument fails here, and the resulting exception is wrapped as a
      // ServerBloxMissingResourceException like any other failure.
      getDataConsumingPeer().setDataSource(dblox.getPeer(), true);
    }
    catch (Exception e) {
      throw SSExceptionHelper.createServerBloxMissingResourceException(-10200, getErrorTopic(), 
          new Object[] {getInternalBloxName()}, e);
    }
  }

  /**
   * Returns whether this DataView Blox has an associated Toolbar blox.
   */
  protected abstract boolean hasToolbar();

  /**
   * Gets the AbstractDataConsumingPeer for this view peer.
   */
  protected AbstractDataConsumingPeer getDataConsumingPeer() throws ServerBloxException {
    // The peer must be a data-consuming peer; any other peer type causes a ClassCastException.
    return (AbstractDataConsumingPeer) getAbstractPeer();
  }

  /** Makes sure that associated DataBlox is connected to metadata. */
  protected void renderInternal(BloxRequest req, Writer out, String target,
                                String downloadHintCmd, String additionalParams) throws ServerBloxMissingResourceException, ServerBloxRenderException, InvalidParameterException, ServerBloxException, DataBloxCannotConnectException {

    /*
     * Before rendering, check to see if we are connected to metadata.
     */
    if (dataBlox != null && !dataBlox.isConnected() && dataBlox.isConnectOnStartup()) {
      // Connection is attempted only when the DataBlox exists, is not already connected and is set
      // to connect on startup.
      dataBlox.connect();
    }

    // Rendering happens between the connect and disconnect steps, so the view reads data while the
    // connection is open.
    super.renderInternal(req, out, target, downloadHintCmd, additionalParams);
    
    /*
     * After rendering, free the active connection or disconnect based on blox
     * properties.
     */
    if (dataBlox != null) {
	    // For relational metadata with auto-disconnect on, the DataBlox is fully disconnected
	    // after rendering.
	    if (dataBlox.isConnected() && dataBlox.isAutoDisconnect() && 
	        dataBlox.getMetaData() instanceof RDBMetaData) {
	      dataBlox.disconnect(false);
	    }
	    else if (dataBlox.isConnected() && dataBlox.isAutoDisconnect()) {
	    	// For other metadata with auto-disconnect on, the connection is freed instead, and a
	    	// BadConnectionException is discarded so rendering returns normally.
	    	try {
				dataBlox.freeConnection();
			} catch (BadConnectionException e) {}
	    }
    }
  }
  
}
