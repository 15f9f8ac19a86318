package com.ibm.wbimonitor.common.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;

import monitor.server.QueryService;

import org.junit.Test;

/** Inserts, updates, reads and deletes monitor records through the query API on an embedded database. */
public class QueryApiTest {

    /**
     * These columns are shared by both tests; each pairs a type code with the column name it
     * writes or reads.
     */
    private static final Column ID = new Field((byte) 1, "ID");
    private static final Column AMOUNT = new Field((byte) 8, "AMOUNT");
    private static final Column COUNT = new Field((byte) 5, "ITEMS");
    private static final Column SEEN = new Field((byte) 17, "SEEN");
    private static final Column NOTE = new Field((byte) 18, "NOTE");
    private static final Column DATA = new Field((byte) 16, "DATA");

    @Test
    public void recordsGoInChangeAndComeOut() throws Exception {
        QueryService db = new QueryService("jdbc:h2:mem:query-api-test");
        // An in-memory H2 database without DB_CLOSE_DELAY is dropped when its last connection
        // closes. This connection holds it, and the table, across the connections that
        // QueryService opens; closing it at the end drops them.
        Connection keepOpen = db.getConnection();
        keepOpen.createStatement().execute("CREATE TABLE ORDERS (ID VARCHAR(8) PRIMARY KEY, AMOUNT DOUBLE, ITEMS INT,"
                + " SEEN TIMESTAMP, NOTE CLOB, DATA BLOB)");

        Timestamp seen = Timestamp.valueOf("2024-03-30 09:15:00");
        String[] ids = { "a", "b", "c" };
        for (int i = 0; i < ids.length; i++) {
            InsertQuery insert = new InsertQuery("ORDERS", new Column[] { ID, AMOUNT, COUNT, SEEN, NOTE, DATA });
            insert.setString(0, ids[i]);
            // Rows a, b and c get amounts 10, 20 and 30, items 1, 2 and 3, and a last blob byte of
            // 0, 1 and 2.
            insert.setDouble(1, 10 * (i + 1));
            insert.setInt(2, i + 1);
            insert.setTimestamp(3, seen);
            insert.setClob(4, "note " + ids[i]);
            insert.setBlob(5, new byte[] { 1, 2, (byte) i });
            assertEquals(1, db.execute(insert));
        }

        // the new value stays parameter 0; the inserted condition's value comes before the old condition's
        UpdateQuery update = new UpdateQuery("ORDERS", new Column[] { AMOUNT }, "ID <> ?");
        update.setDouble(0, 99.5);
        update.setString(1, "c");
        // The query becomes ID <> 'c' AND ITEMS >= 2. Only b qualifies: a has 1 item and c is
        // excluded. So exactly one row changes, to 99.5.
        AbstractQuery narrowed = update.insertCondition(COUNT + " >= ?");
        narrowed.setInt(1, 2);
        assertEquals(1, db.execute(narrowed));

        // This leaves b at 99.5 and c at 30, both above 20.
        assertEquals(1, db.execute(new DeleteQuery("ORDERS", "ID = 'a'")));

        Query query = new Query("ORDERS", new Column[] { ID, AMOUNT, COUNT, SEEN, NOTE, DATA }, AMOUNT + " > ?");
        query.setDouble(0, 20);
        // false sorts descending, so b (99.5) must come before c (30).
        query.addSortByColumn(AMOUNT, false);
        ResultSet rs = new MonitorResultSet(db.select(query));
        assertTrue(rs.next());
        assertEquals("b", rs.getString("ID"));
        assertEquals(99.5, rs.getDouble(2), 0);
        assertEquals(2, rs.getInt("ITEMS"));
        assertEquals(seen, rs.getTimestamp(4));
        // Clob positions start at 1.
        assertEquals("note b", rs.getClob(5).getSubString(1, 6));
        // b's blob was written with i = 1.
        assertArrayEquals(new byte[] { 1, 2, 1 }, rs.getBlob(6).getBytes(1, 3));
        assertTrue(rs.next());
        assertEquals("c", rs.getString(1));
        assertEquals(30, rs.getDouble("AMOUNT"), 0);
        assertFalse(rs.next());
        keepOpen.close();
    }

    @Test
    public void missingValuesAndDistinctRowsSurviveACopiedQuery() throws Exception {
        // A database name of its own keeps this test's tables apart from the other test's.
        QueryService db = new QueryService("jdbc:h2:mem:query-api-null-test");
        Connection keepOpen = db.getConnection();
        keepOpen.createStatement().execute("CREATE TABLE SALES (ID VARCHAR(8) PRIMARY KEY, REGION VARCHAR(8))");
        keepOpen.createStatement().execute("INSERT INTO SALES VALUES ('a', 'West'), ('b', 'West'), ('c', NULL)");
        Column region = new Field((byte) 1, "REGION");

        // A null condition selects every row; insertCondition then adds the only condition.
        Query regions = new Query("SALES", new Column[] { region }, null);
        regions.setDistinct(true);
        // DISTINCT and IS NOT NULL leave one row, 'West'. The cast relies on the copy still being
        // a Query.
        MonitorResultSet rs = new MonitorResultSet(db.select((Query) regions.insertCondition(region + " IS NOT NULL")));
        assertTrue(rs.next());
        assertFalse(rs.isNull(1));
        assertFalse(rs.next());

        Query rows = new Query("SALES", new Column[] { ID, region }, null);
        // Sorting IDs descending puts c first, the row whose region is NULL.
        rows.addSortByColumn(ID, false);
        rs = new MonitorResultSet(db.select(rows));
        assertTrue(rs.next());
        assertEquals("c", rs.getString(1));
        assertTrue(rs.isNull("REGION"));
        keepOpen.close();
    }
}
