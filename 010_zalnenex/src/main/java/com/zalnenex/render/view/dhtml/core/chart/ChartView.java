/*
 * Renders a chart component as an HTML fragment for the DHTML view layer. The chart model is
 * loaded into a chart adapter, the adapter writes the chart image to a file in a work directory,
 * and the markup references that file through an img element, with an optional client-side image
 * map. When the component lacks a positive width and height, only a localized loading message and
 * an onload script are emitted. Subclasses pick the adapter in allocateAdapter. generateViewToSize
 * hands its adapter back to the graphics package's factory in a finally block, and when debug
 * options ask for it, an adapter dump or a serialized chart model is written beside the image.
 */
package com.zalnenex.render.view.dhtml.core.chart;

import com.zalnenex.blox.uimodel.BloxController;
import com.zalnenex.blox.uimodel.PeerBasedController;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.chartadapters.ChartAdapterException;
import com.zalnenex.chartadapters.ChartAdapterFactory;
import com.zalnenex.chartadapters.IChartAdapter;
import com.zalnenex.chartadapters.NoSuchAdapterException;
import com.zalnenex.chartadapters.netcharts.NCAbstractChartAdapter;
import com.zalnenex.chartadapters.netcharts.NCChartTooSmallException;
import com.zalnenex.internal.chart.peer.ChartArea;
import com.zalnenex.net.URLFactory;
import com.zalnenex.render.DebugOptions;
import com.zalnenex.render.Theme;
import com.zalnenex.render.view.ViewContext;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.render.view.dhtml.core.ComponentView;
import com.zalnenex.render.view.dhtml.util.JSEventUtils;
import com.zalnenex.server.Server;
import com.zalnenex.util.FileException;
import com.zalnenex.util.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Concrete views only need to supply allocateAdapter; sizing, model loading, image writing and
 * markup all come from here.
 */
abstract public class ChartView extends ComponentView {

  public ChartView() {
    super();
  }

  /**
   * Renders into a fresh document built from the component's active view context and returns the
   * serialized markup, so a caller that already has the client size skips the loading placeholder.
   */
  public String renderToSize(int width, int height, boolean updatePeer, boolean change, Component comp) throws Exception {
    ViewDocument document = new ViewDocument( ComponentView.getActiveViewContext( comp ) );
    generateViewToSize( document, document.getRootElement(), comp, width, height, updatePeer, change );
    return document.toString();
  }

  /**
   * A chart counts as sized only when both dimensions exceed zero, so a width of 300 with a height
   * of 0 still produces the placeholder.
   */
  public ViewElement[] generateView(ViewDocument document, ViewElement pParent, Component pComponent) throws ViewException {
    // If there's no dimension information from the model, then we have
    // to get it from the client. This typically happens before the client
    // has a chance to render for the first time. Therefore, we always
    // generate an HTML fragment that will cause the client-side renderer
    // to call us again. The next time through, the size information from
    // the client will guarantee that the generated HTML will be the right
    // size.
    if (pComponent.getHeight() > 0 && pComponent.getWidth() > 0) {
      return generateViewToSize( document
                                ,pParent
                                ,pComponent
                                ,pComponent.getHeight()
                                ,pComponent.getWidth()
                                ,true
                                ,true
                                );
    }
    else {
      return generateInitialView( document, pParent, pComponent );
    }
  }

  /**
   * Emits the localized LOADING message and the onload script under the given parent; the elements
   * are appended to pParent, not returned.
   */
  private ViewElement[] generateInitialView(ViewDocument document, ViewElement pParent, Component pComponent){
    Chart chart = (Chart)pComponent;
    String loading = document.getLocalizedString(chart, "LOADING");
    Element messageView = generateMessageView( document, pParent, pComponent, loading);
    // add on script here
    this.addScriptCode(document, messageView, chart);
    return null;
  }

