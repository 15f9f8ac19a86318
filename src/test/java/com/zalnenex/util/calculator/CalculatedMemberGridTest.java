package com.zalnenex.util.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.GridBlox;
import com.zalnenex.blox.ServerSideBloxSession;
import com.zalnenex.blox.data.calculation.CalcError;
import com.zalnenex.blox.data.calculation.Calculation;
import com.zalnenex.blox.data.mdb.Axis;
import com.zalnenex.blox.data.mdb.MDBMetaData;
import com.zalnenex.blox.data.mdb.MDBResultSet;
import com.zalnenex.blox.data.mdb.Member;
import com.zalnenex.blox.uimodel.memberfilter.CalculatedMember;
import com.zalnenex.server.ZalnenexServerRule;

import java.io.StringWriter;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * A calculated member made by the calculator on the started server's canned data source (4
 * customers by 4 quarters) is added to the result set and shows as a column of the grid, with the
 * sum of its two operands (a missing one counting as zero) in every quarter.
 */
public class CalculatedMemberGridTest {

    @ClassRule
    public static ZalnenexServerRule server = new ZalnenexServerRule();

    @Test
    public void calculatedColumnShowsInTheGrid() throws Exception {
        ServerSideBloxSession session = ServerSideBloxSession.newInstance("Guest", "ZalnenexServer");
        session.newBloxRequest();
        DataBlox data = ZalnenexServerRule.cannedData(session);
        data.connect();
        // a missing operand counts as zero
        data.setCalculatedMembers("Customer:Pair{MissingIsZero} = Hank + Jack");

        MDBResultSet rs = (MDBResultSet) data.getResultSet();
        Axis columns = rs.getAxis("columns");
        assertEquals(5, columns.getTupleCount());
        assertEquals("Pair", columns.getTuple(4).getMember(0).getDisplayName());
        for (int row = 0; row < rs.getAxis("rows").getTupleCount(); row++) {
            String hank = rs.getCells().getCell(0, row).getValue();
            String jack = rs.getCells().getCell(1, row).getValue();
            String pair = rs.getCells().getCell(4, row).getValue();
            if (isNumber(hank) && isNumber(jack)) {
                assertEquals(hank + " + " + jack, Double.parseDouble(hank) + Double.parseDouble(jack), Double.parseDouble(pair), 1e-6);
            } else if (isNumber(hank) && MISSING.equals(jack)) {
                assertEquals(Double.parseDouble(hank), Double.parseDouble(pair), 1e-6);
            } else if (isNumber(jack) && MISSING.equals(hank)) {
                assertEquals(Double.parseDouble(jack), Double.parseDouble(pair), 1e-6);
            }
        }

        GridBlox grid = new GridBlox();
        grid.init(session.getBloxContext(), "grid");
        grid.setDataBlox(data);
        StringWriter html = new StringWriter();
        // a server-side request renders for the printer: the grid as a table, the new column last
        grid.render(session.newBloxRequest(), html);
        assertTrue(html.toString(), html.toString().contains(">John Bob</td><td class=\"csClXt csClmnHdrs\" nowrap style=\"text-align:center;\">Pair</td></tr></thead>"));

        // an expression that does not parse gives the calculation an error operand
        data.setCalculatedMembers("Customer:Half = Hank /");
        Calculation[] calculations = data.getCalculations();
        assertEquals(1, calculations.length);
        assertTrue(String.valueOf(calculations[0].getOperand()), calculations[0].getOperand() instanceof CalcError);
    }

    @Test
    public void leadingMinusNegatesItsOperand() throws Exception {
        ServerSideBloxSession session = ServerSideBloxSession.newInstance("Guest", "ZalnenexServer");
        session.newBloxRequest();
        DataBlox data = ZalnenexServerRule.cannedData(session);
        data.connect();
        // A calculated column none of whose cells is a number is removed, and without MissingIsZero
        // the random data leaves no row with two numeric operands about one time in twenty; with it
        // a cell that is not a number (missing, no access, [Bogus data]) counts as zero, so every
        // cell of the column is a number.
        data.setCalculatedMembers("Customer:Gap{MissingIsZero} = -Hank + Jack");

        MDBResultSet rs = (MDBResultSet) data.getResultSet();
        assertEquals(5, rs.getAxis("columns").getTupleCount());
        assertEquals("Gap", rs.getAxis("columns").getTuple(4).getMember(0).getDisplayName());
        int rows = rs.getAxis("rows").getTupleCount();
        assertEquals(4, rows);
        for (int row = 0; row < rows; row++) {
            String hank = rs.getCells().getCell(0, row).getValue();
            String jack = rs.getCells().getCell(1, row).getValue();
            String gap = rs.getCells().getCell(4, row).getValue();
            assertEquals(hank + ", " + jack, orZero(jack) - orZero(hank), Double.parseDouble(gap), 1e-6);
        }
    }

    @Test
    public void selectedCalculatedMemberKeepsItsOperandsInTheQuery() throws Exception {
        ServerSideBloxSession session = ServerSideBloxSession.newInstance("Guest", "ZalnenexServer");
        session.newBloxRequest();
        DataBlox data = ZalnenexServerRule.cannedData(session);
        data.connect();
        // MissingIsZero: the column cannot be removed for want of numeric cells
        data.setCalculatedMembers("Customer:Pair{MissingIsZero} = Hank + Jack");

        // the member filter names the calculated member by its unique name
        MDBMetaData metaData = (MDBMetaData) data.getMetaData();
        data.setSelectedMembers(new Member[] {metaData.resolveMember("Mary Lou"), new CalculatedMember("ABXCalc_Customer_Pair")});
        Axis columns = ((MDBResultSet) data.getResultSet()).getAxis("columns");
        assertEquals(2, columns.getTupleCount());
        assertEquals("Pair", columns.getTuple(1).getMember(0).getDisplayName());
        // its operands stay in the query, hidden, so that it can be calculated
        assertEquals("Customer:Hank,Jack", data.getHiddenMembers());
    }

    @Test
    public void ifPicksItsBranchByTheConditionAndWithoutAComparisonLeavesItsCellsMissing() throws Exception {
        ServerSideBloxSession session = ServerSideBloxSession.newInstance("Guest", "ZalnenexServer");
        session.newBloxRequest();
        DataBlox data = ZalnenexServerRule.cannedData(session);
        data.connect();
        data.setCalculatedMembers("Customer:Larger{MissingIsZero} = If(Hank > Jack, 1, 2)");
        MDBResultSet rs = (MDBResultSet) data.getResultSet();
        assertEquals(5, rs.getAxis("columns").getTupleCount());
        for (int row = 0; row < rs.getAxis("rows").getTupleCount(); row++) {
            String hank = rs.getCells().getCell(0, row).getValue();
            String jack = rs.getCells().getCell(1, row).getValue();
            assertEquals(hank + ", " + jack, orZero(hank) > orZero(jack) ? 1 : 2, Double.parseDouble(rs.getCells().getCell(4, row).getValue()), 0);
        }

        // a condition with no comparison is a syntax error: no cell of the column is a number, so it is removed
        data.setCalculatedMembers("Customer:Odd{MissingIsZero} = If(Hank, 1, 2)");
        assertEquals(4, ((MDBResultSet) data.getResultSet()).getAxis("columns").getTupleCount());
    }

    private static final String MISSING = "#Missing";

    /** The value of a cell, a cell that is not a number counting as zero as MissingIsZero counts it. */
    private static double orZero(String value) {
        return isNumber(value) ? Double.parseDouble(value) : 0;
    }

    private static boolean isNumber(String value) {
        try {
            Double.parseDouble(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
