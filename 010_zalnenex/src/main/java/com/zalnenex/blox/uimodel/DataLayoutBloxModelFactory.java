package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.uimodel.core.ControlbarContainer;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.VerticalLayout;
import com.zalnenex.internal.common.peer.AbstractPeer;

import java.util.Locale;

class DataLayoutBloxModelFactory
{
    public static DataLayoutBloxModel createModel(AbstractPeer peer) throws Exception {
        DataLayoutBloxModel model = null;
        // The shared template for the peer's locales is cloned so that per-peer controllers and
        // selection state never touch the template itself.
        try
        {
            // get the default template for the Blox and clone it.
            model = (DataLayoutBloxModel) DataLayoutBloxModel.getDataLayoutBloxTemplate(peer.getLocales()).clone();
        }
        catch (CloneNotSupportedException e)
        {
            // A failed clone is rethrown as a ModelException that keeps the original exception as
            // its cause.
            throw new com.zalnenex.blox.uimodel.core.ModelException(-13330,
                    null, e);
        }

        // attach the controller to the data layout brix
        DataLayoutBrixModel dlBrix = model.getDataLayout();
        // The template may carry no data layout brix, so the controller is attached to the brix
        // only when one exists.
        if(dlBrix != null)
        {
            PeerBasedController.attachController(dlBrix, peer);
            dlBrix.setSelected(true);
        }

        // attach the controller to the Blox
        PeerBasedController.attachController(model, peer);

        // return the new model
        return model;
    }

    /**
     * Creates the template model for the given locales.
     */
    public static DataLayoutBloxModel createTemplate(Locale[] locales) throws ModelException
    {
        // The template is built fresh here and is meant to be cloned per peer by createModel
        // rather than used directly.
        DataLayoutBloxModel bloxModel = new DataLayoutBloxModel();

        // construct the baseline model from the BloxModel template
        BloxModel.copyBloxTemplate(bloxModel, locales);

        // remove the controlbar
        ControlbarContainer headerBar = bloxModel.getHeader();
        if(headerBar != null)
            headerBar.delete();

        // set the data layout brix
        DataLayoutBrixModel dlBrix = new DataLayoutBrixModel("dataLayoutBrix");
        dlBrix.setLayout(new VerticalLayout());
        bloxModel.setDataLayout(dlBrix);
        // The negative size follows the -100 convention used across these models for the full
        // available height and width.
        dlBrix.setHeight(-100);
        dlBrix.setWidth(-100);

        return bloxModel;
    }
}
