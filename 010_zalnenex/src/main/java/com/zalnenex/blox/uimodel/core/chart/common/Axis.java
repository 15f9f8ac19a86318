package com.zalnenex.blox.uimodel.core.chart.common;

import com.zalnenex.blox.uimodel.core.ModelException;

/**
 * Each ChartAxis object represents an axis for a chart. The class is able to style the axis including the position, color,
 * fonts, etc.
 *
 */
public abstract class Axis extends SimpleChartAxis implements Cloneable {

    /**
     * Null until setAxisLocation is called, and reset to null by clone.
     */
    private AxisLocation axisLocation;
    private String AxisResultLocation;
    private int indexAtLocation;

    /**
     * LAYOUT_AUTO is the default; the setter does not check the value against the LAYOUT
     * constants.
     */
    private int axisLabelLayout = LAYOUT_AUTO;
    private int beginMargin = 0;
    private int endMargin = 0;

    public static final String RESULT_Y1 = "Y1";
    public static final String RESULT_Y2 = "Y2";
    public static final String RESULT_X = "X";

    // ** Axis Locations **
    public final static String AXIS_NAME_TOP = "Top";
    public final static String AXIS_NAME_BOTTOM = "Bottom";
    public final static String AXIS_NAME_LEFT = "Left";
    public final static String AXIS_NAME_RIGHT = "Right";

    /**
     * AxisLocation equality compares number and name, so the constants match copies built with the
     * same values, e.g. after deserialization.
     */
    public final static AxisLocation TOP = new AxisLocation(0, AXIS_NAME_TOP);
    public final static AxisLocation BOTTOM = new AxisLocation(1, AXIS_NAME_BOTTOM);
    public final static AxisLocation LEFT = new AxisLocation(2, AXIS_NAME_LEFT);
    public final static AxisLocation RIGHT = new AxisLocation(3, AXIS_NAME_RIGHT);

    public static final int LAYOUT_AUTOSKIP = 0;
    public static final int LAYOUT_NORMAL = 1;
    public static final int LAYOUT_AUTOSTAGGER = 2;
    public static final int LAYOUT_AUTO = 3;

    public static final int LAYOUT_CUSTOM = 4;

    /**
     * Gets the current location of the axis.
     *
     * @return the current location of the axis.
     */
    public AxisLocation getAxisLocation() {
        return axisLocation;
    }

    /**
     * Sets the location of the axis.
     *
     * @param location the location of the axis to set
     */
    public void setAxisLocation(AxisLocation location) {
        // Null is rejected here, though a clone still holds a null location until one is set.
        if (location == null) {
            throw new NullPointerException();
        }
        this.axisLocation = location;
    }

    /**
     * Gets the axis index for a specific location.
     *
     * @return the axis index for a specific location.
     */
    public int getIndexAtLocation() {
        return this.indexAtLocation;
    }

    /**
     * Sets the axis index for a specific location. For example, you have an X axis which has two numeric axis. One on the
     * top and one on the bottom created in that order. THe index position for the top axis would be zero and the bottom
     * axis would be 1.
     *
     * @param index the index position to set
     */
    public void setIndexAtLocation(int index) {
        this.indexAtLocation = index;
    }

    /**
     * Gets the label layout for the axis.
     *
     * @return the label layout for the axis
     */
    public int getAxisLabelLayout() {
        return this.axisLabelLayout;

    }

    /**
     * Sets the layout type of the axis label. Valid values include LAYOUT_AUTOSKIP, LAYOUT_NORMAL,
     * LAYOUT_AUTOSTAGGER, LAYOUT_AUTO (default) and LAYOUT_CUSTOM.
     *
     * @param type the type of axis label layout to use when redrawing
     *
     */
    public void setAxisLabelLayout(int type) {
        this.axisLabelLayout = type;
    }

    /**
     * Clones the Axis instance.
     *
     * @return a cloned Axis instance.
     */
    public Object clone() throws CloneNotSupportedException {
        // A clone has no place yet: index -1 and a null location mark it as unplaced until the
        // caller sets both.
        Axis rpt = (Axis) super.clone();
        rpt.axisLabelLayout = this.axisLabelLayout;
        rpt.indexAtLocation = -1;
        rpt.axisLocation = null;
        return rpt;
    }

    /**
     * Returns the location on the opposite side of the chart.
     *
     * @param location TOP, BOTTOM, LEFT or RIGHT
     * @return the opposite location side.
     */
    public static AxisLocation getOppositeSide(AxisLocation location) throws ModelException {

        // A null location matches none of the four and then throws NullPointerException in
        // getDisplayName rather than ModelException.
        if (LEFT.equals(location))
            return RIGHT;

        if (RIGHT.equals(location))
            return LEFT;

        if (TOP.equals(location))
            return BOTTOM;

        if (BOTTOM.equals(location))
            return TOP;

        // Only a location other than the four constants reaches this, e.g. one built with a
        // different number or name.
        throw new ModelException(-13341, new Object[] { location.getDisplayName() });
    }

    public String getAxisResultLocation() {
        return this.AxisResultLocation;
    }

    public void setAxisResultLocation(String location) {
        this.AxisResultLocation = location;
    }

    public int getBeginMargin() {
        return beginMargin;
    }

    public void setBeginMargin(int margin) {
        beginMargin = margin;
    }

    public int getEndMargin() {
        return endMargin;
    }

    public void setEndMargin(int margin) {
        endMargin = margin;
    }

}
