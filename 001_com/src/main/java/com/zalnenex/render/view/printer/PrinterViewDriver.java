/*
 * Printer variant of the view driver, writing a model as one HTML document. renderInitialContents
 * builds a document rooted at a body element, renders the container through the full printer view
 * and writes the result to the writer. The dialog entry point returns an empty string and the
 * per-component entry point returns null. All views live in static fields, so every driver
 * instance and every caller of the static getters shares the same objects.
 */
package com.zalnenex.render.view.printer;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.render.RenderContext;
import com.zalnenex.render.view.AbstractViewDriver;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.server.Server;

import java.io.Writer;

public class PrinterViewDriver
    extends AbstractViewDriver {
    /**
     * Each view is created once when the class loads. PrinterView, PrinterGridView and
     * PrinterLayoutView send child rendering through componentView.
     */
    protected static PrinterGridView gridView = new PrinterGridView();
    protected static PrinterChartView chartView = new PrinterChartView();
    protected static PrinterStaticView staticView = new PrinterStaticView();
    protected static PrinterEditView editView = new PrinterEditView();
    protected static PrinterImageView imageView = new PrinterImageView();
    protected static PrinterDropDownListView dropDownListView = new PrinterDropDownListView();
    protected static PrinterContainerView containerView = new PrinterContainerView();
    protected static PrinterComponentView componentView = new PrinterComponentView();
    protected static PrinterLayoutView layoutView = new PrinterLayoutView();
    protected static PrinterView fullPrinterView = new PrinterView();
    protected static PrinterFiltersView filtersView = new PrinterFiltersView();
    protected static PrinterNoRenderView noRenderView = new PrinterNoRenderView();

    /**
     * This is the request attribute read by PrinterGridView.getIsGridLinesVisible, where only the
     * String "true" turns grid lines on.
     */
    public static final String AAS_GRID_LINES_AVAILABLE = "aas.gridLinesAvailable";

    /**
     * This is the request attribute that PrinterGridView.renderGrid removes after writing each
     * grid.
     */
    public static final String AAS_PAGEFILTERS = "pageFilters";

    public PrinterViewDriver() {
    }

    public static PrinterContainerView getContainerView() {
        return containerView;
    }

    public static PrinterStaticView getStaticView() {
        return staticView;
    }

    public static PrinterEditView getEditView() {
        return editView;
    }

    public static PrinterChartView getChartView() {
        return chartView;
    }

    public static PrinterGridView getGridView() {
        return gridView;
    }

    public static PrinterImageView getImageView() {
        return imageView;
    }

    public static PrinterDropDownListView getDropDownListView() {
        return dropDownListView;
    }

    public static PrinterComponentView getComponentView() {
        return componentView;
    }

    public static PrinterView getFullPrinterView() {
        return fullPrinterView;
    }

    public static PrinterLayoutView getLayoutView() {
        return layoutView;
    }

    public static PrinterNoRenderView getNoRenderView() {
        return noRenderView;
    }

    public static PrinterFiltersView getFiltersView() {
        return filtersView;
    }

    protected void sendInitialRenderEvent(ComponentContainer container)
        throws Exception {

    }

    protected void renderInitialContents(RenderContext context, Writer writer, ComponentContainer container)
        throws Exception {
        // The body root matters to PrinterGridView, which checks for it when choosing table styles
        // for a top-level grid. Direction 0 is passed for the whole page.
        ViewDocument document = new ViewDocument("body", null);

        getFullPrinterView().render(document.getRootElement(), context, container, 0);

        document.write(writer);
    }

    public String initialDialogContents(RenderContext context, Dialog dialog)
        throws Exception {
        return "";
    }

    public String renderComponent(RenderContext context, Component c)
        throws Exception {
        return null;
    }

    public String getEncoding() {
        return Server.getServer().getServerCharacterEncoding();
    }
}
