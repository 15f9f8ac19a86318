package com.zalnenex.blox.uimodel.core.chart;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.chart.common.Axis;
import com.zalnenex.blox.uimodel.core.chart.common.ChartComponent;
import com.zalnenex.blox.uimodel.core.chart.common.ChartFillPattern;
import com.zalnenex.blox.uimodel.core.chart.common.ChartStatic;
import com.zalnenex.blox.uimodel.core.chart.common.IChartBackgroundDefaultColor;
import com.zalnenex.blox.uimodel.core.chart.common.IChartDefaultColors;
import com.zalnenex.blox.uimodel.core.chart.common.IChartForegroundDefaultColor;
import com.zalnenex.blox.uimodel.core.chart.common.Legend;
import com.zalnenex.blox.uimodel.core.chart.dial.DialChart;
import com.zalnenex.blox.uimodel.core.event.DoubleClickEvent;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.blox.uimodel.core.event.RightClickEvent;
import com.zalnenex.blox.uimodel.core.event.SelectedEvent;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;
import com.zalnenex.chartadapters.ChartAdapterFactory;
import com.zalnenex.chartadapters.IChartDescriptor;
import com.zalnenex.chartadapters.NoSuchAdapterException;
import com.zalnenex.chartadapters.netcharts.NetChartsDescriptor;
import com.zalnenex.render.Theme;
import com.zalnenex.render.view.dhtml.core.chart.ChartView;
import com.zalnenex.resource.ZalneNexArg;
import com.zalnenex.util.Message;
import com.zalnenex.util.ServerRuntimeException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * This class contains all the properties common to all chart classes. Extend
 * this class to create new chart class types.
 */
public abstract class Chart extends Component implements IChartDefaultColors, Serializable {

  /**
   * Chart class IDs run from FIRST_CHART_CLASS to LAST_CHART_CLASS, 500 to 512 inclusive, so there
   * are thirteen values. A new class needs a new constant, an updated LAST_CHART_CLASS and a case
   * in createChart.
   */
  public static final int FIRST_CHART_CLASS = 500;

  public static final int CHART_CLASS_BAR = 500;
  public static final int CHART_CLASS_PIE = 501;
  public static final int CHART_CLASS_DIAL = 502;
  public static final int CHART_CLASS_STOCK = 503;
  public static final int CHART_CLASS_LINE = 504;
  public static final int CHART_CLASS_BUBBLE = 505;
  public static final int CHART_CLASS_RADAR = 506;
  public static final int CHART_CLASS_SCATTER = 507;
  public static final int CHART_CLASS_HISTOGRAM = 508;
  public static final int CHART_CLASS_COMBO = 509;
  public static final int CHART_CLASS_WATERFALL = 510;
  public static final int CHART_CLASS_PARETO = 511;
  public static final int CHART_CLASS_CONTRIBUTION = 512;

  public static final int LAST_CHART_CLASS = 512;

  /**
   * The two orientation values are arbitrary and far apart, so they cannot be mistaken for a chart
   * class or data series layout constant.
   */
  public static final int VERTICAL_ORIENTATION = 192876;
  public static final int HORIZONTAL_ORIENTATION = -2375;

  public static final String MIME_TYPE_BMP = "image/bmp";

  public static final String MIME_TYPE_GIF = "image/gif";

  public static final String MIME_TYPE_JPEG = "image/jpeg";

  public static final String MIME_TYPE_PNG = "image/png";

  /**
   * Maps each accepted MIME type to the file extension that writeChartToFile appends.
   * setChartMimeType accepts only the keys of this map. The map is public and mutable, so adding
   * an entry here widens both checks at once.
   */
  public static HashMap validMimeTypes = new HashMap(6);  
  static {
	  validMimeTypes.put(MIME_TYPE_BMP, ".bmp");
	  validMimeTypes.put(MIME_TYPE_GIF, ".gif");
	  validMimeTypes.put(MIME_TYPE_JPEG, ".jpeg");
	  validMimeTypes.put(MIME_TYPE_PNG, ".png");
  }
  /**
   * Data series layout codes 11 to 14. ComboChart starts as DATA_SERIES_SIDE_BY_SIDE.
   */
  public static final int DATA_SERIES_STACKED = 11;

