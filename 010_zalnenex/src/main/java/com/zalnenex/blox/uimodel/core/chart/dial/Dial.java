/*
 * Holds the settings of one dial in a dial chart: its angle range, axis scale, needles, sectors,
 * tic marks, border, and tic label style and text. The constructor fills in defaults, and the
 * setters store values as given without range checks. calculateTicLabels turns an explicit
 * AxisScale into formatted Label objects and replaces any labels added before, so the scale and
 * format mask should be set before it is called.
 */
package com.zalnenex.blox.uimodel.core.chart.dial;

import com.zalnenex.blox.uimodel.core.chart.common.AxisScale;
import com.zalnenex.blox.uimodel.core.chart.common.ChartTextStyle;
import com.zalnenex.blox.uimodel.core.chart.common.Label;
import com.zalnenex.blox.uimodel.internal.chartbuilder.AbstractChartBuilder;
import com.zalnenex.util.ColorDecoder;
import com.zalnenex.util.InvalidPropertyException;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class Dial
{
    // Dial attributes
    private int startAngle;
    /**
     * Paired with startAngle; the constructor sets -90 and 90, and neither setter checks the range
     * or the order of the two.
     */
    private int stopAngle;
    private AxisScale scale;
    /**
     * Raw lists of DialNeedle and DialSector objects; the getters hand out these same lists, so a
     * caller's edits change the dial directly.
     */
    private ArrayList needles = new ArrayList();
    private ArrayList sectors = new ArrayList();
    /**
     * Meant to hold one of the TIC_POSITION constants; defaults to TIC_POSITION_OUTSIDE.
     */
    private int ticPosition;
    private int ticLength;
    private Color ticColor;
    private int ticWidth;
    private Color fillColor;
    private Color borderColor;
    private int borderWidth;
    /**
     * Meant to hold one of the BORDER constants, whose values run NONE 0, SOLID 1, DASHED 2,
     * DOTTED 3, DOTDASH 4 regardless of their order of declaration.
     */
    private int borderType;

    // TicLabels
    private String formatMask;
    private ChartTextStyle ticLabelStyle;
    /**
     * Filled either by addTicLabel and setTicLabels or by calculateTicLabels, which clears it
     * first.
     */
    private ArrayList ticLabels = new ArrayList();

    // Dynamic Attributes
    private int radius;

    public static final int TIC_POSITION_INSIDE = 0;
    public static final int TIC_POSITION_OUTSIDE = 1;
    public static final int TIC_POSITION_NONE = 2;

    public static final int BORDER_SOLID = 1;
    public static final int BORDER_NONE = 0;
    public static final int BORDER_DOTTED = 3;
    public static final int BORDER_DASHED = 2;
    public static final int BORDER_DOTDASH = 4;

    /**
     * fillColor is left null and no scale is set, so calculateTicLabels yields no labels until
     * setScale supplies an explicit scale.
     */
    public Dial()
    {
        ticPosition = TIC_POSITION_OUTSIDE;
        ticLength = 6;
        ticWidth = 1;
        ticColor = Color.black;
        startAngle = -90;
        stopAngle = 90;
        radius = 100;

        // Default ticlabel style
        ticLabelStyle = new ChartTextStyle();
        ticLabelStyle.setFont("SansSerif");
        ticLabelStyle.setFontSize(11);
        ticLabelStyle.setBold(false);
        ticLabelStyle.setForegroundColor(ChartTextStyle.DEFAULT_COLOR);

        setBorderColor(Color.black);
        setBorderWidth(1);
        setBorderType(BORDER_SOLID);
    }

    public int getStartAngle()
    {
        return startAngle;
    }

    public void setStartAngle(int startAngle)
    {
        this.startAngle = startAngle;
    }

    public int getStopAngle()
    {
        return stopAngle;
    }

    public void setStopAngle(int stopAngle)
    {
        this.stopAngle = stopAngle;
    }

    public AxisScale getScale()
    {
        return scale;
    }

    public void setScale(AxisScale scale)
    {
        this.scale = scale;
    }

    public ArrayList getNeedles()
    {
        return needles;
    }

    public void addNeedle(DialNeedle needle)
    {
        needles.add(needle);
    }

    public ArrayList getSectors()
    {
        return sectors;
    }

    public void addSector(DialSector sector)
    {
        sectors.add(sector);
    }

    public int getTicPosition()
    {
        return ticPosition;
    }

    public void setTicPosition(int ticPosition)
    {
        this.ticPosition = ticPosition;
    }

    public ChartTextStyle getTicLabelStyle()
    {
        return ticLabelStyle;
    }

    public void setTicLabelStyle(ChartTextStyle ticLabelStyle)
    {
        this.ticLabelStyle = ticLabelStyle;
    }

    public void addTicLabel(Label tic)
    {
        ticLabels.add(tic);
    }

    /**
     * Copies into a new array, so changing the returned array does not change the dial's labels.
     */
    public Label[] getTicLabels()
    {
        Label[] labels = new Label[ticLabels.size()];
        ticLabels.toArray(labels);
        return labels;
    }

    /**
     * Replaces the current labels with the given ones, in array order.
     */
    public void setTicLabels(Label[] labels)
    {
        ticLabels.clear();
        ticLabels.addAll(Arrays.asList(labels));
    }

    /**
     * Based on the data in AxisScale, generate a list of tic labels.
     * If a scale hasn't been specified, do nothing.
     */
    public void calculateTicLabels()
    {
        calculateTicLabels(Locale.getDefault());
    }

    /**
     * Based on the data in AxisScale, generate a list of tic labels.
     * If a scale hasn't been specified, do nothing.
     *
     * @param uiLocale the user's Locale, for number formatting purposes.
     */
    public void calculateTicLabels(Locale uiLocale)
    {
        AxisScale scale = getScale();
        // Clearing comes before the check, so a null scale or any automatic minimum, maximum or
        // step leaves the dial with no tic labels.
        ticLabels.clear();
        if (scale != null && !scale.isMinAuto() && !scale.isMaxAuto() && !scale.isStepAuto()) {
            // Scale has been explicitly defined - compute the tic labels!
            BigDecimal min = BigDecimal.valueOf(scale.getMinimum());
            BigDecimal max = BigDecimal.valueOf(scale.getMaximum());
            // Example: minimum 0, maximum 1, step 0.25 gives five labels for 0, 0.25, 0.5, 0.75
            // and 1; with step 0.3 the labels stop at 0.9, since the next value 1.2 exceeds the
            // maximum.
            BigDecimal step = BigDecimal.valueOf(scale.getStepSize());
            // The running sum is kept in decimal, so repeated adding of the step does not drift
            // past the maximum and skip the last label. A step of zero or less never ends the
            // loop when min is not above max.
            for (BigDecimal bd = min; bd.compareTo(max) <= 0; bd = bd.add(step)) {
                double val = bd.doubleValue();
                Double d = new Double(val);
                String origval = d.toString();
                Label label = new Label();
                // Handle format mask
                String formattedTicVal = AbstractChartBuilder.getFormattedValue(AbstractChartBuilder.fixupMaskScale(formatMask), d, uiLocale);
                label.setTooltip(formattedTicVal);
                label.setDisplayText(formattedTicVal);
                ticLabels.add(label);
            }
        }
    }

    public int getRadius()
    {
        return radius;
    }

    public void setRadius(int radius)
    {
        this.radius = radius;
    }

    public int getTicLength()
    {
        return ticLength;
    }

    public void setTicLength(int ticLength)
    {
        this.ticLength = ticLength;
    }

    public Color getTicColor()
    {
        return ticColor;
    }

    public String getTicColorAsString()
    {
        return ColorDecoder.decodeColorToHex(ticColor);
    }

    public void setTicColor(Color ticColor)
    {
        this.ticColor = ticColor;
    }

    /**
     * Decodes the string with ColorDecoder; a string it rejects throws InvalidPropertyException
     * and leaves the old tic color. Unlike the fill and border setters, null is not turned into a
     * null color first.
     */
    public void setTicColor(String colorStr) throws InvalidPropertyException
    {
        this.ticColor = ColorDecoder.decodeColor(colorStr);
    }

    public int getTicWidth()
    {
        return ticWidth;
    }

    public void setTicWidth(int ticWidth)
    {
        this.ticWidth = ticWidth;
    }

    public Color getFillColor()
    {
        return fillColor;
    }

    public String getFillColorAsString()
    {
        return ColorDecoder.decodeColorToHex(fillColor);
    }

    public void setFillColor(Color fillColor)
    {
        this.fillColor = fillColor;
    }

    public void setFillColor(String fillColor) throws InvalidPropertyException
    {
        // A null string clears the fill color; any other string is decoded, and a rejected one
        // throws InvalidPropertyException before the field changes.
        this.fillColor = (fillColor == null) ? null : ColorDecoder.decodeColor(fillColor);
    }

    public Color getBorderColor()
    {
        return borderColor;
    }

    public void setBorderColor(Color borderColor)
    {
        this.borderColor = borderColor;
    }

    public void setBorderColor(String colorStr) throws InvalidPropertyException
    {
        // Same null handling as setFillColor; the constructor starts the border at black, width 1,
        // solid.
        this.borderColor = (colorStr == null) ? null : ColorDecoder.decodeColor(colorStr);
    }

    public int getBorderWidth()
    {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth)
    {
        this.borderWidth = borderWidth;
    }

    public int getBorderType()
    {
        return borderType;
    }

    public void setBorderType(int borderType)
    {
        this.borderType = borderType;
    }

    public String getFormatMask()
    {
        return formatMask;
    }

    public void setFormatMask(String formatMask)
    {
        this.formatMask = formatMask;
    }
}
