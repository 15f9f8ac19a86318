package com.zalnenex.blox.uimodel.core.event;

import com.zalnenex.blox.uimodel.core.Component;

/**
 * Event informing the controller of a change in selection state
 */
public class SelectionChangedEvent extends ModelEvent {
    /**
     * Attribute key under which the selection is stored as an Integer array; parseAttribute
     * normalizes every accepted input to this form.
     */
    public static final String ATTR_SELECTION = "SelectionChangedEvent.SELECTION";

    /**
     * Constructor for SelectionChangedEvent
     *
     * @param type int
     */
    public SelectionChangedEvent(int type) {
        super(type);
    }

    /**
     * Constructor for SelectionChangedEvent
     *
     * @param component com.zalnenex.blox.uimodel.core.Component
     */
    public SelectionChangedEvent(Component component) {
        super(component);
    }

    /**
     * Constructor for SelectionChangedEvent
     *
     * @param type int
     * @param selection Integer[]
     */
    public SelectionChangedEvent(int type, Integer[] selection) {
        super(type);
        setSelection(selection);
    }

    /**
     * Constructor for SelectionChangedEvent
     *
     * @param component com.zalnenex.blox.uimodel.core.Component
     * @param selection Integer[]
     */
    public SelectionChangedEvent(Component component, Integer[] selection) {
        super(component);
        setSelection(selection);
    }

    /**
     * Sets the selection attribute
     *
     * @param selection Integer[]
     */
    private void setSelection(Integer[] selection) {
        setAttribute(ATTR_SELECTION, selection);
    }

    /**
     * Gets the selection attribute
     *
     * @return Integer[]
     */
    public Integer[] getSelection() {
        // Returns null when no selection was set, for example after the single-argument
        // constructors.
        return (Integer[])getAttribute(ATTR_SELECTION);
    }

    /**
     * Set the ATTR_SELECTION attribute.
     *
     * @param name java.lang.String
     * @param value java.lang.Object
     * @exception Exception if the selection value cannot be parsed.
     */
    public void parseAttribute(String name, Object value)
        throws Exception
    {
        // Save the ATTR_SELECTION attribute as an Integer array, if possible
        if (name.equals(ATTR_SELECTION)) {

            if (value instanceof Integer[]) {
                setAttribute( name, value );
            } else if (value instanceof Integer) {
                Integer[] newValues = new Integer[1];
                newValues[0] = (Integer)value;
                setAttribute( name, newValues );
            } else if (value instanceof Object[]) {
                // Each element must be a String holding a decimal integer; any other element type
                // throws ClassCastException and a malformed string throws NumberFormatException,
                // leaving the attribute unchanged.
                Integer[] newValues = new Integer[((Object[])value).length];
                for (int i = 0; i < newValues.length; i++) {
                    newValues[i] = new Integer( (String)(((Object[])value)[i]) );
                }
                setAttribute( name, newValues );
            } else if (value instanceof String) {
                // A single string becomes a one-element selection
                Integer[] newValues = new Integer[1];
                // Input "3" yields the selection {3}; a non-numeric string throws
                // NumberFormatException rather than the generic exception below.
                newValues[0] = new Integer( (String)value );
                setAttribute( name, newValues );
            } else {
                // Reached for null and for any unsupported type, so a null selection value is
                // rejected here.
                Exception nfe = new Exception( "Unable to parse event attribute '" + name + "'" );
                throw nfe;
            }
        } else {
            // Attributes other than the selection are left to the base class.
            super.parseAttribute(name, value);
        }
    }
}
