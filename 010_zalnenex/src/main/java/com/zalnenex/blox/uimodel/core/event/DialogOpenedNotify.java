/*
 * Event that carries the dialog that was opened: both constructors store it through setDialog as
 * an attribute under ATTR_DIALOGCOMPONENT, and getDialog reads that attribute back as a Dialog.
 */
package com.zalnenex.blox.uimodel.core.event;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Dialog;

/**
 * <h5>DialogOpenedNotify</h5>
 * Notifies that a dialog was opened.
 */
public class DialogOpenedNotify extends ModelEvent {

	/**
	 * The key is prefixed with this class name, so it differs from the key used by
	 * DialogClosedNotify.
	 */
	public static final String ATTR_DIALOGCOMPONENT = "DialogOpenedNotify.DIALOGCOMPONENT";

	public DialogOpenedNotify(Component comp, Dialog dialog) {
		super(comp);
		setDialog(dialog);
	}

	public DialogOpenedNotify(int id, Dialog dialog) {
		super(id);
        setDialog(dialog);
	}

	public Dialog getDialog() {
		return (Dialog) getAttribute(ATTR_DIALOGCOMPONENT);
	}

	private void setDialog(Dialog dialog) {
		setAttribute(ATTR_DIALOGCOMPONENT , dialog);
	}
}
