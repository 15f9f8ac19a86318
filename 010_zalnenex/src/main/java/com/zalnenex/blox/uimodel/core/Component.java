package com.zalnenex.blox.uimodel.core;

import com.zalnenex.blox.uimodel.core.event.IEventHandler;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.blox.uimodel.core.event.RightClickEvent;
import com.zalnenex.blox.uimodel.core.event.SelectedEvent;
import com.zalnenex.blox.uimodel.core.event.UnselectedEvent;

/**
 * Base class for all UI components. Provides basic functionality that all UI components require.
 */
public abstract class Component implements Cloneable, IEventHandler {

	/**
	 * Each boolean property is one bit of flags, so a new flag needs an unused power of two; bits
	 * up to 1 << 8 are taken here.
	 */
	private static final int BOOL_SELECTED = (1 << 0);
	private static final int BOOL_DISABLED = (1 << 1);
	private static final int BOOL_VISIBLE = (1 << 2);
	private static final int BOOL_CLICKABLE = (1 << 3);
	private static final int BOOL_GENERATE_FORM_FIELD = (1 << 4);
	private static final int BOOL_SET_BUSY_AFTER_EVENT = (1 << 5);
	private static final int BOOL_BATCHED_EVENTS = (1 << 6);
	private static final int BOOL_TABSTOP = (1 << 7);
	private static final int BOOL_DROP_TARGET_BOUNDARY = (1 << 8);
	/* add new boolean property below */

	static final int NEXT_BOOL_INDEX = 12;

	/**
	 * Property keys are Integer objects matched with equals() in the properties array, so each id
	 * must be distinct; NEXT_PROP_ID is the next free number.
	 */
	private static final Integer PROP_STYLE = new Integer(1);
	private static final Integer PROP_CONTROLLER = new Integer(2);
	private static final Integer PROP_TOOLTIP = new Integer(3);
	private static final Integer PROP_CLIENT_LINK = new Integer(4);
	private static final Integer PROP_RIGHT_CLICK_MENU = new Integer(5);
	private static final Integer PROP_USER_OBJECT = new Integer(6);
	private static final Integer PROP_VIEW_CONTEXT = new Integer(7);
	private static final Integer PROP_HEIGHT = new Integer(8);
	private static final Integer PROP_WIDTH = new Integer(9);
	private static final Integer PROP_DRAG_SOURCE = new Integer(10);
	private static final Integer PROP_DROP_TARGET = new Integer(11);
	/* add new property below */
	
	static final int NEXT_PROP_ID = 12;
	
	public static final int ALIGN_LEFT = 1;
	public static final int ALIGN_CENTER = 2;
	public static final int ALIGN_RIGHT = 3;

	public static final int VALIGN_TOP = 1;
	public static final int VALIGN_CENTER = 2;
	public static final int VALIGN_BOTTOM = 3;
	
	public static final int DIRECTION_DEFAULT = 0;
	public static final int DIRECTION_LTR = 1;
	public static final int DIRECTION_RTL = 2;

	/**
	 * Guards uidPool so that components built on different threads never get the same UID.
	 */
	private static Object uidPoolSynchObject = new Object();
	private static int uidPool = 1;
	private static int getNextUID() {
		synchronized (uidPoolSynchObject) {
			// UIDs wrap back to 1 after 999999999, so uniqueness holds only until about a billion
			// components have been created.
			if (uidPool > 999999999)
				uidPool = 1;
			return uidPool++;
		}
	}

    protected int uid;
    protected String name = null;
    protected String title = null;
    protected String themeClass = null;
    ComponentContainer parent = null;
    protected byte alignment = 0;
    protected byte valignment = 0;
    int flags = 0;
    Object[] properties = null;
    protected byte direction = DIRECTION_DEFAULT;
	
    /**
     * Constructs a component with auto-generated UID and null name and title.
     */
    public Component() {
        // The UID drives equals() and hashCode(), so two distinct components compare equal only if
        // their UIDs collide after wraparound.
        this.uid = getNextUID();
        // Components start visible and clickable; every other flag starts cleared.
        this.flags |= BOOL_VISIBLE | BOOL_CLICKABLE;
    }

    /**
     * Constructs a component with name specified and title set to null.
     * @param name 	the name by which to refer to the component
     */
    public Component(String name) {
        this();
        this.name = name;
    }

    /**
     * Constructs a component with the name and title specified.
     * @param name 	the name by which to refer to the component
     * @param title the title string displayed with the component
     */
    public Component(String name, String title) {
        this();
        this.name = name;
        this.title = title;
    }

