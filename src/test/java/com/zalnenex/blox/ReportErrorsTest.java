package com.zalnenex.blox;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalnenex.pipeline.IConsumer;
import com.zalnenex.pipeline.IProducer;
import com.zalnenex.view.CannotWriteException;

import java.io.StringWriter;

import org.junit.Test;

/**
 * A report that does not fail the page on data errors (its errors property is false, the
 * default) shows its no-data messages in place of the data.
 */
public class ReportErrorsTest {

    /** ReportTag.setInput */
    static void add(ReportBlox report, IProducer blox) {
        if (blox instanceof IConsumer)
            ((IConsumer) blox).setInput(report.getInput());
        report.setInput(blox);
    }

    /** A report of the canned relational data sorted on a column that it does not have. */
    static ReportBlox sortedOnAnUnknownColumn() {
        ReportBlox report = new ReportBlox();
        CannedDataBlox data = new CannedDataBlox();
        data.setSeries(CannedDataBlox.RELATIONAL);
        add(report, data);
        SortBlox sort = new SortBlox();
        sort.setRules(new SortBlox.Rule[] { new SortBlox.Rule("Discount") });
        add(report, sort);
        return report;
    }

    @Test
    public void unknownColumnWithErrorsOff() throws Exception {
        ReportBlox report = sortedOnAnUnknownColumn();
        report.setNoDataMessage("Nothing to show.");

        StringWriter out = new StringWriter();
        report.write(out);
        String html = out.toString();
        assertTrue(html, html.contains("Nothing to show.") && html.contains("The data could not be read."));
    }

    @Test
    public void htmlAgainAfterAFailedPdfWrite() throws Exception {
        ReportBlox report = sortedOnAnUnknownColumn();
        report.setErrors(true);
        try {
            report.writeToBFO(new StringWriter(), "report");
            fail("the data read error is thrown");
        } catch (CannotWriteException expected) {
        }

        report.setErrors(false);
        StringWriter out = new StringWriter();
        report.write(out);
        String html = out.toString();
        assertTrue(html, html.contains("The data could not be read.") && !html.contains("<pdf"));
    }
}
