/*
 * Configures a TimePeriodSelectFormBlox from JSP tag attributes in two phases. For a new blox,
 * doStartTag sets the form element name, series visibility, theme and the TimeSchemaBlox found
 * under the page attribute named by timeSchemaBloxRef. Nested TimeSeriesTag children call
 * addTimeSeries, which queues label/description pairs in addedSeries. doEndTag then parses each
 * queued pair into the blox, applies the selected series and minimum width, and calls changed.
 * resetAttributes runs in a finally block so a pooled tag instance starts each use with empty
 * state.
 */
package com.zalnenex.server.tags.formblox;

import com.zalnenex.blox.InvalidArgumentException;
import com.zalnenex.blox.form.TimePeriodSelectFormBlox;
import com.zalnenex.blox.logic.timeschema.TimeSchemaBlox;
import com.zalnenex.blox.logic.timeschema.TimeSeries;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.util.Message;

import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * Tag for a FormBlox that allows a user to select a time period and time series.
 */
public class TimePeriodSelectTag extends FormBloxTagSupport
{
	/**
	 * Holds one label and its unparsed series description until doEndTag. A malformed description
	 * therefore only fails when TimeSeries.parseString runs at the end tag, not when the child tag
	 * adds it.
	 */
	private class SeriesData
	{
		String label;
		String desc;
		public String getLabel()
		{
			return label;
		}
		public void setLabel(String label)
		{
			this.label = label;
		}
		public String getDesc()
		{
			return desc;
		}
		public void setDesc(String desc)
		{
			this.desc = desc;
		}
		
	}

	private String defaultSeriesVisible;
	
	private String timeSchemaBloxRef;
	
	private String selectedSeries;

	private String selectedSeriesString;
	
	/**
	 * Filled by addTimeSeries in document order, so series reach the blox in the order the child
	 * tags appear, and emptied by resetAttributes.
	 */
	private Vector addedSeries = new Vector();
	
	private String themeClass;
	
	private String minimumWidth;

	public void resetAttributes()
	{
		this.defaultSeriesVisible = null;
		this.timeSchemaBloxRef = null;
		this.selectedSeries = null;
		this.selectedSeriesString = null;
		this.addedSeries.clear();
		this.themeClass = null;
		this.minimumWidth = null;
		super.resetAttributes();
	}

	/**
	 * Returns the class of blox.
	 */
	public Class getFormBloxClass()
	{
		return TimePeriodSelectFormBlox.class;
	}
	
	public int doEndTag() throws JspException
	{
		try 
		{
			TimePeriodSelectFormBlox blox = (TimePeriodSelectFormBlox) getFormBlox();
	
			// Series are added whether or not isNewBlox was true at the start tag.
			for (int i = 0; i < this.addedSeries.size(); i++)
			{
				SeriesData data = (SeriesData) this.addedSeries.get(i);
				blox.addSeries(data.label, TimeSeries.parseString(data.desc));
			}
	
			// At most one of the two selection attributes may be given; with neither set, the
			// blox's selection is left untouched.
			if (this.getSelectedSeries() != null && this.getSelectedSeriesString() != null)
			{
				// Cannot set both selectedSeries and selectedSeriesString properties.
				throw new InvalidArgumentException (-14204, new String[]{"selectedSeries and selectedSeriesString", "timePeriodSelect"}); 
			} 
			else if (this.getSelectedSeries() != null)
			{
				blox.setSelectedSeriesName(this.getSelectedSeries());
			}
			else if (this.getSelectedSeriesString() != null)
			{
				blox.setSelectedSeriesString(this.getSelectedSeriesString());
			}
			
			if (this.getMinimumWidth() != null)
			{
				blox.setMinimumWidth(this.getMinimumWidth());
			}
			
			try
			{
				// A ModelException from changed is sent as a Message rather than rethrown, so
				// super.doEndTag still runs and the page continues.
				blox.changed();
			}
			catch (ModelException e)
			{
				new Message (6, "FormBlox", e).send();
			}

			return super.doEndTag();
		}
		finally
		{
			// Runs even when an exception escapes, so queued series and attributes never leak into
			// the next use of this instance.
			resetAttributes();
		}
	}

	public int doStartTag() throws JspException
	{
		super.doStartTag();
		
		// For a blox that already exists, none of the configuration below is reapplied.
		if (!this.isNewBlox())
		{
			return SKIP_BODY;
		}

		TimePeriodSelectFormBlox blox = (TimePeriodSelectFormBlox) this.getFormBlox();	
		String formElementName = this.getFormElementName();
		blox.setFormElementName(formElementName != null ? formElementName : this.getRealBloxName());
		
		if (this.getDefaultSeriesVisible() != null)
		{
			// Any value other than "true" in any case, e.g. "yes", sets false.
			blox.setDefaultSeriesVisible(this.getDefaultSeriesVisible().equalsIgnoreCase("true"));
		}
		
		// The attribute value is the name of a page-scope attribute, not the schema itself; a
		// missing attribute leads to the InvalidArgumentException below, which carries that name.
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
		
		if (this.getThemeClass() != null)
		{
			blox.setThemeClass(this.getThemeClass());
		}

		return Tag.EVAL_PAGE;
	}
	
	public String getDefaultSeriesVisible()
	{
		return defaultSeriesVisible;
	}
	
	public void setDefaultSeriesVisible(String defaultSeriesVisible)
	{
		this.defaultSeriesVisible = defaultSeriesVisible;
	}
	
	public String getTimeSchemaBloxRef()
	{
		return timeSchemaBloxRef;
	}
	
	public void setTimeSchemaBloxRef(String timeSchemaBloxRef)
	{
		this.timeSchemaBloxRef = timeSchemaBloxRef;
	}

	public String getSelectedSeries()
	{
		return selectedSeries;
	}
	
	public void setSelectedSeries(String selectedSeries)
	{
		this.selectedSeries = selectedSeries;
	}

	public String getSelectedSeriesString()
	{
		return selectedSeriesString;
	}
	
	public void setSelectedSeriesString(String selectedSeriesString)
	{
		this.selectedSeriesString = selectedSeriesString;
	}

	
	public void addTimeSeries(String label, String desc)
	{
		SeriesData data = new SeriesData();
		data.setLabel(label);
		data.setDesc(desc);
		this.addedSeries.add(data);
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
