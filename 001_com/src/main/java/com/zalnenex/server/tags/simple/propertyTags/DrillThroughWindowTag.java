package com.zalnenex.server.tags.simple.propertyTags;

import com.zalnenex.blox.InvalidBloxParentException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.internal.grid.DrillThroughWindowEvaluator;
import com.zalnenex.server.tags.simple.ISimpleBloxTag;
import com.zalnenex.server.tags.simple.SimpleBloxTagSupport;
import com.zalnenex.server.tags.simple.createTags.GridTag;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.jsp.JspException;

/**
 * Child of a Grid tag that collects window settings into one features string and sets it as the
 * grid's "drillThroughWindow" property.
 */
public class DrillThroughWindowTag extends SimpleBloxTagSupport {

	private String url = DrillThroughWindowEvaluator.getDefaultDTWURL();
	private String name = "defaultDrillThroughWindowName";
	private int height = -1;
	private int width = -1;
	private String resizable = "true"; 
	private String statusbarVisible = "true"; 
	private String scrollbarsVisible = "true"; 
	private String locationbarVisible = "true";
	private String toolbarVisible = "true";
	private String menubarVisible = "true";
	private String features;
	
	/**
	 * Never read or written in this class.
	 */
	boolean valueSet = false;

	/**
	 * Vector containing name,value pairs of individual properties.
	 */
	private Vector subProperties;

	public DrillThroughWindowTag() {
		super();
	}
	
	public int doEndTagInternal() throws JspException, ServerBloxException{
		// The features attribute, if any, leads the string and the subproperties follow in the
		// order their setters ran.
		StringBuffer featuresBuf = new StringBuffer(features==null?"":features);
		if(getSubProperties()!=null){
			Enumeration e = getSubProperties().elements();
			while(e.hasMoreElements()){
				String[] keyValue = (String[])e.nextElement();
				String key = keyValue[0];
				String value = keyValue[1];
				// A null key marks a raw value appended after a ";" separator instead of a
				// "key=value" pair after ",". Example: features "a=1" plus name "w" gives
				// "a=1,name=w".
				if(key == null){
					if(featuresBuf.length() > 0){
						featuresBuf.append(";");
					}
					featuresBuf.append(value);
				}else{
					if(featuresBuf.length() > 0){
						featuresBuf.append(",");
					}
					featuresBuf.append(key);
					featuresBuf.append("=");
					featuresBuf.append(value);
				}
				
			}
		}
		// The built string goes to the parent only here, so attribute setters alone change nothing
		// on the grid until the end tag.
		setSubProperties(getPropertyName(), featuresBuf.toString());
		return(6);
	}
	
	/**
	 * Get the name of the subproperty
	 * @return The subproperty name
	 */
	public String getPropertyName() {
		return "drillThroughWindow";
	}

	
	/**
	 * subProperties is cleared so a reused instance does not append the previous use's pairs;
	 * features is not reset.
	 */
	protected void resetAttributes() {
		super.resetAttributes();
		url = DrillThroughWindowEvaluator.getDefaultDTWURL();
		name = "defaultDrillThroughWindowName";
		height = -1;
		width = -1;
		resizable = "true"; 
		statusbarVisible = "true"; 
		scrollbarsVisible = "true"; 
		locationbarVisible = "true";
		toolbarVisible = "true";
		menubarVisible = "true";
		if (subProperties != null) {
			subProperties.clear();
		}
	}
	
	/**
	 * Sets the given property on the parent tag. The parent must be a
	 * Grid tag.
	 * @param propertyName Property Name
	 * @param valueToSet Property value
	 */
	protected void setSubProperties(String propertyName, String valueToSet) throws JspException, ServerBloxException {
		ISimpleBloxTag parent = getParentTag();
		// No parent gives -16017; a parent that is not a Grid tag gives -16003.
		if (parent != null) {
				if (parent instanceof GridTag) {
					((GridTag)parent).setProperty(propertyName, valueToSet);
					return;
				}
				throw new InvalidBloxParentException(
					-16003,
					new String[] {"Grid", "DrillThroughWindow"});
		}
		throw new InvalidBloxParentException(
			-16017,
			new String[] {"Grid", "DrillThroughWindow"});
	}
	
	/**
	 * Sets the value of the specified sub-property. 
	 * @param propertyName Property Name
	 * @param value Property Value
	 */
	public void setProperty(String propertyName, String value) {
		if (subProperties == null) {
			subProperties = new Vector();
		}
		// Duplicates are kept, so setting one property twice emits both pairs in the features
		// string.
		subProperties.add(new String[]{propertyName,value});
	}
	
