package com.zalnenex.blox;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalnenex.pipeline.IConsumer;
import com.zalnenex.pipeline.IProducer;
import com.zalnenex.view.CannotWriteException;

import java.io.StringWriter;
import java.util.Locale;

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

    /** A report of one series of the canned data. */
    static ReportBlox canned(int series) {
        ReportBlox report = new ReportBlox();
        CannedDataBlox data = new CannedDataBlox();
        data.setSeries(series);
        add(report, data);
        return report;
    }

    static String written(ReportBlox report) throws Exception {
        StringWriter out = new StringWriter();
        report.write(out);
        return out.toString();
    }

    /** A report of the canned relational data sorted on a column that it does not have. */
    static ReportBlox sortedOnAnUnknownColumn() {
        ReportBlox report = canned(CannedDataBlox.RELATIONAL);
        SortBlox sort = new SortBlox();
        sort.setRules(new SortBlox.Rule[] { new SortBlox.Rule("Discount") });
        add(report, sort);
        return report;
    }

    @Test
    public void unknownColumnWithErrorsOff() throws Exception {
        ReportBlox report = sortedOnAnUnknownColumn();
        report.setNoDataMessage("Nothing to show.");

        String html = written(report);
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
        String html = written(report);
        assertTrue(html, html.contains("The data could not be read.") && !html.contains("<pdf"));
    }

    /** For a Hebrew user (language code he, as current JVMs give it) the PDF table runs right to left. */
    @Test
    public void pdfTableRunsRightToLeftForHebrew() throws Exception {
        Locale saved = Locale.getDefault();
        Locale.setDefault(new Locale("he", "IL"));
        try {
            StringWriter out = new StringWriter();
            canned(CannedDataBlox.RELATIONAL).writeToBFO(out, "report");
            assertTrue(out.toString(), out.toString().matches("(?s).*<table[^>]*direction=.rtl.*"));
        } finally {
            Locale.setDefault(saved);
        }
    }

    /** A report grouped twice on one column is still written. */
    @Test
    public void columnGroupedTwice() throws Exception {
        ReportBlox report = canned(CannedDataBlox.RELATIONAL);
        GroupBlox group = new GroupBlox();
        group.setMembers(new String[] { "Area", "Area" });
        add(report, group);
        report.setErrors(true);

        String html = written(report);
        assertTrue(html, html.contains("S. Cal.") && html.contains("Beverly Hills"));
    }

    /** On rows not grouped, a running total holds the row's own value too. */
    @Test
    public void runningTotalOfUngroupedRows() throws Exception {
        ReportBlox report = canned(CannedDataBlox.RELATIONAL);
        CalculateBlox calculate = new CalculateBlox();
        calculate.setExpression("[Units so far] = runningTotal([Units])");
        add(report, calculate);
        report.setErrors(true);

        String html = written(report);
        // the second row: 49 units, sales of 98, and 120 + 49 units so far
        assertTrue(html, html.matches("(?s).*>49</td>\\s*<td[^>]*>98</td>\\s*<td[^>]*>169</td>.*"));
    }

    /** Text in a column whose own HTML format is not raw HTML is written encoded. */
    @Test
    public void columnWithItsOwnTextFormatIsEncoded() throws Exception {
        ReportBlox report = canned(CannedDataBlox.RELATIONAL_WITH_HTML);
        report.getFormatBlox().setHtmlFormat("Location", "text");

        String html = written(report);
        assertTrue(html, html.contains("Napa &amp; Sonoma&amp;") && !html.contains("<a href"));
    }
}
