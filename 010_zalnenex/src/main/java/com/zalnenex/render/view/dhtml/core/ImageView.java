package com.zalnenex.render.view.dhtml.core;

import com.zalnenex.blox.uimodel.core.ClientLink;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Image;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.Style;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;

public class ImageView extends ComponentView {

    /**
     * A hidden image adds nothing; the method always returns null.
     */
    public ViewElement[] generateView( ViewDocument document, ViewElement paElement, Component aComponent ) throws ViewException {
	Image image = ( Image ) aComponent;
	if ( aComponent.isVisible() ) {
		ViewElement imageElement = createImageTag( document, image );
		if ( !image.isDisabled() ) {
			ClientLink link = image.getClientLink();
			// A link wraps the image in an anchor and takes the place of click handlers; border 0
			// hides the link border.
			if ( link != null ) {
				imageElement.setAttribute( "border", "0" );
				ViewElement element = createAnchorElement( document, link );
				element.appendChild( imageElement );
				imageElement = element;
			} else if ( shouldGenerateEvents( document, image ) ) {
				setEventAttribute( document, "onclick", imageElement, image );
				// Space without Ctrl runs the same code as a click, so the image works from the
				// keyboard.
				imageElement.setAttribute( "onkeydown", "if (event.keyCode==32 && !event.ctrlKey){" + imageElement.getAttribute( "onclick" ) + "}" );
			}
		}
		setTabStop( imageElement, image );
		paElement.appendChild( imageElement );
	}
	return null;
    }

    protected ViewElement createImageTag( ViewDocument document, Image image ) {

	ViewElement element = document.createElement( "img", null, image );
	String url = "";
	if ( image.isThemeBasedImage() ) {
		// The getThemeURL method is passed through to the component
		// and appends the theme name if determined to be a theme image.
		url = getThemeImageURL( document, image, image.getImageURL() );
	} else {
		url = image.getImageURL();
	}
	// Compared by reference with "", so only the interned empty string omits src.
	if ( url != "" ) {
		element.setAttribute( "src", url );
	}
	final String SRC = "src";
	// The logo keeps both idle and busy image URLs, and starts busy if the dispatcher is busy
	// already.
	if ( image.getName() != null && "logo".equals( image.getName() ) ) {
		element.setAttribute( "idle_src", url );
		element.setAttribute( "busy_src", getThemeImageURL( document, image, "status_busy.gif" ) );
		try {
			if ( image.getDispatcher().isBusy() ) {
				element.setAttribute( SRC, element.getAttribute( "busy_src" ) );
			}
		} catch ( ModelException e ) {
			e.printStackTrace();
		}
	}
	if ( image.getName() != null && document.isGenerateElementNames( image ) ) {
		element.setAttribute( "name", image.getName() );
	}
	if ( image.getWidth() > 0 ) {
		element.setAttribute( "width", String.valueOf( image.getWidth() ) );
	}
	if ( image.getHeight() > 0 ) {
		element.setAttribute( "height", String.valueOf( image.getHeight() ) );
	}
	String tooltip = image.getTooltip();
	if ( tooltip != null ) {
		// Gecko also gets a title with line breaks turned into spaces; every browser gets alt.
		if ( document.isGecko() ) {
			// For a Gecko-based browser, tabs or linefeeds in alt text
			// are converted to periods. Spaces and carriage returns are
			// converted to spaces. Line feeds are dropped. For a
			// Trident-based browser, tabs spaces and carriage returns
			// are converted to spaces, linefeeds are converted to line
			// breaks, and trailing periods are converted to ellipses.
			tooltip = tooltip.replace( '\r', ' ' ).replace( '\n', ' ' );
			element.setAttribute( "title", tooltip );
		}
		element.setAttribute( "alt", tooltip );
	}
	if ( image.getThemeClass() != null ) {
		element.setAttribute( "class", image.getThemeClass() );
	}
	setAlignAttribute( image, element );
	setVAlignAttribute( image, element );
	Style style = image.getStyle();
	if ( style != null ) {
		String border = String.valueOf( style.getBorderWidth() );
		element.setAttribute( "border", border );
		// A zero border also zeroes the spacing around the image.
		if ( style.getBorderWidth() == 0 ) {
			element.setAttribute( "vspace", border );
			element.setAttribute( "hspace", border );
		}
	}
	return element;
    }
}
