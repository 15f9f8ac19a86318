package com.zalnenex.blox.uimodel.core;

/**
 * Defines an interface for any MessageBox callback object.  A MessageBox callback implementation should use the message and
 * information provided to it to determine which action should be taken based on the button the user pressed.  Typically,
 * each action will call methods in BloxUlity such as BloxUtility.refreshDisplay() or BloxUtility.rebuild().  MessageBox
 * callback implementations should do their work by saving object references or creating listeners that they simulate
 * user actions on.
 * 
 * @see MessageBox#addButton(String)
 */
public interface IMessageCallback {

	/**
	 * Performs an action based on the messagebox and the reason it was fired.
	 * @param messagebox  The messagebox that fired the callback.
	 * @param reason  Local id of the action that is occuring.
	 * @return  boolean
	 */
	public boolean action(MessageBox messagebox, String reason);
}
