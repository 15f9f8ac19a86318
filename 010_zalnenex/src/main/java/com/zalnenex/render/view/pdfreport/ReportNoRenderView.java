package com.zalnenex.render.view.pdfreport;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.render.RenderContext;
import com.zalnenex.render.view.dhtml.ViewElement;

/**
 *  View for components that are never rendered in the report
 *
 */
public class ReportNoRenderView extends AbstractReportView {

    public ReportNoRenderView(ReportViewDriver driver) {
       super(driver);
    }

    /**
     * Intentionally renders nothing. skipComponent in the layout view also recognizes this view to
     * avoid creating cells.
     */
    public void render(ViewElement e, RenderContext renderContext, Component component, int axis) throws ReportException {
        // do nothing
    }
}