    // Clone all the attributes except for parent, uid, controller, view context and user object.
    public Object clone() throws CloneNotSupportedException {
        // super.clone() shares the properties array, so it is copied before any entry is cleared,
        // or clearing would also strip the original.
        Component result = (Component) super.clone();
        // A clone gets a fresh UID, so it is never equal() to its source.
        result.uid = getNextUID();
        result.parent = null;
        if (this.properties != null) {
        	result.properties = this.properties.clone();
            // Controller, view context and user object stay with the source; the clone starts
            // without them.
            result.clearProperty(PROP_CONTROLLER);
            result.clearProperty(PROP_VIEW_CONTEXT);
            result.clearProperty(PROP_USER_OBJECT);
            // The style is cloned so that restyling the copy leaves the source untouched; the
            // other properties still point to the same objects.
            Style style = result.getStyle();
            if(style != null) 
                result.setStyle((Style)style.clone());		
        }
        return result;
    }

    public final int getUID() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTooltip() {
		return (String) getProperty(PROP_TOOLTIP);
    }
    
    public void setTooltip(String tooltip) {
		putProperty(PROP_TOOLTIP, tooltip);
    }

    public boolean isDisabled() {
        return isSet(BOOL_DISABLED);
    }

    public void setDisabled(boolean disabled) {
        setBoolean(BOOL_DISABLED, disabled);
    }

    /**
     * @return <code>true</code> if the component is visible.
     */
    public boolean isVisible() {
        return isSet(BOOL_VISIBLE);
    }

    /**
     * Sets or clears the visibility property of the component.
     * @param visible 	<code>true</code> to make the component visible
     */
    public void setVisible(boolean visible) {
        setBoolean(BOOL_VISIBLE, visible);
    }

    /**
     * Sets the parent container of this component.
     */
    public void setParent(ComponentContainer parent) {
        // The field is changed before oldParent.remove(this) runs, so any call back into this
        // component during removal already sees the new parent.
        ComponentContainer oldParent = this.parent;
		this.parent = parent;
		if(oldParent != null) {
			oldParent.remove(this);
		}
        if (this.parent != null) {
            // The new parent's outer container is notified of the component being added to the
            // hierarchy.
            this.parent.getOuterContainer().componentAddedToHierarchy(this);
        }
    }

    public ComponentContainer getParent() {
        return parent;
    }

    public boolean isDescendantOf(ComponentContainer container) {
        ComponentContainer cursor = getParent();
        while (cursor != null) {
            if (cursor == container)
                return true;
            cursor = cursor.getParent();
        }
        return false;
    }

    public void setController(Controller controller) throws Exception {
        // A previous controller is deleted before it is replaced. With no old controller and a
        // null argument nothing changes; otherwise a null argument removes the property.
        Controller oldController = getController();
        if (oldController != null) {
            oldController.delete();
        }
        else if (controller == null) {
            return;
        }
        putProperty(PROP_CONTROLLER, controller);
        // synchronize() runs only after the controller is stored, so it can reach this component
        // through getController().
        if(controller != null)
            controller.synchronize();
    }

    public Controller getController() {
    	return (Controller) getProperty(PROP_CONTROLLER);
    }

    public void setStyle(Style style) {
		putProperty(PROP_STYLE, style);
    }

    public void setStyle(String styleStr) throws ModelException {
    	if(styleStr == null)
    		clearStyle();
    	else
    		setStyle(new Style(styleStr));
    }

    public Style getStyle() {
    	return (Style) getProperty(PROP_STYLE);
    }

    public void clearStyle() {
        setStyle((Style) null);
    }

    /**
     * Sets the theme class for the component.
     * @param themeClass theme class for this component
     */
    public void setThemeClass(String themeClass) {
        this.themeClass = themeClass;
    }

    /**
     * Returns the theme class against which this component is rendered.
     * @see #setThemeClass
     * @return	the theme class.
     */
    public String getThemeClass() {
        return themeClass;
    }

    public String getDialogThemeClass() {
        return "csCmpBg csFntClr csDlgCntrl";
    }

    /**
     * Sets the selected flag for this component.
     * @param selected  the selected flag
     */
    public void setSelected(boolean selected) {
        setBoolean(BOOL_SELECTED, selected);
    }

    /**
     * @return 	if true, the component is selected.
     */
    public boolean isSelected() {
        return isSet(BOOL_SELECTED);
    }

