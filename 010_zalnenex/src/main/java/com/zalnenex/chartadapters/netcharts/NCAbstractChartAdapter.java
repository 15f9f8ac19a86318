/*
 * Turns a chart model and theme into settings on a NetCharts graph, which it gets from the
 * NCChartObject given to the constructor, and then renders that graph as a server-side image, an
 * image map or CDL text. loadModel must run first: it sets the document base, locales, model and
 * theme, fills the model's color list from the theme once, works out the right-to-left layout flag
 * and then calls buildModel, which pushes style, legend, titles, dwell labels, anti-aliasing and
 * number separators onto the graph. Subclasses supply getLegendItemCount and may override
 * lastChance, which each of the three output methods calls before reading output. Shared helpers
 * translate model enumerations, colors, fonts, regions, fill patterns and axes into NetCharts
 * values, mirroring left and right sides under a right-to-left layout and wrapping
 * opposite-direction text in Unicode embedding marks. Two static hashtables, shared by all
 * instances, cache converted format masks and background images.
 */
package com.zalnenex.chartadapters.netcharts;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.Style;
import com.zalnenex.blox.uimodel.core.chart.AbstractDataSeries;
import com.zalnenex.blox.uimodel.core.chart.BarDataSeries;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.LineDataSeries;
import com.zalnenex.blox.uimodel.core.chart.NumericChart;
import com.zalnenex.blox.uimodel.core.chart.OrdinalChart;
import com.zalnenex.blox.uimodel.core.chart.PieChart;
import com.zalnenex.blox.uimodel.core.chart.RadarChart;
import com.zalnenex.blox.uimodel.core.chart.SingleValueDataSeries;
import com.zalnenex.blox.uimodel.core.chart.WaterfallChart;
import com.zalnenex.blox.uimodel.core.chart.common.Axis;
import com.zalnenex.blox.uimodel.core.chart.common.AxisLocation;
import com.zalnenex.blox.uimodel.core.chart.common.AxisScale;
import com.zalnenex.blox.uimodel.core.chart.common.ChartFillPattern;
import com.zalnenex.blox.uimodel.core.chart.common.ChartLineStyle;
import com.zalnenex.blox.uimodel.core.chart.common.ChartRegionStyle;
import com.zalnenex.blox.uimodel.core.chart.common.ChartStatic;
import com.zalnenex.blox.uimodel.core.chart.common.ChartSymbol;
import com.zalnenex.blox.uimodel.core.chart.common.ChartTextStyle;
import com.zalnenex.blox.uimodel.core.chart.common.Label;
import com.zalnenex.blox.uimodel.core.chart.common.Legend;
import com.zalnenex.blox.uimodel.core.chart.common.LegendItem;
import com.zalnenex.blox.uimodel.core.chart.common.NumericAxis;
import com.zalnenex.blox.uimodel.internal.chartbuilder.AbstractChartBuilder;
import com.zalnenex.chartadapters.ChartAdapterException;
import com.zalnenex.chartadapters.ChartAdapterFactory;
import com.zalnenex.chartadapters.IChartAdapter;
import com.zalnenex.internal.chart.peer.ChartArea;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.internal.util.NumericFormat;
import com.zalnenex.render.Theme;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.Server;
import com.zalnenex.util.ColorDecoder;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.Message;
import com.zalnenex.util.MutableString;
import com.zalnenex.util.locale.ResourceFinder;
import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.DecimalFormatSymbols;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.PathIterator;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

import netcharts.pro.common.NFActiveLabel;
import netcharts.pro.common.NFAxisRange;
import netcharts.pro.common.NFColorTable;
import netcharts.pro.common.NFFillPattern;
import netcharts.pro.common.NFFormat;
import netcharts.pro.common.NFGraph;
import netcharts.pro.common.NFImageGeneration;
import netcharts.pro.common.NFLabel;
import netcharts.pro.common.NFLegend;
import netcharts.pro.common.NFLegendItem;
import netcharts.pro.common.NFLine;
import netcharts.pro.common.NFModalLabel;
import netcharts.pro.common.NFNumberFormat;
import netcharts.pro.common.NFRegion;
import netcharts.pro.common.NFTitle;
import netcharts.pro.common.NFVector;
import netcharts.pro.common.lineset.NFLineSetLine;
import netcharts.pro.common.lineset.NFLineSetSymbol;
import netcharts.pro.common.rectangular.NFAxis;
import netcharts.pro.common.rectangular.NFAxisMargin;
import netcharts.pro.common.rectangular.NFAxisSeries;
import netcharts.pro.common.rectangular.NFDataChart;
import netcharts.pro.util.NFImageMapCreator;
import netcharts.pro.util.NFServerGeneratedImage;
import netcharts.util.NFDataBeanTable;
import netcharts.util.NFDebug;
import netcharts.util.NFParamException;

/**
 * Each instance wraps one NCChartObject and holds one model, theme, locale list, pair of direction
 * flags and last rendered image at a time, all set through loadModel and the render calls.
 */
public abstract class NCAbstractChartAdapter implements IChartAdapter {

	/**
	 * Theme from loadModel; applyThemeBackgroundToChart skips its work when this is null, and most
	 * of the resolve*Color helpers then fall back to fixed colors.
	 */
	private Theme theme;
	protected String imageMap;
	/**
	 * Read by getImageMap as the name of the generated map.
	 */
	protected String imageMapName;
	/**
	 * Set to DAMAGE_FATAL by the constructor if installing the default color table throws; callers
	 * read it through getDamageLevel.
	 */
	private int damageLevel = NCAbstractChartAdapter.DAMAGE_NONE;	//scenarios where chart placeholder image must be displayed instead of actual chart
	/**
	 * Result of the last createChartImageFile call; getImageMap, getImageMapAreas and
	 * getImageMapName read its map or ID, so they depend on an image having been rendered first.
	 */
	protected NFServerGeneratedImage serverGeneratedImage;
	/**
	 * Set by loadModel; most build methods read it without a null check, so loadModel must run
	 * before them.
	 */
	protected com.zalnenex.blox.uimodel.core.chart.Chart model;
	protected boolean isHorizontal = false;
	/**
	 * Set by subclasses through setTruncated; when true, setFootnote appends a localized
	 * truncation notice to the footnote.
	 */
	protected boolean isTruncated = false;
    // cache of converted format masks, keyed by language + country + variant + "_" + format mask
	private static Hashtable CONVERTEDFORMATMASKCACHE = new Hashtable();  
	/**
	 * Background images keyed by the theme's image URI string; entries are only added, in
	 * applyThemeBackgroundToChart, and every adapter instance reuses them.
	 */
	private static Hashtable IMAGECACHE = new Hashtable();  
	protected static String DEFAULT_IMAGE_TYPE = "image/jpeg";
	public static int DAMAGE_NONE = 0;
	public static int DAMAGE_FATAL = 1;
	private boolean rtlText = false; // text direction
	private boolean rtlLayout = false; // layout direction, derived from the model direction and rtlText
	/**
	 * Source of the NetCharts graph (every getChartAPI call goes through getNfGraph), of the
	 * too-small flag checked after rendering and of the series limit.
	 */
	private NCChartObject chartObject ;
	/**
	 * Taken from the model's dispatcher in loadModel; getLocale picks one of them and getLocales
	 * hands the whole array to string lookups.
	 */
	private java.util.Locale[] locales;
	/**
	 * processString puts one of these two marks before text whose direction differs from rtlText
	 * and the other one after it.
	 */
	static final String RLE = "\u202b"; // right-to-left embedding
	static final String LRE = "\u202a"; // left-to-right embedding

	/**
	 * Registers six NetCharts data bean names and installs a fixed ten-color default table, five
	 * base colors followed by their darker shades. The graph is reached through chartObject, so
	 * chartObject must be non-null here. An ArrayIndexOutOfBoundsException while setting the table
	 * is recorded as DAMAGE_FATAL instead of being thrown.
	 */
	public NCAbstractChartAdapter(NCChartObject chartObject) {
			this.chartObject = chartObject;

		// These registrations are static calls on NFDataBeanTable, so each new adapter repeats the
		// same six registrations.
		NFDataBeanTable.addDataBean("File", "FILE", "");
		NFDataBeanTable.addDataBean("Param", "SERVER", "");
		NFDataBeanTable.addDataBean("Include", null, "");
		NFDataBeanTable.addDataBean("Nds", "NDS", "");
		NFDataBeanTable.addDataBean("Style", "STYLE", "");
		NFDataBeanTable.addDataBean("CdxVariable", "CDXVARIABLE", "");
		NFDebug.printStream = null; // this turns off the NetCharts debugging
		try {
			NFVector defcolors = new NFVector();
			defcolors.addElement(Color.blue);
			defcolors.addElement(Color.red);
			defcolors.addElement(Color.green);
			defcolors.addElement(Color.yellow);
			defcolors.addElement(Color.cyan);

			defcolors.addElement(Color.blue.darker());
			defcolors.addElement(Color.red.darker());
			defcolors.addElement(Color.green.darker());
			defcolors.addElement(Color.yellow.darker());
			defcolors.addElement(Color.cyan.darker());
			getChartAPI().setColorTable(defcolors);
		} catch (ArrayIndexOutOfBoundsException ae) {
			setDamageLevel(DAMAGE_FATAL);
		}
	}

