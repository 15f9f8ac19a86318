package com.zalnenex.blox.uimodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zalnenex.blox.uimodel.core.chart.BarDataSeries;
import com.zalnenex.blox.uimodel.core.chart.PieChart;
import com.zalnenex.blox.uimodel.core.chart.common.ChartStatic;
import com.zalnenex.blox.uimodel.core.chart.common.Label;
import com.zalnenex.blox.uimodel.core.chart.common.OrdinalAxis;
import com.zalnenex.internal.chart.ChartType;
import com.zalnenex.internal.chart.peer.ChartPeer;

import java.awt.Color;

import org.junit.Test;

/**
 * Values the chart model works out by itself, without a server or a chart package.
 */
public class ChartModelTest {

    /** The radial scale step spreads the hash marks evenly over the range, as both copies do. */
    @Test
    public void radialScaleStepSpreadsTheMarksOverTheRange() throws Exception {
        ChartBrixController controller = new ChartBrixController(null, new ChartPeer());
        assertEquals(2.5, controller.calculateRadialScaleStep(10, 0, 5), 0.0);
        assertEquals(0.0, controller.calculateRadialScaleStep(10, 10, 5), 0.0);

        ChartPropertyHandler handler = new ChartPropertyHandler(controller);
        assertEquals(33.33, handler.calculateRadialScaleStep(100, 0, 4), 0.0);
        assertEquals(0.0, handler.calculateRadialScaleStep(7, 7, 4), 0.0);
    }

    /** A cloned title gets its own text and region styles, so restyling it leaves the original. */
    @Test
    public void clonedChartStaticHasItsOwnStyles() throws Exception {
        ChartStatic title = new ChartStatic("Sales");
        title.getTextStyle().setFont("Serif");
        title.getRegionStyle().setBackgroundColor(Color.white);

        ChartStatic copy = (ChartStatic) title.clone();
        copy.getTextStyle().setFont("Monospaced");
        copy.getRegionStyle().setBackgroundColor(Color.blue);

        assertEquals("Serif", title.getTextStyle().getFont());
        assertEquals(Color.white, title.getRegionStyle().getBackgroundColor());
        assertEquals("Monospaced", copy.getTextStyle().getFont());
    }

    /** A cloned axis gets its own group indexes, so labels added to it leave the original's. */
    @Test
    public void clonedOrdinalAxisHasItsOwnGroupIndexes() throws Exception {
        OrdinalAxis axis = new OrdinalAxis();
        axis.addLabel(new Label("Q1"), Integer.valueOf(3));

        OrdinalAxis copy = (OrdinalAxis) axis.clone();
        copy.setLabels(new Label[] { new Label("East"), new Label("West") });

        assertEquals(Integer.valueOf(3), axis.getNativeGroupIndex(0));
        assertEquals(null, copy.getNativeGroupIndex(1));
    }

    /** A three-digit CSS colour stands for each digit doubled. */
    @Test
    public void threeDigitSeriesColourIsExpanded() throws Exception {
        BarDataSeries series = new BarDataSeries();
        series.setColor("#A0F");
        assertEquals(new Color(0xAA, 0x00, 0xFF), series.getColor());
    }

    /** A bubble chart with lines is the labelled bubble (90); the dual axis bubble without them (91) is not. */
    @Test
    public void bubbleWithLinesHasLabels() {
        ChartType type = new ChartType(0, false);
        type.setScatterBubble(true, false, true);
        assertTrue(type.isScatterLabels());
        type.setScatterBubble(true, true, false);
        assertFalse(type.isScatterLabels());
    }

    /** The transparent and slice color modes of a pie chart can be told apart. */
    @Test
    public void pieColorModesDiffer() {
        assertNotEquals(PieChart.COLOR_MODE_TRANSPARENT, PieChart.COLOR_MODE_SLICE);
    }
}
