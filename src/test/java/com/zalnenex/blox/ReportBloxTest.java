package com.zalnenex.blox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnenex.pipeline.IConsumer;
import com.zalnenex.pipeline.IProducer;

import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The report jobs, with the blox chained the way the report tags chain them: each data tag's
 * blox takes the report's input and becomes the report's input.
 */
public class ReportBloxTest {

    static final String URL = "jdbc:h2:mem:reportbloxtest;DB_CLOSE_DELAY=-1";
    static Connection db;

    @BeforeClass
    public static void createSales() throws Exception {
        db = DriverManager.getConnection(URL, "sa", "");
        Statement s = db.createStatement();
        s.execute("create table sales(region varchar(20), product varchar(20), units int, revenue decimal(10,2))");
        s.execute("insert into sales values ('East','Tea',10,25.5), ('East','Coffee',4,30.0), ('West','Tea',7,17.5),"
                + " ('West','Coffee',12,90.0), ('North','Cocoa',3,9.0)");
    }

    @AfterClass
    public static void dropSales() throws Exception {
        db.createStatement().execute("drop table sales");
        db.close();
    }

    /** The data of an sqlData tag with a jdbcConnection tag in it, run as the tag runs it. */
    static SQLDataBlox sqlData(String query) throws Exception {
        JDBCConnectionBlox connection = new JDBCConnectionBlox();
        connection.setDataSource(URL);
        connection.setUserName("sa");
        connection.setPassword("");
        SQLDataBlox data = new SQLDataBlox();
        data.setInput(connection);
        data.setQuery(query);
        data.execute();
        return data;
    }

    /** ReportTag.setInput */
    static void add(ReportBlox report, IProducer blox) {
        if (blox instanceof IConsumer)
            ((IConsumer) blox).setInput(report.getInput());
        report.setInput(blox);
    }

    static String write(ReportBlox report) throws Exception {
        StringWriter out = new StringWriter();
        report.write(out);
        return out.toString();
    }

    /** Grouped by region, regions sorted by revenue, filtered, with a calculated price, formatted. */
    static ReportBlox salesReport() throws Exception {
        ReportBlox report = new ReportBlox();
        report.setErrors(true);
        add(report, sqlData("select region, product, units, revenue from sales"));
        FilterBlox filter = new FilterBlox();
        filter.setExpression("[UNITS] > 3");
        add(report, filter);
        CalculateBlox calculate = new CalculateBlox();
        calculate.setExpression("[Price] = [REVENUE] / [UNITS]");
        add(report, calculate);
        SortBlox sort = new SortBlox();
        sort.setRules(new SortBlox.Rule[] { new SortBlox.Rule("REVENUE", false, true) });
        add(report, sort);
        GroupBlox group = new GroupBlox();
        group.setMembers(new String[] { "REGION" });
        add(report, group);
        report.getFormatBlox().setNumericFormat("#,##0.00");
        return report;
    }

    @Test
    public void jdbcReportIsGroupedSortedFilteredCalculatedAndFormatted() throws Exception {
        String html = write(salesReport());
        int west = html.indexOf(">West<"), east = html.indexOf(">East<");
        assertTrue(html, west > 0 && east > west);
        assertFalse("North has no row with more than 3 units", html.contains(">North<"));
        assertTrue(html.contains(">Price</th>"));
        assertTrue("price of West coffee", html.contains(">7.50<"));
        assertTrue("West revenue total", html.contains(">107.50<"));
        assertTrue("East units total", html.contains(">14.00<"));
    }

    @Test
    public void cannedDataReport() throws Exception {
        ReportBlox report = new ReportBlox();
        CannedDataBlox data = new CannedDataBlox();
        data.setSeries(CannedDataBlox.RELATIONAL);
        add(report, data);
        String html = write(report);
        assertTrue(html, html.contains(">Milk Chocolate Blocks<"));
        assertTrue(html.contains(">Sales</th>"));
    }

    @Test
    public void reportAsPdf() throws Exception {
        PdfBlox pdf = new PdfBlox();
        pdf.setInput(salesReport());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int size = pdf.write(out, ".", "UTF-8");
        assertEquals(out.size(), size);
        PDDocument document = Loader.loadPDF(out.toByteArray());
        String text = new PDFTextStripper().getText(document);
        document.close();
        assertTrue(text, text.indexOf("West") >= 0 && text.indexOf("East") > text.indexOf("West"));
        assertTrue(text.contains("107.50"));
    }
}
