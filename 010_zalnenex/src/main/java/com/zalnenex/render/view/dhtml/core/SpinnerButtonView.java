/*
 * Renders a SpinnerButton as a div wrapper that holds a one-row table with a text input and, for
 * clickable spinners, a button cell; doc.isGecko() picks between two layouts. Both paths use the
 * same helpers. setSpinnerWrapperAttributes puts the range, increment, busy flag and
 * bubble-stopping handlers on the wrapper. createTextInput builds the edit field.
 * addSpinnerScriptCode queues an onload call to _sbInit with the component's element id. On the IE
 * path the buttons are a clipped scrolling div whose onscroll calls _sbScroll; on Gecko they are
 * two images whose mouse handlers call _sbMouseDown and _sbMouseUp. A non-clickable spinner gets a
 * read-only input and no script.
 */
package com.zalnenex.render.view.dhtml.core;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.SpinnerButton;
import com.zalnenex.net.URLFactory;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;

import org.w3c.dom.Element;

public class SpinnerButtonView extends ComponentView 
{		
	public SpinnerButtonView()	{
	}

	/**
	 * Both branches return null and append their output to parentNode.
	 */
	public ViewElement[]	generateView(ViewDocument doc, ViewElement parentNode,Component component) 
		throws ViewException  {

		if (doc.isGecko()) {
			return generateViewGecko(doc, parentNode, component);
		} else {
			return generateViewIE(doc, parentNode, component);
		}
	}
	
