package com.zalnenex.blox.uimodel.tags.layout;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.DataViewBlox;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.ServerBloxMissingResourceException;
import com.zalnenex.blox.data.mdb.MDBResultSet;
import com.zalnenex.blox.data.mdb.Tuple;
import com.zalnenex.blox.data.mdb.TupleMember;
import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.GridBrixModel;
import com.zalnenex.blox.uimodel.IUserModelPropertyChangeListener;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.Menu;
import com.zalnenex.blox.uimodel.core.MenuItem;
import com.zalnenex.blox.uimodel.core.Menubar;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.ModelResource;
import com.zalnenex.blox.uimodel.core.VerticalLayout;
import com.zalnenex.blox.uimodel.core.event.ClickEvent;
import com.zalnenex.blox.uimodel.core.event.ComponentRebuiltNotify;
import com.zalnenex.blox.uimodel.core.event.IEventHandler;
import com.zalnenex.blox.uimodel.core.grid.GridCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * The base class for all layouts. A layout is attached to a DataViewBlox and is called
 * whenever the grid or one of its cells is rebuilt.
 * <P>
 * The properties passed into the attachLayout method are available through getProperty.
 * Recognized properties are "showOnLayoutMenu", "description", "applyLayout" and "name".
 * <P>
 * Helper methods to override are:
 * <ul><li> layoutGrid</li>
 * <li> layoutCell</li></ul>
 * <P>
 * For MDB layouts, parseScope turns a scope string into ScopeTuples that can be matched against tuples.
 */
public abstract class AbstractLayout implements IEventHandler, IUserModelPropertyChangeListener{
  /**
   * The prefix of the generated menu ids
   */
  public static final String MENUITEMPREFIX = "formatLayoutCustom";
  /**
   * The counter for unique menu ids, guarded by syncLock
   */
  private static int menuActionID = 1;
  private static Object syncLock = new Object();

  /**
   * The id in the menu for the specific instance of the AbstractLayout
   */
  protected String menuID;

  /**
   * The properties specified for this layout
   */
  private HashMap properties;
  /**
   * The menu item created if this layout is to be displayed on a menu.
   */
  private MenuItem layoutMenuItem;
  /**
   * the DataViewBlox directly associated with this layout.  null only until the layout is attached
   */
  private DataViewBlox blox;
  /**
   * Whether the layout is enabled or not.  This state is stored in the BloxModel.
   */
  private boolean layoutEnabled = true;

  /**
   * Sets up the menuID
   */
  public AbstractLayout(){

    synchronized(syncLock){
      // Each instance takes the next counter value, e.g. "formatLayoutCustom1" then
      // "formatLayoutCustom2"; the lock keeps concurrent constructors from getting the same id.
      menuID = new StringBuffer().append(MENUITEMPREFIX).append(menuActionID++).toString();
    }
  }
  /**
   * Gives the name of this layout's format.
   *
   * @return the menu item label used when no description is given
   */
  protected abstract String getFormatName();

  /**
   * This is called when the layout is first attached, before layoutGrid is first called.
   * @param model the GridBrixModel associated with the topmost container.
   */
  protected void initializeLayout(GridBrixModel model, DataViewBlox blox) throws Exception{
  }

  /**
   * Used by layouts to get properties associated with a layout.
   *
   * @param key the property name
   * @return the property, or null if it or the properties are not set
   */
  public Object getProperty(String key) {
    return  this.properties != null ? this.properties.get(key) : null;
  }

  /**
   * Returns the property names set for this layout, or an empty array if none
   *
   * @return the defined property names
   */
  public String[] getPropertyNames() {
    if(this.properties == null) return new String[0];
    return (String[])this.properties.keySet().toArray(new String[this.properties.size()]);
  }



  /**
   * Convenience method for accessing the current DataBlox.
   *
   */
  protected DataBlox getDataBlox() throws ServerBloxMissingResourceException, com.zalnenex.blox.ServerBloxException {
    return this.blox.getDataBlox();
  }
  /**
   * Convenience method for accessing the blox associated with the grid.
   *
   */
  protected DataViewBlox getBlox() {
    return this.blox;
  }
  /**
   * Used to determine if the layout is enabled.
   * @return true if the layout is enabled.
   */
  public boolean isLayoutEnabled() {
    return this.layoutEnabled;
  }


