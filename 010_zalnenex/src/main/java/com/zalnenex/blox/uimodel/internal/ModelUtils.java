/*
 * Static helpers that convert text styling between the model's Style, chart ChartTextStyle,
 * BloxStyle, AWT Font and CellAlert forms. They also resolve chart series colors and theme image
 * locations, and attach font and color chooser panels to a container. Chart text style resolution
 * takes the property-set style first, then the component's own text style, then the theme. Theme
 * lookups go through a ChartPeer's BloxModel when it has one, otherwise through the
 * RenderManager's default theme. Many failures are printed or swallowed instead of thrown, so
 * callers may get null or partly filled results.
 */
package com.zalnenex.blox.uimodel.internal;

import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.ModelResource;
import com.zalnenex.blox.uimodel.core.Style;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.common.ChartComponent;
import com.zalnenex.blox.uimodel.core.chart.common.ChartRegionStyle;
import com.zalnenex.blox.uimodel.core.chart.common.ChartStatic;
import com.zalnenex.blox.uimodel.core.chart.common.ChartTextStyle;
import com.zalnenex.blox.uimodel.core.chart.common.SimpleChartAxis;
import com.zalnenex.blox.uimodel.dialog.common.GenericColorChooserController;
import com.zalnenex.blox.uimodel.dialog.textformat.TextFormatController;
import com.zalnenex.internal.chart.ChartPropertySet;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.common.CellAlert;
import com.zalnenex.internal.util.BloxStyle;
import com.zalnenex.net.URLFactory;
import com.zalnenex.render.RenderManager;
import com.zalnenex.render.Theme;
import com.zalnenex.server.Server;
import com.zalnenex.util.InvalidPropertyException;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * The ModelUtils class provides utility methods for classes in the UIModelLayer 
 * package to share routines.<br>
 */
public abstract class ModelUtils {
	/*
	 ************************************************************
	 *
	 *		Chart Model Utility Methods
	 *
	 ************************************************************
	 */
	public static Style getCurrentChartComponentStyle(ChartComponent component, ChartPropertySet props, Theme theme) {
		// Passing false means an axis resolves its axis-title text, not its tick-label text.
		return getCurrentChartComponentStyle(component, props, theme, false);
	}

