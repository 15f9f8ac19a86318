package com.zalnenex.blox.uimodel.core;

import com.zalnenex.blox.uimodel.core.event.ClickEvent;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;

import java.util.Iterator;

/**
 * A <code>TabbedContainer</code> contains tabs. Each child component of <code>TabbedContainer</code> corresponds 
 * to a tab. 
 */
public class TabbedContainer extends ComponentContainer {

	/**
	 * Position of the tabs on top of container
	 */
	public static final int TABPOS_TOP = 0;
	
	/**
	 * Position of the tabs on the bottom side of container
	 */
	public static final int TABPOS_BOTTOM = 1;
	
	/**
	 * Position of the tabs on left side of container
	 */
	public static final int TABPOS_LEFT = 2;
	
	/**
	 * Position of the tabs on right side of container
	 */
	public static final int TABPOS_RIGHT = 3;

	/**
	 * setTabPosition keeps this within TABPOS_TOP..TABPOS_RIGHT.
	 */
	private int tabPosition = TABPOS_TOP;
	private int tabHeight;
	private int tabWidth;
	
	/**
	 * Creates a new <code>TabbedContainer</code> with no name.
	 */
	public TabbedContainer() {
		super();
		init();
	}

	/**
	 * Creates a new <code>TabbedContainer</code> with a specified name.
	 *
	 * @param name The name
	 */
	public TabbedContainer(String name) {
		super(name);
		init();
	}

	/**
	 * Creates a new <code>TabbedContainer</code> with a specified name and title.
	 * 
	 * @param name The name
	 * @param title The title
	 */
	public TabbedContainer(String name, String title) {
		super(name, title);
		init();
	}

	/**
	 * Called from every constructor, and overridable. Negative sizes are passed straight to
	 * setHeight and setWidth without explanation here, so keep them as they are.
	 */
	protected void init() {
		setHeight(-100);
		setWidth(-100);
		setTabHeight(0);
		setTabWidth(0);
		setTabStop(true);
	}

	/**
	 * Returns the position of the tabs
	 *
	 * @return The position. One of {@link #TABPOS_TOP TABPOS_TOP},
	 *          {@link #TABPOS_BOTTOM TABPOS_BOTTOM},
	 *          {@link #TABPOS_LEFT TABPOS_LEFT} or
	 *          {@link #TABPOS_RIGHT TABPOS_RIGHT}
	 */
	public int getTabPosition() {
		return tabPosition;
	}

	/**
	 * Specifies the position of the tabs
	 *
	 * @param position The new position. Only one of {@link #TABPOS_TOP TABPOS_TOP},
	 *                  {@link #TABPOS_BOTTOM TABPOS_BOTTOM},
	 *                  {@link #TABPOS_LEFT TABPOS_LEFT} or
	 *                  {@link #TABPOS_RIGHT TABPOS_RIGHT} should be set
	 */
	public void setTabPosition(int position) {
		// Out-of-range positions fall back to TABPOS_TOP instead of throwing.
		if (position < TABPOS_TOP || position > TABPOS_RIGHT)
			position = TABPOS_TOP;
		tabPosition = position;
	}

	/**
	 * Sets the height of the tabs (as percent of the total height or in pixel - depends on a particular
	 * implementation).
	 *
	 * @param tabHeight Specifies the height of the horizontal tabs
	 */
	public void setTabHeight(int tabHeight) {
		this.tabHeight = tabHeight;
	}

	/**
	 * Returns the height of the horizontal tabs
	 * @return the height of the horizontal tabs
	 */
	public int getTabHeight() {
		return tabHeight;
	}

	/**
	 * Sets the width of the tabs
	 *
	 * @param tabWidth Specifies the width of the vertical tabs
	 */
	public void setTabWidth(int tabWidth) {
		this.tabWidth = tabWidth;
	}

	/**
	 * Returns the width of the vertical tabs
	 * @return the width of the vertical tabs
	 */
	public int getTabWidth() {
		return tabWidth;
	}

	/**
	 * Returns the tab that is selected. This method is translated to {@link Component#isSelected Component.isSelected()}.
	 * If no tab is selected, then the first tab is considered selected.
	 *
	 * @return <code>ComponentContainer</code> that is selected, <code>null</code> if there are no tabs.
	 *
	 * @see Component#isSelected
     * @see Component#setSelected(boolean)
	 */
	public ComponentContainer getSelectedTab() {
		// Returns the first child marked selected, or else the first child. A child that is not a
		// ComponentContainer and comes first will fail the cast here.
		ComponentContainer first = null;
		for (Iterator iter = iterator(); iter.hasNext();) {
			Component cc = (Component) iter.next();
			// Should return the selected tab.
			if (cc instanceof ComponentContainer && cc.isSelected()) {
				return (ComponentContainer) cc;
			} else if (first == null) {
				first = (ComponentContainer) cc;
			}
		}	
		
		return first;
	}

    /**
     * Selects the specified tab. It is a convenience method that deselects the current tab and then selects
     * the new one.
     *
     * @param tab the tab to select
     *
     * @exception ModelException thrown if the component can not be selected
     * @see Component#setSelected(boolean)
     */
	public void selectTab(ComponentContainer tab) throws ModelException {
		// The tab must be a visible direct child; null, hidden or foreign tabs throw. The current
		// tab is deselected before the new one is selected, so at most one stays marked.
		if (tab != null && tab.getParent() == this && tab.isVisible()) {
			ComponentContainer s = getSelectedTab();
			if (s != null) {
				s.setSelected(false);
			}
			tab.setSelected(true);
		} else {
			throw new ModelException(-13326);
		}
	}