  /**
   * This is called when the grid is rebuilt. Override this to layout the entire grid instead of a single cell
   * @param model the GridBrixModel associated with the topmost container.
   */
  protected void layoutGrid(GridBrixModel model, DataViewBlox blox) throws Exception{
  }
  /**
   * This is called when a grid cell is rebuilt. The blox param is
   * passed in so that the layout can get menus or properties or other objects specific to
   * the blox
   * @param cell the grid cell to be laid out
   * @param blox    the containing dataviewblox of the grid cell
   */
  protected void layoutCell(GridCell cell, DataViewBlox blox) throws Exception{
  }

  /**
   * the method called to prepare the layout to execute on the rebuilt top level container.
   * <p>Standard implementation adds the layout to be called on all subsequent container rebuilds.
   * Also it adds a menu item for the layout if the "showOnLayoutMenu" property is set to true.
   */
  public final void attachLayout(DataViewBlox blox, HashMap properties) throws Exception{
    this.blox = blox;
    this.properties = properties;

    try{
      BloxModel bloxModel = blox.getBloxModel();
      GridBrixModel topText = (GridBrixModel) bloxModel.searchForComponent("gridBrix");

      if(topText == null)
        throw new ModelException(-13349);

      initializeLayout(topText, blox);
      //if the layout is designed to be displayed on a menu then create and add the menu item
      if("true".equalsIgnoreCase((String)getProperty("showOnLayoutMenu"))){
        layoutMenuItem = addLayoutFormatMenuItem(bloxModel);
      }

      //if a id was chosen for this layout in the tag then use it (default: custom counter is used)
      if(properties.containsKey("name")){
        this.menuID = (String)properties.get("name");
      }

      // Added at the end so this layout runs after handlers that were registered earlier.
      topText.getController().addEventHandlerToEnd(this);

      // An immediate synchronize lays out data that is already loaded instead of waiting for the
      // next rebuild.
      if (topText.isDataAvailable())
    	  topText.getController().synchronize();
      bloxModel.addUserModelPropertyChangeListener(this);
    }catch(ServerBloxException e){
      e.printStackTrace();
    }
  }

  /**
   * Takes the enabled state from the user model property and lays out the grid again when it changed.
   */
  public void handleUserModelPropertyChange(BloxModel model) throws Exception{
	    // Anything other than the exact string "false", including an unset property, counts as
	    // enabled.
	    boolean newEnableStatus = !("false".equals(model.getUserModelProperty(menuID)));
	    // Returning early on no change stops the grid from being synchronized again on unrelated
	    // property changes.
	    if(layoutEnabled==newEnableStatus)
	      return;
	    layoutEnabled = newEnableStatus; // update status cache
	    if (layoutMenuItem != null) {
	      layoutMenuItem.setChecked(layoutEnabled);
	      layoutMenuItem.changed();
	    }
	    GridBrixModel topText = (GridBrixModel) model.searchForComponent("gridBrix");
	    if(topText != null && topText.isDataAvailable())
	      topText.getController().synchronize();
	}

