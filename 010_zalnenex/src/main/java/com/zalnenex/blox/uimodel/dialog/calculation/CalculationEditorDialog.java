package com.zalnenex.blox.uimodel.dialog.calculation;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.internal.common.peer.IDataProducingPeer;

import java.util.Locale;

/**
 *  The CalculationEditorDialog is the dialog used to create, edit, and delete calculations.
 *
 *  <p> It is loaded from the "calculationEditorDialog" resource and controlled by a
 *  CalculationEditorController, which controls the state of the dialog and how changes made
 *  within the dialog affect its graphical presentation.
 */
public class CalculationEditorDialog extends Dialog {

    /**
     * Create a CalculationEditorDialog with the given peer and locales
     * on which to base its descriptions.
     */
    public CalculationEditorDialog ( IDataProducingPeer peer, Locale[] locales ) throws Exception {
        // The resource must be loaded before the controller is created, because the controller
        // looks up the loaded components.
        loadFromResource ("calculationEditorDialog", locales);
        setController (new CalculationEditorController (this, peer));
    }

}
