package com.zalnenex.blox.uimodel.core;

import java.util.Iterator;
import java.util.Locale;

/**
 * Dialog is a special type of ComponentContainer that includes
 * support for modal and non-modal dialogs. A dialog has the concept of a
 * notifySink, which is the component that will be sent a DialogCompletedEvent
 * when the dialog is completed by being closed (regardless of whether the
 * action was by pressing the 'OK', 'Cancel', or close buttons).
 * <p>
 * The dispatcher is the machine responsible for rendering the dialog and
 * sending events to the correct dialog completion callbacks when necessary.
 * @see com.zalnenex.blox.uimodel.core.Form
 * @see com.zalnenex.blox.uimodel.core.IModelDispatcher
 * @see com.zalnenex.blox.uimodel.core.event.DialogCompletedEvent
 */
public class Dialog extends ComponentContainer implements IModelChangeRegistry, IModelInformer {
    protected boolean modal = true;
    protected IModelDispatcher dispatcher = null;
    protected Component notifySink = null;
    protected boolean sentToClient = false;
    protected ChangeRegistry changeRegistry = new ChangeRegistry();
    protected boolean resizable = false;
    protected String helpID = null;
    protected String defaultButton = "ok";

    /**
     * Creates an empty, modal Dialog.
     */
    public Dialog() {
        this(null, null, null);
    }

    /**
     * Creates a new, modal Dialog with the specified name and title.
     * @param name the name of the Dialog.
     * @param title the title of the Dialog.
     */
    public Dialog(String name, String title) {
        this(name, title, null);
    }

    /**
     * Creates a new, modal Dialog with the specified name, title, and Component
     * object to notify when the dialog is completed.
     * @param name the name of the Dialog.
     * @param title the title of the Dialog.
     * @param notify the Component object to notify when the Dialog is completed.
     */
    public Dialog(String name, String title, Component notify) {
        super(name);
        setTitle(title);
        setThemeClass("csCmpBg csThmClr csCmpBrdr csDlg");
        notifySink = notify;
        // Negative sizes are passed on as given; their meaning is decided by the renderer.
        setHeight(-100);
        setWidth(-100);
    }

    /**
     * The clone gets its own change registry so changes made in one copy are not reported by the
     * other.
     */
    public Object clone() throws CloneNotSupportedException {
        Dialog d = (Dialog) super.clone();
        d.changeRegistry = new ChangeRegistry();
        return d;
    }

    /**
     * Copies only Dialog-specific settings onto the target when it is a Dialog, then lets the
     * superclass copy the common fields.
     */
    public void copyContainerFields(ComponentContainer c) {
        if (c instanceof Dialog) {
            Dialog d = (Dialog) c;
            d.modal = modal;
            d.resizable = resizable;
            d.helpID = helpID;
            d.defaultButton = defaultButton;
        }

        super.copyContainerFields(c);
    }

    /**
     * Sets whether this Dialog is modal. A modal dialog will block the user from
     * interacting with the dialog, forcing them to respond (with a "cancel", "OK", or
     * close action) before continuing.
     * @param m if true, this dialog will be modal.
     */
    public void setModal(boolean m) {
        modal = m;
    }

    /**
     * Returns whether the Dialog is modal. True if the dialog is modal.
     * @return true if the dialog is modal.
     */
    public boolean isModal() {
        return modal;
    }

    /**
     * Sets the dispatcher for this Dialog, which is the object responsible for
     * rendering the dialog and keeping track of it's completion and event dispatching.
     * @param dispatcher the dispatcher for this dialog.
     */
    public void setDispatcher(IModelDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Returns the dispatcher object for this Dialog.
     * @return the dispatcher object for this dialog.
     */
    public IModelDispatcher getDispatcher() {
        return dispatcher;
    }

    /**
     * Closes the Dialog. If a close action is called, the behavior depends on the
     * client. Typically, a call to close will simulate a cancel.
     */
    public void close() {
        if (dispatcher != null)
            dispatcher.closeDialog(this);
    }

    /**
     * Recursively gives every component in the added subtree without its own theme class the
     * dialog variant of its theme class; explicit theme classes are kept.
     */
    void componentAddedToHierarchy(Component comp) {
        if (comp != null) {
            if (comp.getThemeClass() == null)
                comp.setThemeClass(comp.getDialogThemeClass());

            if (comp instanceof ComponentContainer) {
                for (Iterator i = ((ComponentContainer) comp).iterator() ; i.hasNext() ; ) {
                    Component child = (Component) i.next();
                    componentAddedToHierarchy(child);
                }
            }
        }
    }

    /**
     * Notifies the Dialog that it has been sent to the client related to this
     * instance of the dispatcher.
     * @param sentToClient if true, the dialog is told that it has been to the client.
     */
    public void setSentToClient(boolean sentToClient) {
        this.sentToClient = sentToClient;
    }

    /**
     * Returns whether the Dialog has been sent to the client.
     * @return true if the dialog has been sent to the client.
     */
    public boolean isSentToClient() {
        return sentToClient;
    }

    public void registerComponent(Component c) {
        changeRegistry.registerComponent(c);
    }

    public void unregisterComponent(Component c) {
        changeRegistry.unregisterComponent(c);
    }

    public java.util.Iterator iterateRegistryComponents() {
        return changeRegistry.iterateRegistryComponents();
    }

    public void clearRegistry() {
        changeRegistry.clearRegistry();
    }

    public boolean registryContains(Component c) {
        return changeRegistry.registryContains(c);
    }

    public int registrySize() {
        return changeRegistry.registrySize();
    }

    public Component[] getChangedComponents() {
        return changeRegistry.getChangedComponents();
    }

    /**
     * Returns the component to be informed when this dialog is completed.
     * The notify sink will be notified of completion through the
     * DialogCompletedEvent.
     * @return the component to be informed when the dialog is completed.
     */
    public Component getNotifySink() {
        return notifySink;
    }

    /**
     * Sets the component to be informed when this dialog is completed.
     * The notify sink will be notified of completion through the
     * DialogCompletedEvent.
     * @param comp the component to be informed when the dialog is completed.
     */
    public void setNotifySink(Component comp) {
        notifySink = comp;
    }

    /**
     * Uses the JVM default locale, not the server or client locale.
     */
    public static Dialog createFromResource(String resourceBasename) throws Exception {
        return createFromResource(resourceBasename, new Locale[] { Locale.getDefault()});
    }

    public static Dialog createFromResource(String resourceBasename, Locale locale) throws Exception {
        return createFromResource(resourceBasename, new Locale[] { locale });
    }

    public static Dialog createFromResource(String resourceBasename, Locale[] locales) throws Exception {
       return (Dialog) ModelResource.loadResource(resourceBasename, locales);
    }

    public void loadFromResource(String resourceBasename) throws Exception {
        loadFromResource(resourceBasename, new Locale[] { Locale.getDefault() });
    }

    public void loadFromResource(String resourceBasename, Locale locale) throws Exception {
        loadFromResource(resourceBasename, new Locale[] { locale });
    }

    public void loadFromResource(String resourceBasename, Locale[] locales) throws Exception {
        ModelResource.loadResourceInto(resourceBasename, locales, this);
    }

    public boolean isResizable() {
        return resizable;
    }

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    public String getHelpID() {
        return helpID;
    }

    public void setHelpID(String helpID) {
        this.helpID = helpID;
    }

    public String getDefaultButton() {
        return defaultButton;
    }

    public void setDefaultButton(String defaultButton) {
        this.defaultButton = defaultButton;
    }
}