  public static final int DATA_SERIES_SIDE_BY_SIDE = 12;

  public static final int DATA_SERIES_PERCENTAGE = 13;

  public static final int DATA_SERIES_ABSOLUTE = 14;

  static public final int DEFAULT_WIDTH = 350;

  static public final int DEFAULT_HEIGHT = 274;

  private static final String DEFAULT_GRAPHICS_PACKAGE = "netcharts";

  private String chartWorkAreaPath;

  private String chartWorkAreaAbsolutePath;

  private boolean dwellLabelsEnabled = true;

  private Legend legend;

  private ChartStatic chartTitle;

  private ChartStatic footnote;

  private String chartMimeType;

  private String graphicsPackage = DEFAULT_GRAPHICS_PACKAGE;

  private IChartDescriptor descriptor;

  private ChartFillPattern fillPattern;

  private boolean antiAlias = false;

  private ArrayList colorList;

  private HashMap colorIndices = new HashMap();

  public static final String EVENT_ATTR_TARGET_UID = "charttarget";

  public static final String EVENT_ATTR_TARGET = "target";

  public static final String EVENT_ATTR_SELECTED_INDEX = "selection";

  private ArrayList registeredComponents = new ArrayList();

  private ChartComponent selectedComponent;

  private Theme theme;

  private String documentBase;

  /**
   * Create a chart of the specified class.
   * 
   * @param id
   *          an ID of the generic type of chart to be created
   * @param chartClass
   *          id of the chart class to be created. Must be one of the CHART_CLASS
   *          types specified in {@link com.zalnenex.blox.uimodel.core.chart.Chart}.
   * @exception ModelException
   *              the chart class is unknown or unsupported
   */
  public static Chart createChart(String id, int chartClass) throws ModelException {

    // Each case either assigns a chart or throws, so the returned chart is never null.
    Chart chart = null;
    switch (chartClass) {
    case CHART_CLASS_BAR:
      chart = new BarChart(id);
      break;
    case CHART_CLASS_PIE:
      chart = new PieChart(id);
      break;
    case CHART_CLASS_DIAL:
      chart = new DialChart(id);
      break;
    // Stock charts have a constant but are always rejected with the same error code as an unknown
    // class. Here the argument is the constant's name rather than the number.
    case CHART_CLASS_STOCK:
      throw new ModelException(-13340,
          new Object[] { id, new ZalneNexArg("CHART_CLASS_STOCK") });
    case CHART_CLASS_LINE:
      chart = new LineChart(id);
      break;
    case CHART_CLASS_BUBBLE:
      chart = new BubbleChart(id);
      break;
    case CHART_CLASS_RADAR:
      chart = new RadarChart(id);
      break;
    case CHART_CLASS_SCATTER:
      chart = new ScatterChart(id);
      break;
    case CHART_CLASS_HISTOGRAM:
      chart = new HistogramChart(id);
      break;
    case CHART_CLASS_COMBO:
      chart = new ComboChart(id);
      break;
    case CHART_CLASS_WATERFALL:
      chart = new WaterfallChart(id);
      break;
    // Pareto has no class of its own; it is built as a ComboChart, so the class ID alone does not
    // tell it apart afterwards.
    case CHART_CLASS_PARETO:
      chart = new ComboChart(id);
      break;
    case CHART_CLASS_CONTRIBUTION:
      chart = new ContributionBarChart(id);
      break;
    default:
      throw new ModelException(-13340, new Object[] { id,
          new Integer(chartClass) });
    }
    return chart;
  }

  /**
   * Constructor which sets the Id of this chart
   * 
   * @param id
   *          the Id of this chart
   */
  public Chart(String id) {
    super(id);
    try {
      // The descriptor must be resolved before anything else in the constructor, because the
      // default MIME type is read from it. graphicsPackage is still its field initializer value at
      // this point.
      descriptor = ChartAdapterFactory.getChartAdapterDescriptor(graphicsPackage);
    } catch (NoSuchAdapterException ex) {
      // Without a charting package the chart cannot be built
      new Message(Message.ERROR, Chart.class.getSimpleName(), ex).send();
      // Construction fails with an unchecked exception after the message is sent, so no Chart
      // exists without a descriptor.
      throw new ServerRuntimeException(ex);
    }
    // The default MIME type comes from the adapter and bypasses the validMimeTypes check that
    // setChartMimeType applies.
    chartMimeType = descriptor.getDefaultChartMimeType();

    legend = new Legend();
    chartTitle = new ChartStatic();
    footnote = new ChartStatic();

    // Registering sets the back reference to this chart and makes the component findable by UID in
    // handleEvent. Registration order is the order getChartComponents returns.
    registerChartComponent(legend);
    registerChartComponent(chartTitle);
    registerChartComponent(footnote);

    // Set some defaults for chart title.
    chartTitle.getTextStyle().setFontSize(16);
    chartTitle.getTextStyle().setBold(true);

    footnote.getTextStyle().setFontSize(10);
  }

