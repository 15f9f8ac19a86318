/*
 * Connects the data layout blox to its data source by building a DataLayoutPropertySet that
 * notifies this peer, a DataLayoutPeerResultSet and a DataLayoutBloxModel. Setting
 * hiddenDimensionsOnOtherAxis stores the value in the resolved properties and fires a
 * DATA_LAYOUT_REFRESH event. When the peer is nested under a PresentPeer, its visible property is
 * read from and mirrored to the parent's dataLayoutVisible property. doDataUpdate answers true for
 * a fixed set of event types.
 */
package com.zalnenex.internal.dataLayout.peer;

import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.DataLayoutBloxModel;
import com.zalnenex.internal.common.BloxPropertySet;
import com.zalnenex.internal.common.peer.AbstractDataConsumingPeer;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.internal.common.peer.IPeerResultSet;
import com.zalnenex.internal.dataLayout.DataLayoutPropertySet;
import com.zalnenex.internal.event.DataEvent;
import com.zalnenex.internal.present.peer.PresentPeer;
import com.zalnenex.internal.util.BloxUtils;

/**
 * Peer for the data layout blox
 */
public class DataLayoutPeer extends AbstractDataConsumingPeer {
    public DataLayoutPeer() {
        super();
    }

    public DataLayoutPeer(IDataProducingPeer dataSource) {
        super(dataSource);
    }

    //
    // Get/Set property methods outside the common property handler.
    //
	// when nested in a PresentPeer, visibility is read from the parent's dataLayoutVisible property
    public synchronized String getPropertyAsString(String propName) {
        // The peer's own value is fetched first, so it is returned unchanged for other property
        // names, for top-level peers, and when the parent is not a PresentPeer.
        String aProp=super.getPropertyAsString(propName);
        if (propName.equalsIgnoreCase("visible") && !getIsTopLevel()) {
            AbstractPeer aPeer = (AbstractPeer) this.getParent();
            if (aPeer instanceof PresentPeer) {
                    String source = "dataLayoutVisible";
                    aProp=aPeer.getPropertyAsString(source);

            }
        }
        return aProp;
    }

    public void setProperty(String s, Object o) throws Exception {
        setProperty(s,o,false);
    }

    public void setInitialProperty(String s, Object o) throws Exception {
        // This name is matched exactly, unlike the case-insensitive check for visible. A string is
        // split into an array before it reaches the resolved properties, and a value of any other
        // type, such as null, skips this step.
        if (s.equals("hiddenDimensionsOnOtherAxis")) {
            if (o instanceof String) {
                getDataLayoutProperties().setInitialProperty(s,BloxUtils.commaSeparatedStringToArray((String)o));
				dataUpdated(new DataEvent(this, DataEvent.DATA_LAYOUT_REFRESH ));
            } else if (o instanceof String[]) {
                getDataLayoutProperties().setInitialProperty(s,o);
				dataUpdated(new DataEvent(this, DataEvent.DATA_LAYOUT_REFRESH ));
            }
        }
        // Runs for every name, including hiddenDimensionsOnOtherAxis, so the raw value also goes
        // through the inherited initial-property path after the refresh event.
        setProperty(s,o,true);
    }

    // when nested in a PresentPeer, visibility changes are forwarded to the parent's dataLayoutVisible property
    protected void setProperty(String s, Object o, boolean initial) throws Exception {
        if (initial)
            super.setInitialProperty(s,o);
        else
            super.setProperty(s,o);

        // The peer's own value is stored before forwarding, so it stays set even when the parent
        // rejects the value and the exception below is swallowed.
        if (s.equalsIgnoreCase("visible") && !getIsTopLevel()) {
            AbstractPeer aPeer = (AbstractPeer) this.getParent();
            if (aPeer instanceof PresentPeer) {
                String dest = "dataLayoutVisible";
                try{
                    if (initial)
                        aPeer.setInitialProperty(dest, o);
                    else
                       aPeer.setProperty(dest, o);
                } catch (Exception e) {
                    /// noop; just don't change the property
                }
            }
        }
    }

    public IPeerResultSet createPeerResultSet() {
        return new DataLayoutPeerResultSet();
    }

    public BloxPropertySet createPropertySet() {
        DataLayoutPropertySet aPropSet = new DataLayoutPropertySet();
        aPropSet.setChangeNotify(this);

        return aPropSet;
    }

	public String getTypeName() {
		return "dataLayout";
	}

    protected boolean doDataUpdate(DataEvent dataEvent) {
    	boolean doRefresh=false;
        int eventType=dataEvent.getType();
		// Only these numeric event types return true and any other type returns false, so an event
		// type that should refresh the layout must be added here.
		if (eventType == -1 ||
                eventType == 1 ||
                eventType == 2 ||
                eventType == 6 ||
                eventType == 7 ||
                eventType == 8 ||
                eventType == 14 ||
                eventType == 21 ||
                eventType == 32 ||
                eventType == 10) {
			doRefresh=true;
		}

		return doRefresh;
	}
    
    protected BloxModel createBloxModel() throws Exception {
        return DataLayoutBloxModel.createModel(this);
    }
    
    public boolean providesBloxModel() {
        return true;
    }

    private DataLayoutPropertySet getDataLayoutProperties() {
        // The cast relies on the resolved set being a DataLayoutPropertySet, which is what
        // createPropertySet produces.
        return (DataLayoutPropertySet)getResolvedProperties();
    }

    public void setHiddenDimensionsOnOtherAxis(String[] arr) {
        getDataLayoutProperties().setHiddenDimensionsOnOtherAxis(arr);
        dataUpdated(new DataEvent(this, DataEvent.DATA_LAYOUT_REFRESH));
    }
}
