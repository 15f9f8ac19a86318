package com.zalnenex.blox.uimodel.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * UI Model object corresponding to an actual Dialog on the browser client.
 * @see Component
 */
public class Dialog extends ComponentContainer implements IModelChangeRegistry, IModelInformer {
	
	protected boolean modal = true;
	protected IModelDispatcher dispatcher = null;
	protected Component notifySink = null;
	protected boolean sentToClient = false;
	protected ChangeRegistry changeRegistry = new ChangeRegistry();
	protected boolean resizable = false;
	protected String helpID = null;  //Holds the help ID for the dialog
	
	protected String defaultButton = "ok"; // This indicates which button is the default; one of the constants in Button.

	/**
	 * A shared empty array returned when nothing is queued, so callers never get null.
	 */
	private static String[] NODLGCLIENTCOMMANDS = new String[]{};
	
	protected ArrayList dialogClientCommands = null;
	
	/**
	 * Creates a Dialog with no name or title and no Notify Sink.
	 */
	public Dialog() {
	    this(null, null);
	}

	/**
	 * Creates a Dialog with given name and given title without a notify sink
	 *
	 * @param name - name of the Dialog.
	 * @param title - title of the Dialog.
	 */
	public Dialog(String name, String title) {
	    this( name, title, null);
	}


	/**
	 * Creates a Dialog with given name and given title with a notify sink
	 *
	 * @param name - name of the Dialog.
	 * @param title - title of the Dialog.
	 * @param notifySink - target Component to receive notification of events
	 * that occur during the display of the Dialog
	 */

	public Dialog(String name, String title, Component notifySink) {
		super(name);
		setTitle(title);
		setThemeClass("csCmpBg csThmClr csCmpBrdr csDlg");
		this.notifySink = notifySink;
		// -100 is written for both height and width.
		setHeight(-100);
		setWidth(-100);
	}

	/**
	 * Clones this Dialog, giving the clone its own empty change registry.
	 *
	 * @return Cloned object
	 *
	 */

	public Object clone() throws CloneNotSupportedException {
		
	    // The rest of the fields are copied as super.clone copies them, so the clone would
	    // otherwise share the registry object.
	    Dialog cloneObj = (Dialog)super.clone();
		// don't want both clones to have identical registries
		// so we recreate a Registry for the clone
		cloneObj.changeRegistry = new ChangeRegistry();
		return cloneObj;
	}

	/**
	 * This is also intended to be used only be Component.clone()
	 * @param o - the object whose internal fields are to be deep copied
	 */

	public void copyContainerFields(ComponentContainer o) {
		// Copies this dialog's settings onto o, the copy target, and not the other way round.
		if (o instanceof Dialog) {
			((Dialog)o).modal = modal;//primitive
			((Dialog)o).resizable = resizable;//primitive
			((Dialog)o).helpID = helpID;//immutable String
			((Dialog)o).defaultButton = defaultButton; //immutable String
		}
		// The dialog-specific fields are set first, then the container copies its own fields.
		super.copyContainerFields(o);
	}





	public void setModal(boolean modal) {
		this.modal = modal;
	}

	public boolean isModal() {
		return modal;
	}

