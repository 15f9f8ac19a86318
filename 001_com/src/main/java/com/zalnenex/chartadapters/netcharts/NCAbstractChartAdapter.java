/*
 * Translates a chart model and theme into settings on the NetCharts graph held by the peer chart
 * object, then renders that graph to an image file, CDL text or image-map areas. loadModel stores
 * locales, model and theme, fills the color list, works out right-to-left layout and then runs
 * buildModel, which applies style, legend, titles, dwell labels, anti-aliasing and number format,
 * and then duration formats through setAxes. setAxisOnChart records numeric axes in axisMap for
 * that last step, and the map is cleared when buildModel ends. Image-map accessors read
 * serverGeneratedImage, which only createChartImageFile sets. Colors resolve from element style,
 * then model style, then theme, then fixed defaults.
 */
package com.zalnenex.chartadapters.netcharts;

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
import com.zalnenex.blox.uimodel.core.chart.RectangularChart;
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
import java.util.HashMap;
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
import netcharts.pro.common.NFRange;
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
 * Subclasses must supply getLegendItemCount and may override the protected hooks lastChance,
 * getLegendSeriesIndex and setNFLegendItemFromSeries; everything else works on the shared NFGraph
 * reached through getChartAPI.
 */
public abstract class NCAbstractChartAdapter implements IChartAdapter {

	/**
	 * Theme stored by loadModel; it supplies the color series, background image and default
	 * colors, and the resolve methods fall back to fixed colors when it is null.
	 */
	private Theme theme;

	protected String imageMap;

	/**
	 * Name handed to NFImageMapCreator when getImageMap builds the map markup.
	 */
	protected String imageMapName;

	/**
	 * Becomes DAMAGE_FATAL only when the constructor fails to install the default color table;
	 * callers read it through getDamageLevel.
	 */
	private int damageLevel = DAMAGE_NONE;

	/**
	 * Result of the last createChartImageFile call; getImageMap, getImageMapAreas and
	 * getImageMapName read its map and unique ID, and finalize drops it.
	 */
	protected NFServerGeneratedImage serverGeneratedImage;

	/**
	 * Peer that owns the NFGraph; every getChartAPI call goes through it, so replacing it with
	 * setNCChartObject sends all later settings to a different graph.
	 */
	private NCChartObject chartObject;

	/**
	 * Set by loadModel before any build step runs; the build methods dereference it without null
	 * checks.
	 */
	protected Chart model;

	protected boolean isHorizontal = false;

	/**
	 * Read by setFootnote, so it must be set before buildModel for the truncation note to appear.
	 */
	protected boolean isTruncated = false;

	/**
	 * Locales from the model's dispatcher, stored by loadModel; until then getLocale returns null.
	 */
	private Locale[] locales;

	// numeric model axes mapped to their NetCharts axes,
	// so duration formats can be applied to them later
	private HashMap axisMap = new HashMap();

	// a Default to set when a NumericAxis doesn't set a number of labels or
	// step size
	private static int AUTO_DEFUALT = 10;

	// a sanity check on the number of labels set by the application
	// to guard against performance problems
	private static int AUTO_SANITY = 100;

	// a cache of converted NetCharts format masks
	private static Hashtable CONVERTEDFORMATMASKCACHE = new Hashtable();

	/**
	 * Background images keyed by the theme's image URI, shared by all adapters and never evicted,
	 * so Toolkit.createImage runs once for each URI.
	 */
	private static Hashtable IMAGECACHE = new Hashtable();

	protected static String DEFAULT_IMAGE_TYPE = "image/jpeg";

	/**
	 * Values kept in damageLevel; this class only ever sets DAMAGE_FATAL, and only from the
	 * constructor.
	 */
	public static int DAMAGE_NONE = 0;

	public static int DAMAGE_FATAL = 1;

	/**
	 * Set through setBidiRTL; true means the surrounding text runs right to left, which decides
	 * the embedding marks in processString and the default layout direction in initRTL.
	 */
	private boolean rtlText = false;

	/**
	 * Computed once by initRTL during loadModel; when true, the side-dependent legend positions
	 * and the left and right axis series are swapped.
	 */
	private boolean rtlLayout = false;

	// Unicode right-to-left and left-to-right embedding marks
	static final String RLE = "\u202b";

	/**
	 * processString opens mixed-direction text with one of these marks and closes it with the
	 * other, choosing by rtlText.
	 */
	static final String LRE = "\u202a";

	/**
	 * Registers the NetCharts data bean names and clears the NFDebug print stream on every
	 * construction, then installs a ten-color default table of five base colors followed by their
	 * darker shades.
	 */
	public NCAbstractChartAdapter(NCChartObject peer) {
		this.chartObject = peer;
		NFDataBeanTable.addDataBean("File", "FILE", "");
		NFDataBeanTable.addDataBean("Param", "SERVER", "");
		NFDataBeanTable.addDataBean("Include", null, "");
		NFDataBeanTable.addDataBean("Nds", "NDS", "");
		NFDataBeanTable.addDataBean("Style", "STYLE", "");
		NFDataBeanTable.addDataBean("CdxVariable", "CDXVARIABLE", "");

		NFDebug.printStream = null;

		// default colors for series and lines and the associated legend colors
		// in sequence
		try {
			NFVector colors = new NFVector();
			colors.addElement(Color.blue);
			colors.addElement(Color.red);
			colors.addElement(Color.green);
			colors.addElement(Color.yellow);
			colors.addElement(Color.cyan);
			colors.addElement(Color.blue.darker());
			colors.addElement(Color.red.darker());
			colors.addElement(Color.green.darker());
			colors.addElement(Color.yellow.darker());
			colors.addElement(Color.cyan.darker());
			// getChartAPI reads the peer assigned above, so the peer must be set first; an
			// ArrayIndexOutOfBoundsException here marks the adapter as fatally damaged instead of
			// failing the constructor.
			getChartAPI().setColorTable(colors);
		} catch (ArrayIndexOutOfBoundsException e) {
			setDamageLevel(DAMAGE_FATAL);
		}

	}

	/**
	 * Runs in loadModel after setModel and setTheme; when the model has no color list the theme is
	 * dereferenced, so a theme is needed in that case, and a theme whose series has no decodable
	 * colors leaves an empty list.
	 */
	protected void initColorList() throws ChartAdapterException {

		// keep a color list the application may have set
		if (model.getColorList() == null) {

			Theme theme = getTheme();
			ArrayList theColorList = getColorListFromThemeSeries(theme.getChartColorSeries());
			model.setColorList(theColorList);
		}

	}

	/**
	 * The steps run in a fixed order: chart style first, then legend, titles and display flags,
	 * and setAxes last because it depends on axes that setAxisOnChart recorded earlier in the
	 * build; the finally block empties axisMap even when a step throws.
	 */
	protected void buildModel() throws ChartAdapterException {

		try {
			// Setting parameters
			setChartStyle();
			// Counted before setLegend so the legend can create one clickable label per item.
			int legendItemCount = getRealLegendItemCount();
			// some charts cannot use legend item list to determine legend count
			// (e.g. pie chart) but needs a special count value
			setLegend(model.getLegend(), legendItemCount);
			setChartTitle(model.getChartTitle());
			setFootnote(model.getFootnote());
			setDwellLabels(model.isDwellLabelsEnabled());
			setAntiAlias(model.isAntiAlias());
			// getLocale needs the locales that loadModel stored before calling buildModel.
			setNumberFormat(getLocale());
			setAxes();

		} finally {
			axisMap.clear();
		}
	}

	/**
	 * An explicit legend item array wins, even an empty one, which yields 0; only a null array
	 * falls through to the subclass count.
	 */
	private int getRealLegendItemCount() {
		// legend item may be defined in application via Dispatcher;
		// to determine accurate legend item count, we should check it too
		LegendItem[] items = model.getLegend().getLegendItems();
		if (items != null)
			return items.length;
		return getLegendItemCount(model); // use API specific value
	}

	/**
	 * Copies the locale's decimal and grouping characters into the NetCharts number format with a
	 * fixed group size of 3; for a German locale the decimal symbol is a comma and the group
	 * symbol a period.
	 */
	private void setNumberFormat(Locale locale) {
		NFNumberFormat NFnFormat = new NFNumberFormat();
		DecimalFormatSymbols formatter = new DecimalFormatSymbols(locale);
		NFnFormat.setDecimalSymbol(formatter.getDecimalSeparator() + "");
		NFnFormat.setGroupSymbol(formatter.getGroupingSeparator() + "");
		NFnFormat.setGroupSize(3);
		getChartAPI().setNumberFormat(NFnFormat);
	}

	/**
	 * Takes effect on layout only when called before loadModel, because initRTL reads rtlText
	 * there; processString reads it again on every call.
	 */
	public void setBidiRTL(boolean value) {
		rtlText = value;
	}

