/*
 * Builds a tree folder node; the inherited doStartTag attaches the Folder from createItem to its
 * parent, and nested tags add themselves through addItem.
 */
package com.zalnenex.server.tags.formblox;

import com.zalnenex.blox.form.TreeFormBlox;

public class FolderTag extends ItemTag
{

	private String expanded;

	public void resetAttributes()
	{
		expanded = null;
		super.resetAttributes();
	}

	public String getExpanded()
	{
		return expanded;
	}

	public void setExpanded(String expanded)
	{
		this.expanded = expanded;
	}

	/**
	 * The cast holds because createItem here always yields a Folder, set before children start.
	 */
	public void addItem(TreeFormBlox.Item item)
	{
		((TreeFormBlox.Folder)this.item).add(item);
	}

	protected TreeFormBlox.Item createItem()
	{
		TreeFormBlox.Folder folder = new TreeFormBlox.Folder(getName(), getLabel(), getTooltip(), getHref(), getTarget());
		folder.setDraggable(getDraggable() == null || "true".equalsIgnoreCase(getDraggable()));
		if (getObject() != null)
			folder.setUserObject(getObject());
		// Folders start collapsed unless expanded is "true".
		folder.setExpanded("true".equalsIgnoreCase(getExpanded()));
		if (getImageURL() != null)
			folder.setImageURL(getImageURL());
		if (getThemeBasedImage() != null)
			folder.setThemeBasedImage("true".equalsIgnoreCase(getThemeBasedImage()));
		return folder;
	}
}
