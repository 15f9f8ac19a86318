package com.zalnenex.server.tags.uimodel;

import com.zalnenex.blox.Blox;
import com.zalnenex.blox.DataViewBlox;
import com.zalnenex.blox.InvalidBloxAttributeException;
import com.zalnenex.blox.uimodel.core.ClientLink;
import com.zalnenex.blox.uimodel.tags.component.ComponentTagHandler;

/**
 * Attribute setters write straight into a ComponentTagHandler that is created lazily. Subclasses
 * supply the handler through createTagHandler.
 */
public abstract class ComponentTagSupport extends ModelTagSupport {

  protected abstract ComponentTagHandler createTagHandler();

  private ComponentTagHandler handler;

  /**
   * Created on first use, so attributes set before the end tag all reach the same handler
   * instance.
   */
  protected ComponentTagHandler getTagHandler() {
    if(handler == null)
      handler = createTagHandler();
    return handler;
  }

  protected String bloxRef;

  protected void resetAttributes() {
    super.resetAttributes();
    bloxRef = null;
    // The handler is dropped on reset, so a reused tag starts with a new handler and no attributes
    // left over from its last use.
    handler = null;
  }

  /**
   * Returns the string that references a user-defined Blox instance.
   * @return The Blox reference.
   */
  public String getBloxRef() {
    return bloxRef;
  }

  /**
   * Sets the string that references a user-defined Blox instance.
   * @param bloxRef The Blox reference.
   */
  public void setBloxRef(String bloxRef) {
    this.bloxRef = bloxRef;
  }

  /**
   * Returns the name of the component. This name can be used by Javascript and CSS to identify
   * the component in the browser.
   * @return The component name.
   */
  public String getName() {
    return getTagHandler().getName();
  }

  /**
   * Sets the name of the component. This name can be used by Javascript and CSS to identify
   * the component in the browser.
   * @param name The component name.
   */
  public void setName(String name) {
    getTagHandler().setName(name);
  }
  
  /**
   * Returns a string indicating whether the component should be hidden or visible.
   * @return A flag indicating component state.
   */
  public String getVisible() {
    return getTagHandler().getVisible();
  }

  /**
   * Sets a string indicating whether the component should be hidden or visible.
   * @param visible A flag indicating component state.
   */
  public void setVisible(String visible) {
    getTagHandler().setVisible(visible);
  }
  
  /**
   * Returns the current title string for this component.
   * @return The title string for this component.
   */
  public String getTitle() {
    return getTagHandler().getTitle();
  }

  /**
   * Sets a description of the component. This is displayed in a tooltip whenever
   * the mouse is over the component.
   * @param title A description of the component.
   */
  public void setTitle(String title) {
    getTagHandler().setTitle(title);
  }

  /**
   * Returns a string indicating whether the component is currently disabled.
   * A disabled component does not respond to events and may be greyed out on the page depending
   * on the server and client where it is being used.
   * @return A flag indicating component state.
   */
  public String getDisabled() {
    return getTagHandler().getDisabled();
  }

  /**
   * Sets a string indicating whether the component should be enabled.
   * A disabled component does not respond to events and may be greyed out on the page depending
   * on the server and client where it is being used.
   * @param disabled A flag indicating component state.
   */
  public void setDisabled(String disabled) {
    getTagHandler().setDisabled(disabled);
  }

  /**
   * Returns a string indicating whether the component should be clickable. 
   * @return A flag indicating component state.
   */
  public String getClickable(){
	  return getTagHandler().getClickable();
  }
  
  /** 
   * Sets a string indicating whether the component should be clickable.
   * @param clickable A flag indicating component state.
   */
  public void setClickable(String clickable){
	  getTagHandler().setClickable(clickable);
  }
  
  /**
   * Returns a tooltip string to be displayed for this component, using any qualifiers built in to the current locale.
   * @return A tooltip string to be displayed for this component, using any qualifiers built in to the current locale.
   */
  public String getTooltip(){
	  return getTagHandler().getTooltip();
  }
  
  /** 
   * Sets a tooltip string to be displayed for this componment, using any qualifiers built in to the current locale.
   * @param tooltip A tooltip string to be displayed for this component, using any qualifiers built in to the current locale.
   */
  public void setTooltip(String tooltip){
	  getTagHandler().setTooltip(tooltip);
  }
  /**
   * Returns a string that contains CSS elements that match the HTML rendered to the browser for this component.
   * These elements can be general, assigning CSS properties to all instances of an HTML element, or specific,
   * assigning CSS properties to a single instance. You can embed one or more elements using standard CSS syntax similar to the following example:
   * <code>ELEMENT {PROPERTY:VALUE; PROPERTY:VALUE; ...}</code> 
   * 
   * For example:
   * <code>H1 {color: #FFFFFF; font-size: 120%}</code> 
   * <code>.specialH2 {color: #FF0000; font-size: 120%}</code>
   *  
   * @return A string affecting component styles.
   */
  public String getStyle() {
    return getTagHandler().getStyle();
  }

  /**
   * Sets a string that contains CSS elements that match the HTML rendered to the browser for this component.
   * These elements can be general, assigning CSS properties to all instances of an HTML element, or specific,
   * assigning CSS properties to a single instance. You can embed one or more elements using standard CSS syntax similar to the following example:
   * <code>ELEMENT {PROPERTY:VALUE; PROPERTY:VALUE; ...}</code> 
   * 
   * For example:
   * <code>H1 {color: #FFFFFF; font-size: 120%}</code> 
   * <code>.specialH2 {color: #FF0000; font-size: 120%}</code>
   * @param style A string affecting component styles.
   */
  public void setStyle(String style) {
    getTagHandler().setStyle(style);
  }