    /**
     * Detaches the component from its parent and removes its controller.
     */
    public void delete() {
        setParent(null);
        // Any failure while deleting the controller is ignored, so delete() always finishes
        // detaching.
        try { setController(null); } catch (Exception e) { }
    }

    /**
     * @return height of the component in pixels, if equal to <code>0</code>, assumes default height.
     */
    public int getHeight() {
		Integer heightInt = (Integer) getProperty(PROP_HEIGHT);
		return heightInt == null ? 0 : heightInt.intValue();
    }

    /**
     * Sets the height of the component in pixels.
     * @param height 	the height in pixels, specified <code>0</code> for default height.
     */
    public void setHeight(int height) {
		// 0 means default height and is stored as a missing property rather than as an Integer, so
		// the array only holds explicit sizes.
		putProperty(PROP_HEIGHT, height == 0 ? null : new Integer(height));
    }

    /**
     * @return width of the component in pixels, if equal to <code>0</code>, assumes default width.
     */
    public int getWidth() {
		Integer widthInt = (Integer) getProperty(PROP_WIDTH);
		return widthInt == null ? 0 : widthInt.intValue();
    }

    /**
     * Sets the width in pixels.
     * @param width the width in pixels, specified <code>0</code> for default width.
     */
    public void setWidth(int width) {
		putProperty(PROP_WIDTH, width == 0 ? null : new Integer(width));
    }
    
	/**
	 * Returns the horizontal alignment of the component.     
	 * @return	the horizontal alignment
	 */
    public int getAlignment() {
		return this.alignment;
	}
    
	/**
	 * Sets the horizontal alignment of the component.
	 * @param alignment	horizontal alignment of the component
	 */
    public void setAlignment(int alignment) {
		// Stored as a byte, so only values in -128..127 come back unchanged from getAlignment().
		this.alignment = (byte) alignment;
	}
    
    /**
	 * Returns the vertical alignment of the component.     
	 * @return	the vertical alignment
	 */
    public int getValignment() {
		return this.valignment;
	}
    
	/**
	 * Sets the vertical alignment of the component.
	 * @param valignment	vertical alignment of the component
	 */
    public void setValignment(int valignment) {
		this.valignment = (byte) valignment;
    }
    
    /**
     * By default, the component is clickable; this can be changed by
     * calling <code>setClickable()</code>.
     * 
     * @return gets the clickable value, if <code>true</code> the component is assumed to produce
	 * Click events.
     */
    public boolean isClickable() {
        return isSet(BOOL_CLICKABLE);
    }

    /**
	 * Specifies the component's clickability.
	 * @param clickable	clickable component or not 
	 */
    public void setClickable(boolean clickable) {
    	setBoolean(BOOL_CLICKABLE, clickable);
    }
    
    public ClientLink getClientLink() {
    	return (ClientLink) getProperty(PROP_CLIENT_LINK);
    }

    public void setClientLink(ClientLink link) {
		putProperty(PROP_CLIENT_LINK, link);
    }

    public boolean isGenerateFormField() {
        return isSet(BOOL_GENERATE_FORM_FIELD);
    }

    public void setGenerateFormField(boolean generateFormField) {
        setBoolean(BOOL_GENERATE_FORM_FIELD, generateFormField);
    }

    public boolean isSetBusyAfterEvent() {
        return isSet(BOOL_SET_BUSY_AFTER_EVENT);
    }

    public void setSetBusyAfterEvent(boolean setBusyAfterEvent) {
        setBoolean(BOOL_SET_BUSY_AFTER_EVENT, setBusyAfterEvent);
    }

	public boolean isBatchEvents() {
	    return isSet(BOOL_BATCHED_EVENTS);
	}

	public void setBatchEvents(boolean batchEvents) {
	    setBoolean(BOOL_BATCHED_EVENTS, batchEvents);
	}

    public Object getUserObject() {
    	return getProperty(PROP_USER_OBJECT);
    }

    public void setUserObject(Object userObject) {
		putProperty(PROP_USER_OBJECT, userObject);
    }

    public boolean isTabStop() {
    	return isSet(BOOL_TABSTOP);
    }

    public void setTabStop(boolean tabStop) {
    	setBoolean(BOOL_TABSTOP, tabStop);
    }

    public Object getViewContext() {
    	return getProperty(PROP_VIEW_CONTEXT);
    }