    /**
     * Selects tab with a specified index.
     *
     * @param tab the index of the tab to select
     *
     * @exception ModelException thrown if the component can not be selected
	 * @see #selectTab(ComponentContainer)
     */
	public void selectTab(int tab) throws ModelException {
		// The found component is cast unchecked; a non-container at that index throws
		// ClassCastException.
		selectTab((ComponentContainer) findInContainer(tab));
	}

    /**
     * Selects tab with a specified identifier.
     *
     * @param tabID string that identifies the tab to be selected
     *
     * @exception ModelException thrown if the component can not be selected
	 * @see #selectTab(ComponentContainer)
     */
	public void selectTab(String tabID) throws ModelException {
		selectTab((ComponentContainer) findInContainer(tabID));
	}

	/**
     * Inserts a component into the container at a specified position. The component becomes
     * a child of the container and has the container set as a parent. If the component does not
     * have a name, it will be automatically generated. 
     *
     * @param pos the index for the component inserted
     * @param comp the component to be inserted
     *
     * @exception ModelException thrown if the component can not be inserted. 
     *                           Reasons for failure are the same as for <code>add()</code>.
     * @see #add
     * @see com.zalnenex.blox.uimodel.core.Component#setName
     * @see com.zalnenex.blox.uimodel.core.Component#setParent
	 */
	public void insert(int pos, Component comp) throws ModelException {
		// Only containers can be tabs. The first tab added becomes selected so that a selection
		// always exists.
		if (!(comp instanceof ComponentContainer)) {
			throw new ModelException(-13325);
		}
		super.insert(pos, comp);
		if (size() == 1) {
			comp.setSelected(true);
		}
	}

	/*
	 * ComponentContainer contract methods 
	 */

    /**
     * Adds a component as a child of this <code>ComponentContainer</code>. 
     * The method attempts to determine the correct index for the child. This
     * default implementation always appends the component. Subclasses should override
     * this method if necessary.
     * 
     * Only instances of <code>ComponentContainer</code> can be added to a tabbed 
     * container.
     * 
     * @exception ModelException thrown if the component can not be added
     * 
     */
	public void add(Component comp) throws ModelException {
		if (!(comp instanceof ComponentContainer))
			throw new ModelException(-13325);
		super.add(comp);
		if (size() == 1)
			comp.setSelected(true);
	}

    /**
     * Replaces an existing component with another one. The new component
     * becomes a child of the container and gets its own automatically
     * generated name if it does not have one. 
	 *   <p>Each implementation should define what it means to replace a component
	 * and how to find proper places for it. By default, <code>replace()</code>
	 * tries to find the new component by matching its name to an existing
	 * component.<p>
     * 
     * Only instances of <code>ComponentContainer</code> can replace the ones
     * already in a tabbed container.
     *
     * @param origComp the <code>Component</code> to be replaced
     * @param newComp the <code>Component</code> that is going to replace the one already in this
     *       <code>ComponentContainer</code>
     *
     * @exception ModelException thrown if the component can not be replaced
     */
	public boolean replace(Component origComp, Component newComp) throws ModelException {
		// Checked before replacing, so a rejected component leaves the children unchanged.
		if (!(newComp instanceof ComponentContainer)) {
			throw new ModelException(-13325);
		}
		boolean ret = super.replace(origComp, newComp);
		if (ret && size() == 1) {
			newComp.setSelected(true);
		}
		return ret;
	}
	
    /**
     * Replaces an existing component at a specified position with another one. The new component
     * becomes a child of the container and gets its own automatically
     * generated name if it does not have one.
     *
     * @param pos the index of the component to be replaced
     * @param comp the component that will replace the old one
     *
     * @return <code>true<code> if the replacing was successfull, <code>false</code> otherwise.
     * @exception ModelException thrown if the component can not be replaced
     *
     * @see #replace(Component, Component)
     */
	public boolean replace(int pos, Component comp) throws ModelException {
		if (!(comp instanceof ComponentContainer)) {
			throw new ModelException(-13325);
		}
		boolean ret = super.replace(pos, comp);
		if (ret && size() == 1) {
			comp.setSelected(true);
		}
		return ret;
	}

	/* 
	 * Action support
	 */

    /**
     * Updates <code>TabbedContainer</code> according to <code>SelectionChangedEvent</code>
     *
     * @param event the <code>SelectionChangedEvent</code>
     *
     * @exception ModelException thrown if the tab can not be selected
     */

	public boolean handleSelectionChangedEvent(SelectionChangedEvent event) throws ModelException {
		// Only a single-item selection aimed at this container switches tabs; any other event is
		// ignored. This always returns false.
		if (event.getComponent() == this) {
			Integer[] sel = event.getSelection();
			if (sel.length == 1) {
				selectTab(sel[0].intValue());
				changed();
			}
		}
		return false;
	}


    /**
     * Updates <code>TabbedContainer</code> according to <code>ClickEvent</code>
     *
     * @param event the <code>ClickEvent</code>
     *
     * @exception ModelException thrown if the tab can not be selected
     */
	public boolean handleClickEvent(ClickEvent event) throws ModelException {
		Component c = event.getComponent();
		// Clicks on anything other than a direct child container are ignored.
		if (c.getParent() == this && c instanceof ComponentContainer) {
			selectTab((ComponentContainer)c);
			changed();
		}
		return false;
	}
}
