package com.zalnenex.blox.uimodel.core;

/**
 * A vertical layout for a component container.
 * 
 */
public class VerticalLayout extends GridLayout
{
    public VerticalLayout()
    {
        // A single column makes each added component take its own row.
        super(1);
    }
}
