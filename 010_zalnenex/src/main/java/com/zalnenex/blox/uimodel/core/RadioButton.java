package com.zalnenex.blox.uimodel.core;

import com.zalnenex.blox.uimodel.core.event.ClickEvent;

import java.util.Iterator;

/**
 * Form component for a radio button.
 *
 */
public class RadioButton extends Component
{
    protected String  groupName = null;
    protected boolean isChecked = false;
    boolean textWrapped = true;
    protected char accesskey;
    /**
     * Constructs a new RadioButton with no name, no label,
     * and belonging to no group.
     */
    public RadioButton() {
        this(null, null, null);
    }

    /**
     * Constructs a new RadioButton with the specified name and label
     * and belonging to no group.
     *
     * @param name The model name of this radio button
     * @param labelText The label shown next to this radio button
     */
    public RadioButton(String name, String labelText) {
        this(name, labelText, null);
    }

    /**
     * Constructs a new RadioButton with the specified name and label
     * belonging to a group.
     * <br>
     * <br>
     * A radio button must have a non-null group to be in one group.
     * Buttons without a group are not affected by other buttons.
     *
     * @param name The model name of this radio button
     * @param labelText The label shown next to this radio button
     * @param groupName The group name that this button lives in
     */
    public RadioButton(String name, String labelText, String groupName) {
        super(name, labelText);
        this.groupName = groupName;
        setTabStop(true);
        setBatchEvents(true);
    }

    /**
     * Returns whether this radio button is checked.
     */
    public boolean isChecked() {
        return isChecked;
    }
    /**
     * Set whether this radio button is checked.
     * <br>
     * <br>
     * Only one radio button via setChecked may be checked
     * in a group at a time.
     *
     * @param isChecked Radio button checked or not
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;

        // Unchecking never cascades, since setChecked(false) skips this branch; a button that is
        // not yet in a container unchecks nothing.
        if (isChecked && this.groupName != null)
            if ( getParent() != null )
                uncheckButtons(getOuterContainer(), groupName);
    }
    /**
     * Walks the whole outer container tree, so buttons in the same group are found across nested
     * containers.
     */
    private void uncheckButtons(ComponentContainer cc, String groupName) {
        Iterator it = cc.iterator();
        while (it.hasNext()) {
            Component c = (Component) it.next();

            if (c instanceof ComponentContainer)
                uncheckButtons((ComponentContainer) c, groupName);
            else if (c instanceof RadioButton) {
                // Buttons with a null group never match, because the equals call is made on the
                // non-null group name.
                if (c != this && groupName.equals
                    (((RadioButton)c).getGroupName()))
                    ((RadioButton)c).setChecked(false);
            }
        }
    }
    
    /**
     * Set the grouping that this radio button belongs to.
     * <br>
     * <br>
     * Only one radio button can be selected in a group at a
     * time.  Buttons with group's of <code>null</code> will
     * not affect any other radio buttons.
     *
     * @param groupName The group name for this radio button
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    
    /**
     * Get the group name for this radio button.
     */
    public String getGroupName() {
        return groupName;
    }
    
    public void setParent(ComponentContainer parent) {
        super.setParent(parent);
        // A button with no group that is placed in a GroupBox joins a group named after that box,
        // so its siblings exclude each other.
        if (groupName == null && parent instanceof GroupBox)
            groupName = parent.getName();
    }
    
    public boolean isTextWrapped()
    {
        return textWrapped;
    }
    public void setTextWrapped(boolean textWrapped)
    {
        this.textWrapped = textWrapped;
    }

    /**
     * Handle the event when a radio button is clicked
     */
    public boolean handleClickEvent(ClickEvent event) throws Exception {
        // A click always checks the button; clicking it again never unchecks it.
        setChecked(true);
        return false;
    }
    /**
	 * Gets the shortcut key for this radio button.
	 * @return the shortcut key for this radio button
	 * @see #setAccesskey(char)
	 */
	public char getAccesskey() {
		return accesskey;
	}
	/**
	 * Sets a key to be used as a shortcut for this radio button.
	 * @param accesskey the shortcut key for this radio button
	 * @see #getAccesskey()
	 */
	public void setAccesskey(char accesskey) {
		this.accesskey = accesskey;
	}
}