	/**
	 * Builds a fresh Style from the first source that defines each property: the property-set
	 * BloxStyle, then the component's ChartTextStyle, and for foreground color only, the theme.
	 * Setting axisLabelComp to true makes a SimpleChartAxis use its label style and the set's
	 * label style; false uses its axis title.
	 */
	public static Style getCurrentChartComponentStyle(ChartComponent component, ChartPropertySet props, Theme theme, boolean axisLabelComp) {

		Style s = new Style();
		Chart c = component.getChart();

		// With no theme given, the applied theme of the chart's top-level container is used, which
		// must be a BloxModel; a chart with no container is left without a theme.
		if (theme == null) {
			ComponentContainer con = c.getTopLevelContainer();
			if (con != null) {
				theme = ((BloxModel) con).getAppliedTheme();
			}
		}
		String fontName = null;
		int fontSize = -1;
		boolean bold = false;
		boolean italic = false;
		// These defaults hold for components that are neither ChartStatic nor SimpleChartAxis, so
		// they resolve from an empty BloxStyle and ChartTextStyle.
		BloxStyle bStyle = new BloxStyle();
		ChartTextStyle cts = new ChartTextStyle();


		if (component instanceof ChartStatic) {
			cts = ((ChartStatic) component).getTextStyle();

			// A ChartStatic that is not the title, footnote or legend keeps the empty BloxStyle,
			// so its own text style decides.
			if (component.equals(c.getChartTitle())) {
				bStyle = props.getTitleStyle();
			} else if (component.equals(c.getFootnote())) {
				bStyle = props.getFootnoteStyle();
			} else if (component.equals(c.getLegend())) {
				bStyle = props.getLegendStyle();
			}
		} else if (!axisLabelComp && component instanceof SimpleChartAxis) {
			cts = ((SimpleChartAxis) component).getAxisTitle().getTextStyle();
			bStyle = props.getAxisTitleStyle();
		} else if (axisLabelComp && component instanceof SimpleChartAxis) {
			cts = ((SimpleChartAxis) component).getAxisLabelStyle();
			bStyle = props.getLabelStyle();
		}

		//order of precedence:  property set style, component text style, theme

		// Font Name
		if (bStyle != null && bStyle.getFont() != null) {
			fontName = bStyle.getFont().getName();
		} else if (cts.getFont() != null) {
			fontName = cts.getFont();
		}
		s.setFont(fontName);

		// Font Size
		if (bStyle != null && bStyle.getFont() != null && bStyle.getFont().getSize() > -1){
			fontSize = bStyle.getFont().getSize();
		} else if (cts.getFontSize() > -1) {
			fontSize = cts.getFontSize();
		}
		s.setFontSize(fontSize);

		//bold
		if (bStyle != null && bStyle.getFont() != null) {
			bold = bStyle.getFont().isBold();
		} else if (cts.isBold()) {
			bold = cts.isBold();
		}
		s.setBold(bold);

		//italic
		if (bStyle != null && bStyle.getFont() != null) {
			italic = bStyle.getFont().isItalic();
		} else if (cts.isItalic()) {
			italic = cts.isItalic();
		}
		s.setItalic(italic);

		//Foreground Color
		if (bStyle != null && bStyle.getForegroundColorAsString() != null) {
			s.setForegroundColor(bStyle.getForegroundColorAsString());
		} else if (cts.isDefaultForegroundColor() == false) {
			s.setForegroundColor(cts.getForegroundColorAsString());
		} else {
			if (theme != null) {
				s.setForegroundColor(theme.getFgColorString());
			}
		}
		return s;
	}

	/**
	 * Returns the AWT style constant matching the flags, always 0 to 3: neither flag gives 0, bold
	 * 1, italic 2, both 3, because each later check overwrites the earlier one.
	 */
	public static int getFontStyleFromModelStyle(Style s) {
		int stylePal = -1;
		if (!s.isBold() && !s.isItalic()) {
			stylePal = 0;	//Font.PLAIN
		}
		if (s.isBold()) {
			stylePal = 1;	//Font.BOLD
		}
		if (s.isItalic()) {
			stylePal = 2;	//Font.ITALIC
		}
		if (s.isBold() && s.isItalic()) {
			stylePal = 3;	//Font.BOLD + Font.ITALIC
		}
		return stylePal;
	}
	/**
	 * Sets exactly one of plain, bold, italic or bold-italic on s from the font's style bits, and
	 * returns s for chaining.
	 */
	public static Style setModelStyleFromFontStyle(Font f, Style s) {
		switch (f.getStyle()) {
			case Font.PLAIN: setPlain(s); break;
			case Font.BOLD: setBold(s); break;
			case Font.ITALIC: setItalic(s); break;
			case Font.BOLD + Font.ITALIC: setBoldItalic(s); break;
			default: setPlain(s);
		}
		return s;
	}
	/**
	 * Any value outside the four AWT combinations, such as a negative number, is treated as plain.
	 */
	public static Style setModelStyleFromFontStyle(int fontStyle, Style s) {
		switch (fontStyle) {
			case Font.PLAIN: setPlain(s); break;
			case Font.BOLD: setBold(s); break;
			case Font.ITALIC: setItalic(s); break;
			case Font.BOLD + Font.ITALIC: setBoldItalic(s); break;
			default: setPlain(s);
		}
		return s;
	}
	/**
	 * The four setters below keep the plain flag exclusive of bold and italic, so exactly one
	 * combination is described.
	 */
	public static void setPlain(Style targetStyle) {
		targetStyle.setPlain(true);
		targetStyle.setBold(false);
		targetStyle.setItalic(false);
	}
	public static void setBold(Style targetStyle) {
		targetStyle.setPlain(false);
		targetStyle.setBold(true);
		targetStyle.setItalic(false);
	}
	public static void setItalic(Style targetStyle) {
		targetStyle.setPlain(false);
		targetStyle.setBold(false);
		targetStyle.setItalic(true);
	}
	public static void setBoldItalic(Style targetStyle) {
		targetStyle.setPlain(false);
		targetStyle.setBold(true);
		targetStyle.setItalic(true);
	}
	/**
	 * Copies the text style field by field; the plain flag is left at the Style default.
	 */
	public static Style getModelStyleFromChartTextStyle(ChartTextStyle cts) {
		Style s = new Style();
		s.setFont(cts.getFont());
		s.setFontSize(cts.getFontSize());
		s.setItalic(cts.isItalic());
		s.setBold(cts.isBold());
		s.setForegroundColor(cts.getForegroundColorAsString());
		return s;
	}
	
