/*
 * Interactive console for running MDX against a data source. main picks the connection mode from
 * the arguments, and the constructor opens the connection through XMLADriver or MDXDriver, prints
 * a banner and the cube catalog, then hands a statement to runQueries. runQueries reads
 * semicolon-terminated commands through readCommand, runs them, and prints each result with the
 * printResultSet overload for its kind. The connection is kept in con so that a disconnect command
 * can close it; the catalog walk also checks, through assert, that the different name lookups
 * return the same objects.
 */
package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.CubeServerConstants;
import com.ibm.cubeservices.mdx.common.IDataSource;
import com.ibm.cubeservices.mdx.common.MDXException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;

public class MDXCommandLine {
    PrintStream err;
    PrintStream out;
    /**
     * Sentinel that readCommand returns for exit, quit and disconnect, and that runQueries checks
     * for.
     */
    private String DISCONNECT_CMD = "disconnect";

    /**
     * Mode codes passed to the constructor; any other value, such as 0, means a default MDXDriver
     * connection.
     */
    private static int ADMIN = 1;
    private static int XMLA = 2;
    IConnection con;

    /**
     * The whole session runs inside the constructor, so the created object is not used afterwards.
     */
    public static void main(String[] args) throws Exception {
        /**
        * args can have different options:
        * <DataSourceName> | <DataSourceName> XMLA | <DataSourceName> ADM
        */

        if (args.length < 1) {
            System.err.println("Usage: MDXCommandLine DataSourceName <adm | xmla>");
            System.exit(1);
        }

        // Only an exact lowercase "adm" or "xmla" as the second argument selects a mode; any other
        // value, or a third argument, falls back to the default.
        if (args.length == 2 && args[1].equals("adm")) {
            MDXCommandLine test = new MDXCommandLine(args[0], ADMIN);
        } else if ((args.length == 2) && (args[1].equals("xmla"))) {
            MDXCommandLine test = new MDXCommandLine(args[0], XMLA);
        } else {
            MDXCommandLine test = new MDXCommandLine(args[0], 0);
        }
    }

    /**
     * Returns only after runQueries has finished, so constructing the object runs the whole
     * session; connection failures propagate out as exceptions.
     */
    public MDXCommandLine(String dsn, int type) throws Exception {
        err = System.err;
        out = System.out;

        if (type == XMLA) {
            XMLADriver drv = new XMLADriver();
            con = drv.getConnection(dsn);
        } else {
            MDXDriver drv = null;
            if (type == ADMIN) {
                drv = new MDXDriver("Admin");
            } else {
                drv = new MDXDriver();
            }
            con = drv.getConnection(dsn);
        }

        System.out.println("5724-E34 IBM InfoSphere Warehouse V9.7.0.0\n" + "5724DWECS Cubing Services V2.0.1." +
                CubeServerConstants.buildNumber + " Command Line Tool");
        System.out.println("\u00A9" + " Copyright IBM Corp. 1993-2007, 2008. All rights reserved.");
        System.out.println();
        printCatalog(con);

        IStatement stmt = con.getStatement();
        // Checked only when assertions are enabled; otherwise a null statement fails later in
        // runQueries.
        assert (stmt != null);

        runQueries(stmt);
    }

    /**
     * A null data source list is reported on the error stream; otherwise one line per source is
     * printed with name, description, server and port.
     */
    void printDataSources(MDXDriver drv) throws Exception {
        IDataSource[] dsList = drv.getDataSources();
        if (dsList == null) {
            err.println("No data source defined.");
            return;
        }

        for (int i = 0; i < dsList.length; i++) {
            out.println("Name = " + dsList[i].getName() +
                    " Desc = " + dsList[i].getDesc() +
                    " Server = " + dsList[i].getServer() +
                    " Port = " + dsList[i].getPort());
        }
    }


