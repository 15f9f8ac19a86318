/*
 * Keeps an ordered list of child components and keeps each child's parent link in step with that
 * list. The add, insert, replace, remove and clear methods set or clear that link, and replace,
 * clear and delete also delete children that leave the list. The searchFor methods walk the whole
 * subtree depth-first, while findInContainer looks only at direct children. The typed getters cast
 * the first component found by name. Scroll positions are kept as sparse properties, where zero is
 * stored as an absent value.
 */
package com.zalnenex.blox.uimodel.core;

import com.zalnenex.blox.uimodel.core.event.HScrollEvent;
import com.zalnenex.blox.uimodel.core.event.VScrollEvent;
import com.zalnenex.blox.uimodel.core.grid.Grid;
import com.zalnenex.blox.uimodel.core.tree.Tree;

import java.util.ArrayList;
import java.util.Iterator;

/**
* Base class for components that hold sub-components.
* Also provides many util methods for searching for different types of components.
*/
public class ComponentContainer extends Component {

  /**
   * Children in order. The list may hold null slots only when isNullComponentAllowed returns true.
   */
  protected ArrayList components = new ArrayList(1);
  protected Layout layout = null;

  protected static int NEXT_BOOL_INDEX = 13;
  // flag bit for the scrolling-enabled state
  private static int BOOL_SCROLLING_ENABLED = 4096;

  /**
   * Property keys for the scroll positions. A missing property reads back as position 0.
   */
  private static Integer PROP_VERT_SCROLL_POSITION = new Integer(12);
  private static Integer PROP_HORZ_SCROLL_POSITION = new Integer(13);

/*
* Constructors
*/
  public ComponentContainer() {
    this(null, null);
  }

  public ComponentContainer(String name) {
    this(name, null);
  }

  public ComponentContainer(String name, String title) {
    super(name, title);
    // Containers are not clickable by default, and every constructor passes through here.
    setClickable(false);
  }

/**
* Create a Clone of this ComponentContainer and put clones of all the subcomponents in as well.
*/
  public Object clone() throws CloneNotSupportedException {
    // super.clone leaves the clone pointing at this container's list, so a fresh list is needed or
    // both containers would share children.
    ComponentContainer clone = (ComponentContainer)super.clone();
    clone.components = new ArrayList(components.size());
    clone.layout = this.layout == null ? null : (Layout)this.layout.clone();
    Iterator iter = components.iterator();
    while(iter.hasNext()) {
      // Null slots are copied as null at the same index. Each real child is cloned and reparented
      // to the clone, so the clone gets a separate subtree.
      Component comp = (Component)iter.next();
      if (comp != null) {
        comp = (Component)comp.clone();
        comp.setParent(clone);
      }
      clone.components.add(comp);
    }
    return clone;
  }

  public void ensureCapacity(int minCapacity) {
    this.components.ensureCapacity(minCapacity);
  }

  public void trimToSize() {
    this.components.trimToSize();
  }

  /**
   * Copies this container's settings into another container without touching its children. Unlike
   * clone, the layout is shared by reference here, not cloned.
   */
  public void copyContainerFields(ComponentContainer clone) {
    clone.name = this.name;
    clone.title = this.title;
    clone.flags = this.flags;
    clone.themeClass = this.themeClass;
    clone.alignment = this.alignment;
    clone.valignment = this.valignment;
    clone.direction = this.direction;
    clone.setStyle(getStyle());
    clone.setClientLink(getClientLink());
    clone.setHeight(getHeight());
    clone.setWidth(getWidth());
    // Goes through the setters so that a zero position stays absent in the target.
    clone.setVerticalScrollPosition(getVerticalScrollPosition());
    clone.setHorizontalScrollPosition(getHorizontalScrollPosition());
    clone.layout = this.layout;
  }


  /**
   * Subclasses override this to allow null slots in add, insert and replace.
   */
  protected boolean isNullComponentAllowed() {
    return false;
  }

/*
* Standard methods for adding/removing components
*/

