/*
 * Serves as the peer for a toolbar blox, adding two behaviours on top of the shared peer base.
 * When the toolbar is not top level, its "visible" property is read from and written to the
 * parent's "toolbarVisible" property, provided the parent is a data-consuming peer. The "show all"
 * button is removed unless the blox linked by id has a data source that enables show/hide. Every
 * other button is decided by the toolbar's property set.
 */
package com.zalnenex.internal.toolbar.peer;

import com.zalnenex.internal.common.BloxPropertySet;
import com.zalnenex.internal.common.peer.AbstractDataConsumingPeer;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.internal.toolbar.ToolbarPropertySet;
import com.zalnenex.util.Message;
import com.zalnenex.util.PropertyMap;

public class ToolbarPeer extends AbstractPeer {
	/**
	 * Ids of linked blox, looked up through the director; "show all" uses the chart id first, then
	 * the grid id, then the present id.
	 */
	private String presentBloxId = null;
	private String chartBloxId = null;
	private String gridBloxId = null;

	static final String BUTTON_STYLE = "background: #ABABAB; width: 30; text-align: center; vertical-align: center;";

	synchronized public String getPropertyAsString( String property ) {

		String value = super.getPropertyAsString( property );

		if ( property.equalsIgnoreCase( "visible" ) && !getIsTopLevel() ) {
			// non top-level Toolbar takes its visibility from the parent's toolbarVisible property
			AbstractPeer parent = (AbstractPeer) getParent();
			// With any other parent, the toolbar's own stored value is returned unchanged.
			if ( parent instanceof AbstractDataConsumingPeer )
				value = parent.getPropertyAsString( "toolbarVisible" );
		}	

		return value;
	}

	public void setProperty( String property, Object value ) throws Exception {
	
		setProperty( property, value, false );
	}

	public void setInitialProperty( String property, Object value ) throws Exception {
	
		setProperty( property, value, true );
	}


	/**
	 * The toolbar's own value is stored first, so it stands even if forwarding to the parent
	 * fails; the initial flag picks the matching setter on both this peer and the parent.
	 */
	protected void setProperty( String property, Object value, boolean initial ) throws Exception {
	
		if ( initial )
			super.setInitialProperty( property, value );
		else
			super.setProperty( property, value );	

		if ( property.equalsIgnoreCase( "visible" ) && !getIsTopLevel() ) {
			// non top-level Toolbar passes its visibility on to the parent's toolbarVisible property
			AbstractPeer parent = (AbstractPeer) getParent();
			if ( parent instanceof AbstractDataConsumingPeer ) {
				// Exceptions from the parent are swallowed, so a rejected "toolbarVisible" never
				// fails the toolbar's own update.
				try {
					if ( initial )
						parent.setInitialProperty( "toolbarVisible", value );
					else
						parent.setProperty( "toolbarVisible", value );
				}
				catch (Exception e ) {
					// ignored
				}
			}
		}	
	}

	public BloxPropertySet createPropertySet( ) {

		ToolbarPropertySet propertySet = new ToolbarPropertySet();
		// Registers this peer for change notification, so edits made through the property set
		// reach it.
		propertySet.setChangeNotify( this );
		return propertySet;
	}

	public String getTypeName( ) {

		return "toolbar";
	}

	public void internalSetProperties( PropertyMap map ) {
	
		// Both keys are removed from the caller's map, which is changed in place, before the base
		// class applies it.
		map.remove( "toolbarVisible" );
		map.remove( "menubarVisible" );
		super.internalSetProperties( map );
	}

	public void setWorkingState( PropertyMap map ) {
	
		// Same stripping as internalSetProperties, applied to restored working state.
		map.remove( "toolbarVisible" );
		map.remove( "menubarVisible" );
		super.setWorkingState( map );
	}

	public void setPresentBloxId( String id ) {

		presentBloxId = id;
	}

	public String getPresentBloxId() {

		return presentBloxId;
	}

	public void setChartBloxId( String id ) {

		chartBloxId = id;
	}

	public String getChartBloxId() {

		return chartBloxId;
	}

	public void setGridBloxId( String id ) {

		gridBloxId = id;
	}

	public String getGridBloxId() {

		return gridBloxId;
	}

	/**
	 * A true result means the button is removed.
	 */
	public boolean checkForRemovedButton( String buttonName, ToolbarPropertySet propertySet ) {

		if ( buttonName.equalsIgnoreCase("show all") ) {

			boolean show = false;
			String blox_id = (chartBloxId != null ) ? chartBloxId : gridBloxId;

			if ( blox_id == null )
				 blox_id = presentBloxId;

			if ( blox_id != null ) {

				try {
					// A failed lookup or cast is traced at debug level and leaves show false, so
					// "show all" is removed.
					AbstractDataConsumingPeer peer = (AbstractDataConsumingPeer) getDirector().findPeer( blox_id );		
					if ( peer != null && peer.getDataSource() != null )
						show = ((DataPeer) peer.getDataSource()).getEnableShowHide();
				}
				catch (Exception e ) {

					new Message( Message.DEBUG, getMessageSourceText(), e ).sendTrace();
				}
			}

			if ( ! show )
				return true;
		}

		// Also reached for "show all" once the data source enables show/hide.
		return propertySet.checkForRemovedButton( buttonName );
	}

}
