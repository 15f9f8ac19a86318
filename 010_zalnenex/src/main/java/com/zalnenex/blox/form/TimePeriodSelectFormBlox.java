package com.zalnenex.blox.form;

import com.zalnenex.blox.data.mdb.Member;
import com.zalnenex.blox.logic.timeschema.PeriodType;
import com.zalnenex.blox.logic.timeschema.TimeSchemaBlox;
import com.zalnenex.blox.logic.timeschema.TimeSeries;
import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.event.Event;
import com.zalnenex.blox.uimodel.core.event.IEventHandler;
import com.zalnenex.blox.uimodel.core.event.InitialRenderEvent;
import com.zalnenex.resource.ZalneNex;

import java.util.Vector;

/**
 * This blox allows the user to choose a time period.  The list of available
 * values is based on the TimeSchema set on this blox.  In addition
 * to custom series added with addSeries, the TimePeriodSelect Blox provides
 * several default values.
 */
public class TimePeriodSelectFormBlox extends FormBlox {

    // listener for time schema
    private TimeSchemaBlox.TimeSchemaEventListener listener =
            new TimeSchemaListener();
    
    // additional series added
    private Vector addedSeries = new Vector();

    // true if default series are visible
    private boolean defaultSeriesVisible = true;

    // current selected series - used to track changes to timeSchema.  This series may not
    // be part of the displayed series list.
    private TimeSeries selectedSeries;

    // name of current selected series - used to track changes to timeSchema.  This series may not
    // be part of the displayed series list.
    private String selectedSeriesName;

    // series selected by the user - may not exist right now.
    private TimeSeries series = null;
    
    // timeSchema being used, if any.
    private TimeSchemaBlox timeSchema;
    
    private SelectComponent seriesList;
    
    private boolean modelDirty = true;

    private String formElementName;

    // default time series with their localized labels
    NamedSeries[] commonSeries;
    
    private String getLocalizedString(String key) {
        return ZalneNex.getLocalizedString(getBloxContext().getLocales(), key);
    }

    /**
     *   Creates an instance of the blox and sets its render hook so that it
     *   generates the appropriate HTML.
     */
    public TimePeriodSelectFormBlox() {
        setRenderHook(new TimePeriodRenderHook());
    }

    /**
     *   Initializes the blox model.
     */
    protected void initializeBloxModel() throws Exception {
        super.initializeBloxModel();
         
         commonSeries = new NamedSeries[] {
                new NamedSeries(getLocalizedString("CURRENT_WEEK"), 
                        new TimeSeries(PeriodType.WEEK, new PeriodType[]{PeriodType.WEEK}, 0, 1)),
                new NamedSeries(getLocalizedString("CURRENT_MONTH"), 
                        new TimeSeries(PeriodType.MONTH, new PeriodType[]{PeriodType.MONTH}, 0, 1)),
                new NamedSeries(getLocalizedString("MONTH_TO_DATE"), 
                        new TimeSeries(PeriodType.MONTH, new PeriodType[]{PeriodType.WEEK})),
                new NamedSeries(getLocalizedString("QUARTER_TO_DATE"), 
                        new TimeSeries(PeriodType.QUARTER, new PeriodType[]{PeriodType.MONTH})),
                new NamedSeries(getLocalizedString("YEAR_TO_DATE"), 
                        new TimeSeries(PeriodType.YEAR, new PeriodType[]{PeriodType.QUARTER})),
                new NamedSeries(getLocalizedString("PREV1_MONTH"),
                        new TimeSeries(PeriodType.MONTH, new PeriodType[]{PeriodType.MONTH}, -1, 1)),
                new NamedSeries(getLocalizedString("PREV2_MONTH"),
                        new TimeSeries(PeriodType.MONTH, new PeriodType[]{PeriodType.MONTH}, -2, 2)),
                new NamedSeries(getLocalizedString("PREV3_MONTH"),
                        new TimeSeries(PeriodType.MONTH, new PeriodType[]{PeriodType.MONTH}, -3, 3)),
                new NamedSeries(getLocalizedString("PREV6_MONTH"),
                        new TimeSeries(PeriodType.MONTH, new PeriodType[]{PeriodType.MONTH}, -6, 6)),
                new NamedSeries(getLocalizedString("PREV1_QUARTER"),
                        new TimeSeries(PeriodType.QUARTER, new PeriodType[]{PeriodType.QUARTER}, -1, 1)),
                new NamedSeries(getLocalizedString("PREV2_QUARTER"),
                        new TimeSeries(PeriodType.QUARTER, new PeriodType[]{PeriodType.QUARTER}, -2, 2)),
                new NamedSeries(getLocalizedString("PREV4_QUARTER"),
                        new TimeSeries(PeriodType.QUARTER, new PeriodType[]{PeriodType.QUARTER}, -4, 4)),
                new NamedSeries(getLocalizedString("PREV2_YEAR"),
                        new TimeSeries(PeriodType.MONTH, new PeriodType[]{PeriodType.MONTH}, -24, 24)),
                new NamedSeries(getLocalizedString("PREV1_YEAR"),
                        new TimeSeries(PeriodType.MONTH, new PeriodType[]{PeriodType.MONTH}, -12, 12))
        };

        // The list is rebuilt from scratch by createInnerComponents whenever modelDirty is set;
        // items are never edited in place.
        seriesList = new SelectComponent();
        seriesList.setName("series");        
        BloxModel bloxModel = getBloxModel();        
        bloxModel.clear();
        bloxModel.add(seriesList);
        
        // Registering the inner select with the form event handling makes user choices reach
        // handleEvent, which copies them into series.
        addFormBloxEventHandler(seriesList);

        // Build the inner components during the render phase.
        bloxModel.addEventHandler(new IEventHandler() {
            public boolean handleInitialRenderEvent(InitialRenderEvent e)
            {
                createInnerComponents();
                // Returning false lets other handlers still see the initial render event.
                return false;
            }
        });
    }