  public void add(Component comp) throws ModelException {
    if (!isNullComponentAllowed() && comp == null) {
      throw new ModelException(-13328);
    }
    // Adding a component already parented here throws instead of listing it twice. A component
    // whose parent is some other container is accepted and reparented here.
    if (comp != null && comp.getParent() == this) {
      throw new ModelException(-13329);
    }
    components.add(comp);
    if (comp != null) {
      comp.setParent(this);
    }
  }

  public void insert(int position, Component comp) throws ModelException {
    if (!isNullComponentAllowed() && comp == null)
      throw new ModelException(-13328);

    // An existing child is moved rather than duplicated. The target index is shifted because the
    // removal closes the gap. For example, with [A,B,C], insert(2,A) has oldPosition 0, which
    // leaves [B,C]; position becomes 1, giving [B,A,C].
    if (comp != null && comp.getParent() == this) {
      int oldPosition = components.indexOf(comp);
      components.remove(oldPosition);
      if (position > oldPosition)
        position--;
      components.add(position, comp);
    }
    else {
      // A position outside 0..size makes ArrayList throw IndexOutOfBoundsException.
      components.add(position, comp);
      if (comp != null) {
        comp.setParent(this);
      }
    }
  }

  /**
   * Removes the first equal entry and clears its parent only if the parent still points here.
   * Unlike replace, the removed component is not deleted.
   */
  public boolean remove(Component comp) {
    if (components.size() == 0)
      return false;
    if (comp != null) {
      if (! components.remove(comp))
        return false;
      if (comp.getParent() == this)
        comp.setParent(null);
    }
    return true;
  }

  /**
   * An index out of range returns null instead of throwing, unlike get.
   */
  public Component remove(int index) {
    if (index < 0 || index >= components.size())
      return null;
    Component comp = (Component)components.remove(index);
    if (comp !=null && comp.getParent() == this) {
      comp.setParent(null);
    }
    return comp;
  }

  /**
   * Only direct children are looked at, and the first one whose name matches is removed.
   */
  public Component remove(String name) {
    if (components.size() == 0)
      return null;
    Component comp = findInContainer(name);
    if (comp!=null && remove(comp)) {
      return comp;
    }
    return null;
  }

  public boolean replace(Component oldComp, Component newComp) throws ModelException {
    // The identity check comes before the null checks, so replace(null, null) returns true even
    // when null slots are not allowed.
    if (newComp == oldComp) {
      return true; // no need to replace it
    }
    if (!isNullComponentAllowed() && newComp == null)
      throw new ModelException(-13328);

    if (newComp != null && newComp.getParent() == this)
      throw new ModelException(-13329);

    // indexOf locates the first equal entry. A null oldComp finds the first null slot.
    int position = getPosition(oldComp);
    if (position == -1)
      return false; //old component not found

    // The new child takes the old child's slot. The old child is then deleted, not just detached.
    components.set(position, newComp);
    if (newComp != null) {
      newComp.setParent(this);
    }
    if (oldComp != null) {
      oldComp.delete();
    }
    return true;
  }

  public boolean replace(int index, Component newComp) throws ModelException {
    if (!isNullComponentAllowed() && newComp == null)
      throw new ModelException(-13328);

    if (newComp != null && newComp.getParent() == this)
      throw new ModelException(-13329);

    // The null and parent checks run before the range check, so a rejected newComp throws even
    // when the index is also invalid.
    if (index < 0 || index >= components.size())
      return false; //index out of range
    Component oldComp = (Component)components.get(index);

    if (oldComp == newComp) {
      return true;
    }

    components.set(index, newComp);
    if (newComp != null) {
      newComp.setParent(this);
    }
    if (oldComp != null) {
      oldComp.delete();
    }
    return true;
  }

  public void delete() {
    // Children are deleted before the container's own delete runs.
    _clear();
    super.delete();
  }

