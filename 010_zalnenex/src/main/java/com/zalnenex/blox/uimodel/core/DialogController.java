package com.zalnenex.blox.uimodel.core;

import com.zalnenex.blox.uimodel.core.event.ClientErrorEvent;
import com.zalnenex.blox.uimodel.core.event.ClosedEvent;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.Server;
import com.zalnenex.util.Message;

import java.util.Locale;

/**
 * The component controller class for a dialog.  The
 * DialogController defines some common actions and behaviors.  It listens
 * for two types of events:  ClosedEvent and ClientErrorEvent.  For specifics
 * on these the event type see the ClosedEvent and ClientErrorEvent JavaDoc.
 * 
 * @see Dialog
 * @see ClosedEvent
 * @see ClientErrorEvent
 *
 */
public class DialogController extends Controller {
    protected Dialog dialog;

    /**
     * Creates a new controller with the given dialog.
     */
    public DialogController(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Causes the owning dialog to perform its specific actions (if any), and close the dialog.
     * The specific actions performed by a dialog before it closes are determined by the {@link #actionApply() actionApply} method.
     * 
     * @see #actionApply()
     * @see OKCancelControlBar
     */
    public void actionOk() {
        actionApply();
        dialog.close();
    }

    /**
     * Causes the owning dialog to dismiss itself without performing any specific actions.
     * 
     * @see OKCancelControlBar
     */
    public void actionCancel() {
        dialog.close();
    }

    /**
     * Causes the owning dialog to perform its specific actions, without closing.
     * Subclasses should override this method to customize the actions for a particular dialog subclass.
     * 
     * @see #actionOk()
     * @see OKCancelControlBar
     */
    public void actionApply() {
    }

    public void actionHelp() {
        //If there is a link defined for the help link
        if(dialog.getHelpID() != null) {
            IModelDispatcher dispatcher = dialog.getDispatcher();
            
            if(dispatcher != null) {
                ClientLink helpLink = dispatcher.getHelpLink(dialog.getHelpID());
                
                if(helpLink != null) {
                    dispatcher.showBrowserWindow(helpLink);
                    return;
                }
            }
        }
        // The error number is passed through as given, with no parameters.
        reportErrorToClient(-13413, null);
    }

    /**
     * Returns the dialog owning this controller.
     */
    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Logs the exception at level 6 only when the server's minimum message level allows it, then
     * sends a ClientErrorEvent carrying the dialog title.
     */
    protected void reportErrorToClient(Exception e) {
        if (Server.getServer().getMinimumMessageLevel() <= 6) {
            // Uses the simple class name as the message source, e.g. "a.b.MyController" becomes
            // "MyController".
            String mysource = getClass().getName();
            if (mysource.lastIndexOf('.') != -1) {
                mysource = mysource.substring(mysource.lastIndexOf('.') + 1);
            }
            Message m = new Message(
                Message.ERROR,
                mysource,
                e);
            m.send();
        }
        try {
            // Dispatch failures are swallowed so that reporting an error cannot raise a second
            // one; a null dispatcher also lands here.
            dialog.getDispatcher().dispatchEvent(new ClientErrorEvent(dialog, dialog.getTitle(), e));
        } catch (Exception dispatch_exception) {
            // Eat the exception that was thrown -- we're already doing this in response to an error
        }
    }

    /**
     * Same as the exception variant, but logs at level 1 with a message number and parameters
     * instead of an exception.
     */
    protected void reportErrorToClient(int messageNumber, Object[] params) {
        if (Server.getServer().getMinimumMessageLevel() <= 1) {
            String mysource = getClass().getName();
            if (mysource.lastIndexOf('.') != -1) {
                mysource = mysource.substring(mysource.lastIndexOf('.') + 1);
            }
            Message m = new Message(
                Message.DEBUG,
                mysource,
                messageNumber,
                params);
            m.send();
        }
        try {
            dialog.getDispatcher().dispatchEvent(new ClientErrorEvent(dialog, dialog.getTitle(), messageNumber, params));
        } catch (Exception dispatch_exception) {
            // Eat the exception that was thrown -- we're already doing this in response to an error
        }
    }

    // ******************************************************************      
    // *** Event handling method definitions                          ***      
    // ******************************************************************      

    /**
     * Handles ClosedEvent.  Closes the current dialog.
     * @param modelEvent
     * @return  true if the event was consumed; false to continue propagation of event.
     */
    public boolean handleClosedEvent(ClosedEvent modelEvent) {
        dialog.close();
        return true;
    }

    /**
     * Handles ClientErrorEvent.  Displays a dialog containing the error.
     * @param modelEvent
     * @return  true if the event was consumed; false to continue propagation of event.
     */
    public boolean handleClientErrorEvent(ClientErrorEvent modelEvent) throws Exception {
        String title = modelEvent.getErrorTitle();

        // Reads the locales from the dispatcher without a null check, unlike getLocales() below.
        Locale[] locales = dialog.getDispatcher().getLocales();
        if (title == null)
            title = ZalneNex.getLocalizedString(locales, "MODEL_OPERATION_FAILED");

        // Always consumes the event, so the error is not propagated further.
        MessageBox.message(dialog, title, modelEvent.getErrorMessageText(locales));
        return true;
    }

    /**
     * Returns the locales from the dispatcher, or a single-item locale
     * array from Server.getLocale() if the component is detached.
     */
    protected Locale[] getLocales() {
        IModelDispatcher dispatcher = dialog.getDispatcher();
        // A detached dialog has no dispatcher, so the server locale is wrapped in a one-element
        // array.
        return dispatcher != null ? dispatcher.getLocales() : new Locale[]{Server.getLocale()};
    }

    /**
     * Returns the locale from the dispatcher, or the Server locale
     * if the component is detached.
     */
    protected Locale getLocale() {
        IModelDispatcher dispatcher = dialog.getDispatcher();
        return dispatcher != null ? dispatcher.getLocale() : Server.getLocale();
    }
}
