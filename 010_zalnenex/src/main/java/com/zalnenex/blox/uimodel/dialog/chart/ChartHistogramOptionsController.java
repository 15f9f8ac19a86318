/*
 * Drives a histogram options dialog. It binds named dialog components, loads saved histogram
 * options into them, and rebuilds a preview grid of bins and counts from the chart's result set.
 * synchronize fills the controls from a ChartPropertySet. After that, each action or change
 * handler adjusts which controls are enabled or visible and calls syncGrid, which reads the
 * settings back through getCurrentSettings, builds HistogramData and refills the grid. In custom
 * mode the grid is itself the store of bin edges: each row carries its Bin as a user object, and
 * checked rows are dropped when the edges are read back. The customBins list and the cached min,
 * max, size and count values carry state between calls.
 */
package com.zalnenex.blox.uimodel.dialog.chart;

import com.zalnenex.blox.uimodel.core.Button;
import com.zalnenex.blox.uimodel.core.CheckBox;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.GroupBox;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.RadioButton;
import com.zalnenex.blox.uimodel.core.SpinnerButton;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.chart.HistogramData;
import com.zalnenex.blox.uimodel.core.event.ContentsChangedEvent;
import com.zalnenex.blox.uimodel.core.grid.Grid;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.blox.uimodel.core.grid.GridColumn;
import com.zalnenex.blox.uimodel.core.grid.GridRow;
import com.zalnenex.blox.uimodel.internal.BinBuilder;
import com.zalnenex.blox.uimodel.internal.HistogramOptions;
import com.zalnenex.blox.uimodel.internal.chartbuilder.HistogramChartBuilder;
import com.zalnenex.internal.chart.ChartPropertySet;
import com.zalnenex.internal.chart.peer.ChartPeerResultSet;
import com.ibm.icu.text.DecimalFormat;

import java.util.ArrayList;

public class ChartHistogramOptionsController extends Controller
{

  private RadioButton      btnBasic;
  private RadioButton      btnCustom;
  private RadioButton      btnUseSize;
  private RadioButton      btnUseCount;
  private CheckBox         cbxBinMax;
  private Edit             edtBinMax;
  private CheckBox         cbxBinMin;
  private Edit             edtBinMin;
  private SpinnerButton    spnBinCount;
  private Edit             edtBinSize;
  private CheckBox         cbxPareto;
  private CheckBox         cbxShowCumm;
  private Grid             grdBins;
  private Edit             edtNewBins;
  private Button           btnAddBin;
  private Button           btnDelBin;
  private ComponentContainer ccBasic;
  private ComponentContainer ccCustom;
  private ComponentContainer ccNewBin;
  private GroupBox         gbCurrentBins;

  /**
   * Text the min and max edits held before they were disabled, so that enabling a field again
   * restores the old text and not a blank.
   */
  private String              binMinStr;
  private String              binMaxStr;
  /**
   * The bin count and bin size last used, kept so that switching between the size and count modes
   * can refill the field that is becoming active.
   */
  private int                 binCount;
  private double              binSize;

  /**
   * Holds Double bin edges. actionAddBin keeps it in ascending order and skips duplicates. In auto
   * mode getCurrentSettings passes it on as the histogram values, so custom edges survive while
   * basic binning is shown.
   */
  private ArrayList customBins = new ArrayList();
  
  private ChartPeerResultSet resultSet;

