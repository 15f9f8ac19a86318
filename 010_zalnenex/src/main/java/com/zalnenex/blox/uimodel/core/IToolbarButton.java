package com.zalnenex.blox.uimodel.core;

/**
 * An interface for buttons that can be placed in a DialogButtonBar or a Toolbar
 */
public interface IToolbarButton {
	
	/**
	 * If true, sets a rollover icon (if one exists), to be displayed on
	 * mouseOver
	 */
	public boolean isRolloverEnabled();

	/**
	 * If true, sets tooltip text to be displayed on a mouseOver
	 */
	public boolean isTooltipEnabled();

	/**
	 * If true, sets text to be displayed on a mouseOver
	 */
	public boolean isTextEnabled();

	/**
	 * Returns the image to be displayed by this button.
	 * May be null, in which case the Toolbar is searched for a default image.
	 */
	public String getImageURL();

	/**
	 * Sets the image to be displayed by this button.
	 * May be null, in which case the Toolbar is searched for a default image.
	 */
	public void setImageURL(String imageURL);

	/**
	 * If true, then images are assumed to be based on a common base search
	 * path and are no extension tag. 
	 */
	public boolean isThemeBasedImage();

	/**
	 * If true, then images are assumed to be based on a common base search
	 * path and are no extension tag. 
	 */
	public void setThemeBasedImage(boolean themeBased);
	
    /**
     * If true, generates missing images for RolloverEnabled if specific
     * rollover/selected images are missing. Specify whether to generate
     * the images.
     */
	public boolean isGenerateMissingImages();

    /**
     * If true, generates missing images for RolloverEnabled if specifc
     * rollover/selected images are missing. Specify whether to generate
     * the images.
     */
	public void setGenerateMissingImages(boolean generate);

	/**
	 * Sets a button on this toolbar to a CheckBox. This will cause the button
	 * to be drawn differently. If this flag was never set, false is assumed.
	 */
	public void setCheckBox(boolean checkBox);

	/**
	 * Returns whether a button on this toolbar is a CheckBox
	 */
	public boolean isCheckBox();

	/**
	 * Checks this check box. Only valid if this button is a CheckBox
	 */
	public void setChecked(boolean checked);

	/**
	 * Gets if this button is checked.
	 */
	public boolean isChecked();
}