	/**
	 * The alert font string is read as "name:style:size", each part optional. For example
	 * "Arial:Bold:12" sets font Arial, bold and size 12; ":Italic" skips the name because the
	 * first colon is at index 0 and only sets italic.
	 */
	public static void applyCellAlertToStyle(CellAlert alert, Style s) {
		//applies the properties of the alert to the Style, s
		String font = alert.getFontAsString();
		
		if (font != null && font.length() > 0) {
			int firstColon = font.indexOf(':');
			// A font string with no colon carries no usable parts and is ignored entirely.
			if (firstColon != -1) {
				if (firstColon > 0) {
					s.setFont(font.substring(0, firstColon));
				}
				String fontStyle = null;
				int secondColon = font.indexOf(':', firstColon + 1);						
				if (secondColon != -1) {
					fontStyle = 
								font.substring(firstColon + 1, secondColon);
				} else {
					fontStyle = font.substring(firstColon + 1);
				}

				// Style words match case-insensitively, and an unknown word changes nothing. Flags
				// are only switched on here, never cleared, so earlier bold or italic settings on
				// s remain.
				if (fontStyle.length() > 0) {
					if (fontStyle.equalsIgnoreCase("Plain")) { 
						s.setPlain(true); }
					else if (fontStyle.equalsIgnoreCase("Bold")) {
						s.setBold(true); }
					else if (fontStyle.equalsIgnoreCase("Italic")) {
						s.setItalic(true); }
					else if (fontStyle.equalsIgnoreCase("BoldItalic")) {
						s.setItalic(true);					
						s.setBold(true); }
				}
		
				if (secondColon != -1) {
					try {
						// A size that is not an integer, such as "Arial:Bold:big", leaves the
						// existing size; an empty size after the second colon also fails to parse.
						int fontSize = Integer.parseInt(font.substring(secondColon + 1));
						s.setFontSize(fontSize);
					} catch (NumberFormatException e) {
						 
					}
				}
			}
		}
		String fgColor = alert.getForegroundColorAsString();
		String bgColor = alert.getBackgroundColorAsString();		
		
		// Only colors the alert defines overwrite s; a null color leaves the current one.
		if (fgColor != null) {
			s.setForegroundColor(fgColor);
		}
		if (bgColor != null) {
			s.setBackgroundColor(bgColor);				
		}
	}
	
