package com.zalnenex.blox.uimodel.core;

/**
 * A <code>StaticImage</code> is used to render an image using its title as an alternate text.
 * References of a static image must be through its title attribute only. If a action is set to it,
 * the action will always be invoked with this static image's title as the sourceID. 
 */
public class StaticImage extends Image {

    /**
     * Creates a new instance of StaticImage.
     *
     */
    public StaticImage() {
		super();
		// Each constructor turns clicking off after the superclass has finished, so a static image
		// never starts out clickable.
		setClickable(false);
	}
	
    /**
     * Creates a new instance of StaticImage with the specified name.
     *
     * @param id the name
     */
    public StaticImage (String id) {
		super(id);
		setClickable(false);
    }
    
    /**
     * Creates a new instance of StaticImage with the specified name and title.
     *
     * @param id the name
     * @param label title. This will be used as an alternate text and a source ID.
     */    
    public StaticImage (String id, String label) {
		super(id, label);
		setClickable(false);
    }
    
    /**
     * Creates a new instance of StaticImage with the specified name, title and source.
     *
     * @param id the name
     * @param label title. This will be used as an alternate text and a source ID.
     * @param source source of the image
     */        
    public StaticImage (String id, String label, String source) {
        super(id, label, source);
        setClickable(false);
    }
	
}
