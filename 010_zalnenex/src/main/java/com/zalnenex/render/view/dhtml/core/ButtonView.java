package com.zalnenex.render.view.dhtml.core;

import com.zalnenex.blox.uimodel.core.Button;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;

/**
 * Renders a Button model as an HTML button element. Invisible buttons add nothing to the parent.
 */
public class ButtonView extends ComponentView 
{
    
    /**
    * If this button is a default button, render a <BUTTON type='submit'>.  Otherwise, render
    * a normal <BUTTON type='button'>.  The button label comes from the 'title' property of the button.
    */
    public ViewElement[] generateView(ViewDocument document, ViewElement parent, Component component) throws ViewException 
	{
		// If this button is not visible, do nothing
		if (!component.isVisible())
			return null;

		Button button = (Button) component;

		// Make a button by default
		String buttonType = "button";
	
		// If this button is the determined default widget for its owning dialog
		// make a submit button
		ComponentContainer parentContainer = component.getOuterContainer();
		if (parentContainer instanceof Dialog) 
		{
			Dialog dialog = (Dialog) parentContainer;
			String defaultButtonName = dialog.getDefaultButton();
			// The match against the dialog's default button name ignores case. A null name leaves
			// the type as "button".
			if (defaultButtonName!=null && defaultButtonName.equalsIgnoreCase(component.getName()))
			buttonType = "submit";
		}

		// Create a button with the given label
		ViewElement button2 = document.createElement("button");
		setDefaultComponentAttributes(document, button2, button);

		// Gecko browsers get a wider border on submit buttons
		if (document.isGecko() && ("submit".equals (buttonType)))
		{
		    button2.setStyle ("border-width", "2px");
		}

		button2.setAttribute("type", buttonType);
		
		// createAccessKey may rewrite the visible text, while the value attribute below keeps the
		// unmodified title.
		String buttonText = button.getTitle();
		
		char accessKey = button.getAccesskey();
		// A zero access key means there is none, so no access key markup is added.
		if (accessKey > 0)
			buttonText = createAccessKey(document, button2, button, buttonText, accessKey, true);

		button2.appendChild(document.createTextNode(buttonText));
		button2.setAttribute("value", button.getTitle());
		
		if (!button.isClickable())
			button2.setAttribute("readonly", "readonly");
			
		if (shouldGenerateEvents(document, button))
			setEventAttribute(document, "onclick", button2, button);
			
		// Add button to the view
		parent.appendChild(button2);

		// A button has no child components, so no child view elements are returned.
		return null;
	} 
}
