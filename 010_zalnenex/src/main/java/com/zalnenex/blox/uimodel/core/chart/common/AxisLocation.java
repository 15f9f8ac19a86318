/*
 * Pairs an integer position with a display name. Equality needs both to match, while hashCode uses
 * only the integer.
 */
package com.zalnenex.blox.uimodel.core.chart.common;

import java.io.Serializable;

/**
 *
 * Specifies the location of an axis on a chart.
 *
 */
public class AxisLocation implements Serializable {

    private int location;
    private String displayName;

    public AxisLocation(int location, String displayName) {
        this.location = location;
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    /**
     * Equal locations always share an integer, so they hash alike. For example, Axis.LEFT hashes
     * to 2.
     */
    public int hashCode() {
        return location;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof AxisLocation)) {
            return false;
        }
        AxisLocation loc = (AxisLocation) obj;
        return (this.location == loc.location) && this.displayName.equals(loc.displayName);
    }
}