    /**
     * Changes this FormBlox while in the render phase.  This may 
     * change the size for example.
     */
    public void changed() throws ModelException {
        createInnerComponents();
    }

    /**
     * Sets the selected item for this SelectBlox.
     * @param selectedItems an array of selected items.  Only first item used.
     * @see FormBlox#setFormValues
     */
    public void setFormValues(String[] selectedItems) {
        if (selectedItems == null || selectedItems.length == 0) {
            return;        
        }
        // Only the first value is used; it is parsed into a series and matched against the list at
        // the next rebuild.
        setSelectedSeries(TimeSeries.parseString(selectedItems[0]));

        // tell ourself we're out of sync
        modelDirty = true;
    }

    /**
     * Returns the time schema
     */
    public TimeSchemaBlox getTimeSchema() {
        return timeSchema;
    }

    /**
     * sets the time schema
     */
    public void setTimeSchema(TimeSchemaBlox timeSchema) {
        if (this.timeSchema != null) {
            this.timeSchema.removeTimeSchemaEventListener(listener);
        }
        this.timeSchema = timeSchema;
        if (timeSchema != null) {
            timeSchema.addTimeSchemaEventListener(listener);
        }
        // A selection made for the old schema may not exist in the new one, so it is dropped and
        // the next rebuild starts with no requested selection.
        selectedSeries = null;
		selectedSeriesName = null;
        modelDirty = true;
    }

    /**
     * returns true if the default series are shown
     */
    public boolean isDefaultSeriesVisible() {
        return defaultSeriesVisible;
    }
    
    /**
     * set to true if the default series should be shown.
     * @param defaultSeriesVisible true if default series visible
     */
    public void setDefaultSeriesVisible(boolean defaultSeriesVisible) {
        this.defaultSeriesVisible = defaultSeriesVisible;
        modelDirty = true;
    }
    
    /**
     * Returns the current time series, based on the current selection.  This may change 
     * depending on the selected time schema.  In addition, the time series may no longer
     * be valid for the current time schema.  This may result in an exception being thrown 
     * if the user attempts to actually use the series.
     *
     * @return Current time series, or null if none selected.
     */
    public TimeSeries getSelectedSeries() {
        return series;
    }

    /**
     * Set the selected series.  Finds the matching series in the list, if possible.  Note that
     * the time schema used for this blox may not use the selected series.  If this is the case,
     * the series will be null.
     *
     * @param selectedSeries set the selected, default period to the parameter value
     */
    public void setSelectedSeries(TimeSeries selectedSeries) {
        // Only records the request; series and the list change when createInnerComponents next
        // runs. The name is cleared so this series, not an earlier label, decides the selection.
        this.selectedSeries = selectedSeries;
        this.selectedSeriesName = null;
        modelDirty = true;
    }

