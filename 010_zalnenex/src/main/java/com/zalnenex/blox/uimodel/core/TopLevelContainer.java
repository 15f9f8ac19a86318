package com.zalnenex.blox.uimodel.core;

import com.zalnenex.blox.uimodel.core.event.DialogClosedNotify;
import com.zalnenex.blox.uimodel.core.event.DialogOpenedNotify;
import com.zalnenex.blox.uimodel.core.event.IEventDispatcher;
import com.zalnenex.blox.uimodel.core.event.IEventHandler;
import com.zalnenex.blox.uimodel.core.event.InitialRenderEvent;
import com.zalnenex.blox.uimodel.core.event.MethodInvocationCache;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.blox.uimodel.core.event.SimpleEventDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Top level container for all views. It is associated with a specific client and
 * also may contain references to information being sent to the client (dictated
 * by a controller)
 */
public abstract class TopLevelContainer extends ComponentContainer
		implements IEventDispatcher, IModelDispatcher, IModelChangeRegistry {
	/**
	 * These shared empty arrays are returned when nothing is queued, so callers never get null and
	 * need no new array.
	 */
	private static ClientLink[] NOWINDOWS = new ClientLink[0];
	private static String[] NOCLIENTCOMMANDS = new String[0];

	protected SimpleEventDispatcher dispatcher = new SimpleEventDispatcher();
	private HashMap classToHandler = new HashMap();
	protected ComponentContainer dialogs = new ComponentContainer();
	protected ArrayList closedDialogs = new ArrayList();
	protected RightClickMenu attachedRightClickMenu = null;

	// Model change registery
	protected ChangeRegistry changeRegistry;

	// proxy methods
	protected ArrayList browserWindows = null;
	protected boolean busy = false;
	protected ArrayList clientCommands = null;
	protected String[] clipboardContents = null;

	protected boolean poppedOut = false;
	protected boolean sendPopoutStateToClient = false;

	protected String poppedOutTitle = null;
	protected int poppedOutHeight = 0;
	protected int poppedOutWidth = 0;

	public TopLevelContainer() {
		changeRegistry = createChangeRegistry();
		setClickable(true);
	}

	protected ChangeRegistry createChangeRegistry() {
		return new ChangeRegistry();
	}

	public Object clone() throws CloneNotSupportedException {
		// The superclass clone copies only references. Every per-instance collection and registry
		// is rebuilt here so the clone shares no dialogs, handlers or queued windows with the
		// original.
		TopLevelContainer c = (TopLevelContainer) super.clone();

		// Members that aren't cloned by the super class
		c.dispatcher = new SimpleEventDispatcher();
		c.dialogs = new ComponentContainer();
		c.closedDialogs = new ArrayList();
		c.attachedRightClickMenu = null;
		c.changeRegistry = createChangeRegistry();
		c.browserWindows = null;
		c.classToHandler = new HashMap();
		return c;
	}

	public void showDialog(Dialog dialog) throws ModelException {
		if (!dialogs.contains(dialog)) {
			// A dialog that is already shown is left alone, so showing it twice does not move it
			// or send a second open notification.
			dialog.setDispatcher(this);
			dialog.setSentToClient(false);

			if (dialog.isModal()) {
				// Modal dialogs go to the front. Event lookup walks dialogs from index 0, so the
				// newest modal dialog is searched first.
				dialogs.insert(0, dialog);
			} else {
				dialogs.add(dialog);
			}

			try {
				dispatchEvent(new DialogOpenedNotify(this, dialog));
			} catch (Exception e) {
				throw new ModelException(e);
			}
		}
	}

	public void closeDialog(Dialog dialog) {
		dialogs.remove(dialog);
		// closedDialogs is locked here and in getClosedDialogUIDs, so adding a UID and draining
		// the list cannot interleave.
		synchronized (closedDialogs) {
			closedDialogs.add(new Integer(dialog.getUID()));
		}

		// Clearing this flag makes the dialog render again in full if it is shown later.
		dialog.setSentToClient(false); // in case this dialog is ever opened
										// again

		Component notifySink = dialog.getNotifySink();

		// no particular component to notify, send to top level container
		if (notifySink == null) {
			notifySink = this;
		}

		// Errors from the close notification are dropped, so the dialog stays closed and its UID
		// stays queued either way.
		try {
			dispatchEvent(new DialogClosedNotify(notifySink, dialog));
		} catch (Exception e) {
			// ignore
		}
	}

	public Iterator dialogs() {
		return dialogs.iterator();
	}

	public Dialog findDialog(String name) {
		return (Dialog) dialogs.findInContainer(name);
	}

	public int[] getClosedDialogUIDs() {
		int[] result;

		// The list is read and then cleared. Each closed UID is reported only once, and a second
		// call with nothing new returns an empty array.
		synchronized (closedDialogs) {
			result = new int[closedDialogs.size()];

			for (int i = 0; i < result.length; i++) {
				result[i] = ((Integer) closedDialogs.get(i)).intValue();
			}

			closedDialogs.clear();
		}

		return result;
	}

	/**
	 * Attach a right click menu to the page.
	 * 
	 * @param attachedRightClickMenu
	 *            The right click menu we will attach to the page
	 */
	public void setAttachedRightClickMenu(RightClickMenu attachedRightClickMenu) {
		this.attachedRightClickMenu = attachedRightClickMenu;
	}

	public RightClickMenu getAttachedRightClickMenu() {
		// special case. Check to see if this menu is still valid.
		if (attachedRightClickMenu != null
				&& attachedRightClickMenu.getMenu() == null) {
			attachedRightClickMenu = null;
		}

		return attachedRightClickMenu;
	}

	public ComponentContainer getTopLevelContainer() {
		return this;
	}

	public void showBrowserWindow(ClientLink location) {
		if (browserWindows == null) {
			browserWindows = new ArrayList();
		}

		browserWindows.add(location);

	}

	/**
	 * Reading the windows empties the queue, so each window is sent only once. The same holds for
	 * client commands and clipboard contents below.
	 */
	public ClientLink[] getBrowserWindows() {
		if (browserWindows == null) {
			return NOWINDOWS;
		}

		ClientLink[] result = new ClientLink[browserWindows.size()];
		browserWindows.toArray(result);

		browserWindows = null;

		return result;
	}

	public void sendClientCommand(String command) {
		if (clientCommands == null) {
			clientCommands = new ArrayList();
		}

		clientCommands.add(command);
	}

	public String[] getClientCommands() {
		if (clientCommands == null) {
			return NOCLIENTCOMMANDS;
		}

		String[] result = new String[clientCommands.size()];
		clientCommands.toArray(result);

		clientCommands = null;

		return result;
	}

	public void copyToClipboard(String contents, String altContents) {
		clipboardContents = new String[] { contents, altContents };
	}

	public String[] getCopyToClipboard() {
		// This returns the pair set by copyToClipboard, or null when nothing is pending. Reading
		// it clears the pending value.
		String[] result = clipboardContents;
		clipboardContents = null;

		return result;
	}

	public ClientLink getHelpLink(String defaultHelpLink) {
		return null;
	}

	/**
	 * @return true if we are in "busy" mode, false otherwise
	 */
	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public boolean dispatchEvent(ModelEvent e) throws Exception {
		// there are several ways to find the event target
		// we will try the following routes, in order:
		//
		// 1. Specified component in event
		// 2. Component as specified by destination UID in event
		// (we will check dialogs, then the top-level container)
		// 3. Top level container

		Component comp = e.getComponent();
		int uid = e.getDestinationUID();
		boolean checkEvents = true;

		// check current dialogs (only if we don't have a component)
		if (comp == null && uid > 0 && dialogs.size() > 0) {
			int size = dialogs.size();

			for (int i = 0; i < size; i++) {
				Dialog dlg = (Dialog) dialogs.get(i);

				comp = dlg.searchForComponent(uid);

				if (comp != null)
					break;
			}

			if (comp != null) {
				// we found it in a dialog
				// make sure event has right component
				e.setComponent(comp);

				// just send event to this component and up
				return dispatchInternal(comp, e, true);
			}
		}

		// check the right click menu
		if (comp == null && uid > 0 && getAttachedRightClickMenu() != null) {
			// getAttachedRightClickMenu clears a detached menu, so getMenu() is not null here.
			comp = attachedRightClickMenu.getMenu().searchForComponent(uid);

			if (comp != null) {
				// we found it as a right-click menu
				// make sure event has right component
				e.setComponent(comp);

				// try and dispatch the event. If we find it, we are done!
				if (dispatchInternal(comp, e, true)) {
					return true;
				}

				// didn't find it as a right click menu, so now just try the
				// owner of the right click menu
				comp = attachedRightClickMenu.getOwner();
				checkEvents = false; // event handlers were already tried, skip
										// them
			}
		}

		if (comp == null) {
			// not a dialog. Try the top-level container itself.
			comp = searchForComponent(uid);

			if (comp != null) {
				// found it in top-level container.
				// make sure event has right component
				e.setComponent(comp);
			} else {
				// otherwise, just send it to the top level container
				comp = this;
			}
		}

		return dispatchInternal(comp, e, checkEvents);
	}

	private boolean dispatchInternal(Component comp, ModelEvent e,
			boolean checkEvents) throws Exception {
		// Global handlers run before any component sees the event. If one of them handles it, the
		// component chain is skipped.
		if (checkEvents && dispatcher.dispatchEvent(e)) {
			return true;
		}

		// The event bubbles up the parent chain until some component, reflective handler or
		// controller reports it handled.
		while (comp != null) {
			if (redirectEvent(comp, e)) {
				return true;
			}

			comp = comp.getParent();
		}

		return false;
	}

	public boolean redirectEvent(Component comp, ModelEvent e) throws Exception {
		if (comp.handleEvent(e)) {
			return true;
		}

		Class clazz = comp.getClass();
		// One MethodInvocationCache is kept per component class, so the reflective handler lookup
		// is built once per class, not once per event.
		MethodInvocationCache hdlr = (MethodInvocationCache) classToHandler
				.get(clazz);

		if (hdlr == null) {
			hdlr = new MethodInvocationCache(clazz);
			classToHandler.put(clazz, hdlr);
		}

		if (hdlr.dispatchEvent(comp, e)) {
			return true;
		}

		Controller c = comp.getController();

		if (c != null) {
			if (c.dispatchEvent(e)) {
				return true;
			}
		}

		return false;
	}

	public void addEventHandler(IEventHandler e) {
		dispatcher.addEventHandler(e);
	}

	/**
	 * Only this method is synchronized. The other handler methods depend on whatever thread safety
	 * SimpleEventDispatcher provides.
	 */
	public synchronized void addEventHandlerToEnd(IEventHandler e) {
		dispatcher.addEventHandlerToEnd(e);
	}

	public boolean removeEventHandler(IEventHandler e) {
		return dispatcher.removeEventHandler(e);
	}

	/**
	 * This allows non model-view-controller components (ex: Controllers) to
	 * access the change registry
	 * 
	 * Register a model component with the top level container so its changes
	 * will be picked up and detected during render time.
	 * 
	 * @param comp ModelComponent to register
	 */
	public void registerComponent(Component comp) {
		changeRegistry.registerComponent(comp);
	}

	/**
	 * Unregisters a model component so that its changes will not be detected at
	 * render time.
	 * 
	 * @param comp The ModelComponent to unregister
	 */
	public void unregisterComponent(Component comp) {
		changeRegistry.unregisterComponent(comp);
	}

	/**
	 * Returns an iterator over the components in the top level container's
	 * change registry
	 * 
	 * @return An Iterator over registered components
	 */
	public Iterator iterateRegistryComponents() {
		return changeRegistry.iterateRegistryComponents();
	}

	/**
	 * Clears the change registry
	 */
	public void clearRegistry() {
		changeRegistry.clearRegistry();
	}

	/**
	 * Checks to see if a Component is in the change registry.
	 * 
	 * @param m The ModelComponent to lookup
	 * @return True if the registry contains the ModelComponent
	 */
	public boolean registryContains(Component m) {
		return changeRegistry.registryContains(m);
	}

	/**
	 * Gets the number of components in the change registry
	 * 
	 * @return The size of the change registry
	 */
	public int registrySize() {
		return changeRegistry.registrySize();
	}

	/**
	 * Gets all model components that have some state that has changed for this
	 * render of the page.
	 * 
	 * @return An array of components
	 */
	public Component[] getChangedComponents() {
		return changeRegistry.getChangedComponents();
	}

	public boolean isPoppedOut() {
		return poppedOut;
	}

	public void setPoppedOut(boolean poppedOut) {
		this.poppedOut = poppedOut;
		// Any call to setPoppedOut, even one that does not change the value, marks the state to be
		// sent on the next render.
		this.sendPopoutStateToClient = true;
	}

	public int getPoppedOutWidth() {
		return poppedOutWidth;
	}

	public void setPoppedOutWidth(int poppedOutWidth) {
		this.poppedOutWidth = poppedOutWidth;
	}

	public int getPoppedOutHeight() {
		return poppedOutHeight;
	}

	public void setPoppedOutHeight(int poppedOutHeight) {
		this.poppedOutHeight = poppedOutHeight;
	}

	public String getPoppedOutTitle() {
		return poppedOutTitle;
	}

	public void setPoppedOutTitle(String poppedOutTitle) {
		this.poppedOutTitle = poppedOutTitle;
	}

	public boolean sendPopoutStateToClient() {
		// This reads the flag and clears it, so the popout state is reported once per change.
		boolean temp = this.sendPopoutStateToClient;
		this.sendPopoutStateToClient = false;
		return temp;
	}

	public Locale[] getLocales() {
		return new Locale[] { Locale.getDefault() };
	}

	public Locale getLocale() {
		// This uses the first entry of getLocales(), so a subclass that returns an empty array
		// causes an ArrayIndexOutOfBoundsException here.
		return getLocales()[0];
	}

	public boolean handleInitialRenderEvent(InitialRenderEvent irEvent)
			throws Exception {
		// The dialogs are reset only when the full render is aimed at this container. After that,
		// every dialog is sent again and the right-click menu is dropped.
		if (irEvent.getDestinationUID() == getUID()) {
			Iterator it = dialogs();

			while (it.hasNext()) {
				Dialog dialog = (Dialog) it.next();
				dialog.setSentToClient(false);
			}

			setAttachedRightClickMenu(null);
		}

		// Every initial render sends the popout state again only if the container is popped out.
		// Otherwise the flag is cleared.
		sendPopoutStateToClient = poppedOut;
		// Returning false lets the event keep propagating to other handlers.
		return false;
	}
}
