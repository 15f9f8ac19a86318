package com.zalnenex.blox.uimodel;

import static org.junit.Assert.assertEquals;

import com.zalnenex.internal.chart.peer.ChartPeer;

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
}
