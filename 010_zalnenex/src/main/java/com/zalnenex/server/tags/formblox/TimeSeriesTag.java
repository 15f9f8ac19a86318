/*
 * Lets a page declare one named time series inside a TimePeriodSelectTag. At its end tag it passes
 * its name and expression to the parent's addTimeSeries, where they are queued and parsed later.
 * Any other direct parent fails with InvalidBloxParentException. Attributes are cleared after each
 * end tag and on release.
 */
package com.zalnenex.server.tags.formblox;

import com.zalnenex.blox.InvalidBloxParentException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag that adds a named time series to the enclosing time period select tag.
 */
public class TimeSeriesTag extends TagSupport
{
	private String name;
	
	private String expression;
	
	public void release()
	{
		resetAttributes();
		super.release();
	}
	
	private void resetAttributes()
	{
		this.name = null;
		this.expression = null;
	}

	public Class getFormBloxClass()
	{
		return com.zalnenex.blox.form.TimePeriodSelectFormBlox.class;
	}
	
	public int doEndTag() throws JspException
	{
		try 
		{
			Tag parentTag = getParent();
			// getParent returns only the immediately enclosing tag, so wrapping this tag in any
			// other tag inside the selector also fails.
			if (!(parentTag instanceof TimePeriodSelectTag))
			{
				throw new InvalidBloxParentException(-14202, new String[] {"bloxform:timeSeries", "bloxform:timeSeriesSelector"}); 
			}
			else
			{
				TimePeriodSelectTag parent = (TimePeriodSelectTag) parentTag;
				parent.addTimeSeries(this.getName(), this.getExpression());
			}
			
			return super.doEndTag();
		}
		finally
		{
			// Cleared even when the parent check throws.
			resetAttributes();
		}
	}
	
	
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getExpression()
	{
		return expression;
	}

	public void setExpression(String expression)
	{
		this.expression = expression;
	}

}
