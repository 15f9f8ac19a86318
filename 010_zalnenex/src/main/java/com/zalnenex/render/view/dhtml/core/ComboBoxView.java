package com.zalnenex.render.view.dhtml.core;

import com.zalnenex.blox.uimodel.core.ComboBox;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.render.view.ViewConstants;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.util.MutableString;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * Renders a ComboBox as a container div holding a text input and a select list, plus a script that
 * links them on page load.
 */
public class ComboBoxView extends ListComponentView implements ViewConstants {

	/**
	 * Set while the options are built, when the selected index matches an item.
	 * setupSelectSizeClippingScript reads it, so setupSelectList must run first. setupSelectList
	 * clears it at the start of each render.
	 */
	private boolean textValueMatchesListItem = false;
	
	public ViewElement[] generateView (ViewDocument document, ViewElement parent, Component component) throws ViewException
	{
		ComboBox comboBox = (ComboBox)component;
		// Set the up the HTML code for the div in which the combo box will live
		ViewElement comboBoxDiv = document.createElement ("div");
		setDefaultComponentAttributes (document, comboBoxDiv, comboBox);
		// Appends the combo container class to whatever class the defaults assigned.
		MutableString className = new MutableString (comboBoxDiv.getAttribute ("class"));
		className.append (" csCmbCntnr");
		comboBoxDiv.setAttribute ("class", className.toString ());
		// Remove the tabindex attribute from the div because we don't want people to navigate
		// to the div -- just to the input field or select list therein
		comboBoxDiv.removeAttribute ("tabindex");
		// Set up the HTML code for the select list
		ViewElement selectListElement = document.createElement("select");
		setDefaultComponentAttributes (document, selectListElement, comboBox);
		// Change the ID of the select list to be _cbs<ID> to avoid conflicts with
		// all of the other spans on the page with just the base component ID
		selectListElement.setAttribute("id", "_cbs" +				
				selectListElement.getAttribute ("id"));
		// Set up the HTML code for the input field
		ViewElement inputFieldElement = createTextInput (document, comboBox);
		setDefaultComponentAttributes (document, inputFieldElement, comboBox);

		// Now we need to populate the select list and input fields
		setupEditField (inputFieldElement, comboBox, comboBoxDiv, document);
		setupSelectList (comboBox, selectListElement, comboBoxDiv, document);
		comboBoxDiv.appendChild (setupSelectSizeClippingScript (comboBox, comboBoxDiv, document, inputFieldElement, selectListElement));
		// Be sure to append the div to the parent
		parent.appendChild (comboBoxDiv);
		// Every item maps to the same select element. The array holds one entry per item and never
		// fewer than one. For example, 3 items give an array of 3 references to the select, and 0
		// items still give 1.
		ArrayList arr = new ArrayList();
		arr.add (selectListElement);
		int numItems = comboBox.size();
		for (int i = 1; i < numItems; ++i)
		{
			arr.add (arr.get (0));
		}
		ViewElement viewElements[] = new ViewElement [arr.size()];
		arr.toArray (viewElements);
		return viewElements;
	}
	
	private void setupEditField (ViewElement editField, ComboBox box, ViewElement comboBox, ViewDocument document)
	{
		// Define the edit field
		setDefaultComponentAttributes (document, editField, box);
		// The script refers to the edit field by this "_cbedt" id built from the UID.
		editField.setAttribute ("id", "_cbedt" + box.getUID ());
		// Is there only 1 option displayed for the selection?  If so, place the edit field
		// at the top left of the container
		if (box.getDisplayedSelections() == 1)
		{
			// The positioning is prepended, so declarations already in the style come after it and
			// can override it.
			editField.setAttribute("style", "left:0;top:0;" + editField.getAttribute ("style"));
		}
		editField.setAttribute("class", "csCmbBx");	
		comboBox.appendChild (editField);
		if (box.isSelected())
			comboBox.appendChild (this.createInFocusScript (document, editField));

		if (!box.isClickable())
			editField.setAttribute ("readonly", "readonly");

	}
	
