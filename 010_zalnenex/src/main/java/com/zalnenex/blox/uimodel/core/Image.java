package com.zalnenex.blox.uimodel.core;

/**
 * An image.
 */
public class Image extends Component {

	protected String imageURL = null;
	protected String disabledImageURL = null;
	protected String inFocusImageURL = null;
	
	protected boolean themeBasedImage = false;

	/**
	 * Default constructor.
	 */
	public Image() {
	}

	/**
	 * Constructor.
	 */
	public Image(String imageURL) {
		// Bypasses the setter and leaves the name and tooltip unset.
		this.imageURL = imageURL;
	}
	
	/**
	 * Constructor.
	 */
	public Image(String imageURL, String tooltip) {
		this.imageURL = imageURL;
		this.setTooltip(tooltip);
	}
	
	/**
	 * Constructor.
	 */
	public Image(String name, String tooltip, String imageURL) {
		super(name);
		this.setImageURL(imageURL);
		this.setTooltip(tooltip);
	}

   /**
    * Sets the image to be displayed.
    */
    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

   /**
    * Returns the image to be displayed.
    */
    public String getImageURL() {
        return imageURL;
    }

    /**
     * Sets disabled image.  Will override image generation if explicitly set.
     */
	public void setDisabledImageURL(String disabledImageURL) {
		this.disabledImageURL = disabledImageURL;
	}
    /**
     * Returns the disabled image.
     * Returns a generated disabled image if not explicitly provided.
     */
    public String getDisabledImageURL() {
    	// An explicit URL wins; otherwise, for example, "btn.gif" becomes "btn_disabled.gif", and
    	// a null base gives null.
    	if (disabledImageURL != null)
    		return disabledImageURL;
    	else
    		return createAltImagesFromBase(imageURL, "disabled");
    }

    /**
     * Sets rollover image.  Will override image generation if explicitly set.
     */
	public void setInFocusImageURL(String rolloverImageURL) {
		this.inFocusImageURL = rolloverImageURL;
	}
    /**
     * Returns inFocus image.  Will generate if not explicitly set.
     * If generated, then image is the base image appended with _active.
     */
    public String getInFocusImageURL() {
    	if (inFocusImageURL != null)
    		return inFocusImageURL;
    	else {
    		// For example, "img/open.png" becomes "img/open_active.png".
    		return createAltImagesFromBase(imageURL, "active");
    	}
    }

	public boolean isThemeBasedImage() {
		return themeBasedImage;
	}

	public void setThemeBasedImage(boolean themeBased) {
		this.themeBasedImage = themeBased;
	}

	/**
	 * Convenience method for generating disabled and rollover images.
	 * @param baseURL the base image name with no extra annotation
	 * @param suffix the suffix to place before the ending extension
	 * @return the image with the given suffix placed after it.
	 */
	public static String createAltImagesFromBase(String baseURL, String suffix) {
		if (suffix == null || baseURL == null)
			return null;
		// Only the last dot counts, so "a.b.gif" splits into "a.b" and ".gif". A dot in a
		// directory name with no extension, as in "dir.v/x", splits there instead.
		int i = baseURL.lastIndexOf(".");
		
		String imageBase, imageExtention;
		if (i != -1) {
			imageBase = baseURL.substring(0,i);
			imageExtention = baseURL.substring(i);
		} else {
			imageBase = baseURL;
			// With no dot the suffix is simply appended, for example "icon" becomes "icon_active".
			imageExtention = "";
		}
		return new StringBuffer().append(imageBase).append("_").append(suffix).append(imageExtention).toString();
	}
}
