/*
 * Binds three combo boxes named "fontFace", "fontStyle" and "fontSize" to a face, an AWT style and
 * a size, where null or -1 means unset. Construction reads the localized style labels, then fills
 * the face list with the system's font families and the style list with the four labels.
 * synchronize writes the fields into the combos and reads each one straight back. Every selection
 * or contents change reads all three combos again and dispatches a rebuilt notify for the parent
 * container.
 */
package com.zalnenex.blox.uimodel.dialog.common;

import com.zalnenex.blox.uimodel.core.ComboBox;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.event.ComponentRebuiltNotify;
import com.zalnenex.blox.uimodel.core.event.ContentsChangedEvent;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;
import com.zalnenex.resource.ZalneNex;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Locale;

public class GenericFontChooserController extends Controller
{
	private ComponentContainer parentContainer;
	private String fontFace;
	private int fontStyle;
	private int fontSize;

	private ComboBox fontFaceCombo;
	private ComboBox fontStyleCombo;
	private ComboBox fontSizeCombo;

	/**
	 * These localized labels both fill the style combo and map between labels and Font style ints.
	 */
	private String plainString;
	private String boldString;
	private String italicString;
	private String bolditalicString;

	public GenericFontChooserController(ComponentContainer parentContainer, String fontFace, int fontStyle, int fontSize, Locale[] locales)
	{
		this.parentContainer = parentContainer;
		this.fontFace = fontFace;
		this.fontStyle = fontStyle;
		this.fontSize = fontSize;

		// The labels must be loaded before init, which adds them to the style combo.
		plainString = ZalneNex.getLocalizedString(locales, "PLAIN");
		boldString = ZalneNex.getLocalizedString(locales, "BOLD");
		italicString = ZalneNex.getLocalizedString(locales, "ITALIC");
		bolditalicString = ZalneNex.getLocalizedString(locales, "BOLDITALIC");

		init();
	}

	private void init()
	{
		fontFaceCombo = (ComboBox) parentContainer.searchForComponent("fontFace");
		fontStyleCombo = (ComboBox) parentContainer.searchForComponent("fontStyle");
		fontSizeCombo = (ComboBox) parentContainer.searchForComponent("fontSize");

		populateFontFacesList();
		populateFontStylesList();
	}

	public void synchronize() throws ModelException
	{
		try
		{
			if( fontFace != null)
				fontFaceCombo.setValue(fontFace);
			else
				fontFaceCombo.setValue("");

			fontFaceCombo.changed();
			// Reading back normalizes each field: an empty face becomes null, a style label
			// becomes its int and a non-numeric size becomes -1.
			synchFontFaces();

			// A style outside the four AWT values shows the plain label and so reads back as
			// Font.PLAIN. The value 3, bold plus italic, shows the bold-italic label.
			if(fontStyle > -1)
				fontStyleCombo.setValue(getFontStyleAsString(fontStyle));
			else
				fontStyleCombo.setValue("");

			fontStyleCombo.changed();
			synchFontStyles();

			if(fontSize > -1)
				fontSizeCombo.setValue(String.valueOf(fontSize));
			else
				fontSizeCombo.setValue("");

			fontSizeCombo.changed();
			synchFontSizes();
		}
		catch(Exception e)
		{
			// Any failure, including one from the combos, is rethrown wrapped in a ModelException.
			throw new ModelException(e);
		}
	}

	private void synchFontSizes()
	{
		try
		{
			this.setFontSize(Integer.parseInt(fontSizeCombo.getValue()));
		}
		catch(NumberFormatException nfe)
		{
			this.setFontSize(-1);
		}
	}

	private void synchFontStyles()
	{
		// An empty style is stored as -1, matching the constructor's meaning of no style.
		if(fontStyleCombo.getValue().length() == 0)
			this.setFontStyle(-1);
		else
			this.setFontStyle(getFontStyleAsInt(fontStyleCombo.getValue()));
	}

	private void synchFontFaces()
	{
		this.setFontFace(fontFaceCombo.getValue());
		if(getFontFace().length() == 0)
			setFontFace(null);
	}

	public void setFontSize(int fontSize)
	{
		this.fontSize = fontSize;
	}

	public int getFontSize()
	{
		return fontSize;
	}

	public void setFontStyle(int fontStyle)
	{
		this.fontStyle = fontStyle;
	}

	public int getFontStyle()
	{
		return this.fontStyle;
	}

	public void setFontFace(String fontFace)
	{
		this.fontFace = fontFace;
	}

	public String getFontFace()
	{
		return this.fontFace;
	}

	public boolean handleSelectionChangedEvent(SelectionChangedEvent selectChangedEvent) throws Exception
	{
		// All three combos are re-read before the rebuilt notify is dispatched, so the getters
		// already hold the new values when it goes out.
		synchFontFaces();
		synchFontStyles();
		synchFontSizes();
		parentContainer.getDispatcher().dispatchEvent(new ComponentRebuiltNotify(parentContainer));
		return false;
	}

	public boolean handleContentsChangedEvent(ContentsChangedEvent cce) throws Exception
	{
		synchFontFaces();
		synchFontStyles();
		synchFontSizes();
		parentContainer.getDispatcher().dispatchEvent(new ComponentRebuiltNotify(parentContainer));
		return false;
	}

	public int getFontStyleAsInt(String fontStyleString)
	{
		// Labels match case-insensitively. An unknown label maps to Font.PLAIN, as does an unknown
		// int in getFontStyleAsString.
		if(fontStyleString.equalsIgnoreCase(plainString))
			return Font.PLAIN;
		else if(fontStyleString.equalsIgnoreCase(boldString))
			return Font.BOLD;
		else if(fontStyleString.equalsIgnoreCase(italicString))
			return Font.ITALIC;
		else if(fontStyleString.equalsIgnoreCase(bolditalicString))
			return Font.BOLD + Font.ITALIC;
		else
			return Font.PLAIN;
	}

	public String getFontStyleAsString(int fontStyle)
	{
		if(fontStyle == Font.PLAIN)
			return plainString;
		else if(fontStyle == Font.BOLD)
			return boldString;
		else if(fontStyle == Font.ITALIC)
			return italicString;
		else if(fontStyle == (Font.BOLD + Font.ITALIC))
			return bolditalicString;
		else
			return plainString;
	}

	private void populateFontFacesList()
	{
		GraphicsEnvironment graphicsEnvironment;
		graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		String fontNames[] = graphicsEnvironment.getAvailableFontFamilyNames();
		// When no families are reported, the combo keeps its previous entries instead of being
		// cleared.
		if (fontNames != null && fontNames.length > 0)
		{
			fontFaceCombo.clear();
			for (int i = 0; i < fontNames.length; i++)
				fontFaceCombo.add(fontNames[i]);
			try
			{
				fontFaceCombo.changed();
			}
			catch(ModelException ex)
			{
				ex.printStackTrace();
			}			
		}
	}

	private void populateFontStylesList()
	{
		// Clearing first keeps repeated calls from adding the labels twice.
		fontStyleCombo.clear();
		fontStyleCombo.add(plainString);
		fontStyleCombo.add(boldString);
		fontStyleCombo.add(italicString);
		fontStyleCombo.add(bolditalicString);
		try
		{
			fontStyleCombo.changed();
		}
		catch(ModelException ex)
		{
			ex.printStackTrace();
		}			
	}
}
