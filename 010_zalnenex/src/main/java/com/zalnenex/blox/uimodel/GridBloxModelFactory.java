/*
 * Builds grid blox models: createTemplate assembles a fully configured template, and createModel
 * clones it per peer and wires controllers to the copy.
 */
package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.VerticalLayout;
import com.zalnenex.internal.common.peer.AbstractPeer;

import java.util.Locale;

class GridBloxModelFactory {
    public static GridBloxModel createModel(AbstractPeer peer)
            throws Exception {
        GridBloxModel newGB;
        try {
            // The template is cloned, not rebuilt, so every model starts from the template's
            // state; a failed clone is rethrown as a ModelException with code -13330.
            newGB = (GridBloxModel)GridBloxModel.getGridBloxTemplate(peer.getLocales()).clone();
        } catch (CloneNotSupportedException cne) {
            throw new ModelException(-13330, null, cne);
        }
        GridBrixModel gbm = newGB.getGrid();
        // The grid gets its controller before setSelected(true), and the blox gets its own only
        // afterwards, followed by toolbar menu and navigation button population.
        if (gbm != null) {
            PeerBasedController.attachController(gbm, peer);
            gbm.setSelected(true);
        }
        PeerBasedController.attachController(newGB, peer);
        newGB.populateToolbarMenu();
        newGB.populateDataNavigationButton();
        return newGB;
    }

    public static GridBloxModel createTemplate(Locale locales[])
            throws ModelException {
        GridBloxModel gridBloxTemplate = new GridBloxModel();
        BloxModel.copyBloxTemplate(gridBloxTemplate, locales);
        gridBloxTemplate.removeNamedActions(nonGridBloxActions);
        GridBrixModel gridBrixModel = new GridBrixModel("gridBrix");
        gridBrixModel.setLayout(new VerticalLayout());
        gridBrixModel.setValignment(1);
        // After setGrid the grid must already have a parent, since the next lines insert the
        // container into that parent and then add the grid to the container.
        gridBloxTemplate.setGrid(gridBrixModel);
        ComponentContainer container = new ComponentContainer();
        container.setHeight(-100);
        container.setWidth(-100);
        container.setThemeClass("csCmpBg csCmpBrdr csWndwClr");
        gridBrixModel.getParent().add(container);
        container.add(gridBrixModel);
        return gridBloxTemplate;
    }

    protected static String nonGridBloxActions[] = {
        "chartMenu", "viewGrid", "viewChart", "viewPageFilter", "viewDataLayout", "viewSeparator1", "toolsPresentOptions", "navigationToolbarViewSeparator"
    };

}
