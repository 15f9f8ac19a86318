package com.zalnenex.blox.uimodel.core;

/**
 * A button on a Toolbar.
 * 
 * @blox.namespace properties
 * @blox.propertygroup Button Button properties
 */
public class ToolbarButton extends ControlbarItem implements IToolbarButton {
	protected boolean generateMissingImages = true;

	/**
	 * Convenience method to create a separator.
	 * 
	 * @return a toolbar button which can be used as a separator.
	 */
	public static ToolbarButton separator() {
		// The separator is a plain button flagged as a separator, so it can sit in the same item
		// list as real buttons.
		ToolbarButton b = new ToolbarButton();
		b.setSeparator(true);
		b.setName("blox_separator");

		// This replaces the "csIBtn" theme class that the constructor sets, so separators render
		// with the separator style.
		b.setThemeClass("csFntSpc csThmClr csSprtr");

		return b;
	}

	/**
	 * Creates a toolbar button
	 */
	public ToolbarButton() {
		init();
	}

	/**
	 * Creates a toolbar button
	 * 
	 * @param id
	 *            The id of this button
	 * @param label
	 *            The label/name of this button
	 */
	public ToolbarButton(String id, String label) {
		super(id, label);
		init();
	}

	private void init() {
		// Both constructors call this, so every button starts with this theme class unless it is
		// replaced later.
		setThemeClass("csFntSpc csThmClr csIBtn");
		setAlignment(2); // change default alignment
	}

	/**
	 * Falls back to the button name plus ".gif" when no image URL is set.
	 * 
	 * @return image file name
	 */
	public String getImageURL() {
		// When no image is set, the button name picks the file: a button named "print" gives
		// "print.gif". A null name gives "null.gif".
		String url = super.getImageURL();
		if (url == null)
            url = new StringBuffer().append(getName()).append(".gif").toString();
		return url;
	}

	/**
	 * @return true if tooltips should be generated for the button
	 */
	public boolean isTooltipEnabled() {
		// Outside a Toolbar, tooltips stay on. Rollover and text toggling, checked below, stay
		// off.
		if (getParent() instanceof Toolbar) {
			Toolbar parent = (Toolbar) getParent();
			return parent.isTooltipEnabled();
		} else
			return true;
	}

	/**
	 * @return true if image rollover should be enabled for the button
	 */
	public boolean isRolloverEnabled() {
		if (getParent() instanceof Toolbar) {
			Toolbar parent = (Toolbar) getParent();
			return parent.isRolloverEnabled();
		} else
			return false;
	}

	/**
	 * @return true if the element should be rendered with toggle text support
	 *         or not.
	 */
	public boolean isTextEnabled() {
		if (getParent() instanceof Toolbar) {
			Toolbar parent = (Toolbar) getParent();
			return parent.isTextEnabled();
		} else
			return false;
	}

    /**
     * Get if missing images are generated for this toolbar button
     * @return true if missing images are generated
     */
    public boolean isGenerateMissingImages() {
        return generateMissingImages;
    }

    /**
     * Set if missing images are generated for this toolbar button
     * @param generateMissingImages true if missing images are generated
     */
    public void setGenerateMissingImages(boolean generateMissingImages) {
        this.generateMissingImages = generateMissingImages;
    }
}
