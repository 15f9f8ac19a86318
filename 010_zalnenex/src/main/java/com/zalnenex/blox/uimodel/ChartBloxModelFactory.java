/*
 * Builds chart blox models in two stages. createTemplate derives a chart template from the generic
 * blox template by removing actions and adding a chart brix, and createModel clones whichever
 * template ChartBloxModel currently supplies and binds the clone to a peer. Controllers are
 * attached to the chart and to the blox before the toolbar menu and data navigation button are
 * populated.
 */
package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.VerticalLayout;
import com.zalnenex.internal.common.peer.AbstractPeer;

import java.util.Locale;

public class ChartBloxModelFactory {

    /**
     * Names of actions removed from the copied blox template in createTemplate, so none of these
     * named actions are present on a chart blox.
     */
    protected static String[] nonChartBloxActions = {"viewGrid",
                                                     "viewChart",
                                                     "viewPageFilter",
                                                     "viewDataLayout",
                                                     "viewSeparator1",
                                                     "toolsPresentOptions",
                                                     "navigationToolbarViewSeparator",
                                                     "toolsMenu",
                                                     "toolsGridOptions",
                                                     "editSelectAll",
                                                     "editCopy",
                                                     "editFind",
                                                     "toolsManageMenu"};

    public static ChartBloxModel createModel(AbstractPeer peer) throws Exception {
        // Clone template
        ChartBloxModel ret = null;
        try {
            ret = (ChartBloxModel) ChartBloxModel.getChartBloxTemplate(peer.getLocales()).clone();
        }
        catch (CloneNotSupportedException e) {
            // A failed clone is rethrown as a ModelException that carries code -13330 and the
            // original cause.
            throw new ModelException(-13330, null, e);
        }
        ChartBrixModel chart = ret.getChart();
        if (chart != null) {
            PeerBasedController.attachController(chart, peer);
            // Selecting the chart runs ChartBrixModel.setSelected, which also notifies the
            // top-level container when that container is a BloxModel.
            chart.setSelected(true);
        }
        PeerBasedController.attachController(ret, peer);
        ret.populateToolbarMenu();
        ret.populateDataNavigationButton();
        
        return ret;
    }

    public static ChartBloxModel createTemplate(Locale[] locales) throws ModelException {
        ChartBloxModel ret = new ChartBloxModel();
        BloxModel.copyBloxTemplate(ret, locales);

        // Remove actions
        ret.removeNamedActions(nonChartBloxActions);

        ChartBrixModel chart = new ChartBrixModel("chartBrix");
        chart.setLayout(new VerticalLayout());
        chart.setValignment(1);
        ret.setChart(chart);
        
        chart.setThemeClass("csCmpBg csCmpBrdr csWndwClr");

        return ret;
    }
}