	public ViewElement[] generateViewIE(ViewDocument doc, ViewElement parentNode,Component component) 
		throws ViewException {
	
		// An invisible spinner appends nothing at all.
		if (!component.isVisible())	{ 
			return null; //process only visible components
		}
		SpinnerButton spinnerButton = (SpinnerButton)component;
		ViewElement wrapperElement = doc.createElement("div");

        setDefaultComponentAttributes( doc, wrapperElement, spinnerButton );
        // The wrapper loses its tab stop, and setTabStop in createTextInput gives the tab stop to
        // the input instead.
        wrapperElement.removeAttribute( "tabindex" );
        setSpinnerWrapperAttributes(doc, wrapperElement, spinnerButton );

		ViewElement table = createSpinnerTable(doc);
		ViewElement tr = doc.createElement("tr");
		table.appendChild( tr );

		ViewElement td = doc.createElement("td");
		tr.appendChild( td );
		ViewElement textinput = createTextInput(doc, spinnerButton);
		
		// A disabled wrapper disables the text input as well.
		if (wrapperElement.hasAttribute("disabled"))  {
			disableComponent(doc, textinput);
		}
		
        td.appendChild( textinput );

		if ( spinnerButton.isClickable() ) 	{
			Element buttonsTd = doc.createElement( "td" );

			Element buttonsDiv = doc.createElement("div");
			// The outer div clips its content. The inner scroll div, shifted left by 3, holds
			// content taller than the clipped area, so it overflows and shows a vertical
			// scrollbar, and scrolling that bar fires _sbScroll.
			buttonsDiv.setAttribute( "style", "overflow:hidden;height:22;width:17;" );
			
			Element scrollDiv = doc.createElement("div","spinner_scroll_",component);
			scrollDiv.setAttribute( "style", 
									"left:-3;position:absolute;height:100%;width:16;overflow-y:auto;" );
			// The wrapper id is read back from the attribute that setDefaultComponentAttributes
			// wrote earlier.
			scrollDiv.setAttribute( "onscroll", "_sbScroll('"+wrapperElement.getAttribute( "id" )+"', event );" );

			Element scrollContent = doc.createElement("div");
			scrollContent.setAttribute( "style", "width:1;height:100;position:relative;" );

			Element imgPx = doc.createElement( "img" );
			imgPx.setAttribute( "src", URLFactory.toExternalForm("/ZalnenexServer/theme/i/px.gif")  );
			scrollContent.appendChild( imgPx );
			scrollDiv.appendChild( scrollContent );
			buttonsDiv.appendChild( scrollDiv );

			buttonsTd.appendChild( buttonsDiv );
			tr.appendChild( buttonsTd );

			// The init script is placed inside the table, so it only exists when the buttons
			// exist.
			addSpinnerScriptCode( doc, table, spinnerButton );
		}
		else {
			textinput.setAttribute( "readonly", "readonly" );
		}
		wrapperElement.appendChild( table );
		parentNode.appendChild( wrapperElement );
		// The focus script targets the text input, not the wrapper.
		if (spinnerButton.isSelected()) {
			parentNode.appendChild(createInFocusScript(doc, textinput));
		}		

		return null; 
	}
	
	
	public ViewElement[] generateViewGecko(ViewDocument doc, ViewElement parentNode,Component component) 
		throws ViewException  {

		if (!component.isVisible())	{ 
			return null; //process only visible components
		}
		SpinnerButton spinnerButton = (SpinnerButton)component;
		ViewElement wrapperElement = doc.createElement("div");

        setDefaultComponentAttributes( doc, wrapperElement, spinnerButton );
        wrapperElement.removeAttribute( "tabindex" );
        setSpinnerWrapperAttributes(doc, wrapperElement, spinnerButton );

        if (spinnerButton.getIncrement() != 1) {
        	wrapperElement.setAttribute("increment", spinnerButton.getIncrement() + "");
        }
        
		ViewElement table = createSpinnerTable(doc);
		ViewElement tr = doc.createElement("tr");
		table.appendChild( tr );

		ViewElement td = doc.createElement("td");
		tr.appendChild( td );
		ViewElement textinput = createTextInput(doc, spinnerButton);
		
		if (wrapperElement.hasAttribute("disabled"))  {
			disableComponent(doc, textinput);
		}
		
        td.appendChild( textinput );

		if ( spinnerButton.isClickable() ) 	{
			// The buttons are a nested two-row table, with up in the top row and down in the
			// bottom row.
			ViewElement buttons = generateGeckoButtons(doc, component);
			Element buttonsTd = doc.createElement( "td" );
			buttonsTd.appendChild(buttons);
			tr.appendChild( buttonsTd );
			addSpinnerScriptCode( doc, table, spinnerButton );
		}
		else {
			textinput.setAttribute( "readonly", "readonly" );
		}
		wrapperElement.appendChild( table );
		parentNode.appendChild( wrapperElement );
		if (spinnerButton.isSelected()) {
			parentNode.appendChild(createInFocusScript(doc, textinput));
		}
		return null;
	}
	
	
	/**
	 * Builds a borderless table with zero padding and spacing, holding the up image in the first
	 * row and the down image in the second.
	 */
	private ViewElement generateGeckoButtons(ViewDocument doc, Component component) {
		ViewElement table = doc.createElement("table");
		table.setAttribute("border","0");
		table.setAttribute("cellpadding","0");
		table.setAttribute("cellspacing","0");
					
		Element tr1 = doc.createElement("tr");
		Element td1 = doc.createElement("td");
		td1.appendChild(generateGeckoButton(doc, component, URLFactory.toExternalForm("ZalnenexServer","/theme/i/spinnerUp.gif"), false));
		tr1.appendChild(td1);
		
		Element tr2 = doc.createElement("tr");
		Element td2 = doc.createElement("td");
		td2.appendChild(generateGeckoButton(doc, component, URLFactory.toExternalForm("ZalnenexServer","/theme/i/spinnerDown.gif"), true));
		tr2.appendChild(td2);
	
		table.appendChild(tr1);
		table.appendChild(tr2);
	
		return table;					
	}
	
