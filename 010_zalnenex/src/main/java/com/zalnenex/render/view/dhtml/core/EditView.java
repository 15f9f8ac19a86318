/*
 * Renders an edit model as a text or password input, or as a textarea when it has more than one
 * line. The widget is appended to the parent, and a selected edit also gets a focus script right
 * after it. createHTMLEditElement picks the widget, applies the default attributes, then adjusts
 * the name, readonly flag and focus handler. generateView returns null.
 */
package com.zalnenex.render.view.dhtml.core;

import com.zalnenex.blox.uimodel.GridBrixCellModel;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.render.view.ViewConstants;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;

/**
 * Generates HTML to render a {@link Edit} Component.
 */
public class EditView extends ComponentView implements ViewConstants {
    /*
     * Builds an input of type text/password, or a textarea when the Edit has more than one line.
     */
    public ViewElement[] generateView( ViewDocument doc, ViewElement parent, Component component ) throws ViewException {
	Edit edit = ( Edit ) component;
	ViewElement editElement = createHTMLEditElement( edit, doc, component );
	parent.appendChild( editElement );
	// The script is added only after the widget is already in the parent, so it follows the
	// element it refers to.
	appendInFocusScript( edit, doc, editElement, parent );
	return null;
    }

    protected void appendInFocusScript( Edit edit, ViewDocument doc, ViewElement htmlEditElement, ViewElement parent ) {
	if ( edit.isSelected() ) {
	    ViewElement script = (ViewElement) createInFocusScript( doc, htmlEditElement );
	    parent.appendChild( script );
	}
    }

    protected ViewElement createHTMLEditElement( Edit edit, ViewDocument doc, Component component ) {
	ViewElement editWidget;
	if ( edit.getLines() > 1 ) {
	    editWidget = createTextarea( doc, edit );
	} else {
	    editWidget = createTextInput( doc, edit );
	}
	
	setDefaultComponentAttributes( doc, editWidget, edit );

	// Remove the name if it's inside of a grid cell
	if ( component.getParent() instanceof GridBrixCellModel && "gridCellValue".equals( editWidget.getAttribute( "name" ) ) ) {
	    // Inside a grid cell, a name of gridCellValue is dropped, so the widget carries no form
	    // field name there.
	    editWidget.removeAttribute( "name" );
	}

	if ( !edit.isClickable() ) {
	    // A non-clickable edit is still rendered but marked read-only.
	    editWidget.setAttribute( "readonly", "readonly" );
	}

	// Non-Gecko browsers get onactivate, Gecko gets onfocus.
	if ( shouldGenerateEvents( doc, edit ) ) {
	    editWidget.setAttribute( "busy", edit.isSetBusyAfterEvent() ? "1" : "0" );
	    editWidget.setAttribute( ( !doc.isGecko() ? "onactivate" : "onfocus" ), "_edtInit(this, " + String.valueOf( edit.isTrackCaretPosition() ) + ");" );
	}
	return editWidget;
    }

    protected boolean shouldGenerateDefaultClickEvents() {
	// Don't generate onclick handler for Edit
	return false;
    }

    protected ViewElement createTextInput( ViewDocument doc, Edit edit ) {
	ViewElement input = doc.createElement( "input" );
	// isMaskInput selects the password type, which hides the typed characters.
	input.setAttribute( "type", ( edit.isMaskInput() ? "password" : "text" ) );
	if ( edit.getValue() != "" ) {
	    input.setAttribute( "value", edit.getValue() );
	}
	// size and maxlength are written only for positive values; zero or less leaves the browser
	// defaults.
	if ( edit.getCharactersPerLine() > 0 ) {
	    input.setAttribute( "size", String.valueOf( edit.getCharactersPerLine() ) );
	}
	if ( edit.getMaxCharacters() > 0 ) {
	    input.setAttribute( "maxlength", String.valueOf( edit.getMaxCharacters() ) );
	}
	return input;
    }

    protected ViewElement createTextarea( ViewDocument doc, Edit edit ) {
	ViewElement textarea = doc.createElement( "textarea" );
	textarea.setAttribute( "rows", String.valueOf( edit.getLines() ) );
	if ( edit.getCharactersPerLine() > 0 ) {
	    textarea.setAttribute( "cols", String.valueOf( edit.getCharactersPerLine() ) );
	}
	if ( edit.getValue().length() > 0 ) {
	    // The textarea's content goes in as a child text node rather than a value attribute, and
	    // only when the value is non-empty.
	    textarea.appendChild( doc.createTextNode( edit.getValue() ) );
	}
	return textarea;
    }
}