	/**
	 * Maps the bold and italic flags to one AWT style. For example bold true and italic true gives
	 * Font.BOLD + Font.ITALIC, which is 3.
	 */
	public static BloxStyle getBloxStyleFromChartTextStyle(ChartTextStyle cts) {
		BloxStyle bs = new BloxStyle();
		int fontStyle = Font.PLAIN;
		if (cts.isBold()) {
			fontStyle = Font.BOLD;
		}
		if (cts.isItalic()) {
			fontStyle = Font.ITALIC;
		}
		if (cts.isBold() && cts.isItalic()) {
			fontStyle = Font.BOLD + Font.ITALIC;
		}
		bs.setFont(new Font(cts.getFont(), fontStyle, cts.getFontSize()));
		// If the color string is rejected, the trace is printed and the BloxStyle keeps its
		// previous foreground.
		try {
			bs.setForegroundColor(cts.getForegroundColorAsString());
		} catch (InvalidPropertyException ipe) {
			ipe.printStackTrace();
		}
		return bs;
	}
	/**
	 * Requires bs to have a font, since its name and size are read without a null check.
	 */
	public static Style getModelStyleFromBloxStyle(BloxStyle bs) {
		Style s = new Style();
		Font f = bs.getFont();
		s.setFont(f.getName());
		s.setFontSize(f.getSize());
		s.setItalic(f.isItalic());
		s.setBold(f.isBold());
		s.setPlain(f.isPlain());
		s.setForegroundColor(bs.getForegroundColorAsString());
		return s;
	}
	/**
	 * A color the chart style rejects is printed and skipped, but the font and style flags are
	 * still copied.
	 */
	public static void applyModelStyleToChartTextStyle(Style s, ChartTextStyle cts) {
		try {
			cts.setForegroundColor(s.getForegroundColor());
		} catch (InvalidPropertyException ipe) {
			ipe.printStackTrace();
		}
		cts.setFont(s.getFont());
		cts.setFontSize(s.getFontSize());
		// Plain wins over any stale bold or italic flags still set on s.
		if (s.isPlain()) {
			cts.setBold(false);
			cts.setItalic(false);
		} else {
			cts.setBold(s.isBold());
			cts.setItalic(s.isItalic());
		}
	}
	public static void applyBloxStyleToChartTextStyle(BloxStyle bs, ChartTextStyle cts) {
		cts.setForegroundColor(bs.getForegroundColor());
		cts.setFont(bs.getFont().getName());
		cts.setFontSize(bs.getFont().getSize());
		// Bold is set for BOLD and BOLD+ITALIC, italic for ITALIC and BOLD+ITALIC; style 0 clears
		// both.
		cts.setBold(bs.getFont().getStyle() == Font.BOLD || bs.getFont().getStyle() == Font.BOLD + Font.ITALIC);
		cts.setItalic(bs.getFont().getStyle() == Font.ITALIC || bs.getFont().getStyle() == Font.BOLD + Font.ITALIC);
	}

	/*
	 ************************************************************
	 *
	 *		Theme Colors and Images Utility Methods
	 *
	 ************************************************************
	 */

	public static String getThemeImageURL(Theme theme, String fileName) {
		// A theme with private images serves the file from its own URL; a null from that lookup
		// falls back to the shared theme images.
		String path = null;
		if (theme != null && theme.hasPrivateImages()) {
			path = theme.getPrivateImageURL(fileName);
		}
		if (path != null) {
			return URLFactory.toExternalForm(path);
		}
		// fall to default
		StringBuffer ssURL = new StringBuffer(300);
		ssURL.append("/");
		ssURL.append("theme");
		ssURL.append("/");
		ssURL.append("i");
		ssURL.append("/");
		ssURL.append(fileName);
		return URLFactory.toExternalForm("ZalnenexServer", ssURL.toString());

	}
	/**
	 * File-system counterpart of getThemeImageURL, with the same private-images-first rule.
	 */
	public static String getAbsoluteThemeImagePath(Theme theme, String fileName) {
		String path = null;

		if (theme != null && theme.hasPrivateImages()) {
			path = theme.getPrivateImageAbsolutePath(fileName);
		}
		if (path != null) {
			return path;
		}

        // fall to default if there is no personal theme or the file does not exist.
        StringBuffer ssURL = new StringBuffer();
        // No separator is added after the repository root, so the root is expected to end with one
        // for the path to come out as root, theme, i, file.
        ssURL.append(Server.getServer().getRepositoryRoot());
        ssURL.append("theme");
        ssURL.append(File.separator);
        ssURL.append("i");
        ssURL.append(File.separator);
        ssURL.append(fileName);
        return ssURL.toString();
	}