	/**
	 * Each image is 17 wide and 10 high. Mouse-down starts stepping in the given direction ("up"
	 * or "down"). Both mouse-up and mouse-out call _sbMouseUp, so stepping stops when the button
	 * is released or when the pointer leaves the image.
	 */
	private Element generateGeckoButton (ViewDocument doc, Component component, String imageURL, boolean isDecrement) {
		
		Element button = doc.createElement("img");
		button.setAttribute("src", imageURL);
		button.setAttribute("height", "10");
		button.setAttribute("width", "17");
		button.setAttribute("valign", "top");

		String incrementType = isDecrement?"down":"up";
		
		button.setAttribute("onmousedown","_sbMouseDown('" + makeElementID(null, component) + "', '" + incrementType + "')");
		
		button.setAttribute("onmouseup","_sbMouseUp('" + makeElementID(null, component) + "')");
		
		button.setAttribute("onmouseout","_sbMouseUp('" + makeElementID(null, component) + "')");
		
		return button;
								
	}
	
    private ViewElement createSpinnerTable( ViewDocument doc ) {
        ViewElement t = doc.createElement("table");
        t.setAttribute( "border", "0" );
        t.setAttribute( "cellpadding", "0" );
        t.setAttribute( "cellspacing", "0" );
        return t;
	}

    /**
     * Creates a script element with the "script_" id prefix whose text registers _sbInit for page
     * load, appends it to the table, and returns it.
     */
    protected Element addSpinnerScriptCode( ViewDocument doc, Element table, SpinnerButton sb ) {
        Element script = doc.createElement("script", "script_", sb );
        script.appendChild( doc.createTextNode( 
            "addOnloadMethod( \"_sbInit('"+makeElementID(null, sb)+"');\" );" ) );

		table.appendChild( script );

        return script;
	}

    /**
     * Writes the client-side settings as wrapper attributes. The low and high attributes appear
     * only when the bound is non-null, so an open side has no attribute.
     */
    private void setSpinnerWrapperAttributes( ViewDocument doc, ViewElement nativeSpin, SpinnerButton spinnerButton ) {		
        nativeSpin.setAttribute( "setbusy", String.valueOf( spinnerButton.isSetBusyAfterEvent() ) );

        Integer lowValue = spinnerButton.getLowValue();
        Integer highValue = spinnerButton.getHighValue();
        if (lowValue != null) {
            nativeSpin.setAttribute("low", lowValue.toString());
        }
        if (highValue != null){
            nativeSpin.setAttribute("high", highValue.toString());
        }

        // Cancelling bubbling keeps clicks, double-clicks and context menus on the spinner from
        // reaching ancestor handlers.
        nativeSpin.setAttribute( "onclick", "event.cancelBubble=true;return true;" );
        nativeSpin.setAttribute( "ondblclick", "event.cancelBubble=true;return true;" );
        nativeSpin.setAttribute( "oncontextmenu", "event.cancelBubble=true;return true;" );

        nativeSpin.setAttribute("increment", String.valueOf(spinnerButton.getIncrement()) );
       
	}
	
	protected boolean shouldGenerateDefaultClickEvents()	{
		return false;
	}

    /**
     * Builds the edit field with the current value, an optional maxlength, the "spinner_edit_" id
     * and a width that leaves room for the buttons.
     */
    private ViewElement createTextInput( ViewDocument doc, SpinnerButton spinnerButton ) {
		ViewElement textinput = doc.createElement( "input" );
        // set the value of the input element
        textinput.setAttribute( "value", String.valueOf(spinnerButton.getValue()) );

		// A maximum of zero or below writes no maxlength attribute.
		if(spinnerButton.getMaxCharacters() > 0){
			textinput.setAttribute("maxlength", "" + spinnerButton.getMaxCharacters());
		}		
		setElementID( textinput, "spinner_edit_", spinnerButton );
	
		// The onchange call to _sbEdit is added only when events are generated for this spinner.
		if ( shouldGenerateEvents( doc, spinnerButton ) ) {
	        textinput.setAttribute( "onchange", "_sbEdit('"+makeElementID(null, spinnerButton)+"');" );
		}

		// For example, a width of 100 gives 84px, while a width of 16 or less (including 0) falls
		// back to 40px.
		int textWidth = (spinnerButton.getWidth() > 16)? spinnerButton.getWidth() - 16 : 40; //subtract button width
	    textinput.setStyle( "width", String.valueOf( textWidth )+"px" );	
        setTabStop( textinput, spinnerButton );
        return textinput;
    }
    	
}
