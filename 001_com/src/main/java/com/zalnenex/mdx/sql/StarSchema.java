package com.zalnenex.mdx.sql;

import com.zalnenex.mdx.CubeDefinition;
import com.zalnenex.mdx.CubeDefinition.Dimension;
import com.zalnenex.mdx.CubeDefinition.DimensionJoin;
import com.zalnenex.mdx.CubeDefinition.Expression;
import com.zalnenex.mdx.CubeDefinition.TableColumn;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes the SQL that reads a cube out of its star schema: the member rows of a dimension, and
 * the measures aggregated over the fact table at given levels of the dimensions.
 *
 * The text of expressions and table names comes from the cube definition (the administrator's
 * own SQL); no data value is ever written into a statement.
 */
public class StarSchema {

    /**
     * Matches {$$n}, where n is a 1-based index into the expression's columns.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{\\$\\$(\\d+)\\}");

    private StarSchema() {
    }

    /** An expression with its placeholders filled by its columns, as TABLE.COLUMN. */
    public static String render(Expression e) {
        TableColumn[] cols = e.getColumns();
        Matcher m = PLACEHOLDER.matcher(e.getExpression());
        StringBuffer sql = new StringBuffer();
        while (m.find()) {
            // "{$$2}" picks cols[1]. A number too large for an int makes parseInt throw
            // NumberFormatException.
            int i = Integer.parseInt(m.group(1)) - 1;
            // A placeholder out of range is left in the SQL as written.
            String col = (i >= 0 && i < cols.length) ? qualified(cols[i]) : m.group();
            // Quoted so that $ or \ in a name is not read as a group reference.
            m.appendReplacement(sql, Matcher.quoteReplacement(col));
        }
        m.appendTail(sql);
        return sql.toString();
    }

    private static String qualified(TableColumn c) {
        // If either part is null, only the other part is written.
        if (c.getTable() == null)
            return c.getColumn();
        if (c.getColumn() == null)
            return c.getTable();
        return c.getTable() + "." + c.getColumn();
    }

    /** Adds the tables an expression reads to the map (keyed in upper case). */
    static void addTables(Expression e, Map tables) {
        if (e == null)
            return;
        TableColumn[] cols = e.getColumns();
        for (int i = 0; i < cols.length; i++) {
            if (cols[i].getTable() != null)
                tables.put(cols[i].getTable().toUpperCase(), cols[i].getTable());
        }
    }

    /** The join conditions of a dimension's own tables, and their tables. */
    private static void addDimensionJoins(Dimension d, Map tables, List conditions) {
        DimensionJoin[] joins = d.getJoins();
        for (int i = 0; i < joins.length; i++) {
            addTables(joins[i].getExpression(), tables);
            conditions.add(render(joins[i].getExpression()));
        }
    }

    private static String fromWhere(Map tables, List conditions) {
        // Tables appear in the order first added. Each condition is wrapped in parentheses so an
        // OR inside it does not bind with the AND.
        StringBuffer sql = new StringBuffer(" FROM ");
        Iterator it = tables.values().iterator();
        for (int i = 0; it.hasNext(); i++) {
            if (i > 0)
                sql.append(", ");
            sql.append(it.next());
        }
        for (int i = 0; i < conditions.size(); i++)
            sql.append(i == 0 ? " WHERE (" : " AND (").append(conditions.get(i)).append(')');
        return sql.toString();
    }

    /**
     * A SELECT DISTINCT of the given expressions over the tables they read, joined by the
     * dimension's joins when they read more than one table, ordered as given.
     *
     * @param orderBy SQL of the ORDER BY items, may be empty
     */
    public static String memberQuery(Dimension d, List expressions, List orderBy) {
        Map tables = new LinkedHashMap();
        StringBuffer select = new StringBuffer("SELECT DISTINCT ");
        for (int i = 0; i < expressions.size(); i++) {
            Expression e = (Expression) expressions.get(i);
            addTables(e, tables);
            if (i > 0)
                select.append(", ");
            select.append(render(e));
        }
        List conditions = new ArrayList();
        // One table needs no join, so the dimension's joins are added only for two or more.
        if (tables.size() > 1)
            addDimensionJoins(d, tables, conditions);
        StringBuffer sql = select.append(fromWhere(tables, conditions));
        for (int i = 0; i < orderBy.size(); i++)
            sql.append(i == 0 ? " ORDER BY " : ", ").append(orderBy.get(i));
        return sql.toString();
    }

    /**
     * The measures aggregated over the fact table, grouped by the given key expressions of the
     * dimensions that take part. A dimension takes part through its join to the fact table, and
     * its own joins when its keys read tables that the fact join does not.
     *
     * @param dimensions the dimensions that take part
     * @param keys for each of them, the key expressions to group by
     * @param measures the measure expressions
     */
    public static String aggregateQuery(CubeDefinition def, Dimension[] dimensions, Expression[][] keys, Expression[] measures) {
        Map tables = new LinkedHashMap();
        String fact = def.getMeasureTableName();
        // The fact table always comes first in FROM.
        tables.put(fact.toUpperCase(), fact);
        List conditions = new ArrayList();
        StringBuffer select = new StringBuffer("SELECT ");
        StringBuffer group = new StringBuffer();
        // Counts every select item, keys and measures together, to place the commas. GROUP BY
        // starts at the first key, and with no keys there is none: the measures are aggregated
        // over the whole fact table.
        int n = 0;
        for (int d = 0; d < dimensions.length; d++) {
            Map joinTables = new LinkedHashMap();
            addTables(dimensions[d].getFactJoin(), joinTables);
            Map keyTables = new LinkedHashMap();
            for (int k = 0; k < keys[d].length; k++) {
                addTables(keys[d][k], keyTables);
                String col = render(keys[d][k]);
                select.append(n > 0 ? ", " : "").append(col);
                group.append(n > 0 ? ", " : " GROUP BY ").append(col);
                n++;
            }
            tables.putAll(joinTables);
            // The fact join's condition is always added.
            conditions.add(render(dimensions[d].getFactJoin()));
            // The dimension's own joins are needed only when a key reads a table the fact join
            // does not reach. For example, a fact join over SALES and PRODUCT with a key on
            // CATEGORY adds CATEGORY and the dimension's joins.
            if (!joinTables.keySet().containsAll(keyTables.keySet())) {
                tables.putAll(keyTables);
                addDimensionJoins(dimensions[d], tables, conditions);
            }
        }
        for (int i = 0; i < measures.length; i++, n++)
            select.append(n > 0 ? ", " : "").append(render(measures[i]));
        return select.append(fromWhere(tables, conditions)).append(group).toString();
    }
}