    public void setViewContext(Object viewContext) {
		putProperty(PROP_VIEW_CONTEXT, viewContext);
    }

	public Menu getRightClickMenu() {
    	return (Menu) getProperty(PROP_RIGHT_CLICK_MENU);
	}

	public void setRightClickMenu(Menu menu) {
		putProperty(PROP_RIGHT_CLICK_MENU, menu);
	}

	/**
	 * Gets the nearest IModelDispatcher parent.
	 * 
	 * @return IModelDispatcher
	 * @throws ModelException
	 */
	public IModelDispatcher getDispatcher() throws ModelException {
		// Walks up from this component. The first IModelDispatcher is returned; an IModelInformer
		// passes the lookup on to its own getDispatcher().
		Component current = this;
		while (current != null) {
			if (current instanceof IModelDispatcher)
				return (IModelDispatcher) current;

			if (current instanceof IModelInformer)
				return current.getDispatcher();

			current = current.getParent();
		}

		// Reached when no dispatcher or informer lies on the path to the root, as with a detached
		// component.
		throw new ModelException(-13321);
	}

	/**
	 * @return the nearest changed-component registering componentContainer
	 * @throws ModelException
	 * @see IModelChangeRegistry
	 */
	public IModelChangeRegistry getChangeRegistry() throws ModelException {
		IModelChangeRegistry changeRegistry = getChangeRegistryInternal();
		if (changeRegistry != null)
			return changeRegistry;

		throw new NoChangeRegistryException(-13322);
	}

	/**
	 * Same search as getDispatcher, but returns null instead of throwing, so callers can test for
	 * a registry cheaply. An informer whose own lookup fails also gives null.
	 */
	IModelChangeRegistry getChangeRegistryInternal() {
		if (this instanceof IModelChangeRegistry)
			return (IModelChangeRegistry) this;

		ComponentContainer cmp = getParent();
		while (cmp != null) {
			if (cmp instanceof IModelChangeRegistry)
				return (IModelChangeRegistry) cmp;

			if (cmp instanceof IModelInformer) {
				try {
					return cmp.getChangeRegistry();
				} catch (ModelException e) {
					return null;
				}
			}

			cmp = cmp.getParent();
		}

		return null;
	}

	/**
	 * Registers this component as having changed in the nearest changed-component-registering container
	 * @throws ModelException
	 */
	public void changed() throws ModelException {
		getChangeRegistry().registerComponent(this);
	}

	/**
	 * Checks if this component is changed.
	 * @return true if the component is registered to have changed.  If no registry is reachable, returns false.
	 */
	public boolean isChanged() {
		try {
			return getChangeRegistry().registryContains(this);
		} catch (ModelException e) {
		}
		
		return false;
	}
	
	/**
	 * Gets the outer IContainer of this component.
	 * @return the outer container of this component.
	 */
	public ComponentContainer getOuterContainer() {
		// A container starts from itself, any other component from its parent. The walk stops at a
		// Dialog, at the root, or at an informer parent, whose outer container is returned
		// instead.
		ComponentContainer cursor = (this instanceof ComponentContainer) ? (ComponentContainer) this : getParent();
		while (cursor != null && !(cursor instanceof Dialog)) {
			ComponentContainer parent = cursor.getParent();
			if (parent == null || parent instanceof IModelInformer)
				return parent == null ? cursor : parent.getOuterContainer();

			cursor = parent;
		}

		return cursor;
	}

	/**
	 * @return the top-level container of this component's dispatcher.  Returns null if
	 * a dispatcher cannot be obtained from this component.
	 */
	public ComponentContainer getTopLevelContainer() {
		try {
			// A missing dispatcher is not an error here; it yields null.
			return getDispatcher().getTopLevelContainer();
		}
		catch (ModelException e) {
		}
		
		return null;
	}

	public void setDragSource(DragSource dragSource) {
		putProperty(PROP_DRAG_SOURCE, dragSource);
	}

	public DragSource getDragSource() {
		return (DragSource) getProperty(PROP_DRAG_SOURCE);
	}

	public void setDropTarget(DropTarget dropTarget) {
		putProperty(PROP_DROP_TARGET, dropTarget);
	}

	public DropTarget getDropTarget() {
		return (DropTarget) getProperty(PROP_DROP_TARGET);
	}

	public boolean isDropTargetBoundary() {
		return isSet(BOOL_DROP_TARGET_BOUNDARY);
	}

