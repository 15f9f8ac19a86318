package com.zalnenex.blox.uimodel.dialog.mergedHeader;

import com.zalnenex.blox.uimodel.GridBrixCellModel;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.internal.data.peer.DataPeer;

/**
 * The dialog used to specify how to merge, unmerge or edit headers.
 */
public class MergedHeadersDialog extends Dialog {

    /**
     * The list box that contains the available dimensions.
     */
    protected static final String AVAILABLE_DIMENSIONS = "availableDimensions";

    /**
     * The panel that contains the drillable options.
     */
    protected static final String DIMENSION_PANEL = "drillable";

    /**
     * The string used to identify the drillable dimension item.
     */
    protected static final String DIMENSION_ITEM = "dimension";

    /**
     * The merged name.
     */
    protected static final String MERGED_NAME = "mergedName";

    /**
     * The table that contains a list of the original join values and the join values to
     * replace them with.
     */
    protected static final String REPLACEMENT_TABLE = "replacementTable";

    /**
     * The header of the column in the replacementTable that lists the original join values.
     */
    protected static final String OLD_STRING_HEADER = "oldStrings";

    /**
     * The header of the column in the replacementTable that lists the new join values.
     */
    protected static final String NEW_STRING_HEADER = "newStrings";

    /**
     * The string used to identify the replacement tab.
     */
    protected static final String REPLACEMENT_TAB = "replacement";

    /**
     * Constructor.
     *
     * @param peer    The data peer whose merged headers are edited.
     * @param model    The cell that invoked the merged headers dialog.
     * @param listener    The component to notify when an event defined by
     *                     the NotifyValue class occurs in the dialog.
     */
    public MergedHeadersDialog(IDataProducingPeer peer, GridBrixCellModel model, Component listener) throws Exception {
        // The dialog layout comes from the "mergedHeadersDialog" resource, loaded for the peer's
        // locales. The controller is created after loading because its synchronize looks up
        // components by the names defined here.
        loadFromResource("mergedHeadersDialog", ((DataPeer) peer).getLocales());
        setNotifySink(listener);
        setController(new MergedHeadersController(this, peer, model));
    }

}
