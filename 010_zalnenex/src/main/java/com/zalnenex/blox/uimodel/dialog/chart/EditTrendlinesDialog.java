/*
 * Builds the trendline editing dialog by loading its main layout from a named resource, then
 * loading three separate tab containers and adding them to its tabbed container. Both public
 * constructors route through the protected one with controller creation switched on: one edits an
 * existing trendline, the other starts from a series name. The string constants are the names
 * components are looked up by through searchForComponent, so each must match a component name in
 * the loaded resources. changeTab and the getters find tabs and buttons by these names after
 * construction.
 */
package com.zalnenex.blox.uimodel.dialog.chart;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.ModelResource;
import com.zalnenex.blox.uimodel.core.TabbedContainer;
import com.zalnenex.blox.uimodel.core.ToolbarButton;
import com.zalnenex.blox.uimodel.core.chart.trending.Trendline;
import com.zalnenex.internal.chart.peer.ChartPeer;

public class EditTrendlinesDialog extends Dialog {
    /**
     * Component-name constants, grouped by the part of the dialog they belong to; renaming one
     * changes which loaded component the lookups find.
     */
    public static final String MAIN_CONTAINER             = "MainContainer";
    public static final String ERROR_CONTAINER            = "ErrorContainer";
    public static final String TABBED_CONTAINER           = "TrendlineTabbedContainer";
                                                        
    public static final String AVAILABLE_SERIES           = "AvailableSeries";
    public static final String SERIES_TITLE               = "SeriesTitle";
    
    public static final String TRENDTYPE_GROUP            = "trendType";
    public static final String LINEAR_BUTTON              = "Linear";
    public static final String POLYNOMIAL_BUTTON          = "Polynomial";
    public static final String MOVINGAVG_BUTTON           = "MovingAverage";
    public static final String LOGARITHMIC_BUTTON         = "Logarithmic";
    public static final String EXPONENTIAL_BUTTON         = "Exponential";
    public static final String POWER_BUTTON               = "Power";
    
    public static final String TRENDLINE_LIST             = "TrendlineList";
    public static final String ADDSERIES_BUTTON           = "AddButton";
    public static final String DELETESERIES_BUTTON        = "DeleteButton";
    public static final String RENAMESERIES_BUTTON        = "RenameButton";
    
    public static final String REPLACESERIES_CHECKBOX     = "ReplaceSeriesCheckBox";
    
    public static final String NAMESERIES_BUTTONGROUP     = "TrendNaming";
    public static final String AUTOMATICNAMING_STATIC     = "AutomaticNamingStatic";
    public static final String AUTOMATICNAMING_BUTTON     = "AutomaticNamingButton";
    public static final String RENAME_EDIT                = "EditName";
    
    public static final String INTERCEPT_CHECKBOX         = "SetInterceptCheckBox";
    public static final String INTERCEPT_EDIT             = "InterceptEdit";
    
    public static final String FORECASTFORWARD_SPINNER   =  "ForecastForwardEdit";
    public static final String FORECASTBACKWARD_EDIT     =  "ForecastBackwardEdit";
    
    public static final String DRILLDOWN_BUTTONGROUP       = "DrilldownOption";
    public static final String NODRILLDOWN_BUTTOH         = "DrilldownNone";
    public static final String DRILLDOWNDESC_BUTTON       = "DrilldownDescendents";
    
    public static final String AVERAGEN_LIST               = "AverageNList";
    public static final String POLYNORDER_LIST             = "PolyNOrderList";
    
    public static final String PERIOD_STATIC              = "PeriodTitle";
    public static final String ORDER_STATIC               = "OrderTitle";
    public static final String REPLACE_STATIC             = "ReplaceStatic";
    public static final String FORECASTFORWARD_STATIC     = "ForecastForwardStatic";
    
    //style tab
    public static final String LINESTYLESOLID_BUTTON               = "LineStyleSolidButton";
    public static final String LINESTYLEDASHED_BUTTON               = "LineStyleDashedButton";
    
