/*
 * Blox model for data layout whose template comes from DataLayoutBloxModelFactory unless one is
 * set through setDataLaytoutBloxTemplate, and whose per-peer instances are built by that factory.
 * Its data layout accessors delegate straight to BloxModel.
 */
package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.internal.common.peer.AbstractPeer;

import java.util.Locale;

public class DataLayoutBloxModel extends BloxModel implements IUsesPeerBasedController {
	
    public static Class peerControllerClass = DataLayoutBloxController.class;


    private static DataLayoutBloxModel dataLayoutBloxTemplate = null;

    public synchronized static DataLayoutBloxModel getDataLayoutBloxTemplate(Locale[] locales) throws ModelException {
        // A stored template is returned as is; otherwise a new one is built on every call, since
        // the result is not kept here.
        if (dataLayoutBloxTemplate != null)
            return dataLayoutBloxTemplate;
 
        return DataLayoutBloxModelFactory.createTemplate(locales);
    }

    public static void setDataLaytoutBloxTemplate(DataLayoutBloxModel template) {
        dataLayoutBloxTemplate = template;
    }

    public static DataLayoutBloxModel createModel(AbstractPeer peer) throws Exception {
        return DataLayoutBloxModelFactory.createModel(peer);
    }

    /**
     * Returns the generic blox template rather than the data layout template.
     */
    BloxModel getTemplate(Locale[] locales) throws ModelException {
        return BloxModel.getBloxTemplate(locales);
    }

    public Class getPeerControllerClass() {
        return peerControllerClass;
    }

    public DataLayoutBrixModel getDataLayout() {
        return super.getDataLayout();
    }

    public void setDataLayout(DataLayoutBrixModel model) throws ModelException {
        super.setDataLayout(model);
    }

    String getBloxHelpCode() {
        return "DataLayoutDHTML";
    }

}
