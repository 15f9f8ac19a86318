package com.zalnenex.blox.form;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.data.DataChangedEvent;
import com.zalnenex.blox.data.DataChangedEventListener;
import com.zalnenex.blox.data.mdb.MDBMetaData;
import com.zalnenex.blox.uimodel.core.event.IEventHandler;
import com.zalnenex.blox.uimodel.core.event.InitialRenderEvent;

import java.util.Locale;

/**
 * @simpleBloxDoc
 * @blox.doc-read-only
 * Abstract base class for Form elements that draw information from a Multidimensional Database.
 * @pubbloxdoc false
 */
public abstract class MDBFormBlox extends FormBlox {

	/**
	 * Starts true so the first update after construction rebuilds the list; every setter that
	 * changes what is shown sets it back to true.
	 */
	protected boolean modelDirty = true;
	/**
	 * One listener instance per Blox, so the same object can be removed from an old DataBlox and
	 * added to a new one.
	 */
	private DataChangedEventListener listener = new DataChangedListener(this);
	private DataBlox dataBlox;
	private MDBMetaData metaData;
	
	protected void initializeBloxModel() throws Exception {
		clear();
        // The initial render event triggers the first full rebuild; returning false leaves the
        // event for other handlers.
        getBloxModel().addEventHandler(new IEventHandler() {
            public boolean handleInitialRenderEvent(InitialRenderEvent e)
            {
				update(true);
                return false;
            }
        });
		super.initializeBloxModel();
	}
	
    /**
     * Retrieve the DataBlox Blox to which this Blox is connected.
     */
	public DataBlox getDataBlox(){
		return dataBlox;
	}
	
    /**
     * Set the DataBlox Blox to which this Blox is connected.
     */
	public void setDataBlox(DataBlox dataBlox){
		
		// Unhook from the previous DataBlox before storing the new one, otherwise its data change
		// events would keep reaching this Blox.
		DataBlox oldDataBlox = getDataBlox();
		if (oldDataBlox != null) { // There was an old dataBlox, so remove old listener
			oldDataBlox.removeDataChangedEventListener(listener);
		}
		if (dataBlox != null) { // There is a new dataBlox, so add a listener.
			dataBlox.addDataChangedEventListener(listener);
		}

		this.dataBlox = dataBlox;
		// Cached metadata belongs to the old DataBlox; it is fetched again lazily on the next
		// getMetaData call.
		metaData = null;
		// If the DataBlox changes, the MDBMetaData can have changed, causing the contents of the Blox to change,
		// so wipe it.
		clear();
		setModelDirty();
	}

	protected void setMetaData(MDBMetaData metaData){
		this.metaData = metaData;
		setModelDirty();
	}
	
	protected MDBMetaData getMetaData(){
		// Returns null when there is no DataBlox or no data source name; a ServerBloxException
		// while reading the name is ignored and the lookup goes on.
		if (dataBlox == null) {
			return null;
		}
		try {
			if (dataBlox.getDataSourceName() == null) {
				return null;
			}
		} catch (ServerBloxException se) {
			//Do nothing
		}
        if (metaData == null) { // Lazy access to metadata
			try {
				metaData = (MDBMetaData)dataBlox.getMetaData();
			} catch (ServerBloxException e) {
				// Cannot get metadata, so wipe the contents.
				clear();
				metaData = null;
			}
        }
        return metaData;
    }
	
	protected void setModelDirty(){
		modelDirty = true;
	}
	
	/**
	 * Called if anything changes that will cause this Blox to change itself.
	 * The Blox updates itself by calling update(true).
	 */
	public void changed() {
		update(true);
	}
	
	protected abstract void clear();
	
    protected abstract void update(boolean update);
    protected abstract void handleDataChangedEvent(DataChangedEvent event);
    
    /**
     * True when the product name contains "essbase" in any case; a null metadata or any failure
     * reading the name gives false.
     */
    protected boolean isEssbase(MDBMetaData metaData) {
    	try {
			return metaData.getDatabaseProductName().toLowerCase(Locale.ENGLISH).indexOf("essbase") >= 0;
		} catch (Exception e) {
			return false;
		}
	}
    
    /**
     * Static nested class holding an explicit back reference, so it forwards events to whichever
     * Blox created it.
     */
    private static class DataChangedListener implements DataChangedEventListener {
    	
    	MDBFormBlox mdbFormBlox;
    	
    	public DataChangedListener(MDBFormBlox mdbFormBlox){
    		this.mdbFormBlox = mdbFormBlox;
    	}
    	
		public void dataChanged(DataChangedEvent event) {
			mdbFormBlox.handleDataChangedEvent(event);
		}
    }
    
}
