package com.zalnenex.blox.uimodel.core.chart.common;

import java.util.ArrayList;
import java.util.Arrays;

public class NumericAxis extends Axis implements Cloneable
{
    /**
     * Null means no custom format mask has been set.
     */
    private String formatMask;
    private boolean minorTicsEnabled = true;
    private AxisScale scale;
    /**
     * Only SCALE_LINEAR or SCALE_LOG are expected; setScaleMode checks only the log case.
     */
    private int scaleMode = NumericAxis.SCALE_LINEAR; // SCALE_LINEAR, SCALE_LOG
    private boolean ticLabelsVisible = true;
    /** optional list of custom tic labels attached to the axis */
    private ArrayList ticLabels;

    /** @see #setScaleMode */
    public static final int SCALE_LINEAR = 10;

    /** @see #setScaleMode */
    public static final int SCALE_LOG = 11;

    public NumericAxis()
    {
        super();
        this.setAxisLocation(Axis.LEFT);
    }

    /****************************************************************************************************************************
     * <p>This method returns the DecimalFormat string used to format the numbers on the axis.
     * @return The String formatMask used to format the numbers for the axis.
     * @see NumericAxis#setFormatMask
     ***************************************************************************************************************************/
    public String getFormatMask()
    {
        return formatMask;
    }

    /****************************************************************************************************************************
     * <p>The format mask that is used to render the numeric values of this axis.</p>
     * @param formatMask
     *                      String containing the format of the numbers on the axis.
     * @see NumericAxis#getFormatMask
     ***************************************************************************************************************************/
    public void setFormatMask(String formatMask)
    {
        this.formatMask = formatMask;
    }

    /**
     * Retrieves the scale defined on this axis.
     * @return
     *                                              The scale defined on this axis.
     * @see setScale(double, double, double)
     */
    public AxisScale getScale()
    {
        return scale;
    }

    /**
     * Define the scale used on this axis.  This scale is used in lieu of the
     * chart calculating a scale dynamically.  
     * @param scale 
     *                                      The Scale object that defines the range that the Axis is to live in.
     * @see #setScale(double, double, double)
     */
    public void setScale(AxisScale scale)
    {
        this.scale = scale;
    }

    /**
     * Define the scale used on this axis.  This scale is used in lieu of the
     * chart calculating a scale dynamically.  
     * @param minimum 
     *                                      The minimum value of the scale.
     * @param maximum 
     *                                      The maximum value of the scale.
     * @param stepSize 
     *                                      The step size between the first collection of tics to be placed on the scale.
     * @see #setScale(AxisScale)
     */
    public void setScale(double minimum, double maximum, double stepSize)
    {
        // All three auto flags are turned off so the given minimum, maximum and step are used as
        // fixed values. For example, (0, 100, 25) gives tics at 0, 25, 50, 75 and 100. Nothing
        // checks that minimum is below maximum or that the step is positive.
        AxisScale scale= new AxisScale();
        scale.setMinAuto(false);
        scale.setMaxAuto(false);
        scale.setStepAuto(false);
        scale.setMinimum(minimum);
        scale.setMaximum(maximum);
        scale.setStepSize(stepSize);
        setScale(scale);
    }
    /**
     * Returns null until setTicLabels has been called; after that it returns a fresh array copy,
     * possibly empty.
     */
    public Label[] getTicLabels()
    {
        if(ticLabels == null)
        {
            return null;
        }
        Label[] labels = new Label[ticLabels.size()];
        ticLabels.toArray(labels);
        return labels;
    }

    /**
     * <p>This method set the tic labels on the axis.
     * @param ticLabels
     *               Array of labels to place at the tics of the axis.
     *              
     */
    public void setTicLabels(Label[] ticLabels)
    {
        // The list is created lazily and then refilled in place; a null argument makes
        // Arrays.asList throw NullPointerException after the list has already been cleared.
        if (this.ticLabels == null)
        {
            this.ticLabels = new ArrayList();
        }
        this.ticLabels.clear();
        this.ticLabels.addAll(Arrays.asList(ticLabels));
    }

    /**
     * <p>Get the scale mode of this axis.
     * @return SCALE_LINEAR or SCALE_LOG
     * @see NumericAxis#setScaleMode
     */
    public int getScaleMode()
    {
        return scaleMode;
    }

    /**
     * The scale mode determines how the axis values will be calculated.
     * @param scaleMode
     *                                SCALE_LINEAR or SCALE_LOG.  Defaults to SCALE_LINEAR.
     * @see NumericAxis#getScaleMode
     */
    public void setScaleMode(int scaleMode)
    {
        // Log mode needs a fixed scale whose minimum and maximum are both nonzero. Setting the
        // scale after the mode is not checked, so this guard depends on the call order.
        if (scaleMode == SCALE_LOG && (this.scale == null || this.scale.getMinimum() == 0 || this.scale.getMaximum() == 0))
            throw new IllegalArgumentException("Cannot use SCALE_LOG if axis scale min=0 or max=0");

        this.scaleMode = scaleMode;
    }

    /**
     * <p>Flag that is used to control the visibility of minor tics on this axis.
     * @return boolean that is true if the minor tics are visible.
     */
    public  boolean isMinorTicsEnabled()
    {
        return this.minorTicsEnabled;
    }

    /**
     * <p>Flag that is used to set whether to turn on minor tics on an axis.
     * @param enabled
     *           boolean
     */
    public void setMinorTicsEnabled(boolean enabled)
    {
        minorTicsEnabled = enabled;
    }

    /**
     * <p>Flag used to determine if the tic mark labels are visible.</p>
     * @see setTicLabelsVisible
     * @return boolean that is true if the tic mark labels are visible.
     */
    public boolean isTicLabelsVisible()
    {
        return ticLabelsVisible;
    }

    /**
     * <p>Flag used to enable the display of the tic mark labels.</p>
     * @see isTicLabelsVisible
     * @param ticLabelsVisible
     *                    boolean that if true shows the tic mark labels.
     */
    public void setTicLabelsVisible(boolean ticLabelsVisible)
    {
        this.ticLabelsVisible = ticLabelsVisible;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        NumericAxis cloneAxis = (NumericAxis) super.clone();
        cloneAxis.formatMask = formatMask;
        cloneAxis.minorTicsEnabled = minorTicsEnabled;
        // The AxisScale is shared by reference, so changing its bounds through either axis affects
        // both.
        cloneAxis.scale = scale;
        cloneAxis.scaleMode = scaleMode;
        cloneAxis.ticLabelsVisible = ticLabelsVisible;
        if(this.ticLabels != null)
        {
            // Only the list is copied; the Label objects inside it are shared.
            cloneAxis.ticLabels = new ArrayList();
            for(int i=0; i<ticLabels.size(); i++)
            {
                cloneAxis.ticLabels.add(this.ticLabels.get(i));
            }
        }
        return cloneAxis;
    }
}