	/**
	 * Series colors come from the property set first, then the chart's own list converted to
	 * "#rrggbb" strings, then the theme of the peer.
	 */
	public static String[] getChartSeriesColorList(Chart chart, ChartPeer peer, ChartPropertySet props) {
		String[] colorArray = null;

		colorArray = props.getSeriesColorList();
		if (colorArray != null) {
			return colorArray;
		}

		ArrayList<Color> cArray = chart.getColorList();
		if (cArray != null) {
			Color[] colors = cArray.toArray(new Color[cArray.size()]);
			colorArray = new String[colors.length];
			for (int i = 0; i < colors.length; i++) {
				//provide "#" otherwise HttpBinding puts underscore (_) in cell
				colorArray[i] = getHexStringFromColor(colors[i]);
			}
			return colorArray;
		}

		return getColorListFromTheme(peer);
	}

	public static String[] getChartSeriesColorList(ChartPeer peer, ChartPropertySet props) {
		String[] colorArray = null;
		props.getSeriesColorList();

		ArrayList<Color> cArray = null;
		if (cArray != null) {
			Color[] colors = cArray.toArray(new Color[cArray.size()]);
			colorArray = new String[colors.length];
			for (int i = 0; i < colors.length; i++) {
				//provide "#" otherwise HttpBinding puts underscore (_) in cell
				colorArray[i] = getHexStringFromColor(colors[i]);
			}
			return colorArray;
		}

		return getColorListFromTheme(peer);
	}
	
	/**
	 * Builds "#rrggbb" in lowercase hex and ignores alpha. For example red 10, green 200, blue 5
	 * gives "a", "c8", "5", padded to "#0ac805".
	 */
	public static String getHexStringFromColor(Color c) {
		String redString = Integer.toHexString(c.getRed());
		String greenString = Integer.toHexString(c.getGreen());
		String blueString = Integer.toHexString(c.getBlue());
		StringBuffer buf = new StringBuffer("#");
		
		// pad single-digit components to two hex digits
		if (redString.length() == 1) buf.append("0"); 
		buf.append(redString);
		if (greenString.length() == 1) buf.append("0"); 
		buf.append(greenString);
		if (blueString.length() == 1) buf.append("0"); 
		buf.append(blueString);
		
		return buf.toString();
	}
	
