/*
 * Drives the chart dialog that lists a chart's trendlines and edits the selected one. The
 * constructor parses the trendline strings stored in the chart's property set, fills the trendline
 * list and loads a color chooser. It then starts from a given series, a default trendline or an
 * existing trendline. `currentTrendline` and `currentIndex` are the shared state: widget handlers
 * read them, and `applyDialogSettings` must copy widget values into the current trendline before
 * the selection moves, or those edits are lost. `actionApply` writes every listed trendline back
 * to the peer as strings under "trendLines" and refreshes the model, while colors are also written
 * as "series_trend_<index>" overrides.
 */
package com.zalnenex.blox.uimodel.dialog.chart;

import com.zalnenex.blox.uimodel.ChartBrixModel;
import com.zalnenex.blox.uimodel.core.Button;
import com.zalnenex.blox.uimodel.core.CheckBox;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.GroupBox;
import com.zalnenex.blox.uimodel.core.ListBox;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.ModelResource;
import com.zalnenex.blox.uimodel.core.RadioButton;
import com.zalnenex.blox.uimodel.core.SpinnerButton;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.trending.AbstractTrendingAlgorithm;
import com.zalnenex.blox.uimodel.core.chart.trending.ExponentialFitAlgorithm;
import com.zalnenex.blox.uimodel.core.chart.trending.LinearFitAlgorithm;
import com.zalnenex.blox.uimodel.core.chart.trending.LogarithmicFitAlgorithm;
import com.zalnenex.blox.uimodel.core.chart.trending.MovingAverageAlgorithm;
import com.zalnenex.blox.uimodel.core.chart.trending.PolynomialFitAlgorithm;
import com.zalnenex.blox.uimodel.core.chart.trending.PowerFitAlgorithm;
import com.zalnenex.blox.uimodel.core.chart.trending.TrendingTypesManager;
import com.zalnenex.blox.uimodel.core.chart.trending.Trendline;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;
import com.zalnenex.blox.uimodel.dialog.common.GenericColorChooserController;
import com.zalnenex.blox.uimodel.internal.ColorUtils;
import com.zalnenex.blox.uimodel.internal.ModelUtils;
import com.zalnenex.internal.chart.ChartAxisSource;
import com.zalnenex.internal.chart.ChartPropertySet;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.chart.peer.ChartPeerResultSet;
import com.zalnenex.internal.util.OverrideMap;
import com.zalnenex.internal.util.OverrideSet;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.resource.Messages;
import com.zalnenex.util.CaseInsensitiveHashMap;
import com.zalnenex.util.ColorDecoder;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class EditTrendlinesController extends DialogController {

    public ChartPeer getPeer() {
        return peer;
    }

    public void setPeer(ChartPeer peer) {
        this.peer = peer;
    }

    /**
     * Reads the type from the peer's property set, so `peer` must be assigned before this is
     * called, as the constructor does.
     */
    private int getChartType( ) {
        return peer.getChartPropertySet().getChartType();
    }

    /**
     * Set on each run of `populateAvailableSeries` from the result set's capability check. When
     * true, series members are unique names and dimensions are listed by name; when false, members
     * are series index strings and the dimension label is fixed.
     */
    private boolean isMDB;
    private ChartPeer peer;

    // Dimension/member pairs describing a series
    public class SeriesInfo {
        ArrayList dims = new ArrayList();       // String
        ArrayList mbrs = new ArrayList();       // String

        public void add(String dim, String mbr) {
            dims.add(dim);
            mbrs.add(mbr);
        }

        /**
         * Compares against a `Trendline`, not another `SeriesInfo`. For each stored member it asks
         * the trendline for that member's dimension and requires it to equal the stored dimension
         * at the same index. A null argument or any non-`Trendline` returns false. An empty
         * `SeriesInfo` matches every trendline because the loop never runs.
         */
        public boolean equals(Object o) {
            if (!(o instanceof Trendline)) return false;

            Trendline tl = (Trendline)o;

            for (int i=0; i<mbrs.size(); i++) {
                String dim = tl.getDimension((String)mbrs.get(i));
                if (dim==null || !dim.equals(dims.get(i)))
                    return false;
            }

            return true;
        }
    }

    /**
     * The trendline being edited, or null when none is selected; every edit widget is disabled
     * while it is null.
     */
    private Trendline currentTrendline = null;
    /**
     * Position of `currentTrendline` in `trendlineList`. It is also the suffix of the
     * "series_trend_" override key and the offset used when picking a palette color.
     */
    private int currentIndex;

    private EditTrendlinesDialog dialog;
    private RadioButton linearButton, exponentialButton, powerButton,
        movingAvgButton, logarithmicButton, polynomialButton;
    private Button addSeriesButton, deleteSeriesButton, renameSeriesButton;
    private ListBox trendlineList, availableSeries;
    private CheckBox replaceSeriesCheckBox;
    private Static seriesStatic, orderStatic, periodStatic, forecastForwardStatic, replaceStatic;

    /**
     * Moving-average period and polynomial order spinners. Whether each is enabled reflects the
     * current trendline's type, and `applyDialogSettings` relies on that state.
     */
    private SpinnerButton averageNList, polynOrderList;

    /*
     * Set for scatter charts; disables the moving average option.
     */
    private boolean isScatter = false;

    /*
     * Set for scatter charts; disables replacing the original series.
     */
    private boolean replaceDisabled = false;


    /**
     * Captured once in the constructor; chart type changes after construction are not seen.
     */
    private int chartType;

    private ComponentContainer colorChooserContainer;
    private GenericColorChooserController colorChooserController; // Control the color chooser.

    private RadioButton linestyleDashedButton, linestyleSolidButton;

    /**
     * Only one of these containers is visible: `displayError` hides the main one. `actionApply`
     * writes nothing unless the main container is still visible.
     */
    private ComponentContainer mainContainer;
    private ComponentContainer errorContainer;

    private SpinnerButton forwardForecastSpinner;

    /**
     * `tl` is the trendline to preselect, matched with `Trendline.equals` against the parsed
     * stored trendlines. A non-null `seriesName` instead adds a new trendline for the series whose
     * label matches it case-insensitively, or for the first series if no label matches.
     */
    public EditTrendlinesController(EditTrendlinesDialog dialog, ChartPeer peer, Trendline tl, String seriesName) {
        super(dialog);
        this.dialog = dialog;
        this.peer = peer;

        // The scatter flags must be set before any `updateTabItems` call, because they decide
        // whether moving-average and replace controls may be enabled.
        chartType = getChartType();
        applyChartType();

        mainContainer = this.dialog.getComponentContainer("MainContainer");
        errorContainer = this.dialog.getComponentContainer("ErrorContainer");

        linearButton = this.dialog.getRadioButton("Linear");
        exponentialButton = this.dialog.getRadioButton("Exponential");
        powerButton = this.dialog.getRadioButton("Power");
        movingAvgButton = this.dialog.getRadioButton("MovingAverage");
        logarithmicButton = this.dialog.getRadioButton("Logarithmic");
        polynomialButton = this.dialog.getRadioButton("Polynomial");

        addSeriesButton = this.dialog.getButton("AddButton");
        addSeriesButton.setBatchEvents(false);

        deleteSeriesButton = this.dialog.getButton("DeleteButton");
        deleteSeriesButton.setBatchEvents(false);

        renameSeriesButton = this.dialog.getButton("RenameButton");
        renameSeriesButton.setBatchEvents(false);

        replaceSeriesCheckBox = this.dialog.getCheckBox("ReplaceSeriesCheckBox");

        forwardForecastSpinner =this.dialog.getSpinnerButton("ForecastForwardEdit");

        linestyleDashedButton = this.dialog.getRadioButton("LineStyleDashedButton");
        linestyleSolidButton = this.dialog.getRadioButton("LineStyleSolidButton");

        seriesStatic = this.dialog.getStatic("SeriesTitle");
        orderStatic = this.dialog.getStatic("OrderTitle");
        periodStatic = this.dialog.getStatic("PeriodTitle");
        forecastForwardStatic = this.dialog.getStatic("ForecastForwardStatic");
        replaceStatic = this.dialog.getStatic("ReplaceStatic");

        availableSeries = this.dialog.getListBox("AvailableSeries");
        averageNList = this.dialog.getSpinnerButton("AverageNList");
        polynOrderList = this.dialog.getSpinnerButton("PolyNOrderList");

        // Polynomial order runs from 2 to 100 in steps of 1 and starts at 2. A failure here is
        // only printed and construction goes on.
        try {
            polynOrderList.setRange(2,100);
            polynOrderList.setIncrement(1);
            polynOrderList.setMaxCharacters(4);
            polynOrderList.setValue(2);
        } catch (ModelException e) {
            e.printStackTrace();
        }

        trendlineList = this.dialog.getListBox("TrendlineList");
        trendlineList.setBatchEvents(false);

        // Parses each stored string. Entries that fail to parse are silently skipped, so positions
        // in the resulting array can be lower than positions in the stored list.
        String trendLinesStr[] = peer.getChartPropertySet().getTrendLines();
        int trendLinesCount = trendLinesStr == null ? 0 : trendLinesStr.length;
        ArrayList toRemove = new ArrayList();
        Trendline trendlines[] = null;
        for (int i=0; i<trendLinesCount ;i++) {
            try{
                Trendline t = Trendline.fromString(trendLinesStr[i]);
                toRemove.add(t);
            } catch (Exception e) {

            }
        }
        trendlines = (Trendline[]) toRemove.toArray(new Trendline[toRemove.size()]);

        // If several parsed trendlines equal `tl`, the last one wins. If none does,
        // `currentTrendline` stays null.
        for (int i=0; i<trendlines.length ;i++) {
            if (trendlines[i].equals(tl)) {
                currentTrendline = trendlines[i];
                currentIndex = i;
            }
        }

        // The chooser resource is loaded into the container first so that its inner container
        // exists when the controller is created. Either step failing is printed and the dialog
        // opens without a working chooser.
        colorChooserContainer = (ComponentContainer) this.dialog.searchForComponent("colorChooserContainer");

        // Load color chooser into container
        try {
            ModelResource.loadResourceInto("genericColorChooserContainer", peer.getLocales(), colorChooserContainer);
        } catch (ModelException e1) {
            e1.printStackTrace();
        }

        try {
            colorChooserController = new GenericColorChooserController(
                    (ComponentContainer)colorChooserContainer.searchForComponent("genericColorChooserContainer"),
                    "0x000000");
            colorChooserContainer.searchForComponent("genericColorChooserContainer").setController(colorChooserController);
        }catch(Exception e) {
            e.printStackTrace();
        }

        GroupBox colorGroupBox = (GroupBox) this.dialog.searchForComponent("colorGroupBox");
        colorGroupBox.setTitle(
                ZalneNex.getLocalizedString(peer.getLocales(), "MODEL_CHART_LINE_COLOR"));

        try {
            // Starts with an open upper bound; `populateAvailableSeries` later narrows it to the
            // result set's group count.
            averageNList.setRange(2, Integer.MAX_VALUE);
            averageNList.setIncrement(1);
            averageNList.setMaxCharacters(4);
            averageNList.setValue(2);

            // This order matters. The list must be filled before the buttons read its size, and
            // `updateTabItems` runs before `setTypeModifiers` so the type-specific spinners end up
            // disabled for non-matching types.
            populateAvailableTrends(trendlines, trendlineList);

            // update other components
            updateListButtons();
            updateTabItems();

            // populate initially
            populateAvailableSeries();

            // turn modifiers on and off
            setTypeModifiers();

            // Add a default trendline

            if (seriesName != null) {
                // The series list is enabled first because `populateAvailableSeries` returns at
                // once while the list is disabled. Row 0 is selected as the fallback when no label
                // matches.
                availableSeries.setDisabled(false);
                populateAvailableSeries();
                availableSeries.setSelected(0);

                // Find the seriesName
                for (int i = 0; i < availableSeries.size(); i++) {
                    if (seriesName.equalsIgnoreCase(availableSeries.get(i))) {
                        availableSeries.setSelected(i);
                        availableSeries.changed();
                        break;
                    }
                }
                addSelectedSeriesAsTrend(); // Add the selected Series
            }
            else if (trendlineList.size() == 0) {
                // No stored trendline survived parsing, so a default trendline is created for the
                // first series. `currentTrendline` is null here, so `actionAddButton` skips saving
                // settings.
                availableSeries.setDisabled(false);
                populateAvailableSeries();
                availableSeries.setSelected(0);

                // Add again
                actionAddButton();
            }
            else if (tl != null) {
                // Uses whatever the equality match above found. If nothing matched,
                // `currentTrendline` is null, the editors stay disabled and
                // `initFromCurrentTrendline` returns without doing anything.
                updateTabItems();
                initFromCurrentTrendline();
            }
            else {
                // No trendline was requested, so the first listed one becomes current.
                trendlineList.setSelected(0);
                currentTrendline = (Trendline) trendlineList.getUserObject(0);
                currentIndex = 0;
                updateTabItems();
                initFromCurrentTrendline();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scatter charts disable both the moving-average option and series replacement. Bar, line and
     * combo charts enable both. Any other class leaves the fields at their defaults, which are
     * false.
     */
    private void applyChartType() {
        int chartClass = ChartBrixModel.chartTypeToChartClass(chartType);
        if(chartClass == Chart.CHART_CLASS_SCATTER) {
            replaceDisabled = true;
            isScatter = true;
        }
        else if(chartClass == Chart.CHART_CLASS_BAR || chartClass == Chart.CHART_CLASS_LINE ||
                chartClass == Chart.CHART_CLASS_COMBO) {
            replaceDisabled = false;
            isScatter = false;
        }
    }

    /**
     * Enables every editing widget when a trendline is current and disables it otherwise. The
     * moving-average controls are also held off for scatter charts, and the replace controls
     * whenever `replaceDisabled` is set.
     */
    private void updateTabItems() throws Exception {
        boolean disable = currentTrendline == null;

        linearButton.setDisabled(disable);
        linearButton.changed();
        exponentialButton.setDisabled(disable);
        exponentialButton.changed();
        powerButton.setDisabled(disable);
        powerButton.changed();
        logarithmicButton.setDisabled(disable);
        logarithmicButton.changed();
        polynomialButton.setDisabled(disable);
        polynomialButton.changed();
        if(disable) {
            availableSeries.clear();
        }
        else {
            // `populateAvailableSeries` does nothing if the list is still disabled at this point,
            // so it only refreshes a list that was already enabled. The list is enabled just
            // after.
            populateAvailableSeries();
        }
        availableSeries.setDisabled(disable);
        availableSeries.changed();
        forwardForecastSpinner.setDisabled(disable);
        forwardForecastSpinner.changed();

        movingAvgButton.setDisabled(disable || isScatter);
        movingAvgButton.changed();
        averageNList.setDisabled(disable || isScatter);
        averageNList.changed();
        // The order spinner is enabled for any current trendline here. `setTypeModifiers` must run
        // afterwards to disable it again for non-polynomial types, because `applyDialogSettings`
        // casts the type based on this flag.
        polynOrderList.setDisabled(disable);
        polynOrderList.changed();
        orderStatic.setDisabled(disable);
        orderStatic.changed();
        periodStatic.setDisabled(disable);
        periodStatic.changed();
        forecastForwardStatic.setDisabled(disable);
        forecastForwardStatic.changed();

        replaceStatic.setDisabled(disable || replaceDisabled);
        replaceStatic.changed();
        replaceSeriesCheckBox.setDisabled(disable || replaceDisabled);
        replaceSeriesCheckBox.changed();
        linestyleDashedButton.setDisabled(disable);

        linestyleDashedButton.changed();
        linestyleSolidButton.setDisabled(disable);

        linestyleSolidButton.changed();
    }

    /**
     * Delete and rename act on the selected trendline, so they are off while the list is empty.
     * Add is always available.
     */
    private void updateListButtons() throws ModelException {
        deleteSeriesButton.setDisabled(trendlineList.size() == 0);
        deleteSeriesButton.changed();
        renameSeriesButton.setDisabled(trendlineList.size() == 0);
        renameSeriesButton.changed();
        addSeriesButton.setDisabled(false);
        addSeriesButton.changed();
    }

    /**
     * Unnamed trendlines get a default name before being listed. The entry that is the same object
     * as `currentTrendline` is selected and its position stored in `currentIndex`.
     */
    private void populateAvailableTrends(Trendline tl[], ListBox listBox) throws ModelException {
        listBox.clear();
        for (int i = 0; i < tl.length; i++) {
            if (tl[i].getName() == null) {
                tl[i].setName(Trendline.defaultName(tl[i]));
            }
            listBox.add(tl[i].getName(), tl[i]);
            if (tl[i] == currentTrendline) {
                listBox.setSelected(i);
                currentIndex = i;
            }
            listBox.changed();
        }
    }

    /**
     * Copies the trendline's dimension and member pairs in order, so the result matches that
     * trendline under `SeriesInfo.equals`.
     */
    public SeriesInfo seriesInfoFromTrendline(Trendline t) {
        SeriesInfo ret = new SeriesInfo();

        for (int j = 0; j < t.getMemberCount(); j++) {
            String mbr = t.getMember(j);
            String dim = t.getDimension(j);
            ret.add(dim, mbr);
        }

        return ret;
    }

    /**
     * Builds one `SeriesInfo` per chart series and decides what the series list shows. If the
     * current trendline matches a series, only that trendline's own members are listed and the
     * list is locked. Otherwise every series label is listed.
     */
    private void populateAvailableSeries() throws Exception {
        ListBox av = availableSeries;
        if (av.isDisabled()) return;

        // Everything here reads the peer's result set, so it reflects the data the chart is
        // showing at the moment of the call.
        ChartPeerResultSet resultSet = (ChartPeerResultSet) peer.getResultSet();
        boolean unique = true;

        ChartAxisSource z[][] = resultSet.getSeriesSource();
        SeriesInfo s[] = new SeriesInfo[resultSet.getSeriesCount()];

        // The result of this capability check decides how members are named below and how
        // `getDimensionsString` labels dimensions.
        isMDB = resultSet.getExtendedResultSet().isFunctionSupported(9);

        boolean foundSeries = false;
        for (int i = 0; i < resultSet.getSeriesCount(); i++ ) {
            ChartAxisSource a[] = z[i];
            s[i] = new SeriesInfo();
            // A series with axis sources gets one pair per source. Without the capability, the
            // member is the series index, so all sources of series 3 use the member "3".
            if (a.length > 0) {
                for (int j = 0; j < a.length; j++) {
                    ChartAxisSource source = a[j];
                    String mbr;
                    if (isMDB) {
                        mbr = source.getUniqueName();
                    }
                    else {
                        mbr = Integer.toString(i);
                    }
                    String dim = resultSet.getDimensionFromSourceDetails(source);
                    s[i].add(dim, mbr);
                    foundSeries = true;
                }
            }
            else if (resultSet.getDataValueDimensionName() != null) {
                for (int j = 0; j < resultSet.getDataValueMemberNames().length; j++) {
                    String mbr = resultSet.getDataValueMemberNames()[j];
                    String dim = resultSet.getDataValueDimensionName();
                    s[i].add(dim, mbr);
                    foundSeries = true;
                }
            }
            // When `currentTrendline` is null, no series can match, because `equals` rejects null.
            if (s[i].equals(currentTrendline)) {
                unique = false;
            }
        }

        // No series yielded any pair, so the error panel replaces the editor and Apply becomes a
        // no-op.
        if(!foundSeries)
        {
            displayError(Messages.getLocalizedMessage( peer.getLocales(), -12108));
        }

        av.clear();
        // The existing trendline is bound to a series. The list shows only its members joined by
        // ":" and is disabled, so later calls return early until something re-enables it.
        if (!unique && currentTrendline != null) {
            if (currentTrendline != null) {
                SeriesInfo info = seriesInfoFromTrendline(currentTrendline);
                av.add(getMembersString(currentTrendline), info);
                setSeriesBasedOn(getDimensionsString(currentTrendline));
                av.setDisabled(true);

                // Set Average Number Filter
                averageNList.setRange(2, Integer.MAX_VALUE);
            }
        }
        else {
            for (int i = 0; i < resultSet.getSeriesCount(); i++ ) {
                // populate available series list
                av.add(resultSet.getSeriesLabel(i), s[i]);
            }

            // Row dimension names joined by single spaces, for example "Region Product", become
            // the "based on" label.
            String hierString = "";
            String rd[] = resultSet.getRowDimensionNames();
            for (int i = 0; i < rd.length; i++) {
                hierString += (i > 0 ? " " : "") + rd[i];
            }

            setSeriesBasedOn(hierString);

            // Set Average Number Filter
            int max = resultSet.getGroupCount() - 1;
            if (max <= 2) max = 2;
            averageNList.setRange(2, max);
        }
        av.changed();
    }

    /**
     * Shows the message in the error container and hides the editor. Cancel, help and apply
     * buttons are deleted when present, so Apply can no longer run.
     */
    private void displayError(String msg) {
        Static errorStatic = dialog.getStatic("ErrorMessage");
        errorStatic.setTitle(msg);

        mainContainer.setVisible(false);
        errorContainer.setVisible(true);

        Button cancelButton = dialog.getButton("cancel");
        if(cancelButton != null) {
            cancelButton.delete();
        }

        Button helpButton = dialog.getButton("help");
        if(helpButton != null) {
            helpButton.delete();
        }

        Button applyButton = dialog.getButton("apply");
        if(applyButton != null) {
            applyButton.delete();
        }
    }

    /**
     * A non-empty value is wrapped in brackets, so "Region" becomes "[Region]". The result is
     * inserted into a localized message. An empty value is passed through unchanged.
     */
    private void setSeriesBasedOn(String str) throws ModelException {
        if(str.length() > 0)
            str = "["+str+"]";

        String seriesString = Messages.getLocalizedMessage(peer.getLocales(),
            -12109, new Object[]{str});
        seriesStatic.setTitle(seriesString);
        seriesStatic.changed();
    }

    /**
     * Opens a rename dialog prefilled with the current name. On OK it renames `currentTrendline`
     * and replaces its list entry so the new label appears. It needs a current trendline; the
     * rename button is disabled while the list is empty.
     */
    public void actionRenameButton() throws Exception {
        Dialog dlg = new Dialog();
        dlg.loadFromResource("renameTrendlineDialog", dialog.getDispatcher().getLocales());
        dlg.getEdit("EditName").setValue(currentTrendline.getName());

        dlg.setController(new DialogController(dlg) {
            public void actionOk() {
                String name = dlg.getEdit("EditName").getValue();
                currentTrendline.setName(name);
                try {
                    updateTrendLineList(currentTrendline.getName(), currentTrendline);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.actionOk();
            }
        });
        dialog.getDispatcher().showDialog(dlg);
    }

    /**
     * Saves pending edits to the current trendline first, then clears it so every series is listed
     * again. The series list is enabled before repopulating because a disabled list is not
     * refreshed. The first series is then added as a new trendline.
     */
    public void actionAddButton() throws Exception {
        if (currentTrendline != null) {
            applyDialogSettings();
        }

        availableSeries.setDisabled(false);
        currentTrendline = null;
        populateAvailableSeries();
        availableSeries.setSelected(0);
        addSelectedSeriesAsTrend();
    }

    /**
     * Does nothing when no series is selected. The name is the localized base name followed by the
     * list size plus one, so with two trendlines the new one ends in "3". After a deletion this
     * can repeat an existing name.
     */
    private void addSelectedSeriesAsTrend() throws Exception{

        int i = availableSeries.getSelected();
        if (i == -1)
            return;

        SeriesInfo info = (SeriesInfo) availableSeries.getUserObject(i);
        Trendline tl = new Trendline();
        tl.setName(ZalneNex.getLocalizedString(peer.getLocales(), "CHART_TRENDLINE_BASE_NAME") + (trendlineList.size()+1));
        setTrendlineScope(info, tl);
        // New trendlines always start as linear fits. The trendline is appended, and selected and
        // made current so the editors load from it.
        tl.setType(TrendingTypesManager.getByClassName(LinearFitAlgorithm.class.getName()));

        trendlineList.add(tl.getName(), tl);
        trendlineList.setSelected(trendlineList.size() - 1);
        trendlineList.setDisabled(false);
        currentTrendline = tl;
        currentIndex = trendlineList.size() - 1;

        try {
            trendlineList.changed();

            // update other components
            updateListButtons();
            updateTabItems();

            initFromCurrentTrendline();
        } catch (ModelException e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializing from the currentTrendline object.
     * First activate the color chooser and select the proper gui components.
     */
    public void initFromCurrentTrendline() throws Exception {
        Trendline tl = currentTrendline;
        if (tl == null) return;

        // The chooser is seeded from the override, the trendline's own color or the palette, in
        // that order of preference.
        Color c = pickAColor(tl.getColor(), currentIndex);
        if(colorChooserContainer != null) {
            colorChooserController.setCurrentColor(ColorDecoder.decodeColorToHex(c));
            colorChooserController.init();
            colorChooserController.synchronize();
        }

        setSeriesBasedOn(getDimensionsString(tl));
        populateAvailableSeries();

        // Selects the series entry that matches the trendline; if several match, the last one
        // stays selected.
        for (int i = 0; i < availableSeries.size(); i++) {
            SeriesInfo info = (SeriesInfo) availableSeries.getUserObject(i);
            if (info.equals(tl)) {
                availableSeries.setSelected(i);
            }
        }

        // select type
        clearTypes(null);
        RadioButton select = null;
        AbstractTrendingAlgorithm a = tl.getType();
        if (a instanceof PowerFitAlgorithm)
            select = powerButton;
        else if (a instanceof ExponentialFitAlgorithm)
            select = exponentialButton;
        else if (a instanceof PolynomialFitAlgorithm)
            select = polynomialButton;
        else if (a instanceof MovingAverageAlgorithm)
            select = movingAvgButton;
        else if (a instanceof LogarithmicFitAlgorithm)
            select = logarithmicButton;
        else if (a instanceof LinearFitAlgorithm)
            select = linearButton;

        select.setChecked(true);
        select.changed();

        // Enables and fills the order or period spinner to match the selected type.
        setTypeModifiers();

        // set Forecast forward
        forwardForecastSpinner.setValue(tl.getForecastForward());
        forwardForecastSpinner.changed();

        // set replace
        replaceSeriesCheckBox.setChecked(tl.isReplace());
        replaceSeriesCheckBox.changed();

        // Select Style
        linestyleSolidButton.setChecked(false);
        linestyleDashedButton.setChecked(false);

        // Style 1 maps to dashed and any other value to solid, which matches the 1 and 0 that
        // `applyDialogSettings` writes back.
        switch (tl.getStyle()) {
            case 1:
                linestyleDashedButton.setChecked(true);
                break;
            default:
                linestyleSolidButton.setChecked(true);
                break;
        }

        linestyleSolidButton.changed();
        linestyleDashedButton.changed();

        dialog.changed();
    }

    /**
     * Prefers the "foreground" of the "series_trend_<i>" override, then the trendline's own color,
     * then a palette entry offset past the chart's series. For example, with 4 series, a 6-color
     * palette and i = 3, the palette index is (4 + 3) % 6 = 1. Decoding errors propagate to the
     * caller.
     */
    private Color pickAColor(Color col, int i) throws Exception {
        ChartPeer blox = getPeer();
        ChartPropertySet props = blox.getChartPropertySet();

        OverrideMap overrides = props.getOverrides();
        if (overrides != null) {
            OverrideSet os = overrides.get("series_trend_" + Integer.toString(i));
            if (os != null) {
                String fore = os.getStringProperty("foreground");

                if (fore != null) {
                    return Color.decode(fore);
                }
            }
        }

        if (col != null) {
            return col;
        }
        else {
            String colors[] = ModelUtils.getChartSeriesColorList( blox, props);
            ChartPeerResultSet resultSet = (ChartPeerResultSet) blox.getResultSet();

            int baseSeries = resultSet.getSeriesCount();
            int seriesColor = (baseSeries + i) % colors.length;
            return Color.decode(ColorUtils.convertColorStringToHexCode(colors[seriesColor]));
        }
    }

    /**
     * With the capability, returns the trendline's distinct dimension names separated by spaces,
     * in the hash map's iteration order. Without it, returns a fixed label.
     */
    private String getDimensionsString(Trendline t) {
        if (isMDB) {
            StringBuffer buffer = new StringBuffer();

            HashMap dimsHash = new HashMap(); // keyed by dimension so dims don't repeat
            for (int i = 0; i < t.getMemberCount(); i++) {
                dimsHash.put(t.getDimension(i),t.getDimension(i));
            }

            Iterator it = dimsHash.values().iterator();
            while (it.hasNext()) {
                String dim = (String) it.next();
                buffer.append(((buffer.length() > 0 ? " " : "") + dim));
            }

            return buffer.toString();
        }
        else {
            return "Legend Items";
        }
    }

    /**
     * Joins member names with ":", so members "A" and "B" give "A:B".
     */
    private String getMembersString(Trendline t) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < t.getMemberCount(); i++) {
            String mbr = t.getMember(i);
            buffer.append((buffer.length() > 0 ? ":" : "") + mbr);
        }

        return buffer.toString();
    }

    /**
     * Make only one trendline type active (radiobutton) at a time.
     */
    private void clearTypes(RadioButton activeButton) throws ModelException {
        if (activeButton != linearButton)
        {
            linearButton.setChecked(false);
            linearButton.changed();
        }
        if (activeButton != exponentialButton)
        {
            exponentialButton.setChecked(false);
            exponentialButton.changed();
        }
        if (activeButton != powerButton)
        {
            powerButton.setChecked(false);
            powerButton.changed();
        }
        if (activeButton != logarithmicButton)
        {
            logarithmicButton.setChecked(false);
            logarithmicButton.changed();
        }
        if (activeButton != polynomialButton)
        {
            polynomialButton.setChecked(false);
            polynomialButton.changed();
        }
        if (activeButton != movingAvgButton)
        {
            movingAvgButton.setChecked(false);
            movingAvgButton.changed();
        }
    }

    /**
     * Apply all dialog changes to current trendline object
     */
    public void applyDialogSettings() throws ModelException {
        Trendline tl = currentTrendline;
        if (tl == null) return;

        // The trendline's scope is rebuilt from whichever series row is selected.
        setTrendlineScope((SeriesInfo)availableSeries.getUserObject(availableSeries.getSelected()), tl);

        tl.setReplace(replaceSeriesCheckBox.isChecked());
        tl.setForecastForward(forwardForecastSpinner.getValue());

        // An enabled spinner is taken to mean the type matches, and the cast relies on
        // `setTypeModifiers` having kept the two in line.
        if (!averageNList.isDisabled()) {
            ((MovingAverageAlgorithm)tl.getType()).setAverageN(averageNList.getValue());
        }

        if (!polynOrderList.isDisabled()) {
            ((PolynomialFitAlgorithm)tl.getType()).setDegree(polynOrderList.getValue());
        }

        // The color goes both onto the trendline and into the position-keyed override that
        // `pickAColor` reads first.
        tl.setColor(colorChooserController.getCurrentColor());

        // Set override
        setOverride(colorChooserController.getCurrentColor(), currentIndex);

        // If neither style button is checked, the stored style is left unchanged.
        if(linestyleDashedButton.isChecked()) {
            tl.setStyle(1);
        }

        if(linestyleSolidButton.isChecked()) {
            tl.setStyle(0);
        }

    }

    /*
	 * Stores the trendline color as a series override in the chart property set.
	 */
	private void setOverride(Color color, int seriesIndex) {
        ChartPropertySet props = getPeer().getChartPropertySet();

        OverrideMap overrides = props.getOverrides();
        if (overrides == null) {
            overrides = new OverrideMap();
        }

        String key = "series_trend_" + Integer.toString(seriesIndex);
        OverrideSet os = overrides.get(key);
        if (os == null) {
            os = new OverrideSet();
        }

        os.setStringProperty("foreground", ColorDecoder.decodeColorToHex(color));

        props.put(key, os);
        props.setOverrides(overrides);
    }
    

    /**
     * Writes pair j of the series into member and dimension slot j of the trendline.
     */
    private void setTrendlineScope(SeriesInfo s, Trendline t) {

        for (int j = 0; j < s.mbrs.size(); j++) {
            String mbr = (String)s.mbrs.get(j);
            String dim = (String)s.dims.get(j);
            t.setMember(j, mbr);
            t.setDimension(j, dim);
        }
    }

    /**
     * Removes the selected trendline without saving its edits, then makes the last remaining entry
     * current. When the list becomes empty, the list and all editors are disabled.
     */
    public void actionDeleteButton() throws Exception {
        int index = trendlineList.getSelected();
        trendlineList.remove(index);

        int size = trendlineList.size();
        if (size > 0) {
            trendlineList.setSelected(size - 1);
            trendlineList.setDisabled(false);
            currentTrendline = (Trendline) trendlineList.getUserObject(size - 1);
            currentIndex = size - 1;
        }
        else {
            trendlineList.setDisabled(true);
            currentTrendline = null;
        }
        trendlineList.changed();

        // update other components
        updateListButtons();
        updateTabItems();

        if ( currentTrendline != null ) {
            initFromCurrentTrendline();
        }
    }

    /**
     * Saves the current edits first, since they live only in the widgets until then. Every listed
     * trendline is then serialized with `toString`, the same form the constructor parses, and the
     * array is set as "trendLines". `updateModel` runs in `finally`, so the model refreshes even
     * if building the property fails.
     */
    public void actionApply() {
        if(mainContainer.isVisible())
        {
            try {
                applyDialogSettings();
            } catch (ModelException e) {
                e.printStackTrace();
            }
            try {
                String trendLinesStr[] = new String[trendlineList.size()];
                for (int i=0; i< trendlineList.size(); i++) {
                    Trendline t = (Trendline)trendlineList.getUserObject(i);
                    trendLinesStr[i] = t.toString();
                }

                CaseInsensitiveHashMap propertiesMap = new CaseInsensitiveHashMap();
                propertiesMap.put("trendLines", trendLinesStr);
                peer.setProperties(propertiesMap);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            finally {
                peer.updateModel();
            }
        }
    }

    /**
     * On a trendline switch, the old trendline must be saved before `currentTrendline` changes, or
     * its edits would be lost or written onto the new one. Spinner changes write straight into the
     * current algorithm and refresh its list entry. The method always returns false.
     */
    public boolean handleSelectionChangedEvent(SelectionChangedEvent e)
            throws Exception {
        Component c = e.getComponent();

        if (c == trendlineList) {
            if (currentTrendline != null) {
                applyDialogSettings();
            }

            int index = trendlineList.getSelected();
            currentTrendline = (Trendline)trendlineList.getUserObject(index);
            currentIndex = index;

            updateTabItems();
            initFromCurrentTrendline();
        }
        if (c == polynOrderList) {
            ((PolynomialFitAlgorithm)currentTrendline.getType()).setDegree(polynOrderList.getValue());
            updateTrendLineList(currentTrendline.getName(), currentTrendline);
        }
        if (c == averageNList) {
            ((MovingAverageAlgorithm)currentTrendline.getType()).setAverageN(averageNList.getValue());
            updateTrendLineList(currentTrendline.getName(), currentTrendline);
        }
        return false;
    }

    /**
     * Forecast-forward controls are disabled only while the current type is a moving average.
     */
    public void enableForecastFwd() throws ModelException {
        boolean disabled = currentTrendline.getType() instanceof MovingAverageAlgorithm;
        forwardForecastSpinner.setDisabled(disabled);
        forwardForecastSpinner.changed();
        forecastForwardStatic.setDisabled(disabled);
        forecastForwardStatic.changed();
    }

    /**
     * Each type action swaps the current trendline's algorithm for the one registered under that
     * class name, unchecks the other type buttons and then refreshes the type-specific spinners.
     */
    public void actionLinear() throws Exception {
        currentTrendline.setType(TrendingTypesManager.getByClassName(LinearFitAlgorithm.class.getName()));
        clearTypes(linearButton);

        setTypeModifiers();
        enableForecastFwd();
    }

    public void actionLogarithmic() throws Exception {
        currentTrendline.setType(TrendingTypesManager.getByClassName(LogarithmicFitAlgorithm.class.getName()));
        clearTypes(logarithmicButton);

        setTypeModifiers();
    }

    public void actionExponential() throws Exception {
        currentTrendline.setType(TrendingTypesManager.getByClassName(ExponentialFitAlgorithm.class.getName()));
        clearTypes(exponentialButton);

        setTypeModifiers();
        enableForecastFwd();
    }

    public void actionPower() throws Exception {
        currentTrendline.setType(TrendingTypesManager.getByClassName(PowerFitAlgorithm.class.getName()));
        clearTypes(powerButton);

        setTypeModifiers();
        enableForecastFwd();
    }

    public void actionMovingAverage() throws Exception {
        currentTrendline.setType(TrendingTypesManager.getByClassName(MovingAverageAlgorithm.class.getName()));
        clearTypes(movingAvgButton);

        setTypeModifiers();
        enableForecastFwd();
    }

    public void actionPolynomial() throws Exception {
        currentTrendline.setType(TrendingTypesManager.getByClassName(PolynomialFitAlgorithm.class.getName()));
        clearTypes(polynomialButton);


        setTypeModifiers();
        enableForecastFwd();
    }

    /**
     * Disables both type-specific spinners and their labels first. It then re-enables only the
     * pair that fits the current type and loads that algorithm's degree or period into the
     * spinner. The `changed` calls at the end cover both cases.
     */
    public void setTypeModifiers() throws ModelException {
        polynOrderList.setDisabled(true);
        averageNList.setDisabled(true);
        orderStatic.setDisabled(true);
        periodStatic.setDisabled(true);

        // enable modifiers accordingly
        Trendline t = currentTrendline;
        if (t != null) {
            AbstractTrendingAlgorithm a = t.getType();
            if (a instanceof PolynomialFitAlgorithm) {
                polynOrderList.setDisabled(false);
                orderStatic.setDisabled(false);
                int degree = ((PolynomialFitAlgorithm)currentTrendline.getType()).getDegree();
                polynOrderList.setValue(degree);
            }
            if (a instanceof MovingAverageAlgorithm) {
                averageNList.setDisabled(false);
                periodStatic.setDisabled(false);
                int value = ((MovingAverageAlgorithm)a).getAverageN();
                averageNList.setValue(value);
            }
        }

        polynOrderList.changed();
        averageNList.changed();
        orderStatic.changed();
        periodStatic.changed();
    }

    /**
     * Finds the entry holding this exact trendline object. It inserts the new label at that
     * position, removes the old entry that has moved to the next position, and reselects the
     * position.
     */
    private void updateTrendLineList(String name, Trendline trendLine) throws Exception {

        // Change trendlineName in the list
        for (int i = 0; i < trendlineList.size(); i++) {
            Trendline tl = (Trendline) trendlineList.getUserObject(i);
            if (tl == trendLine) {
                trendlineList.insert(i, name, trendLine);
                trendlineList.remove(i+1);
                trendlineList.setSelected(i);
                trendlineList.changed();
                break;
            }
        }
    }

}