	private Vector getSubProperties() {
		return subProperties;
	}
	
	/**
	 * The url.
	 * @jsp:attribute description="The drill through url to be opened"
	 */
	public void setUrl(String url) {
		this.url = url;
		setProperty("url", url);
	}
	public String getUrl(){
		return url;
	}
	
	/**
	 * The drill through window name.
	 * @jsp:attribute description="The drill through window name"
	 */
	public void setName(String name) {
		this.name = name;
		setProperty("name", name);
	}
	public String getName(){
		return name;
	}
	
	/**
	 * The value of the height of window, in pixels. The default value is -1 (not set).
	 * @jsp:attribute description="The value of the height of window, in pixels"
	 */
	public void setHeight(int height) {
		this.height = height;
		// -1 is the unset value in the field, but calling the setter with -1 still emits
		// "height=-1".
		setProperty("height", ""+height);
	}
	public int getHeight(){
		return height;
	}
	
	/**
	 * The value of the width of window, in pixels. The default value is -1 (not set).
	 * @jsp:attribute description="The value of the width of window, in pixels."
	 */
	public void setWidth(int width) {
		this.width = width;
		// As with height, an explicit -1 is still emitted as "width=-1".
		setProperty("width", ""+width);
	}
	public int getWidth(){
		return width;
	}
	
	/**
	 * Specifies whether a window is resizable. A value of true allows a user to resize the window. A value of false disables resizing.
	 * @jsp:attribute description="Specifies whether a window is resizable"
	 * values="true,false"
	 */
	public void setResizable(String resizable) {
		this.resizable = resizable;
		setProperty("resizable", resizable);
	}
	public String getResizable(){
		return resizable;
	}
	
	/**
	 * Specifies whether the browser status bar is visible. A value of true allows a user to view the status bar. 
	 * A value of false disables the status bar.
	 * @jsp:attribute description="Specifies whether the browser status bar is visible"
	 * values="true,false"
	 */
	public void setStatusbarVisible(String statusbarVisible) {
		this.statusbarVisible = statusbarVisible;
		setProperty("statusbarVisible", statusbarVisible);
	}
	
	public String getStatusbarVisible(){
		return statusbarVisible;
	}
	
	/**
	 * Specifies whether a drillthrough window contains a scroll bar or not. A value of "true" displays a drillthrough 
	 * window with a scroll bar, and a value of "false" will display a drillthrough window without a scroll bar. 
	 * The default value is "true".
	 * @jsp:attribute description="Specifies whether a drillthrough window contains a scroll bar or not."
	 * values="true,false"
	 */
	public void setScrollbarsVisible(String scrollbarsVisible){
		this.scrollbarsVisible = scrollbarsVisible;
		setProperty("scrollbarsVisible", this.scrollbarsVisible);
	}
	public String getScrollbarsVisible(){
		return scrollbarsVisible;
	}
	
	/**
	 * Specifies whether a drillthrough window contains a location bar or not. A value of "true" displays a drillthrough window with 
	 * a location bar, and a value of "false" will display a drillthrough window without a location bar. The default value is "true.
	 * @jsp:attribute description="Specifies whether a drillthrough window contains a location bar or not."
	 * values="true,false"
	 */
	public void setLocationbarVisible(String locationbarVisible){
		this.locationbarVisible = locationbarVisible;
		setProperty("locationbarVisible", locationbarVisible);
	}
	public String getLocationbarVisible(){
		return locationbarVisible;
	}
	
	
	/**
	 * Specifies whether a drillthrough window contains a toolbar or not. A value of "true" displays a drillthrough window with a toolbar, 
	 * and a value of "false" will display a drillthrough window without a toolbar. The default value is "true".
	 * @jsp:attribute description="Specifies whether a drillthrough window contains a toolbar or not."
	 * values="true,false"
	 */
	public void setToolbarVisible(String toolbarVisible){
		this.toolbarVisible = toolbarVisible;
		setProperty("toolbarVisible", toolbarVisible);
	}
	public String getToolbarVisible(){
		return toolbarVisible;
	}
	
	/**
	 * Specifies whether a drillthrough window contains a menubar or not. A value of "true" displays a drillthrough window with a menubar, 
	 * and a value of "false" will display a drillthrough window without a menubar. The default value is "true".
	 * @jsp:attribute description="Specifies whether a drillthrough window contains a menubar or not."
	 * values="true,false"
	 */
	public void setMenubarVisible(String menubarVisible){
		this.menubarVisible = menubarVisible;
		setProperty("menubarVisible", menubarVisible);
	}
	public String getMenubarVisible(){
		return menubarVisible;
	}
	
	
	
}