  /**
   * Decorates the title string for GridBlox components. The following Alpha-specific styles are supported:
   * <ul><li>.Alpha-Title-Left-Align
   * <li>.Alpha-Title-Center-Align
   * <li>.Alpha-Title-Right-Align
   * </ul>
   * @return A string affecting component theme styles.
   */
  public String getThemeClass() {
    return getTagHandler().getThemeClass();
  }

  /**
   * Sets a string that decorates the title string for GridBlox components. The following Alpha-specific styles are supported:
   * <ul><li>.Alpha-Title-Left-Align
   * <li>.Alpha-Title-Center-Align
   * <li>.Alpha-Title-Right-Align
   * </ul>
   * @param themeClass A string affecting component theme styles.
   */
  public void setThemeClass(String themeClass) {
    getTagHandler().setThemeClass(themeClass);
  }
    
  /**
   * Indicates the horizontal alignment of the component. The value returned is one of the following:
   * <ul><li>ALIGN_LEFT
   * <li>ALIGN_CENTER
   * <li>ALIGN_RIGHT
   * </ul>
   * @return The horizontal alignment of the component.
   */
  public String getAlignment() {
    return getTagHandler().getAlignment();
  }
  
  /**
   * Sets the horizontal alignment of the component. The value specified should be one of the following:
   * <ul><li>ALIGN_LEFT
   * <li>ALIGN_CENTER
   * <li>ALIGN_RIGHT
   * </ul>
   * @param alignment The horizontal alignment of the component.
   */
  public void setAlignment(String alignment) {
    getTagHandler().setAlignment(alignment);
  }
  
  /**
   * Returns the alignment reported by the tag handler.
   * @return The vertical alignment of the component.
   */
  public String getValignment() {
    return getTagHandler().getValignment();
  }
  
  /**
   * Sets the vertical alignment of the component. The value specified should be one of the following:
   * <ul><li>ALIGN_TOP
   * <li>ALIGN_CENTER
   * <li>ALIGN_BOTTOM
   * </ul>
   * @param valignment The vertical alignment of the component.
   */
  public void setValignment(String valignment) {
    getTagHandler().setValignment(valignment);
  }
  
  /**
   * Returns the a string indicating the position for the component as previously set.
   * @return The string passed in when setting the component position.
   * @see #setPositionBefore
   */
  public String getPositionBefore() {
    return getTagHandler().getPositionBefore();
  }
  
  /**
   * Sets a string indicating the position for the component; by default, a new component is added to the end of the respective list.
   * @param positionBefore A string indicating the position for the component.
   */
  public void setPositionBefore(String positionBefore) {
    getTagHandler().setPositionBefore(positionBefore);
  }
  
  /**
   * Returns a string indicating the width of the component, for styling purposes.
   * @return The string previously used to set the width.
   * @see #setWidth
   */
  public String getWidth() {
    return getTagHandler().getWidth();
  }
  
  /**
   * Sets a string indicating the width of the component, for styling purposes.
   * @param width Width of the component.
   */
  public void setWidth(String width) {
    getTagHandler().setWidth(width);
  }
  
  /**
   * Returns a string representing the height of the component.
   * @return The string previously used to set the height.
   * @see #setHeight
   */
  public String getHeight() {
    return getTagHandler().getHeight();
  }
  
  /**
   * Sets a string indicating the height of the component, for styling purposes.
   * @param height Height of the component.
   */
  public void setHeight(String height) {
    getTagHandler().setHeight(height);
  }

 
  public ClientLink getClientLink() {
    return getTagHandler().getClientLink();
  }
   
  public void setClientLink(ClientLink clientLink) {
    getTagHandler().setClientLink(clientLink);
  }

  /**
   * Child component handlers are added to this tag's handler, creating the handler if needed.
   */
  protected void addChildTag(ComponentTagHandler child) throws Exception {
    getTagHandler().addChildTag(child);
  }

  /**
   * Without bloxRef, the enclosing data view Blox is used. With bloxRef, the Blox is looked up by
   * name in the Blox context instead.
   */
  protected DataViewBlox getDataViewBlox() throws Exception { 
    if (bloxRef == null) return super.getDataViewBlox();
    // A bloxRef may not be combined with an enclosing data view Blox.
    DataViewBlox blox = null;
    // Any failure to find an enclosing Blox is ignored here; only an actual enclosing Blox counts
    // as a conflict.
    try { blox = super.getDataViewBlox(); } catch (Exception ex) {}
	// Supplying bloxRef while a data view Blox encloses the tag is rejected with -16019.
	if (blox != null) {
	  throw new InvalidBloxAttributeException(-16019);
	}
    Blox rawBlox = bloxContext.getBlox(getBloxRef());
    // An unknown name gives -16014, and a Blox that is not a DataViewBlox gives -16018.
    if (rawBlox == null) { throw new InvalidBloxAttributeException(-16014, new String[] {getBloxRef()}); }
    if (!(rawBlox instanceof DataViewBlox)) { throw new InvalidBloxAttributeException(-16018);  }
    blox = (DataViewBlox)rawBlox;
    return blox;
  }

}