	private void setupSelectList (ComboBox box, ViewElement selectList, ViewElement comboBox, ViewDocument document)
	{
		textValueMatchesListItem = false;
		// The select list follows the container's disabled state.
		if (comboBox.hasAttribute ("disabled"))
		{
			this.disableComponent (document, selectList);
		}
		if (box.getDisplayedSelections() > 1)
		{
			selectList.setAttribute ("size", String.valueOf (box.getDisplayedSelections()));
		}
		if (box.size() > 0)
		{
			// Each index is compared with getSelected(). A value outside 0..size-1 marks no option
			// as selected and leaves the match flag unset.
			int currentSelection = box.getSelected();
			for (int i = 0; i < box.size(); ++i)
			{
				Element option = document.createElement ("option");
				String itemAtIndex = box.get(i);
				option.setAttribute ("value", itemAtIndex);
				// If this item is the selected index in the combo box, mark it as selected		
				if (currentSelection == i)
				{
					// Set the selected item in the list
					option.setAttribute ("selected", "selected");
					textValueMatchesListItem = true;
				}	
				option.appendChild (document.createTextNode (itemAtIndex));
				selectList.appendChild(option);
			}
		}
		
		// Is there only 1 option displayed for the selection?  If so, position the select list
		// absolutely at the top left of the container
		if (box.getDisplayedSelections() == 1)
		{
			selectList.setAttribute("style", "position:absolute;left:0;top:0;" + selectList.getAttribute ("style"));
		}
		selectList.setAttribute("class", "csCmbBx");
		comboBox.appendChild (selectList);
	}
	
	private Element setupSelectSizeClippingScript (ComboBox box, ViewElement comboBox, ViewDocument document, 
			ViewElement editField, ViewElement selectList)
	{
		Element comboBoxScript = document.createElement ("script");
		comboBoxScript.setAttribute ("language", "JavaScript");
		// Registers an onload call to _cbsu with the ids of the edit field, select list and container
		StringBuffer buf = new StringBuffer();
		buf.append ("addOnloadMethod('").append ("_cbsu(\"").append (editField.getAttribute ("id"))
		.append ("\",\"").append (selectList.getAttribute ("id"))
		.append ("\",\"").append (comboBox.getAttribute ("id")).append ("\"");
		// -1 tells the script that the text matches no list item; null is passed otherwise.
		if (textValueMatchesListItem == false)
			buf.append (",-1");
		else
			buf.append (",null");
		
		if (box.getDisplayedSelections() == 1)
			buf.append (",true");
		else
			buf.append (",false");
		String bloxName = document.getBloxName (box);
		if (bloxName != null)
		{
			buf.append (",\"").append (bloxName).append ("\""); 
			
		}
		else
		{
			buf.append (",null");
		}
		// Add the event generation and busy cursor parameters
		buf.append (",").append (shouldGenerateEvents(document, box)).append (",").append (box.isSetBusyAfterEvent());
		buf.append (");');");

		comboBoxScript.appendChild (document.createTextNode (buf.toString()));
		return comboBoxScript;
	}
	
	// The combo box manages calls to the onclick function
	protected boolean shouldGenerateDefaultClickEvents()
	{
		return false;
	}
	
	private ViewElement createTextInput(ViewDocument document, ComboBox box) {
		ViewElement editField;
		editField = document.createElement("input");
		editField.setAttribute ("type", "text");

		// Set the current text for this box if it is not an empty string
		if (box.getValue() != "") {
			editField.setAttribute ("value", box.getValue());

		}

		// Zero or a negative value leaves the input at the browser's default width.
		if (box.getCharactersPerLine() > 0) {
			editField.setAttribute("size", String.valueOf(box.getCharactersPerLine()));

		}

		return editField;
	}
	
}
