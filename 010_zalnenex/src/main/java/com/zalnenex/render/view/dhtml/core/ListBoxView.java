/*
 * Renders a list box as an HTML select with a name, an optional multiple flag, onchange and
 * ondblclick handlers, and a visible row count. It then adds one option per item, marked selected
 * from getAllSelected. Like the drop-down view, it returns the select element once per item, and
 * once for an empty list.
 */
package com.zalnenex.render.view.dhtml.core;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ListBox;
import com.zalnenex.render.view.ViewConstants;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class ListBoxView extends ListComponentView implements ViewConstants {

    public ViewElement[] generateView( ViewDocument doc, ViewElement parent, Component component ) throws ViewException {
	ListBox listBox = ( ListBox ) component;

	ViewElement list = doc.createElement( "select" );
	setDefaultComponentAttributes( doc, list, listBox );

	if ( doc.isGenerateElementNames( component ) ) {
	    list.setAttribute( "name", listBox.getName() );
	}
	if ( listBox.isMultipleSelect() ) {
	    list.setAttribute( "multiple", "multiple" );
	}
	if ( shouldGenerateEvents( doc, listBox ) ) {
	    setEventAttribute( doc, "onchange", list, listBox );
	    setEventAttribute( doc, "ondblclick", list, listBox );
	}
	// A row count of 1 or less writes no size attribute.
	if ( listBox.getDisplayedSelections() > 1 ) {
	    list.setAttribute( "size", String.valueOf( listBox.getDisplayedSelections() ) );
	}

	// Add the options
	if ( listBox.size() > 0 ) {
	    Object obj = null;
	    int[] selected = listBox.getAllSelected();
	    for ( int i = 0; i < listBox.size(); i++ ) {
		Element opt = doc.createElement( "option" );
		if ( listBox.isGenerateFormField() ) {
		    obj = listBox.getUserObject( i );
		    if ( obj != null ) {
			opt.setAttribute( "value", listBox.getUserObject( i ).toString() );
		    }
		}
		if ( !listBox.isMultipleSelect() ) {
		    // In single-select mode an option is marked only when exactly one index is selected
		    // and it equals i; with two or more selected indexes, none is marked.
		    if ( selected.length == 1 && selected[0] == i ) {
			opt.setAttribute( "selected", "selected" );
		    }
		} else if ( listBox.isMultipleSelect() ) {
		    // In multiple mode each option is checked against every selected index, so selections
		    // {0, 2} mark options 0 and 2.
		    for ( int j = 0; j < selected.length; j++ ) {
			if ( selected[j] == i ) {
			    opt.setAttribute( "selected", "selected" );
			    break;
			}
		    }
		}
		opt.appendChild( doc.createTextNode( listBox.get( i ) ) );
		list.appendChild( opt );
		obj = null;
	    }
	}
	parent.appendChild( list );
	ArrayList viewElements = new ArrayList();
	viewElements.add( list );
	int sz = listBox.size();
	for ( int i = 1; i < sz; i++ ) {
	    viewElements.add( viewElements.get( 0 ) );
	}
	ViewElement[] viewComponents = new ViewElement[viewElements.size()];
	viewElements.toArray( viewComponents );
	return viewComponents;
    }

    protected boolean shouldGenerateDefaultClickEvents() {
	// Don't generate onclick events for ListBox
	return false;
    }
}