    /**
     * Lists each cube and its hierarchies and levels. A cube that cannot be fetched is reported
     * and skipped, and a cube whose status is not running is marked and its dimensions are
     * skipped.
     */
    void printCatalog(IConnection con) throws Exception {
        ICatalog cat = con.getCatalog();
        String[] cubes = cat.getCubes();
        if (cubes == null) {
            System.out.println("No cubes running on the server.");
            return;
        }

        for (int c = 0; c < cubes.length; c++) {
            ICube cube;
            try {
                cube = cat.getCube(cubes[c]);
            } catch (Exception ex) {
                System.out.println("Exception fetching cube : " + cubes[c] + ": " + ex);
                continue;
            }
            assert cube.getName().equals(cubes[c]);

            System.out.print("Cube[" + c + "] Name: " + cube.getName());
            // getStatus is called with false and compared with CUBE_STATE_RUNNING.
            if (cube.getStatus(false) != CubeServerConstants.CUBE_STATE_RUNNING) {
                System.out.println("[NOT RUNNING]");
                continue;
            }
            IDimension[] dimensions = cube.getDimensions();
            System.out.println(" => Number of Dimensions/Hierarchies: " +
                    dimensions.length);

            for (int d = 0; d < dimensions.length; d++) {
                assert dimensions[d] ==
                cube.lookupDimension("[" + dimensions[d].getName() + "]");
                assert dimensions[d] ==
                cube.lookupDimension(dimensions[d].getUniqueName());
                // The walk assumes one hierarchy per dimension and only inspects the first.
                assert dimensions[d].getHierarchies().length == 1;

                IHierarchy hier = dimensions[d].getHierarchies()[0];
                String objPath = "   Hierarchy: " + hier.getName() + " => ";
                assert (hier ==
                        cube.lookupHierarchy("[" + hier.getName() + "]"));
                assert hier ==
                cube.lookupHierarchy(hier.getUniqueName());
                Object found;
                // Results of lookupName that differ from the expected object are passed to
                // compareObjects, which prints nothing.
                if ((found = cube.lookupName("[" + dimensions[d].getName() + "]")) !=
                        hier)
                    compareObjects(hier, found);

                // Iterate over all levels
                ILevel[] levels = hier.getLevels();
                for (int lev = 0; lev < levels.length; lev++) {
                    ILevel l = levels[lev];
                    objPath = "       Level[" + lev + "]: ";
                    if ((found = cube.lookupLevel("[" + l.getName() + "]")) != l)
                        compareObjects(l, found);

                    if ((found = cube.lookupName("[" + l.getName() + "]")) != l)
                        compareObjects(l, found);

                    assert l == cube.lookupLevel(l.getUniqueName());
                    if ((found = cube.lookupName(dimensions[d].getUniqueName() + ".[" +
                      l.getName() + "]")) != l)
                        compareObjects(l, found);

                    assert l == cube.lookupLevel(hier.getUniqueName() + ".[" +
                                                 l.getName() + "]");

                    if ((found =
                    cube.lookupName("[" + dimensions[d].getName() + "].[" +
                                    l.getName() + "]")) != l)
                        compareObjects(l, found);

                    assert (
                  l == cube.lookupName("[" + dimensions[d].getName() + "].[" +
                                       hier.getName() + "].[" + l.getName() + "]"));

                    if ((found = cube.lookupName("[" + cube.getName() + "].[" +
                                                 l.getName() + "]")) != l)
                        compareObjects(l, found);
                }
            }
        }
    }

    private void compareObjects(Object o1, Object o2) throws MDXException {
    }

    /**
     * Prints the unique name of a Cube, Dimension, Hierarchy or Level, checked in that order;
     * other objects print nothing.
     */
    private void displayObject(Object o) throws MDXException {
        if (o instanceof Cube) {
            System.out.println("   Cube: " + ((Cube)o).getUniqueName());
        } else if (o instanceof Dimension) {
            System.out.println("   Dimension: " + ((Dimension)o).getUniqueName());
        } else if (o instanceof Hierarchy) {
            System.out.println("   Hierarchy: " + ((Hierarchy)o).getUniqueName());
        } else if (o instanceof Level) {
            System.out.println("   Level: " + ((Level)o).getUniqueName());
        }
    }

    /**
     * Loops until readCommand returns an empty string, which happens for a lone ";" or end of
     * input with nothing typed. A disconnect command closes the connection and ends the loop; an
     * MDXException is reported and the next command is read, while other exceptions end the
     * session.
     */
    void runQueries(IStatement stmt) throws Exception {
        BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
        String cmd;

        // An empty command (e.g. end of input) ends the session
        while ((cmd = readCommand(stdin)) != null && cmd.length() >= 1) {
            try {
                if (DISCONNECT_CMD.equals(cmd)) {
                  con.close();
                  break;
                } else {
                    IResultSet rs = stmt.execute(cmd);
                    // The kinds are tested one after another, and every branch that matches prints
                    // and closes the result set.
                    if (rs != null) {
                        if (rs.isMDResultSet()) {
                            printResultSet((IMDResultSet)rs);
                            rs.close();
                        }
                        if (rs.isDDLResult()) {
                            printResultSet((DDLResult)rs);
                            rs.close();
                        }
                        if (rs.isDrillThroughResultSet()) {
                            printResultSet((IDrillThroughResultSet)rs);
                            rs.close();
                        }
                    }
                }
            } catch (MDXException ex) {
                err.println("Exception: " + ex.getMessage());
                continue;
            }
        }
        stdin.close();
    }

