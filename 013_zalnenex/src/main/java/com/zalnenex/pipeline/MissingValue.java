package com.zalnenex.pipeline;

/**
 * This is used to represent a missing value in results.
 *
 */

public class MissingValue {

    /**
     * Created eagerly, so getValue never returns null.
     */
    private static MissingValue theValue = new MissingValue();
    
    /**
     * This is the default string value of the missing value.
     * Apps may change this variable before sending out any results.
     */
    public static String defaultStrValue = "&#160;";

    /**
     * Only the getValue() method should be used to get an instance of this object.
     */
    private MissingValue(){
    }

    /**
     * Returns the singleton instance of the MissingValue.
     */
    public static MissingValue getValue() {
        return theValue;
    }
    
    /**
     * Returns true if the passed in value is, or represents, MissingValue.
     */
    public static boolean isMissing(Object val) {
        // False for null.
        return val instanceof MissingValue;
    }

    public boolean equals(Object obj){
        return obj instanceof MissingValue;
    }

    public String toString() {
        // The static field is read on every call, so a change affects all later toString results.
        return defaultStrValue;
    }
}