  /**
   * Gets the name of the package being used to render the chart.
   * 
   * @return the graphics package
   */
  public String getGraphicsPackage() {
    return graphicsPackage;
  }

  /**
   * Gets the path of the Chart Work Area where chart images are to be written.
   * 
   * @return String the path of the Chart Work Area
   */
  public String getChartWorkAreaPath() {
    return chartWorkAreaPath;
  }

  /**
   * Sets the path to the Chart Work Area where chart images are to be written.
   * 
   * @param chartWorkAreaPath
   *          the path to the Chart Work Area
   */
  public void setChartWorkAreaPath(String chartWorkAreaPath) {
    this.chartWorkAreaPath = chartWorkAreaPath;
  }

  /**
   * Gets the absolute path of the Chart Work Area.
   * 
   * @return String the absolute path of the Chart Work Area
   */
  public String getChartWorkAreaAbsolutePath() {
    return chartWorkAreaAbsolutePath;
  }

  /**
   * Sets the absolute path of the Chart Work Area.
   * 
   * @param chartWorkAreaAbsolutePath
   *          the absolute path value
   */
  public void setChartWorkAreaAbsolutePath(String chartWorkAreaAbsolutePath) {
    this.chartWorkAreaAbsolutePath = chartWorkAreaAbsolutePath;
  }

  /**
   * Gets the Mime Type of the generated chart image.
   * 
   * @return String the chart image mime type
   */
  public String getChartMimeType() {
    return chartMimeType;
  }

  /**
   * Sets the Mime Type of the generated chart image.
   * 
   * @param chartMimeType
   *          the chart image mime type
   */
  public void setChartMimeType(String chartMimeType) throws ModelException {
    // A null or unlisted type is rejected with error -13445, and the current type is left
    // unchanged.
    if (!validMimeTypes.keySet().contains(chartMimeType)) {
      throw new ModelException(-13445, new Object[] { chartMimeType });
    }
    this.chartMimeType = chartMimeType;
  }

  /**
   * Whether or not dwell labels are enabled on the chart.
   * 
   * @return boolean
   */
  public boolean isDwellLabelsEnabled() {
    return dwellLabelsEnabled;
  }

  /**
   * Sets whether or not dwell labels are enabled on the chart.
   * 
   * @param dwellLabelsEnabled
   *          whether or not to enable the dwell labels
   */
  public void setDwellLabelsEnabled(boolean dwellLabelsEnabled) {
    this.dwellLabelsEnabled = dwellLabelsEnabled;
  }

  /**
   * Gets all of the axes in the chart.
   * 
   * @return Axis[] the array of all axes
   */
  public Axis[] getAllAxes() {
    // The base chart reports no axes as null, not as an empty array. Callers must check for null
    // unless a subclass overrides this.
    return null;
  }

  /**
   * Gets the legend object
   * 
   * @return Legend the legend object
   */
  public Legend getLegend() {
    return legend;
  }

  /**
   * Gets the title for the chart.
   * 
   * @return ChartStatic the chart static title object
   */
  public ChartStatic getChartTitle() {
    return chartTitle;
  }

  /**
   * Gets the footnote for the chart.
   * 
   * @return ChartStatic the footnote object
   */
  public ChartStatic getFootnote() {
    return footnote;
  }

  /**
   * Sets the <code>ChartStatic</code> object that represents the footnote to the
   * chart.
   * 
   * @param footnote
   *          a <code>ChartStatic</code> object with desired settings
   */
  public void setFootnote(ChartStatic footnote) {
    // The replacement footnote is not registered, and the old one stays registered. UID lookup in
    // handleEvent still finds the old object.
    this.footnote = footnote;
  }