  /**
   * Builds a one-cell table that fills the parent's height and centres the message. With a null
   * message the cell stays empty but the table is still appended, and it is returned so callers
   * can attach more children such as the script.
   */
  private Element generateMessageView( ViewDocument document, ViewElement pParent, Component pComponent, String message ){
    ViewElement table = document.createElement("table");
    setDefaultComponentAttributes( document, table, pComponent );
    table.setStyle( "height", "100%" );
    ViewElement tr = document.createElement("tr");
    ViewElement td = document.createElement("td");
    td.setAttribute("align", "center");
    td.setAttribute("valign", "center");
    if (message != null) {
      Text text = document.createTextNode(message);
      Element span = document.createElement("span");
      span.setAttribute("class", "csLblFnt csThmClr csLdngMsg");
      span.appendChild(text);
      td.appendChild(span);
    }
    tr.appendChild(td);
    table.appendChild(tr);
    pParent.appendChild(table);
    return table;
  }



  /**
   * Runs the whole pipeline in order: prepare the adapter, write the image file, optionally write
   * debug files, then build the markup. Any failure other than a missing adapter becomes a
   * localized message view in place of the chart instead of propagating.
   */
  private ViewElement[] generateViewToSize( ViewDocument document, ViewElement pParent, Component pComponent, int width, int height, boolean updatePeer, boolean change ) throws ViewException {
    IChartAdapter ca = null;
    ViewElement html = null;
    Chart chart = (Chart)pComponent;
    try {
      ca = setupAdapter(chart, width, height, !change);
      // The image must exist before makeHTML runs, because the img src is the relative path
      // returned here.
      String imgHREF = createChartImageFile(ca, chart);

      // Debug files are written only when the view context carries debug options; both use the
      // same counter, so the .txt and .obj files of one render share a number.
      ViewContext viewContext = document.getViewContext(pComponent);
      if(  viewContext != null && viewContext.getDebugOptions() != null ) {
    	DebugOptions options = viewContext.getDebugOptions();
    	if( options.isDebugCDLEnabled() ){
    		createChartDebugFile(document, ca, chart, options.getDebugCounter());
    	}
    	if( options.isDebugChartModelEnabled() ){
    	    createChartModelFile(document, ca, chart, options.getDebugCounter());
    	}
      }
      html = makeHTML(document, chart, imgHREF, pParent, ca, width, height, updatePeer );
    }
    catch (NoSuchAdapterException ex) {
        // A graphics package with no adapter factory is reported as error -12100 naming that
        // package, not as an in-page message.
        throw new ViewException( -12100, new Object[] { chart.getGraphicsPackage() } );
    }
    catch (Exception ex) {

      // An index error raised while an NCAbstractChartAdapter was in use marks that adapter as
      // fatally damaged before it is freed below.
      if( ex instanceof java.lang.ArrayIndexOutOfBoundsException &&  (ca instanceof NCAbstractChartAdapter) ){
          NCAbstractChartAdapter ncca = (NCAbstractChartAdapter)ca;
          ncca.setDamageLevel(NCAbstractChartAdapter.DAMAGE_FATAL);
      }

      if (html != null) {
        pParent.removeChild(html);
      }

      String failure  = document.getLocalizedString(chart, "CHART_HTML_FAILED");
      // createChartImageFile wraps its exceptions in a ViewException, so a too-small chart is
      // recognised by the cause and gets its own localized message.
      if( ex instanceof ViewException && ex.getCause() instanceof NCChartTooSmallException ){
    	  failure = document.getLocalizedString(chart, "CHART_TOO_SMALL");
      }
      // show the failure message in place of the chart
      generateMessageView(document, pParent, pComponent, failure);

      // The exception is only logged at debug level; the user sees the message view instead.
      new Message(Message.DEBUG, "DHTML ChartView" , ex).send();
    }
    finally {
      // Runs on every path, including the rethrown -12100 error, where ca may still be null
      // because allocation failed.
      freeAdapter(chart, ca);
    }

    return null;
  }




  /**
   * Serializes the chart model into the work area under a name such as cdl_12_3.obj for UID 12 and
   * counter 3. When the chart has no absolute work area, the repository root plus the top-level
   * controller's work area is used. Errors are printed and swallowed, so a failure here does not
   * stop rendering.
   */
  private void createChartModelFile(ViewDocument document, IChartAdapter ca, Chart chart, int counter) {
	try {
	  String filename = getDebugFileName( chart.getUID(), counter, "obj");
	  String workDir = chart.getChartWorkAreaAbsolutePath();
	  if( workDir == null ){
		BloxController controller = (BloxController)document.getTopLevelContainer( chart ).getController();
	  	workDir = Server.getServer().getRepositoryRoot() + controller.getWorkArea();
	  }
	  String fullpath = getChartAbsolutePath(workDir, filename);
	  createChartModelFile(fullpath, chart);
	}
	catch (Exception ex) {
	  ex.printStackTrace();
	}
  }

