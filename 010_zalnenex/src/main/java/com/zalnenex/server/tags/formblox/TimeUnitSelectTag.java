/*
 * Configures a TimeUnitSelectFormBlox from string tag attributes, only when the blox is new.
 * doStartTag resolves the TimeSchemaBlox from the page attribute named by timeSchemaBloxRef and
 * converts size to an int, the two multiple flags to booleans and the selected time unit to a
 * PeriodType. It then calls changed on the blox.
 */
package com.zalnenex.server.tags.formblox;

import com.zalnenex.blox.InvalidArgumentException;
import com.zalnenex.blox.form.TimeUnitSelectFormBlox;
import com.zalnenex.blox.logic.timeschema.PeriodType;
import com.zalnenex.blox.logic.timeschema.TimeSchemaBlox;
import com.zalnenex.blox.uimodel.core.ModelException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * Tag for a FormBlox that allows a user to select a time unit.
 */
public class TimeUnitSelectTag extends FormBloxTagSupport
{
	/**
	 * Name of a page-context attribute that holds the TimeSchemaBlox, not the schema itself.
	 */
	private String timeSchemaBloxRef;
	
	private String size;
	
	private String multipleSelect;
	
	private String multiple;
	
	private String selectedTimeUnit;
	
	private String themeClass;
	
	private String minimumWidth;

	public void resetAttributes()
	{
		this.timeSchemaBloxRef = null;
		this.size = null;
		this.multipleSelect = null;
		this.multiple = null;
		this.selectedTimeUnit = null;
		this.themeClass = null;
		this.minimumWidth = null;
		super.resetAttributes();
	}
	
	public Class getFormBloxClass()
	{
		return TimeUnitSelectFormBlox.class;
	}
	
	public int doStartTag() throws JspException
	{
		super.doStartTag();
		
		// An existing blox keeps its earlier configuration; attributes set on this tag are then
		// not applied.
		if (!this.isNewBlox())
		{
			return SKIP_BODY;
		}
	
		TimeUnitSelectFormBlox blox = (TimeUnitSelectFormBlox) this.getFormBlox();	
		String formElementName = this.getFormElementName();
		blox.setFormElementName(formElementName != null ? formElementName : this.getRealBloxName());

		TimeSchemaBlox tsb = (TimeSchemaBlox) pageContext.getAttribute(this.getTimeSchemaBloxRef());
		
		if (tsb != null)
		{
			blox.setTimeSchema(tsb);
		}
		else
		{
			// schema / state was not defined.
			throw new InvalidArgumentException(-14200, new String[] {"TimeSchemaBlox", this.getTimeSchemaBloxRef()});
		}
		
		if (this.getSize() != null)
		{
			// A non-numeric size such as "ten" makes Integer.parseInt throw NumberFormatException.
			blox.setSize(Integer.parseInt(this.getSize()));
		}

		if (this.getMultiple() != null)
		{
			// Only "true" in any case enables the flag; every other value disables it.
			blox.setMultiple(this.getMultiple().equalsIgnoreCase("TRUE"));
		}
		
		if (this.getMultipleSelect() != null)
		{
			blox.setMultipleSelect(this.getMultipleSelect().equalsIgnoreCase("TRUE"));
		}
		
		if (this.getSelectedTimeUnit() != null)
		{
			// Only one unit can be preselected through this attribute; it is wrapped in a
			// one-element array for the setter.
			PeriodType selectedPeriodType = PeriodType.parseString(this.getSelectedTimeUnit());
			blox.setSelectedPeriodTypes(new PeriodType[]{selectedPeriodType});
		}
		
		if (this.getThemeClass() != null)
		{
			blox.setThemeClass(this.getThemeClass());
		}
		
		if (this.getMinimumWidth() != null)
		{
			blox.setMinimumWidth(this.getMinimumWidth());
		}
		
		// A ModelException here is caught and dropped without a message, so the tag still returns
		// normally.
		try
		{
			blox.changed();
		}
		catch (ModelException e)
		{
		}

		return Tag.EVAL_PAGE;
	}
	
	public String getTimeSchemaBloxRef()
	{
		return timeSchemaBloxRef;
	}
	
	public void setTimeSchemaBloxRef(String timeSchemaBloxRef)
	{
		this.timeSchemaBloxRef = timeSchemaBloxRef;
	}

	public String getSize() 
	{
		return size;
	}
	
	public void setSize(String size)
	{
		this.size = size;
	}

	public String getMultipleSelect() 
	{
		return multipleSelect;
	}
	
	public void setMultipleSelect(String multipleSelect)
	{
		this.multipleSelect = multipleSelect;
	}
	
	
	public String getMultiple() 
	{
		return multiple;
	}
	
	public void setMultiple(String multiple)
	{
		this.multiple = multiple;
	}

	
	public String getSelectedTimeUnit()
	{
		return selectedTimeUnit;
	}
	
	public void setSelectedTimeUnit(String selectedTimeUnit)
	{
		this.selectedTimeUnit = selectedTimeUnit;
	}
	
	public String getThemeClass()
	{
		return themeClass;
	}
	
	public void setThemeClass(String themeClass)
	{
		this.themeClass = themeClass;
	}

	public String getMinimumWidth()
	{
		return minimumWidth;
	}
	
	public void setMinimumWidth(String minimumWidth)
	{
		this.minimumWidth = minimumWidth;
	}
	
}
