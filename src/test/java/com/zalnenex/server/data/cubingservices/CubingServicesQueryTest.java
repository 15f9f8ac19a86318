/*
 * Starts a CubeServer on the Sales cube data and writes a SalesCube data source pointing at its
 * port into the shared test server's repository. Only then does it start that server, so the
 * server finds the source. The tests connect through the DataManager with the cube's user and run
 * an MDX query, rendering its rows and cells as one string to compare. They also drill into a row
 * and check the error text for an unknown member. The last test builds an MDXQueryModel by hand
 * and uses neither server.
 */
package com.zalnenex.server.data.cubingservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.cubeservices.mdx.common.DataSource;
import com.zalnenex.server.TestServer;
import com.zalnenex.server.data.DataManager;
import com.zalnenex.server.data.IDataConnection;
import com.zalnenex.server.data.IResultSet;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.server.data.TextualQuery;
import com.zalnenex.server.data.UserDetails;
import com.zalnenex.server.data.mdxquery.MDXAxisDimension;
import com.zalnenex.server.data.mdxquery.MDXDimension;
import com.zalnenex.server.data.mdxquery.MDXQueryModel;
import com.zalnenex.server.data.mdxquery.MDXTextualExpression;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.DataException;

import cubeserver.CubeData;
import cubeserver.CubeServer;

/**
 * An MDX query through the cube services adapter of a started server, on a data source of its
 * repository that points at the stand-in cube server: the query's cells, then a drill down, whose
 * query the server writes through its MDX query model; a query on a member that the cube lacks
 * fails with the server's error.
 */
public class CubingServicesQueryTest {

    /**
     * Two measures on columns and the years on rows, sliced to the Drinks product.
     */
    private static final String QUERY = "select {[Measures].[Sales], [Measures].[Units]} on columns,"
        + " {[Time].[Year].Members} on rows from [Sales] where ([Product].[Drinks])";

    private static CubeServer cubeServer;
    private static TestServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        // Port 0 and XMLA port 0; the port written for the data source is read back with getPort.
        DataSource cube = new DataSource("Sales", "localhost", 0, "mdx", "mdxpass");
        cube.setXMLAHttpPort("0");
        cubeServer = new CubeServer(cube, CubeData.load());
        cubeServer.start();
        server = TestServer.shared();
        File dir = new File(server.getHome(), "repository/data/salescube");
        dir.mkdirs();
        // The properties name the source SalesCube and its adapter, with the cube server's host
        // and port.
        Files.write(new File(dir, "properties.properties").toPath(), ("Name=SalesCube\nAdapterName=IBM Cubing Services Adapter\n"
            + "server=localhost\nport=" + cubeServer.getPort() + "\n").getBytes(StandardCharsets.UTF_8));
        server.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        // Either server may be null when startup failed part way.
        if (server != null) {
            server.stop();
        }
        if (cubeServer != null) {
            cubeServer.shutdown();
        }
    }

    private static IDataConnection connect() throws Exception {
        DataManager data = (DataManager) ServiceManager.getService(ServiceManager.SVC_DATAMGR, null);
        return data.getDataSource("SalesCube").connect(null, null, new UserDetails("mdx", "mdxpass"), null, null);
    }

    /** The unique names of the row members and the cells, row by row. */
    private static String rowsAndCells(IResultSet rs) {
        StringBuilder sb = new StringBuilder();
        // Row member names come first, each followed by a space. Then each cell is preceded by a
        // space, columns inside rows, so a double space separates the names from the cells.
        for (ITuple t : rs.getSchema().getAxisDescription(1).getAllTuples()) {
            sb.append(t.getMember(0).getUniqueName()).append(' ');
        }
        int[] size = rs.getResultCubeSize();
        for (int r = 0; r < size[1]; r++) {
            for (int c = 0; c < size[0]; c++) {
                sb.append(' ').append(rs.getValue(new int[] {c, r}));
            }
        }
        return sb.toString();
    }

    @Test
    public void queryAndDrillDown() throws Exception {
        IDataConnection connection = connect();
        IResultSet rs = connection.executeQuery(new TextualQuery(QUERY));
        // 2023 has Sales 400 and Units 138; 2024 has 465 and 159.
        assertEquals("[Time].[2023] [Time].[2024]  400.0 138.0 465.0 159.0", rowsAndCells(rs));
        // Drills the first row, 2023, into Q1 and Q2, which appear right after it. Their cells add
        // up to the year's: 200 + 200 = 400 and 70 + 68 = 138.
        rs.drillDown(1, 0, 0);
        assertEquals("[Time].[2023] [Time].[2023].[Q1] [Time].[2023].[Q2] [Time].[2024] "
            + " 400.0 138.0 200.0 70.0 200.0 68.0 465.0 159.0", rowsAndCells(rs));
    }

    @Test
    public void unknownMemberFails() throws Exception {
        try {
            connect().executeQuery(new TextualQuery(QUERY.replace("Drinks", "Durian")));
            fail("the query ran");
        } catch (DataException e) {
            // The server's message must name the missing member.
            assertTrue(e.getMessage(), e.getMessage().contains("No such member, level or dimension: [Product].[Durian]"));
        }
    }

    @Test
    public void slicerWithoutADefaultMemberStaysOutsideAnMDQuery() throws Exception {
        MDXQueryModel model = new MDXQueryModel("Sales");
        model.addSlicerAxisDimension(new MDXAxisDimension(new MDXDimension("Time"), new MDXTextualExpression("[Time].CurrentMember")));
        // A slicer given only as [Time].CurrentMember yields no MD query.
        assertNull(model.convertMDXQueryModelToMDQuery());

        model = new MDXQueryModel("Sales");
        model.addSlicerAxisMemberSetExpression("{[Time].[2023], [Time].[2024]}");
        // A slicer given as a set of two members yields none either.
        assertNull(model.convertMDXQueryModelToMDQuery());
    }
}
