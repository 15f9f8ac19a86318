// Stand-in for the NetCharts chart library (a renderer): an axis of a data chart.
package netcharts.pro.common.rectangular;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;
import netcharts.pro.common.NFAxisRange;
import netcharts.pro.common.NFFormat;
import netcharts.pro.common.NFLabel;
import netcharts.pro.common.NFGraph;
import netcharts.pro.common.NFModalLabel;
import netcharts.pro.common.NFRange;
import netcharts.pro.common.NFRegion;
import netcharts.pro.common.NFVector;

public class NFAxis {
    private String side;
    private Color lineColor;
    private Color textColor;
    private Font textFont;
    private NFLabel titleLabel;
    private NFRegion titleRegion;
    private NFModalLabel ticLabel;
    private NFVector ticLabels;
    private NFVector activeLabels;
    private NFFormat ticFormat;
    private NFAxisRange scale;
    private int axisScaleMode;
    private double axisScaleBase;
    private boolean drawMinorTics;
    private int gap;
    private int size;
    private int staggerLevels;
    private int ticLayoutMode;
    private NFAxisMargin axisMargins;

    public void setSide(String side) { this.side = side; }
    public String getSide() { return side; }
    public void setLineColor(Color lineColor) { this.lineColor = lineColor; }
    public Color getLineColor() { return lineColor; }
    public void setTextColor(Color textColor) { this.textColor = textColor; }
    public Color getTextColor() { return textColor; }
    public void setTextFont(Font textFont) { this.textFont = textFont; }
    public Font getTextFont() { return textFont; }
    public void setTitleLabel(NFLabel titleLabel) { this.titleLabel = titleLabel; }
    public NFLabel getTitleLabel() { return titleLabel; }
    public void setTitleRegion(NFRegion titleRegion) { this.titleRegion = titleRegion; }
    public NFRegion getTitleRegion() { return titleRegion; }
    public void setTicLabel(NFModalLabel ticLabel) { this.ticLabel = ticLabel; }
    public NFModalLabel getTicLabel() { return ticLabel; }
    public void setTicLabels(NFVector ticLabels) { this.ticLabels = ticLabels; }
    public NFVector getTicLabels() { return ticLabels; }
    public void setActiveLabels(NFVector activeLabels) { this.activeLabels = activeLabels; }
    public NFVector getActiveLabels() { return activeLabels; }
    public void setTicFormat(NFFormat ticFormat) { this.ticFormat = ticFormat; }
    public NFFormat getTicFormat() { return ticFormat; }
    public void setScale(NFAxisRange scale) { this.scale = scale; }
    public NFAxisRange getScale() { return scale; }
    public void setAxisScaleMode(int axisScaleMode) { this.axisScaleMode = axisScaleMode; }
    public int getAxisScaleMode() { return axisScaleMode; }
    public void setAxisScaleBase(double axisScaleBase) { this.axisScaleBase = axisScaleBase; }
    public double getAxisScaleBase() { return axisScaleBase; }
    public void setDrawMinorTics(boolean drawMinorTics) { this.drawMinorTics = drawMinorTics; }
    public boolean isDrawMinorTics() { return drawMinorTics; }
    public void setGap(int gap) { this.gap = gap; }
    public int getGap() { return gap; }
    public void setSize(int size) { this.size = size; }
    public int getSize() { return size; }
    public void setStaggerLevels(int staggerLevels) { this.staggerLevels = staggerLevels; }
    public int getStaggerLevels() { return staggerLevels; }
    public void setTicLayoutMode(int ticLayoutMode) { this.ticLayoutMode = ticLayoutMode; }
    public int getTicLayoutMode() { return ticLayoutMode; }
    public void setAxisMargins(NFAxisMargin axisMargins) { this.axisMargins = axisMargins; }
    public NFAxisMargin getAxisMargins() { return axisMargins; }

    public NFAxis() { ticLabel = new NFModalLabel(); }

    public void setScale(double min, double max, double step) {
        NFAxisRange range = new NFAxisRange();
        range.setMin(min);
        range.setMax(max);
        range.setStep(step);
        scale = range;
    }

    /**
     * The range of the values drawn against this axis (of all the chart's values when no data
     * set names its axes), taking in zero; null when the chart holds no values.
     */
    public NFRange getAutoScaleRange(NFGraph chart) {
        if (!(chart instanceof NFDataChart)) return null;
        Vector sets = ((NFDataChart) chart).getDataSets();
        NFRange range = null;
        for (int k = 0; k < sets.size(); k++) {
            NFDataSet set = (NFDataSet) sets.elementAt(k);
            if (set.getYAxis() != this && (set.getXAxis() != null || set.getYAxis() != null)) continue;
            for (int i = 0; i < set.getValues().size(); i++) {
                if (!(set.getValues().elementAt(i) instanceof Number)) continue;
                double v = ((Number) set.getValues().elementAt(i)).doubleValue();
                if (range == null) range = new NFRange(0, 0);
                range.setMin(Math.min(range.getMin(), v));
                range.setMax(Math.max(range.getMax(), v));
            }
        }
        return range;
    }
}
