/*
 * Blox model whose template and per-peer instances come from ChartBloxModelFactory; it exposes its
 * chart and names ChartBloxController as its controller class.
 */
package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.internal.common.peer.AbstractPeer;

import java.util.Locale;

public class ChartBloxModel extends BloxModel implements IUsesPeerBasedController {

    public final static Class peerControllerClass = ChartBloxController.class;

    private static ChartBloxModel chartBloxTemplate = null;

    public synchronized static ChartBloxModel getChartBloxTemplate(Locale[] locales) throws ModelException {
        // A template stored through setChartBloxTemplate is returned as is; otherwise a new
        // template is built on every call, since the result is not stored here.
        if (chartBloxTemplate != null)
            return chartBloxTemplate;

        return ChartBloxModelFactory.createTemplate(locales);
    }

    public static void setChartBloxTemplate(ChartBloxModel template) {
        chartBloxTemplate = template;
    }

    public static ChartBloxModel createModel(AbstractPeer peer) throws Exception {
        return ChartBloxModelFactory.createModel(peer);
    }

    /**
     * Yields the generic blox template, not the chart template.
     */
    BloxModel getTemplate(Locale[] locales) throws ModelException {
        return BloxModel.getBloxTemplate(locales);
    }

    public ChartBrixModel getChart() {
        return super.getChart();
    }

    public Class getPeerControllerClass() {
        return peerControllerClass;
    }

    String getBloxHelpCode() {
        return "ChartBloxDHTML";
    }
}
