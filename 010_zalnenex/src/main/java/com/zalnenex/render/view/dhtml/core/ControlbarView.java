package com.zalnenex.render.view.dhtml.core;

/**
 * View class that renders a Controlbar component.
 */
public class ControlbarView extends ComponentContainerView
{
    /**
     * Constructor
     */
    public ControlbarView()
    {
    }

}
