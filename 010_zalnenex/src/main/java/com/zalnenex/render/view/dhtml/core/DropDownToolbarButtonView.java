/*
 * Renders a toolbar button with a drop-down menu as a div holding a one-row table: a text cell
 * with an optional icon and the current item's label, then an arrow cell, followed by a hidden
 * table of menu items. generateView builds these in that order, so the text cell sits left of the
 * arrow in the same row. It then wires the mouse handlers to the div and the open handler to the
 * arrow's table. CSS class names are built from a prefix plus Dsbld/Dprsd suffixes for the
 * disabled and selected state, and generateView appends everything to the parent itself and
 * returns null.
 */
package com.zalnenex.render.view.dhtml.core;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.DropDownToolbarButton;
import com.zalnenex.render.view.ViewConstants;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.render.view.dhtml.core.toolbar.ToolbarButtonView;
import com.zalnenex.util.MutableString;

import org.w3c.dom.Element;

/**
 * Generates HTML to render a {@link DropDownToolbarButton}
 */
public class DropDownToolbarButtonView extends ToolbarButtonView implements ViewConstants {

    public ViewElement[] generateView( ViewDocument doc, ViewElement parent, Component component ) throws ViewException {
	DropDownToolbarButton dropDownToolbarButton = ( DropDownToolbarButton ) component;
	String classPrefix = getStyleClassPrefix( dropDownToolbarButton );
	ViewElement btnElement = createToolbarButtonDiv( doc, dropDownToolbarButton, classPrefix );
	// We'll get the tr out of the returned table to use as the container
	// for the inner table with text and image element.
	Element container = createButtonInnerTable( doc, dropDownToolbarButton, btnElement );
	createTextButton( doc, dropDownToolbarButton, classPrefix, container );
	Element arrowButton = createArrowButton( doc, dropDownToolbarButton, container );
	// The arrow cell's first child is the arw_ table, so the dbOpen click handler goes on that
	// table rather than on the whole button.
	setupEvents( dropDownToolbarButton, btnElement, ( Element ) arrowButton.getFirstChild() );
	// The sub-menu is appended inside the button div after the inner table, so it sits in the same
	// div that carries the rollover handlers.
	Element subMenu = createSubMenu( doc, dropDownToolbarButton, component );
	btnElement.appendChild( subMenu );
	parent.appendChild( btnElement );
	return null;
    }

    private ViewElement createToolbarButtonDiv( ViewDocument doc, DropDownToolbarButton dropDownToolbarButton, String classPrefix ) {
	ViewElement btnElement = doc.createElement( "div" );
	setDefaultComponentAttributes( doc, btnElement, dropDownToolbarButton );
	// Any disabled attribute on the div is dropped, and the disabled look is carried by the Dsbld
	// class suffix instead.
	btnElement.removeAttribute( "disabled" );
	btnElement.setAttribute( "class", getEnabledDisabledClassname( classPrefix, dropDownToolbarButton ) );
	if ( dropDownToolbarButton.size() > 0 ) {
	    // The tooltip shows the label of the selected item, or of item 0 when nothing is selected.
	    btnElement.setAttribute( "title", dropDownToolbarButton.get( getDefaultSelection( dropDownToolbarButton ) ) );
	}
	return btnElement;
    }

    private int getDefaultSelection( DropDownToolbarButton dropDownToolbarButton ) {
	// A negative selection such as -1 maps to item 0, so the label and tooltip fall back to the
	// first item.
	return ( dropDownToolbarButton.getSelected() >= 0 ? dropDownToolbarButton.getSelected() : 0 );
    }

    protected boolean shouldGenerateDefaultClickEvents() {
	return true;
    }

    private Element createButtonInnerTable( ViewDocument doc, Component parent, Element container ) {
	ViewElement table = doc.createElement( "table", "buttonTable_", parent );
	table.setAttribute( "border", "0" );
	table.setAttribute( "cellpadding", "0" );
	table.setAttribute( "cellspacing", "0" );
	setHeightWidthAttributes( table, parent );
	ViewElement tr = doc.createElement( "tr" );
	tr.setStyle( "height", "100%" );
	table.appendChild( tr );
	container.appendChild( table );
	// Returns the table's only row, not the table, so the caller appends the text and arrow cells
	// side by side into it.
	return tr;
    }

    private void setupEvents( DropDownToolbarButton dropDownToolbarButton, Element ele, Element ele2 ) {
	// Handlers are attached only to an enabled, clickable button. The same test picks the active
	// or disabled arrow image in createArrowButton, so an inert button gets neither the handlers
	// nor the active arrow.
	if ( !dropDownToolbarButton.isDisabled() && dropDownToolbarButton.isClickable() ) {
	    if ( dropDownToolbarButton.isRolloverEnabled() ) {
		ele.setAttribute( "onmouseover", "bloxMenu.dbOver(this,event);" );
		ele.setAttribute( "onmouseout", "bloxMenu.dbOut(this,event);" );
	    }
	    ele2.setAttribute( "onclick", "bloxMenu.dbOpen(this,event)" );
	    ele2.setAttribute( "is_menutopic", "true" );
	}
    }

