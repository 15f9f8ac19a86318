/*
 * Renders a Menu. The container base class first lays out the children as a table under parent;
 * that element (the menu wrapper) is then detached, given classes and mouse handlers, and
 * reattached in a form chosen by the menu's parent. Inside another Menu it becomes a hidden,
 * absolutely positioned flyout inside a submenu launcher row. Under a RightClickMenu it stands
 * alone, focusable and keyboard-driven. Otherwise it is a hidden dropdown inside a clickable topic
 * launcher. The child slots from createTableFromLayout are returned so the items render into them.
 * makeTopicLauncher and makeSubMenuLauncher build the visible labels, and addScreenReaderOptions
 * repositions the launchers in screen-reader mode.
 */
package com.zalnenex.render.view.dhtml.core.menubar;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Menu;
import com.zalnenex.blox.uimodel.core.RightClickMenu;
import com.zalnenex.net.URLFactory;
import com.zalnenex.render.view.ViewConstants;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.render.view.dhtml.core.ComponentContainerView;
import com.zalnenex.render.view.dhtml.util.CSSStyleMaker;
import com.zalnenex.util.MutableString;

import org.w3c.dom.Element;

/**
 * Generates the View for Menu.
 */
public class MenuView extends ComponentContainerView implements ViewConstants {
  /**
   * Joins the theme class text to the sbMnWrpr suffix in the wrapper's class.
   */
  private static final String MENU_ID_DELIMITER		= "_";

  public ViewElement [] generateView(ViewDocument doc, ViewElement parent, Component component) throws ViewException {
    Menu menu = (Menu)component;
    String prefix = getStyleClassPrefix(component);
    // Relies on createTableFromLayout appending its wrapper as parent's last child, which the next
    // line takes back out. If nothing were appended, an earlier sibling would be moved instead.
    ViewElement [] items = createTableFromLayout(doc, menu, parent, true, true, null, false, false);

    ViewElement menuWrapper = (ViewElement)parent.getLastChild();
    parent.removeChild( menuWrapper );
    
    MutableString sb = new MutableString(component.getThemeClass());
    // The csFntSpc token is removed from the theme class text.
    if (sb.indexOf("csFntSpc") !=-1 ) 
      sb.replace("csFntSpc","");
    if( sb != null && component.isDisabled() ) {
      // For a disabled menu, the positioned appends add a space and csDsbldClr, and the text then
      // ends with Dsbld.
      sb.append(" ", 0);
      sb.append("csDsbldClr", 0);
      sb.append("Dsbld");
    }
    
    //record/play back needs the name of the menu
    if (doc.isRecordMode(component)){
    	String name = component.getName();
       if (name !=null)
         menuWrapper.setAttribute("name", name);
    }
    
    // For example, an enabled menu with theme class myMenu gets the class myMenu_sbMnWrpr.
    menuWrapper.setAttribute( "class", new StringBuffer().append(sb.toString()).append(MENU_ID_DELIMITER).append("sbMnWrpr").toString() );
    menuWrapper.setAttribute( "oncontextmenu", "return false;" );
    menuWrapper.setAttribute( "onmouseover", "bloxMenu.miOver(this,event);" );
    menuWrapper.setAttribute( "onmouseout", "bloxMenu.miOut(this,event);" );
    menuWrapper.setAttribute( "onclick", "bloxMenu.miClick(this,event);" );

    // Nested submenus and top-level topics both start hidden and absolutely positioned, under m_
    // ids. A right-click menu keeps the plain element id.
    if( menu.getParent() instanceof Menu ) {
      setElementID(menuWrapper, "m_", menu);
      menuWrapper.setStyle( "position", "absolute" );
      menuWrapper.setStyle( "display", "none" );
      menuWrapper.setStyle( "visibility", "hidden" );

      // The flyout wrapper is placed inside its launcher, so the launcher row and the hidden panel
      // share one element tree.
      ViewElement subMenuLauncher = makeSubMenuLauncher( doc, menu );
      subMenuLauncher.appendChild( menuWrapper );
      addScreenReaderOptions(doc, menu, subMenuLauncher, menuWrapper);
      parent.appendChild( subMenuLauncher );
    }
    else if( menu.getParent() instanceof RightClickMenu ) {
      setElementID(menuWrapper, null, menu);
      menuWrapper.setAttribute("onkeydown", "bloxMenu.menuKeyDown(this, event);" );
      menuWrapper.setAttribute("onkeypress", "bloxMenu.menuKeyPress(this, event);" );
      // A tabindex of 0 lets the right-click menu take focus, so the key handlers above can
      // receive events.
      menuWrapper.setAttribute("tabindex", "0" );
      menuWrapper.setAttribute("contextmenu", "true" );
      if( doc.isScreenReaderMode(menu) )
        menuWrapper.setAttribute( "accessible", "true" );
      parent.appendChild( menuWrapper );
    }
    else {
      setElementID(menuWrapper, "m_", menu);
      menuWrapper.setStyle( "position", "absolute" );
      menuWrapper.setStyle( "display", "none" );
      menuWrapper.setStyle( "visibility", "hidden" );

      ViewElement topicLauncher = makeTopicLauncher( doc, menu, prefix );
      topicLauncher.appendChild( menuWrapper );
      addScreenReaderOptions(doc, menu, topicLauncher, menuWrapper);
      parent.appendChild( topicLauncher );
    }  
      
    return items;
    }