  /**
   * Adds the menu item to the appropriate spot of the menu bar.
   * @param bloxModel blox model to add this layout to
   */
  private MenuItem addLayoutFormatMenuItem(BloxModel bloxModel){
    MenuItem layout = null;
    try{
      Menubar mainMenu =  bloxModel.getMainMenu();
      if (mainMenu != null){
        Menu formatmenu = getLayoutMenu(getFormatMenu(mainMenu));
        String description = (String)getProperty("description");
        layout = new MenuItem(menuID, (description!=null)?description:getFormatName());
        layout.setCheckBox(true);
        // Checked unless applyLayout is "false" in any case, so a missing property leaves the
        // layout on.
        layout.setChecked(!"false".equalsIgnoreCase((String)getProperty("applyLayout")));
        layout.setController(new MenuItemController());
        formatmenu.add(layout);
      }
    }catch(Exception ep){
      ep.printStackTrace();
    }
    return (layout);
  }
  /**
   * Returns the formatMenu, if there is one, and adds if necessary.
   */
  private Menu getFormatMenu(Menubar menubar) throws ModelException{
    //check menu bar for a menu with the id specified
    Menu menu = (Menu)menubar.searchForComponent("formatMenu");
    //if none found create it
    if(menu==null){
      //create menu resource and add it to the proper location in the menu bar
      menu = (Menu)ModelResource.loadResource("formatMenu", menubar.getDispatcher().getLocales());
      // The format menu goes at position 3 when the bar has more than three menus, otherwise at
      // the end.
      if(menubar.size()>3){
        menubar.insert(3, menu);
      } else{
        menubar.add(menu);
      }
    }
    return menu;
  }

  /**
   *Returns the layoutMenu, if there is one, and adds if necessary.
   */
  private Menu getLayoutMenu(Menu parentMenu) throws ModelException{
    //check the parent menu for a menu with the id specified
    Menu layout = (Menu)parentMenu.searchForComponent("formatLayoutMenu");
    //if none found create it
    if(layout==null){
      layout = new Menu("formatLayoutMenu", "Layout");
      layout.setLayout(new VerticalLayout());
      parentMenu.add(layout);
      layout.changed();
    }
    return layout;
  }



  /**
   * Parses a scope off a string.
   * <p>Each tuple is enclosed in braces. Within a tuple, entries are separated by ';'
   * and each entry has the form <code>dimension:member1,member2</code>.
   * A '*' or empty dimension or member matches any.
   * A string without braces is treated as a single tuple.
   *
   * @param scope the scope to parse
   * @return an array of ScopeTuples, or null if scope is null
   */
  protected ScopeTuple[] parseScope(String scope) throws Exception{
    if(scope == null)
      return null;
    //without braces the whole string is one tuple
    if((scope.indexOf('{') == -1) && (scope.indexOf('}') == -1)){
      // The wrap happens only when neither brace appears, so an unbalanced string such as "a}" is
      // not wrapped and yields an empty array.
      scope = '{' + scope + '}';
    }

    ArrayList toBeTuplified = new ArrayList();
    int index = 0;
    int matchingIndex = 0;
    // Advancing to the closing brace means the next search starts after it, so "{a}{b}" yields two
    // tuples; text between or outside braces is ignored.
    while(index < scope.length()){
      int currentIndex = scope.indexOf('{', index);
      if(currentIndex == -1)
        break;
      matchingIndex = scope.indexOf('}', currentIndex + 1);
      // An opening brace with no closing brace ends parsing and drops that last partial tuple
      // without error.
      if(matchingIndex == -1)
        break;
      toBeTuplified.add(new ScopeTuple(scope.substring(currentIndex + 1, matchingIndex).trim()));
      index = matchingIndex;
    }

    ScopeTuple[] results = new ScopeTuple[toBeTuplified.size()];
    toBeTuplified.toArray(results);
    return results;
  }

  /**
   * Lays out the rebuilt grid or cell, unless the menu item is unchecked
   * or the data is not a connected MDB result set.
   */
  public boolean handleComponentRebuiltNotify(
    ComponentRebuiltNotify notify)
    throws Exception{
    // Unless the menu item is present and unchecked, the layout runs; layouts without a menu item
    // are governed only by the data checks.
    if ((layoutMenuItem != null && !layoutMenuItem.isChecked())
          || blox.getDataBlox() == null
          || !blox.getDataBlox().isConnected()
          || !(blox.getDataBlox().getResultSet() instanceof MDBResultSet)){
      return false;
    }

    Component component = notify.getComponent();
    if(component instanceof GridBrixModel){
      layoutGrid(  (GridBrixModel) component, blox);
    }else if(component instanceof GridCell){
      layoutCell((GridCell)component, blox);
    }
    // Always false, both after laying out and after skipping.
    return false;
  }

