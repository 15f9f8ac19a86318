/*
 * Serializable record of one tuple of member strings, its display labels and a hidden flag that
 * setHidden can toggle.
 */
package com.zalnenex.internal.data;

import java.io.Serializable;

public class HiddenTupleInfo implements Serializable {
    
    private String[] tuple;
    private String[] displayTuple;
    private boolean hidden;
    
	static final long serialVersionUID = -3129552000555339862L;

	public HiddenTupleInfo( String[] tuple, String[] displayTuple, boolean hidden ) {
        this.tuple = tuple;
        this.displayTuple = displayTuple;
        this.hidden = hidden;
    }

    /**
     * Both arrays are kept and handed out by reference, so a caller's edits to them show up here.
     */
    public String[] getTuple() { return tuple; }
    public String[] getDisplayTuple() { return displayTuple; }
    public boolean isHidden() { return hidden; }
    public void setHidden(boolean hidden) { this.hidden = hidden; }
}
