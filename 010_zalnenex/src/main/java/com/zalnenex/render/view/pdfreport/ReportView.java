package com.zalnenex.render.view.pdfreport;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.printprocessor.ProcessorUtils;
import com.zalnenex.printprocessor.bfo.PrintJob;
import com.zalnenex.render.RenderContext;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.util.Message;

import java.util.Locale;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;

/**
 * This is the view that renders an entire PDF document which usually has 1 BODY tag.
 */
public class ReportView extends AbstractReportView {
    /**
     * simple single argument constructor
     *
     * @param driver ReportViewDriver
     */
    public ReportView(ReportViewDriver driver) {
        super(driver);
    }


    /**
     * Renders the entire PDF document which usually has 1 BODY tag.
     *
     * @param root The document root element to be rendered
     */
    public void render(ViewElement root, RenderContext context, Component comp, int flags) throws ReportException {
        try {
            // Failures are logged here once and then rethrown so the caller still sees them.
            renderReport(root, context, comp, flags);
        } catch (ReportException e) {
            new Message(Message.DEBUG, "Report View", e).send();
            throw e;
        }
    }

    /**
     * Renders the entire Document
     *
     * @param docRoot the root element of the document
     */
    private void renderReport(ViewElement docRoot, RenderContext context, Component comp, int flags)
            throws ReportException {

        ViewElement body;
        try {
            docRoot.setAttribute("version", "1.1");
            Locale locale = context.getPeer().getLocale();
            setLanguage(docRoot, locale);

            // Only a body that is a direct child of the document root is found.
            body = (ViewElement) XPathAPI.selectSingleNode(docRoot, "body");

            // Without a BODY tag, render the head and append an empty body
            if (body == null) {
                driver.getHeadView().render(docRoot, context, comp, flags);
                body = appendElement(docRoot, "body");
            }

            // Page sizing is skipped during sample rendering, because only the final pass needs
            // real dimensions.
            if (!driver.isSampleRendering()) {
                PrintJob printJob = getPrintJob(context);

                Float maxWidth = (Float)
                        context.getRequest().getAttribute("aas.max_table_width");
                // The request must carry "aas.max_table_width" as a Float here, or the unboxing
                // fails.
                int maxTableWidth = maxWidth.intValue();
                setBodyAttribute(body, printJob, maxTableWidth);
            }

            // Flags are always passed as 0 to the component view, whatever the caller supplied.
            driver.getComponentView().render(body, context, comp, 0);
        }
        catch (TransformerException ex) {
            throw new ReportException(ex);
        }
    }

    private void setLanguage(ViewElement docRoot, Locale locale) {
        String lang = locale.toString();
        docRoot.setAttribute("lang", lang);
    }

    /**
     * Calculates the size and sets the attribute of the BODY tag
     *
     * @param body     The BODY tag element of the PDF
     * @param printJob The PrintJob object that contains the information
     */
    private void setBodyAttribute(ViewElement body, PrintJob printJob, int maxTableWidth) {
        int[] size = ProcessorUtils.calculateNeededSize(printJob, maxTableWidth);

        printJob.getMargin();

        body.setAttribute("width", size[0] + "pt");
        body.setAttribute("height", size[1] + "pt");

        // Half the margin ratio of the width is applied to each side, e.g. a ratio of 0.1 and a
        // width of 600 gives 30pt of padding; the value is truncated to whole points.
        String app = Integer.toString((int) (printJob.getMarginReportRatio() / 2.0 * size[0]));
        // Spacing is carried entirely by padding, so margin and border are forced to zero.
        body.setAttribute("margin", "0pt");
        body.setAttribute("border", "0pt");
        body.setAttribute("padding", app + "pt");

        int headerSize = ProcessorUtils.calculateHeaderSize(printJob, maxTableWidth);
        int footerSize = ProcessorUtils.calculateFooterSize(printJob, maxTableWidth);

        body.setAttribute("header-height", headerSize + "pt");
        body.setAttribute("footer-height", footerSize + "pt");
    }
}