  private void addScreenReaderOptions(ViewDocument doc, Menu menu, ViewElement subMenuLauncher, ViewElement menuWrapper) {
    if( doc.isScreenReaderMode(menu) ) {
        // In CSS, absolute children are placed against the nearest positioned ancestor. Making the
        // launcher relative at 0,0 anchors the wrapper to it.
        subMenuLauncher.setStyle( "position", "relative" );
        subMenuLauncher.setStyle( "top", "0" );
        subMenuLauncher.setStyle( "left", "0" );
        menuWrapper.setAttribute( "accessible", "true" );
    }
	}

private ViewElement makeTopicLauncher(ViewDocument doc, Menu menu, String prefix) {
    // An empty prefix (no theme class) selects the default classes. Otherwise Tpc is appended:
    // myMenu becomes myMenuTpc, and a disabled menu gives myMenuDsbldTpc followed by csDsbldClr.
    String className = prefix != "" ? new StringBuffer().append(prefix).append("Tpc").toString() : "csFntSpc csThmClr csMnTpc";
    ViewElement elem = doc.createElement( "div", null, menu );
    boolean isDisabled = isDisabled(menu);
    CSSStyleMaker.applyStyle( elem, menu, true );
    // Only enabled topics get the is_menutopic marker and the hover and toggle handlers.
    if( ! isDisabled(menu) ) {
      elem.setAttribute( "is_menutopic", "true" );
      setTopicEvents( doc, elem, menu );
    }
    else
      className += " csDsbldClr";
    elem.setAttribute( "class", className );
    // Passing true for isTopic means topic labels never get an access key.
    appendLabel(menu, isDisabled, doc, elem, true);
    if( doc.isScreenReaderMode(menu) )
      elem.setAttribute( "accessible", "true" );
    return elem;
  }

  private ViewElement makeSubMenuLauncher(ViewDocument doc, Menu menu) {
    ViewElement elem = doc.createElement( "div", null, menu );
    elem.setAttribute( "class", "csFntSpc csThmClr csMnItm" );
    elem.setAttribute( "is_submenu", "true" );
    // pid holds the parent menu's m_ id, the same prefix used for menu wrapper ids.
    elem.setAttribute( "pid", makeElementID("m_", menu.getParent()) );
    Element arrowIcon = createFlyoutArrowIcon(doc, menu);
    // For an empty submenu, hover events stop bubbling so they do not reach the handlers of
    // enclosing elements, and the arrow becomes a spacer image.
    if( menu.size() == 0 ) {
      elem.setAttribute( "onmouseover", "event.cancelBubble=true;" );
      elem.setAttribute( "onmouseout", "event.cancelBubble=true;" );
    }
    elem.appendChild( arrowIcon );
    // Outside screen-reader mode, the generic mi.gif image pads the launcher the same way as
    // ordinary items.
    if( ! doc.isScreenReaderMode(menu) ) {
      ViewElement img = doc.createElement( "img" );
      img.setAttribute( "src", URLFactory.toExternalForm("/ZalnenexServer/theme/i/mi.gif") );
      elem.appendChild( img );
    }
    appendLabel(menu, isDisabled(menu), doc, elem, false);
    return elem;
  }

  private void setTopicEvents(ViewDocument doc, Element elem, Menu menu) {
    if ( shouldGenerateEvents(doc, menu) ) {
      elem.setAttribute( "onmouseover", "bloxMenu.mOver(this,event);" );
      elem.setAttribute( "onmouseout", "bloxMenu.mOut(this,event);" );
      elem.setAttribute( "onclick", "bloxMenu.toggle(this,event);" );
    }
  }

  private Element createFlyoutArrowIcon(ViewDocument doc, Menu menu) {
    ViewElement img = doc.createElement( "img", "arw_", menu );
    String src;
    // A submenu with items shows the arrow and an empty one shows a 16x16 spacer. A disabled menu
    // always gets the disabled arrow, overriding both.
    if( menu.size() != 0 )
      src = getThemeImageURL(doc, menu, "submenuArrow.gif");
    else
      src = getThemeImageURL(doc, menu, "space16x16.gif");
    
    if( menu.isDisabled() )
      src = getThemeImageURL(doc, menu, "submenuArrow_disabled.gif");
    img.setAttribute( "src", src );
    img.setAttribute( "class", "csMnItmImg" );
    img.setAttribute( "align", "right" );
    img.setAttribute( "genm", "1" );
    if( doc.isScreenReaderMode(menu) )
      img.setAttribute( "alt", doc.getLocalizedString(menu, "MODEL_FLYOUT_MENU") );
    return img;
  }

  private void appendLabel(Menu menu, boolean isDisabled, ViewDocument doc, ViewElement elem, boolean isTopic) {
    String text = menu.getTitle();
    if( ! isDisabled && ! isTopic ) {
      char akey = menu.getAccesskey();
      if( akey > 0 )
        text = createAccessKey(doc, elem, menu, text, akey, false);
    }
    elem.appendChild( doc.createTextNode(text) );
  }

  /**
   * Returns the theme class with Dsbld added when the menu is disabled, or "" when there is no
   * theme class. makeTopicLauncher checks for that empty result.
   */
  private String getStyleClassPrefix(Component component) {
    if(component.getThemeClass() != null) {
      String prefix = component.getThemeClass();
      if(prefix != null && component.isDisabled()) 
        prefix = prefix + "Dsbld";
      return prefix;
    }
    return "";
  } 
  
}
