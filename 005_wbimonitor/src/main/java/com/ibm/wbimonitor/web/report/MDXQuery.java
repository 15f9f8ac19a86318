package com.ibm.wbimonitor.web.report;

import com.ibm.wbimonitor.dashboard.jsr168.report.query.WhereClause;

/**
 * The MDX statement of a report: its measures on columns and its periods on rows, from the monitor
 * cube, sliced by a where clause where one is given.
 */
public class MDXQuery {

    private RowAxis rowAxis;
    private ColumnAxis columnAxis;
    private WhereClause whereClause;
    private String cubeName;

    public MDXQuery(RowAxis rowAxis, ColumnAxis columnAxis, String cubeName) {
        // Without a where clause the statement covers the whole cube.
        this(rowAxis, columnAxis, null, cubeName);
    }

    public MDXQuery(RowAxis rowAxis, ColumnAxis columnAxis, WhereClause whereClause, String cubeName) {
        this.rowAxis = rowAxis;
        this.columnAxis = columnAxis;
        this.whereClause = whereClause;
        this.cubeName = cubeName;
    }

    /** For example SELECT {...} ON COLUMNS, {...} ON ROWS FROM [Cube] WHERE (...). */
    public String generate() {
        // Both axes qualify their members with the cube name. The where clause is appended after a
        // space only when one was given.
        String query = "SELECT " + columnAxis.generate(cubeName) + " ON COLUMNS, " + rowAxis.generate(cubeName) + " ON ROWS FROM ["
                + cubeName + "]";
        if (whereClause != null) {
            query += " " + whereClause.generate();
        }
        return query;
    }
}