    /**
     * Names of the tab containers as they appear inside the tabbed container; changeTab and the
     * tab getters search by them.
     */
    public static final String TRENDLINE_TYPE_TAB          = "trendlineTypeTab";
    public static final String TRENDLINE_OPTIONS_TAB       = "trendlineOptionsTab";
    public static final String TRENDLINE_COLORS_TAB       = "trendlineColorsTab";

    protected String axisPlacementTabName;
    
    /**
     * The main resource must be loaded first, because the TABBED_CONTAINER lookup only finds
     * components the dialog already holds. Every resource is loaded with the chart peer's locales.
     * When chartPeerInstance is false, no controller is attached here.
     */
    protected EditTrendlinesDialog(ChartPeer chartPeer, Component notifySink, boolean chartPeerInstance, 
            Trendline trendline, String serieName)   throws Exception {
        loadFromResource("editTrendlinesDialog", chartPeer.getLocales());
        ComponentContainer trendlineTypeTab       = (ComponentContainer) ModelResource.loadResource("trendlineTypeTab", chartPeer.getLocales());
        ComponentContainer trendlineOptionsTab       = (ComponentContainer) ModelResource.loadResource("trendlineOptionsTab", chartPeer.getLocales());
        ComponentContainer trendlineStyleTab      = (ComponentContainer) ModelResource.loadResource("trendlineStyleTab", chartPeer.getLocales());
        
        // The component found under TABBED_CONTAINER must be a TabbedContainer or this cast
        // throws. The tabs are added in the order type, style, options.
        TabbedContainer tabbedContainer = (TabbedContainer) searchForComponent(TABBED_CONTAINER);
        tabbedContainer.add(trendlineTypeTab);       
        tabbedContainer.add(trendlineStyleTab);
        tabbedContainer.add(trendlineOptionsTab);
        
        setNotifySink(notifySink);
        if (chartPeerInstance) {
            // The controller receives both the trendline and the series name. Through the public
            // constructors exactly one of them is non-null.
            setController(new EditTrendlinesController(this, chartPeer, trendline, serieName));
        }
        
    }

    /**
     * Opens the dialog on an existing trendline; the series name is passed as null.
     */
    public EditTrendlinesDialog(ChartPeer chartPeer, Component notifySink, Trendline trendline) throws Exception {
        this(chartPeer,  notifySink, true, trendline, null);
    }
    
    /**
     * Opens the dialog for a named series with no existing trendline; the trendline is passed as
     * null.
     */
    public EditTrendlinesDialog(ChartPeer chartPeer, Component notifySink, String serieName) throws Exception {
        this(chartPeer,  notifySink, true, null, serieName);
    }
    
    public ComponentContainer getTrendlineTypesTab() {
        return (ComponentContainer)searchForComponent(TRENDLINE_TYPE_TAB);
    }
    
    public ComponentContainer getTrendlineOptionsTab() {
        return (ComponentContainer)searchForComponent(TRENDLINE_OPTIONS_TAB);
    }
    
    /**
     * Only the type and options tab names select a tab; any other name leaves the current
     * selection as it is. A ModelException from selectTab is swallowed, so a failed switch also
     * keeps the current tab.
     */
    public void changeTab(String tab) {
        TabbedContainer tabbedContainer = (TabbedContainer) searchForComponent(TABBED_CONTAINER);
        try {
            if (TRENDLINE_TYPE_TAB.equals(tab)) {
                tabbedContainer.selectTab(TRENDLINE_TYPE_TAB);
            } 
    
            if (TRENDLINE_OPTIONS_TAB.equals(tab)) {
                tabbedContainer.selectTab(TRENDLINE_OPTIONS_TAB);
            } 
    
            if (TRENDLINE_OPTIONS_TAB.equals(tab)) {
                tabbedContainer.selectTab(TRENDLINE_OPTIONS_TAB);
            } 
        } catch(ModelException me) {
        }
    }
    
    /**
     * The caller must pass the name of a toolbar button component, or the cast throws.
     */
    public ToolbarButton getToolBarButton(String compName) {
        return (ToolbarButton)searchForComponent(compName);
    }
}
