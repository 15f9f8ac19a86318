package com.ibm.wbimonitor.dashboard.xmlparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xpath.XPathAPI;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

import com.ibm.json.java.JSONObject;

/** Runs the transformer's command line on the example preference file in 007_xmlparser/example. */
public class DashboardPrefTransformerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void oldPreferencesBecomeOneInstancesConfiguration() throws Exception {
        // The output goes to the temporary folder, which is removed after each test.
        File out = new File(tmp.getRoot(), "update.xml");
        // The input path is relative, so the test must run from the project root.
        DashboardPrefTransformer.main(new String[] {"007_xmlparser/example/dashboard-prefs.xml", out.getPath()});

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(out);
        // only the portlet with currency preferences is carried, and its old preferences are gone
        assertEquals(1, XPathAPI.selectNodeList(doc, "/request/portal/web-app").getLength());
        // The old preference names must not remain in the output.
        assertEquals(0, XPathAPI.selectNodeList(doc, "//preferences[@name='currencyPreference' or @name='selectedMetrics']").getLength());
        // instancesConfiguration holds its JSON as element text.
        String json = XPathAPI.eval(doc, "//preferences[@name='instancesConfiguration']/value").str();

        JSONObject config = JSONObject.parse(json);
        assertEquals("OrderModel20080101:OrderMC", config.get("default"));
        JSONObject model = (JSONObject) config.get("OrderModel20080101:OrderMC");
        JSONObject kept = (JSONObject) model.get("currencyPreference");
        assertEquals(Arrays.asList("amount", "tax"), kept.get("metrics"));
        JSONObject passedFirst = (JSONObject) model.get("combinedSHandCandPVMetrics");
        assertEquals(Arrays.asList("amount", "orderId", "tax"), passedFirst.get("metrics"));
        // The JSON parser yields Long for whole numbers, hence 2L and -1L: one decimal setting per
        // metric, in metric order.
        assertEquals(Arrays.asList(2L, -1L, -1L), passedFirst.get("decimal"));
    }

    @Test
    public void malformedInputWritesNoFile() throws Exception {
        File in = tmp.newFile("bad.xml");
        // The preferences element is never closed, so this XML cannot be parsed.
        java.nio.file.Files.write(in.toPath(), "<request><preferences name=\"currencyPreference\"></request>".getBytes("UTF-8"));
        File out = new File(tmp.getRoot(), "update.xml");
        DashboardPrefTransformer.main(new String[] {in.getPath(), out.getPath()});
        // Malformed input must leave no output file, not even a partial one.
        assertFalse(out.exists());
    }
}
