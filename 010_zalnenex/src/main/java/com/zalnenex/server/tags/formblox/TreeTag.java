/*
 * Configures a TreeFormBlox from tag attributes and accepts its root folder. For a new blox,
 * doStartTag sets the form element name, converts the four flag strings to booleans and applies
 * the theme. addItem takes a TreeFormBlox item and passes it to setRoot only if it is a Folder.
 * rootVisible and textWrapped default to "true", both in the constructor and after
 * resetAttributes.
 */
package com.zalnenex.server.tags.formblox;

import com.zalnenex.blox.InvalidArgumentException;
import com.zalnenex.blox.form.TreeFormBlox;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.util.BloxJspException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * Tag for a FormBlox that allows a user to enter or select form data via a tree control.
 */
public class TreeTag extends FormBloxTagSupport
{
	private String rootVisible;
	
	private String draggingEnabled;
	
	private String itemPositioningEnabled;
	
	private String textWrapped;
	
	private String themeClass;

	/**
	 * These defaults must match resetAttributes, so an unset attribute gives the same result on a
	 * fresh or a reused instance.
	 */
	public TreeTag()
	{
		this.rootVisible = "true";
		this.textWrapped = "true";
	}
	
	public void resetAttributes()
	{
		this.rootVisible = "true";
		this.draggingEnabled = null;
		this.itemPositioningEnabled = null;
		this.textWrapped = "true";
		this.themeClass = null;
		super.resetAttributes();
	}

	public Class getFormBloxClass()
	{
		return TreeFormBlox.class;
	}

	public int doStartTag() throws JspException
	{
		super.doStartTag();
		
		if (!this.isNewBlox())
		{
			return SKIP_BODY;
		}

		TreeFormBlox blox = (TreeFormBlox) this.getFormBlox();

		String formElementName = this.getFormElementName();
		blox.setFormElementName(formElementName != null ? formElementName : this.getRealBloxName());		
		
		// The constant is the receiver, so a null attribute yields false instead of a
		// NullPointerException; draggingEnabled and itemPositioningEnabled are off unless set to
		// "true".
		blox.setRootVisible("true".equalsIgnoreCase(this.getRootVisible()));
		
		blox.setDraggingEnabled("true".equalsIgnoreCase(this.getDraggingEnabled()));
		blox.setItemPositioningEnabled("true".equalsIgnoreCase(this.getItemPositioningEnabled()));
		blox.setTextWrapped("true".equalsIgnoreCase(this.getTextWrapped()));
		if (this.getThemeClass() != null)
		{
			blox.setThemeClass(this.getThemeClass());
		}
		
		return Tag.EVAL_PAGE;
	}
		

	/**
	 * Reads the blox from getFormBlox rather than a field, so it is meant to run after doStartTag
	 * has created it. A Folder is passed to setRoot and a ModelException is wrapped in
	 * BloxJspException; any other item type throws InvalidArgumentException.
	 */
	public void addItem(TreeFormBlox.Item item) throws JspException 
	{
		TreeFormBlox blox = (TreeFormBlox) this.getFormBlox();
		if (item instanceof TreeFormBlox.Folder)
		{
			try 
			{
				blox.setRoot((TreeFormBlox.Folder) item);
			}
			catch (ModelException e)
			{
				throw new BloxJspException(e);
			}
		}
		else
		{
			throw new InvalidArgumentException(-14206);
		}
	}


	public String getRootVisible()
	{
		return rootVisible;
	}

	public void setRootVisible(String rootVisible)
	{
		this.rootVisible = rootVisible;
	}

	public String getDraggingEnabled()
	{
		return draggingEnabled;
	}

	public void setDraggingEnabled(String draggingEnabled)
	{
		this.draggingEnabled = draggingEnabled;
	}

	public String getItemPositioningEnabled()
	{
		return itemPositioningEnabled;
	}

	public void setItemPositioningEnabled(String itemPositioningEnabled)
	{
		this.itemPositioningEnabled = itemPositioningEnabled;
	}

	public String getTextWrapped()
	{
		return textWrapped;
	}

	public void setTextWrapped(String textWrapped)
	{
		this.textWrapped = textWrapped;
	}

	public String getThemeClass()
	{
		return themeClass;
	}

	public void setThemeClass(String themeClass)
	{
		this.themeClass = themeClass;
	}
	
}
