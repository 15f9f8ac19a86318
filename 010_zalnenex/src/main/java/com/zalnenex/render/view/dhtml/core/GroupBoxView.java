/*
 * Renders a group box as a fieldset with an optional legend holding the title. It then lays out
 * the children inside the fieldset through createTableFromLayout and returns that call's elements.
 */
package com.zalnenex.render.view.dhtml.core;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.GroupBox;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;

import org.w3c.dom.Element;

/**
 * Generates HTML to render a GroupBox
 */
public class GroupBoxView extends ComponentContainerView {

    public ViewElement[] generateView( ViewDocument doc, ViewElement parent, Component component ) throws ViewException {
	GroupBox groupBox = ( GroupBox ) component;
	ViewElement fieldset = doc.createElement( "fieldset" );
	setDefaultComponentAttributes( doc, fieldset, groupBox );
	parent.appendChild( fieldset );
	String title = groupBox.getTitle();
	if ( title != null ) {
	    // The legend is appended before the layout runs, so it comes first inside the fieldset.
	    Element legend = doc.createElement( "legend" );
	    legend.appendChild( doc.createTextNode( title ) );
	    fieldset.appendChild( legend );
	}
	ViewElement[] viewElements = createTableFromLayout( doc, groupBox, fieldset );
	// If table is in the fieldset, remove height and width from fieldset
	if ( viewElements.length != 0 && viewElements[0] != fieldset ) {
	    // Each size is removed only when the group box sets a positive value for it.
	    if ( groupBox.getHeight() > 0 ) {
		fieldset.removeStyle( "height" );
	    }
	    if ( groupBox.getWidth() > 0 ) {
		fieldset.removeStyle( "width" );
	    }
	}
	return viewElements;
    }
}