	//force the color list based on the theme
	protected void initColorList() throws ChartAdapterException {
	    // Requires a theme, since getTheme() is dereferenced; loadModel sets the theme before
	    // calling this. A null or fully unparsable theme series gives an empty list rather than
	    // null, so later calls will not rebuild it.
	    if( model.getColorList() == null ) {  //only init once -- do NOT change more than once
			Theme theme = getTheme();
			model.setColorList(getColorListFromThemeSeries(theme.getChartColorSeries()));
	    }
	}
		
	/**
	 * Pushes model settings onto the graph in a fixed sequence: background and border style,
	 * legend sized by getRealLegendItemCount, header, footer, dwell labels, anti-aliasing and
	 * finally the locale's number separators. It relies on the model, theme, locales and rtlLayout
	 * that loadModel sets beforehand.
	 */
	protected void buildModel() throws ChartAdapterException {
     	setChartStyle();
     	int legendItemCount = getRealLegendItemCount();
     	setLegend(model.getLegend(), legendItemCount);
		setChartTitle(model.getChartTitle());
		setFootnote(model.getFootnote());
    	setDwellLabels(model.isDwellLabelsEnabled());
    	setAntiAlias(model.isAntiAlias());
    	setNumberFormat(getLocale());
	}
	
	/**
	 * An explicit legend item array wins even when it is empty, giving a count of 0; only a null
	 * array falls back to the subclass's getLegendItemCount.
	 */
	private int getRealLegendItemCount() {
		LegendItem[] items = model.getLegend().getLegendItems();
		if( items != null ) return items.length;
		return getLegendItemCount(model);
	}
	
	//set  NumberFormat in netcharts
	private void setNumberFormat(java.util.Locale locale) {
		// Decimal and grouping separators come from the ICU symbols for the locale, so a German
		// locale, for example, gives a comma decimal and a dot grouping; the group size is fixed
		// at three digits.
		NFNumberFormat nfNumberFormat =  new NFNumberFormat();
		//derive the separators from the Locale
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
		// Appending "" turns each separator char into a one-character String for the NetCharts
		// setters.
		nfNumberFormat.setDecimalSymbol(symbols.getDecimalSeparator()+"");
		nfNumberFormat.setGroupSymbol(symbols.getGroupingSeparator()+"");
		nfNumberFormat.setGroupSize(3);
		getChartAPI().setNumberFormat(nfNumberFormat);
	}

	/**
	 * Sets the text direction used by processString and, when the model direction is default, the
	 * layout direction; initRTL reads it inside loadModel, so it must be set before loadModel to
	 * affect layout.
	 */
	public void setBidiRTL(boolean rtlText) {
		this.rtlText = rtlText;
	}
	
	//call this method after caller has set fields on chart and theme
	public void loadModel(com.zalnenex.blox.uimodel.core.chart.Chart model, Theme theme) throws ChartAdapterException {
		String docBase = model.getDocumentBase();
		if (docBase != null){
			docBase = docBase.replace('\\','/');
			if (!docBase.endsWith("/"))
				docBase = docBase + "/";
			if (docBase.startsWith("/")){
				docBase = docBase.substring(1);
			}
			// explicit convert to file protocol
			docBase = "file:///" + docBase;				
			getChartAPI().setDocumentBase(docBase);
		}
		
		// A failure to get locales from the dispatcher is wrapped as ChartAdapterException -12102,
		// the same code used for color and URL errors.
		try {
			setLocales(model.getDispatcher().getLocales());
		} catch (ModelException me) {
			throw new ChartAdapterException(-12102, new Object[0], me);
		}		
		// Model and theme must be in place before initColorList, and initRTL must run before
		// buildModel, whose legend placement calls getActualLegendDir.
		setModel(model);
		setTheme(theme);
		initColorList();
		initRTL();
		buildModel();
	}
	
	/**
	 * DIRECTION_DEFAULT copies rtlText; otherwise the layout is right-to-left only for
	 * DIRECTION_RTL, so any other explicit direction gives left-to-right whatever rtlText is.
	 */
	private void initRTL(){
		// the default direction follows the text direction
		rtlLayout = model.getDirection() == Component.DIRECTION_DEFAULT ? rtlText : model.getDirection() == Component.DIRECTION_RTL;
	}
	
	private void setModel(com.zalnenex.blox.uimodel.core.chart.Chart _model) {
		model = _model;
	}
	
	//convert the "ChartColors" string to a list of Color
	private ArrayList getColorListFromThemeSeries(String themeColorSeries) {
		// Splits on commas and decodes each token; a token on which ColorDecoder throws is
		// dropped, so three tokens with a failing middle one give a two-color list. Tokens are not
		// trimmed, so spaces after commas reach the decoder. A null series gives an empty list.
		String[] themeColors = null;
		ArrayList colorList = new ArrayList();
		
		//put the theme color series into the color list
		if( themeColorSeries != null) {
			StringTokenizer st2 = new StringTokenizer(themeColorSeries, ",");
			// The array is sized from countTokens before iterating, so every token gets a slot.
			themeColors = new String[st2.countTokens()];
			int i = 0;
			
			while (st2.hasMoreTokens()) 
				themeColors[i++] = st2.nextToken();
		}

		if(themeColors != null) {
			for(int i=0; i<themeColors.length; i++) {
				try {
					colorList.add(ColorDecoder.decodeColor(themeColors[i]));
				} catch (Exception e){			
				}
			}
		}
		return colorList;
	}
	
	/**
	 * Method that creates a chart image from the data specified in the chart CDX.
	 * @param imageMapName String - Unique image name
	 * @param imagePath String - Absolute server local file path where the image is to be created.
	 */
	public void createChartImageFile(String imageMapName, String imagePath)
		throws Exception {

		// lastChance lets a subclass adjust the graph before it starts; the too-small flag is
		// cleared here and checked after the image is written, so only what happens during this
		// render counts.
		lastChance();
		chartObject.setTooSmall(false);
		getChartAPI().start();
		// The image is written and the file closed before the too-small check, so
		// NCChartTooSmallException leaves the image file on disk and serverGeneratedImage holds
		// this render's map.
		BufferedOutputStream ostr = new BufferedOutputStream(new FileOutputStream(imagePath));

		this.serverGeneratedImage = NFImageGeneration.getServerGeneratedImage(getChartAPI(), imageMapName, null, true);
		ostr.write(this.serverGeneratedImage.getImage());
		ostr.flush();
		ostr.close();
		
		if( chartObject.isTooSmall() ) throw new NCChartTooSmallException();
	}

	/**
	 * Method that creates a chart CDL (Chart Definition Language)file.  One of the advantages of this file is that it is easy to read and understand if a problem arrises in chart rendering.
	 * @param imagePath String - Absolute server local path of the file to be created.
	 */
	public void createChartDebugFile(String imagePath)
		throws Exception {

		// The CDL text is written in the server's configured character encoding.
		String outputSerial = Server.getServer().getServerCharacterEncoding();

		// getCDLString calls lastChance again, so an overriding hook runs twice for each debug
		// file.
		lastChance();
		getChartAPI().start();
		FileOutputStream fout = new FileOutputStream(imagePath);

		OutputStreamWriter oStrW = new OutputStreamWriter(fout, outputSerial);
		String CDLString = getCDLString();
		oStrW.write(CDLString);
		oStrW.close();
	}

	/**
	 * Method that creates a chart CDL (Chart Definition Language) in Java String Object.
	 * @return String - CDL String
	 */
	public String getCDLString() throws Exception {
		// Unlike the two file methods, this does not call start on the graph.
		lastChance();
		return getChartAPI().getCDL();
	}
	
	
	/** hook called before the chart is rendered; does nothing here and can be overridden
	 * @throws NFParamException
	 */
	protected void lastChance() throws NFParamException {
	}
	
	

	/**
	 * Returns null until createChartImageFile has stored a generated image; otherwise the library
	 * builds the map markup from its map elements under imageMapName.
	 */
	public String getImageMap() {
		String uMap = null;
		if (this.serverGeneratedImage != null){
			uMap = NFImageMapCreator.createImageMap(this.serverGeneratedImage.getMap(), this.imageMapName, null, null, null);
		}
		
		return uMap;
	}
	