	/**
	 * Resolves the theme like the color getters below: the peer's model theme when it has a model,
	 * otherwise the default theme. An exception from the model is printed and leaves the theme
	 * null.
	 */
	public static String[] getColorListFromTheme(ChartPeer peer) {
		String[] colorArray= null;
		String colorList = null;

		Theme theme = null;
		if (peer.hasBloxModel()) {
			try {
				theme = peer.getBloxModel().getAppliedTheme();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			RenderManager rm = RenderManager.getRenderManager();
			theme = rm.getDefaultTheme();
		}


		if (theme != null) {
			colorList = theme.getChartColorSeries();
		}
		// The series string is split on commas, e.g. "#ff0000,#00ff00" gives two entries.
		// StringTokenizer drops empty tokens, and spaces around entries are kept. Null is returned
		// when there is no theme or no series string.
		if (colorList != null) {
			StringTokenizer st = new StringTokenizer(colorList, ",");
			colorArray = new String[st.countTokens()];
			int i = 0;
			while (st.hasMoreTokens()) {
				colorArray[i++] = st.nextToken();
			}
		}
		return colorArray;
	}

	/**
	 * Returns the theme foreground, or null when no theme can be found.
	 */
	public static Color getForegroundColorFromTheme(ChartPeer peer) {
		Color color = null;
		Theme theme = null;
		if (peer.hasBloxModel()) {
			try {
				theme = peer.getBloxModel().getAppliedTheme();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			RenderManager rm = RenderManager.getRenderManager();
			theme = rm.getDefaultTheme();
		}

		if (theme != null) {
			color = theme.getFgColor();
		}
		return color;
	}

	/**
	 * Returns the theme background, or null when no theme can be found.
	 */
	public static Color getBackgroundColorFromTheme(ChartPeer peer) {
		Color color = null;
		Theme theme = null;
		if (peer.hasBloxModel()) {
			try {
				theme = peer.getBloxModel().getAppliedTheme();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			RenderManager rm = RenderManager.getRenderManager();
			theme = rm.getDefaultTheme();
		}
		if (theme != null) {
			color = theme.getBgColor();
		}
		return color;
	}

	/*
	 ************************************************************
	 *
	 *		Reusable Sidebar Header Panel Utility Methods
	 *
	 ************************************************************
	 */
	public static TextFormatController setupFontChooserPanel(ComponentContainer con, Style style, Locale[] locales) {
		// Loads the text-format resource into con, then attaches a new controller to the component
		// found under the same name. Returns null when con or style is null, or when loading or
		// construction throws.
		TextFormatController cont = null;
		if(con == null || style == null) return cont;

		try {
			ModelResource.loadResourceInto("textFormatContainer", locales, con);
			cont = new TextFormatController(con, style, locales);
			Component comp = con.searchForComponent("textFormatContainer");

			comp.setController(cont);
		} catch (Exception ex) { ex.printStackTrace();}
		return cont;
	}
	/**
	 * Same loading and attaching as the font panel, but for the generic color chooser seeded with
	 * a color name.
	 */
	public static GenericColorChooserController setupColorChooserPanel(ComponentContainer con, String colorname, Locale[] locales) {
		GenericColorChooserController cont = null;
		if(con == null || colorname == null) return cont;

		try {
			ModelResource.loadResourceInto("genericColorChooserContainer", locales, con);
			cont = new GenericColorChooserController(con, colorname);
			Component comp = con.searchForComponent("genericColorChooserContainer");

			comp.setController(cont);
		} catch (Exception ex) { ex.printStackTrace();}

		return cont;
	}
	/**
	 * Color-object variant of the chooser setup; a null color returns null without loading
	 * anything.
	 */
	public static GenericColorChooserController setupColorChooserPanel(ComponentContainer con, Color c, Locale[] locales) {
		GenericColorChooserController cont = null;
		if(con == null || c == null) return cont;

		try {
			ModelResource.loadResourceInto("genericColorChooserContainer", locales, con);
			cont = new GenericColorChooserController(con, c);
			Component comp = con.searchForComponent("genericColorChooserContainer");

			comp.setController(cont);
		} catch (Exception ex) { ex.printStackTrace();}

		return cont;
	}

	/**
	 * Values other than center, left and right map to the default of left, the same as left itself.
	 */
	public static int translateBloxAlignment(int bloxAlign) {
		int modelComponentAlignment = Component.ALIGN_LEFT;
		switch (bloxAlign) {
			case BloxStyle.ALIGN_CENTER : modelComponentAlignment = Component.ALIGN_CENTER; break;
			case BloxStyle.ALIGN_LEFT : modelComponentAlignment = Component.ALIGN_LEFT; break;
			case BloxStyle.ALIGN_RIGHT : modelComponentAlignment = Component.ALIGN_RIGHT; break;
		}
		return modelComponentAlignment;
	}

	/**
	 * Any value other than top or bottom maps to center.
	 */
	public static int translateBloxValignment(int bloxValign) {
		int modelComponentValignment = Component.VALIGN_CENTER;
		switch (bloxValign) {
			case BloxStyle.ALIGN_TOP : modelComponentValignment = Component.VALIGN_TOP; break;
			case BloxStyle.ALIGN_BOTTOM : modelComponentValignment = Component.VALIGN_BOTTOM; break;
		}
		return modelComponentValignment;
	}

	/**
	 * Convenience form that fills and returns a new Style; a null bStyle yields an empty Style.
	 */
	public static Style translateBloxStyle(Component component, BloxStyle bStyle, int defaultAlignment) {
		Style mStyle = new Style();
		translateBloxStyle(component, bStyle, defaultAlignment, mStyle);
		return mStyle;
	}

	/**
	 * Copies only what bStyle defines onto mStyle, and sets alignment on the component when one is
	 * given. Null bStyle or mStyle does nothing.
	 */
	public static void translateBloxStyle(Component component, BloxStyle bStyle, int defaultAlignment, Style mStyle) {
		if (bStyle == null || mStyle == null) return;

		// Foreground Color
		String fgColor;
		if ((fgColor = bStyle.getForegroundColorAsString()) != null)
			mStyle.setForegroundColor(fgColor);

		// Background Color
		String bgColor;
		if ((bgColor = bStyle.getBackgroundColorAsString()) != null)
			mStyle.setBackgroundColor(bgColor);

		// Alignment (-1 means no alignment set on the blox style)
		if (component != null) {
			if (bStyle.getAlignment() == -1) {
				// defaultAlignment is a BloxStyle alignment value and is translated like any
				// other, so a value that is not center, left or right ends up left.
				component.setAlignment(translateBloxAlignment(defaultAlignment));
			} else {
				component.setAlignment(translateBloxAlignment(bStyle.getAlignment()));
			}
			// Vertical alignment is always set, so a BloxStyle without top or bottom resets the
			// component to center.
			component.setValignment(translateBloxValignment(bStyle.getVAlignment()));
		}

		//Font
		Font bFont;
		if ((bFont = bStyle.getFont()) != null) {
			String name;
			if ((name = bFont.getName()) != null)
				mStyle.setFont(name);
			int fontSize;
			// A size of 0 or less keeps the current font size, while bold, italic and plain are
			// always overwritten from the font.
			if ((fontSize = bFont.getSize()) > 0)
				mStyle.setFontSize(fontSize);
			mStyle.setBold(bFont.isBold());
			mStyle.setItalic(bFont.isItalic());
			mStyle.setPlain(bFont.isPlain());
		}
	}

	/**
	 * Chart form without a region style, so any background color in bStyle is not applied.
	 */
	public static void translateBloxStyle(Component component, BloxStyle bStyle, int defaultAlignment, ChartTextStyle cts) {
		translateBloxStyle(component, bStyle, defaultAlignment, cts, null);
	}

	/**
	 * Chart counterpart of the Style translation: color strings the chart styles reject are
	 * ignored, and background goes to rs only when it is given. The plain flag is not carried
	 * over, since ChartTextStyle is only given bold and italic.
	 */
	public static void translateBloxStyle(Component component, BloxStyle bStyle, int defaultAlignment, ChartTextStyle cts, ChartRegionStyle rs) {
		if (bStyle == null || cts == null) return;

		// Foreground Color
		String fgColor;
		if ((fgColor = bStyle.getForegroundColorAsString()) != null) {
			try {
				cts.setForegroundColor(fgColor);
			} catch (InvalidPropertyException ipe) {
				//just catch the error
			}
		}
		// Background Color
		String bgColor;
		// Both a background color and a region style are needed; otherwise the background is left
		// unchanged.
		if ((bgColor = bStyle.getBackgroundColorAsString()) != null && rs != null) {
			try {
				rs.setBackgroundColor(bgColor);
			} catch (InvalidPropertyException ipe) {
				//just catch the error
			}
		}

		// Alignment (-1 means no alignment set on the blox style)
		if (component != null) {
			if (bStyle.getAlignment() == -1) {
				component.setAlignment(translateBloxAlignment(defaultAlignment));
			} else {
				component.setAlignment(translateBloxAlignment(bStyle.getAlignment()));
			}
			component.setValignment(translateBloxValignment(bStyle.getVAlignment()));
		}
		
		//Font
		Font bFont;
		if ((bFont = bStyle.getFont()) != null) {
			String name;
			if ((name = bFont.getName()) != null)
				cts.setFont(name);
			int fontSize;
			if ((fontSize = bFont.getSize()) > 0)
				cts.setFontSize(fontSize);
			// Bold and italic are always overwritten once a font exists, so a plain font clears
			// both.
			cts.setBold(bFont.isBold());
			cts.setItalic(bFont.isItalic());
		}
	}
}