	public void setDropTargetBoundary(boolean dropTargetBoundary) {
		setBoolean(BOOL_DROP_TARGET_BOUNDARY, dropTargetBoundary);
	}

	/**
	 * Returns the text direction of the component. 
	 * @return	the text direction
	 */
    public int getDirection() {
		return this.direction;
	}
    
	/**
	 * Sets the text direction of the component.
	 * @param direction	the text direction of the component
	 */
    public void setDirection(int direction) {
		// Stored as a byte, like alignment; the DIRECTION_ constants 0..2 fit.
		this.direction = (byte) direction;
	}
    
	public boolean handleEvent(ModelEvent event) throws Exception {
		return false;
	}

	public boolean handleUnselectedEvent(UnselectedEvent e) throws Exception {
		// Only the addressed component changes its selection. Returning false lets the event keep
		// propagating.
		if (e.getDestinationUID() == this.getUID()) {
			this.setSelected(false);
		}
		return false;
	}

	public boolean handleSelectedEvent(SelectedEvent e) throws Exception {
		if (e.getDestinationUID() == this.getUID()) {
			this.setSelected(true);
		}
		return false;
	}

	/**
	 * Components that have a menu attach it to the dispatcher. The addressed component always
	 * wins; others only fill an empty slot or replace a menu already sent.
	 */
	public boolean handleRightClickEvent(RightClickEvent e) throws Exception {
		Menu menu = getRightClickMenu();
		if (menu != null) {
			// getDispatcher() is only called when a menu exists, so components without one never
			// throw for lacking a dispatcher.
			IModelDispatcher dispatcher = getDispatcher();
			if (e.getDestinationUID() == getUID()
					|| dispatcher.getAttachedRightClickMenu() == null
					|| dispatcher.getAttachedRightClickMenu().isSentToClient())
				// a pending menu not yet sent to the client is only replaced
				// by the component the event was addressed to.
				dispatcher.setAttachedRightClickMenu(new RightClickMenu(
						this, menu, e.getMousePositionX(),
						e.getMousePositionY()));
		}
		return false;
	}

    /**
     * Identity is the UID alone, so components used as keys in hash collections stay findable
     * after their properties change.
     */
    public boolean equals(Object o) {
        if (!(o instanceof Component))
            return false;
        Component other = (Component) o;
        return (this.getUID() == other.getUID());
    }

    public int hashCode() {
        return this.getUID();
    }

	protected final boolean isSet(int mask) {
		return (flags & mask) != 0;
	}
	
	/**
	 * Sets or clears the given bit mask in flags.
	 */
	protected final void setBoolean(int mask, boolean value) {
		if (value)
			flags |= mask;
		else
			flags &= ~mask;
	}
	
	/**
	 * properties holds key/value pairs side by side: even index key, odd index value. A null value
	 * removes the key, so stored values are never null.
	 */
	final void putProperty(Object propId, Object value) {
		if (value == null) {
			clearProperty(propId);
		}
		else if (properties == null) {
			properties = new Object[2];
			properties[0] = propId;
			properties[1] = value;
		}
		else {
			for (int i=0; i<properties.length; i+=2) {
				if (properties[i].equals(propId)) {
					properties[i+1] = value;
					return;
				}
			}
			// no match in array, so let's extend the array
			Object[] newProperties = new Object[properties.length + 2];
			System.arraycopy(properties, 0, newProperties, 0, properties.length);
			newProperties[properties.length] = propId;
			newProperties[properties.length+1] = value;
			properties = newProperties;
		}
	}

	final void clearProperty(Object propId) {
		if (properties != null) {
			for (int i=0; i<properties.length; i+=2) {
				if (properties[i].equals(propId)) {
					// Removing the last pair sets the array back to null instead of leaving an
					// empty array, matching its starting state.
					if (properties.length > 2) {
						Object[] newProperties = new Object[properties.length-2];
						int ndx = 0;
						for (int j=0; j<properties.length; j++) {
							// Copies every slot except the key at i and its value at i+1.
							if (j < i || j > (i+1))
								newProperties[ndx++] = properties[j];
						}
						properties = newProperties;
					}
					else {
						properties = null;
					}
					return;
				}
			}
		}
	}

	/**
	 * Linear scan of the keys; returns null when the array is null or the key is absent.
	 */
	final Object getProperty(Object propId) {
		if (properties != null) {
			for (int i=0; i<properties.length; i+=2) {
				if (properties[i].equals(propId)) {
					return properties[i+1];
				}
			}
		}
		return null;
	}
}