  void componentAddedToHierarchy(Component comp) {
    //no-op hook
  }





/*
* Other standard methods
*/
  public int getPosition(Component comp) {
    return components.indexOf(comp);
  }
  public void clear() {
    _clear();
  }
  private void _clear() {
    if (components.size() == 0)
      return;
    // Walks from the end. Each child's parent is cleared before its delete, so the child's delete
    // no longer sees this container as its parent. The list is emptied in one step afterwards.
    for (int i=components.size(); i-- > 0; ) {
      Component comp = (Component)components.get(i);
      if (comp != null) {
        comp.parent = null;
        comp.delete();
      }
    }
    components.clear();
  }
  public int size() {
    return components.size();
  }
  public boolean isEmpty() {
    return components.size() == 0;
  }
  public boolean contains(Component comp) {
    return components.indexOf(comp) >= 0;
  }
  public Iterator iterator() {
    return components.iterator();
  }
  /**
   * Throws IndexOutOfBoundsException for a bad index.
   */
  public Component get(int index) {
    return (Component)components.get(index);
  }



/**
* Layout determines positioning of sub-components in the container
*/
  public void setLayout(Layout layout) {
    this.layout = layout;
  }
  public Layout getLayout() {
    return layout;
  }


/*
* Search methods
*/


  public Component searchForComponent(int UID) {
    // Pre-order search: this container first, then the children in order. A nested container's own
    // UID is checked by its recursive call.
    if (getUID() == UID) {
      return this;
    }
    int size = components.size();
    for (int i=0; i<size; i++) {
      Component comp = (Component)components.get(i);
      if (comp != null) {
        if (comp instanceof ComponentContainer) {
          comp = ((ComponentContainer)comp).searchForComponent(UID);
          if (comp != null) {
            return comp;
          }
        }
        else {
          if (comp.getUID() == UID) {
            return comp;
          }
        }
      }
    }
    return null;
  }

  /**
   * name must be non-null, because name.equals would throw otherwise. Components with a null name
   * simply never match.
   */
  public Component searchForComponent(String name) {
    if (name.equals(getName())) {
      return this;
    }
    int size = components.size();
    for (int i=0; i<size; i++) {
      Component comp = (Component)components.get(i);
      if (comp != null) {
        if (comp instanceof ComponentContainer) {
          comp = ((ComponentContainer)comp).searchForComponent(name);
          if (comp != null) {
            return comp;
          }
        }
        else {
          if (name.equals(comp.getName())) {
            return comp;
          }
        }
      }
    }
    return null;
  }

  public ArrayList searchForAllComponents(String name) {
    ArrayList list = new ArrayList();
    searchForAllComponents(name, list);
    return list;
  }

  /**
   * Adds every match to list in pre-order, this container included.
   */
  private void searchForAllComponents(String name, ArrayList list) {
    if (name.equals(getName())) {
      list.add(this);
    }
    int size = components.size();
    for (int i=0; i<size; i++) {
      Component comp = (Component)components.get(i);
      if (comp != null) {
        if (comp instanceof ComponentContainer) {
          ((ComponentContainer)comp).searchForAllComponents(name, list);
        }
        else {
          if (name.equals(comp.getName())) {
            list.add(comp);
          }
        }
      }
    }
  }


  public ArrayList searchForAllComponents(Class comClass) {
    ArrayList list = new ArrayList();
    searchForAllComponents(comClass, list);
    return list;
  }

  private void searchForAllComponents(Class comClass, ArrayList list) {
    // isInstance also matches subclasses of comClass.
    if (comClass.isInstance(this)) {
      list.add(this);
    }
    int size = components.size();
    for (int i=0; i<size; i++) {
      Component comp = (Component)components.get(i);
      if (comp != null) {
        if (comp instanceof ComponentContainer) {
          ((ComponentContainer)comp).searchForAllComponents(comClass, list);
        }
        else {
          if (comClass.isInstance(comp)) {
            list.add(comp);
          }
        }
      }
    }
  }







  /**
   * Looks only at direct children and does not recurse, unlike searchForComponent.
   */
  public Component findInContainer(int UID) {
    for (int i=0, n=components.size(); i<n; i++) {
      Component comp = (Component)components.get(i);
      if (comp != null && UID == comp.getUID()) {
        return comp;
      }
    }
    return null;
  }

  public Component findInContainer(String name) {
    for (int i=0, n=components.size(); i<n; i++) {
      Component comp = (Component)components.get(i);
      if (comp != null && name.equals(comp.getName())) {
        return comp;
      }
    }
    return null;
  }



