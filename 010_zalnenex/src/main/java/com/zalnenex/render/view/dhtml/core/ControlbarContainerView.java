package com.zalnenex.render.view.dhtml.core;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ControlbarContainer;
import com.zalnenex.render.view.ViewConstants;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;

/**
 * View class that renders a ControlbarContainer component.
 */
public class ControlbarContainerView extends ComponentContainerView implements ViewConstants
{
    public ControlbarContainerView() 
    {
    }

    /**
     * Method that does the actual work of rendering a ControlbarContainer component.
     * Input uimodel Component can be casted down as a ControlbarContainer object
     */
    public ViewElement[] generateView(ViewDocument doc, ViewElement parent, Component comp) throws ViewException
    {
        // Every child slot points at this one relative-positioned div, so all children render
        // inside it rather than in the outer parent.
        ControlbarContainer ccc = (ControlbarContainer)comp;
        ViewElement[] children = new ViewElement[ccc.size()];
        ViewElement view = doc.createElement("div");
        
        setDefaultComponentAttributes(doc, view, ccc);

        // Tie the various controlbar children together.
        view.setStyle("position", "relative");   
        
        // The div is attached before any child renders into it.
        parent.appendChild(view);
        
        // Set each child to draw inside of the controlbar DIV.
        for (int i = 0; i < ccc.size(); i++)
            children[i] = view;  // Will default to parent otherwise.

        return children;
 
    }
    
}
