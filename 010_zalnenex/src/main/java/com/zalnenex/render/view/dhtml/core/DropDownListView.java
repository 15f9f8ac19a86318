/*
 * Renders a drop-down list model as an HTML select element, appended to the parent, with one
 * option per list item and an onchange handler when events are generated. generateView returns an
 * array that holds that same select element once per item, with at least one entry.
 */
package com.zalnenex.render.view.dhtml.core;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.DropDownList;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * Generates HTML to render a {@link DropDownList}
 */
public class DropDownListView extends ListComponentView {

    public ViewElement[] generateView( ViewDocument doc, ViewElement parent, Component component ) throws ViewException {
	// If the Component is not visible, just return.
	if ( !component.isVisible()) {
	    return null;
	}
	DropDownList dropDownList = ( DropDownList ) component;
	// The array repeats the single select element once per item, so a 3-item list yields three
	// references to one element, and an empty list still yields one.
	ArrayList views = new ArrayList();
	Element dropDownElement = setupSelectList( doc, dropDownList );
	parent.appendChild( dropDownElement );
	views.add( dropDownElement );
	int sz = dropDownList.size();
	for ( int i = 1; i < sz; i++ ) {
	    views.add( views.get( 0 ) );
	}
	ViewElement[] viewComponents = new ViewElement[views.size()];
	views.toArray( viewComponents );
	return viewComponents;
    }

    private Element setupSelectList( ViewDocument doc, DropDownList dropDownList ) {
	ViewElement dropDownElement = doc.createElement( "select" );
	setDefaultComponentAttributes( doc, dropDownElement, dropDownList );

	// onchange event
	if ( shouldGenerateEvents( doc, dropDownList ) ) {
	    setEventAttribute( doc, "onchange", dropDownElement, dropDownList );
	}

	// Setup options.
	if ( dropDownList.size() > 0 ) {
	    addOptions( dropDownList, doc, dropDownElement );
	}
	return dropDownElement;
    }

    protected boolean shouldGenerateDefaultClickEvents() {
	// Don't generate onclick events for DropDownList
	return false;
    }

    /*
     * Add the options to the drop down box.
     */
    private void addOptions( DropDownList dropDownList, ViewDocument doc, Element dropDown ) {
	// Only the one index from getSelected is marked, so a value outside 0..size-1, such as -1,
	// marks no option.
	int selected = dropDownList.getSelected();
	for ( int i = 0; i < dropDownList.size(); i++ ) {
	    Object obj = null;
	    Element opt = doc.createElement( "option" );
	    // The value attribute comes from the item's user object. It is written only when form
	    // fields are generated and that object is non-null; otherwise the option has no value
	    // attribute.
	    if ( dropDownList.isGenerateFormField() ) {
		obj = dropDownList.getUserObject( i );
		if ( obj != null ) {
		    opt.setAttribute( "value", obj.toString() );
		}
	    }
	    if ( selected == i ) {
		opt.setAttribute( "selected", "selected" );
	    }
	    opt.appendChild( doc.createTextNode( dropDownList.get( i ) ) );
	    dropDown.appendChild( opt );
	    obj = null;
	}
    }
}