    /**
     * Set the selected series as a string.  Finds the matching series in the list, if possible.
     *
     * @param value The series in the form parsed by TimeSeries#parseString.
     * @see TimeSeries#toString
     */
    public void setSelectedSeriesString(String value) {
        // Same deferred rule as setSelectedSeries, with the value parsed from its string form.
        this.selectedSeries = TimeSeries.parseString(value);
        this.selectedSeriesName = null;
        modelDirty = true;
    }

    /**
     * Set the selected series by its item label.
     */
    public void setSelectedSeriesName(String seriesName) {
        // A name takes precedence over a series in createInnerComponents, and the series is
        // cleared so only the latest request applies.
        this.selectedSeriesName = seriesName;
        this.selectedSeries = null;
        modelDirty = true;
    }
    
    /**
     * Add a custom time series defined somehow.
     *
     * @param label Label to display.
     * @param series A time series.
     */
    public void addSeries(String label, TimeSeries series) {
        // Added series are listed after the defaults and are never filtered by isUseful, even if
        // the schema lacks their periods.
        addedSeries.add(new NamedSeries(label, series));
        modelDirty = true;
    }
    
    /**
     * Returns the values for this form element.  This is the time series as a string.
     * Note that if no item has been selected, we return the empty array.
     *
     * @return An array with a single value, or the empty array.
     */
    public String[] getFormValues() {
        // getSelectedSeries is called twice, so both calls must see the same field; series changes
        // only in handleEvent and createInnerComponents.
        return getSelectedSeries() == null ? 
            new String[0] :
            new String[] { getSelectedSeries().toString() };
    }

    /**
     * Convenience function to convert a time series to valid tuples.  If the
     * series is null, then return an empty array.
     *
     * @return The tuples
     */
    public Member[][] getTuples() {
        return getTuples(getTimeSchema(), getSelectedSeries());
    }
    
    /**
     * Empties the list of time periods
     */
    public void clearItems() {
        seriesList.clearItems();
        addedSeries.clear();
        defaultSeriesVisible = false;
        // Resets the requested selection too, so the next rebuild does not reselect a series from
        // the cleared list.
        setSelectedSeries(null);
        modelDirty = true;
    }
    
	public void setFormElementName(String formElementName) {
		this.formElementName = formElementName;
		modelDirty = true;
	}
	
	public String getFormElementName() {
		return formElementName;
	}
		
    /**
     *  Sets the theme class, which allows the blox to change its
     *  appearance.
     *
     *  @param themeclass The theme class.
     */
    public void setThemeClass(String themeclass) {
        seriesList.setThemeClass(themeclass);
        modelDirty = true;
        super.setThemeClass(themeclass);
    }

    protected void handleEvent(Event event) {
        // The user's choice is copied before the superclass dispatches the event, so listeners
        // read the new series from getSelectedSeries.
        series = _getSelectedSeries();
        super.handleEvent(event);
    }
    
    private TimeSeries _getSelectedSeries() {
        return (TimeSeries)seriesList.getSelectedItemData();        
    }
    
    private void addDisplayedSeries() {
        if (isDefaultSeriesVisible()) {
            for (int i = 0; i < commonSeries.length; i++) {
                NamedSeries namedSeries = commonSeries[i];
                // Defaults are shown only when the schema has every period they use; for example,
                // CURRENT_WEEK is hidden in a schema without WEEK.
                if (isUseful(namedSeries.getSeries())) {
                    seriesList.addItem(namedSeries.getLabel(), namedSeries.getSeries());
                }
            }
        }
        for (int i = 0; addedSeries != null && i < addedSeries.size(); i++) {
            NamedSeries namedSeries = (NamedSeries)addedSeries.get(i);
            seriesList.addItem(namedSeries.getLabel(), namedSeries.getSeries());
        }
    }

