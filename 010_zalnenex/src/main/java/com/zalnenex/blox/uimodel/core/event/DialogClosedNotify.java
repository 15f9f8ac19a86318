/*
 * Event that carries the dialog that was closed: both constructors store it through setDialog as
 * an attribute under ATTR_DIALOGCOMPONENT, and getDialog reads that attribute back as a Dialog.
 */
package com.zalnenex.blox.uimodel.core.event;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Dialog;

/**
 * <h5>DialogClosedNotify</h5>
 * Notifies that a dialog was closed.
 */
public class DialogClosedNotify extends ModelEvent {

	/**
	 * The key is prefixed with this class name, so it differs from the key used by
	 * DialogOpenedNotify.
	 */
	public static final String ATTR_DIALOGCOMPONENT = "DialogClosedNotify.DIALOGCOMPONENT";
	
	public DialogClosedNotify(Component comp, Dialog dialog) {
		super(comp);
		setDialog(dialog);
	}

	public DialogClosedNotify(int id, Dialog dialog) {
		super(id);
		setDialog(dialog);
	}

	public Dialog getDialog() {
		return (Dialog) getAttribute(ATTR_DIALOGCOMPONENT);
	}

	private void setDialog(Dialog dialog) {
		setAttribute(ATTR_DIALOGCOMPONENT, dialog);
	}
}
