package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.ControlbarItem;
import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.DropDownToolbarButton;
import com.zalnenex.blox.uimodel.core.Menu;
import com.zalnenex.blox.uimodel.core.Menubar;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.event.ClickEvent;
import com.zalnenex.blox.uimodel.core.event.ClientErrorEvent;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.blox.uimodel.dialog.layout.SelectHierarchyDialog;
import com.zalnenex.internal.common.peer.AbstractDataConsumingPeer;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.internal.dataLayout.peer.DataLayoutPeer;
import com.zalnenex.internal.dataLayout.peer.DataLayoutPeerResultSet;
import com.zalnenex.internal.present.peer.PresentPeer;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.Server;
import com.zalnenex.util.FileException;
import com.zalnenex.util.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public abstract class PeerBasedController extends Controller {
	protected AbstractPeer peer = null;
	protected ComponentContainer model = null;

	public PeerBasedController(ComponentContainer model, AbstractPeer peer)
			throws ModelException {
		this.peer = peer;
		this.model = model;
		// Configure the peer to give event notifications to the model
		peer.addEventListener(model);
	}

	public void delete() {
		// Unregisters the model added in the constructor so the peer stops sending it events after
		// delete.
		peer.removeEventListener(model);
		super.delete();
	}

	public boolean isBusy() {
		boolean result = false;
		// Only data-consuming peers have a producer; any other peer is never reported busy.
		if (peer instanceof AbstractDataConsumingPeer) {
			AbstractDataConsumingPeer dataConsumingPeer = (AbstractDataConsumingPeer)peer;
			IDataProducingPeer producer = dataConsumingPeer.getDataSource();
			if ((producer != null) && producer.isBusy())
				result = true;
		}
		return (result);
	}

	public String getWorkArea() throws FileException {
		return (peer.getDirector().getSession()
				.getTemporaryArea());
	}

	protected String getHelpFrame() {
		return peer.getResolvedProperties().getHelpTargetFrame();
	}

	public boolean isDragDropEnabled() {
		boolean result = false;
		ComponentContainer topLevelContainer = model.getTopLevelContainer();
		if (topLevelContainer instanceof PresentBloxModel
				&& ((PresentBloxModel) topLevelContainer)
						.isDimensionDragDropEnabled()) {
			AbstractPeer parentForOptions = null;
			// Pivot permission is read from the parent peer's properties when there is one, else
			// from this peer.
			if (peer.getParent() != null)
				parentForOptions = (AbstractPeer)peer.getParent();
			else
				parentForOptions = peer;
			result = !peer
					.checkForRemovedAction("pivot", parentForOptions
							.getResolvedProperties());
		}
		return result;
	}

	// Returns true when the pivot was not done directly (hierarchy dialog
	// shown or failure), so the client side has to clean up.
	boolean pivot(int sourceAxis, int sourcePosition, int verb,
			int targetAxis, int targetPosition) throws Exception {
		boolean pivotRequiresHierarchy = false;
		// Axis 3 is the data layout axis here; positions there count merged dimensions and must be
		// mapped before pivoting.
		if (sourceAxis == 3) {
			// Pivot a dimension
			DataLayoutPeer dlPeer = getDataLayoutPeer();
			DataLayoutPeerResultSet drs = (DataLayoutPeerResultSet) dlPeer
					.getResultSet();
			if (drs.isMergedDimensionIndex(sourcePosition)
					&& targetAxis != 3) {
				// A merged dimension moved to another axis: let the user
				// pick the hierarchy first.
				SelectHierarchyDialog dialog = new SelectHierarchyDialog(
						dlPeer, sourceAxis, sourcePosition, targetAxis,
						targetPosition);
				model.getDispatcher().showDialog(dialog);
				pivotRequiresHierarchy = true;
			} else {
				// Translates the position shown in the layout into the data source's dimension
				// index.
				sourcePosition = drs.translateMergedDimensions(sourcePosition);
			}
		}
		try {
			if (!pivotRequiresHierarchy)
				((DataPeer) getDataSource()).pivot(sourceAxis, sourcePosition,
						verb, targetAxis, targetPosition);
		} catch (Exception e) {
			reportErrorToClient(e);
			// Returning true on failure makes the client undo its optimistic move, same as the
			// dialog case.
			pivotRequiresHierarchy = true; // Needed for cleanup on the client side.
		}
		return pivotRequiresHierarchy;
	}

	private DataLayoutPeer getDataLayoutPeer() {
		DataLayoutPeer result = null;
		// Falls back to the parent peer, which must then be a PresentPeer or the cast throws.
		if (peer instanceof DataLayoutPeer)
			result = (DataLayoutPeer) peer;
		else if (peer instanceof PresentPeer)
			result = ((PresentPeer) peer).getDataLayoutPeer();
		else
			result = ((PresentPeer) (peer.getParent()))
					.getDataLayoutPeer();
		return result;
	}

	IDataProducingPeer getDataSource() {
		return (((AbstractDataConsumingPeer)peer).getDataSource());
	}

	public Locale[] getLocales() {
		return peer.getLocales();
	}

	public String getLocalizedString(String key) {
		return ZalneNex.getLocalizedString(getLocales(), key);
	}

	public String getLocalizedString(String key, Object[] values) {
		return ZalneNex.getLocalizedString(getLocales(), key, values);
	}

	static void attachController(IUsesPeerBasedController iModel,
			AbstractPeer peer) throws Exception {
		// Reflection requires a public constructor taking exactly (ComponentContainer,
		// AbstractPeer); the model is passed as the container.
		Class controllerClass = iModel.getPeerControllerClass();
		// controller class better have a constructor that takes ComponentContainer and
		// AbstractPeer.
		PeerBasedController controller = (PeerBasedController) controllerClass
				.getConstructor(ComponentContainer.class, AbstractPeer.class).newInstance(
				new Object[] { iModel, peer });

		iModel.setController(controller);
	}

	protected void enableMenuItem(ComponentContainer parent, String menuItemName,
			boolean newState) throws ModelException {
		Component menuItem;
		ArrayList components = parent
				.searchForAllComponents(menuItemName);
		for (int i = 0; i < components.size(); i++) {
			menuItem = (Component) components.get(i);

			// Disable menu items only
			if ((menuItem instanceof ControlbarItem)
					|| (menuItem instanceof DropDownToolbarButton)) {
				// Don't change them if they are already the way we want them
				if (menuItem.isDisabled() == newState) {
					menuItem.setDisabled(newState == false);
					menuItem.changed();
				}
			}
		}
	}

	public void actionDataNavigateButton(ModelEvent ev) throws Exception {
		// Just get the user object out and ask the dispatcher to figure out
		// what to do with it
		DropDownToolbarButton navigateButton = (DropDownToolbarButton) ev
				.getComponent();
		int selectedNavigateButtonIndex = navigateButton.getSelected();
		// -1 means nothing selected, so no action is dispatched.
		if (selectedNavigateButtonIndex != -1)
			dispatchAction((String) navigateButton
					.getUserObject(selectedNavigateButtonIndex), ev);
	}

	protected Menu copyDataMenu() throws Exception {
		Menu dataMenu = null;
		Menubar menubar = ((BloxModel) model.getDispatcher()
				.getTopLevelContainer()).getMainMenu();
		if (menubar == null)
			return null;

		dataMenu = (Menu) menubar.searchForComponent("dataMenu");
		if (dataMenu != null && dataMenu.size() != 0) {
			// The right-click menu is a copy; its clicks are forwarded to the original so the
			// original's controller handles them.
			Menu menuCopy = (Menu) dataMenu.clone();
			menuCopy.setVisible(true);
			menuCopy.setController(new RightClickMenuController(dataMenu));
			return (menuCopy);
		}

		return null;
	}
	static class RightClickMenuController extends Controller {
		Menu dataMenu;

		public RightClickMenuController(Menu desktopDataMenu) {
			super();
			dataMenu = desktopDataMenu;
		}

		public boolean handleClickEvent(ClickEvent event) throws Exception {
			// Items are matched by name, so the copy and original must keep identical item names.
			Component comp = dataMenu.searchForComponent(event.getComponent()
					.getName());

			// Forward the click to the matching item of the original data menu.
			if (comp != null) {
				ClickEvent ce = new ClickEvent(comp);
				dataMenu.getDispatcher().dispatchEvent(ce);
				return (true);
			}
			return (false);
		}

	}

	protected boolean isRightClickMenuEnabled() {
		boolean result = false;
		if (peer.getResolvedProperties().isRightClickMenuEnabled()) {
			if (!peer.getIsTopLevel()) {
				// A child peer also needs the setting enabled on its parent.
				if (((AbstractPeer)peer.getParent())
						.getResolvedProperties().isRightClickMenuEnabled())
					result = true;
			} else
				result = true;
		}
		return result;
	}

	public void reportErrorToClient(Exception e) {
		// Message level 6 is logged only when the server threshold allows it; the client event is
		// dispatched regardless.
		if (Server.getServer().getMinimumMessageLevel() <= 6) {
			String sourceName = getClass().getName();
			// Strips the package so the log shows just the simple class name.
			if (sourceName.lastIndexOf('.') != -1)
				sourceName = sourceName.substring(sourceName
						.lastIndexOf('.') + 1);
			Message msg = new Message(Message.ERROR, sourceName, e);
			msg.send();
		}

		try {
			model.getDispatcher().dispatchEvent(
					new ClientErrorEvent(model, null, e));
		} catch (Exception e2) {
			// Can't report this 2nd order failure. Not much else we can do,
			// given that
			// the exception we are trying to report was created from some other
			// failure.
		}
	}

	public void reportErrorToClient(int errorCode, Object[] values) {
		if (Server.getServer().getMinimumMessageLevel() <= 1) {
			String sourceName = getClass().getName();
			if (sourceName.lastIndexOf('.') != -1)
				sourceName = sourceName.substring(sourceName
						.lastIndexOf('.') + 1);
			Message msg = new Message(Message.DEBUG, sourceName,
					errorCode, values);
			msg.send();
		}

		try {
			model.getDispatcher().dispatchEvent(
					new ClientErrorEvent(model, null, errorCode, values));
		} catch (Exception e) {
			// Can't report this 2nd order failure. Not much else we can do,
			// given that
			// the exception we are trying to report was created from some other
			// failure.
		}
	}

	// The peer's no-data message, else the parent peer's, else the localized
	// default.
	public String getNoDataMessage() {
		// The NoDefault getters return null when unset, letting the parent and then the localized
		// NODATA string apply.
		String message = peer.getResolvedProperties().getNoDataMessageNoDefault();

		if (message == null && peer.getParent() != null)
			message = ((AbstractPeer)peer.getParent()).getResolvedProperties()
					.getNoDataMessageNoDefault();

		if (message != null)
			return (message);
		else
			return (getLocalizedString("NODATA"));
	}

	protected void enableControlbarItem(String controlbarItemName,
			boolean newState) throws ModelException {
		Component controlbarItem;
		ArrayList components = model.getTopLevelContainer()
				.searchForAllComponents(controlbarItemName);
		for (int i = 0; i < components.size(); i++) {
			controlbarItem = (Component) components.get(i);
			if (controlbarItem != null) {
				// Disable toolbar items only
				if (controlbarItem instanceof ControlbarItem) {
					if (controlbarItem.isDisabled() != (newState == false)) {
						// newState comes in the opposite state as what we need.
						controlbarItem.setDisabled(newState == false);
					}
				}
			}
			// changed is called for every found item, even unchanged ones and non-ControlbarItems.
			controlbarItem.changed();
		}
	}

	public void applyUserModelProperties() throws Exception {
		if (model instanceof BloxModel) {
			// A copy is handed to the model so edits to it do not alter the peer's resolved
			// properties map.
			HashMap hm = new HashMap();
			// Copy the resolved user model properties of the peer.
			HashMap peerHm = peer.getResolvedProperties().getUserModelProperties();
			if (peerHm != null) {
				for (Iterator keys = peerHm.keySet().iterator(); keys
						.hasNext();) {
					String key = (String) keys.next();
					hm.put(key, peerHm.get(key));
				}
			}
			((BloxModel) model).setUserModelProperties(hm);
		}
	}

	void storeUserModelProperties(HashMap hm) {
		try {
			peer.enableModelPropertyNotifications(false);
			peer.setProperty("userModelProperties", hm);
		} catch (Exception e) {
			// The properties just don't get stored.
			e.printStackTrace();
		} finally {
			peer.enableModelPropertyNotifications(true);
		}
	}

}