	/**
	 * Order matters: the document base and locales come first, then model and theme, which
	 * initColorList needs, then initRTL, whose result the legend and axis placement in buildModel
	 * read.
	 */
	public void loadModel(Chart model, Theme theme) throws ChartAdapterException {
		// set the document base before other operations
		String docBase = model.getDocumentBase();
		if (docBase != null) {
			// always use slash as the separator
			docBase = docBase.replace('\\', '/');
			if (!docBase.endsWith("/"))
				docBase = docBase + "/"; // need to add ending slash
			if (docBase.startsWith("/"))
				docBase = docBase.substring(1); // remove beginning slash
			// pass the document base as a file URL
			docBase = "file:///" + docBase;
			this.getChartAPI().setDocumentBase(docBase);
		}

		try {
			// A ModelException here is wrapped as error -12102 and stops loading before the model
			// is stored.
			setLocales(model.getDispatcher().getLocales());
		} catch (ModelException me) {
			throw new ChartAdapterException(-12102, new Object[0], me);
		}

		setModel(model);
		setTheme(theme);
		initColorList();
		initRTL();
		buildModel();
	}

	/**
	 * Any direction other than 0 and 2 gives a left-to-right layout; for example direction 1 sets
	 * rtlLayout to false whatever rtlText holds.
	 */
	private void initRTL() {
		// direction 0 follows the text direction, 2 is right-to-left
		rtlLayout = (model.getDirection() == 0 ? rtlText : model.getDirection() == 2);
	}

	private void setModel(Chart model) {
		this.model = model;
	}

	/**
	 * Splits the series on commas and decodes each token; tokens that fail to decode are dropped,
	 * so three tokens with one bad one give a two-color list, and a null series gives an empty
	 * list.
	 */
	private ArrayList getColorListFromThemeSeries(String series) {

		String[] colorbuf = null;
		ArrayList result = new ArrayList();
		if (series != null) {
			StringTokenizer colors = new StringTokenizer(series, ",");
			colorbuf = new String[colors.countTokens()];
			int pos = 0;
			while (colors.hasMoreTokens())
				colorbuf[pos++] = colors.nextToken();
		}
		if (colorbuf != null) {
			for (int cnt = 0; cnt < colorbuf.length; cnt++) {
				try {
					Color color = ColorDecoder.decodeColor(colorbuf[cnt]);
					result.add(color);
				} catch (Exception de) {
					// skip colors that cannot be decoded
				}

			}
		}
		return result;

	}