  /**
   * Looks only at direct children and skips null slots.
   */
  public boolean hasVisibleChildren() {
    for (int i=0, n=components.size(); i<n; i++) {
      Component comp = (Component)components.get(i);
      if (comp != null && comp.isVisible()) {
        return true;
      }
    }
    return false;
  }





  public boolean isScrollingEnabled() {
    // The flag is kept in the bit set inherited from Component.
    return isSet(BOOL_SCROLLING_ENABLED);
  }

  public void setScrollingEnabled(boolean b) {
    setBoolean(BOOL_SCROLLING_ENABLED, b);
  }

  public int getVerticalScrollPosition() {
    Integer i = (Integer)getProperty(PROP_VERT_SCROLL_POSITION);
    return (i == null) ? 0 : i.intValue();
  }

  public void setVerticalScrollPosition(int pos) {
    // Zero is stored as null, so the getter's missing-value case reads it back as 0.
    putProperty(PROP_VERT_SCROLL_POSITION, (pos == 0) ? null : new Integer(pos));
  }

  public int getHorizontalScrollPosition() {
    Integer i = (Integer)getProperty(PROP_HORZ_SCROLL_POSITION);
    return (i == null) ? 0 : i.intValue();
  }


  public void setHorizontalScrollPosition(int pos) {
    putProperty(PROP_HORZ_SCROLL_POSITION, (pos == 0) ? null : new Integer(pos));
  }

  /**
  * Handle a VScrollEvent
  */
  public boolean handleVScrollEvent(VScrollEvent event) {
    // Only events aimed at this container update the position. The method returns false in every
    // case.
    if (event.getComponent() == this)
      setVerticalScrollPosition(event.getScrollPosition());
    return false;
  }

  /**
  * Handle a HScrollEvent
  */
  public boolean handleHScrollEvent(HScrollEvent event) {
    if (event.getComponent() == this)
      setHorizontalScrollPosition(event.getScrollPosition());
    return false;
  }

  /**
  * @return the RadioButton that is checked in a given RadioButton group
  */
  public RadioButton getCheckedRadioButton(String radioButtonGroupName) {
    // Searches the whole subtree and returns the first checked button in pre-order whose group
    // name matches.
    ArrayList rbs = searchForAllComponents(RadioButton.class);
    for (int i= 0, n=rbs.size(); i < n; i++) {
      RadioButton rb = (RadioButton)rbs.get(i);
      if (rb.isChecked() && radioButtonGroupName.equals(rb.getGroupName())) {
        return rb;
      }
    }
    return null;
  }



  /**
  * @return the first RadioButton in this container with the given name
  */
  public RadioButton getRadioButton(String rbName) {
    // Returns the first component with this name anywhere in the subtree, or null if none. A
    // ClassCastException is thrown if that component is another type.
    return (RadioButton)searchForComponent(rbName);
  }



  public CheckBox getCheckBox(String cbName) {
    return (CheckBox)searchForComponent(cbName);
  }

  public DropDownList getDropDownList(String ddName) {
    return (DropDownList)searchForComponent(ddName);
  }


  public GroupBox getGroupBox(String gbname) {
    return (GroupBox)searchForComponent(gbname);
  }

  public Static getStatic(String sname) {
    return (Static)searchForComponent(sname);
  }

  public Tree getTree(String tname) {
    return (Tree)searchForComponent(tname);
  }

  public Grid getGrid(String gname) {
    return (Grid)searchForComponent(gname);
  }

  public ListBox getListBox(String lbname) {
    return (ListBox)searchForComponent(lbname);
  }

  public ComboBox getComboBox(String cbname) {
    return (ComboBox)searchForComponent(cbname);
  }

  public SpinnerButton getSpinnerButton(String spname) {
    return (SpinnerButton)searchForComponent(spname);
  }



  public Edit getEdit(String ename) {
    return (Edit)searchForComponent(ename);
  }

  public Image getImage(String iname) {
    return (Image)searchForComponent(iname);
  }


  public Button getButton(String bname) {
    return (Button)searchForComponent(bname);
  }


  public ComponentContainer getComponentContainer(String name) {
    return (ComponentContainer)searchForComponent(name);
  }

}
