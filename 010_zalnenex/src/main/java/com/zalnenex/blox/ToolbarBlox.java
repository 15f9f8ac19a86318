package com.zalnenex.blox;

import com.zalnenex.internal.toolbar.peer.ToolbarPeer;

import java.util.HashMap;

/**
 * ToolbarBlox is the container for all toolbar buttons.
 */
public class ToolbarBlox extends ViewBlox {

    /**
     * Initial capacity for the property map built below, which also holds every ViewBlox property.
     */
    protected static final int PROPS_SIZE = 36;
    protected static HashMap properties = new HashMap(PROPS_SIZE);
    static {
        // View properties are copied first so toolbar names are added on top; a duplicate key
        // would take the toolbar entry.
        properties.putAll(viewBloxProperties);
        // Each valid property name maps to itself; getBloxProperties serves this map as the set of
        // accepted names.
        properties.put("removeButton", "removeButton");
        properties.put("rolloverEnabled", "rolloverEnabled");
        properties.put("textVisible", "textVisible");
        properties.put("toolTipsVisible", "toolTipsVisible");
    }
    
    /**
     * Returns a String containing the names of the buttons to remove from this toolbar.
     *
     * @return String A list of button names to remove
     * @throws ServerBloxException An error has occurred in retrieving the requested property.
     */
    public String getRemoveButton() throws ServerBloxException {
        return this.getStringProperty("removeButton");
    }

    /**
    * Returns whether or not the button text of this ToolbarBlox is visible to the user.
    *
    * @return boolean <code>true</code> if the button text is to be visible, <code>false</code> otherwise
    * @throws ServerBloxException
    *             An internal error has occurred.
    */
    public boolean isTextVisible() throws ServerBloxException {
        return this.getBooleanProperty("textVisible");
    }

    /**
     * Returns whether or not tooltips are to be shown for this toolbar.
     *
     * @return boolean Indicates whether or not tooltips for this toolbar should show up
     * @throws ServerBloxException An error has occurred in retrieving the requested property.
     */
    public boolean isToolTipsVisible() throws ServerBloxException {
        return this.getBooleanProperty("toolTipsVisible");
    }

    /**
     * Returns whether or not this toolbar responds visually to user mouse actions.
     *
     * @return boolean <code>true</code> if rollover is enabled for this toolbar, <code>false</code> otherwise
     * @throws ServerBloxException
     *             An internal error has occurred.
     */
    public boolean isRolloverEnabled() throws ServerBloxException {
        return this.getBooleanProperty("rolloverEnabled");
    }

    /**
     * Removes a list of toolbar buttons from being rendered.
     *
     * @param buttonNames Names of toolbar buttons
     * @throws InvalidBloxPropertyValueException An error has occurred in setting the requested property.
     * @throws ServerBloxException An error has occurred in retrieving the requested property.
     */
    public void setRemoveButton(String buttonNames) throws InvalidBloxPropertyValueException, ServerBloxException {
        // Stored as given; the value is a list of button names kept in one string.
        this.setPropertyInternal("removeButton", buttonNames);
    }

    /**
     * Specifies whether the text in this toolbar should be visible.
     *
     * @param textVisible true if a text label is to be associated with a button
     * @throws InvalidBloxPropertyValueException An error has occurred in setting the requested property.
     * @throws ServerBloxException An error has occurred in retrieving the requested property.
     */
    public void setTextVisible(boolean textVisible) throws InvalidBloxPropertyValueException, ServerBloxException {
        // Booleans are stored as "true" or "false" strings and read back through
        // getBooleanProperty.
        this.setPropertyInternal("textVisible", String.valueOf(textVisible));
    }

    /**
     * Specifies whether tooltips should be shown for the toolbar.
     *
     * @param toolTipsVisible If <code>true</code> the toolbar buttons will show tooltips, otherwise won't
     * @throws InvalidBloxPropertyValueException An error has occurred in setting the requested property.
     * @throws ServerBloxException An error has occurred in retrieving the requested property.
     */
    public void setToolTipsVisible(boolean toolTipsVisible) throws InvalidBloxPropertyValueException, ServerBloxException {
        this.setPropertyInternal("toolTipsVisible", String.valueOf(toolTipsVisible));
    }

    /**
     * Sets whether or not this toolbar responds visually to user mouse actions.
     *
     * @param rolloverEnabled A boolean value indicating whether or not this toolbar responds to user mouse events
     * @throws InvalidBloxPropertyValueException If an error has occurred in setting the requested property
     * @throws ServerBloxException If an internal error has occurred
     */
    public void setRolloverEnabled(boolean rolloverEnabled)
        throws InvalidBloxPropertyValueException, ServerBloxException {
        this.setPropertyInternal("rolloverEnabled", String.valueOf(rolloverEnabled));
    }

    /**
	 * Returns a map of all valid property names for this Blox type.
	 *
	 * @return A map of property names mapped by itself.
	 */
	protected HashMap getBloxProperties() {
		// Returns the shared static map, not a copy, so changes made by a caller affect every
		// ToolbarBlox.
		return properties;
	}

	/**
	 * Returns the className of this Blox
	 *
	 * @return String
	 */
	protected String getBloxClassName() {
		// A fixed name is returned instead of getClass().getName(), so subclasses still report
		// this class name.
		return "com.zalnenex.blox.ToolbarBlox";
	}

    /**
     * Returns this toolbar's internal server-side peer
     * @return ToolbarPeer
     * @throws ServerBloxException
     */
    protected ToolbarPeer getPeer() throws ServerBloxException {
        // The cast assumes the peer created for this blox is a ToolbarPeer; any other peer type
        // throws ClassCastException.
        return (ToolbarPeer) getAbstractPeer();
    }
}