  /**
   * Gets the fill pattern for the chart.
   * 
   * @return ChartFillPattern the chart fill pattern object
   */
  public ChartFillPattern getFillPattern() {
    return fillPattern;
  }

  /**
   * Sets the <code>ChartFillPattern</code> object that represents the fill
   * pattern of the chart.
   * 
   * @param fillPattern
   *          the <code>ChartFillPattern</code> associated with the current chart
   */
  public void setFillPattern(ChartFillPattern fillPattern) {
    this.fillPattern = fillPattern;
  }

  /**
   * Tells if anti-aliasing (smooth shape edges) is applied when generating the
   * chart.
   * 
   * @return boolean
   */
  public boolean isAntiAlias() {
    return antiAlias;
  }

  /**
   * Sets if anti-aliasing (smooth shape edges) is applied when generating the
   * chart. By default, this is <code>false</code>.
   * 
   * @param antiAlias
   *          a <code>boolean</code> indicating whether or not to turn on
   *          anti-aliasing
   */
  public void setAntiAlias(boolean antiAlias) {
    this.antiAlias = antiAlias;
  }

  /**
   * Gets the default color list for the charts
   * 
   * @return ArrayList
   */
  public ArrayList getColorList() {
    return colorList;
  }

  /**
   * Sets the default color list for chart.
   * 
   * @param colorList
   *          an <code>ArrayList</code> of <code>Color</code> objects.
   */
  public void setColorList(ArrayList colorList) {
    this.colorList = colorList;
  }

  /**
   * Retrieves the Supported Chart Classes for the default chart package.
   * 
   * @return a HashMap containing Key:Value pairs of the format: <class UID>,
   *         <class-name>
   */
  public static HashMap getSupportedChartClasses() {
    return getSupportedChartClasses(DEFAULT_GRAPHICS_PACKAGE);
  }

  /**
   * Retrieves the Supported Chart Classes for the given graphics package.
   * 
   * @param graphicsPackage
   *          the name of the graphics package
   * @return a HashMap containing Key:Value pairs of the format: <class UID>,
   *         <class-name>
   */
  private static HashMap getSupportedChartClasses(String graphicsPackage) {
    try {
      // The cast assumes the named package resolves to a NetCharts descriptor. Any failure,
      // including a ClassCastException, ends as IllegalArgumentException naming the package.
      NetChartsDescriptor d = (NetChartsDescriptor) ChartAdapterFactory
          .getChartAdapterDescriptor(graphicsPackage);
      return d.getSupportedChartClasses();
    } catch (Exception e) {
      e.printStackTrace();
    }
    throw new IllegalArgumentException(graphicsPackage);
  }

  /**
   * Clears the chart components. A subclass that keeps references to chart
   * components should override this method.
   */
  public void clear() {
    // no-op
  }

  /**
   * Gets an array of all registered chart components of this chart.
   */
  public ChartComponent[] getChartComponents() {
    // Returns a new array on each call, so callers can modify it without changing the registration
    // list.
    ChartComponent[] components = new ChartComponent[registeredComponents.size()];
    registeredComponents.toArray(components);
    return components;
  }

  /**
   * Retrieves the most recently selected chart component. Returns null if nothing
   * is selected (i.e. if the chart itself is selected)
   *
   * @return ChartComponent
   */
  public ChartComponent getSelectedChartComponent() {
    return (selectedComponent);
  }

  /**
   * Sets the Selected Component object. This is the most recently selected chart
   * component.
   *
   * @param selectedComponent
   *          the selected ChartComponent
   */
  public void setSelectedComponent(ChartComponent selectedComponent) {
    this.selectedComponent = selectedComponent;
  }

  /**
   * Registers the specified component with this chart.
   */
  public void registerChartComponent(ChartComponent comp) {
    comp.setChart(this);
    registeredComponents.add(comp);
  }

  /**
   * Unregisters the specified component from this chart.
   */
  public void unregisterChartComponent(ChartComponent comp) {
    registeredComponents.remove(comp);
  }