  /**
   * Looks up each component by name. If a name resolves to a component of another type, the cast
   * throws ClassCastException.
   */
  public ChartHistogramOptionsController(
    ComponentContainer container, 
    ChartPeerResultSet resultSet)
  {
    this.btnBasic = (RadioButton) container.searchForComponent("BasicDistribution");
    this.btnCustom = (RadioButton) container.searchForComponent("CustomDistribution");
    this.btnUseSize = (RadioButton) container.searchForComponent("UseBinSize");
    this.btnUseCount = (RadioButton) container.searchForComponent("UseBinCount");
    this.cbxBinMax = (CheckBox) container.searchForComponent("UseMaximumBin");
    this.edtBinMax = (Edit) container.searchForComponent("MaximumBin");
    this.cbxBinMin = (CheckBox) container.searchForComponent("UseMinimumBin");
    this.edtBinMin = (Edit) container.searchForComponent("MinimumBin");
    this.spnBinCount = (SpinnerButton) container.searchForComponent("BinCount");
    this.edtBinSize = (Edit) container.searchForComponent("BinSize");
    this.cbxPareto = (CheckBox) container.searchForComponent("ParetoSort");
    this.cbxShowCumm = (CheckBox) container.searchForComponent("CumulativePercentage");
    this.grdBins = (Grid) container.searchForComponent("HistogramGrid");
    this.edtNewBins = (Edit) container.searchForComponent("NewBin");
    this.btnAddBin = (Button) container.searchForComponent("AddBin");
    this.btnDelBin = (Button) container.searchForComponent("DelBin");
    this.ccBasic = (ComponentContainer) container.searchForComponent("Basic");
    this.ccNewBin = (ComponentContainer) container.searchForComponent("NewBinContainer");
    this.ccCustom = (ComponentContainer) container.searchForComponent("Custom");
    this.gbCurrentBins = (GroupBox) container.searchForComponent("CurrentBins");
    this.resultSet = resultSet;
  }

  /**
   * A null argument means the options are read from the controls. Row checkboxes are shown only in
   * custom mode, because only there can bins be deleted.
   */
  private void syncGrid(HistogramOptions options) throws ModelException
  {
    if (null == options)
      options = this.getCurrentSettings();

    HistogramData histData = this.buildHistogram(resultSet, options);
    this.buildGrid(histData, !options.isAutoBin());
  }

  /**
   * Edits to the new-bin field return false without rebuilding, so typing a value has no effect
   * until actionAddBin runs. Every other content change rebuilds the grid.
   */
  public boolean handleContentsChangedEvent(ContentsChangedEvent event)
    throws ModelException
  {
    if (event.getComponent() == edtNewBins)
      return false;
    
    syncGrid(null);

    return true;
  }

  /**
   * A value that cannot be parsed leaves NaN and does nothing. Otherwise the value is inserted in
   * sorted order. With [1.0, 5.0]: adding 3 inserts at index 1, giving [1, 3, 5]; adding 5 hits
   * the equal case and is skipped; adding 9 finds no larger edge and is appended.
   */
  public void actionAddBin() throws ModelException
  {
    double newBin = Double.NaN;
    try
    {
      newBin = Double.parseDouble(edtNewBins.getValue());
    } catch (Exception ex)
    {
      // ignore.
    }

    if (!Double.isNaN(newBin))
    {
      boolean found = false;
      // The found test stops the loop right after an insertion, because the list has grown and the
      // loop would otherwise compare against the shifted element.
      for (int count = 0; count < customBins.size() && found == false; count++)
      {
        Double bin = (Double) customBins.get(count);
        if (newBin < bin.doubleValue())
        {
          customBins.add(count, new Double(newBin));
          found = true;
        }
        else if (newBin == bin.doubleValue())
          found = true;
      }

      if (found == false)
        customBins.add(new Double(newBin));

      // The histogram values are replaced with customBins because in custom mode
      // getCurrentSettings reads the edges from the grid, which does not yet contain the new one.
      HistogramOptions options = getCurrentSettings();
      options.setHistogramValues(customBins);
      syncGrid(options);
    }
  }

  /**
   * True shows the basic-mode controls and hides the custom ones; false does the reverse. Each
   * component is marked changed after its visibility is set.
   */
  private void hideOrShow(boolean Show) throws ModelException
  {
    ccBasic.setVisible(Show);
    ccBasic.changed();

    btnUseSize.setVisible(Show);
    btnUseSize.changed();

    btnUseCount.setVisible(Show);
    btnUseCount.changed();

    cbxBinMax.setVisible(Show);
    cbxBinMax.changed();

    edtBinMax.setVisible(Show);
    edtBinMax.changed();

    cbxBinMin.setVisible(Show);
    cbxBinMin.changed();

    edtBinMin.setVisible(Show);
    edtBinMin.changed();

    spnBinCount.setVisible(Show);
    spnBinCount.changed();

    edtBinSize.setVisible(Show);
    edtBinSize.changed();

    ccCustom.setVisible(!Show);
    ccCustom.changed();
    
    ccNewBin.setVisible(!Show);
    ccNewBin.changed();

    edtNewBins.setVisible(!Show);
    edtNewBins.changed();

    btnAddBin.setVisible(!Show);
    btnAddBin.changed();

    btnDelBin.setVisible(!Show);
    btnDelBin.changed();    
  }

