/*
 * Inherits ComponentView unchanged, so its generateView returns null and builds no elements
 * itself.
 */
package com.zalnenex.render.view.dhtml.core;

import com.zalnenex.render.view.ViewConstants;

public class ControlbarItemView extends ComponentView implements ViewConstants
{

    /**
     * Constructor
     */
    public ControlbarItemView() 
    {
    }

}