  /**
   * Handles the specified event. Modifies the chart components to reflect the
   * specified event.
   *
   * @param event
   *          ModelEvent indicating the event to handle
   * @return boolean
   */

  public boolean handleEvent(ModelEvent event) throws Exception {

    // Only click and selection events that carry the external-originator attribute are routed to
    // chart components. All others go straight to the superclass.
    if ((event.getAttribute("ModelEvent.EXTERNALORIGINATOR") != null)
        && ((event instanceof DoubleClickEvent) || (event instanceof RightClickEvent)
            || (event instanceof SelectedEvent) || (event instanceof SelectionChangedEvent))) {
      String uidStr = (String) event.getAttribute(EVENT_ATTR_TARGET_UID);
      if (uidStr != null) {
        // The target UID arrives as a string attribute. A value that is not numeric throws
        // NumberFormatException out of handleEvent.
        int uid = Integer.parseInt(uidStr);
        // An unknown UID yields null, which clears the selection but still falls through to the
        // superclass.
        ChartComponent newTarget = findChartComponent(uid);

        if (selectedComponent != newTarget) {
          selectedComponent = newTarget;
        }

        if (newTarget != null) {
          // A selection event is dispatched for the chart itself, except when the incoming event
          // is already a SelectedEvent from this chart. That avoids dispatching a duplicate for
          // the same selection.
          if (!(event instanceof SelectedEvent) || (event.getComponent() != this)) {
            SelectedEvent selectedEvent = new SelectedEvent(this);
            getDispatcher().dispatchEvent(selectedEvent);
          }
          // The resolved component is attached to the event before delegation, so the handler can
          // read it back under EVENT_ATTR_TARGET.
          event.setAttribute(EVENT_ATTR_TARGET, newTarget);
          boolean handled = newTarget.handleEvent(event);
          if (handled)
            return (true);
        }
      } else {
        // An external event with no target UID means the chart itself was hit, so the component
        // selection is cleared.
        selectedComponent = null;
      }
    }
    return (super.handleEvent(event));
  }

  /**
   * Finds the chart component with the specified UID.
   *
   * @param uid
   *          the UID of the registered component
   * @return chartComponent
   */
  public ChartComponent findChartComponent(int uid) {
    ChartComponent em = null;
    for (int i = 0; i < registeredComponents.size(); i++) {
      em = (ChartComponent) registeredComponents.get(i);
      // Null entries are skipped. With duplicate UIDs, the first registered component wins.
      if ((em == null) || (em.getUID() != uid))
        continue;
      return (em);
    }
    return (null);
  }

  /**
   * Sets the theme to be used for the chart
   * 
   * @param theme
   *          the theme
   */
  public void setTheme(Theme theme) {
    this.theme = theme;
  }

  /**
   * Gets the theme set for this chart
   * 
   * @return Theme
   */
  public Theme getTheme() {
    return theme;
  }

  /**
   * Sets the title as well as the theme for the chart
   * 
   * @param chartTitle
   *          the chart title to be displayed
   */
  public void setTitle(String chartTitle) {
    getChartTitle().setDisplayText(chartTitle);

    // make title as themeclass which will be used to display
    // the chart title in the theme
    super.setThemeClass(chartTitle);
  }

  /**
   * Gets the fully qualified path of the document that
   * references this chart
   * @return String the url path of the document
   */
  public String getDocumentBase() {
    return (documentBase);
  }

  /**
   * Sets the fully qualified path of the document that
   * references this chart
   * @param docBase -- the url path of the document
   */
  public void setDocumentBase(String docBase){
    documentBase = docBase;
  }
  
  /**
   * Returns the largest Color Index that has been used for a series of the given series type.
   * @param colorSeriesType this can be one of the types returned
   *                        by getColorSeriesTypes.
   * @return the maximum color index
   */
  public int getMaximumColorIndex(String colorSeriesType) {
    // The first query for a series type records 0 for it. After that, the type also appears in
    // getColorSeriesTypes.
    if ( colorIndices.get(colorSeriesType) == null )
      colorIndices.put(colorSeriesType, new Integer(0));
    return ( ((Integer)(colorIndices.get(colorSeriesType))).intValue());
  }
  /**
   * Sets the largest Color Index that has been used for a series of the given series type.
   * @param index the maximum color index
   * @param colorSeriesType this can be one of the types returned
   *                        by getColorSeriesTypes.
   */
  public void setMaximumColorIndex( final int index, final String colorSeriesType) {
      // The remove before put has no extra effect; put alone already replaces the value for an
      // existing key.
      colorIndices.remove(colorSeriesType);
      colorIndices.put(colorSeriesType, new Integer(index));
  }
  
