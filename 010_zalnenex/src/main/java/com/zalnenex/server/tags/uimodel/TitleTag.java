/*
 * Turns the tag's title text, style and alignment into a static element placed at the front of the
 * data view blox's model when the tag ends.
 */
package com.zalnenex.server.tags.uimodel;

import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.Style;

/**
 * Handles the JSP tag for <code>title</code>
 */
public class TitleTag extends ModelTagSupport 
{
	private String style = null;
	private String title = null;
	private String alignment = null;
	
	public TitleTag()
	{
	}

	/**
	 * Clearing the fields means a use that leaves out style or alignment gets none carried over
	 * from before.
	 */
	protected void resetAttributes() 
	{
		super.resetAttributes();
		style = null;
		title = null;
		alignment = null;
	}

	public String getStyle()
	{
		return this.style;
	}

	public void setStyle(String style)
	{
		this.style = style;
	}

	public String getTitle()
	{
		return this.title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getAlignment()
	{
		return this.alignment;
	}

	public void setAlignment(String align)
	{
		this.alignment = align;
	}

	public int doEndTagInternal() throws Exception 
	{
		BloxModel bloxModel = getDataViewBlox().getBloxModel();

		Static titleElement = new Static(title);
		if (style != null)
			titleElement.setStyle(new Style(style));
		// The alignment is translated before insert, so an unknown value throws and no title is
		// added.
		if (alignment != null)
			titleElement.setAlignment(translateAlignment(alignment));

		// Index 0 puts the title ahead of every element already in the model.
		bloxModel.insert(0, titleElement);

		return super.doEndTagInternal();
	}

	// Maps the alignment name to its numeric code: left 1, center 2, right 3
	private static int translateAlignment(String a) throws ModelException
	{
		if ("right".equals(a)) {
			return 3;
		} else if ("left".equals(a)) {
			return 1;
		} else if ("center".equals(a)) {
			return 2;
		} else
		{
			// Matching is exact and case-sensitive, so "Center" or " left" reaches this
			// ModelException.
			throw new ModelException(-13333);
		}
	}


}
