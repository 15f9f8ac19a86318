/*
 * Adds one node to a tree form blox from a JSP tag. doStartTag builds the node through createItem,
 * which FolderTag overrides, and hands it to the enclosing TreeTag or FolderTag. Any other parent
 * raises InvalidBloxParentException. Because a nested tag starts inside its parent, folders exist
 * before their children attach. doEndTag clears all fields so a pooled instance can be reused.
 */
package com.zalnenex.server.tags.formblox;

import com.zalnenex.blox.InvalidBloxParentException;
import com.zalnenex.blox.form.TreeFormBlox;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class ItemTag extends TagSupport 
{

	/**
	 * Protected so that FolderTag.addItem can add children to the folder made for this tag; it
	 * holds the node only between start and end.
	 */
	protected TreeFormBlox.Item item;
	private String name;
	private String label;
	private String tooltip;
	private String href;
	private String target;
	private String draggable;
	private String object;
	private String imageURL;
	private String themeBasedImage;

	public void release()
	{
		resetAttributes();
		super.release();
	}

	protected void resetAttributes()
	{
		item = null;
		name = null;
		label = null;
		tooltip = null;
		href = null;
		target = null;
		draggable = null;
		object = null;
		imageURL=null;
		themeBasedImage = null;
	}

	public int doStartTag() throws JspException
	{
		Tag parent = getParent();

		item = createItem();

		if ( parent instanceof TreeTag ) {			
			TreeTag treeTag = (TreeTag) parent;
			treeTag.addItem(item);
		}
		else if ( parent instanceof FolderTag ) {
			FolderTag folderTag = (FolderTag) parent;
			folderTag.addItem(item);
		}
		else {
			// The message names the tag as written, folder or item, so the error matches the page
			// markup.
			if ( this instanceof FolderTag )
				throw new InvalidBloxParentException(-14202, new String [] { "bloxform:folder" , "bloxform:tree or bloxform:folder"} );
			else
				throw new InvalidBloxParentException(-14202, new String [] { "bloxform:item" , "bloxform:tree or bloxform:folder"} );
		}
				
		return EVAL_PAGE;
	}

	public int doEndTag() throws JspException
	{
		// Resets at the end as well as on release, so attributes from one use never carry into the
		// next use of a pooled instance.
		resetAttributes();
		return super.doEndTag();
	}

	protected TreeFormBlox.Item createItem() {
		TreeFormBlox.Item item = new TreeFormBlox.Item(getName(), getLabel(), getTooltip(), getHref(), getTarget());
		// An absent draggable means draggable; only a set value other than "true" in any case
		// turns it off, so for example "no" gives false.
		item.setDraggable(getDraggable() == null || "true".equalsIgnoreCase(getDraggable()));
		if (getObject() != null)
			item.setUserObject(getObject());
		if (getImageURL() != null)
			item.setImageURL(getImageURL());
		// The theme-based image flag is set only when given, and otherwise the item keeps its
		// default.
		if (getThemeBasedImage() != null)
			item.setThemeBasedImage("true".equalsIgnoreCase(getThemeBasedImage()));
		return item;
	}	

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public String getTooltip()
	{
		return tooltip;
	}

	public void setTooltip(String tooltip)
	{
		this.tooltip = tooltip;
	}

	public String getHref()
	{
		return href;
	}

	public void setHref(String href)
	{
		this.href = href;
	}

	public String getTarget()
	{
		return target;
	}

	public void setTarget(String target)
	{
		this.target = target;
	}

	public String getDraggable()
	{
		return draggable;
	}

	public void setDraggable(String draggable)
	{
		this.draggable = draggable;
	}

	public String getObject()
	{
		return object;
	}

	public void setObject(String object)
	{
		this.object = object;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getThemeBasedImage() {
		return themeBasedImage;
	}

	public void setThemeBasedImage(String themeBasedImage) {
		this.themeBasedImage = themeBasedImage;
	}
}
