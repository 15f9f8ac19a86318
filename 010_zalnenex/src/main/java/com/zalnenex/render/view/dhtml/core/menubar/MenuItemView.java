/*
 * Renders one menu item as a DOM element under the given parent. A separator becomes a plain div,
 * horizontal or vertical depending on whether the owning container uses a vertical layout. Any
 * other item becomes a div that carries style classes, its parent menu's id, mouse handlers, a
 * leading image and a text label. generateView hands the work to createMenuItem, which calls
 * getCheckmarkImage, getMenuItemStyleClass and appendLabel. When a client link is present,
 * createClientLinkAsEventHandler builds the onclick script, and escapeQuotes handles its nested
 * quoting. generateView returns null, so the item offers no slots for children.
 */
package com.zalnenex.render.view.dhtml.core.menubar;

import com.zalnenex.blox.uimodel.core.ClientLink;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.MenuItem;
import com.zalnenex.blox.uimodel.core.VerticalLayout;
import com.zalnenex.net.URLFactory;
import com.zalnenex.render.view.ViewConstants;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.render.view.dhtml.core.ControlbarItemView;
import com.zalnenex.util.TextFormat;

import org.w3c.dom.Element;

/**
 * Generates the View for MenuItem.
 */
public class MenuItemView extends ControlbarItemView implements ViewConstants {
  public ViewElement [] generateView(ViewDocument doc, ViewElement parent, Component component) throws ViewException {
    // The cast requires the component to be a MenuItem, and the separator branch below requires it
    // to have a parent.
    parent.appendChild( createMenuItem(doc, (MenuItem)component) );
    return null;
  }
  
  private Element createMenuItem(ViewDocument doc, MenuItem mi) {
    if( mi.isSeparator() ) {
      // Items stacked in a vertical layout are divided by a horizontal rule (hsprtr), and all
      // other layouts get a vertical one (vsprtr).
      if( mi.getParent().getLayout() instanceof VerticalLayout )
        return createHorizontalSeparator(doc);
      
      return createVerticalSeparator(doc);
    }

    ViewElement elem = doc.createElement( "div" );
    // The boolean result is used as the disabled flag for the rest of this method.
    boolean disabled = setDefaultComponentAttributes(doc, elem, mi);

    // Outside screen-reader mode the disabled attribute is dropped. In that mode it is kept, and a
    // disabled item is hidden with visibility, so it still takes up space.
    if( ! doc.isScreenReaderMode(mi) )
      elem.removeAttribute( "disabled" );
    else if(disabled)
      elem.setStyle( "visibility", "hidden" );
    
    elem.setAttribute( "class", getMenuItemStyleClass(mi, disabled) );
    // Each item gets exactly one of dpid (when disabled) or pid, holding the parent menu's m_
    // element id.
    elem.setAttribute( (disabled ? "dpid" : "pid"), makeElementID("m_", mi.getParent()) );

    // Hover handlers need events on and a client link. onclick additionally needs a blox name for
    // the item. If there is no link and the item is enabled, the busy flag is written as 1 or 0.
    if( shouldGenerateEvents(doc, mi) && mi.getClientLink() != null ) {
      if( doc.getBloxName(mi) != null ) 
        elem.setAttribute( "onclick", createClientLinkAsEventHandler(mi.getClientLink()) );
      elem.setAttribute( "onmouseover", "bloxMenu.mOver(this,event);" );
      elem.setAttribute( "onmouseout", "bloxMenu.mOut(this,event);" );
    }
    else if( ! disabled )
    	elem.setAttribute( "busy", mi.isSetBusyAfterEvent() ? "1" : "0" );

    Element checkmark = getCheckmarkImage(doc, mi);
    // If there is no icon or checkmark outside screen-reader mode, the generic theme image mi.gif
    // takes its place.
    if( checkmark == null && ! doc.isScreenReaderMode(mi) ) {
      checkmark = doc.createElement( "img" );
      checkmark.setAttribute( "src", URLFactory.toExternalForm("/ZalnenexServer/theme/i/mi.gif") );
    }
    if( checkmark != null )
      elem.appendChild( checkmark );

    appendLabel(doc, elem, mi, disabled);

    return elem;
    }

  /**
   * Returning false turns off the base class's default click events, because clicks come from the
   * client link wired up in createMenuItem.
   */
  protected boolean shouldGenerateDefaultClickEvents() {
    return false;
    }

  private Element createHorizontalSeparator(ViewDocument doc) {
    ViewElement elem = doc.createElement( "div" );
    elem.setAttribute( "class", "csCmpBrdr hsprtr" );
    return elem;
    }