  /**
   * Loads saved options into the controls. Infinite max and min mark an unset limit. For example,
   * a max of +Infinity leaves the box unchecked and the edit disabled and blank, while a max of
   * 100.0 checks the box and shows "100.0".
   */
  public void synchronize(ChartPropertySet settings) throws ModelException
  {
    HistogramOptions options = HistogramOptions.create(settings.getHistogramOptions());

    btnBasic.setChecked(options.isAutoBin());
    btnBasic.changed();

    btnCustom.setChecked(!options.isAutoBin());
    btnCustom.changed();

    btnUseSize.setChecked(options.isUseBinSize());
    btnUseCount.setChecked(!options.isUseBinSize());

    // These fields must be set before setBinSizeAndCount, which writes them into the spinner or
    // the size edit.
    binSize = options.getBinSize();
    binCount = options.getBinCount();
    setBinSizeAndCount(options.isUseBinSize());

    double biggest = options.getBinMax();
    cbxBinMax.setChecked(biggest != Double.POSITIVE_INFINITY);
    cbxBinMax.changed();
    binMaxStr = biggest == Double.POSITIVE_INFINITY ? "" : (biggest + "");
    setBinMax(biggest != Double.POSITIVE_INFINITY);

    double smallest = options.getBinMin();
    cbxBinMin.setChecked(smallest != Double.NEGATIVE_INFINITY);
    cbxBinMin.changed();
    binMinStr = smallest == Double.NEGATIVE_INFINITY ? "" : (smallest + "");
    setBinMin(smallest != Double.NEGATIVE_INFINITY);

    cbxPareto.setChecked(options.isSorted());
    cbxPareto.changed();

    cbxShowCumm.setChecked(options.isAddCumulative());
    cbxShowCumm.changed();

    // customBins is replaced only when saved values exist; otherwise the list from earlier calls
    // is kept.
    if (options.getHistogramValues() != null
      && options.getHistogramValues().length > 0)
    {
      double[] binRanges = options.getHistogramValues();
      customBins.clear();
      for (int count = 0; count < binRanges.length; count++)
        customBins.add(new Double(binRanges[count]));
    }

    // Visibility is set before the rebuild so that the grid's checkbox column matches the mode
    // being shown.
    hideOrShow(options.isAutoBin());

    syncGrid(options);
  }

  /**
   * If no custom edges exist yet, the edges shown in the grid are captured first.
   * getCurrentSettings then keeps passing them along while auto binning is active.
   */
  public void actionBasicDistribution() throws ModelException
  {
    if (customBins.size() == 0)
    {
      double[] bins = getBinsFromGrid();
      for (int count = 0; count < bins.length; count++)
        customBins.add(new Double(bins[count]));
    }

    hideOrShow(true);
    syncGrid(null);
  }

  // get the bins as an array, excluding the ones that are checked.
  private double[] getBinsFromGrid()
  {
    ArrayList binsAsArrayList = new ArrayList();

    assert grdBins != null;
    assert grdBins.getRowCount() > 0;

    for (int i = 1; i < grdBins.getRowCount(); i++)
    {
      GridRow row = grdBins.getRow(i);

      // Every row after the header must carry a Bin as its user object, as buildGrid sets.
      HistogramData.Bin binData = (HistogramData.Bin) row.getUserObject();

      ArrayList comps = row.searchForAllComponents("cbRow");
      CheckBox cb = null;
      if (comps.size() > 0)
        cb = (CheckBox) comps.get(0);

      boolean checked = false;

      if (cb != null)
        checked = cb.isChecked();

      if (checked == false)
      {
        if (binsAsArrayList.size() == 0)
          binsAsArrayList.add(new Double(binData.getRange().getStart()));
        binsAsArrayList.add(new Double(binData.getRange().getEnd()));
      }
    }

    double[] binsAsArray = new double[binsAsArrayList.size()];
    for (int count = 0; count < binsAsArrayList.size(); count++)
      binsAsArray[count] = ((Double) binsAsArrayList.get(count)).doubleValue();

    return binsAsArray;
  }
  /**
   * Seeds custom mode from the bins currently shown. In basic mode the grid has no checkboxes, so
   * every row's edges are taken.
   */
  public void actionCustomDistribution() throws ModelException
  {
    customBins.clear();
    
    double[] bins = getBinsFromGrid();
    for (int count = 0; count < bins.length; count++)
      customBins.add(new Double(bins[count]));
 
    hideOrShow(false);
    syncGrid(null);
  }

