/*
 * Renders a Spacer component as an empty span element whose look comes only from generateStyle,
 * called with false as its last argument.
 */
package com.zalnenex.render.view.pdfreport;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Spacer;
import com.zalnenex.render.RenderContext;
import com.zalnenex.render.view.dhtml.ViewElement;

public class ReportSpacerView extends AbstractReportView {

    public ReportSpacerView(ReportViewDriver driver) {
        super(driver);
    }

    public void render(ViewElement parent, RenderContext rc, Component cc, int level) throws ReportException {
        // The component is cast to Spacer, so any other Component type fails here with a
        // ClassCastException.
        renderSpacer(parent, (Spacer) cc, rc);
    }

    private void renderSpacer(ViewElement parent, Spacer spacer, RenderContext rc) {
        ViewElement spanElem = appendElement(parent, "span");

        generateStyle(spanElem, spacer, rc, false);
    }
}
