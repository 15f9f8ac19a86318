package com.zalnenex.render.view.dhtml.core;

import com.zalnenex.blox.uimodel.core.CheckBox;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.render.view.dhtml.util.CSSStyleMaker;

/**
 * Renders a CheckBox as a div wrapper holding the checkbox input and, when there is a title, a
 * label bound to the input by its id.
 */
public class CheckBoxView extends ComponentView 
{
    
   	public ViewElement[] generateView(ViewDocument document, ViewElement parent, Component component) throws ViewException 
	{
		if (!component.isVisible())
			return null;
	
        CheckBox check = (CheckBox) component;
		ViewElement check2;

		check2 = document.createElement("div", null, component);

        if (check.getStyle() != null) {
            CSSStyleMaker.applyStyle(check2, component);
        }

		// The input gets its own "checkbox_" id so the label's "for" attribute can point at it.
		ViewElement check3 = document.createElement("input", "checkbox_", check);
		check3.setAttribute("type", "checkbox");
		setDefaultComponentAttributes(document, check3, check);
		
		// The tooltip moves to the wrapper so it shows over both the box and the label text.
		if (check3.hasAttribute("title")) 
		{
			check2.setAttribute("title", check3.getAttribute("title"));
			check3.removeAttribute("title");
		}

		if (check.getRightClickMenu() != null) 
		{
			// The context menu handler is copied to the wrapper here because it is removed from
			// the input below.
			check2.setAttribute("oncontextmenu", check3.getAttribute("oncontextmenu"));
		}
		
		String titleText = null;
		String buttonTitle = check.getTitle();
		char accesskey = check.getAccesskey();
		
		if (buttonTitle != null) 
		{
			titleText = buttonTitle;
		}

		// Remove the attributes from the checkbox.  We do this because a checkbox
		// will always generate onclick and never ondblclick.
		check3.removeAttribute("ondblclick");
		check3.removeAttribute("oncontextmenu");
		
		// When a label is present, the input's own style is dropped; the wrapper carries the
		// component style.
		if ((titleText != null) && (check3.getAttribute("style") != null)) 
		{
			check3.removeAttribute("style");
		}

		// "true" is the value submitted when the box is checked.
		check3.setAttribute("value", "true");
		
		if (check.isChecked()) 
			check3.setAttribute("checked", "checked");
			
		if (!check.isClickable())
			check3.setAttribute("readonly", "readonly");
			
		if (shouldGenerateEvents(document, check))
			setEventAttribute(document, "onclick", check3, check);
			
		check2.appendChild(check3);
		parent.appendChild(check2);

		if (titleText != null)
		{
			boolean titleTextWrapped = check.isTextWrapped();
		
			ViewElement check4 = document.createElement("label");
			check4.setAttribute("for", check3.getAttribute("id"));
	
			// The label inherits the input's class unless that class is empty.
			if ((check3.getAttribute("class") != null) && (!check3.getAttribute("class").equalsIgnoreCase(""))) 
				check4.setAttribute("class", check3.getAttribute("class"));
	
			if (check3.hasAttribute("disabled")) 
				disableComponent(document, check4);
	
			// IE already does this but FF doesn't so we need to tell FF that it's
			// ok to wrap the text only if wrapping is allowed.  This gets rid of
			// whatever whitespace would generate otherwise
			if (!titleTextWrapped)
				check4.setStyle("white-space", "nowrap");

			// The nbsp makes sure there is enough space between the text and checkbox
			if (document.isGecko())
				check4.appendChild(document.createTextNode("\u00A0"));

			if (accesskey > 0)
				titleText = createAccessKey(document, check4, component, titleText, accesskey, true);

			check4.appendChild(document.createTextNode(titleText));
			
			// Put the label in the same wrapper as the input so hovering
			// over the text also hovers over the input
			check2.appendChild(check4);
		}

		if (check.isSelected())
		{
			ViewElement inFocusScript;
	
			// The focus script is appended after the wrapper, so the input is already in place
			// when it runs.
			inFocusScript = (ViewElement) this.createInFocusScript(document, check3);
			parent.appendChild(inFocusScript);
		}

		return null;
	}
}
