/*
 * Fallback view that adds nothing to the report; it only sends a Message carrying the component's
 * class name, so an unsupported component is logged and left out.
 */
package com.zalnenex.render.view.pdfreport;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.render.RenderContext;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.util.Message;

public class ReportUnknownView extends AbstractReportView {

    public ReportUnknownView(ReportViewDriver driver) {
        super(driver);
    }

    public void render(ViewElement parent, RenderContext rc, Component cc, int level) throws ReportException {
        new Message(3, "Report Component View", 20501, new Object[]{cc.getClass().getName()}).send();
    }
}