	public void setDispatcher(IModelDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	public IModelDispatcher getDispatcher() {
		return dispatcher;
	}

	public void close() {
		// Without a dispatcher, close does nothing.
		if (dispatcher != null) {
			dispatcher.closeDialog(this);
		}
	}

	/**
	 * Recursion applies the dialog theme class to every nested component that has no theme class
	 * yet; existing classes are left alone.
	 */
	void componentAddedToHierarchy(Component comp) {
		if (comp != null) {
			if (comp.getThemeClass() == null) {
				comp.setThemeClass(comp.getDialogThemeClass());
			}
			if (comp instanceof ComponentContainer) {
				Iterator it = ((ComponentContainer)comp).iterator();
				while (it.hasNext()) {
					Component child = (Component)it.next();
					componentAddedToHierarchy(child);
				}
			}
		}
	}

	public boolean isSentToClient() {
		return sentToClient;
	}

	public void setSentToClient(boolean val) {
		sentToClient = val;
	}


	public void registerComponent(Component comp) {
		changeRegistry.registerComponent(comp);
	}

	public void unregisterComponent(Component comp) {
		changeRegistry.unregisterComponent(comp);
	}

	public Iterator iterateRegistryComponents() {
		return changeRegistry.iterateRegistryComponents();
	}

	public void clearRegistry() {
		changeRegistry.clearRegistry();
	}

	public boolean registryContains(Component comp) {
		return changeRegistry.registryContains(comp);
	}

	public int registrySize() {
		return changeRegistry.registrySize();
	}

	public Component[] getChangedComponents() {
		return changeRegistry.getChangedComponents();
	}

    public Component getNotifySink() {
        return notifySink;
    }

    public void setNotifySink(Component notifySink) {
        this.notifySink = notifySink;
    }
    
    /**
	 * Creates and loads content into this Dialog from the model resource at the specified location.
	 * The module must be on the classpath.  This uses the default locale.
	 * This is a static call and will create a new Dialog.  If you want to
	 * load an existing Dialog, @see #loadFromResource(String resourceURL).
	 * @param resourceURL String representation of the URL that locates the model resource.
	 * @return the newly created Dialog
	 * @throws Exception
	 * @see #loadFromResource(String)
	 * 
	 */
    public static Dialog createFromResource(String resourceURL) throws Exception {
		// This uses the JVM default locale, not a server or client locale.
		return createFromResource(resourceURL, new Locale[]{Locale.getDefault()});
	}

	/**
	 * Creates and loads content into this Dialog from the model resource at the specified location.
	 * The module must be on the classpath.
	 * This is a static call and will create a new Dialog.  If you want to
	 * load an existing Dialog, @see #loadFromResource(String resourceURL, Locale locale).
	 * @param resourceURL String representation of the URL that locates the model resource.
	 * @param locale (specifies the locale of the locale-sensitive strings to load)
	 * @return the newly created Dialog
	 * @throws Exception
	 * @see #loadFromResource(String, Locale)
	 * 
	 */
    public static Dialog createFromResource(String resourceURL, Locale locale) throws Exception {
		return createFromResource(resourceURL, new Locale[]{locale} );
	}

	/**
	 * Creates and loads content into this Dialog from the model resource at the specified location.
	 * The module must be on the classpath.
	 * This is a static call and will create a new Dialog.  If you want to
	 * load an existing Dialog, @see #loadFromResource(String resourceURL, Locale[] locales).
	 * @param resourceURL String representation of the URL that locates the model resource.
	 * @param locales (specifies an ordered array of locales for filtering the UI resource items to load)
	 * @return the newly created Dialog
	 * @throws Exception
	 * @see #loadFromResource(String, Locale[])
	 * 
	 */
    public static Dialog createFromResource(String resourceURL, Locale[] locales) throws Exception {
		// The cast fails if the resource does not describe a Dialog.
		return (Dialog)ModelResource.loadResource(resourceURL, locales);
	}

	
	/**
	 * Loads content into this Dialog from the model resource at the specified location.
	 * The module must be on the classpath.  This uses the default locale.
	 * @param resourceURL String representation of the URL that locates the model resource.
	 * @throws Exception
	 */
    public void loadFromResource(String resourceURL) throws Exception {
		loadFromResource(resourceURL, new Locale[]{Locale.getDefault()});
	}
    

	/**
	 * Loads content into this Dialog from the model resource at the specified location.
	 * The module must be on the classpath.
	 * @param resourceURL String representation of the URL that locates the model resource.
	 * @param locale (specifies the locale of the locale-sensitive strings to load)
	 * @throws Exception
	 */
    public void loadFromResource(String resourceURL, Locale locale) throws Exception {
		loadFromResource(resourceURL, new Locale[]{locale} );
	}
    

	/**
	 * Loads content into this Dialog from the model resource at the specified location.
	 * The module must be on the classpath.
	 * @param resourceURL String representation of the URL that locates the model resource.
	 * @param locales (specifies an ordered array of locales for filtering the UI resource items to load)
	 * @throws Exception
	 */
    public void loadFromResource(String resourceURL, Locale[] locales) throws Exception {
		ModelResource.loadResourceInto(resourceURL, locales, this);
	}



	/**
	 * Whether the Dialog is resizable.
	 * @return true if the dialog is resizable by the client user; false otherwise.
	 */
	public boolean isResizable() {
		return resizable;
	}


	/**
	 * Sets whether the Dialog is resizable.
	 * @param resizable true means the dialog is resizable by the client user; false means it is not resizable
	 */
	public void setResizable(boolean resizable) {
		this.resizable = resizable;
	}

	/**
	 * Gets the id for this dialog on the Help
	 * @return The help ID
	 */
	public String getHelpID() {
		return helpID;
	}

	
	/**
	 * Sets the id for this dialog on the help
	 * @param id The help ID
	 */
	public void setHelpID(String id) {
		this.helpID = id;
	}


	/**
	 * Gets the button ID for this dialog's default button.
	 * @return The default button's ID. If not explicitly set, this returns "ok".
	 */
	public String getDefaultButton() {
		return defaultButton;
	}

	
	/**
	 * Sets the button ID for this dialog's default button.
	 * If not explicitly set, the default is "ok".
	 * 
	 * @param id The default button's (short-name) ID.
     * @see Button#OK
     * @see Button#CANCEL
     * @see Button#YES
     * @see Button#NO
     * @see Button#APPLY
     * @see Button#CLOSE
     * @see Button#HELP
	 */
	public void setDefaultButton(String id){
		this.defaultButton = id;
	}



	/**
	 * Queues a client command to be executed on the client. Queued commands are
	 * handed out and cleared by {@link #getClientCommands()}.
	 * @param clientCommandArg The client command to be sent with the whole dialog.
	 */
	public void sendClientCommand(String clientCommandArg) {
		if (dialogClientCommands == null)
			dialogClientCommands = new ArrayList();
		
		dialogClientCommands.add(clientCommandArg);
	}
	

	/**
	 * Returns the client commands for this dialog and clears the queued commands. This method is 
	 * intended to be used ONLY internally!
	 * @return Array of client commands
	 */
	public String[] getClientCommands(){
		if (dialogClientCommands == null) {
			return NODLGCLIENTCOMMANDS;
		}
		
		String[] arrClientCommands = new String[dialogClientCommands.size()];
		dialogClientCommands.toArray(arrClientCommands);
		// Reading clears the queue, so each command is handed out only once.
		dialogClientCommands = null;
		
		return arrClientCommands;
	}
	

}