    // true if the base interval and all rollups are periods of the time schema
    private boolean isUseful(TimeSeries series) {
        // Requires a non-null timeSchema; the only caller runs after that check.
        boolean ret = PeriodType.findPeriod(timeSchema.getPeriods(), series.getBaseInterval());
        for (int i = 0; i < series.getRollups().length && ret; i++) {
            PeriodType rollup = series.getRollups()[i];
            ret = PeriodType.findPeriod(timeSchema.getPeriods(), rollup);
        }
        return ret;
    }
    
    // any change may invalidate this blox's items, so we dirty ourself directly to
    // be sure that the list gets created at the next phase.
    private void createInnerComponents() {
        
        // Clean models return early, so every setter that affects the list must set modelDirty or
        // its change will not appear.
        if (!modelDirty) {
            return;
        }
        
        // delete all items.
        seriesList.clearItems();
        seriesList.setFormElementName(getFormElementName());

        if (timeSchema != null && timeSchema.isTimeSchemaAvailable()) {
            addDisplayedSeries();
            // A label wins over a series; if neither matches an item, the list may be left with no
            // selection.
            if (selectedSeriesName != null) {
                seriesList.setSelectedItem(selectedSeriesName);
            } else if (selectedSeries != null) {
                seriesList.setSelectedData(new TimeSeries[] {selectedSeries});
            }
        }
        try {
            // Model errors from the inner component are ignored, so the blox still finishes its
            // rebuild and clears the dirty flag.
            seriesList.changed();
        } catch (ModelException e) {
        }
        
        // Cleared before the selection is compared, so notifying listeners cannot start another
        // rebuild.
        modelDirty = false;
        
        // could have changed as a result of time schema change
        selectedSeries = (TimeSeries)seriesList.getSelectedItemData();
        // Listeners are notified only on a real change, with null counted as a value, so
        // rebuilding with the same selection stays silent.
        if (selectedSeries == null ? series != null : !selectedSeries.equals(series)) {
            series = selectedSeries;
            notifyValueChanged(new FormEvent(this));
        }
    }

    // Gets an array of tuples for the specified time series on the specified
    // time schema of type TimeSchemaBlox.
    private Member[][] getTuples(TimeSchemaBlox blox, TimeSeries series) {
        if (series == null) {
            return new Member[0][];
        }
        try {
            // Used by getTuples(), which passes getTimeSchema(); a null schema ends in the catch
            // and returns null.
            return blox.getTuples(series.getSequence(blox));
        } catch (Exception e) {
            // If something goes wrong building the tuples, then return null
            e.printStackTrace();
            // Callers get an empty array for no selection but null when building the tuples fails,
            // and must handle both.
            return (Member[][]) null;
        }        
    }

    /**
     * Sets the minimum width in pixels of the inner select component.
     *
     * @param width The minimum width.
     */
    public void setMinimumWidth(String width) {
        // A non-numeric width throws NumberFormatException to the caller.
        int w = Integer.parseInt(width);
        seriesList.setWidth(w);
    }
    
    /**
     * Returns the minimum width in pixels of this SelectBlox.
     *
     * @return The width as a string.
     */
    public String getMinimumWidth() {
        return "" + seriesList.getWidth();
    }    

    
    private class TimeSchemaListener implements TimeSchemaBlox.TimeSchemaEventListener {

        /**
         * @see TimeSchemaBlox.TimeSchemaEventListener#timeSchemaChanged
         */
        public void timeSchemaChanged(TimeSchemaBlox.TimeSchemaEvent event) {
            // Marked dirty before calling changed so createInnerComponents does not skip the
            // rebuild.
            modelDirty = true;
            try {
                changed();
            } catch (ModelException e) {
            }
        }
    }

    private class NamedSeries {
        private String label;
        private TimeSeries series;
        
        public NamedSeries(String label, TimeSeries series) {
            this.label = label;
            this.series = series;
        }
        
        public String getLabel() {
            return label;
        }
        public TimeSeries getSeries() {
            return series;
        }
        
    }
    
    /**
     *  A protected class that supplies the render values for the TimePeriodSelect
     *	from the inner SelectComponent.
     */   	
    protected class TimePeriodRenderHook extends FormBlox.DefaultRenderHook {
    	
    	/**
    	 *  Returns the selected items of the inner SelectComponent.
    	 */
    	protected String[] getRenderValues() {
    		// Rendered values come from the inner list, not from series, so they show the list's
    		// current selection.
    		return seriesList.getSelectedItems();
    	}
    	
    }

}
