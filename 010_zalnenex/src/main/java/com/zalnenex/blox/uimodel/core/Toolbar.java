package com.zalnenex.blox.uimodel.core;

/**
 * A <code>Toolbar</code> is used for various actions and toggle buttons. Each
 * Toolbar holds menu-buttons and menu-separators.
 * It does not support drag and drop or floatable states. 
 */
public class Toolbar extends Controlbar {

    /**
     * Defaults: tooltips on; rollover, text and large buttons off.
     */
    protected boolean isTooltipEnabled = true;
    protected boolean isRolloverEnabled = false;
    protected boolean isTextEnabled = false;
    protected boolean isLargeButtons = false;
    protected char accesskey; 
	
    /**
     * Creates an empty <code>Toolbar</code>.
     */
	public Toolbar() {
		super();
		init();
    }

    /**
     * Creates an empty <code>Toolbar</code> with the specified name.
     *
     * @param name the name to be assigned to a <code>Toolbar</code>
     */
	public Toolbar(String name) {
		super(name);
		init();
	}

    /**
     * Creates an empty <code>Toolbar</code>with the specified name and title.
     *
     * @param name the name to be assigned to a <code>Toolbar</code>
     * @param title the title to be assigned to a <code>Toolbar</code>
     */
	public Toolbar(String name, String title) {
		super(name, title);
		init();
	}

	/**
	 * Shared by every constructor, so every toolbar starts with this fixed set of theme classes.
	 */
	private void init() {
        setThemeClass("csCmpBg csFntSpc csCmpBrdr csTlbr");
	}

	/**
	 * Returns true if tooltip is enabled.
	 * @return boolean Tooltip Enabled flag
	 * 
	 */
	public boolean isTooltipEnabled() {
		return isTooltipEnabled;
	}

	/**
	 * Sets Tooltip Enabled flag.
	 * @param isTooltipEnabled Tooltip Enabled flag
	 * 
	 */
	public void setTooltipEnabled(boolean isTooltipEnabled) {
		this.isTooltipEnabled = isTooltipEnabled;
	}

	/**
	 * Returns true if rollover is enabled.
	 * @return boolean Rollover Enabled flag
	 * 
	 */
	public boolean isRolloverEnabled() {
		return isRolloverEnabled;
	}

	/**
	 * Sets Rollover Enabled flag.
	 * @param isRolloverEnabled Rollover Enabled flag
	 * 
	 */
	public void setRolloverEnabled(boolean isRolloverEnabled) {
		this.isRolloverEnabled = isRolloverEnabled;
	}

	/**
	 * Gets Text Enabled flag for Toolbar elements.
	 * @return boolean Text Enabled flag
	 * 
	 */
	public boolean isTextEnabled() {
		return isTextEnabled;
	}

	/**
	 * Sets Text Enabled flag.
	 * @param isTextEnabled text Enabled flag
	 * 
	 */
	public void setTextEnabled(boolean isTextEnabled) {
		this.isTextEnabled = isTextEnabled;
	}

	/**
	 * Gets Large buttons flag.
	 * @return boolean Large buttons flag
	 * 
	 */
	public boolean isLargeButtons() {
		return isLargeButtons;
	}

	/**
	 * Sets Large buttons flag.
	 * @param isLargeButtons Large buttons flag
	 * 
	 */
	public void setLargeButtons(boolean isLargeButtons) {
		this.isLargeButtons = isLargeButtons;
	}

	/**
	 * Held in a field of its own; this class does not pass it on to Controlbar.
	 */
	public char getAccesskey() { 
		return accesskey; 
	}
	
	public void setAccesskey(char accesskey) { 
		this.accesskey = accesskey;
	}
}
