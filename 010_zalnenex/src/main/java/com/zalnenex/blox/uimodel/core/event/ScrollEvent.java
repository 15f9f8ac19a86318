/*
 * Holds a scroll position as an Integer attribute. The direction is derived purely from the
 * runtime subclass rather than stored. `parseAttribute` converts string positions so
 * `getScrollPosition` can cast.
 */
package com.zalnenex.blox.uimodel.core.event;

import com.zalnenex.blox.uimodel.core.Component;

/**
 * This is the base event for VScroll and HScroll
 *
 */
public abstract class ScrollEvent extends ModelEvent
{
    public static final String SCROLL_POSITION = "ScrollEvent.scrollPosition";
    
    public static final int SCROLL_VERTICAL     = 0;
    public static final int SCROLL_HORIZONTAL   = 1;
    
    public ScrollEvent (int uid)
    {
        super (uid);
    }
    
    public ScrollEvent (Component comp)
    {
        super (comp);
    }

    public int getScrollPosition ()
    {
        // Requires the position to have been set. A missing attribute fails when unboxed.
        return((Integer)getAttribute (SCROLL_POSITION)).intValue();
    }

    public void setScrollPosition (int position)
    {
        setAttribute (SCROLL_POSITION, new Integer (position));
    }

    public int getScrollDirection ()
    {
        // Anything other than a `VScrollEvent`, `HScrollEvent` included, reports horizontal.
        return((this instanceof VScrollEvent) ? SCROLL_VERTICAL : SCROLL_HORIZONTAL);
    }

    public void parseAttribute (String attribute, Object value) throws Exception
    {
        // The key is matched ignoring case, but the value is stored under the key as given.
        if (attribute.equalsIgnoreCase(SCROLL_POSITION))
        {
            if (value instanceof String)
            {
                setAttribute (attribute, new Integer((String)value));
            }
            else if (value instanceof Integer)
            {
                setAttribute (attribute, value);
            }
            else
            {
                // Reached for values that are neither String nor Integer, including null.
                throw new Exception("Unable to parse event attribute '" + attribute + "'");
            }
        }
        else super.parseAttribute(attribute, value);
    }
}
