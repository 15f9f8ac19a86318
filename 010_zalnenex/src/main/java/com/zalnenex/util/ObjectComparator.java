/*
 * Sorts objects by locale-aware collation of a string that each subclass derives from an object.
 * The two factory methods return anonymous subclasses: one uses plain toString, the other uses the
 * primary name of IControl instances and toString for anything else.
 */
package com.zalnenex.util;

import com.zalnenex.server.IControl;
import com.ibm.icu.text.Collator;

import java.util.Comparator;
import java.util.Locale;

/**
 * Utility class that has static methods to help get Comparators for objects
 */
public abstract class ObjectComparator implements Comparator {
    private Collator collator;
    
    public ObjectComparator(Locale locale) {
        collator = Collator.getInstance(locale);
    }
    
    /**
     * A null argument reaches toString, where both factory versions call a method on it and so
     * throw NullPointerException.
     */
    public int compare(Object o1, Object o2) {
        return this.collator.compare(this.toString(o1), this.toString(o2));
    }

    public abstract String toString(Object o);
    
    public static Comparator getStringComparator(Locale locale) {
        return new ObjectComparator(locale) {
            public String toString(Object o) {
                return o.toString(); 
            }
        };    
    }
    
    public static Comparator getControlComparator(Locale locale) {
        return new ObjectComparator(locale) {
            public String toString(Object o) {
                if(o instanceof IControl) {
                    return ((IControl)o).getPrimaryName(); 
                }
                return o.toString(); 
            }
        };    
    }
            
}