    private Element createArrowButton( ViewDocument doc, Component dropDownToolbarButton, Element tr ) {
	final String GIF = "downArrow.gif";
	final String X_GIF = "downArrow_disabled.gif";

	Element td = doc.createElement( "td" );
	ViewElement table = doc.createElement( "table", "arw_", dropDownToolbarButton );
	table.setAttribute( "border", "0" );
	table.setAttribute( "cellpadding", "0" );
	table.setAttribute( "cellspacing", "0" );
	table.setAttribute( "class", getImageThemeClass( dropDownToolbarButton ) );
	table.setStyle( "height", "100%" );
	Element tr2 = doc.createElement( "tr" );

	Element td2 = doc.createElement( "td" );
	td2.setAttribute( "align", "center" );
	Element image = doc.createElement( "img", "i_", dropDownToolbarButton );
	// The active arrow image is used only when the button is enabled and clickable; otherwise the
	// _disabled variant is shown.
	image.setAttribute( "src", getThemeImageURL( doc, dropDownToolbarButton, ( !dropDownToolbarButton.isDisabled() && dropDownToolbarButton.isClickable() ? GIF : X_GIF ) ) );
	image.setAttribute( "border", "0" );
	image.setAttribute( "hspace", "0" );
	image.setAttribute( "vspace", "0" );
	td2.appendChild( image );
	tr2.appendChild( td2 );
	table.appendChild( tr2 );
	td.appendChild( table );
	tr.appendChild( td );
	// Returns the td, whose first child is the arw_ table that generateView gives the click
	// handler.
	return td;
    }

    private String getImageThemeClass( Component dropDownToolbarButton ) {
	MutableString sb = new MutableString();
	if ( dropDownToolbarButton.isDisabled() ) {
	    sb.append( "csDsbldClr" );
	    sb.append( " " );
	}

	if ( dropDownToolbarButton.isSelected() ) {
	    sb.append( "csThrDBrdrLwrd" );
	    sb.append( " " );
	}

	// A set theme class replaces the default four-class list for the arrow image.
	if ( dropDownToolbarButton.getThemeClass() != null && dropDownToolbarButton.getThemeClass() != "" ) {
	    sb.append( dropDownToolbarButton.getThemeClass() );
	} else {
	    sb.append( "csFntSpc" );
	    sb.append( " " );
	    sb.append( "csThmClr" );
	    sb.append( " " );
	    sb.append( "csCmpBrdr" );
	    sb.append( " " );
	    sb.append( "csIBtndrpDwn" );
	}

	// csFntSpc is taken out only here, for the arrow image class; the button div and the sub-menu
	// keep it.
	if ( sb.indexOf( "csFntSpc" ) != -1 ) {
	    sb.replace( "csFntSpc", "" );
	}

	// The Dsbld, Dprsd and _Image suffixes attach to the last token in the buffer. A disabled,
	// pressed default button therefore ends with csIBtndrpDwnDsbldDprsd_Image, while csDsbldClr
	// and csThrDBrdrLwrd stay as separate leading classes.
	if ( dropDownToolbarButton.isDisabled() ) {
	    sb.append( "Dsbld" );
	}

	if ( dropDownToolbarButton.isSelected() ) {
	    sb.append( "Dprsd" );
	}
	sb.append( "_Image" );
	return sb.toString();
    }

    private Element createTextButton( ViewDocument doc, DropDownToolbarButton button, String classPrefix, Element tr ) {
	Element td = doc.createElement( "td" );
	ViewElement table = doc.createElement( "table", "b_", button );
	table.setAttribute( "border", "0" );
	table.setAttribute( "cellpadding", "0" );
	table.setAttribute( "cellspacing", "0" );
	// The text table's class is the prefix plus _Txt with state suffixes; for example, a disabled
	// default button gets "csDsbldClr csFntSpc csThmClr csCmpBrdr csIBtndrpDwn_TxtDsbld".
	table.setAttribute( "class", getEnabledDisabledClassname( classPrefix + "_Txt", button ) );

	if ( button.getImageURL() != null ) {
	    Element imageElem = createImageElement( doc, button );
	    // The icon's id reuses the text table's id behind an icn_ prefix, tying the two elements
	    // together by name.
	    imageElem.setAttribute( "id", "icn_" + table.getAttribute( "id" ) );
	    Element tr2 = doc.createElement( "tr" );
	    Element td2 = doc.createElement( "td" );
	    td2.setAttribute( "align", "center" );
	    td2.appendChild( imageElem );
	    tr2.appendChild( td2 );
	    table.appendChild( tr2 );
	} else {
	    // Without an icon the text table stretches to the full row height; with an icon it keeps
	    // its natural height.
	    table.setStyle( "height", "100%" );
	}

	// The text row is added when there is no icon, or when there is an icon and text is enabled,
	// so only an icon-only button skips it. An empty item list still gets the cell but no label
	// div.
	if ( button.getImageURL() == null || button.isTextEnabled() ) {
	    Element tr3 = doc.createElement( "tr" );
	    ViewElement td3 = doc.createElement( "td" );
	    td3.setAttribute( "align", "center" );
	    td3.setAttribute( "valign", "middle" );

	    // There should be a text node
	    if ( button.size() > 0 ) {
		ViewElement div = doc.createElement( "div" );
		div.setStyle( "padding", "4px 4px 5px 4px" );
		div.setStyle( "white-space", "nowrap" );
		div.appendChild( doc.createTextNode( button.get( getDefaultSelection( button ) ) ) );
		td3.appendChild( div );
	    }
	    tr3.appendChild( td3 );
	    table.appendChild( tr3 );
	}
	td.appendChild( table );
	tr.appendChild( td );
	return table;
    }

