/*
 * Handles components that have no report view: it logs an INFO message with the component's class
 * name and adds nothing to the document.
 */
package com.zalnenex.render.view.pdfreport;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.render.RenderContext;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.util.Message;

/**
 *  View for components the report cannot render; logs a warning
 *
 */
public class ReportUnknownView extends AbstractReportView {

    public ReportUnknownView(ReportViewDriver driver) {
       super(driver);
   }

    public void render(ViewElement e, RenderContext renderContext, Component component, int axis) throws ReportException {
        // The message is built from code 21001 and the component's class name. No element is
        // appended.
        Message msg = new Message(Message.INFO, "Report Component View", 21001,
            new Object[] { component.getClass().getName() });
        msg.send();
   }
}