  /**
   * Returns the array of series types that are in use in colorIndices.
   * @return the series types
   */
  public String[] getColorSeriesTypes() {
    return ((String[])(colorIndices.keySet().toArray(new String[colorIndices.size()])) );
  }

  public static final String DEFAULT_COLOR_SERIES = "default";

  /**
   * Implementation in Chart aggregate the data related to the
   * chart title, legend and footnotes.
   *
   * {@inheritDoc}
   */
  public IChartForegroundDefaultColor[] getForegroundDefaultColors() {
    // Colors are collected in the order title, then legend, then footnote. A null component or a
    // null array adds nothing.
    ArrayList list = new ArrayList();
    if (chartTitle != null) {
      IChartForegroundDefaultColor[] colors = chartTitle.getForegroundDefaultColors();
      for (int i = 0; (colors != null) && (i < colors.length); i++) {
        list.add(colors[i]);
      }
    }
    if (legend != null) {
      IChartForegroundDefaultColor[] colors = legend.getForegroundDefaultColors();
      for (int i = 0; (colors != null) && (i < colors.length); i++) {
        list.add(colors[i]);
      }
    }
    if (footnote != null) {
      IChartForegroundDefaultColor[] colors = footnote.getForegroundDefaultColors();
      for (int i = 0; (colors != null) && (i < colors.length); i++) {
        list.add(colors[i]);
      }
    }
    return (IChartForegroundDefaultColor[]) list
        .toArray(new IChartForegroundDefaultColor[list.size()]);

  }

  /**
   * Implementation in Chart aggregate the data related to the
   * chart title, legend and footnotes.
   *
   * {@inheritDoc}
   */
  public IChartBackgroundDefaultColor[] getBackgroundDefaultColors() {
    ArrayList list = new ArrayList();
    if (chartTitle != null) {
      IChartBackgroundDefaultColor[] colors = chartTitle.getBackgroundDefaultColors();
      for (int i = 0; (colors != null) && (i < colors.length); i++) {
        list.add(colors[i]);
      }
    }
    if (legend != null) {
      IChartBackgroundDefaultColor[] colors = legend.getBackgroundDefaultColors();
      for (int i = 0; (colors != null) && (i < colors.length); i++) {
        list.add(colors[i]);
      }
    }
    if (footnote != null) {
      IChartBackgroundDefaultColor[] colors = footnote.getBackgroundDefaultColors();
      for (int i = 0; (colors != null) && (i < colors.length); i++) {
        list.add(colors[i]);
      }
    }
    return (IChartBackgroundDefaultColor[]) list
        .toArray(new IChartBackgroundDefaultColor[list.size()]);
  }

  abstract public int getSeriesMaxLength();
  
  /**
   * An unknown or null MIME type falls back to PNG instead of failing. The extension is appended
   * unless the path already ends with it, compared case-insensitively. For example, "out" with
   * image/gif becomes "out.gif", and "OUT.GIF" is left as it is.
   */
  public final boolean writeChartToFile(String path, String mimeType, int width, int height) 
      throws Exception,NoSuchAdapterException {
    // Only subclasses that override getViewClass can write files. The base class returns null
    // here, and newInstance then throws NullPointerException.
    Class chartViewClass = getViewClass();
    String fileExt = (String) validMimeTypes.get(mimeType);
    if ( fileExt == null ) {
        mimeType = MIME_TYPE_PNG;
        fileExt = (String) validMimeTypes.get(mimeType);
    }
    if ( ! path.toLowerCase(Locale.ENGLISH).endsWith(fileExt) )
      path +=  fileExt;
    ChartView cv = (ChartView) chartViewClass.newInstance();
    // The adapter takes height before width, the reverse of this method's parameter order.
    cv.setupAdapter(this,height, width).createChartImageFile(mimeType, path);
    return true;
  }

  protected Class getViewClass() {
    return (null);
  }
	

}