    private Element createSubMenu( ViewDocument doc, DropDownToolbarButton dropDownToolbarButton, Component component ) {
	/*
	 * The sub menu <table id="m_0" border=0 class="csFntSpc csThmClr csCmpBrdr csIBtnsbTlWrpr" cellpadding=0 cellspacing=0 style="display:none; visibility:hidden;" istoolbarbutton="true"
	 * onmouseover="bloxMenu.dOver(this, event);" onmouseout="bloxMenu.dOut(this, event);" onclick="bloxMenu.dClick(this,event );"></table>
	 */
	String blox = doc.getBloxName( component );
	ViewElement subMenu = doc.createElement( "table", "m_", dropDownToolbarButton );
	subMenu.setAttribute( "border", "0" );
	subMenu.setAttribute( "cellpadding", "0" );
	subMenu.setAttribute( "cellspacing", "0" );
	subMenu.setAttribute( "class", "csFntSpc csThmClr csCmpBrdr csIBtnsbTlWrpr" );
	subMenu.setAttribute( "istoolbarbutton", "true" );
	subMenu.setAttribute( "onmouseover", "bloxMenu.dOver(this, event);" );
	subMenu.setAttribute( "onmouseout", "bloxMenu.dOut(this, event);" );
	subMenu.setAttribute( "busy", component.isSetBusyAfterEvent() ? "1" : "0" );
	// The item click handler is attached only when the document returns a blox name for the
	// component and events are generated for the button; otherwise the menu rows have no click
	// handler.
	if ( blox != null && shouldGenerateEvents( doc, dropDownToolbarButton ) ) {
	    subMenu.setAttribute( "onclick", "bloxMenu.dClick(this,event );" );
	}
	// A max list width of -1 or below writes no maxwidth attribute.
	if ( dropDownToolbarButton.getMaxListWidth() > -1 ) {
	    subMenu.setAttribute( "maxwidth", String.valueOf( dropDownToolbarButton.getMaxListWidth() ) );
	}
	// The menu is emitted hidden by both display:none and visibility:hidden.
	subMenu.setStyle( "display", "none" );
	subMenu.setStyle( "visibility", "hidden" );
	if ( dropDownToolbarButton.size() > 0 ) {
	    addMenuItems( dropDownToolbarButton, doc, subMenu );
	}
	return subMenu;
    }

    private void addMenuItems( DropDownToolbarButton dropDownToolbarButton, ViewDocument doc, Element subMenu ) {
	// One class string is computed up front and shared by every row; for example, a disabled
	// button gives "csDsbldClr csFntSpc csThmClr csMnItmDsbld".
	String csClass = getEnabledDisabledClassname( "csFntSpc csThmClr csMnItm", dropDownToolbarButton );
	for ( int i = 0; i < dropDownToolbarButton.size(); i++ ) {
	    Element tr = doc.createElement( "tr" );
	    Element td = doc.createElement( "td" );
	    td.setAttribute( "class", csClass );
	    // dindex records each item's position in the list, so row i maps back to item i.
	    td.setAttribute( "dindex", String.valueOf( i ) );
	    td.setAttribute( "nowrap", "nowrap" );
	    td.appendChild( doc.createTextNode( dropDownToolbarButton.get( i ) ) );
	    tr.appendChild( td );
	    subMenu.appendChild( tr );
	}
    }

    /*
     * Returns the correct CSS class for the descendents of the passed in Component
     */
    protected String getEnabledDisabledClassname( String className, Component component ) {
	// State suffixes attach to the last class token. "a b" becomes "csDsbldClr a bDsbld" when
	// disabled and "a bDprsd" when only selected, and both states give "csDsbldClr a bDsbldDprsd".
	String _className = className;
	if ( component.isDisabled() ) {
	    _className = "csDsbldClr " + _className;
	    _className += "Dsbld";
	}

	if ( component.isSelected() ) {
	    _className += "Dprsd";
	}
	return _className;
    }

    /*
     * Returns the CSS prefix for various elements in the button menu
     */
    protected String getStyleClassPrefix( Component component ) {
	// A non-null theme class other than the empty literal is used as it stands; otherwise the
	// default four-class prefix applies.
	if ( component.getThemeClass() != null && component.getThemeClass() != "" ) {
	    return component.getThemeClass();
	} else {
	    return "csFntSpc csThmClr csCmpBrdr csIBtndrpDwn";
	}
    }
}