  public void actionUseMaximumBin() throws ModelException
  {
    setBinMax(cbxBinMax.isChecked());
    syncGrid(null);
  }

  public void actionUseMinimumBin() throws ModelException
  {
    setBinMin(cbxBinMin.isChecked());
    syncGrid(null);
  }

  /**
   * If no bin size is remembered, one is derived from the current grid before the size field is
   * enabled.
   */
  public void actionUseBinSize() throws ModelException
  {
    if (binSize == 0)
    {
      binSize = this.getBinSizeFromBins();
    }
    setBinSizeAndCount(true);
    syncGrid(null);
  }

  /**
   * Takes the largest finite edge, subtracts the first edge and divides by the bin count from
   * getCurrentSettings. For edges [0, 10, 20, +Infinity] with a count of 4, the result is (20 - 0)
   * / 4 = 5.
   */
  private double getBinSizeFromBins()
  {
    double[] bins = this.getBinsFromGrid();
    assert bins != null;
    assert bins.length > 0;
    
    double lastGreater = Double.NEGATIVE_INFINITY;
    
    for( int i = 0 ; i < bins.length; i++ )
      lastGreater = (bins[i] > lastGreater) && (bins[i] != Double.POSITIVE_INFINITY)? bins[i] : lastGreater;
    
    return (lastGreater - bins[0])/this.getCurrentSettings().getBinCount();
  }
  
  public void actionRefresh() throws ModelException
  {
    syncGrid(null);
  }

  public void actionUseBinCount() throws ModelException
  {
    setBinSizeAndCount(false);
    syncGrid(null);
  }

  /**
   * Rebuilds customBins from the unchecked rows. The following syncGrid reads the same, still
   * checked grid and gets the same edges, then redraws the grid with fresh unchecked boxes.
   */
  public void actionDelBin() throws ModelException
  {
    double[] bins = getBinsFromGrid();
    customBins.clear();
    for (int count = 0; count < bins.length; count++)
      customBins.add(new Double(bins[count]));

    syncGrid(null);
  }

  /**
   * When disabling, stores the current text before clearing the field. When enabling, writes the
   * stored text back.
   */
  private void setBinMin(boolean val) throws ModelException
  {
    if (val == false)
      binMinStr = edtBinMin.getValue();
    edtBinMin.setDisabled(val == false);
    edtBinMin.setValue(val ? binMinStr : "");
    edtBinMin.changed();
  }

  private void setBinMax(boolean val) throws ModelException
  {
    if (val == false)
      binMaxStr = edtBinMax.getValue();
    edtBinMax.setDisabled(val == false);
    edtBinMax.setValue(val ? binMaxStr : "");
    edtBinMax.changed();
  }

  /**
   * True selects size mode. Switching to count mode restores the spinner from binCount, then
   * parses the size text into binSize, where empty becomes 0 and unparsable text keeps the old
   * value, and then clears the field. Switching to size mode saves the spinner's count and shows
   * binSize, with 0 shown as blank.
   */
  private void setBinSizeAndCount(boolean val) throws ModelException
  {
    if (val == false)
    {
      spnBinCount.setValue(binCount);
      try
      {
        binSize = edtBinSize.getValue().equals("") ? 0 : Double.parseDouble(edtBinSize.getValue());
      }
      catch (Exception ex)
      {
        // ignore, keep old binSize.
      }

      edtBinSize.setValue("");

    }
    else
    {
      binCount = spnBinCount.getValue();
      edtBinSize.setValue(binSize == 0 ? "" : (binSize + ""));

    }

    spnBinCount.setDisabled(val);
    spnBinCount.changed();

    edtBinSize.setDisabled(val == false);
    edtBinSize.changed();

  }