  /**
   * Uses standard Java serialization, which throws an IOException (caught here) if any object
   * reachable from the chart is not Serializable.
   */
  private void createChartModelFile( String fullpath, Chart chart ){
    // Serialize!

	 try{
	      FileOutputStream fos = new FileOutputStream ( fullpath );
	      ObjectOutputStream oos = new ObjectOutputStream ( fos );
	       oos.writeObject ( chart );
	      oos.close ( );
	  }
	  catch (IOException ioe) {
		 System.out.println("oops");
		 ioe.printStackTrace();
	  }
  }

  /**
   * Allocates an adapter through the subclass, sets its size, then loads the model with the
   * chart's or the view's theme; the caller is responsible for returning the adapter with
   * freeAdapter.
   */
  public IChartAdapter setupAdapter( Chart chart, int width, int height) throws NoSuchAdapterException, ViewException {
    IChartAdapter ca;
    ca = allocateAdapter(chart);
    ca.setSize(width, height);
    loadModelToAdapter(chart, ca);
    return ca;
  }

  /**
   * Same as the three-argument form, but also sets the right-to-left flag before the model is
   * loaded.
   */
  public IChartAdapter setupAdapter( Chart chart, int width, int height, boolean bidiRTL) throws NoSuchAdapterException, ViewException {
	    IChartAdapter ca;
	    ca = allocateAdapter(chart);
	    ca.setSize(width, height);
	    ca.setBidiRTL(bidiRTL);
	    loadModelToAdapter(chart, ca);
	    return ca;
	  }

  /**
   * Uses the given theme as is, bypassing the chart-then-view theme lookup of the other overloads.
   */
  public IChartAdapter setupAdapter( Chart chart, int width, int height, boolean bidiRTL, Theme theme) throws NoSuchAdapterException, ViewException {
	    IChartAdapter ca;
	    ca = allocateAdapter(chart);
	    ca.setSize(width, height);
	    ca.setBidiRTL(bidiRTL);
	    loadModelToAdapter(chart, ca, theme);
	    return ca;
	  }