    /**
     * Prints the column names, then one line per row until hasMoreRows is false. A null row is
     * skipped without advancing the row count; a row {"A", 5} prints as "Row[0]:  A, 5", and an
     * empty row prints as a blank line.
     */
    void printResultSet(IDrillThroughResultSet rs) throws MDXException{
        out.println("=== Column Names ===");
        String[] str = rs.getColumnNames();
        for (int i = 0; i < str.length; i++)
            out.println("Col[" + i + "]: " + str[i]);

        out.println();
        int count = 0;
        Object[] results = null;
        StringBuffer rowResult = new StringBuffer();
        out.println("=== Column Values ===");
        while(rs.hasMoreRows()) {
            rowResult.setLength(0);
            results = rs.getNextRow();
            if (results != null) {
                if (results.length > 0) {
                    rowResult.append("Row["+count+"]:  ");
                }
                for (int i=0; i< results.length; i++) {
                    rowResult.append(results[i]);
                    if (i<results.length - 1) {
                        rowResult.append(", ");
                    }
                }
                out.println(rowResult);
                count++;
            }
        }
    }

    /**
     * Prints the statement type and cube name, then the member name and set name only when they
     * are not null.
     */
    void printResultSet(IDDLResult rs){
        // General results for a DDL command
        out.println("=== DDL command ===");
        out.println("Statement type: " + rs.getDDLType());
        out.println("Cube Name: " + rs.getCubeName());
        if (rs.getMemberName() != null) {
            // member was changed
            out.println("Member Name: " + rs.getMemberName());
        }
        if (rs.getSetName() != null) {
            // a named set was created
            out.println("Set Name: " + rs.getSetName());
        }
        out.println("");
    }

    /**
     * Cells are printed from ordinal 0 up to and including getMaxOrdinal, so a maximum ordinal of
     * 3 prints four cells; a negative value prints none.
     */
    void printResultSet(IMDResultSet rs) throws MDXException {
        ITuple[][] tuples = rs.getAxes();
        if (tuples != null) {
            out.println("===Axis Info===");
            printAxisTuples(tuples);
        }

        out.println("");
        int numCells = rs.getMaxOrdinal();
        for (int i = 0; i <= numCells; i++) {
            out.println("Cell[" + i + "]: " + rs.getCellValue(i));
        }
        out.println("");
    }

    /**
     * Prints each axis as its tuples of member names, for example "Axis[0] = {(2008, Sales),
     * (2009, Sales)}".
     */
    void printAxisTuples(ITuple[][] axes) throws MDXException {
        for (int pos = 0; pos < axes.length; pos++) {
            out.print("Axis[" + pos + "] = {");
            if (axes[pos] != null) {
                for (int tupleNum = 0; tupleNum < axes[pos].length; tupleNum++) {
                    IMember[] members = axes[pos][tupleNum].getMembers();
                    out.print("(");
                    for (int mem = 0; mem < members.length; mem++) {
                        out.print(members[mem].getName());
                        if (mem < members.length - 1) {
                            out.print(", ");
                        }
                    }
                    if (tupleNum == axes[pos].length - 1) {
                        out.print(")");
                    } else {
                        out.print("), ");
                    }
                }
                out.println("}");
            }
        }
    }

    /**
     * Reads lines until one ends with ";", showing the continuation prompt in between. Each line
     * gets "\n", and each unterminated line also gets a trailing space, so "select" then "from x;"
     * become "select\n from x;\n" before the last two characters are cut off. The semicolon must
     * be the very last character of a line, so trailing spaces after it keep the command open.
     */
    String readCommand(BufferedReader stdin) throws Exception {
        boolean isQuery = false;
        String query = "";
        String prompt1 = "mdx> ";
        String prompt2 = "   > ";
        int lengthOfFirstWord;
        System.out.print(prompt1);
        String inputLine;
        while ((inputLine = stdin.readLine()) != null) {
            query += inputLine + "\n";
            if (!inputLine.endsWith(";")) {
                System.out.print(prompt2);
                query += " ";
                continue;
            }

            query = query.substring(0, query.length() - 2); // remove ";" (and "\n")
            String firstWord;
            if ((lengthOfFirstWord = query.indexOf(" ")) != -1) {
                firstWord = query.substring(0, lengthOfFirstWord);
            } else {
                firstWord = query;
            }

            // A prefix test, so any command starting with these words, "exiting" included, becomes
            // the disconnect command.
            if (query.startsWith("exit") || query.startsWith("quit") || query.startsWith("disconnect")) {
                query = DISCONNECT_CMD;
            }
            break;
        }
        // At end of input the text read so far is returned, trimmed; with nothing read this is
        // empty.
        return query.trim();
    }
}
