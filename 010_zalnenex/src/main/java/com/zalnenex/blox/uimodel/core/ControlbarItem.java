package com.zalnenex.blox.uimodel.core;

import com.zalnenex.blox.uimodel.core.event.ClickEvent;

/**
* The Blox UI representation of a Controlbar item
*/
public class ControlbarItem extends Component {

  protected boolean separator = false;
  protected boolean isChecked = false;
  protected boolean isCheckable = false;
  protected String imageURL = null;
  protected boolean themeBasedImage = false;
  /**
   * Stays '\0' until it is set.
   */
  protected char accesskey;

  public ControlbarItem() {
    super();
  }
  public ControlbarItem(String name) {
    super(name);
  }
  public ControlbarItem(String name, String text) {
    super(name, text);
  }


  public boolean isSeparator() {
    return separator;
  }
  /**
   * Separators can never be clicked; clearing the flag makes the item clickable again.
   */
  public void setSeparator(boolean b) {
    this.separator = b;
    setClickable(!b);
  }


  /**
  * Set whether a menu item should be rendered as a checkbox
  *
  */
  public void setCheckBox(boolean isCheckable) {
    this.isCheckable = isCheckable;
  }
  public boolean isCheckBox() {
    return isCheckable;
  }


  /**
  * Set the state of the checkbox on this menu item (has no effect if this item is not a checkbox)
  *
  */
  public void setChecked(boolean isChecked) {
    this.isChecked = isChecked;
  }
  /**
   * A stored checked state is reported only while the item is checkable.
   */
  public boolean isChecked() {
    return isCheckable && isChecked;
  }



  /**
  * URL of an optional image to display
  *
  */
  public String getImageURL() {
    return imageURL;
  }

  public void setImageURL(String url) {
    this.imageURL = url;
  }


  /**
  * Whether the imageURL refers to a theme based image
  *
  */
  public boolean isThemeBasedImage() {
    return themeBasedImage;
  }

  public void setThemeBasedImage(boolean isThemeBased) {
    this.themeBasedImage = isThemeBased;
  }


  /**
  * Handle a Click/Action Event
  */
  public boolean handleClickEvent(ClickEvent event) throws Exception {
    // Toggles the check state on click; returns false so the event continues to other handlers.
    if (isCheckBox()) {
      isChecked = ! isChecked;
    }
    return false;
  }



  /**
  * AccessKey associated with this menu item
  */
  public char getAccesskey() {
    return accesskey;
  }

  public void setAccesskey(char accesskey) {
    this.accesskey = accesskey;
  }
}
