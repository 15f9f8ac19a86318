package com.zalnenex.blox.uimodel.core;

/**
 * Form component for an empty space.
 * <P>
 * Used to provide spacing between items in a form.
 *
 */
public class Spacer extends Component
{
    /**
     * Constructs a new <code>Spacer</code>.
     * 
     */
    public Spacer() {
        this(10, 10);
    }
    /**
     * Constructs a new <code>Spacer</code> with
     * the specified height and width.
     * 
     * @param height Height of the spacer
     * @param width Width of the spacer
     */
    public Spacer(int height, int width) {
        // Each spacer gets its own new Style.
        this(height, width, new Style());
    }
    /**
     * Constructs a new <code>Spacer</code> with
     * the specified height, width, and style.
     * 
     * @param height Height of the spacer
     * @param width Width of the spacer
     * @param style Style to use for the spacer
     */
    public Spacer(int height, int width, Style style) {
        setHeight(height);
        setWidth(width);
        setStyle(style);
    }
    
    public String getDialogThemeClass() {
        // Returns null, so no dialog theme class applies to a spacer.
        return null;
    }
}
