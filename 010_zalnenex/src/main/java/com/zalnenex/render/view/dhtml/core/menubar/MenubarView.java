/*
 * Renders a Menubar as a div wrapper holding a one-row table with one empty cell per menubar
 * entry. Those cells are returned in order so each top-level menu renders into its own cell. The
 * table takes focus and gets keyboard and focus handlers. The wrapper also gets a script that
 * registers bloxMenu.initMenubar for page load with the menubar's element id. getStyleClassPrefix
 * supplies the class prefix that the wrapper and table share.
 */
package com.zalnenex.render.view.dhtml.core.menubar;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Menubar;
import com.zalnenex.render.view.ViewConstants;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.render.view.dhtml.core.ControlbarView;
import com.zalnenex.util.MutableString;

import java.util.ArrayList;

/**
 * Generates the View for Menubar.
 */
public class MenubarView extends ControlbarView implements ViewConstants {

  public ViewElement [] generateView(ViewDocument doc, ViewElement parent, Component component) throws ViewException {
    Menubar cb = (Menubar)component;
    ArrayList list = new ArrayList();
    // The table's id is the menubar's id prefixed with Wrpr_, while the onload script passes the
    // unprefixed id.
    String wrapperTableID  = "Wrpr_" + makeElementID(null, cb);

    ViewElement wrapper = createMenuBar(doc, cb);
    ViewElement wrapperTable = createMenuTable(doc, wrapperTableID, cb);
    wrapper.appendChild( wrapperTable );

    parent.appendChild( wrapper );

    ViewElement tr = doc.createElement( "tr" );
    
    wrapperTable.appendChild( tr );
    
    int size = cb.size();
    // Creates one td per entry, in order. A menubar with no entries gives an empty row and an
    // empty array.
    for( int i=0; i < size; i++ ) {
      ViewElement td = doc.createElement( "td" );

      tr.appendChild( td );
      list.add(td);
      }

    // The script element is appended after the table, so it is the wrapper's last child.
    addScriptCode(doc, wrapper, cb);

    ViewElement [] items = new ViewElement[list.size()];
    list.toArray( items );
    return items;
    }

  private ViewElement createMenuTable(ViewDocument doc, String id, Component component) {
    ViewElement wrapperTable = doc.createElement( "table" );
    wrapperTable.setAttribute( "id", id );
    // For example, an enabled menubar with theme class bar gets the table class bar_mnWrpr and the
    // wrapper class bar_mnbr.
    wrapperTable.setAttribute( "class", new StringBuffer().append(getStyleClassPrefix(component)).append("mnWrpr").toString() );
    wrapperTable.setAttribute( "cellpadding", "0" );
    wrapperTable.setAttribute( "cellspacing", "0" );

    wrapperTable.setAttribute( "oncontextmenu", "return false;" );
    // A tabindex of 0 makes the table focusable, which the focus, blur and key handlers need.
    wrapperTable.setAttribute( "tabindex", "0" );
    wrapperTable.setAttribute( "onfocus", "bloxMenu.menuFocus(this,event);" );
    wrapperTable.setAttribute( "onblur", "bloxMenu.menuBlur(this,event);" );
    wrapperTable.setAttribute( "onkeydown", "bloxMenu.menuKeyDown(this,event);" );
    wrapperTable.setAttribute( "onkeypress", "bloxMenu.menuKeyPress(this,event);" );

    return wrapperTable;
  }

  private ViewElement createMenuBar(ViewDocument doc, Component component) {
    ViewElement wrapper = doc.createElement( "div" );
    setDefaultComponentAttributes(doc, wrapper, component); 
    // The default attributes may include disabled, which is removed so the wrapper element itself
    // is never marked disabled.
    wrapper.removeAttribute( "disabled" );
    
    wrapper.setAttribute( "class", new StringBuffer().append(getStyleClassPrefix(component)).append("mnbr").toString() );
    
    if(doc.isGecko())
      wrapper.setStyle("-moz-box-sizing","border-box");
    
    return wrapper;
    }

  protected ViewElement addScriptCode(ViewDocument doc, ViewElement wrapper, Component component) {
    MutableString script = new MutableString();
    // For a menubar whose id is X, the script text is addOnloadMethod( 'bloxMenu.initMenubar(
    // "X");' );.
    script.append( "addOnloadMethod( 'bloxMenu.initMenubar( \"" );
    script.append( makeElementID(null, component) );
    script.append( "\");' );" );
    
    ViewElement script_elem = doc.createElement( "script", "script_", component );
    script_elem.appendChild( doc.createTextNode(script.toString()) );
    wrapper.appendChild( script_elem );
    return script_elem;
  }
  

  private String getStyleClassPrefix(Component component) {
    if(component.getThemeClass() != null) {
      String prefix = component.getThemeClass();
      // A disabled themed menubar with theme class bar gets the prefix "csDsbldClr barDsbld_".
      // Without a theme class, the fixed classes are returned with no trailing underscore.
      if(prefix != null && component.isDisabled()) {
        prefix = "csDsbldClr " + prefix;
        prefix = prefix + "Dsbld";
      }
      return prefix + "_";
    }
    else 
      return "csCmpBg csCmpBrdr csMnbr";
  }  
  
}
