package com.zalnenex.blox.uimodel.core;

/**
 * Special controller for a {@link MessageBox} that
 * calls an IMessageCallback whenever an option is being chosen on the MessageBox.
 *
 */
public class MessageController extends DialogController
{
    IMessageCallback callback;

    /**
     * Constructs a new MessageController.
     *
     * @param messageBox The MessageBox to listen to
     * @param callback The callback to call whenever an action is performed on the MessageBox
     */
    public MessageController(MessageBox messageBox, IMessageCallback callback) {
        super(messageBox);
        this.callback = callback;
    }
    /**
     * When an "ok" is performed on the MessageBox, IMessageCallback
     * must return false to close the MessageBox, otherwise MessageBox
     * will stay open.
     */
    public void actionOk() {
        // A true result from the callback keeps the box open; ok and cancel then fall through to
        // the standard DialogController handling.
        if (!callback.action((MessageBox) dialog, "ok"))
            super.actionOk();
    }
    /**
     * When a "cancel" is performed on the MessageBox, IMessageCallback
     * must return false to close the MessageBox, otherwise MessageBox
     * will stay open.
     */
    public void actionCancel() {
        if (!callback.action((MessageBox) dialog, "cancel"))
            super.actionCancel();
    }
    /**
     * When a "yes" is performed on the MessageBox, IMessageCallback
     * must return false to close the MessageBox, otherwise MessageBox
     * will stay open.
     */
    public void actionYes() {
        // Yes and no have no DialogController handler to fall back to, so the dialog is closed
        // directly.
        if (!callback.action((MessageBox) dialog, "yes"))
            dialog.close();
    }
    /**
     * When a "no" is performed on the MessageBox, IMessageCallback
     * must return false to close the MessageBox, otherwise MessageBox
     * will stay open.
     */
    public void actionNo() {
        if (!callback.action((MessageBox) dialog, "no"))
            dialog.close();
    }
}
