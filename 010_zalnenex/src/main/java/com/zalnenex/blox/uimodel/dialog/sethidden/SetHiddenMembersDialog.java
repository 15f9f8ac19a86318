/*
 * Builds the dialog for hiding members of one dimension: the layout comes from the
 * setHiddenMembersDialog resource in the peer's locales, events go to the invoking component, and
 * a SetHiddenMembersController tied to the peer and the header cell does the work.
 */
package com.zalnenex.blox.uimodel.dialog.sethidden;

import com.zalnenex.blox.uimodel.GridBrixCellModel;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.internal.data.peer.DataPeer;

/**
 * User interface model class for the Set Hidden Members dialog of the Data Brix.
 * 
 */
public class SetHiddenMembersDialog extends Dialog {

    /**
     * These are component ids in the loaded layout; the controller looks the same ids up by
     * literal string.
     */
    protected static final String MEMBERS_PANEL = "membersPanel";
    protected static final String MEMBER_ITEM = "member";
	protected static final String DISPLAY_OPTION = "displayOption";
	protected static final String ALL_MEMBERS = "allMembers";
	protected static final String HIDDEN_MEMBERS = "hiddenMembers";
	protected static final String VISIBLE_MEMBERS = "visibleMembers";

	public SetHiddenMembersDialog(IDataProducingPeer dataPeer, GridBrixCellModel cell, Component invoker) throws Exception {
		loadFromResource("setHiddenMembersDialog", ((DataPeer)dataPeer).getLocales());
		setNotifySink(invoker);
		setController(new SetHiddenMembersController(this, dataPeer, cell));
	}


}
