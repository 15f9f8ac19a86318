/*
 * Renders a whole printer page by handing the component to the shared component view from
 * PrinterViewDriver. The direction passed on is always 0, whatever the caller gave. A
 * PrinterException is logged at debug level and then rethrown.
 */
package com.zalnenex.render.view.printer;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.render.RenderContext;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.util.Message;

public class PrinterView extends AbstractPrinterView {

    public PrinterView() {
    }

    public void render(ViewElement parent, RenderContext context, Component component, int direction)
        throws PrinterException {
        try {
            renderPrinter(parent, context, component, direction);
        } catch (PrinterException pe) {
            Message msg = new Message(Message.DEBUG, "Printer View", pe);
            msg.send();
            throw pe;
        }
    }

    private void renderPrinter(ViewElement parent, RenderContext context, Component printer, int direction)
        throws PrinterException {
        PrinterViewDriver.getComponentView().render(parent, context, printer, 0);
    }
}
