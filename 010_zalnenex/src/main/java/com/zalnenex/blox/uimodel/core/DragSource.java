package com.zalnenex.blox.uimodel.core;

/**
 * Configuration object that holds properties of a drag source.
 */
public class DragSource {
	/**
	 * Free-form integer type; matching against a DropTarget's accepted types is left to callers.
	 */
	protected int sourceType;
	protected String sourceTooltip;
	
	/**
	 * Default constructor.
	 */
	public DragSource(){
	}
	
	/**
	 * Constructor.
	 */
	public DragSource(int sourceType, String sourceTooltip){
		// The tooltip may be null; the no-argument constructor leaves type 0 and a null tooltip.
		this.sourceType = sourceType;
		this.sourceTooltip = sourceTooltip;
	}

	/**
	 * Gets the integer value identifying the type of drag source.
	 */
	public int getSourceType() {
		return sourceType;
	}
	/**
	 * Sets the integer value identifying the type of this drag
	 * source.  User-defined integers are permitted.
     * <blockquote>
	 * Example:<br>
     * <code>
	 * <br>  public static final int ANY = 0;
	 * <br>  public static final int PINBOARD = 1;
     * <br>  ...
     * </code>
     * </blockquote>
	 */
	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}
	/**
	 * Returns the tooltip text for this drag source.
	 */
	public String getSourceTooltip() {
		return sourceTooltip;
	}
	/**
	 * Sets the tooltip text for this drag source.
	 */
	public void setSourceTooltip(String sourceTooltip) {
		this.sourceTooltip = sourceTooltip;
	}
}
