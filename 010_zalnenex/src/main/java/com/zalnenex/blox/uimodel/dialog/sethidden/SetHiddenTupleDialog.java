/*
 * Builds the dialog for hiding whole tuples on one axis: the layout comes from the
 * setHiddenTuplesDialog resource in the peer's locales, events go to the invoking component, and a
 * SetHiddenTuplesController receives the axis number and the title text axisStr.
 */
package com.zalnenex.blox.uimodel.dialog.sethidden;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.internal.data.peer.DataPeer;

/**
 * User interface model class for the Set Hidden Tuples dialog of the Data Brix.
 * 
 */
public class SetHiddenTupleDialog extends Dialog {

    protected static final String TUPLES_PANEL = "tuplesPanel";
    protected static final String TUPLE_ITEM = "tuple";
	protected static final String DISPLAY_OPTION = "displayOption";
	protected static final String ALL_TUPLES = "allTuples";
	protected static final String HIDDEN_TUPLES = "hiddenTuples";
	protected static final String VISIBLE_TUPLES = "visibleTuples";

	/**
	 * dataPeer must be a DataPeer, because it is cast here to read its locales.
	 */
	public SetHiddenTupleDialog(IDataProducingPeer dataPeer, int axis, String axisStr, Component invoker) throws Exception {
		loadFromResource("setHiddenTuplesDialog", ((DataPeer)dataPeer).getLocales());
		setNotifySink(invoker);
		setController(new SetHiddenTuplesController(this, axis, axisStr, dataPeer));
	}


}