  /**
   * Asks the adapter to write its own debug dump to cdl_<uid>_<counter>.txt in the chart's work
   * area, with the same work-area fallback and swallowed errors as the model file.
   */
  private void createChartDebugFile( ViewDocument document, IChartAdapter ca, Chart chart, int counter) {
    try {
      String filename = getDebugFileName( chart.getUID(), counter, "txt");
      String workDir = chart.getChartWorkAreaAbsolutePath();
      if( workDir == null ){
      	BloxController controller = (BloxController)document.getTopLevelContainer( chart ).getController();
        workDir = Server.getServer().getRepositoryRoot() + controller.getWorkArea();
      }
      String fullname = getChartAbsolutePath(workDir, filename);
      ca.createChartDebugFile(fullname);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Each concrete view returns an adapter from the factory of the chart's graphics package; a
   * NoSuchAdapterException here surfaces as error -12100 from generateViewToSize.
   */
  protected abstract IChartAdapter allocateAdapter( Chart chart ) throws NoSuchAdapterException;
  /**
   * Adapter load failures are wrapped as error -12103, with the ChartAdapterException kept as the
   * cause.
   */
  protected void loadModelToAdapter( Chart pComponent, IChartAdapter ca ) throws ViewException {
    try {
      Theme theme = pComponent.getTheme();
      // A theme set on the chart wins; otherwise the view's theme for the component is used.
      if ( theme == null ) theme = this.getTheme( pComponent );
      ca.loadModel(pComponent, theme);
    }
    catch (ChartAdapterException cae) {
      throw new ViewException( -12103, new Object[] {}, cae);
    }
  }

  protected void loadModelToAdapter( Chart pComponent, IChartAdapter ca, Theme theme ) throws ViewException {
	    try {
	      ca.loadModel(pComponent, theme );
	    }
	    catch (ChartAdapterException cae) {
	      throw new ViewException( -12103, new Object[] {}, cae);
	    }
	  }
  /**
   * Builds the chart container div: a hidden selection layer, a hover layer only for clickable
   * charts, the image, and, when the adapter reports areas, an image map plus click handlers. The
   * div is appended to pParent before the map is built and is the element returned.
   */
  protected ViewElement makeHTML(ViewDocument document, Chart chart, String chartImageFile, Element pParent, IChartAdapter ca, int height, int width, boolean updatePeer) {
    ViewElement element = document.createElement("div");
    setDefaultComponentAttributes( document, element, chart );
    element.setStyle("position", "relative");

    Element mapSelectLayer = document.createElement("div", "mapselect_", chart);
    mapSelectLayer.setAttribute("style", "position:absolute;visibility:hidden;z-index:100;line-height:1px;");
    mapSelectLayer.setAttribute("class", "csChrtSlct");

    Element imgNode = document.createElement("img");
    imgNode.setAttribute("src", chartImageFile);
    // With updatePeer the image gets fixed pixel attributes; otherwise it stretches to 100% of its
    // container.
    if (updatePeer) {
        imgNode.setAttribute("height", String.valueOf(height));
        imgNode.setAttribute("width", String.valueOf(width));
    }
    else {
    	imgNode.setAttribute("height", "100%");
    	imgNode.setAttribute("width", "100%");
    }
    imgNode.setAttribute("border", "0");

    element.appendChild(mapSelectLayer);

	// Get component from topLevelContainer and set chart's Clickable based on component's if ever
	  Component component = document.getTopLevelContainer( chart );
	  if (component != null) {
	      chart.setClickable(component.isClickable());
	  }

    // Clickability has just been copied from the top-level container, so the hover layer follows
    // the container's setting rather than the chart's own.
    if (chart.isClickable()) {
      Element mapHoverLayer = document.createElement("div", "maphover_", chart);
      mapHoverLayer.setAttribute("style", "position:absolute;visibility:hidden;z-index:100;line-height:1px;");
      mapHoverLayer.setAttribute("class", "csChrtHvr");
      element.appendChild(mapHoverLayer);
    }

    element.appendChild(imgNode);
  	pParent.appendChild(element);

    // Make client-side image map
    ChartArea[] areas = ca.getImageMapAreas();
    // A null area array leaves the image without ismap, usemap or event handlers.
    if (areas != null ) {
      String strUmapName = makeElementID("imageMap_", chart);

      // Section for setting up client-side events, areas, etc.
      imgNode.setAttribute("ismap", "true");
      imgNode.setAttribute("usemap", "#"+strUmapName);

      // Activate click events on the chart div if they should be generated
      // That is, if there's a top-level container and it needs to generate
      // events
      if( component != null && shouldGenerateEvents( document, chart ) ) {
        // Click, double-click and context-menu handlers go on the div, and each is built from the
        // container's name and the chart.
        String singleEvent = JSEventUtils.makeSelectedEventForChart(component.getName(), chart);
        String doubleEvent = JSEventUtils.makeDoubleClickEventForChart( component.getName(), chart );
        String contextEvent = JSEventUtils.makeRightClickEventForChart( component.getName(), chart );
        element.setAttribute("onclick", singleEvent);
        element.setAttribute("ondblclick", doubleEvent);
        element.setAttribute("oncontextmenu", contextEvent);
      }
      // Area labels become tooltips only when the chart has dwell labels enabled.
      makeAreaMap(document, element, strUmapName, areas, chart.isDwellLabelsEnabled(), chart);
    }
    return element;
  }

  /**
   * Method to build the absolute path for a chart file.
   */
  private String buildAbsolutePath(Chart chart, String fileName)
      throws FileException, ViewException {
    String workDir = chart.getChartWorkAreaAbsolutePath();
    // If either the absolute or the relative work-area path is missing, the file goes under the
    // repository root plus the controller's work area, which is read only from a
    // PeerBasedController.
    if (chart.getChartWorkAreaPath() == null || workDir == null) {
      Controller controller = chart.getTopLevelContainer().getController();
      String workArea = null;
      if (controller instanceof PeerBasedController)
        workArea = ((PeerBasedController) controller).getWorkArea();
      workDir = Server.getServer().getRepositoryRoot() + workArea;
    }
    return getChartAbsolutePath(workDir, fileName);
  }

  /**
   * Method to build a relative path for a chart file. Relative to resource servlet root
   */
  private String buildRelativePath(Chart chart, String fileName)
      throws FileException {
    // build the relative path to the chart file
    String workDir = chart.getChartWorkAreaAbsolutePath();
    String workPath = chart.getChartWorkAreaPath();
    if (workPath == null || workDir == null) {
      Controller controller = chart.getTopLevelContainer().getController();
      String workArea = null;
      if (controller instanceof PeerBasedController)
        workArea = ((PeerBasedController) controller).getWorkArea();
      // The fallback URL is built by URLFactory from the work area, with platform separators first
      // turned into '/'.
      workPath = URLFactory.toExternalForm("ZalnenexServer",
          fixupSeparator(workArea));
    }
    // Ensures a slash between path and name, e.g. /charts and 4821.chart7.png give
    // /charts/4821.chart7.png.
    if (!workPath.endsWith("/"))
      workPath += "/";
    return workPath + fileName;
  }

  /**
   * This method replaces the File.separator in a string with '/'
   */
  private String fixupSeparator(String workDir) {
    // short circuit the logic if operating on Unix/Linux to improve performance
    if (File.separator.equals("/"))
      return workDir;

    // Replaces one separator at a time and rescans, e.g. with '\' as separator a\b\ becomes a/b\
    // and then a/b/.
    String tmp = workDir;
    int pos = tmp.indexOf(File.separator);
    while(pos >= 0) {
      tmp = tmp.substring(0, pos) + "/" +
                (pos < tmp.length() - 1 ? tmp.substring(pos + 1) : "");
      pos = tmp.indexOf(File.separator);
    }
    return tmp;
  }

  /*
   * This method controls whether default click events should be generated.
   * For chart component, we return false.
   */

  protected boolean shouldGenerateDefaultClickEvents() {
    return false;
  }

  /**
   * The script text registers an onload call; for element ID chart1 it reads addOnloadMethod(
   * '_initializeBloxChart("chart1");' );
   */
  protected void addScriptCode(ViewDocument document, Element pParent,Chart chart){
    Element script = document.createElement("script", "script_", chart);
    StringBuffer buffer = new StringBuffer(200);
    buffer.append("addOnloadMethod( '_initializeBloxChart(\"");
    buffer.append(makeElementID(null, chart));
    buffer.append("\");' );");
    script.appendChild(document.createTextNode( buffer.toString()));
    pParent.appendChild(script);
  }

  /**
   * Emits nothing for a null or empty array. The map's mouse handlers carry the chart UID, every
   * area gets nohref, and charttarget and selection are copied only when the area has them.
   */
  protected void makeAreaMap(ViewDocument document,Element parent, String mapName, ChartArea[] areas, boolean showLabels, Chart peer) {
    if (areas == null || areas.length == 0) return;
    Element map = document.createElement("map");
    map.setAttribute("id", mapName);
    map.setAttribute("name", mapName);
    map.setAttribute("uid", makeElementID(null, peer));
    map.setAttribute("onmouseover", "_cmovr( event, '" + peer.getUID() + "' );");
    map.setAttribute("onmouseout", "_cmout( event, '" + peer.getUID() + "' );");

    int i = 0;
    for ( i = 0; i < areas.length; i++) {
      ChartArea area = areas[i];
      Element best = document.createElement("area");
      best.setAttribute("shape", area.getShape());
      best.setAttribute("coords", area.getCoords());
      String charttarget = area.getAttribute("charttarget");
      String selection = area.getAttribute("selection");
      if (charttarget != null) best.setAttribute("charttarget", charttarget);
      if (selection != null) best.setAttribute("selection", selection);
      best.setAttribute("nohref", "nohref");
      String label = area.getLabel();
      // Only non-empty labels become title tooltips, and only when showLabels is set.
      if ( showLabels && label != null && label.length() > 0) {
    	if( document.isGecko() ){
    		//Mozilla supports multi-line title, but cannot render carriage returns
    		label = label.replace('\r', '\n');
    	}
        best.setAttribute("title", label );
      }
      map.appendChild(best);
    }
    parent.appendChild(map);
  }

  /**
   * Method for generating the full chart image file
   */

  public String createChartImageFile(IChartAdapter ca, Chart chart)
      throws ViewException {

    // Order: build the file name, build the absolute path (which deletes any existing file there),
    // let the adapter write the image, then return the relative path used as the img src.
    try {
      String mime = chart.getChartMimeType();

      String fileName = getChartFileName(chart.getUID(), chart.getChartMimeType());
      String fullName = buildAbsolutePath(chart, fileName);

      ca.createChartImageFile(mime, fullName);

      return buildRelativePath(chart, fileName);
    } catch (Exception ex) {
    	// Too-small charts are not logged as errors; every exception is rethrown wrapped, so
    	// callers must inspect getCause().
    	if( !(ex instanceof NCChartTooSmallException) ){
          new Message(Message.ERROR, "createChartImageFile", -12103, new Object[] {}, ex).send();
    	}
      throw new ViewException(ex);
    }
  }

  /**
   * Rejects a null or empty root with error -12101. A separator is appended only when the root
   * lacks a trailing one, e.g. /repo/work and a.txt give /repo/work/a.txt. Any file already at
   * that path is deleted, so the adapter writes a new one.
   */
  private String getChartAbsolutePath(String repositoryRoot,String fileName ) throws ViewException {
    if( repositoryRoot == null || "".equals(repositoryRoot) ){
      throw new ViewException( -12101, new Object[] {repositoryRoot});
    }
    StringBuffer absolutePath = new StringBuffer();
    absolutePath.append(repositoryRoot);
    if (repositoryRoot.charAt(repositoryRoot.length()-1) != File.separatorChar) {
      absolutePath.append(File.separatorChar);
    }
    absolutePath.append(fileName);
    File file = new File(absolutePath.toString());
    if (file.exists()) {
      file.delete();
    }
    return file.getPath();
  }

  /**
   * Only a null path is rejected; the URL text is produced by URLFactory from the path and file
   * name.
   */
  protected String  getChartUrl(String chartWorkAreaPath,String fileName) throws ViewException
  {
    if( chartWorkAreaPath == null ) throw new ViewException( -12101, new Object[] {chartWorkAreaPath});

    URLFactory factory = new URLFactory();
    factory.setPath(chartWorkAreaPath);
    factory.setFilename(fileName);
    return factory.toString();
  }

  /**
   * Joins the fraction digits of Math.random() with the UID and the mime type's mapped value, e.g.
   * random 0.4821 and UID 7 give 4821.chart7 followed by whatever validMimeTypes holds for the
   * mime type. The random part varies the name from render to render.
   */
  protected String getChartFileName(int ID, String mime) throws FileException {
    StringBuffer buffer = new StringBuffer();
    String tmp = ""+Math.random();
    int i = tmp.indexOf('.');
    if (i != -1) {
    	tmp = tmp.substring(i+1);
    }
    buffer.append(tmp);
    buffer.append(".chart");
    buffer.append(ID);
    buffer.append(Chart.validMimeTypes.get(mime));
    return buffer.toString();
  }

  /**
   * Produces cdl_<ID>_<counter>.<sfx>, e.g. 12, 3 and txt give cdl_12_3.txt.
   */
  protected String getDebugFileName(int ID, int counter, String sfx) throws FileException {
    StringBuffer buffer = new StringBuffer();
    buffer.append("cdl_");
    String te = (ID + "_");
    buffer.append(te);
    buffer.append(counter);
    te = ("." + sfx);
    buffer.append(te);
    return buffer.toString();
  }

  /**
   * Returns the adapter to the factory of the chart's graphics package; if no factory exists for
   * that package, the exception is ignored.
   */
  public void freeAdapter( Chart chart, IChartAdapter ca ){
    try {
	  ChartAdapterFactory factory = ChartAdapterFactory.getChartAdapterFactory(chart.getGraphicsPackage());
	  factory.freeChartAdapter(ca);
    }
    catch( NoSuchAdapterException ex ){
    }
  }
}
