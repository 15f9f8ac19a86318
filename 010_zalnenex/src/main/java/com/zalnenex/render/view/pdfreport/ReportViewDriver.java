package com.zalnenex.render.view.pdfreport;

import com.zalnenex.blox.uimodel.ChartBrixModel;
import com.zalnenex.blox.uimodel.GridBrixModel;
import com.zalnenex.blox.uimodel.PageBrixModel;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.printprocessor.bfo.PrintJob;
import com.zalnenex.render.RenderContext;
import com.zalnenex.render.view.AbstractViewDriver;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.server.Server;

import java.io.Writer;
import java.util.Locale;

import org.w3c.dom.Text;

/**
 * Primary Render driver for creating report output.
 * The primary method is renderInitialContents, which calls the view classes.
 */

public class ReportViewDriver extends AbstractViewDriver {

    protected ViewDocument report; // contains all of the document
    protected ReportHeaderView headView;
    protected ReportGridView gridView;
    protected ReportChartView chartView;
    protected ReportStaticView staticView;
    protected ReportEditView editView;
    protected ReportImageView imageView;
    protected ReportDropDownListView dropDownListView;
    protected ReportContainerView containerView;
    protected ReportComponentView componentView;
    protected ReportLayoutView layoutView;
    protected ReportView fullReportView;
    protected ReportFiltersView filtersView;
    protected ReportUnknownView unknownView;
    public ReportNoRenderView noRenderView;

    /**
     * Starts empty rather than null, so isRequestedTobeHiddenFromView can loop without a null
     * check.
     */
    private String[] componentsRequestToBeHidden = new String[0];
    // Request attribute listing components that will not be displayed
    public static final String ATTR_COMPONENTS_TO_HIDE = "aas.componentsRequestToBeHidden";
    // Component and/or functionality that can be hidden in the view
    private static final String GRID_COMPONENT = "grid";
    private static final String CHART_COMPONENT = "chart";
    private static final String PAGE_COMPONENT = "page";

    // Reserved request attributes
    public static final String AAS_GRID_LINES_AVAILABLE = "aas.gridLinesAvailable";
    public static final String AAS_GRID_AUTOSIZE = "aas.gridAutoSize";

    public static final String AAS_PAGEFILTERS = "pageFilters";
    protected String pageFilterValue = null;

    // Server Encoding
    private String encoding = "UTF-8";

    /**
     * Boolean value showing if the sample rendering phase is active
     */
    private boolean isSampleRendering = false;

    /// Printing variables taken from the print job
    private int numPages;
    private int[] posArray;
    private boolean repeatRowHeader = true;
    private boolean autoBreak = true;

    /**
     * Number of rows used for sample rendering.
     */
    private int sampleValue;

    /**
     *  Locale of the print job
     */
    private Locale locale = Locale.getDefault();

    /**
     * Sets to sample rendering phase
     *
     * @param b boolean value
     */
    protected void setSampleRenderingPhase(boolean b) {
        isSampleRendering = b;
    }

    /**
     * Returns true if it is sample rendering
     *
     * @return boolean value
     */
    public boolean isSampleRendering() {
        return isSampleRendering;
    }

    /**
     * Sets the different views for different components, such as Grid, or Chart, Static, etc.
     *
     * @throws ReportException
     */
    protected void determineViews() throws ReportException {
        // The views need an existing document, so init must set report before this is called.
        if (report == null)
            throw new ReportException(21000);

        headView = new ReportHeaderView(this);		// handle html head
        gridView = new ReportGridView(this);
        chartView = new ReportChartView(this);
        staticView = new ReportStaticView(this);
        editView = new ReportEditView(this);
        imageView = new ReportImageView(this);
        dropDownListView = new ReportDropDownListView(this);
        containerView = new ReportContainerView(this);
        componentView = new ReportComponentView(this);
        fullReportView = new ReportView(this);
        layoutView = new ReportLayoutView(this);
        noRenderView = new ReportNoRenderView(this);
        filtersView = new ReportFiltersView(this);
        unknownView = new ReportUnknownView(this);
    }

    /* ==== public methods ==== */

    public ReportContainerView getContainerView() {
        return containerView;
    }

    public ReportStaticView getStaticView() {
        return staticView;
    }

    public ReportEditView getEditView() {
        return editView;
    }

    public ReportChartView getChartView() {
        return chartView;
    }

    public ReportGridView getGridView() {
        return gridView;
    }

    public ReportImageView getImageView() {
        return imageView;
    }

    public ReportDropDownListView getDropDownListView() {
        return dropDownListView;
    }

    public ReportComponentView getComponentView() {
        return componentView;
    }

    public ReportView getFullReportView() {
        return fullReportView;
    }

    public ReportHeaderView getHeadView() {
        return headView;
    }

    public ReportLayoutView getLayoutView() {
        return layoutView;
    }

    public ReportNoRenderView getNoRenderView() {
        return noRenderView;
    }

    public ReportUnknownView getUnknownView() {
        return unknownView;
    }

    public ReportFiltersView getChartFiltersView() {
        return filtersView;
    }

    /**
     * Creates an Element
     * @param tag String tag name
     * @return ViewElement
     */
    public ViewElement createElement(String tag) {
        return report.createElement(tag);
    }

    public Text createTextNode(String text) {
        return report.getDocument().createTextNode(text);
    }