  /**
   * Builds a new options object from the controls each time. Only one of bin size and bin count is
   * set. Unparsable text gives -Infinity for size and min and +Infinity for max, the same value as
   * an unset limit.
   */
  public HistogramOptions getCurrentSettings()
  {
    HistogramOptions rVal = new HistogramOptions();

    rVal.setAutoBin(btnBasic.isChecked());
    rVal.setSorted(cbxPareto.isChecked());
    rVal.setAddCumulative(cbxShowCumm.isChecked());

    rVal.setUseBinSize(btnUseSize.isChecked());
    if (btnUseSize.isChecked())
    {
      double returnVal = Double.NEGATIVE_INFINITY;

      try
      {
        returnVal = Double.parseDouble(edtBinSize.getValue());
      }
      catch (Exception e)
      {

      }

      rVal.setBinSize(returnVal);
    }
    else
    {
      rVal.setBinCount(spnBinCount.getValue());
    }

    if (cbxBinMax.isChecked())
    {
      double returnVal = Double.POSITIVE_INFINITY;
      try
      {
        returnVal = Double.parseDouble(edtBinMax.getValue());
      }
      catch (Exception e)
      {

      }
      rVal.setBinMax(returnVal);
    }

    if (cbxBinMin.isChecked())
    {
      double returnVal = Double.NEGATIVE_INFINITY;
      try
      {
        returnVal = Double.parseDouble(edtBinMin.getValue());
      }
      catch (Exception e)
      {

      }
      rVal.setBinMin(returnVal);
    }

    // In custom mode the edges come from the grid's unchecked rows. In auto mode any customBins
    // are passed along so they are not lost.
    if (rVal.isAutoBin() == false)
    {
      double[] bins = getBinsFromGrid();
      rVal.setHistogramValues(bins);
    }
    else
    {
      if (customBins.size() > 0)
        rVal.setHistogramValues(customBins);
    }

    return rVal;
  }

  /**
   * Clears and refills the grid: headers first, then one row per bin, skipping those isIgnorable
   * rejects. Infinite range ends are shown blank. The open-ended last bin gets no checkbox, so it
   * can never be deleted. Each row keeps its Bin for getBinsFromGrid.
   */
  private void buildGrid(HistogramData histData, boolean showCheckBoxes) throws ModelException
  {
    final String ITEM_THEME = "csClXt csDtCl";

    grdBins.setWidth(showCheckBoxes?185:170);
    grdBins.setScrollingEnabled(true);
    grdBins.setThemeClass("clsGridWindowColor");
    grdBins.setSelectedCellThemeClass("");
    grdBins.setScrollButtonsEnabled(false);
    grdBins.setSetBusyAfterEvent(false);

    grdBins.clear();
    addHeaders(this.grdBins, showCheckBoxes);

    HistogramData.Bin[] bins = histData.getAllBins();
    // Falls back to the pattern "0.#" when the histogram has no format, so 2.0 prints as "2" and
    // 2.5 as "2.5".
    DecimalFormat fmt = new DecimalFormat(histData.getFormat() == null ? "0.#" : histData.getFormat());

    for (int count = 0; count < bins.length; count++)
    {
      HistogramData.Bin bin = bins[count];
      if (isIgnorable(bin)) continue;

      GridRow row = new GridRow();
      if (showCheckBoxes)
      {
        GridCell c = new GridCell();
        c.setThemeClass(ITEM_THEME);

        if (bin.getRange().getEnd() != Double.POSITIVE_INFINITY)
        {
          CheckBox chk = new CheckBox();
          chk.setName("cbRow");
          chk.setAlignment(2);
          chk.setValignment(1);
          c.add(chk);
        }  
        row.add(c);
      }
      GridCell cell = new GridCell();
      cell.setThemeClass(ITEM_THEME);
      String minRng = (bin.getRange().getStart() == Double.NEGATIVE_INFINITY ? "" : fmt.format(bin.getRange().getStart()));
      Static stat = new Static(minRng);
      stat.setAlignment(3);
      stat.setValignment(1);
      stat.setTextWrapped(false);
      cell.add(stat);
      row.add(cell);

      cell = new GridCell();
      cell.setThemeClass(ITEM_THEME);
      String maxRng = (bin.getRange().getEnd() == Double.POSITIVE_INFINITY ? "" : fmt.format(bin.getRange().getEnd()));
      stat = new Static(maxRng);
      stat.setAlignment(3);
      stat.setValignment(1);
      stat.setTextWrapped(false);
      cell.add(stat);
      row.add(cell);

      cell = new GridCell();
      cell.setThemeClass(ITEM_THEME);
      stat = new Static(bin.getCount() + "");
      stat.setAlignment(3);
      stat.setValignment(1);
      stat.setTextWrapped(false);
      cell.add(stat);
      row.add(cell);
      row.setUserObject(bin);

      this.grdBins.addRow(row);
    }
    grdBins.changed();
    gbCurrentBins.changed();
  }

