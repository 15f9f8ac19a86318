package com.zalnenex.blox.uimodel.core;

/**
 * Static component that is intended for rendering static text such as informational text.
 */
public class Static extends Component {

	/**
	 * Key under which the action item is kept in the component's property map; getActionItem casts
	 * whatever is stored there to String.
	 */
	private static final Integer PROP_ACTION_ITEM = new Integer(12);

	/**
	 * Flag bit for text wrapping, handed to the inherited isSet and setBoolean.
	 */
	private static final int BOOL_TEXT_WRAPPED = 0x1000;
	protected char accesskey;

	/**
	 * Creates a new static component with no name.
	 */
	public Static() {
		super();
		init();
	}

	/**
	 * Creates a new static component with a specified title and no name.
	 * 
	 * @param title The title		 
	 */
	public Static(String title) {
		super(null, title);
		init();
	}

	/**
	 * Creates a new static component with a specified name and title.
	 * 
	 * @param name The name
	 * @param title The title
	 */
	public Static(String name, String title) {
		super(name, title);
		init();
	}

	
	/**
	 * Shared by every constructor, so a new static is never clickable and wraps text until told
	 * otherwise.
	 */
	private void init() {
		setClickable(false);
		setTextWrapped(true);
	}
	
	/**
	 * Clears out all text.
	 */
	public void clear() {
		// Clears to an empty title rather than null.
		setTitle("");
	}

	/**
	 * Returns true if the text wrapping is turned on.
	 * 
	 * @return True if text wrapping is turned on
	 */
	public boolean isTextWrapped() {
		return isSet(BOOL_TEXT_WRAPPED);
	}

	/**
	 * Specifies if text should be wrapped.
	 * 
	 * @param wrapped Set to true if text should be wrapped
	 */
	public void setTextWrapped(boolean wrapped) {
		setBoolean(BOOL_TEXT_WRAPPED, wrapped);
	}
	
	/**
	 * Returns the action item associated with a static.
	 * 
	 * @return Action item to associate with a static.
	 */
	public String getActionItem() {
		return (String) getProperty(PROP_ACTION_ITEM);
	}

	/**
	 * Specifies the action item to associate with a Static.
	 * 
	 * @param actionItem Action Item to Set.
	 */
	public void setActionItem(String actionItem) {
		putProperty(PROP_ACTION_ITEM, actionItem);
	}

	public char getAccesskey() { 
		return accesskey; 
	}
	
	public void setAccesskey(char accesskey) { 
		this.accesskey = accesskey;
	}
	
	/**
	 * Fixed theme classes for a static shown inside a dialog, whatever other state the component
	 * has.
	 */
	public String getDialogThemeClass() {
		return "csLblFnt csInptLbl";
	}
}