    /**
     * Phase 1 is the sample pass; any other value is the final pass. A missing "aas.phase"
     * attribute fails when it is unboxed.
     */
    protected void renderInitialContents(RenderContext rc, Writer writer, ComponentContainer cc) throws ReportException {
        try {
            // Initialize the Driver class
            init(rc);
            // Determine render phase and set members appropriately

            Integer currentPhase = (Integer) rc.getRequest().getAttribute("aas.phase");
            if (currentPhase.intValue() == 1) {
                setSampleRenderingPhase(true);
            } else {
                setSampleRenderingPhase(false);

                // The page filters are consumed only in the final pass and then removed, so later
                // users of the request do not see them again.
                pageFilterValue = (String)rc.getRequest().getAttribute(AAS_PAGEFILTERS);
                rc.getRequest().removeAttribute(AAS_PAGEFILTERS);
            }

            getFullReportView().render(report.getRootElement(), rc, cc, 0);

            // Store the report document in the request
            rc.getRequest().setAttribute("aas.report", report);
        } finally {
            // Runs even when rendering fails, so views and the document are released for each
            // request; getters return null after this point.
            clear();
        }
    }

    /**
     * Clear all the variable that are used for this render driver
     */
    private void clear() {
        report = null;
        headView = null;
        gridView = null;
        chartView = null;
        staticView = null;
        editView = null;
        imageView = null;
        dropDownListView = null;
        containerView = null;
        componentView = null;
        fullReportView = null;
        layoutView = null;
        noRenderView = null;
        unknownView = null;
        pageFilterValue = null;
        // Encoding is cleared as well, so getEncoding returns null until init runs again.
        encoding = null;
        componentsRequestToBeHidden = new String[0];
    }

    /**
     * Returns the page filter value
     *
     * @return String
     */
    public String getPageFilterElement() {
        return pageFilterValue;
    }


    /**
     * Returns the number of pages
     *
     * @return integer number of pages
     */
    public int getNumPages() {
        return numPages;
    }

    /**
     * Returns the positions at which to insert page breaks.
     *
     * @return integer array
     */
    public int[] getPosArray() {
        return posArray;
    }

    /**
     * Returns true if the row header should be printed out for multiple pages
     *              false if the row header should be printed out only for first page
     *
     * @return boolean
     */
    public boolean isRepeatHeader() {
        return repeatRowHeader;
    }

    /**
     * Returns true if auto break option selected, else false
     */
    public boolean isAutoBreak() {
        return autoBreak;
    }

    /**
     * Returns the locale of the print job
     * @return Locale
     */
    public Locale getLocale() {
        return locale;
    }

    /* ==== private methods ==== */

    /**
     * Initializes the report document, the views and the printing details taken from the print job.
     *
     * @param rc request context

     * @exception ReportException
     */
    protected void init(RenderContext rc) throws ReportException {

        try {
            // The attribute must be a String array; when it is absent, the previous list is left
            // in place.
            String[] compToBeHide = (String[]) rc.getRequest().getAttribute(ATTR_COMPONENTS_TO_HIDE);
            if (compToBeHide != null) {
                componentsRequestToBeHidden = compToBeHide;
           }

            report = (ViewDocument) rc.getRequest().getAttribute("aas.report");
            if (report == null) {
                // A fresh document is created only when no earlier pass stored one in the request.
                report = new ViewDocument("pdf", null);
            }

            encoding = Server.getServer().getServerCharacterEncoding();

            // Determine the views
            determineViews();
            // The views must exist before this line, because the print job is read through the
            // full report view.
            PrintJob printingDetails = getFullReportView().getPrintJob(rc);

            // Getting the locales
            locale = printingDetails.getLocales()[0];

            // Get number of pages or positions to insert page breaks
            numPages = printingDetails.getNumPages();
            posArray = printingDetails.getPosArray();
            repeatRowHeader = printingDetails.isRepeatRowHeader();
            autoBreak = printingDetails.isAutoBreak();
        } catch (Exception e) {
            // Every failure, including a cast error on a request attribute, is reported as a
            // ReportException.
            throw new ReportException(e);
        }
    }


    /**
     * Renders the initial HTML Dialog contents.
     *
     * @param rc the render context
     * @param dialog the Dialog that should have its contents rendered
     * @return String of the rendered Dialog
     * @exception Exception
     */
    public String initialDialogContents(RenderContext rc, Dialog dialog) throws Exception {
        // Dialogs produce no report output.
        return "";
    }

    /**
     * Renders an arbitrary Component
     *
     * @param rc the render context
     * @param comp the component to be rendered
     * @return always null
     * @exception Exception
     */
    public String renderComponent(RenderContext rc, Component comp) throws Exception {
        return null;
    }

    /**
     * This method returns true if the input parameter is among the
     * components requested to be hidden and not rendered.
     * @param componentUIModel The component to check against the list
     * @return True if this component is one of the list of components to not generate output
     */
    public boolean isRequestedTobeHiddenFromView(Component componentUIModel) {
        String componentRequested = null;
        // Names are matched case-insensitively; unknown names are ignored, and a null entry
        // matches nothing.
        for (int idx = 0; idx < componentsRequestToBeHidden.length; idx++) {
            componentRequested = componentsRequestToBeHidden[idx];

            if (GRID_COMPONENT.equalsIgnoreCase(componentRequested) &&
                componentUIModel instanceof GridBrixModel)
                return true;

            if (CHART_COMPONENT.equalsIgnoreCase(componentRequested) &&
                componentUIModel instanceof ChartBrixModel)
                return true;

            if (PAGE_COMPONENT.equalsIgnoreCase(componentRequested)  &&
                    componentUIModel instanceof PageBrixModel)
                    return true;
        }

        return false;
    }

    /**
     * Returns the encoding for the Server
     * @return String encoding
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * Sends the initial render event.
     * @param cc ComponentContainer
     * @exception Exception
     */
    protected void sendInitialRenderEvent(ComponentContainer cc) throws Exception {
        // Noop
    }

}