  public static class ScopeTuple extends ArrayList{
    public ScopeTuple(String scope){
      int startIndex = 0;
      int foundIndex = 0;
      // A trailing ';' ends the loop because startIndex then equals the length, so "a;" gives one
      // entry, not two; an empty scope gives no entries and matches every tuple.
      while(startIndex != -1 && startIndex < scope.length()){

        foundIndex = scope.indexOf(';', startIndex);
        String token;
        if(foundIndex == -1){
          token = scope.substring(startIndex);
          startIndex = -1;
        }else{
          token = scope.substring(startIndex, foundIndex);
          startIndex = foundIndex + 1;
        }

        String dimensionName = null;
        String memberName;
        foundIndex = token.indexOf(':');
        if(foundIndex != -1){
          dimensionName = token.substring(0, foundIndex);
          memberName = token.substring(foundIndex + 1);
        }else{
          memberName = token;
        }

        if(memberName != null)
          memberName = memberName.trim();
        if(dimensionName != null)
          dimensionName = dimensionName.trim();


        // A null dimension acts as a wildcard in findInTuple, so "*", "" and a token with no ':'
        // all match any dimension.
        if("*".equals(dimensionName) || (dimensionName !=null && dimensionName.length() == 0))
          dimensionName = null;

        Object[] objs = new Object[2];
        objs[0] = dimensionName;
        String[] members;
        // A single null member is the "any member" wildcard; matches needs at least one element to
        // test, so an empty array would never match.
        if("*".equals(memberName) || (memberName !=null && memberName.length() == 0))
          members = new String[]{null};
        else{
          // Members are not trimmed after splitting, so "a, b" keeps the leading space on " b" and
          // compares it as written.
          StringTokenizer tokens = new StringTokenizer(memberName, ",", false);
          members = new String[tokens.countTokens()];
          int memberIndex = 0;
          while(tokens.hasMoreTokens()){
            members[memberIndex] = tokens.nextToken();
            memberIndex++;
          }
        }
        objs[1] = members;
        this.add(objs);
      }
    }

    /**
     * Entries are ANDed and the members inside one entry are ORed: "Year:2001,2002;Region:East"
     * needs (2001 or 2002) and East in the tuple.
     */
    public boolean matches(Tuple tuple){
      for(int i = 0; i < this.size(); i++){
        Object[] objs = (Object[])this.get(i);
        String dimensionName = (String)objs[0];
        String[] members = (String[])objs[1];
        int j = 0;

        for(j = 0; j < members.length; j++){
          if(findInTuple(tuple, dimensionName, members[j]))
            break;
        }
        // The inner loop exits early only on a hit, so j reaching members.length means no member
        // of this entry was found.
        if(j >= members.length)
          return false;
      }
      return true;

    }

    private boolean findInTuple(Tuple tuple, String dimensionName, String memberName){
      for(int i = 0; i < tuple.getMemberCount(); i++){
        TupleMember member = tuple.getMember(i);
        // Dimension and member are each compared, ignoring case, against both the unique and the
        // display name, so either form works in a scope.
        if(dimensionName== null || dimensionName.equalsIgnoreCase(member.getDimension().getUniqueName()) || dimensionName.equalsIgnoreCase(member.getDimension().getDisplayName())){
            if (memberName== null || memberName.equalsIgnoreCase(member.getUniqueName()) || memberName.equalsIgnoreCase(member.getDisplayName()))
                return true;
          }
      }
      return false;
    }
  }

  private class MenuItemController extends Controller{
    public boolean handleClickEvent(ClickEvent evt) throws Exception{

      // The checkbox state has already been toggled by the click, so it is read as the new enabled
      // flag and stored in the model under menuID.
      layoutEnabled = layoutMenuItem.isChecked();
      blox.getBloxModel().setUserModelProperty(menuID, String.valueOf(layoutEnabled), false);
      GridBrixModel top = (GridBrixModel) evt.getComponent().getDispatcher().getTopLevelContainer().searchForComponent("gridBrix");
      top.getController().synchronize();
      return true;
    }
  }
}