	/**
	 * Turns each map element's shape into a "poly" area: every path segment adds its first
	 * coordinate pair, truncated to int, joined by commas. Returns null when nothing was rendered
	 * or the map is empty. Null elements and rectangles with both width and height zero are
	 * skipped; a rectangle with only one zero side is kept.
	 */
	public ChartArea[] getImageMapAreas() {
		if (this.serverGeneratedImage == null){
			return null;
		}
		ArrayList areas = new ArrayList();
		NFServerGeneratedImage.MapElement[] nfareas = this.serverGeneratedImage.getMap();
		if (nfareas == null || nfareas.length == 0) return null;
		// One buffer serves every area and is cleared at the start of each pass.
		MutableString pointBuf = new MutableString(200);		
		for (int i=0; i<nfareas.length; i++) {
			NFServerGeneratedImage.MapElement me = nfareas[i];
			if( me == null)  
				continue;
			Shape s = me.getElement();									
			//skip empty rectangles
			if( s instanceof Rectangle ) {
				Rectangle r = (Rectangle) s;
				if( r.getHeight() == 0 && r.getWidth() == 0)
					continue;
			}
			pointBuf.clear();			
			PathIterator pathIterator = s.getPathIterator(null);
			// The coords array is reused across segments, so a segment that sets no points, such
			// as a close, repeats the previous pair.
			double[] coords = new double[6];
			// Empty for the first pair and a comma afterwards, so the string never starts with a
			// comma.
			String  secondDelim = "";
			while (!pathIterator.isDone()) {
				pathIterator.currentSegment(coords);
				pointBuf.append(secondDelim);
				pointBuf.append((int)coords[0]);
				pointBuf.append(",");
				pointBuf.append((int)coords[1]);
				pathIterator.next();
				secondDelim = ",";
			}
			ChartArea area = new ChartArea();
			area.setCoords(pointBuf.toString());
			area.setLabel(me.getLabel());
			area.setShape("poly");
			String targetAtt = me.getTarget();
			//now transfer the key=value pairs of the target to the map area attributes
			if (targetAtt != null) {
				// The target is read as semicolon-separated key=value pairs, the shape
				// makeActiveLabelUrl builds: "charttarget=7;selection=2" becomes attributes
				// charttarget=7 and selection=2. A pair without '=' makes the second nextToken
				// throw; its stack trace is printed and the remaining pairs are still copied.
				StringTokenizer args = new StringTokenizer(targetAtt, ";");
				while (args.hasMoreTokens()) {
					try {
						StringTokenizer keyVal = new StringTokenizer(args.nextToken(), "=");
						area.setAttribute(keyVal.nextToken(), keyVal.nextToken());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			areas.add(area);
		}	
		ChartArea rtn[] = new ChartArea[areas.size()];
		areas.toArray(rtn); 
		return rtn;
	}	

	/**
	 * Needs createChartImageFile to have run first, since it reads the stored image's ID directly.
	 */
	public String getImageMapName() {
		return this.serverGeneratedImage.getUniqueID();
	}

	/**
	 * Parameters arrive height first and are passed to the graph width first.
	 */
	public void setSize(int hSize, int wSize) {
		getChartAPI().setSize(wSize, hSize);
	}

	/**
	 * Gives the series index put in the selection target of the i-th default legend entry;
	 * identity here, and subclasses can override it.
	 */
	protected int getLegendSeriesIndex(int i) { return i; }
	/**
	 * This will populate the appropriate chart particular fields.
	 */
	public void setLegend(Legend legendObj, int legendSeriesCount) throws ChartAdapterException {
		// A hidden legend only disables the graph's legend; a visible one receives title, text
		// style, region, maximum size, layout, position and click targets.
		if (legendObj.isVisible()) {
			NFLegend nfLegend = getChartAPI().getLegend();
			nfLegend.setLegendEnabled(true);
			nfLegend.setText(processString(legendObj.getLegendTitle()));
			ChartTextStyle cts = legendObj.getTextStyle();
			nfLegend.setTextColor(resolveForegroundColor(cts));
			nfLegend.setFont(getNetChartsFont(cts));
			nfLegend.setTextAngle(cts.getTextRotation());
			ChartRegionStyle crs = legendObj.getRegionStyle();
			if (crs != null ) {
				nfLegend.setRegion(getNetChartsRegion(crs, null));
			}
			// Both limits must be positive; width 200 with height 0, for example, leaves the
			// graph's size setting untouched.
			int maxWid = legendObj.getMaximumWidth(), maxHite = legendObj.getMaximumHeight();
			if (maxHite > 0 && maxWid > 0)
				nfLegend.setMaxSize(new Dimension(maxWid, maxHite));
			// A layout or position other than the listed cases leaves the graph's existing setting
			// unchanged.
			switch (legendObj.getLayout()) {
				case Legend.LEGEND_LAYOUT_HORIZONTAL:
					nfLegend.setOrientation(2);
					break;
				case Legend.LEGEND_LAYOUT_VERTICAL:
					nfLegend.setOrientation(1);
					break;
			}
			// Left and right go through getActualLegendDir, so under a right-to-left layout
			// LEGEND_POSITION_RIGHT gets the value used for left and the reverse; top and bottom
			// are never mirrored.
			switch (legendObj.getPosition()) {
				case Legend.LEGEND_POSITION_RIGHT:
					nfLegend.setLocation(getActualLegendDir(0));
					break;
				case Legend.LEGEND_POSITION_BOTTOM:
					nfLegend.setLocation(3);
					break;
				case Legend.LEGEND_POSITION_TOP:
					nfLegend.setLocation(2);
					break;
				case Legend.LEGEND_POSITION_LEFT:
					nfLegend.setLocation(getActualLegendDir(1));
					break;
			}
			
			//without explicit legend items, give each series entry an active label target
			//if the user set legendItems then their targets are set in setLegendItems
			if (legendObj.getLegendItems() == null && legendObj.getChart() != null) {
				// Entry i gets target charttarget=<legend
				// UID>;selection=<getLegendSeriesIndex(i)>, so a legend with UID 5 and three
				// series gives selections 0, 1 and 2.
				for (int i = 0; i < legendSeriesCount; i++) {
					NFActiveLabel activeLab = new NFActiveLabel();
					activeLab.setTarget(makeActiveLabelUrl(legendObj.getUID(), getLegendSeriesIndex(i)));
					nfLegend.addActiveLabel(activeLab);
				}
			}
			// With explicit items this adds their entries and targets; when the items are null or
			// empty it returns at once.
			setLegendItems(nfLegend, legendObj);
			getChartAPI().setLegend(nfLegend);
		} else {
			NFLegend nfLegend = getChartAPI().getLegend();
			nfLegend.setLegendEnabled(false);
			getChartAPI().setLegend(nfLegend);
		}
	}

	/**
	 * Builds one NFLegendItem per model item. An item whose associated series is -1 is drawn from
	 * its own attributes and gets a click target only if its event index is not -1; an item tied
	 * to a series is filled by setNFLegendItemFromSeries and always targets that series index.
	 */
	private void setLegendItems(NFLegend nfLegend, Legend legendObj) throws ChartAdapterException {
		LegendItem[] legendItems = legendObj.getLegendItems();
		if (legendItems == null || legendItems.length == 0)
			return;
		NFVector nfLegendItems = new NFVector();

		for (int i = 0; i < legendItems.length; i++) {
			LegendItem legItem = legendItems[i];
			NFLegendItem nfLegitem = new NFLegendItem();
			if (legItem.getAssociatedChartSeries() == -1) {
				setNFLegendItemFromAttrs(nfLegitem, legItem);

				if (legItem.getEventIndex() != -1) {
					NFActiveLabel activeLab = new NFActiveLabel();
					activeLab.setTarget(makeActiveLabelUrl(legendObj.getUID(), legItem.getEventIndex()));
					nfLegend.addActiveLabel(activeLab);
				}
			} else {
				setNFLegendItemFromSeries(nfLegitem, legItem.getAssociatedChartSeries());
				NFActiveLabel activeLab = new NFActiveLabel();
				activeLab.setTarget(makeActiveLabelUrl(legendObj.getUID(), legItem.getAssociatedChartSeries()));
				nfLegend.addActiveLabel(activeLab);
			}

			nfLegendItems.addElement(nfLegitem);
		}
		nfLegend.setLegendItems(nfLegendItems);
	}

	/**
	 * Hook for subclasses to copy a series' look onto a legend item; the base version leaves the
	 * item as constructed.
	 */
	protected void setNFLegendItemFromSeries(NFLegendItem nfLegitem, int chartSeriesIndex) throws ChartAdapterException {

	}

	/**
	 * Picks the series by chart type: a pie chart has a single series and ignores seriesIndex, the
	 * other types index an array, so an out-of-range index throws ArrayIndexOutOfBoundsException,
	 * and an unlisted type returns null. OrdinalChart is tested first, so a model matching several
	 * types takes the first matching branch.
	 */
	protected AbstractDataSeries getAnySeries(com.zalnenex.blox.uimodel.core.chart.Chart chartModel, int seriesIndex) {
		if (chartModel instanceof OrdinalChart) {
			OrdinalChart oc = (OrdinalChart) chartModel;
			return oc.getAllDataSeries()[seriesIndex];
		} else if (chartModel instanceof PieChart) {
			PieChart pc = (PieChart) chartModel;
			return pc.getDataSeries();
		} else if (chartModel instanceof NumericChart) {
			NumericChart nc = (NumericChart) chartModel;
			return nc.getAllAbstractDataSeries()[seriesIndex];
		} else if (chartModel instanceof WaterfallChart) {
			WaterfallChart wfc = (WaterfallChart) chartModel;
			return wfc.getAllDataSeries()[seriesIndex];
		} else if (chartModel instanceof RadarChart) {
			RadarChart rc = (RadarChart) chartModel;
			return rc.getAllDataSeries()[seriesIndex];
		}
		return null;
	}

	/**
	 * Null fill and line colors leave the item's defaults. A fill pattern is translated only when
	 * present; for an unlisted fill type getNetChartsFillPattern returns null without touching p,
	 * so the item still gets the fresh pattern p.
	 */
	private void setNFLegendItemFromAttrs(NFLegendItem nfLegitem, LegendItem legItem) throws ChartAdapterException {
		if (legItem.getFillColor() != null)
			nfLegitem.setFillColor(legItem.getFillColor());
		if (legItem.getLineColor() != null)
			nfLegitem.setLineColor(legItem.getLineColor());
		nfLegitem.setLineType(getNCLineTypeFromLineType(legItem.getLineType()));
		if(legItem.getFillPattern()!=null){
			NFFillPattern p=new NFFillPattern();
			getNetChartsFillPattern(legItem.getFillPattern(), p);
			nfLegitem.setFillPattern(p);
		}
		nfLegitem.setLineWidth(legItem.getLineWidth());
		nfLegitem.setSymbolSize(legItem.getSymbolSize());
		nfLegitem.setSymbolType(getNCLegendSymbolTypeFromSymbolType(legItem.getSymbolType()));
		nfLegitem.setSymbolStyle(getNCSymbolStyleFromSymbolStyle(legItem.getSymbolStyle()));
		nfLegitem.setText(legItem.getText());
	}

	/**
	 * Model symbol styles 10, 11 and 12 map to NetCharts styles 2, 1 and 3; any other value falls
	 * back to 2, the same as 10.
	 */
	protected int getNCSymbolStyleFromSymbolStyle(int legItemStyle) {
		switch (legItemStyle) {
			case 10 :
				return 2;
			case 11 :
				return 1;
			case 12 :
				return 3;
			default :
				return 2;
		}
	}

	/**
	 * Shapes 1 and 2 swap to 2 and 1, 4 and 6 swap to 6 and 4, 0, 3 and 5 keep their value, 7
	 * becomes 15 and anything else becomes 0.
	 */
	protected int getNCLineSetSymbolTypeFromSymbolType(int legItemSymbolType) {
		switch (legItemSymbolType) {
			case 0 :
				return 0;
			case 1 :
				return 2;
			case 2 :
				return 1;
			case 3 :
				return 3;
			case 4 :
				return 6;
			case 5 :
				return 5;
			case 6 :
				return 4;
			case 7 :
				return 15;
			default :
				return 0;
		}
	}

	/**
	 * Matches the line-set mapping for 0 to 6, but 7 has no case here and falls to 0, while 8, 9
	 * and 10 map to 9, 10 and 11.
	 */
	protected int getNCLegendSymbolTypeFromSymbolType(int legItemSymbolType) {
		switch (legItemSymbolType) {
			case 0 :
				return 0;
			case 1 :
				return 2;
			case 2 :
				return 1;
			case 3 :
				return 3;
			case 4 :
				return 6;
			case 5 :
				return 5;
			case 6 :
				return 4;
			case 8 :
				return 9;
			case 9 :
				return 10;
			case 10 :
				return 11;
			default :
				return 0;
		}
	}

	/**
	 * Line types 2 and 3 swap, 0 and 4 keep their value, and every other value, including 1,
	 * becomes 1.
	 */
	protected int getNCLineTypeFromLineType(int lineType) {
		switch (lineType) {
			case 0 :
				return 0;
			case 2 :
				return 3;
			case 3 :
				return 2;
			case 4 :
				return 4;
			default :
				return 1;
		}
	}

	/**
	 * Only 0 and 1 are passed in; under a right-to-left layout 0 becomes 1 and any other value
	 * becomes 0, otherwise the value is returned as is.
	 */
	private int getActualLegendDir(int dir){
		if (!isRTLLayout() ) return dir;
		else return dir == 0 ? 1 : 0;
	}
	
	/**
	 * This will populate the appropriate chart particular title fields.
	 */
	protected void setChartTitle(com.zalnenex.blox.uimodel.core.chart.common.ChartStatic cTitle) throws ChartAdapterException {
		NFTitle nchtTitle = new NFTitle();
		ChartTextStyle cts = cTitle.getTextStyle();
		// Title text and tooltip pass through processString for quote escaping and direction
		// marks; the click target is charttarget=<title UID> with no selection part.
		nchtTitle.setText(processString(cTitle.getDisplayText()));
		nchtTitle.setTextColor(resolveForegroundColor(cts));
		nchtTitle.setFont(getNetChartsFont(cts));
		nchtTitle.setTextAngle(cts.getTextRotation());
		NFActiveLabel activeLab = new NFActiveLabel();
		activeLab.setLabel(processString(cTitle.getTooltip()));
		activeLab.setTarget(makeActiveLabelUrl(cTitle.getUID()));
		nchtTitle.setActiveLabel(activeLab);
		// A region and fill color are set only when the title has a region style with a
		// non-default background; otherwise the header gets no region.
		if (cTitle.getRegionStyle() != null && ! cTitle.getRegionStyle().isDefaultBackgroundColor()) {
			NFRegion rgn = getNetChartsRegion(cTitle.getRegionStyle(), null);
			nchtTitle.setFillColor(resolveBackgroundColor(cTitle.getRegionStyle()));
			nchtTitle.setRegion(rgn);
		}
		getChartAPI().setHeader(nchtTitle);
	}

	/**
	 * This will populate the appropriate chart particular fields.
	 */
	public void setFootnote(com.zalnenex.blox.uimodel.core.chart.common.ChartStatic cTitle) throws ChartAdapterException {
		NFTitle nchtTitle = new NFTitle();
		ChartTextStyle cts = cTitle.getTextStyle();
		// When the chart is truncated, the localized notice is appended after a newline (no
		// newline for an empty footnote) and written back into the model, so the indexOf check
		// stops it being added again when the model is rebuilt.
		if (isTruncated()){
			String truncatedMsg = ZalneNex.getLocalizedString(getLocales(),"TRUNCATEDTOFIFTY");/* NOI18N */
			String footnoteStr = cTitle.getDisplayText();
			if (footnoteStr.indexOf(truncatedMsg) == -1)
				cTitle.setDisplayText(processString(footnoteStr + (!footnoteStr.equals("") ? "\n" : "") + truncatedMsg));
		}			
		nchtTitle.setText(processString(cTitle.getDisplayText()));
		nchtTitle.setTextColor(resolveForegroundColor(cts));
		nchtTitle.setFont(getNetChartsFont(cts));
		nchtTitle.setTextAngle(cts.getTextRotation());
		NFActiveLabel activeLab = new NFActiveLabel();
		activeLab.setLabel(cTitle.getTooltip());
		activeLab.setTarget(makeActiveLabelUrl(cTitle.getUID()));
		nchtTitle.setActiveLabel(activeLab);
		if (cTitle.getRegionStyle() != null && !cTitle.getRegionStyle().isDefaultBackgroundColor()) {
			NFRegion rgn = getNetChartsRegion(cTitle.getRegionStyle(), null);
			nchtTitle.setFillColor(resolveBackgroundColor(cTitle.getRegionStyle()));
			nchtTitle.setRegion(rgn);
		}
		getChartAPI().setFooter(nchtTitle);
	}
	
	/**
	 * Does nothing without a theme. Otherwise the region starts with the theme background; when
	 * the theme enables a background image, the window background color is used instead, the image
	 * comes from IMAGECACHE and a fill pattern of type 15 is installed on the graph.
	 */
	public void applyThemeBackgroundToChart() throws MalformedURLException {
		if (theme != null) {
			NFRegion bgRegion = new NFRegion();
			bgRegion.setFillColor(theme.getBgColor());
			if (theme.isBackgroundEnabled() && theme.getChartBackgroundImage() != null) {
				bgRegion.setFillColor(theme.getWindowBgColor());
				String fileName = theme.getChartBackgroundImageURI();
				// Lookups are keyed by the URI string; on a miss the image is created through the
				// default Toolkit and stored for all later adapters.
				Image chartBackgroundImage = (Image) IMAGECACHE.get(fileName);
				if( chartBackgroundImage == null ) {
					chartBackgroundImage = Toolkit.getDefaultToolkit().createImage(fileName);
					IMAGECACHE.put(fileName, chartBackgroundImage);
				}
				NFFillPattern fillPattern = new NFFillPattern();
				fillPattern.setType(15);
				getChartAPI().setBackgroundFillPattern(fillPattern);
				bgRegion.setImage(chartBackgroundImage);
			} else {
				bgRegion.setImage(null);
			}
			getChartAPI().setBackgroundRegion(bgRegion);
		}
	}
	
	/**
	 * Layers the background: white first, then the theme, then the model style's color and border,
	 * then the model fill pattern. The region is fetched again after the theme step because
	 * applyThemeBackgroundToChart installs a new NFRegion object.
	 */
	public void setChartStyle() throws ChartAdapterException {
		Style style = model.getStyle();
		NFRegion backgroundRegion = getChartAPI().getBackgroundRegion();
		//start from a white background
		backgroundRegion.setFillColor(Color.white);
		getChartAPI().setBackgroundRegion(backgroundRegion);
		
		// A MalformedURLException from the theme step is wrapped as ChartAdapterException -12102.
		try {
			applyThemeBackgroundToChart();
		} catch( MalformedURLException e ) {
			throw new ChartAdapterException(-12102, new Object[0], e);
		}
		backgroundRegion = getChartAPI().getBackgroundRegion();
		
		if( style != null ) {
			if (style.getBackgroundColor() != null) {
				backgroundRegion.setFillColor(getNetChartsColor(style.getBackgroundColor()));
			}
			backgroundRegion.setBorderWidth(style.getBorderWidth());
			// getNetChartsColor throws ChartAdapterException when the border color cannot be
			// decoded, so a bad style color stops the build here.
			backgroundRegion.setBorderColor(getNetChartsColor(style.getBorderColor()));
			backgroundRegion.setBorderType(getNetChartsBorderStyle(style));
			getChartAPI().setBackgroundRegion(backgroundRegion);
		}
		
		ChartFillPattern fillPattern = model.getFillPattern();
		if (fillPattern != null) {
			NFFillPattern backgroundFillPattern = getChartAPI().getBackgroundFillPattern();
			backgroundFillPattern.setForeground(fillPattern.getPrimaryColor());
			backgroundFillPattern.setBackground(fillPattern.getSecondaryColor());	
			int nfPatternType;
			switch (fillPattern.getFillType()){
				case ChartFillPattern.TYPE_GRADIENT_VERTICAL:
					nfPatternType = 7;
					break;
				case ChartFillPattern.TYPE_GRADIENT_HORIZONTAL:
					nfPatternType = 8;
					break;
				case ChartFillPattern.TYPE_GRADIENT_TOPRIGHT_BOTTOMLEFT:
					nfPatternType = 9;
					break;
				case ChartFillPattern.TYPE_GRADIENT_TOPLEFT_BOTTOMRIGHT:
					nfPatternType = 10;
					break;
				// An image fill sets the region's image URL with forward slashes; stretch mode
				// sets image format 1, and other modes leave the format as it was.
				case ChartFillPattern.TYPE_IMAGE:
					nfPatternType = 15;
					if (fillPattern.getImageUrl() != null) {
						String imageUrl = fillPattern.getImageUrl();
						imageUrl = imageUrl.replace('\\', '/');
						backgroundRegion.setImageURL(imageUrl);
						if (fillPattern.getImageMode() == ChartFillPattern.IMAGE_MODE_STRETCH) {
							backgroundRegion.setImageFormat(1);
						} 
					}
					break;
				// A solid fill uses the primary color and then no pattern.
				case ChartFillPattern.TYPE_SOLID:
					backgroundRegion.setFillColor(fillPattern.getPrimaryColor());
					// falls through to no pattern
				default:
					nfPatternType = 0;
			}
			// Solid and unlisted fill types both end as pattern type 0; gradients use 7 to 10 and
			// images use 15.
			backgroundFillPattern.setType(nfPatternType);
			getChartAPI().setBackgroundFillPattern(backgroundFillPattern);
			getChartAPI().setBackgroundRegion(backgroundRegion);			
		}
	}
	
	public void setDwellLabels(boolean on) throws ChartAdapterException {
		getChartAPI().getDwell().setDwellEnabled(on);
	}

	public void setAntiAlias(boolean on) {
		getChartAPI().setAntiAlias(on);
	}

	/**
	 * Gives a border type only when all four sides are enabled: solid 1, ridge 2, outset 3, inset
	 * 4. A partial border or any other style gives 0.
	 */
	private int getNetChartsBorderStyle(Style style) {
		if (style.isTopBorderEnabled() && style.isBottomBorderEnabled() && style.isLeftBorderEnabled()
			&& style.isRightBorderEnabled()) {
			switch (style.getBorderStyle()) {
				case Style.BORDER_SOLID :
					return 1;
				case Style.BORDER_OUTSET :
					return 3;
				case Style.BORDER_INSET :
					return 4;
				case Style.BORDER_RIDGE :
					return 2;
				default :
					return 0;
			}
		} else {
			return 0;
		}
	}

	public void setUseSampleData(boolean value) {
		getChartAPI().getDefaultData();
	}

	/** set axis attributes from a CommonAxis object on an NFAxis 
	 * @throws ChartAdapterException 
	 * 
	 */
	protected void setAxisOnChart(Axis nAxis, NFAxis nfaxis) throws ChartAdapterException {
		if ( nAxis == null || nfaxis == null) return;			//axis is null or there is no associated axistype object for this axis.

		NFDataChart dataChart = ((NFDataChart) getChartAPI());
		NFAxisSeries ax;
		
		AxisLocation location = nAxis.getAxisLocation();
		if (location.equals(Axis.LEFT)) {
			ax = getActualAxisSeries(dataChart,Axis.LEFT);
			nfaxis.setSide(getActualAxisLocation("Left"));
		} else if (location.equals(Axis.BOTTOM)) {
			ax = getActualAxisSeries(dataChart,Axis.BOTTOM);
			nfaxis.setSide("Bottom");
		} else if (location.equals(Axis.RIGHT)) {
			ax = getActualAxisSeries(dataChart,Axis.RIGHT);
			nfaxis.setSide(getActualAxisLocation("Right"));
		} else if (location.equals(Axis.TOP)){
			ax = getActualAxisSeries(dataChart,Axis.TOP);	
			nfaxis.setSide("Top");
		} else {
			throw new ChartAdapterException(-12104,new Object[] { nAxis.getAxisLocation().getDisplayName() });
		}
		// The line color defaults to the resolved foreground (text style, model style or theme)
		// and is replaced only by an explicit axis line color.
		nfaxis.setLineColor(resolveForegroundColor(null));
		if (nAxis.getAxisLineColor() != null) {
			nfaxis.setLineColor(nAxis.getAxisLineColor());
		}

		ChartTextStyle cts = nAxis.getAxisTitle().getTextStyle();
		NFLabel nLabel = new NFLabel();
		nLabel.setText(processString(nAxis.getAxisTitle().getDisplayText()));
		nLabel.setColor(resolveForegroundColor(cts));
		nLabel.setFont(getNetChartsFont(cts));
		nLabel.setAngle(cts.getTextRotation());
		ChartStatic axisTitle = nAxis.getAxisTitle();
		// A title region is set only for a non-default background, mirroring how chart titles are
		// handled.
		if (axisTitle.getRegionStyle() != null && ! axisTitle.getRegionStyle().isDefaultBackgroundColor()) {
			NFRegion ntteRegion = getNetChartsRegion(nAxis.getAxisTitle().getRegionStyle(), null);
			ntteRegion.setFillColor(resolveBackgroundColor(axisTitle.getRegionStyle()));
			nfaxis.setTitleRegion(ntteRegion);
		}
		nfaxis.setTitleLabel(nLabel);

		ChartTextStyle vts = nAxis.getAxisLabelStyle();

		//set text attributes on whole axis
		nfaxis.setTextColor(vts.getForegroundColor());	
		nfaxis.setTextFont( getNetChartsFont(vts));
		setAxisLabelLayoutMode(nfaxis, nAxis.getAxisLabelLayout());
		//and then on tick label
		NFModalLabel ticLabel = new NFModalLabel();
		ticLabel.setColor(resolveForegroundColor(vts));
		ticLabel.setFont(getNetChartsFont(vts));
		ticLabel.setAngle(vts.getTextRotation());
		nfaxis.setTicLabel(ticLabel);

		// Must follow setTicLabel: setNumericAxisAttributes changes the state of the tick label
		// installed just above.
		if( nAxis instanceof NumericAxis) {
			setNumericAxisAttributes( (NumericAxis) nAxis, nfaxis );
		}
		
		// The axis goes at its index within the side's series and then gets its margins; the
		// series is stored back on the chart under the same mirrored side it was read from.
		ax.setElementAt(nfaxis, nAxis.getIndexAtLocation());
		NFAxisMargin nfm = new NFAxisMargin();
		nfm.setBeginMargin(nAxis.getBeginMargin());
		nfm.setEndMargin(nAxis.getEndMargin());
		nfaxis.setAxisMargins(nfm);
		
		setActualAxisSeries(dataChart,nAxis.getAxisLocation(),ax);
	}
	
	/**
	 * Counterpart of getActualAxisSeries. Locations are compared by reference, so only the Axis
	 * constants themselves match, and a location outside the four stores nothing.
	 */
	private void setActualAxisSeries(NFDataChart chart, AxisLocation location, NFAxisSeries actualLocationAxisSeries){
		if (location == Axis.LEFT){
			if (isRTLLayout()) chart.setRightAxisSeries(actualLocationAxisSeries);
			else{
				chart.setLeftAxisSeries(actualLocationAxisSeries);
			}
		}else if (location == Axis.RIGHT){
			if (isRTLLayout()) chart.setLeftAxisSeries(actualLocationAxisSeries);
			else{
				chart.setRightAxisSeries(actualLocationAxisSeries);
			}
		}else if (location == Axis.TOP){
			chart.setTopAxisSeries(actualLocationAxisSeries);
		}else if (location == Axis.BOTTOM){
			chart.setBottomAxisSeries(actualLocationAxisSeries);
		}
	}
	
	/**
	 * Gives null for any location other than the four Axis constants; setAxisOnChart never passes
	 * one, because it throws first.
	 */
	private NFAxisSeries getActualAxisSeries(NFDataChart chart, AxisLocation location){
		NFAxisSeries actualLocationAxisSeries;
		if (location == Axis.LEFT){
			if (!isRTLLayout()) actualLocationAxisSeries = chart.getLeftAxisSeries();
			else
				actualLocationAxisSeries = chart.getRightAxisSeries();
		}else if (location == Axis.RIGHT){
			if (!isRTLLayout()) actualLocationAxisSeries = chart.getRightAxisSeries();
			else
				actualLocationAxisSeries = chart.getLeftAxisSeries();
		}else if (location == Axis.TOP){
			actualLocationAxisSeries = chart.getTopAxisSeries();
		}else if (location == Axis.BOTTOM){
			actualLocationAxisSeries = chart.getBottomAxisSeries();
		}else
			actualLocationAxisSeries  = null;
		return actualLocationAxisSeries;

	}

	/**
	 * Only "Left" and "Right" are passed in; under a right-to-left layout any value other than
	 * "Left" becomes "Left".
	 */
	private String getActualAxisLocation(String location){
		if (!isRTLLayout() ) return location;
		return location.equals("Left") ? "Right" : "Left";
	}
	
	//NetCharts-specific numeric axis attributes.
	private void setNumericAxisAttributes( NumericAxis nAxis, NFAxis nfaxis ) {
		nfaxis.setDrawMinorTics(nAxis.isMinorTicsEnabled() );
		nfaxis.getTicLabel().setState(nAxis.isTicLabelsVisible());
		// The axis format mask drives both the scaling of an explicit minimum, maximum and step
		// and the tick format set at the end.
		NumericFormat nf = getFormat(nAxis);
			AxisScale axisScale = nAxis.getScale();
			// A range is set only if at least one of minimum, maximum or step is explicit, and a
			// step only if it is positive. Each explicit value passes through getScaledValue; if
			// that calculation divided by 1000, a maximum of 5000000 would be set as 5000.
			if (axisScale != null 
			    && !(axisScale.isMinAuto() && axisScale.isMaxAuto() && axisScale.isStepAuto())) 
			{
				NFAxisRange scale = new NFAxisRange();
				if (!axisScale.isMinAuto()) {
					scale.setMin( getScaledValue(new Double(axisScale.getMinimum()), nf).doubleValue());
				}
				if (!axisScale.isMaxAuto()) {
					scale.setMax( getScaledValue(new Double(axisScale.getMaximum()) , nf).doubleValue());
				}
				if (!axisScale.isStepAuto() && axisScale.getStepSize() > 0) {
					scale.setStep( getScaledValue(new Double(axisScale.getStepSize()), nf).doubleValue());
				}

				nfaxis.setScale(scale);
		}
			// Scale mode 10 gives NetCharts mode 0, 11 gives mode 1 with base 10, and other modes
			// leave the axis mode unchanged.
			switch (nAxis.getScaleMode()) {
		    case 10:
			    nfaxis.setAxisScaleMode(0);
			    break;
		    case 11:
		    	nfaxis.setAxisScaleMode(1);
		    	nfaxis.setAxisScaleBase(10d);
		    	break;
			}
		// Explicit tick labels carry text and tooltips but no click targets; without them the
		// first 100 tick positions get targets charttarget=<axis UID>;selection=<i> and no text.
		Label[] ticLabels = nAxis.getTicLabels();
		if (ticLabels != null) {
			NFVector tlabels = new NFVector();
			NFVector tactivelabels = new NFVector();
			for (int i = 0; i < ticLabels.length; i++) {
				Label ticLabel = ticLabels[i];
				tlabels.addElement(ticLabel.getDisplayText());

				NFActiveLabel lab = new NFActiveLabel();
				lab.setLabel(ticLabel.getTooltip());
				tactivelabels.addElement(lab);
			}
			nfaxis.setTicLabels(tlabels);
			nfaxis.setActiveLabels(tactivelabels);
		} else {
			NFVector tactivelabels = new NFVector();
			for (int i = 0; i < 100; i++) {	//active label targets for the first 100 tic positions
				NFActiveLabel lab = new NFActiveLabel();
				lab.setTarget(makeActiveLabelUrl(nAxis.getUID(), i));
				tactivelabels.addElement(lab);
			}
			nfaxis.setActiveLabels(tactivelabels);
		}
		//netcharts formatters cannot handle localized format strings
		if( nAxis.getFormatMask() != null ) {			
			// The mask is taken from the NumericFormat built by getFormat, converted for the
			// locale and applied as NetCharts format type 5.
			String converted = getConvertedMask(nf.getSimpleFormatString(), getLocale());
			NFFormat fmt = new NFFormat();
			fmt.setFormatType(5);
			fmt.setFormat(converted);
			nfaxis.setTicFormat(fmt);
		}
	}
	
	/*
	 * Translate ZalneNex format masks into formats which can be parsed by NetCharts:
	 * if the mask applies as a localized pattern its localized characters are converted,
	 * otherwise it must apply as a plain pattern or the locale's default format is used.
	 * Non-ASCII characters are then escaped. Results are cached per locale and mask.
	 */
	private String getConvertedMask(String formatMask, Locale locale) {
	
	// The key joins language, optional _country, optional _variant and the mask: en_US with mask
	// #,##0.00 gives "en_US_#,##0.00", and a language-only locale such as fr gives "fr_#,##0.00".
	String cachekey;
		String lang = locale.getLanguage();
		String var = locale.getVariant().length() == 0 ? "" : "_" + locale.getVariant();
		String country = locale.getCountry().length() == 0 ? "" : "_" + locale.getCountry();
		String exportFormat = null;
		
		
		cachekey = lang + country + var + "_" + formatMask; 
		exportFormat = (String) CONVERTEDFORMATMASKCACHE.get(cachekey);
    	    
		// On a miss the conversion runs once and its result, fallback included, is cached, so a
		// failing mask logs its warning only the first time for each locale.
		if (exportFormat == null) {
			NumericFormat numberFormat = new NumericFormat(formatMask, locale);
			exportFormat = numberFormat.getSimpleFormatString();  //default required by chart adapter
			DecimalFormat df = new DecimalFormat();
			DecimalFormatSymbols dfs = new DecimalFormatSymbols(locale);
			df.setDecimalFormatSymbols(dfs);
			boolean isLocalized = false;
			
			// determine if the pattern is localized -- if it can be applied to a locale-specific decimal format, then it can be localized
			try{
				// If the pattern parses with the locale's own symbols, the original mask, not the
				// simple format string, is handed to convertLocalizedFormatChars.
				df.applyLocalizedPattern(exportFormat);
				isLocalized = true;
			}catch(IllegalArgumentException e){
				isLocalized = false;
			}
			
			if (isLocalized){
				exportFormat = BloxUtils.convertLocalizedFormatChars(formatMask, locale);
			}else{
				try{
					// When the localized attempt failed, the string is kept unchanged if it parses
					// as a standard pattern; otherwise the locale's default format replaces it.
					df.applyPattern(exportFormat);
				}catch(IllegalArgumentException e){
					// The pattern cannot be applied to either a localized or default format --
					// fall back to the default so there's still something to render
					exportFormat = AbstractChartBuilder.getDefaultFormat(locale);
					new Message(Message.WARNING, "NCAbstractChartAdapter", -12111, new Object[] { formatMask }).send(); /* NOI18N */
				}
			}
			//now convert the format to its escaped unicode equivalent.  This is necessary to keep non-ascii chars from being munged
			//in netcharts.
			exportFormat = escapeUnicode(exportFormat);
			CONVERTEDFORMATMASKCACHE.put(cachekey, exportFormat);	
        }
		
		return exportFormat;
	}
	

	private String escapeUnicode(String escapeString) {
		StringBuffer newstr = new StringBuffer(escapeString.length());
		for (int i = 0; i < escapeString.length(); i++) {
			char c = escapeString.charAt(i);
			if (c > 127)
					newstr.append("\\u" + charToUnicode(c));			
			else{
				newstr.append(c);
			}
		}
		return newstr.toString();
	}
	
	/**
	 * Builds hex digits from least significant up by repeated division by 16, looping while either
	 * the quotient or the pending digit is non-zero so inner zero digits are kept, then left-pads
	 * to four digits; 256 is built as "0", "00", "100" and padded to "0100".
	 */
	private String charToUnicode(char c) {
		String hexChars = "0123456789ABCDEF";
		String unicode4digits = new String();
		char n16 = (char) (c % 16);
		char n = (char) (c / 16);
		while (n != '\0' || n16 != '\0') {
			unicode4digits = "" + hexChars.charAt(n16) + unicode4digits;
			n16 = (char) (n % 16);
			n = (char) (n / 16);
		}
		while (unicode4digits.length() < 4)
			unicode4digits = "0" + unicode4digits;
		return unicode4digits;
	}

	//return the number format of the axis format mask, or the default format if there is none
	protected NumericFormat getFormat( NumericAxis nAxis ) {
		String defFormat = (nAxis != null) ? nAxis.getFormatMask() : null;
		return new NumericFormat(defFormat, getLocale());
	}
	
	/**
	 * Layout 0 gives tick mode 5, 2 gives 6 and 3 gives 7; every other value, including 1, gives
	 * mode 1. Every branch except 3 uses three stagger levels, and 3 uses one.
	 */
	protected void setAxisLabelLayoutMode(NFAxis nfaxis, int labelLayoutMode) {
		int rVal = 1;
		switch (labelLayoutMode) {
			case 0:
				rVal = 5;
				nfaxis.setStaggerLevels(3);
				break;
			case 2:
				rVal = 6;
				nfaxis.setStaggerLevels(3);
				break;
			case 3:
				rVal = 7;
				nfaxis.setStaggerLevels(1);
				break;
			default:
				rVal = 1;
				nfaxis.setStaggerLevels(3);
				break;
		}
		nfaxis.setTicLayoutMode(rVal);
	}
	
	/**
	 * Wraps decode failures as ChartAdapterException -12102, whereas the private decode helper
	 * prints the error and returns null.
	 */
	protected Color getNetChartsColor(String color) throws ChartAdapterException {
		try {
			return ColorDecoder.decodeColor(color);
		} catch (InvalidPropertyException ex) {
			throw new ChartAdapterException(-12102, new Object[0], ex);
		}
	}

	/**
	 * Style bits follow java.awt.Font: bold adds Font.BOLD (1) and italic adds Font.ITALIC (2), so
	 * bold italic is 3. Sizes below 1 become 10 points.
	 */
	protected Font getNetChartsFont(ChartTextStyle cts) {
		int style = 0;
		if (cts.isBold()) {
			style++;
		}
		if (cts.isItalic()) {
			style += 2;
		}
		int size = cts.getFontSize() < 1 ? 10 : cts.getFontSize();
	
		return new Font(getLocalizedFont(cts.getFont(), style), style, size);
	}
	
	/**
	 * Only the five logical font names are remapped through FontMapper using style and locale; any
	 * other family name is used as given. The name must be non-null.
	 */
	private String getLocalizedFont(String font, int style){
		
		if (font.equals(FontMapper.MONOSPACED) ||
			font.equals(FontMapper.SANSSERIF) ||
			font.equals(FontMapper.SERIF) ||
			font.equals(FontMapper.DIALOG) ||
			font.equals(FontMapper.DIALOGINPUT))
				font = FontMapper.getMappedFont(font, style, getLocale());
		
		return font;
	}

	/**
	 * Model line types 2 and 3 swap to curve styles 3 and 2, while 0, 1 and 4 keep their value;
	 * any other value, and a null curve, leave the curve unchanged.
	 */
	protected void setLineStyle(int lineType, NFLine curve) {
		if (curve == null) {
			return;
		}
		switch (lineType) {
			case 0 : {
					curve.setStyle(0);
				}
				break;
			case 1 : {
					curve.setStyle(1);
				}
				break;
			case 2 : {
					curve.setStyle(3);
				}
				break;
			case 3 : {
					curve.setStyle(2);
				}
				break;
			case 4 : {
					curve.setStyle(4);
				}
				break;
		}

	}
	
	/**
	 * Fills nFP, creating it if null, from the model pattern. A null cfp returns nFP as given,
	 * which may be null; an unlisted fill type returns null without writing anything. Colors are
	 * copied only for the listed types.
	 */
	protected NFFillPattern getNetChartsFillPattern(ChartFillPattern cfp, NFFillPattern nFP) 
			throws ChartAdapterException {
		if (cfp != null) {	
			if(nFP == null)
				nFP = new NFFillPattern();
			switch (cfp.getFillType()) {
			case ChartFillPattern.TYPE_GRADIENT_VERTICAL:
				nFP.setType(7);
				break;
			case ChartFillPattern.TYPE_GRADIENT_HORIZONTAL:
				nFP.setType(8);
				break;
			case ChartFillPattern.TYPE_GRADIENT_TOPRIGHT_BOTTOMLEFT:
				nFP.setType(9);
				break;
			case ChartFillPattern.TYPE_GRADIENT_TOPLEFT_BOTTOMRIGHT:
				nFP.setType(10);
				break;
			case ChartFillPattern.TYPE_IMAGE:
				nFP.setType(15);
				if (cfp.getImageUrl() != null) {
					String imageUrl = cfp.getImageUrl();
					imageUrl = imageUrl.replace('\\', '/');
					nFP.setImageURL(imageUrl);
				}
				break;
			case ChartFillPattern.TYPE_SOLID:
				nFP.setType(0);
				break;
			default:
				return null;
			}	

			nFP.setForeground(cfp.getPrimaryColor());
			nFP.setBackground(cfp.getSecondaryColor());	
		}
		return nFP;
	}
	
	/**
	 * Cycles through the model's color list, e.g. index 7 with five colors gives the color at
	 * position 2. Needs a non-empty list, as filled by initColorList.
	 */
	protected Color getColorFromTable(int lineIndex){
		int colorIndex = lineIndex % model.getColorList().size(); 
		return (Color)model.getColorList().get(colorIndex);
	}
	/**
	 * Copies the symbol attributes onto a NetCharts line set symbol
	  */
	protected NFLineSetSymbol getNetChartsLineSetSymbol(ChartSymbol preSym, NFLineSetSymbol newSym) 

	throws ChartAdapterException {
		// A null model symbol returns newSym as given, possibly null. The outline defaults to the
		// resolved line color unless the symbol has its own border color.
		if (preSym!=null ) {
			if (newSym == null) {
				newSym = new NFLineSetSymbol();
			}
			Color outlineColor = resolveLineColor(null);
			if (preSym.getBorderColor() != null) {
				outlineColor = preSym.getBorderColor();
			}
			newSym.setOutlineColor(outlineColor);
			newSym.setOutlineWidth(preSym.getBorderWidth());
			newSym.setSize(preSym.getSize());
			newSym.setType(getNCLineSetSymbolTypeFromSymbolType(preSym.getShape()));
			newSym.setStyle(getNCSymbolStyleFromSymbolStyle(preSym.getStyle()));
			newSym.setImageURL(preSym.getImageUrl());
		} 
		return newSym;
	}
	
	/**
	 * Every NetCharts call in this class goes through here, so replacing chartObject with
	 * setNCChartObject sends all later calls to that object's graph.
	 */
	protected NFGraph getChartAPI() {
			return this.chartObject.getNfGraph();
	}		

	/**
	 * On garbage collection, stops the graph and hands this adapter back to the netcharts adapter
	 * factory.
	 */
	protected void finalize() throws Throwable
	{

		if( getChartAPI() != null) {
			getChartAPI().stop();
			ChartAdapterFactory.getChartAdapterFactory("netcharts").freeChartAdapter(this);			
		}
		serverGeneratedImage = null;	
		super.finalize();
		
	}

	public void destroy()
	{
	}
	
	/** 
	 * set values on NFRegion from ChartRegionStyle 
	 */
	protected NFRegion _getNetChartsRegion(ChartRegionStyle crs, NFRegion nfRegion, boolean useTheme) {
		if (crs != null) {
			if (nfRegion == null) {
				nfRegion = new NFRegion();
			}
			if( !crs.isBorderEnabled() )
				nfRegion.setBorderType(0); 	//overrides border style because no border is supposed to be drawn at all
			else
				switch (crs.getBorderStyle()) {
					case 0 :
						nfRegion.setBorderType(1);
						break;
					case 8 :
						nfRegion.setBorderType(0);
						break;
					case 13 :
						nfRegion.setBorderType(3);
						break;
					case 14 :
						nfRegion.setBorderType(4);
						break;
					case 15 :
						nfRegion.setBorderType(2);
						break;
				default:
					break;
				}
			if (nfRegion.getBorderType() == 0) {
				nfRegion.setBorderColor(null);
			} else {
				nfRegion.setBorderColor(resolveBorderColor(crs));
				nfRegion.setBorderWidth(crs.getBorderWidth());
			}
			
			Color c = useTheme ? resolveThemeBackgroundColor(crs) : resolveBackgroundColor(crs);
			nfRegion.setFillColor( c );
			nfRegion.setImageURL(crs.getImageUrl());
			int imgFormat = getNFImageFormat(crs);
			nfRegion.setImageFormat(imgFormat);
		}
		return nfRegion;
	}

	/** 
	 * set values on NFRegion from ChartRegionStyle 
	 */
	protected NFRegion getNetChartsRegion(ChartRegionStyle crs, NFRegion nfRegion) {
		return _getNetChartsRegion( crs, nfRegion, false );
	}
	
	/** 
	 * set values on NFRegion from ChartRegionStyle - fill color falls back to the theme
	 */
	protected NFRegion getNetChartsThemeRegion(ChartRegionStyle crs, NFRegion nfRegion) {
		return _getNetChartsRegion( crs, nfRegion, true );
	}
		
	/**
	 * Return the netcharts representation of Image Mode
	 */
	private int getNFImageFormat(ChartRegionStyle crs) {
		// Tile and unknown modes both give 0, center gives 4 and stretch gives 1.
		switch (crs.getImageMode()) {
			case ChartRegionStyle.IMAGE_MODE_TILE : return 0;
			case ChartRegionStyle.IMAGE_MODE_CENTER : return 4;
			case ChartRegionStyle.IMAGE_MODE_STRETCH: return 1;
			default: return 0;
		}
	}
	
	
		
	/**
	 *  Set the color list from the passed in color array list.
	 */
	public void setColorList(ArrayList colors) {
		// A null or empty list leaves the graph's existing color table, such as the constructor's
		// default, in place.
		if (colors != null){
			if(colors.size() > 0){
				NFVector nfColors = new NFVector();

				for(int i=0; i < colors.size(); i++)
					nfColors.addElement((Color) colors.get(i));

				getChartAPI().setColorTable(nfColors);
			}
		}
	}
	
	/**
	 * returns the number of slices, lines, etc.. that will eventually be displayed in the legend
	 */
	abstract protected int getLegendItemCount(com.zalnenex.blox.uimodel.core.chart.Chart model);
	
	/**
	 * Builds the click target that getImageMapAreas later splits back into attributes, e.g. (12,
	 * 3) gives "charttarget=12;selection=3".
	 */
	protected String makeActiveLabelUrl(int chartUID,int pos){
		StringBuffer sb=new StringBuffer(100);
		sb.append("charttarget");
		sb.append("=");
		sb.append(chartUID);
		sb.append(";");
		sb.append("selection");
		sb.append("=");
		sb.append(pos);
		return sb.toString();
	}
	/**
	 * Target without a selection part, e.g. 12 gives "charttarget=12"; used for titles and
	 * footnotes.
	 */
	protected String makeActiveLabelUrl(int chartUID){
		StringBuffer sb=new StringBuffer(100);
		sb.append("charttarget");
		sb.append("=");
		sb.append(chartUID);
		return sb.toString();
	}
	public void setDamageLevel(int lev){
		damageLevel = lev;
	}
	public int getDamageLevel(){
		return damageLevel;
	}
	

	private void setTheme(Theme theme) {
		this.theme = theme;
	}
	
	protected Theme getTheme() {
		return theme;
	}

	private void setLocales(java.util.Locale[] locales) {
		this.locales = locales;
	}

	/**
	 * Returns null before loadModel sets the locales; otherwise the locale chosen by the resource
	 * handle, or the first locale if that lookup throws.
	 */
	protected java.util.Locale getLocale() {
		if (locales == null)
			return null;
		try{
			return ResourceFinder.getStringResourceHandle(locales).getLocale();
		}catch(Exception e){
			return locales[0];
		}
	}
	
	protected java.util.Locale[] getLocales() {
		return locales;
	}
	
	protected com.zalnenex.blox.uimodel.core.chart.Chart getModel() {
		return model;
	}

	protected Style getStyle(){
		if (model == null) return null;
		return model.getStyle();
		
	}
	
	/**
	 * Precedence: the region's own border color when its foreground is not default, then the model
	 * style's foreground if it decodes, then the theme foreground, then a fixed default color when
	 * there is no theme.
	 */
	protected Color resolveBorderColor(ChartRegionStyle crs) {
		Color set = Color.decode("#0d0d0d");
	    Color themeColor = getTheme() == null ? set : getTheme().getFgColor();
	    Color stdcolor = getStyle() == null || decode(getStyle().getForegroundColor() ) == null ? themeColor : decode(getStyle().getForegroundColor());
	    Color color = stdcolor;
	    
		if (crs != null && !crs.isDefaultForegroundColor()) {
			color = crs.getBorderColor();
		} 
		return color;
	}
	
	/**
	 * Returns null for a null string and, after printing the stack trace, for a string
	 * ColorDecoder rejects, so callers treat null as no usable color.
	 */
	private Color decode(String sColor){
		Color resolved = null;
		if (sColor != null){
			try {
				resolved = ColorDecoder.decodeColor(sColor);
			} catch (InvalidPropertyException e) {
				e.printStackTrace();
			}
		}
		return resolved;
	}
	
	/**
	 * Precedence, highest first: the text style's color when not default, the model style's
	 * foreground when it decodes, the theme foreground, and a fixed default color. A null cts
	 * skips the first step.
	 */
	protected Color resolveForegroundColor(ChartTextStyle cts) {
		Color set = Color.decode("#0d0d0d");
	    Color themeColor = getTheme() != null && getTheme().getFgColor() != null ? getTheme().getFgColor() : set;
	    Color stdcolor =  getStyle() == null || decode(getStyle().getForegroundColor() ) == null ? themeColor : decode(getStyle().getForegroundColor());
	    Color color = stdcolor;
	    
		if (cts != null && !cts.isDefaultForegroundColor()) {
			color = cts.getForegroundColor();
		} 
		return color;
	}
	
	/**
	 * Same precedence for backgrounds, ending in white when neither region, model style nor theme
	 * supplies a color.
	 */
	protected Color resolveThemeBackgroundColor(ChartRegionStyle crs) {
		Color set = Color.white;
	    Color themeColor = getTheme() != null && getTheme().getBgColor() != null ? getTheme().getBgColor() : set;
	    Color stdcolor = getStyle() == null || decode(getStyle().getBackgroundColor() ) == null ? themeColor : decode(getStyle().getBackgroundColor());
	    Color color = stdcolor;

		if (crs != null && !crs.isDefaultBackgroundColor()) 
			color = crs.getBackgroundColor();
		return color;
	}

	/**
	 * Like resolveThemeBackgroundColor but with no theme or fixed fallback, so it returns null
	 * when neither the region nor the model style sets a background.
	 */
	protected Color resolveBackgroundColor(ChartRegionStyle crs) {
	    Color stdcolor = getStyle() == null || decode(getStyle().getBackgroundColor() ) == null ? null : decode(getStyle().getBackgroundColor());
	    Color color = stdcolor;

		if (crs != null && !crs.isDefaultBackgroundColor()) 
			color = crs.getBackgroundColor();
		
		return color;
	}

	/**
	 * Same precedence as resolveForegroundColor, applied to a line style, with black as the last
	 * fallback.
	 */
	protected Color resolveLineColor(ChartLineStyle cls) {
		Color set = Color.black;
	    Color themeColor = getTheme() != null && getTheme().getFgColor() != null ? getTheme().getFgColor() : set;
	    Color stdcolor = getStyle() == null || decode(getStyle().getForegroundColor() ) == null ? themeColor : decode(getStyle().getForegroundColor());
	    Color color = stdcolor;
	    
		if (cls != null && !cls.isDefaultForegroundColor()) {
			color = cls.getColor();
		} 
		return color;
	}
	
	protected void setHorizontal(boolean horizontal) {
		isHorizontal = horizontal;
	}
	
	protected boolean isHorizontal() {
		return isHorizontal;
	}
		
	protected void setTruncated(boolean truncated) {
		isTruncated = truncated;
	}
	
	protected boolean isTruncated() {
		return isTruncated;
	}

	/**
	 * Curve types 22, 44 and 88 set the spline and spline-plus-line flags to (false, false),
	 * (true, false) and (false, true); other values leave the line unchanged.
	 */
	protected void setCurveType(int curveType, NFLineSetLine line){
		switch(curveType){
			case 22: {
					line.setDrawSplineCurve(false);
					line.setDrawSplineCurveAndLine(false);
				}
				break;
			case 44: {
					line.setDrawSplineCurve(true);
					line.setDrawSplineCurveAndLine(false);
				}
				break;
			case 88: {
					line.setDrawSplineCurve(false);
					line.setDrawSplineCurveAndLine(true);
				}
				break;
		}
	}
	/** Scale the value properly depending upon the axis and formatter so that just before the value is passed to netcharts so it can format it, that value will be such that netcharts will display the proper axis labels.
	 * @param input Number to be scaled
	 * @param nf NumericFormat - Numeric formatting information from the axis chart formatter that will be used to scale the axis numerics
	 * @return Number - Scaled number
	 */
	protected Number getScaledValue( Number input, NumericFormat nf ) {		
		Number collect = input;
		
		// Only the first operator of the format is checked; for '/' or '*' the value goes through
		// doCalc with index 0, otherwise the input object comes back unchanged. nf must be
		// non-null.
		if( (nf.getOperator(0) == '/' || nf.getOperator(0) == '*') && input != null ) {
		    collect = new Double( nf.doCalc( collect.doubleValue(), 0 ) );
	    }
						
		return collect;
	}

	/**
	 * Returns null for null. Double quotes become \" so NetCharts keeps them in the text. Text
	 * holding strong characters of the opposite direction (right-to-left letters while rtlText is
	 * false, or left-to-right letters while it is true) opens with the mark for the current
	 * direction and closes with the other one; with rtlText false, Arabic text becomes LRE + text
	 * + RLE.
	 */
	protected String processString(String s){
		if( s == null ) return null;
		//escape the double quotes in the label text for netcharts
		boolean doReplace = s.indexOf("\"") >= 0;
		boolean bidiNeeded = ( rtlText == false && hasRTL(s))  ||  (rtlText & hasLTR(s));
		if (bidiNeeded || doReplace) {
			MutableString ms = new MutableString(s.length() + 1);
			if (bidiNeeded)
				ms.append(rtlText ? RLE : LRE);
			ms.append(s);
			if (doReplace)
				ms.replace("\"", "\\\"");
			if (bidiNeeded)
				ms.append(rtlText ? LRE : RLE);
			return ms.toString();
		}
		return s;

	}

	/**
	 * True at the first character whose directionality is R or AL; digits and other weak or
	 * neutral characters do not count.
	 */
	private boolean hasRTL(String bidiText) {
		for( int i = 0; i < bidiText.length(); i++) {
			int direction = Character.getDirectionality( bidiText.charAt(i) );
				if (direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
                    direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC)
				{
					return true;
				}
		}
		return false;
	}
	
	/**
	 * Only strong L characters count, so digits and punctuation alone need no marks in
	 * right-to-left mode.
	 */
	private boolean hasLTR(String bidiText) {
		for( int i = 0; i < bidiText.length(); i++) {
			int direction = Character.getDirectionality( bidiText.charAt(i) );				
			if (direction == Character.DIRECTIONALITY_LEFT_TO_RIGHT) return true;
		}
		return false;
	}
	
	public int getMaxSeriesLimit() {return chartObject.getMaxSeriesLength();}

	public NCChartObject getNCChartObject() {
		return chartObject;
	}

	public void setNCChartObject(NCChartObject chartObject) {
		this.chartObject = chartObject;
	}

	public boolean isRTLLayout() {
		return rtlLayout;
	}
	
	/**
	 * Create a color table from the data series. Each value in a color table applies to an oridinal value on an axis
	 * @return NFColorTable array containing colors to map series values, or null if all values use the series color.
	 */
	protected NFColorTable createColorTable(SingleValueDataSeries series, int seriesIndex) {

		// The base color is the line color for a line series or the bar color for a bar series;
		// for other series, or when that color is null, the model color table entry for
		// seriesIndex is used.
		Color seriesColor = null;
		boolean colorsVary = false;

		if (series instanceof LineDataSeries)
			seriesColor = ((LineDataSeries) series).getLineColor();
		if (series instanceof BarDataSeries) {
			seriesColor = ((BarDataSeries) series).getColor();
		}
		if (seriesColor == null) {
			seriesColor = getColorFromTable(seriesIndex);
		}
		// Values without their own color take the base color, so every entry is non-null for the
		// comparison below.
		ArrayList colors = new ArrayList(series.size());
		for (int i = 0; i < series.size(); i++){
			Color c = series.getColor(i);
			if(c == null)
				colors.add(seriesColor);
			else
				colors.add(c);
		}
		// The flag is true when any value's color differs from the series color.
		for(int j=0;j<colors.size();j++){
			if(!((Color)colors.get(j)).equals(seriesColor))
				colorsVary = true;
		}
		
		// A table is returned only if at least one value differs from the base color: colors
		// [base, red, base] give a three-entry table, while all-base colors or an empty series
		// give null, so the series color applies.
		if(colorsVary){
			NFColorTable colorTable = new NFColorTable();
			for (int i = 0; i < colors.size(); i++) {
		
				colorTable.addElement(colors.get( i % colors.size() ));
			}
			return colorTable;
		}
		else{
			return null;
		}
	}

}
