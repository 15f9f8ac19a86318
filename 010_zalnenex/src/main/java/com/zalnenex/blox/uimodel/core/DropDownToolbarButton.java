package com.zalnenex.blox.uimodel.core;

import com.zalnenex.blox.uimodel.core.event.ClickEvent;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;

/**
 * Dropdown list in a toolbar.
 */
public class DropDownToolbarButton extends DropDownList implements IToolbarButton {

    protected boolean generateMissingImages = true;
	protected String imageURL = null;

	protected boolean themeBasedImage = false;
	
	protected boolean isChecked = false;
	protected boolean isCheckable = false;
	
	/**
	 * -1 leaves the list width unrestricted, since nothing here sets a limit.
	 */
	protected int maxListWidth = -1;
	
	/**
	 * Default constructor.
	 */
	public DropDownToolbarButton() {
		super();
		setTabStop(false);
	}

	/**
	 * Constructor.
	 */
	public DropDownToolbarButton(String name) {
		super(name);
		setTabStop(false);
	}

	/**
	 * Compares the user object, not the label, to the given text, and a null user object throws.
	 * After remove(i) the next item shifts into slot i and is skipped, so adjacent matches are not
	 * all removed.
	 */
	private void removeItem(String text) {
		for (int i = 0; i < items.size(); i++) {
			ListComponent.Item item = (ListComponent.Item) items.get(i);
			if (item.getUserObject().equals(text))
				remove(i);
		}
	}

	/**
	 * Removes a group of items
	 */
	public void removeItems(String[] items) {
		// Each name is removed independently; names that match nothing are ignored.
		for (int i = 0; i < items.length; ++i)
			removeItem(items[i]);
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.blox.uimodel.core.IToolbarButton#isTooltipEnabled()
	 */
	public boolean isTooltipEnabled() {
		// Detached or non-toolbar parents default to tooltips on, rollover off and text off.
		if (getParent() instanceof Toolbar) {
			return ((Toolbar)getParent()).isTooltipEnabled();
		} else {
			return true;
		}
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.blox.uimodel.core.IToolbarButton#isRolloverEnabled()
	 */
	public boolean isRolloverEnabled() {
		if (getParent() instanceof Toolbar) {
			return ((Toolbar)getParent()).isRolloverEnabled();
		} else {
			return false;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.zalnenex.blox.uimodel.core.IToolbarButton#isTextEnabled()
	 */
	public boolean isTextEnabled() {
		if (getParent() instanceof Toolbar) {
			return ((Toolbar)getParent()).isTextEnabled();
		} else {
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.blox.uimodel.core.IToolbarButton#getImageURL()
	 */
	public String getImageURL() {
		return imageURL;
	}

	/**
	 * Sets the image to be displayed by this button.
	 * May be null, in which case the Toolbar is searched for a default image.
	 */
	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}
	/* (non-Javadoc)
	 * @see com.zalnenex.blox.uimodel.core.IToolbarButton#isThemeBasedImage()
	 */
	public boolean isThemeBasedImage() {
		return themeBasedImage;
	}
	/* (non-Javadoc)
	 * @see com.zalnenex.blox.uimodel.core.IToolbarButton#setThemeBasedImage(boolean)
	 */
	public void setThemeBasedImage(boolean themeBasedImage) {
		this.themeBasedImage = themeBasedImage;
	}
	/* (non-Javadoc)
	 * @see com.zalnenex.blox.uimodel.core.IToolbarButton#isGenerateMissingImages()
	 */
	public boolean isGenerateMissingImages() {
		return generateMissingImages;
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.blox.uimodel.core.IToolbarButton#setGenerateMissingImages(boolean)
	 */
	public void setGenerateMissingImages(boolean generate) {
		this.generateMissingImages = generate;
	}
	
	/* (non-Javadoc)
	 * @see com.zalnenex.blox.uimodel.core.IToolbarButton#setCheckBox(boolean)
	 */
	public void setCheckBox(boolean checkBox) {
		this.isCheckable = checkBox;
	}
	
	/* (non-Javadoc)
	 * @see com.zalnenex.blox.uimodel.core.IToolbarButton#isCheckBox()
	 */
	public boolean isCheckBox() {
		return isCheckable;
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.blox.uimodel.core.IToolbarButton#setChecked(boolean)
	 */
	public void setChecked(boolean checked) {
		this.isChecked = checked;
	}
	
	/* (non-Javadoc)
	 * @see com.zalnenex.blox.uimodel.core.IToolbarButton#isChecked()
	 */
	public boolean isChecked() {
		// Reports checked only while the button is also checkable, so a stale checked flag is
		// hidden after setCheckBox(false).
		return isCheckable & isChecked;
	}

	public void setMaxListWidth(int width) {
		this.maxListWidth = width;
	}
	
	public int getMaxListWidth() {
		return maxListWidth;
	}

	/**
	 * Propagate the selectionChangedEvent as a ClickEvent
	 */
	public boolean handleSelectionChangedEvent(SelectionChangedEvent modelEvent) throws Exception {
		boolean processed = super.handleSelectionChangedEvent(modelEvent);
		// A ClickEvent is only dispatched when something is still selected after the superclass
		// handled the change; getDispatcher() is assumed non-null here.
		if (getSelected() != -1)
			getDispatcher().dispatchEvent(new ClickEvent(this));
		return processed;
	}
}