  private Element createVerticalSeparator(ViewDocument doc) {
    ViewElement elem = doc.createElement( "div" );
    elem.setAttribute( "class", "csCmpBrdr vsprtr" );
    return elem;
    }

  private Element getCheckmarkImage(ViewDocument doc, MenuItem mi) {
    Element img = null;
    String src = null;
    // An image URL counts only for non-checkbox items. A checked checkbox shows a checkmark, and
    // an unchecked checkbox, or an item without an image, gets null.
    if( mi.getImageURL() != null && ! mi.isCheckBox() ) {
      img = doc.createElement( "img", "Icn_", mi );
      if( mi.isThemeBasedImage() )
        src = getThemeImageURL(doc, mi, mi.getImageURL());
      else
        src = mi.getImageURL();
    }
    else if( mi.isCheckBox() && mi.isChecked() ) {
      img = doc.createElement( "img", "icn_", mi );
      // A disabled checkmark gets no alt text. Only the enabled one is labelled with the localized
      // MODEL_CHECKED string.
      if( mi.isDisabled() )
        src = getThemeImageURL(doc, mi, "checkmark_disabled.gif");
      else {
        src = getThemeImageURL(doc, mi, "checkmark.gif");
        img.setAttribute( "alt", doc.getLocalizedString(mi, "MODEL_CHECKED") );
      }
      img.setAttribute( "genm", "1" );
    }
    else 
      return null;

    // Both image branches end here with the same source, style, class and alignment attributes.
    img.setAttribute( "src", src );
    img.setAttribute( "style", "border:0px;margin:0px;" );
    img.setAttribute( "class", "csMnItmImg" );  
    img.setAttribute( "align", "absmiddle" );
    return img;
    }

  private ViewElement appendLabel(ViewDocument doc, Element parent, MenuItem mi, boolean disabled) {
    String text = mi.getTitle();
    if( ! disabled ) {
      // Access keys apply only to enabled items whose key char is nonzero. createAccessKey returns
      // the text to show in place of the title.
      char akey = mi.getAccesskey();
      if( akey > 0 )
        text = createAccessKey(doc, parent, mi, text, akey, false);
    }
    parent.appendChild( doc.createTextNode(text) );
    return null;
    }

  private String getMenuItemStyleClass(MenuItem mi, boolean disabled) {
    String prefix = getStyleClassPrefix(mi);
    // For example, a disabled item with no theme class gets "csDsbldClr csFntSpc csThmClr
    // csMnItm".
    if( disabled )
      prefix = "csDsbldClr " + prefix;
    return prefix;
  }  
  
  private String getStyleClassPrefix(Component component) {
    if(component.getThemeClass() != null)
      return component.getThemeClass();
    else
      return "csFntSpc csThmClr csMnItm";
  }

  /**
   * Builds the script that runs the specified client link through bloxMenu
   * when the item is clicked.
   */
  protected String createClientLinkAsEventHandler( ClientLink cl ) {
    StringBuffer sb = new StringBuffer(300);
    sb.append( "bloxMenu._executeClientLink( '" );
    // A javascript link without a target is inlined with only its single quotes escaped. For
    // example, a link to x.html with no target or features produces bloxMenu._executeClientLink(
    // 'open( encodeURI("x.html"), "_self");', event );.
    if( cl.isJavascript() && cl.getTarget() == null )
      sb.append( TextFormat.replace(cl.getSchemeSpecificPart(), "'", "\\'") );
    else {
      sb.append( "open( encodeURI(\"" );
      sb.append( escapeQuotes(cl.getLink()) );
      sb.append( "\")" ).append( ", \"" );
      sb.append( cl.getTarget() != null ? escapeQuotes(cl.getTarget()) : "_self" ).append( "\"" );
      if( cl.getFeatures() != null )
        sb.append( ", \"" ).append( escapeQuotes(cl.getFeatures()) ).append( "\"" );
      sb.append( ");" );
    }
    sb.append( "', event );" );
    return sb.toString();
  }

  /**
   * Escapes quotes in a value placed in a double-quoted string nested inside a single-quoted one.
   */
  private static String escapeQuotes(String s) {
    // Each double quote becomes three backslashes and a quote, which survives two string parses:
    // first the outer single-quoted string, then the inner double-quoted one. Each single quote
    // gets one backslash so it cannot end the outer string.
    s = TextFormat.replace(s, "\"", "\\\\\\\"");
    return TextFormat.replace(s, "'", "\\'");
  }

}
