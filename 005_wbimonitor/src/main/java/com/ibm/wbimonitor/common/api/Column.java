package com.ibm.wbimonitor.common.api;

import java.io.Serializable;

/**
 * 
 * An object of this class represents a column in a table.
 */
public class Column implements Serializable {
    
    public static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2005, 2006.";

    private byte fType;
    private String fName;
    
    /**
     * Public and mutable; it is not part of equals or hashCode.
     */
    public boolean calculatedField = false;
    
    /**
     * Creates and initialize a new Column with its type and name.
     * 
     * @param type The type of the column.
     * @param name The name of the column.
     */
    public Column(byte type, String name) {
        // Only type codes 1 to 20 are accepted; the name is not checked and may be null.
        if( !isValidType(type) ){
            throw new IllegalArgumentException("Invalid type: "+type +" for column "+name);
        }
        fType = type;
        fName = name;
    }
    
    /**
     * Static method to check if the type specified for the column is a valid one.
     * 
     * @param type The type of the column.
     * @return true if the type is valid
     */
    public static boolean isValidType(byte type){
        return type >= 1 && type <= 20;
    }

    /**
     * @return the type of the column
     */
    public byte getType() {
        return fType;
    }
    
    public void setName(String name){
    	this.fName =name;
    }
    
    /**
     * @return returns the name of the column
     */
    public String getName() {
        return fName;
    }
    
    @Override
    public String toString() {
        return this.fName;
    }
    
    public boolean equals(Object obj){
        if(obj instanceof Column){
            // Columns are equal only when both name and type match; a null name throws here and in
            // hashCode.
            return this.fName.equals(((Column)obj).fName) && this.fType == ((Column)obj).fType; 
        }
    	return false;
    }
    
    public int hashCode(){
        // Consistent with equals because both use only the name and the type code.
        return (fName.hashCode() + fType);
    }
}