  /**
   * Hides the trailing open-ended bin when it holds no values. A count of 0 with an end of
   * +Infinity is skipped, but the same bin with a count of 3 is shown.
   */
  private boolean isIgnorable(HistogramData.Bin bin)
  {
    assert bin != null;
    
    assert  bin.getRange() != null;
    
    return bin.getCount() == 0 && bin.getRange().getEnd() == Double.POSITIVE_INFINITY;
  }
  
  
  /**
   * Adds one column per header cell: an untitled checkbox column in custom mode, then Low, High
   * and Count. This matches the 4 or 3 visible header columns.
   */
  private void addHeaders(Grid grid, boolean showCheckBoxes) throws ModelException
  {
    final String HEADER_THEME = "csGrdFnt csFntClr csClmnHdrs";
    
    grid.setVisibleHeaderColumns(showCheckBoxes?4:3);
    
    
    GridRow row = new GridRow();
    row.setHeader(true);
    row.setWidth(showCheckBoxes?188:172);
    
    if (showCheckBoxes)
    {
      GridColumn checkColumn = new GridColumn();
      grid.addColumn(checkColumn);

      GridCell cHeader = new GridCell();

      cHeader.add(new Static(""));
      cHeader.setWidth(10);
      cHeader.setThemeClass(HEADER_THEME);
      row.add(cHeader);
    }
    GridColumn lowColumn = new GridColumn();
    grid.addColumn(lowColumn);

    GridCell lowHeader = new GridCell();
    lowHeader.setThemeClass(HEADER_THEME);
    lowHeader.setWidth(60); 
    Static stat = new Static("Low");
    stat.setAlignment(2);
    stat.setValignment(1);
    stat.setTextWrapped(false);
    lowHeader.add(stat);
    row.add(lowHeader);

    GridColumn highColumn = new GridColumn();
    grid.addColumn(highColumn);
    
    GridCell highHeader = new GridCell();
    highHeader.setThemeClass(HEADER_THEME);
    highHeader.setWidth(60);
    stat = new Static("High");
    stat.setAlignment(2);
    stat.setValignment(1);
    stat.setTextWrapped(false);    
    
    highHeader.add(stat);
    row.add(highHeader);

    GridColumn countColumn = new GridColumn();
    grid.addColumn(countColumn);

    GridCell countHeader = new GridCell();
    countHeader.setThemeClass(HEADER_THEME);    
    countHeader.setWidth(50);
    stat = new Static("Count");
    stat.setAlignment(2);
    stat.setValignment(1);
    stat.setTextWrapped(false);    
    
    countHeader.add(stat);

    row.add(countHeader);

    grid.addRow(row);
  }

  /**
   * The auto builder is created even for manual bins because its format is applied to the result.
   * Manual bins are used only outside auto mode and when histogram values exist. Counts are loaded
   * only if the result set yields numeric values.
   */
  private HistogramData buildHistogram(
    ChartPeerResultSet rs, 
    HistogramOptions histogramOptions)
  {
    double[] allValues =
      HistogramChartBuilder.collectAllNumericValues(rs);

    HistogramData histData = null;

    BinBuilder builder =
      HistogramChartBuilder.getAutoBuilder(histogramOptions, allValues);

    if (histogramOptions.isAutoBin() || histogramOptions.getHistogramValues() == null
      || histogramOptions.getHistogramValues().length == 0)

      histData = HistogramChartBuilder.buildAutoBins(histogramOptions, builder);
    else
      histData = HistogramChartBuilder.buildManualBins(histogramOptions
        .getHistogramValues());

    histData.setFormat(builder.getFormat());

    if (allValues.length > 0)
    {
      HistogramChartBuilder.loadHistogramCounts(histData, allValues);
    }
    return histData;
  }
}
