package com.zalnenex.blox;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalnenex.pipeline.DataException;
import com.zalnenex.view.CannotWriteException;

import java.io.StringWriter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A report whose statement or column is wrong shows the report's own error.
 */
public class ReportErrorsTest {

    @BeforeClass
    public static void createSales() throws Exception {
        ReportBloxTest.createSales();
    }

    @AfterClass
    public static void dropSales() throws Exception {
        ReportBloxTest.dropSales();
    }

    static String errorView(Exception e) throws Exception {
        ErrorBlox error = new ErrorBlox();
        error.setException(e);
        StringWriter out = new StringWriter();
        error.write(out);
        return out.toString();
    }

    @Test
    public void badStatement() throws Exception {
        try {
            ReportBloxTest.sqlData("select nosuch from sales");
            fail();
        } catch (DataException e) {
            String html = errorView(e);
            assertTrue(html, html.contains("<span class='errormessage'>Could not execute the query. (30004)</span>"));
            assertTrue(html, html.contains("NOSUCH"));
        }
    }

    @Test
    public void unknownColumn() throws Exception {
        ReportBlox report = new ReportBlox();
        ReportBloxTest.add(report, ReportBloxTest.sqlData("select region, units from sales"));
        SortBlox sort = new SortBlox();
        sort.setRules(new SortBlox.Rule[] { new SortBlox.Rule("NOSUCH") });
        ReportBloxTest.add(report, sort);

        // errors off (the default): the report shows its no-data messages
        String html = ReportBloxTest.write(report);
        assertTrue(html, html.contains("No data") && html.contains("The data could not be read."));

        report.setErrors(true);
        try {
            ReportBloxTest.write(report);
            fail();
        } catch (CannotWriteException e) {
            String error = errorView(e);
            assertTrue(error, error.contains("Could not write the report. (50013)"));
            assertTrue(error, error.contains("The member NOSUCH does not exist. (50008)"));
        }
    }
}
