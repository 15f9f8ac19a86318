package com.ibm.wbimonitor.common.api;

/**
 * This class represents a column in a Moment Definition. The fields are used to create generic
 * statemetns that can be langauge independent.
 */
public class Field extends Column {

    /** Copyright String */
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2005, 2006."; //$NON-NLS-1$

    /*
     * A String that separates fields
     */
    public static final String FIELD_SEPARTOR = "~"; //$NON-NLS-1$

    /**
     * Instantiates a new <code> Field </code> object.
     * 
     * @param type
     *            The type of the field, should fit to one of the short data type constants in the
     *            {@link Column} class.
     * @param nameUUID
     *            The UUID of the string representing the name of the field.
     */
    public Field(byte type, String nameUUID) {
        // The type byte is expected to match one of the data type constants declared in Column.
        super(type, nameUUID);
    }

    /**
     * Returns the column's name enclosed in field separators.
     * 
     * @return The column's name
     */
    @Override
    public String toString() {
        // The name is wrapped in tildes so it can be located in generated statements; for a name
        // "Amount" this returns "~Amount~".
        return FIELD_SEPARTOR + getName() + FIELD_SEPARTOR;
    }

}
