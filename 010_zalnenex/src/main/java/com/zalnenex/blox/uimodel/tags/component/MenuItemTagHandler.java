/*
 * Maps menu item tag attributes onto a MenuItem or other ControlbarItem in the UI model. The
 * inherited processTag either finds existing components by name and checks each with
 * validateComponentType, or builds a new one with createComponent. In both paths the base applyTag
 * ends by calling processAttributes, where this class sets the image, separator, check box and
 * access key.
 */
package com.zalnenex.blox.uimodel.tags.component;

import com.zalnenex.blox.DataViewBlox;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ControlbarItem;
import com.zalnenex.blox.uimodel.core.MenuItem;
import com.zalnenex.blox.uimodel.core.ModelException;

/**
 * Tag handler for MenuItem taglib support
 *
 */
public class MenuItemTagHandler extends ComponentTagHandler {

	protected String themeBasedImage = null;
	protected String imageURL = null;
	protected String separator = null;
	protected boolean isChecked = false, isCheckable = false;
	protected String accesskey = null;
	
	
	public void setThemeBasedImage(String s){
		themeBasedImage = s;
	}
	public String getThemeBasedImage(){
		return themeBasedImage;
	}
	
	public String getImageURL(){
		return imageURL;
	}
	public void setImageURL(String s){
		imageURL = s;
	}
	
	public void setCheckBox(boolean b){
		isCheckable = b;
	}
	public boolean isCheckBox(){
		return isCheckable;
	}
	public void setChecked(boolean b){
		isChecked = b;
	}
	/**
	 * Reports checked only while the check box flag is also set, so setChecked(true) alone yields
	 * false.
	 */
	public boolean isChecked(){
		return isCheckable && isChecked;
	}
	
	public String getSeparator() {
		return separator;
	}
	public void setSeparator(String separator) {
		this.separator = separator;
	}
	
	public String getAccesskey() {
		return accesskey;
	}
	public void setAccesskey(String accesskey) {
		this.accesskey = accesskey;
	}
	
	
	/**
	 * @param blox
	 * @return MenuItem
	 */
	protected com.zalnenex.blox.uimodel.core.Component createComponent(DataViewBlox blox) throws ModelException{
		// A new item needs either a separator value of "true" (in any case) or a title; otherwise
		// creation fails with the "menuItem" argument.
		if ("true".equalsIgnoreCase(getSeparator()) || getTitle() != null)
			return new MenuItem();
		throw new ModelException(-13364, new Object[]{"menuItem"});
	}
	
	protected void validateComponentType(Component m) throws ModelException{
		if (!(m instanceof MenuItem))
			throw new ModelException(-13354,new Object[] {getName(), "MenuItem"});
	}
	
	protected void processAttributes(DataViewBlox blox, com.zalnenex.blox.uimodel.core.Component m) throws Exception{
		if (m instanceof ControlbarItem){
			ControlbarItem ci = (ControlbarItem)m;
			String s;
			s = getThemeBasedImage();
			// Any non-null value other than "true" (in any case) turns the option off.
			if (s != null)ci.setThemeBasedImage((TRUE.equalsIgnoreCase(s))?true:false);
			s = getImageURL();
			if (s != null)ci.setImageURL(s);
			s = getSeparator();
			if (s != null)ci.setSeparator(("true".equalsIgnoreCase(s)) ? true : false);
			// An item that the tag makes checkable gets its checked state too; without checkable
			// the item keeps the check box it has.
			if (isCheckBox()) {
				ci.setCheckBox(true);
				ci.setChecked(isChecked());
			}
			s = getAccesskey();
			// A one-character value sets that key and an empty string sets char 0; longer values
			// leave the item's key unchanged.
			if (s != null) {
				if (s.length() == 1)
					ci.setAccesskey(s.charAt(0));
				else if (s.length() == 0)
					ci.setAccesskey((char)0);
			}
		}	
	}

	
	private static final String TRUE 	= "true";
}
