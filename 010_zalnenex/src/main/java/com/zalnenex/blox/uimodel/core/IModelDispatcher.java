package com.zalnenex.blox.uimodel.core;

import com.zalnenex.blox.uimodel.core.event.ModelEvent;

import java.util.Iterator;
import java.util.Locale;

/**
 * The IModelDispatcher is an interface that must be implemented by all objects that can 
 * dispatch events to the client.  It's purpose is to allow AWT components in the AWT
 * UI model to dispatch events in the form of ModelEvents to the client.  See the
 * subclasses for specifics on how to make these implementations.
 */
public interface IModelDispatcher {

	/**
	 * Dispatches an event.  This will invoke the correct event routing methods on the
	 * event itself and may get automatically routed to other components as needed.
	 */
	public boolean dispatchEvent(ModelEvent event) throws Exception;
	
	/**
	 * Allows a ModelEvent to be redirected to handle in a different component other
	 * than the one normally handling it.
	 */
	public boolean redirectEvent(Component component, ModelEvent event) throws Exception;
	
	/**
	 * Dispatch a dialog to the client and add it to the list of active dialogs.
	 * All of the tricks for sending the dialog and managing state/focus is done in this
	 * function. To close a dialog later, call the mehtod closeDialog.
	 */
    public void showDialog(Dialog dialog) throws ModelException;

    /**
     * Closes the given dialog by removing it from the list.  See showDialog for
     * a description on how this method works.
     */
    public void closeDialog(Dialog dialog);
    
    /**
     * Return an iterator over all the dialogs currently active in the 
     * dispatcher.  These are the dialogs put on the screen with the 
     * showDialog method.
     */
    public Iterator dialogs();

    /**
     * Find a dialog with the given name that is currently active in the dispatcher.
     */
    public Dialog findDialog(String name);

	/**
	 * The integer ID's for all the dialogs that have been closed, as sent from the
	 * client to the UIModel.
	 */
	public int[] getClosedDialogUIDs();

	/**
	 * Sets the rigtht click menu to display when the right client requests one.
	 */
	public void setAttachedRightClickMenu(RightClickMenu rightClickMenu);
	
	/**
	 * Returns the currently attached RightClickMenu.
	 */
	public RightClickMenu getAttachedRightClickMenu();
	
	/**
	 * Gets top level container, whose getDispatcher() method returns a non null reference
	 * and can therefore issue client commands, should not be attached to the layout manager 
	 * tree and therefore whose getOuterContainer() returns null.  
	 * This may be null when sending commands for events such as pin board messages that 
	 * are sent outside of the standard Blox update cycle during the Blox does final save.  
	 * In this case null should be passed in as the event dispatcher to the PinBoardAccessor.
	 * Typical implementation, for XAM Blox, would be to return BloxContainer.  For XLM Blox, 
	 * this would be ContainerState, for Excel the workbook.  
	 */
	public ComponentContainer getTopLevelContainer();
	
	/**
	 * Complete BrowserWindow requests by sending the request to the client.  The browser 
	 * window in the link is shown in a new HTML window at the Client.  In some cases 
	 * a Browser window should only be shown at particular times.
	 * Examples are printing or saving, in which case a window is only needed to initiate the 
	 * context in which these actions are performed and after these actions are completed 
	 * a CloseBrowserWindowEvent is sent to the server to allow the browser to be closed 
	 * at the client. 
	 */
	public void showBrowserWindow(ClientLink link);
	/**
	 * Returns current BrowserWindow requests. 
	 */
	public ClientLink[] getBrowserWindows();
	
	
	/**
     * Completes a client command request by sending it to the client.
     */
	public void sendClientCommand(String clientCommand);
	
    /**
     * The array of Strings that contain code for the commands to be executed at the client tier.
     */
    public String[] getClientCommands();

	/**
	 * Copy text to the clipboard.
	 */
	public void copyToClipboard(String value, String formatString);

	/**
	 * Returns the pending clipboard copy requests.
	 */
	public String[] getCopyToClipboard();

	/**
	 * For a given help id (i.e. string corresponding to a particular UI/component), 
	 * return a ClientLink indicating the help to be displayed at the client tier.
	 */
	public ClientLink getHelpLink(String helpid);	
	
	/**
	 * Returns whether the dispatcher is in a busy state, with regard to previous executions 
	 * initiated using client to server notifications.
	 */
	public boolean isBusy();
	
	/**
	 * Informs whether the dispatcher is in a busy state, with regard to executing previous executions 
	 * initiated using client to server notifications for the present UIModel.
	 */
	public void setBusy(boolean busy);
	
	/**
	 * Returns the locales from the client.
	 */
	public Locale[] getLocales();
	
	/**
	 * Returns the preferred locale from the client
	 */
	public Locale getLocale();

	
}