	/**
	 * lastChance runs first, then the peer's too-small flag is cleared so only this render can set
	 * it; the image bytes are written and stored in serverGeneratedImage before the flag is
	 * checked, so the file exists even when NCChartTooSmallException is thrown.
	 */
	public void createChartImageFile(String imageType, String fileName) throws Exception {
		this.lastChance();
		chartObject.setTooSmall(false); // reset the flag before rendering
		try {
			getChartAPI().start();
			BufferedOutputStream OS = new BufferedOutputStream(new FileOutputStream(fileName));
			serverGeneratedImage = NFImageGeneration.getServerGeneratedImage(getChartAPI(), imageType, null, true);
			OS.write(serverGeneratedImage.getImage()); // get and write image to
			// OS
			OS.flush();
			OS.close();
			if (chartObject.isTooSmall()) {
				// thrown after the image has been written
				throw new NCChartTooSmallException();
			}
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * Writes the CDL text in the server's character encoding; getCDLString calls lastChance again,
	 * so the hook runs twice for each debug file.
	 */
	public void createChartDebugFile(String fileName) throws Exception {
		String encoding = Server.getServer().getServerCharacterEncoding();
		this.lastChance();
		getChartAPI().start();
		FileOutputStream out = new FileOutputStream(fileName);
		OutputStreamWriter OS = new OutputStreamWriter(out, encoding);
		OS.write(this.getCDLString());
		OS.close();
	}

	public String getCDLString() throws Exception {
		this.lastChance();
		return getChartAPI().getCDL();
	}

	/**
	 * Empty hook a subclass can override to push final settings into the graph; the image, debug
	 * and CDL paths all call it before reading the graph.
	 */
	protected void lastChance() throws NFParamException {
	}

	/**
	 * Returns null until createChartImageFile has stored an image; otherwise builds the markup
	 * from the stored map elements under imageMapName.
	 */
	public String getImageMap() {
		return (serverGeneratedImage != null ? NFImageMapCreator.createImageMap(serverGeneratedImage.getMap(), imageMapName,
				null, null, null) : null);
	}

	/**
	 * Turns each image-map element into a polygon ChartArea; returns null when no image exists or
	 * the map is empty, and may return an empty array when every element is null or a zero-size
	 * rectangle.
	 */
	public ChartArea[] getImageMapAreas() {
		if (serverGeneratedImage == null) {
			return null;
		}

		ArrayList result = new ArrayList();

		NFServerGeneratedImage.MapElement[] faces = serverGeneratedImage.getMap();
		if ((faces == null) || (faces.length == 0))
			return null;

		Shape s;
		MutableString coords = new MutableString(200);
		for (int i = 0; i < faces.length; i++) {
			NFServerGeneratedImage.MapElement face = faces[i];
			if (face == null)
				continue;
			s = face.getElement();

			if ((s instanceof Rectangle) && ((((Rectangle) s).getHeight() == 0) && (((Rectangle) s).getWidth() == 0))) {
				// ignore zero area rects
				continue;
			}

			coords.clear();

			// Only the first coordinate pair of each segment is kept and truncated to int; a
			// segment that returns no points, such as a close segment, leaves p1 unchanged, so the
			// previous point is appended again.
			PathIterator shapeIterator = s.getPathIterator(null);
			double p1[] = new double[6];
			String dlm = "";
			while (!shapeIterator.isDone()) {
				shapeIterator.currentSegment(p1);
				coords.append(dlm);
				coords.append((int) p1[0]);
				coords.append(",");
				coords.append((int) p1[1]);
				dlm = ",";
				shapeIterator.next();
			}

			ChartArea area = new ChartArea();
			area.setCoords(coords.toString());
			area.setLabel(face.getLabel());
			area.setShape("poly");
			String attrs = face.getTarget();

			// The target is split into name=value pairs separated by semicolons, which reverses
			// makeActiveLabelUrl: charttarget=42;selection=3 gives two attributes; a pair with no
			// value throws inside the try, is printed and skipped, and a=b=c keeps only b as the
			// value.
			if (attrs != null) {
				StringTokenizer tok = new StringTokenizer(attrs, ";");
				String attrValuePair = null;
				String attr = null;
				String value = null;
				while (tok.hasMoreTokens()) {
					try {
						attrValuePair = tok.nextToken();
						StringTokenizer pairTok = new StringTokenizer(attrValuePair, "=");
						attr = pairTok.nextToken();
						value = pairTok.nextToken();
						area.setAttribute(attr, value);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			result.add(area);
		}

		ChartArea[] dataAreas = new ChartArea[result.size()];
		result.toArray(dataAreas);
		return dataAreas;
	}

	/**
	 * Needs an image from createChartImageFile first, because serverGeneratedImage is dereferenced
	 * without a check.
	 */
	public String getImageMapName() {
		return this.serverGeneratedImage.getUniqueID();
	}

	/**
	 * Callers pass height first while the graph takes width first, so the arguments are swapped
	 * here.
	 */
	public void setSize(int height, int width) {
		getChartAPI().setSize(width, height);
	}

	/**
	 * Identity by default; a subclass can override it to map a legend position to the series index
	 * that goes into the active label target.
	 */
	protected int getLegendSeriesIndex(int snum) {
		return snum;
	}

	/**
	 * A hidden legend only gets its enabled flag cleared; a visible one gets text, font, color,
	 * optional region and size cap, orientation, location and clickable labels, and is then
	 * written back to the graph.
	 */
	public void setLegend(Legend legend, int numItems) throws ChartAdapterException {

		if (legend.isVisible()) { // Turn the legend on

			NFLegend NFLegend = getChartAPI().getLegend();
			NFLegend.setLegendEnabled(true);

			NFLegend.setText(processString(legend.getLegendTitle()));

			ChartTextStyle legendTextStyle = legend.getTextStyle();
			NFLegend.setTextColor(resolveForegroundColor(legendTextStyle));
			NFLegend.setFont(getNetChartsFont(legendTextStyle));
			NFLegend.setTextAngle(legendTextStyle.getTextRotation());

			ChartRegionStyle legendRegionStyle = legend.getRegionStyle();
			if (legendRegionStyle != null) {
				NFLegend.setRegion(getNetChartsRegion(legendRegionStyle, null));
			}
			int iWidth = legend.getMaximumWidth();
			int iHeight = legend.getMaximumHeight();
			// The size cap is applied only when both maximum width and maximum height are
			// positive.
			if (iWidth > 0 && iHeight > 0) {
				NFLegend.setMaxSize(new Dimension(iWidth, iHeight));
			}

			// Layout and position codes not listed leave the graph's current orientation or
			// location in place; positions 103 and 106 go through getActualLegendDir so they swap
			// under right-to-left layout, while 104 and 105 do not.
			switch (legend.getLayout()) {
			case 34:
				NFLegend.setOrientation(2);
				break;
			case 35:
				NFLegend.setOrientation(1);
				break;
			}
			switch (legend.getPosition()) {
			case 103:
				NFLegend.setLocation(getActualLegendDir(0));
				break;
			case 104:
				NFLegend.setLocation(3);
				break;
			case 105:
				NFLegend.setLocation(2);
				break;
			case 106:
				NFLegend.setLocation(getActualLegendDir(1));
				break;
			}

			// Only when there are no explicit items: the existing active labels are reset, then
			// one label per item is added with target charttarget=uid;selection=index; with
			// explicit items setLegendItems adds the labels instead.
			if (legend.getLegendItems() == null && legend.getChart() != null) {
				NFVector origActiveLabels = NFLegend.getActiveLabels();
				if (origActiveLabels != null) {
					origActiveLabels.reset();
					NFLegend.setActiveLabels(origActiveLabels);
				}
				for (int snum = 0; snum < numItems; snum++) {
					NFActiveLabel activeLabelsValue = new NFActiveLabel();
					activeLabelsValue.setTarget(makeActiveLabelUrl(legend.getUID(), getLegendSeriesIndex(snum)));
					NFLegend.addActiveLabel(activeLabelsValue);
				}
			}

			setLegendItems(NFLegend, legend);

			getChartAPI().setLegend(NFLegend);
		} else { // Turn the legend off
			NFLegend NFLegend = getChartAPI().getLegend();
			NFLegend.setLegendEnabled(false);
			getChartAPI().setLegend(NFLegend);
		}
	}

	/**
	 * An item with associated series -1 is built from its own attributes and is clickable only
	 * when it has an event index; any other item copies its series' look through the subclass hook
	 * and is always clickable, with the series index as selection.
	 */
	private void setLegendItems(NFLegend NFLegend, Legend legend) throws ChartAdapterException {
		LegendItem[] legendItems = legend.getLegendItems();
		if (legendItems == null || legendItems.length == 0) {
			return; // no custom items, so nothing to do here
		}
		NFVector itemList = new NFVector();
		LegendItem item = null;
		NFLegendItem NFItem = null;
		NFActiveLabel activeLabelsValue;
		for (int i = 0; i < legendItems.length; i++) {
			item = legendItems[i];
			NFItem = new NFLegendItem();

			if (item.getAssociatedChartSeries() == -1) {
				setNFLegendItemFromAttrs(NFItem, item);
				if (item.getEventIndex() != -1) {
					activeLabelsValue = new NFActiveLabel();
					activeLabelsValue.setTarget(makeActiveLabelUrl(legend.getUID(), item.getEventIndex()));
					// use legend's uid and event index instead of
					// item's uid
					NFLegend.addActiveLabel(activeLabelsValue);
				}
			} else {
				// find the matching style for the the series, based on the
				// index
				int assocSeries = item.getAssociatedChartSeries();
				setNFLegendItemFromSeries(NFItem, assocSeries);
				// need to make legend items clickable
				activeLabelsValue = new NFActiveLabel();
				activeLabelsValue.setTarget(makeActiveLabelUrl(legend.getUID(), assocSeries));
				NFLegend.addActiveLabel(activeLabelsValue);
			}

			itemList.addElement(NFItem);
		}
		NFLegend.setLegendItems(itemList);

	}

	protected void setNFLegendItemFromSeries(NFLegendItem NFItem, int series) throws ChartAdapterException {
	}

	/**
	 * Chooses the series by model type; a pie chart ignores the index, an unknown chart type gives
	 * null, and an index outside the series array throws ArrayIndexOutOfBoundsException.
	 */
	protected AbstractDataSeries getAnySeries(Chart model, int series) {
		AbstractDataSeries aSeries = null;
		if (model instanceof OrdinalChart) {
			aSeries = ((OrdinalChart) model).getAllDataSeries()[series];
		} else if (model instanceof PieChart) {
			aSeries = ((PieChart) model).getDataSeries();
		} else if (model instanceof NumericChart) {
			aSeries = ((NumericChart) model).getAllAbstractDataSeries()[series];
		} else if (model instanceof WaterfallChart) {
			aSeries = ((WaterfallChart) model).getAllDataSeries()[series];
		} else if (model instanceof RadarChart) {
			aSeries = ((RadarChart) model).getAllDataSeries()[series];
		}

		return aSeries;

	}

	/**
	 * Colors and the fill pattern are copied only when set, so NetCharts defaults remain
	 * otherwise; the pattern object is filled in place, and the return value of
	 * getNetChartsFillPattern is not used.
	 */
	private void setNFLegendItemFromAttrs(NFLegendItem NFItem, LegendItem item) throws ChartAdapterException {
		if (item.getFillColor() != null) {
			NFItem.setFillColor(item.getFillColor());
		}
		if (item.getLineColor() != null) {
			NFItem.setLineColor(item.getLineColor());
		}
		NFItem.setLineType(getNCLineTypeFromLineType(item.getLineType()));
		if (item.getFillPattern() != null) {
			NFFillPattern NFBloxFill = new NFFillPattern();
			getNetChartsFillPattern(item.getFillPattern(), NFBloxFill);
			NFItem.setFillPattern(NFBloxFill);
		}
		NFItem.setLineWidth(item.getLineWidth());
		NFItem.setSymbolSize(item.getSymbolSize());
		NFItem.setSymbolType(getNCLegendSymbolTypeFromSymbolType(item.getSymbolType()));
		NFItem.setSymbolStyle(getNCSymbolStyleFromSymbolStyle(item.getSymbolStyle()));
		NFItem.setText(item.getText());
	}

	/**
	 * Unknown model codes fall back to the same value as code 10.
	 */
	protected int getNCSymbolStyleFromSymbolStyle(int symStyle) {
		switch (symStyle) {
		case 10:
			return 2;
		case 11:
			return 1;
		case 12:
			return 3;
		}
		return 2;
	}

	/**
	 * Model codes 0 to 7 are translated; codes the legend version handles, such as 8 to 10, fall
	 * through to 0 here.
	 */
	protected int getNCLineSetSymbolTypeFromSymbolType(int symtype) {
		switch (symtype) {
		case 0:
			return 0;
		case 1:
			return 2;
		case 2:
			return 1;
		case 3:
			return 3;
		case 4:
			return 6;
		case 5:
			return 5;
		case 6:
			return 4;
		case 7:
			return 15;

		}
		return 0;
	}

	/**
	 * Unlike the line-set version, code 7 is not handled and falls through to 0, while codes 8 to
	 * 10 are translated.
	 */
	protected int getNCLegendSymbolTypeFromSymbolType(int symtype) {
		switch (symtype) {
		case 0:
			return 0;
		case 1:
			return 2;
		case 2:
			return 1;
		case 3:
			return 3;
		case 4:
			return 6;
		case 5:
			return 5;
		case 6:
			return 4;
		case 8:
			return 9;
		case 9:
			return 10;
		case 10:
			return 11;
		}
		return 0;
	}

	/**
	 * Model codes 2 and 3 map to 3 and 2; code 1 and any unknown code both give 1.
	 */
	protected int getNCLineTypeFromLineType(int linetype) {
		switch (linetype) {
		case 0:
			return 0;
		case 2:
			return 3;
		case 3:
			return 2;
		case 4:
			return 4;
		}
		return 1;
	}

	/**
	 * Called with 0 or 1 for the side-dependent legend positions; under right-to-left layout 0
	 * becomes 1 and anything else becomes 0.
	 */
	private int getActualLegendDir(int dir) {
		if (!isRTLLayout()) {
			return dir;
		}
		// swap the sides for right-to-left layout
		if (dir == 0) {
			return 1;
		}
		return 0;
	}

	/**
	 * The title wraps at 90 percent of the chart width, so a 500-pixel chart allows 450-pixel
	 * lines; a region and fill are set only when the title's region style has a non-default
	 * background.
	 */
	protected void setChartTitle(ChartStatic chartTitle) throws ChartAdapterException {
		NFTitle title = new NFTitle();

		ChartTextStyle chartTitleStyle = chartTitle.getTextStyle();

		title.setText(processString(chartTitle.getDisplayText()));
		title.setTextColor(resolveForegroundColor(chartTitleStyle));
		title.setFont(getNetChartsFont(chartTitleStyle));
		title.setTextAngle(chartTitleStyle.getTextRotation());
		title.setTextMaxLineAdvance((int) (getChartAPI().getChartSize().getWidth() * .9));

		// add tooltip to title

		NFActiveLabel activeLabel = new NFActiveLabel();
		activeLabel.setLabel(processString(chartTitle.getTooltip()));
		activeLabel.setTarget(makeActiveLabelUrl(chartTitle.getUID()));
		title.setActiveLabel(activeLabel);
		if (((chartTitle.getRegionStyle() != null) && (!chartTitle.getRegionStyle().isDefaultBackgroundColor()))) {
			NFRegion headerRegion = getNetChartsRegion(chartTitle.getRegionStyle(), null);
			title.setFillColor(resolveBackgroundColor(chartTitle.getRegionStyle()));
			title.setRegion(headerRegion);
		}
		getChartAPI().setHeader(title);
	}

	/**
	 * When truncated, the note is written back into the model's footnote, and the indexOf check
	 * keeps repeated builds from appending it twice; an empty footnote becomes just the note, and
	 * Source becomes Source, a newline, then the note.
	 */
	public void setFootnote(ChartStatic footnote) throws ChartAdapterException {
		NFTitle foot = new NFTitle();

		ChartTextStyle footStyle = footnote.getTextStyle();

		// if truncated, add the truncation note to the footnote text
		if (isTruncated()) {
			String fnTrunc = ZalneNex.getLocalizedString(getLocales(), "TRUNCATEDTOFIFTY");
			String footnoteText = footnote.getDisplayText();
			if (footnoteText.indexOf(fnTrunc) == -1) {
				footnoteText = footnoteText + ((!footnoteText.equals("")) ? "\n" : "") + fnTrunc;
				footnote.setDisplayText(processString(footnoteText));
			}
		}
		foot.setText(processString(footnote.getDisplayText()));
		foot.setTextColor(resolveForegroundColor(footStyle));
		foot.setFont(getNetChartsFont(footStyle));
		foot.setTextAngle(footStyle.getTextRotation());

		NFActiveLabel activeLabel = new NFActiveLabel();
		activeLabel.setLabel(footnote.getTooltip());
		activeLabel.setTarget(makeActiveLabelUrl(footnote.getUID()));
		foot.setActiveLabel(activeLabel);
		if (((footnote.getRegionStyle() != null) && (!footnote.getRegionStyle().isDefaultBackgroundColor()))) {
			NFRegion footerRegion = getNetChartsRegion(footnote.getRegionStyle(), null);
			foot.setFillColor(resolveBackgroundColor(footnote.getRegionStyle()));
			foot.setRegion(footerRegion);
		}

		getChartAPI().setFooter(foot);
	}

	/**
	 * Without a theme nothing changes; with background enabled and an image, the region takes the
	 * window background color, the background fill pattern is set to type 15 and the image is
	 * attached from IMAGECACHE; otherwise the region image is cleared.
	 */
	public void applyThemeBackgroundToChart() throws MalformedURLException {

		if (this.theme != null) {
			NFRegion chartRegion = new NFRegion();
			chartRegion.setFillColor(theme.getBgColor());
			if (theme.isBackgroundEnabled() && (theme.getChartBackgroundImage() != null)) {
				chartRegion.setFillColor(theme.getWindowBgColor());
				String imageURI = theme.getChartBackgroundImageURI();
				Image bgImage = (Image) IMAGECACHE.get(imageURI);
				if (bgImage == null) {
					bgImage = Toolkit.getDefaultToolkit().createImage(imageURI);
					IMAGECACHE.put(imageURI, bgImage);
				}

				NFFillPattern fill = new NFFillPattern();
				fill.setType(15);
				getChartAPI().setBackgroundFillPattern(fill);
				chartRegion.setImage(bgImage);
			} else {
				chartRegion.setImage(null);
			}
			getChartAPI().setBackgroundRegion(chartRegion);
		}
	}

	/**
	 * Each later step overrides the earlier one: a white fill, then the theme background, then the
	 * model style's color and border, then the model fill pattern.
	 */
	public void setChartStyle() throws ChartAdapterException {
		Style style = model.getStyle();

		NFRegion pa = getChartAPI().getBackgroundRegion();
		pa.setFillColor(Color.white);
		getChartAPI().setBackgroundRegion(pa);

		try {
			applyThemeBackgroundToChart();
		} catch (MalformedURLException e) {
			throw new ChartAdapterException(-12102, new Object[0], e);
		}
		// Read again because applyThemeBackgroundToChart may have installed a new region object.
		pa = getChartAPI().getBackgroundRegion();
		if (style != null) {

			if (style.getBackgroundColor() != null) {
				Color color = getNetChartsColor(style.getBackgroundColor());
				pa.setFillColor(color);
			}

			pa.setBorderWidth(style.getBorderWidth());
			Color bdrColor = getNetChartsColor(style.getBorderColor());
			pa.setBorderColor(bdrColor);
			pa.setBorderType(getNetChartsBorderStyle(style));
			getChartAPI().setBackgroundRegion(pa);
		}

		// Set fill pattern
		ChartFillPattern bFill = model.getFillPattern();
		if (bFill != null) {

			NFFillPattern NFBloxPattern = getChartAPI().getBackgroundFillPattern();

			NFBloxPattern.setForeground(bFill.getPrimaryColor());
			NFBloxPattern.setBackground(bFill.getSecondaryColor());

			// Fill types not listed keep type 0; an image fill with image mode 32 gets image
			// format 1, the same mapping getNFImageFormat uses.
			int ncFillType = 0;
			switch (bFill.getFillType()) {
			case 12:
				ncFillType = 7;
				break;
			case 13:
				ncFillType = 8;
				break;
			case 14:
				ncFillType = 9;
				break;
			case 15:
				ncFillType = 10;
				break;
			case 16:
				ncFillType = 15;
				if (bFill.getImageUrl() != null) {
					pa.setImageURL(bFill.getImageUrl().replace('\\', '/')); // for Unix server
					if (bFill.getImageMode() == 32)
						pa.setImageFormat(1);
				}
				break;
			case 18:
				// a solid pattern fills the background with the primary color
				ncFillType = 0;
				pa.setFillColor(bFill.getPrimaryColor());
				break;
			}

			NFBloxPattern.setType(ncFillType);
			if (ncFillType != 16) {
				pa.setImage(null);
			}
			getChartAPI().setBackgroundFillPattern(NFBloxPattern);
			getChartAPI().setBackgroundRegion(pa);
		}
	}

	public void setDwellLabels(boolean str) throws ChartAdapterException {
		getChartAPI().getDwell().setDwellEnabled(str);
	}

	public void setAntiAlias(boolean value) {
		getChartAPI().setAntiAlias(value);
	}

	/**
	 * Returns 0 unless all four borders are enabled; then the border style code is translated, and
	 * unknown codes also give 0.
	 */
	private int getNetChartsBorderStyle(Style style) {
		int type = 0;
		if (!(style.isTopBorderEnabled() && style.isBottomBorderEnabled() && style.isLeftBorderEnabled() && style
				.isRightBorderEnabled()))
			return type;

		switch (style.getBorderStyle()) {
		case 0:
			type = 1;
			break;
		case 5:
			type = 3;
			break;
		case 6:
			type = 4;
			break;
		case 7:
			type = 2;
			break;
		}
		return type;
	}

	public void setUseSampleData(boolean useSamples) {
		getChartAPI().getDefaultData();
	}

	/**
	 * Builds evenly spaced tic labels for a duration-formatted axis; it returns without changes
	 * when either axis is null, the model already has tic labels, no autoscale range is found or
	 * the side has no axis series.
	 */
	public void setAxisFormat(NFGraph chart, NFDataChart dataChart, NumericAxis modelAxis, NFAxis axis, NumericFormat format)
			throws ChartAdapterException {

		// Assertions
		if ((modelAxis == null) || (axis == null)) {
			return;
		}

		// stop if setTicLabels has already been called
		if (modelAxis.getTicLabels() != null) {
			return;
		}

		// Compute the autoscale range of the axis
		NFRange range = axis.getAutoScaleRange(chart);

		// stop if no range returned
		if (range == null)
			return;

		// find the axis series on the side of this axis
		NFAxisSeries axisSeries = getAxisSeriesOnSide(dataChart, modelAxis, axis);
		if (axisSeries == null)
			return;

		double min, max, num;
		// get the min and max from the AxisScale, or use the autoscale range
		min = (modelAxis.getScale().isMinAuto() ? range.getMin() : modelAxis.getScale().getMinimum());
		max = (modelAxis.getScale().isMaxAuto() ? range.getMax() : modelAxis.getScale().getMaximum());
		boolean reverse = (max >= min) ? false : true;
		if (reverse) { // make sure min is not greater than max
			double temp = max;
			max = min;
			min = temp;
		}
		num = max - min;

		// get the step from the AxisScale, or use the default increment
		double step = 0;
		int divisions = 0;
		boolean autoDefaultUsed = false;
		// An auto step, a zero step or a step giving more than AUTO_SANITY divisions all switch to
		// AUTO_DEFUALT intervals; for 0 to 50 that gives step 5.
		if (modelAxis.getScale().isStepAuto()) {
			step = 0;
			autoDefaultUsed = true;
		} else {

			step = Math.abs(modelAxis.getScale().getStepSize());

			// step value cannot be zero
			if (step == 0) {
				autoDefaultUsed = true;
			} else {
				divisions = (int) (num / step);
				// ignore step size if it gives too many labels
				if (divisions > AUTO_SANITY) {
					step = 0;
					autoDefaultUsed = true;
				}
			}
		}
		if (autoDefaultUsed) {
			divisions = AUTO_DEFUALT;
			// to avoid divide by zero
			step = (divisions == 0 ? 0 : num / divisions);
		}

		// A zero range, where min equals max, yields step 0, so no labels are built and only the
		// scale is set.
		if (step == 0) {
			divisions = 0;
		}

		axis.setScale(min, max, step);

		if (divisions > 0) {

			int labels = divisions + 1;

			NFVector labelElements = new NFVector();
			NFVector activeLabelsValue = new NFVector();
			double labelValue = min;

			// With range 0 to 10 and manual step 3, divisions is 3, giving four labels 0, 3 and 6,
			// and the last is forced to 10 rather than 9.
			for (int i = 0; i < labels; i++) {
				if (i == labels - 1)
					// last label should equal max, to avoid round off error
					labelValue = max;
				String labelDisplay = format.format(labelValue);

				labelElements.addElement(labelDisplay);
				NFActiveLabel NFActiveLabel = new NFActiveLabel();
				NFActiveLabel.setLabel(labelDisplay);
				activeLabelsValue.addElement(NFActiveLabel);
				labelValue += step;
			}
			axis.setTicLabels(labelElements);
			axis.setActiveLabels(activeLabelsValue);

			// Writes the series back to its side so it stays consistent with setAxisOnChart and
			// right-to-left swapping.
			setActualAxisSeries(dataChart, modelAxis.getAxisLocation(), axisSeries);
		}
	}

	// apply duration formats to the numeric axes collected in axisMap
	protected void setAxes() throws ChartAdapterException {
		// Runs only for graphs that are NFDataChart and models that are RectangularChart, and only
		// for axes whose mask is a duration format and whose NetCharts axis was recorded during
		// this build.
		NFGraph chart = getChartAPI();

		// If the chart does not support axes then don't hassle with this
		if (!(chart instanceof NFDataChart))
			return;

		NFDataChart dataChart = (NFDataChart) chart;

		// Check if the the model has axes
		if (!(model instanceof RectangularChart))
			return;

		NumericAxis[] axes = ((RectangularChart) model).getAllNumericAxes();

		NFAxis axis = null;
		NumericAxis axisModel = null;
		NumericFormat aFormat = null;
		for (int i = 0; i < axes.length; i++) {
			axisModel = axes[i];
			aFormat = new NumericFormat(axisModel.getFormatMask(), getLocale());

			if (aFormat.isDuration()) {
				axis = (NFAxis) axisMap.get(axisModel);
				if (axis != null) {
					setAxisFormat(chart, dataChart, axisModel, axis, aFormat);
				}
			}
		}

	}

	/**
	 * Also sets the NetCharts axis side as a side effect; left and right names are swapped under
	 * right-to-left layout in step with getActualAxisSeries, and an unknown location raises error
	 * -12104 carrying its display name.
	 */
	protected NFAxisSeries getAxisSeriesOnSide(NFDataChart dataChart, Axis modelAxis, NFAxis axis)
			throws ChartAdapterException {
		NFAxisSeries axisSeries = null;
		if (modelAxis.getAxisLocation().equals(Axis.LEFT)) {
			axisSeries = getActualAxisSeries(dataChart, Axis.LEFT);
			axis.setSide(getActualAxisLocation("Left"));
		} else if (modelAxis.getAxisLocation().equals(Axis.BOTTOM)) {
			axisSeries = getActualAxisSeries(dataChart, Axis.BOTTOM);
			axis.setSide("Bottom");
		} else if (modelAxis.getAxisLocation().equals(Axis.RIGHT)) {
			axisSeries = getActualAxisSeries(dataChart, Axis.RIGHT);
			axis.setSide(getActualAxisLocation("Right"));
		} else if (modelAxis.getAxisLocation().equals(Axis.TOP)) {
			axisSeries = getActualAxisSeries(dataChart, Axis.TOP);
			axis.setSide("Top");
		} else {
			throw new ChartAdapterException(-12104, new Object[] { modelAxis
					.getAxisLocation().getDisplayName() });
		}

		return axisSeries;

	}

	/**
	 * Returns quietly on a null argument; numeric axes are recorded in axisMap first so setAxes
	 * can find them, then line color, title, label styling, numeric scale and margins are applied
	 * before the axis is placed in its side's series.
	 */
	protected void setAxisOnChart(Axis modelAxis, NFAxis ncAxis) throws ChartAdapterException {

		// Assertions
		if ((modelAxis == null) || (ncAxis == null)) {
			return;
		}

		if (modelAxis instanceof NumericAxis)
			axisMap.put(modelAxis, ncAxis); // for duration formats

		NFDataChart dataChart = (NFDataChart) getChartAPI();

		NFAxisSeries axisSeries = getAxisSeriesOnSide(dataChart, modelAxis, ncAxis);
		// Axis LineColor;
		ncAxis.setLineColor(resolveForegroundColor(null)); // default
		// color
		if (modelAxis.getAxisLineColor() != null) {
			ncAxis.setLineColor(modelAxis.getAxisLineColor());
		}

		// Axis Title

		ChartTextStyle axisTitleStyle = modelAxis.getAxisTitle().getTextStyle();
		NFLabel ncLabel = new NFLabel();
		ncLabel.setText(processString(modelAxis.getAxisTitle().getDisplayText()));
		ncLabel.setColor(resolveForegroundColor(axisTitleStyle));
		ncLabel.setFont(getNetChartsFont(axisTitleStyle));
		ncLabel.setAngle(axisTitleStyle.getTextRotation());

		ChartStatic axisTitle = modelAxis.getAxisTitle();
		if ((axisTitle.getRegionStyle() != null) && (!axisTitle.getRegionStyle().isDefaultBackgroundColor())) {
			NFRegion aRegion = getNetChartsRegion(modelAxis.getAxisTitle().getRegionStyle(), null);
			aRegion.setFillColor(resolveBackgroundColor(axisTitle.getRegionStyle()));
			ncAxis.setTitleRegion(aRegion);
		}

		ncAxis.setTitleLabel(ncLabel);

		// Axis Labels

		// Axis labels properties
		ChartTextStyle axisLabelStyle = modelAxis.getAxisLabelStyle();

		// The label text color is taken raw from the style, while the tic label below uses the
		// resolved foreground color with its theme and style fallbacks.
		ncAxis.setTextColor(axisLabelStyle.getForegroundColor());
		ncAxis.setTextFont(getNetChartsFont(axisLabelStyle));
		setAxisLabelLayoutMode(ncAxis, modelAxis.getAxisLabelLayout());

		NFModalLabel ticLabel = new NFModalLabel();
		ticLabel.setColor(resolveForegroundColor(axisLabelStyle));
		ticLabel.setFont(getNetChartsFont(axisLabelStyle));
		ticLabel.setAngle(axisLabelStyle.getTextRotation());
		ncAxis.setTicLabel(ticLabel);

		if (modelAxis instanceof NumericAxis) {
			setNumericAxisAttributes((NumericAxis) modelAxis, ncAxis);
		}

		// Puts the axis at its index within the side's series, so several axes on one side keep
		// their model order.
		axisSeries.setElementAt(ncAxis, modelAxis.getIndexAtLocation());

		NFAxisMargin margin = new NFAxisMargin();
		margin.setBeginMargin(modelAxis.getBeginMargin());
		margin.setEndMargin(modelAxis.getEndMargin());
		ncAxis.setAxisMargins(margin);

		setActualAxisSeries(dataChart, modelAxis.getAxisLocation(), axisSeries);
	}

	/**
	 * Locations are compared by identity; under right-to-left layout left and right swap, and any
	 * other location is ignored.
	 */
	private void setActualAxisSeries(NFDataChart dataChart, AxisLocation location, NFAxisSeries axisSeries) {
		if (location == Axis.LEFT) {
			if (isRTLLayout()) {
				dataChart.setRightAxisSeries(axisSeries);
			} else {
				dataChart.setLeftAxisSeries(axisSeries);
			}
		} else if (location == Axis.RIGHT) {
			if (isRTLLayout()) {
				dataChart.setLeftAxisSeries(axisSeries);
			} else {
				dataChart.setRightAxisSeries(axisSeries);
			} 
		} else if (location == Axis.TOP) {
			dataChart.setTopAxisSeries(axisSeries);
		} else if (location == Axis.BOTTOM) {
			dataChart.setBottomAxisSeries(axisSeries);
		}
	}

	/**
	 * Mirrors setActualAxisSeries for reading; an unknown location gives null.
	 */
	private NFAxisSeries getActualAxisSeries(NFDataChart dataChart, AxisLocation location) {
		NFAxisSeries axisSeries;
		if (location == Axis.LEFT) {
			if (!isRTLLayout()) {
				axisSeries = dataChart.getLeftAxisSeries();
			} else {
				axisSeries = dataChart.getRightAxisSeries();
			}
		} else if (location == Axis.RIGHT) {
			if (!isRTLLayout()) {
				axisSeries = dataChart.getRightAxisSeries();
			} else {
				axisSeries = dataChart.getLeftAxisSeries();
			}
		} else if (location == Axis.TOP) {
			axisSeries = dataChart.getTopAxisSeries();
		} else if (location == Axis.BOTTOM) {
			axisSeries = dataChart.getBottomAxisSeries();
		} else {
			axisSeries = null;
		}
		return axisSeries;
	}

	/**
	 * Called only with Left or Right; under right-to-left layout anything other than Left becomes
	 * Left.
	 */
	private String getActualAxisLocation(String location) {
		if (!isRTLLayout()) {
			return location;
		}
		if (location.equals("Left")) {
			return "Right";
		} else {
			return "Left";
		}
	}

	private void setNumericAxisAttributes(NumericAxis modelAxis, NFAxis ncAxis) {

		// Minor Tic Lines
		ncAxis.setDrawMinorTics(modelAxis.isMinorTicsEnabled());

		// Tic Labels
		ncAxis.getTicLabel().setState(modelAxis.isTicLabelsVisible());

		// Built once here and reused to scale the manual limits and, when a mask is set, to
		// produce the NetCharts tic format.
		NumericFormat format = getFormat(modelAxis);

		// Set scaling to model values.
		// Note, setting model values will turn off auto scaling.

		AxisScale modelScale = modelAxis.getScale();

		// Check if there is any specified value, if not, use automatic.
		if ((modelScale != null)
				&& ((!modelScale.isMinAuto()) || (!modelScale.isMaxAuto()) || (!modelScale.isStepAuto()))) {
			NFAxisRange scale = new NFAxisRange();

			if (!modelScale.isMinAuto()) {

				double min = getScaledValue(new Double(modelScale.getMinimum()), format).doubleValue();
				scale.setMin(min);
			}

			if (!modelScale.isMaxAuto()) {
				double scaledValue = getScaledValue(new Double(modelScale.getMaximum()), format).doubleValue();
				scale.setMax(scaledValue);
			}

			// A manual step is applied only when positive; zero or negative steps are skipped.
			if ((!modelScale.isStepAuto()) && (modelScale.getStepSize() > 0)) {
				double step = getScaledValue(new Double(modelScale.getStepSize()), format).doubleValue();

				scale.setStep(step);
			}

			ncAxis.setScale(scale);
		}

		int scaleMode = modelAxis.getScaleMode();
		// Code 10 gives scale mode 0 and code 11 gives mode 1 with base 10; other codes leave the
		// axis mode unchanged.
		switch (scaleMode) {

		case 10:
			ncAxis.setAxisScaleMode(0);
			break;
		case 11:
			ncAxis.setAxisScaleMode(1);
			ncAxis.setAxisScaleBase(10.);
			break;
		}

		// Set the Labels property
		Label[] labels = modelAxis.getTicLabels();

		// Explicit labels supply both text and tooltip; otherwise 100 drill-down labels are added
		// with selections 0 to 99, so tics past the hundredth get no target.
		if (labels != null) {

			NFVector labelElements = new NFVector();
			NFVector activeLabelsValue = new NFVector();

			for (int i = 0; i < labels.length; i++) {
				Label label = labels[i];

				labelElements.addElement(label.getDisplayText());

				// Active Label
				NFActiveLabel NFActiveLabel = new NFActiveLabel();
				NFActiveLabel.setLabel(label.getTooltip());
				activeLabelsValue.addElement(NFActiveLabel);
			}
			ncAxis.setTicLabels(labelElements);
			ncAxis.setActiveLabels(activeLabelsValue);
		} else {
			NFVector activeLabelsValue = new NFVector();
			// Active labels to allow drill down
			for (int i = 0; i < 100; i++) {
				NFActiveLabel NFActiveLabel = new NFActiveLabel();
				NFActiveLabel.setTarget(makeActiveLabelUrl(modelAxis.getUID(), i));
				activeLabelsValue.addElement(NFActiveLabel);
			}
			ncAxis.setActiveLabels(activeLabelsValue);

		}

		// The NumericFormat's simple pattern is converted for the locale and installed as format
		// type 5.
		if (modelAxis.getFormatMask() != null) {
			String ncFormat = getConvertedMask(format.getSimpleFormatString(), getLocale());

			NFFormat netFormat = new NFFormat();
			netFormat.setFormatType(5);
			netFormat.setFormat(ncFormat);

			ncAxis.setTicFormat(netFormat);

		}
	}

	// converts a format mask for use in NetCharts, cached per locale
	protected static String getConvertedMask(String fmask, Locale locale) {
		String language = locale.getLanguage();
		String variant = locale.getVariant();
		boolean validLocale = true; // until we catch an exception
		String variantStr = (variant.length() == 0 ? "" : "_" + variant);
		String country = locale.getCountry();
		String countryStr = (country.length() == 0 ? "" : "_" + country);
		DecimalFormat formatter = null;
		String fmaskIcuFormat = null;
		String key = language + countryStr + variantStr + "_" + fmask;
		fmaskIcuFormat = (String) CONVERTEDFORMATMASKCACHE.get(key);
		if (fmaskIcuFormat == null) {
			NumericFormat Ichartformat;
			Ichartformat = new NumericFormat(fmask, locale);
			fmaskIcuFormat = Ichartformat.getSimpleFormatString();
			formatter = new DecimalFormat();
			formatter.setDecimalFormatSymbols(new DecimalFormatSymbols(locale));

			try {
				// try to parse the format as a localized pattern
				formatter.applyLocalizedPattern(fmaskIcuFormat);
			} catch (IllegalArgumentException e) {
				validLocale = false; // format mask didn't parse, so don't
										// convert to localized format
			}

			if (validLocale == true) {
				fmaskIcuFormat = BloxUtils.convertLocalizedFormatChars(fmaskIcuFormat, locale);
			} else {
				try {
					// the format wasn't localized, so try it as a plain pattern
					formatter.applyPattern(fmaskIcuFormat);
				} catch (IllegalArgumentException iae) {
					// show an error message and use the default format
					new Message(5, "NCAbstractChartAdapter", -12111,
							new Object[] { fmask }).send();
					
					fmaskIcuFormat = AbstractChartBuilder.getDefaultFormat(locale);
				}
			}

			fmaskIcuFormat = escapeUnicode(fmaskIcuFormat);
			CONVERTEDFORMATMASKCACHE.put(key, fmaskIcuFormat);
		}
		return fmaskIcuFormat;
	}

	// Escape certain characters in String
	private static String escapeUnicode(String b) {
		StringBuffer s = new StringBuffer(b.length());
		for (int i = 0; i < b.length(); i++) {
			char c = b.charAt(i);
			// Characters that need to be backslash-escaped
			if (c > 127) {
				s.append("\\u" + charToUnicode(c));
			} else
				s.append(c);
		}
		return s.toString();
	}

	// Obtain Unicode for the character
	private static String charToUnicode(char c) {
		String a = "0123456789ABCDEF";
		String s = new String();
		char ch1 = (char) (c % 16);
		char ch2 = (char) (c / 16);
		while (ch2 != 0 || ch1 != 0) {
			s = a.charAt(ch1) + s;
			ch1 = (char) (ch2 % 16);
			ch2 = (char) (ch2 / 16);
		}
		while (s.length() < 4) {
			s = "0" + s;
		}
		return s;
	}

	/**
	 * A null axis yields a NumericFormat built with a null mask for the current locale.
	 */
	protected NumericFormat getFormat(NumericAxis modelAxis) {
		String formatMask = null;
		if (modelAxis != null) {
			formatMask = modelAxis.getFormatMask();
		}
		return new NumericFormat(formatMask, getLocale());

	}

	/**
	 * Codes 0 and 2 give modes 5 and 6 and code 3 gives mode 7 with one stagger level; every other
	 * code, including 1, gives mode 1, and all but code 3 use three stagger levels.
	 */
	protected void setAxisLabelLayoutMode(NFAxis ncAxis, int modelLabelLayout) {
		int layoutMode = 1;
		switch (modelLabelLayout) {
		case 0:
			layoutMode = 5;
			ncAxis.setStaggerLevels(3);
			break;
		case 2:
			layoutMode = 6;
			ncAxis.setStaggerLevels(3);
			break;
		case 3:
			layoutMode = 7;
			ncAxis.setStaggerLevels(1);
			break;
		default:
			layoutMode = 1;
			ncAxis.setStaggerLevels(3);
			break;
		}
		ncAxis.setTicLayoutMode(layoutMode);
	}

	/**
	 * Any decoding failure is wrapped as error -12102.
	 */
	protected Color getNetChartsColor(String colorString) throws ChartAdapterException {

		try {
			Color colorObject = ColorDecoder.decodeColor(colorString);
			return colorObject;
		} catch (InvalidPropertyException e) {
			throw new ChartAdapterException(-12102, new Object[0], e);
		}
	}

	/**
	 * The bold and italic increments equal Font.BOLD and Font.ITALIC, so both together give style
	 * 3; a size below 1 falls back to 10.
	 */
	protected Font getNetChartsFont(ChartTextStyle chartTextStyle) {
		int bold = Font.PLAIN;
		if (chartTextStyle.isBold()) {
			bold++;
		}
		if (chartTextStyle.isItalic()) {
			bold += 2;
		}

		int fontSize = chartTextStyle.getFontSize() < 1 ? 10 : chartTextStyle.getFontSize();
		String fontFamily = getLocalizedFont(chartTextStyle.getFont(), bold);
		
		Font netchartsFont = new Font(fontFamily, bold, fontSize);

		return netchartsFont;
	}

	/**
	 * Only the five logical font names are remapped for the locale and style; any other family
	 * passes through unchanged, and the name must not be null.
	 */
	private String getLocalizedFont(String font, int style) {
		if (font.equals(FontMapper.MONOSPACED)
				|| font.equals(FontMapper.SANSSERIF)
				|| font.equals(FontMapper.SERIF)
				|| font.equals(FontMapper.DIALOG)
				|| font.equals(FontMapper.DIALOGINPUT))
			font =  FontMapper.getMappedFont(font, style, getLocale());
		return font;

	}

	/**
	 * Codes 2 and 3 swap as in getNCLineTypeFromLineType; unknown codes leave the line style as it
	 * was, and a null line is ignored.
	 */
	protected void setLineStyle(int style, NFLine line) {
		if (line == null)
			return;

		switch (style) {
		case 0:
			line.setStyle(0);
			break;
		case 1:
			line.setStyle(1);
			break;
		case 2:
			line.setStyle(3);
			break;
		case 3:
			line.setStyle(2);
			break;
		case 4:
			line.setStyle(4);
			break;
		}
	}

	/**
	 * A null source returns the passed pattern unchanged, possibly null; an unknown fill type
	 * returns null even though a pattern was passed in; for known types the colors are copied
	 * after the type is set.
	 */
	protected NFFillPattern getNetChartsFillPattern(ChartFillPattern bloxPattern, NFFillPattern outputPattern)
			throws ChartAdapterException {

		if (bloxPattern == null) {
			return outputPattern;
		}

		NFFillPattern NFFillPatternValue = outputPattern;
		if (NFFillPatternValue == null) {
			NFFillPatternValue = new NFFillPattern();
		}

		switch (bloxPattern.getFillType()) {
		case 12:
			NFFillPatternValue.setType(7);
			break;
		case 13:
			NFFillPatternValue.setType(8);
			break;
		case 14:
			NFFillPatternValue.setType(9);
			break;
		case 15:
			NFFillPatternValue.setType(10);
			break;
		case 16:			
			NFFillPatternValue.setType(15);
			if (bloxPattern.getImageUrl() != null) {
				NFFillPatternValue.setImageURL(bloxPattern.getImageUrl().replace('\\', '/')); // for
				// Unix
				// server
			}
			break;
		case 18:
			NFFillPatternValue.setType(0);
			break;
		default:
			return null;
		}
		NFFillPatternValue.setForeground(bloxPattern.getPrimaryColor());
		NFFillPatternValue.setBackground(bloxPattern.getSecondaryColor());
		return NFFillPatternValue;

	}

	/**
	 * The index wraps around the color list, so with ten colors index 13 gives color 3; the list
	 * must not be empty.
	 */
	protected Color getColorFromTable(int color) {
		int color_num = color % model.getColorList().size();
		return (Color) (model.getColorList().get(color_num));
	}

	/**
	 * A null model marker returns the passed symbol unchanged; otherwise the outline color
	 * defaults to resolveLineColor(null) unless the marker has its own border color.
	 */
	protected NFLineSetSymbol getNetChartsLineSetSymbol(ChartSymbol bloxMarker, NFLineSetSymbol NFMarker)
			throws ChartAdapterException {

		if (bloxMarker != null) {

			if (NFMarker == null) {
				NFMarker = new NFLineSetSymbol();
			}

			Color lineColor = resolveLineColor(null);
			if (bloxMarker.getBorderColor() != null) {
				lineColor = bloxMarker.getBorderColor();
			}
			NFMarker.setOutlineColor(lineColor);
			NFMarker.setOutlineWidth(bloxMarker.getBorderWidth());
			NFMarker.setSize(bloxMarker.getSize());
			NFMarker.setType(getNCLineSetSymbolTypeFromSymbolType(bloxMarker.getShape()));
			NFMarker.setStyle(getNCSymbolStyleFromSymbolStyle(bloxMarker.getStyle()));
			NFMarker.setImageURL(bloxMarker.getImageUrl());
		}
		return NFMarker;

	}

	/**
	 * Reads the peer on every call, so it follows any later setNCChartObject.
	 */
	protected NFGraph getChartAPI() {
		return chartObject.getNfGraph();
	}

	/**
	 * When a graph exists it is stopped and this adapter is handed back to the netcharts adapter
	 * factory before the stored image is dropped.
	 */
	protected void finalize() throws Throwable {

		if (getChartAPI() != null) {
			getChartAPI().stop();
			ChartAdapterFactory.getChartAdapterFactory("netcharts").freeChartAdapter(this);
		}

		serverGeneratedImage = null;
		super.finalize(); // Bubble up finalization
	}

	public void destroy() {
	}

	/**
	 * A null source returns the target as given; border styles not listed keep the target's
	 * previous border type, and when the final type is 0 the border color is cleared while the
	 * width is left alone.
	 */
	protected NFRegion _getNetChartsRegion(ChartRegionStyle source, NFRegion target, boolean themeBackground) {
		if (source != null) {
			if (target == null) {
				target = new NFRegion();
			}

			if (!source.isBorderEnabled()) {
				target.setBorderType(0);
			} else {
				switch (source.getBorderStyle()) {
				case 0:
					target.setBorderType(1);
					break;
				case 8:
					target.setBorderType(0);
					break;
				case 13:
					target.setBorderType(3);
					break;
				case 14:
					target.setBorderType(4);
					break;
				case 15:
					target.setBorderType(2);
					break;
				}
			}
			if (target.getBorderType() == 0) {
				target.setBorderColor(null);
			} else {
				target.setBorderColor(resolveBorderColor(source));
				target.setBorderWidth(source.getBorderWidth());
			}

			// The theme-aware path falls back to the theme background and then white, the plain
			// path to the model style only, so it may set a null fill.
			Color fillColor = null;
			if (themeBackground)
				fillColor = resolveThemeBackgroundColor(source);
			else
				fillColor = resolveBackgroundColor(source);
			target.setFillColor(fillColor);
			target.setImageURL(source.getImageUrl());
			target.setImageFormat(getNFImageFormat(source));

		}

		return target;
	}

	protected NFRegion getNetChartsRegion(ChartRegionStyle source, NFRegion target) {
		return _getNetChartsRegion(source, target, false);
	}

	protected NFRegion getNetChartsThemeRegion(ChartRegionStyle source, NFRegion target) {
		return _getNetChartsRegion(source, target, true);
	}

	/**
	 * Image mode 30 and any unknown value give 0, 31 gives 4 and 32 gives 1.
	 */
	private int getNFImageFormat(ChartRegionStyle source) {
		switch (source.getImageMode()) {
		case 30:
			return 0;
		case 31:
			return 4;
		case 32:
			return 1;
		}

		return 0; // default for bad values
	}

	/**
	 * A null or empty list leaves the current graph color table in place; the model's own color
	 * list is not changed here.
	 */
	public void setColorList(ArrayList colorList) {

		if ((colorList != null) && (colorList.size() > 0)) {
			NFVector changedColorTable = new NFVector();

			for (int i = 0; i < colorList.size(); i++) {
				changedColorTable.addElement((Color) colorList.get(i));
			}

			getChartAPI().setColorTable(changedColorTable);
		}

	}

	
	/**
	 * Used by buildModel only when the legend has no explicit item array.
	 */
	protected abstract int getLegendItemCount(Chart model);
		

	/**
	 * Target 42 and index 3 give charttarget=42;selection=3, the form that getImageMapAreas splits
	 * back into attributes.
	 */
	protected String makeActiveLabelUrl(int target, int index) {
		StringBuffer buf = new StringBuffer(100);
		buf.append("charttarget");
		buf.append("=");
		buf.append(target);
		buf.append(";");
		buf.append("selection");
		buf.append("=");
		buf.append(index);
		
		return buf.toString();
	}

	/**
	 * Target 42 gives charttarget=42, with no selection part.
	 */
	protected String makeActiveLabelUrl(int target) {
		StringBuffer buf = new StringBuffer(100);
		buf.append("charttarget");
		buf.append("=");
		buf.append(target);
		return buf.toString();
	}

	public void setDamageLevel(int damageLevel) {
		this.damageLevel = damageLevel;
	}

	public int getDamageLevel() {
		return this.damageLevel;
	}

	private void setTheme(Theme theme) {
		this.theme = theme;
	}

	protected Theme getTheme() {
		return theme;
	}

	private void setLocales(Locale[] locales) {
		this.locales = locales;
	}

	/**
	 * Null before loadModel; otherwise the locale chosen by the resource lookup, and on any
	 * exception the first locale, which needs a non-empty array.
	 */
	protected Locale getLocale() {
		if (locales == null) {
			return null;
		}
		try {
			return ResourceFinder.getStringResourceHandle(locales).getLocale();
		}

		catch (Exception e) {
			// fall back to the first locale
			return locales[0];
		}
	}

	protected Locale[] getLocales() {
		return locales;
	}

	protected Chart getModel() {
		return model;
	}

	protected Style getStyle() {
		if (this.model == null) {
			return null;
		}
		return this.model.getStyle();
	}

	/**
	 * Precedence runs from a fixed default to the theme foreground, then the model style
	 * foreground, then the region's border color when its foreground is not the default.
	 */
	protected Color resolveBorderColor(ChartRegionStyle style) {
		Color defaultColor = Color.decode("#0d0d0d");
		Color defaultTheme = (getTheme() == null ? defaultColor : getTheme().getFgColor());

		Color defaultStyle = ((getStyle() != null && decode(getStyle().getForegroundColor()) != null) ? decode(getStyle()
				.getForegroundColor()) : defaultTheme);
		Color color = defaultStyle;

		if (style != null) {
			if (!style.isDefaultForegroundColor()) {
				color = style.getBorderColor();
			}
		}
		return color;
	}

	/**
	 * A null string gives null, and an undecodable string prints its stack trace and gives null,
	 * so callers fall back to the next default.
	 */
	private Color decode(String colorStr) {
		Color color = null;
		if (colorStr != null) {
			try {
				color = ColorDecoder.decodeColor(colorStr);
			} catch (InvalidPropertyException e) {
				e.printStackTrace();
			}
		}
		return color;
	}

	/**
	 * The element style's foreground wins when non-default, then the model style's foreground,
	 * then the theme's, then a fixed default.
	 */
	protected Color resolveForegroundColor(ChartTextStyle style) {
		Color defaultColor = Color.decode("#0d0d0d");
		Color defaultTheme = ((getTheme() == null || getTheme().getFgColor() == null) ? defaultColor : getTheme()
				.getFgColor());
		Color defaultStyle = (getStyle() != null && decode(getStyle().getForegroundColor()) != null ? decode(
				getStyle().getForegroundColor()) : defaultTheme);
		Color color = defaultStyle;

		if (style != null) {
			if (!style.isDefaultForegroundColor()) {
				color = style.getForegroundColor();
			}
		}
		return color;
	}

	/**
	 * Same precedence as resolveForegroundColor but for backgrounds, ending in white.
	 */
	protected Color resolveThemeBackgroundColor(ChartRegionStyle style) {
		Color defaultColor = Color.white;
		Color defaultTheme = ((getTheme() == null || getTheme().getBgColor() == null) ? defaultColor : getTheme()
				.getBgColor());
		Color defaultStyle = (getStyle() != null && decode(getStyle().getBackgroundColor()) != null ? decode(getStyle()
				.getBackgroundColor()) : defaultTheme);
		Color color = defaultStyle;

		if (style != null) {
			if (!style.isDefaultBackgroundColor()) {
				color = style.getBackgroundColor();
			}
		}
		return color;
	}

	/**
	 * Has no theme or fixed fallback, so it returns null when neither the model style nor the
	 * element style sets a background.
	 */
	protected Color resolveBackgroundColor(ChartRegionStyle style) {
		Color defaultColor = null;
		Color defaultStyle = (getStyle() != null && decode(getStyle().getBackgroundColor()) != null ? decode(getStyle()
				.getBackgroundColor()) : defaultColor);
		Color color = defaultStyle;

		if (style != null) {
			if (!style.isDefaultBackgroundColor()) {
				color = style.getBackgroundColor();
			}
		}
		return color;
	}

	/**
	 * Ends in black; a line style's own color is used only when its foreground is not the default.
	 */
	protected Color resolveLineColor(ChartLineStyle style) {
		Color defaultColor = Color.black;
		Color defaultTheme = ((getTheme() == null || getTheme().getFgColor() == null) ? defaultColor : getTheme()
				.getFgColor());
		Color defaultStyle = (getStyle() != null && decode(getStyle().getForegroundColor()) != null ? decode(
				getStyle().getForegroundColor()) : defaultTheme);
		Color color = defaultStyle;

		if (style != null) {
			if (!style.isDefaultForegroundColor()) {
				color = style.getColor();
			}
		}
		return color;
	}

	protected void setHorizontal(boolean flag) {
		this.isHorizontal = flag;
	}

	protected boolean isHorizontal() {
		return this.isHorizontal;
	}

	protected void setTruncated(boolean flag) {
		this.isTruncated = flag;
	}

	protected boolean isTruncated() {
		return this.isTruncated;
	}

	/**
	 * Codes 22, 44 and 88 choose straight lines, spline only, or spline with line; other codes
	 * leave both flags as they were.
	 */
	protected void setCurveType(int curveStyle, NFLineSetLine NFLine) {
		switch (curveStyle) {
		case 22:
			NFLine.setDrawSplineCurve(false);
			NFLine.setDrawSplineCurveAndLine(false);
			break;
		case 44:
			NFLine.setDrawSplineCurve(true);
			NFLine.setDrawSplineCurveAndLine(false);
			break;
		case 88:
			NFLine.setDrawSplineCurve(false);
			NFLine.setDrawSplineCurveAndLine(true);
			break;
		}
	}

	/**
	 * Only masks whose first operator is a division or multiplication change the value; a null
	 * number passes through.
	 */
	protected Number getScaledValue(Number num, NumericFormat format) {
		if (((format.getOperator(0) == '/') || (format.getOperator(0) == '*')) && (num != null)) {
			num = new Double(format.doCalc(num.doubleValue(), 0));
		}
		return num;
	}

	/**
	 * Escapes quotes and wraps text that mixes directions with embedding marks; in left-to-right
	 * mode a string with Hebrew gets LRE before and RLE after, and say "hi" becomes say \"hi\";
	 * plain text is returned unchanged.
	 */
	protected String processString(String str) {
		if (str == null) {
			return null;
		}

		boolean foundQuote = str.indexOf("\"") >= 0 ? true : false;
		boolean mixText = !rtlText && hasRTL(str) || rtlText && hasLTR(str);
		if (!(foundQuote || mixText)) {
			return str;
		}
		MutableString processed = new MutableString(str.length() + 1);

		// first start embedding code
		if (mixText) {
			processed.append(rtlText ? RLE : LRE);
		}

		processed.append(str);

		// now fix quotes
		if (foundQuote) {
			processed.replace("\"", "\\\"");
		}

		// now finish embedding code
		if (mixText) {
			processed.append(rtlText ? LRE : RLE);
		}

		return processed.toString();

	}

	/**
	 * Only the R and AL directionality classes count; digits and neutral characters do not.
	 */
	private boolean hasRTL(String str) {
		for (int charCnt = 0; charCnt < str.length(); charCnt++) {
			byte dir = Character.getDirectionality(str.charAt(charCnt));
			if ((dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT)
					|| (dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only the L directionality class counts, so a string of digits or punctuation gives false.
	 */
	private boolean hasLTR(String str) {
		for (int charCnt = 0; charCnt < str.length(); charCnt++) {
			byte dir = Character.getDirectionality(str.charAt(charCnt));
			if (dir == Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
				return true;
			}
		}
		return false;
	}

	public int getMaxSeriesLimit() {
		return chartObject.getMaxSeriesLength();
	}

	public NCChartObject getNCChartObject() {
		return this.chartObject;
	}

	public void setNCChartObject(NCChartObject value) {
		this.chartObject = value;
	}

	public boolean isRTLLayout() {
		return rtlLayout;
	}

	/**
	 * Each point takes its own color or else the series color, which comes from the line or bar
	 * series or from the color table; a table is returned only when some point differs, so blue,
	 * red, blue with series blue yields three entries, while uniform or empty series give null.
	 */
	protected NFColorTable createColorTable(SingleValueDataSeries source, int colorTableIndex) {
		Color seriesColor = null;
		boolean differentColoredPointsExist = false;
		if (source instanceof LineDataSeries) {
			LineDataSeries lineSeries = (LineDataSeries) source;
			seriesColor = lineSeries.getLineColor();
		} else if (source instanceof BarDataSeries) {
			BarDataSeries barSeries = (BarDataSeries) source;
			seriesColor = barSeries.getColor();
		}
		if (seriesColor == null) {
			seriesColor = getColorFromTable(colorTableIndex);
		}
		ArrayList colorList = new ArrayList(source.size());
		for (int j = 0; j < source.size(); j++) {
			Color pointColor = source.getColor(j);
			if (pointColor != null) {
				colorList.add(pointColor);
			} else {
				colorList.add(seriesColor);
			}
		}
		for (int j = 0; j < colorList.size(); j++) {
			if (!colorList.get(j).equals(seriesColor)) {
				differentColoredPointsExist = true;
			}
		}

		if (differentColoredPointsExist) {
			NFColorTable ncColorList = new NFColorTable();
			for (int i = 0; i < colorList.size(); i++) {
				ncColorList.addElement(colorList.get(i % colorList.size()));
			}
			return ncColorList;
		} else {
			return null;
		}
	}


}
