package com.zalnenex.blox.uimodel.core;

/**
 * Configuration object that holds properties of a drop target.
 */
public class DropTarget {

	public static final int ZONE_BORDER = 0;
	
	/**
	 * Inserts the component above or below the target.
	 *   +-------------+
	 *   |             |    - these cells are ZONE_BETWEEN_VERTICAL_COMPONENTS
	 *   ---------------
	 *   |             |    - the target cell is ZONE_BORDER
	 *   +-------------+
	 */
	public static final int ZONE_BETWEEN_VERTICAL_COMPONENTS = 1;

	/**
	 * Inserts the component to the left or right of the target.
	 *   +-------||-------+
	 *   |  ||   ||   || |
	 *   |--||---||---||-|    - |  | are ZONE_BETWEEN_HORIZONTAL_COMPONENTS,   = is ZONE_BORDER
	 *   |  ||   ||   || |    
	 *   +-------||-------+   
	 */
	public static final int ZONE_BETWEEN_HORIZONTAL_COMPONENTS = 2;

	protected int dropZone = DropTarget.ZONE_BORDER;
	protected int[] acceptedSourceTypes;
	protected boolean setBusy = false;
	protected String targetTooltip;
	
	/**
	 * Default constructor.
	 */
	public DropTarget(){
		this(ZONE_BORDER,null,null);
	}
	
	/**
	 * Constructor.
	 */
	public DropTarget(int dropZone, String targetTooltip){
		this(dropZone,targetTooltip,null);
	}

	/**
	 * Constructor.
	 */
	public DropTarget(int dropZone, String targetTooltip,
			int[]acceptedSourceTypes){
		// Goes through the setter so an out-of-range zone is ignored and the default ZONE_BORDER
		// stays.
		this.setDropZone(dropZone);
		this.targetTooltip = targetTooltip;
		// Null means no accepted source types were given; the array is stored without copying.
		this.acceptedSourceTypes = acceptedSourceTypes;
	}

	public int getDropZone() {
		return dropZone;
	}
	public void setDropZone(int dropZone) {
		// Values outside 0..2 are silently ignored, keeping the previous zone.
		if ((dropZone >= ZONE_BORDER)
				&& (dropZone <= ZONE_BETWEEN_HORIZONTAL_COMPONENTS))
			this.dropZone = dropZone;
	}
	public int[] getAcceptedSourceTypes() {
		return acceptedSourceTypes;
	}
	/**
	 * Sets the integer values identifying the compatible source(s) for
	 * this target.  User-defined integers are permitted.
     * <blockquote>
	 * Example:<br>
     * <code>
	 * <br>  public static final int ANY = 0;
	 * <br>  public static final int PINBOARD = 1;
     * <br>  ...
     * </code>
     * </blockquote>
	 */
	public void setAcceptedSourceTypes(int[] acceptedSourceTypes) {
		this.acceptedSourceTypes = acceptedSourceTypes;
	}
	public boolean isSetBusy() {
		return setBusy;
	}
	/**
	 * "SetBusy" is the property name, so the setter reads setSetBusy.
	 */
	public void setSetBusy(boolean setBusy) {
		this.setBusy = setBusy;
	}
	public String getTargetTooltip() {
		return targetTooltip;
	}
	public void setTargetTooltip(String targetTooltip) {
		this.targetTooltip = targetTooltip;
	}

}
