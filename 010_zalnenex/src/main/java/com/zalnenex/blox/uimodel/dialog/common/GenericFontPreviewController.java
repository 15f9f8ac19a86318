/*
 * Shows a font preview on the "sampleText" Static by giving it a new Style and writing face, size,
 * style and colors into that Style. The setters change only the Style or the title, and the
 * getters read them back. synchSample marks the Static changed, so a caller that uses the setters
 * afterwards needs synchronize for the preview to update. The shorter constructors pass null and
 * -1 for the values they leave unset.
 */
package com.zalnenex.blox.uimodel.dialog.common;

import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.Style;
import com.zalnenex.blox.uimodel.internal.ModelUtils;

public class GenericFontPreviewController extends Controller
{
	private ComponentContainer parentContainer;
	private String fontFace;
	private int fontStyle;
	private int fontSize;
	private String backgroundColor;
	private String foregroundColor;

	private Static sampleText;
	private Style style;

	public GenericFontPreviewController(ComponentContainer parentContainer, String fontFace, int fontStyle, int fontSize, String backgroundColor, String foregroundColor)
	{
		this.parentContainer = parentContainer;
		this.fontFace = fontFace;
		this.fontStyle = fontStyle;
		this.fontSize = fontSize;
		this.backgroundColor = backgroundColor;
		this.foregroundColor = foregroundColor;

		sampleText = (Static) parentContainer.searchForComponent("sampleText");
		// Every setter below writes into this one Style object held in the field.
		style = new Style();
		sampleText.setStyle(style);
		
		// The face name doubles as the sample's title, and just below it is also set as the
		// Style's font.
		if(fontFace != null)
			setSampleText(fontFace);

		// Face, style, size and colors passed in are applied to the style; null and -1 leave a value unset.
		if(fontFace != null)
			setFont(fontFace);
		if(fontStyle != -1)
			setFontStyle(fontStyle);
		if(fontSize != -1)
			setFontSize(fontSize);
		if(backgroundColor != null)
			setBackgroundColor(backgroundColor);
		if(foregroundColor != null)
			setForegroundColor(foregroundColor);
		synchronize();
	}

	public GenericFontPreviewController(ComponentContainer parentContainer, String backgroundColor, String foregroundColor)
	{
		this(parentContainer, null, -1, -1, backgroundColor, foregroundColor);
	}

	public GenericFontPreviewController(ComponentContainer parentContainer, String fontFace, int fontStyle, int fontSize)
	{
		this(parentContainer, fontFace, fontStyle, fontSize, null, null);
	}

	public GenericFontPreviewController(ComponentContainer parentContainer)
	{
		this(parentContainer, null, -1, -1, null, null);
	}

	public void synchronize()
	{
		synchSample();
	}

	public void setFont(String font)
	{
		style.setFont(font);		
	}
	
	public void setFontSize(int fontSize)
	{
		style.setFontSize(fontSize);		
	}

	public void setFontStyle(int fontStyle)
	{
		// The int style goes through ModelUtils to set the Style's font attributes, and
		// getFontStyle converts them back the same way.
		ModelUtils.setModelStyleFromFontStyle(fontStyle, this.style);
	}

	public void setBackgroundColor(String backgroundColor)
	{
		style.setBackgroundColor(backgroundColor);		
	}

	public void setForegroundColor(String foregroundColor)
	{
		style.setForegroundColor(foregroundColor);		
	}

	public void setSampleText(String sampleText)
	{
		this.sampleText.setTitle(sampleText);		
	}

	public String getFont()
	{
		return style.getFont();
	}

	public int getFontSize()
	{
		return style.getFontSize();
	}

	public int getFontStyle()
	{
		return ModelUtils.getFontStyleFromModelStyle(style);
	}

	public String getBackgroundColor()
	{
		return style.getBackgroundColor();
	}

	public String getForegroundColor()
	{
		return style.getForegroundColor();
	}

	public String getSampleText()
	{
		return this.sampleText.getTitle();
	}

	public void setSampleSize( int width, int height )
	{
		this.sampleText.setWidth(width);
		this.sampleText.setHeight(height);
	}

	public void synchSample()
	{
		try
		{
			// A ModelException here is printed and not passed on to the caller.
			this.sampleText.changed();
		}
		catch(ModelException ex)
		{
			ex.printStackTrace();
		}			
	}
}
