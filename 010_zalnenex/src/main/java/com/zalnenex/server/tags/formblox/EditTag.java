/*
 * Configures an EditFormBlox from JSP tag attributes, on top of the find-or-create step in
 * FormBloxTagSupport.doStartTag. Settings reach the blox only in the run that creates it. Numeric
 * attributes are parsed here, and a bad number is reported as an InvalidArgumentException naming
 * the attribute and its text.
 */
package com.zalnenex.server.tags.formblox;

import com.zalnenex.blox.InvalidArgumentException;
import com.zalnenex.blox.form.EditFormBlox;

import javax.servlet.jsp.JspException;

public class EditTag extends FormBloxTagSupport {
	private String lines;
	private String maxCharacters;
	private String charactersPerLine;
	private String maskInput;
	private String value;
	private String themeClass;
	private String focus;
	
	/**
	 * Clears every attribute of this tag and then the base fields, so a reused tag instance
	 * carries nothing over.
	 */
	public void resetAttributes() {
		lines = null;
		maxCharacters = null;
		charactersPerLine = null;
		maskInput = null;
		value = null;
		themeClass = null;
		focus = null;
		super.resetAttributes();
	}

	public Class getFormBloxClass()
	{
		return EditFormBlox.class;
	}

	public int doStartTag() throws JspException
	{
		super.doStartTag();
		// A blox found in the context already carries its settings, so nothing is applied again.
		if(!isNewBlox())
		{
			return SKIP_BODY;
		} else
		{
			EditFormBlox blox = (EditFormBlox)getFormBlox();
			String formElementName = getFormElementName();
			blox.setFormElementName(formElementName == null ? getRealBloxName() : formElementName);
			// Each numeric attribute is parsed in its own try, so the error names the attribute
			// that failed; for example lines="ten" raises code -14203 with "edit", "lines", "ten".
			try
			{
				if(lines != null)
				{
					blox.setLines(Integer.parseInt(lines));
				}
			}
			catch(NumberFormatException e)
			{
				throw new InvalidArgumentException(-14203, new String[] {
					"edit", "lines", lines
				});
			}
			try
			{
				if(maxCharacters != null)
				{
					blox.setMaxCharacters(Integer.parseInt(maxCharacters));
				}
			}
			catch(NumberFormatException e)
			{
				throw new InvalidArgumentException(-14203, new String[] {
					"edit", "maximumCharacters", maxCharacters
				});
			}
			try
			{
				if(charactersPerLine != null)
				{
					blox.setCharactersPerLine(Integer.parseInt(charactersPerLine));
				}
			}
			catch(NumberFormatException e)
			{
				throw new InvalidArgumentException(-14203, new String[] {
					"edit", "charactersPerLins", charactersPerLine
				});
			}
			// Boolean attributes are true only for "true" in any case; any other text sets false,
			// while an absent attribute leaves the blox default.
			if(maskInput != null)
			{
				blox.setMaskInput("true".equalsIgnoreCase(maskInput));
			}
			if(focus != null)
			{
				blox.setFocus("true".equalsIgnoreCase(focus));
			}
			if(value != null)
			{
				blox.setValue(value);
			}
			if(getThemeClass() != null)
			{
				blox.setThemeClass(getThemeClass());
			}
			return EVAL_PAGE;
		}
	}

	public String getLines()
	{
		return lines;
	}

	public void setLines(String lines)
	{
		this.lines = lines;
	}

	public String getMaxCharacters()
	{
		return maxCharacters;
	}

	public void setMaxCharacters(String maxCharacters)
	{
		this.maxCharacters = maxCharacters;
	}

	public String getCharactersPerLine()
	{
		return charactersPerLine;
	}

	public void setCharactersPerLine(String charactersPerLine)
	{
		this.charactersPerLine = charactersPerLine;
	}

	public String getMaskInput()
	{
		return maskInput;
	}

	public void setMaskInput(String maskInput)
	{
		this.maskInput = maskInput;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public String getThemeClass()
	{
		return themeClass;
	}

	public void setThemeClass(String themeClass)
	{
		this.themeClass = themeClass;
	}

	public String getFocus() {
		return focus;
	}

	public void setFocus(String focus) {
		this.focus = focus;
	}
}
