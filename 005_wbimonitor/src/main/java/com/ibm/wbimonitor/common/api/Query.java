package com.ibm.wbimonitor.common.api;

import java.io.Serializable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The Query class is an {@link AbstractQuery} Subclass which implements the <code> SELECT </code>
 * SQL query for the purpose of retrieving some values from rows in a Moment Maintained Record or a
 * Monitoring Context. It supports sorting, grouping and distinct selection.
 */
public class Query extends AbstractQuery {

    /** Copyright String */
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2005, 2006."; //$NON-NLS-1$

    /** Logger for logging trace messages */
    private static Logger logger = Logger.getLogger(Query.class.getName());

    /** Use this value in the end Index if you want to fetch all rows */
    public static final int ALL_ROWS = -1;

    /** Default step value */
    public static final int DEFAULT_STEP = 1;

    /** for sending the sql “order by” parameter */
    private Vector fSortByColumns;

    /** contains an array of columns for SQL 'GROUP BY' */
    private Column[] fGroupByColumns;

    /** sets the SQL "DISTINCT" */
    private boolean fDistinct;

    /**
     * Instantiates a new 'Query' object.
     * 
     * @param objectName
     *            The name of the object to query
     * @param selectColumns
     *            A list of the columns to select
     */
    public Query(String objectName, Column[] selectColumns) {
        // Passing null for condition, group by and key values means no WHERE clause, no GROUP BY
        // and no key lookup.
        this(objectName, selectColumns, null, null, null);
    }

    /**
     * Instantiates a new 'Query' object.
     * 
     * @param objectName
     *            The name of the object to query
     * @param selectColumns
     *            A list of the columns to select
     * @param condition
     *            The condition of the SQL
     */
    public Query(String objectName, Column[] selectColumns, String condition) {
        // No grouping and no key values.
        this(objectName, selectColumns, condition, null, null);
    }

    /**
     * Instantiates a new 'Query' object.
     * 
     * @param objectName
     *            The name of the object to query
     * @param selectColumns
     *            A list of the columns to select
     * @param condition
     *            The condition of the SQL
     * @param groupByColumns
     *            The GROUP BY columns of the SQL
     */
    public Query(String objectName, Column[] selectColumns, String condition, Column[] groupByColumns) {
        // No key values.
        this(objectName, selectColumns, condition, groupByColumns, null);
    }

    /**
     * Instantiates a new 'Query' object.
     * 
     * @param objectName
     *            The name of the object to query
     * @param selectColumns
     *            A list of the columns to select
     * @param condition
     *            The condition of the SQL
     * @param groupByColumns
     *            The GROUP BY columns of the SQL
     * @param primaryKeyValues
     *            The primary key values
     */
    public Query(String objectName,
                  Column[] selectColumns,
                  String condition,
                  Column[] groupByColumns,
                  Object[] primaryKeyValues) {
        // The group by array is stored as given, not copied, so later changes by the caller show
        // through.
        super(objectName, // objectName
              selectColumns, // Select columns
              condition, // Condition
              primaryKeyValues); // Primary key values

        // Set the groupby columns
        fGroupByColumns = groupByColumns;

        // Creates the vector of sort by clouse
        fSortByColumns = new Vector();
    }

    /**
     * Adds sort by columns return Result to the given order.
     * 
     * @param sortCol
     * @param ascending
     */
    public void addSortByColumn(Column sortCol,
                                 boolean ascending) {
        // Sort columns are kept in the order they are added, so the first one added is the primary
        // sort key.
        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, "Query", //$NON-NLS-1$
                    "addSortByColumn(Column sortCol = " + sortCol + ", boolean ascending = " + ascending + ")", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    "Method Started"); //$NON-NLS-1$

        // Adds the given column to the sort by clouse
        fSortByColumns.addElement(new SortColumn(sortCol, ascending));

        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, "Query", //$NON-NLS-1$
                    "addSortByColumn(Column, boolean)", //$NON-NLS-1$
                    "Method Exit"); //$NON-NLS-1$

    }

    /**
     * Reset all sort by columns return values.
     */
    public void resetSortByColumns() {
        // Only the sort list is cleared; group by, distinct and the condition stay as they are.
        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, "Query", "resetSortByColumns()", "Method Started"); //$NON-NLS-1$ //$NON-NLS-2$

        fSortByColumns.removeAllElements();

        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, "Query", "resetSortByColumns()", "Method Exit"); //$NON-NLS-1$ //$NON-NLS-2$

    }

    /**
     * Returns a number of the sort by columns.
     * 
     * @return number of the sort by columns.
     */
    public int getSortByColumnCount() {
        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, "Query", "getSortByColumnCount()", "Method Started"); //$NON-NLS-1$ //$NON-NLS-2$

        // Gets number of sort by columns
        int result = 0;
        // The vector is always created in the constructor, so this null check only guards against
        // changes elsewhere.
        if (fSortByColumns != null) {
            result = fSortByColumns.size();
        }

        // logs the result
        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, "Query", "getSortByColumnCount()", "Method Exit - return value = " + result); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        return result;
    }

    /**
     * Returns a sort by column at index.
     * 
     * @param index
     *            of sort by column
     * @return sort by column
     */
    public Column getSortByColumn(int index) {
        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, "Query", //$NON-NLS-1$
                    "getSortByColumn(int index = " + index + ")", //$NON-NLS-1$ //$NON-NLS-2$
                    "Method Started"); //$NON-NLS-1$

        // Gets the sort by column at index
        if (fSortByColumns == null || index >= fSortByColumns.size())
            throw new IndexOutOfBoundsException();

        Column result = ((SortColumn) fSortByColumns.elementAt(index)).column;

        // logs the result
        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, "Query", "getSortByColumn(int)", "Method Exit - return value = " + result); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        return result;
    }

    /**
     * Returns a <code>true</code> if and only if the column at index must be sorted in ascending
     * order.
     * 
     * @param index
     *            of sort by.
     * @return <code>true</code> if the column at index must be sorted in ascending order.
     */
    public boolean isAscendingColumn(int index) {
        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, "Query", //$NON-NLS-1$
                    "isAscendingColumn(int index = " + index + ")", //$NON-NLS-1$ //$NON-NLS-2$
                    "Method Started"); //$NON-NLS-1$

        // Gets the ascending of the column at index
        if (fSortByColumns == null || index >= fSortByColumns.size())
            throw new IndexOutOfBoundsException();

        boolean result = ((SortColumn) fSortByColumns.elementAt(index)).ascending;

        // logs the result
        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, "Query", "isAscendingColumn(int)", "Method Exit - return value = " + result); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        return result;
    }

    /**
     * Retrieves the <code> GroupBy </code> column number.
     * 
     * @return the GroupByColumnCount.
     */
    public int getGroupByColumnCount() {
        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, "Query", "getGroupByColumnCount()", "Method Started"); //$NON-NLS-1$ //$NON-NLS-2$

        // Gets the number of group by columns
        int result = 0;
        // A null group by array counts as zero columns, so callers can loop without a null check.
        if (fGroupByColumns != null)
            result = fGroupByColumns.length;

        // logs the result
        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, "Query", "getGroupByColumnCount()", "Method Exit - return value = " + result); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        return result;
    }

    /**
     * Retrieves the GroupBy column at index.
     * 
     * @param index -
     *            the index of GroupBy column.
     * @return the GroupByColumn.
     */
    public Column getGroupByColumn(int index) {
        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, "Query", //$NON-NLS-1$
                    "getGroupByColumn(int index = " + index + ")", //$NON-NLS-1$ //$NON-NLS-2$
                    "Method Started"); //$NON-NLS-1$

        // Gets the group by column at index
        if (fGroupByColumns == null || index >= fGroupByColumns.length)
            throw new IndexOutOfBoundsException();

        Column result = fGroupByColumns[index];

        // logs the result
        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, "Query", "getGroupByColumn(int)", "Method Exit - return value = " + result); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        return result;
    }

    /**
     * Returns the avarage of column.
     * 
     * @param column -
     *            the column to calculate the avarage.
     * @return the column representing the avarage.
     */
    public static Column avarage(Column column) {
        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, "Query", "avarage(Column column = " + column + ")", "Method Started"); //$NON-NLS-1$ //$NON-NLS-2$

        // The result keeps the input column's type and its name is the SQL text, for example
        // AVG(~Amount~) when the argument is a Field.
        Column result = new Column(column.getType(), "AVG(" + column + ")"); //$NON-NLS-1$ //$NON-NLS-2$

        // logs the result
        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, "Query", "avarage(Column)", "Method Exit - return value = " + result); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        return result;
    }

    /**
     * Returns the sum of column.
     * 
     * @param column -
     *            the column to calculate the sum.
     * @return the column representing the sum.
     */
    public static Column sum(Column column) {
        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, "Query", "sum(Column column = " + column + ")", "Method Started"); //$NON-NLS-1$ //$NON-NLS-2$

        // Same pattern as avarage: the input type is kept and the name becomes SUM(...).
        Column result = new Column(column.getType(), "SUM(" + column + ")"); //$NON-NLS-1$ //$NON-NLS-2$

        // logs the result
        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, "Query", "sum(Column)", "Method Exit - return value = " + result); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        return result;
    }

    /**
     * Returns the minimum value of column.
     * 
     * @param column -
     *            the column get the minimum value.
     * @return the column representing the minimum value.
     */
    public static Column min(Column column) {
        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, "Query", "min(Column column = " + column + ")", "Method Started"); //$NON-NLS-1$ //$NON-NLS-2$

        // MIN keeps the input type, which fits because the minimum has the column's own type.
        Column result = new Column(column.getType(), "MIN(" + column + ")"); //$NON-NLS-1$ //$NON-NLS-2$

        // logs the result
        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, "Query", "min(Column)", "Method Exit - return value = " + result); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        return result;
    }

    /**
     * Returns the maximum value of column.
     * 
     * @param column -
     *            the column get the maximum value.
     * @return the column representing the maximum value.
     */
    public static Column max(Column column) {
        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, "Query", "max(Column column = " + column + ")", "Method Started"); //$NON-NLS-1$ //$NON-NLS-2$

        // MAX keeps the input type, like MIN.
        Column result = new Column(column.getType(), "MAX(" + column + ")"); //$NON-NLS-1$ //$NON-NLS-2$

        // logs the result
        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, "Query", "max(Column)", "Method Exit - return value = " + result); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        return result;
    }

    /**
     * Returns the standard deviation of column.
     * 
     * @param column -
     *            the column to calculate the standard deviation.
     * @return the column representing the standard deviation.
     */
    public static Column stdDev(Column column) {
        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, "Query", "stdDev(Column column = " + column + ")", "Method Started"); //$NON-NLS-1$ //$NON-NLS-2$

        // The standard deviation keeps the input type, so an integer column gives an integer typed
        // result column.
        Column result = new Column(column.getType(), "STDDEV(" + column + ")"); //$NON-NLS-1$ //$NON-NLS-2$

        // logs the result
        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, "Query", "stdDev(Column)", "Method Exit - return value = " + result); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        return result;
    }

    /**
     * Returns the remainder dividing the first column by the second column.
     * 
     * @param column1
     * @param column2
     * @return the remainder dividing the first column by the second column.
     */
    public static Column mod(Column column1,
                              Column column2) {
        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, "Query", //$NON-NLS-1$
                    "mod(Column column1 = " + column1 + ", Column column2 = " + column2 + ")", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    "Method Started"); //$NON-NLS-1$

        // The result always has the integer data type of Column (type code 5)
        Column result = new Column((byte) 5, "MOD(" + column1 + "," + column2 + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        // logs the result
        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, "Query", "mod(Column, Column)", "Method Exit - return value = " + result); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        return result;
    }

    /**
     * Returns the SQL COUNT of the column.
     * 
     * @param column
     * @return the SQL COUNT of the column.
     */
    public static Column count(Column column) {
        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, "Query", "count(Column column = " + column + ")", "Method Started"); //$NON-NLS-1$ //$NON-NLS-2$

        // The result always has the integer data type of Column (type code 5), as in mod.
        Column result = new Column((byte) 5, "COUNT(" + column + ")"); //$NON-NLS-1$ //$NON-NLS-2$

        // logs the result
        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, "Query", "count(Column)", "Method Exit - return value = " + result); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        return result;
    }

    /**
     * Sets the "distinct" query statement.
     * 
     * @param set -
     *            if is "distinct" query statement.
     */
    public void setDistinct(boolean set) {
        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, "Query", "setDistinct(boolean set = " + set + ")", "Method Started"); //$NON-NLS-1$ //$NON-NLS-2$

        fDistinct = set;

        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, "Query", "setDistinct(boolean)", "Method Exit"); //$NON-NLS-1$ //$NON-NLS-2$

    }

    /**
     * Gets if the "distinct" query statement.
     * 
     * @return boolean setting of distinct
     */
    public boolean isDistinct() {
        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, "Query", "isDistinct()", "Method Started"); //$NON-NLS-1$ //$NON-NLS-2$

        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, "Query", "isDistinct()", "Method Exit - return value = " + fDistinct); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        return fDistinct;
    }

    /**
     * Appends an <code>IN</code> statement with <CODE>wantedLen</CODE> bind parameter placeholders
     * to the given sql string, for use in a PreparedStatement.
     * 
     * @param query
     *            A string represents the base of the query that <CODE>IN</CODE> is appended to it.
     * @param wantedLen
     *            The amount of variables that are required to be inserted to the PreparedStatement.
     *            (IMPORTANT:the length should not be 0!!).
     * @return The sql string to going be executed as PreparedStatement with <CODE> wantedLen </CODE>
     *         variables in it.
     */
    public static String prepareInStatment(String query,
                                           int wantedLen) {
        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, "Query", //$NON-NLS-1$
                    "prepareInStatment(String sql = " + query + ", int length = " + wantedLen + ")", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    "Method Started"); //$NON-NLS-1$

        // Zero is refused because "IN ( )" with no values is invalid SQL; negatives are refused as
        // well.
        if (wantedLen <= 0) {
            throw new IllegalArgumentException("length is not valid"); //$NON-NLS-1$
        }

        StringBuffer sb = new StringBuffer(query);
        sb.append(" IN ("); //$NON-NLS-1$

        // For wantedLen 3 this appends " IN ( ?  ,  ?  ,  ?  ) ", one placeholder per value to
        // bind.
        for (int i = 0; i < wantedLen; ++i) {
            if (i != 0) {
                sb.append(" , "); //$NON-NLS-1$
            }
            sb.append(" ? "); // Constructing the IN query with unknown values
        }

        sb.append(" ) "); //$NON-NLS-1$

        String result = sb.toString();

        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, "Query", "prepareInStatment(String, int)", "Method Exit - return value = " + result); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        return result;
    }

    /**
     * The <code> SortColumn </code> is an helper class used to represent columns that should be used
     * in the <code> ORDER BY </code> to indicate how to sort are they.
     */
    private static class SortColumn implements Serializable {
        /** Copyright String */
        public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2005, 2006."; //$NON-NLS-1$

        /** Logger for logging trace messages */
        private static Logger logger = Logger.getLogger(SortColumn.class.getName());

        /** The column to sort by */
        Column column;

        /** <code> True </code> means that the column should be sorted ascending */
        boolean ascending;

        /**
         * Instantiates a new {@link SortColumn} using the column nad an 'ascending' flag.
         * 
         * @param column
         *            The column to sort by
         * @param ascending
         *            If <code> true </code> should sort in the ascending order
         */
        SortColumn(Column column, boolean ascending) {
            
            // Intializing SortColumn with column and ascending flag
            this.column = column;
            // Instances live in fSortByColumns, so they are Serializable along with the rest of
            // the query.
            this.ascending = ascending;
        }

    }

    /**
     * @see com.ibm.wbimonitor.common.api.AbstractQuery#createQuery()
     */
    @Override
    protected AbstractQuery createQuery() {
        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, "Query", "createQuery()", "Method Started"); //$NON-NLS-1$ //$NON-NLS-2$

        // The copy gets its own sort vector from the constructor, so adding sort columns to it
        // leaves this query's list unchanged.
        Query query = new Query(fObjectName,
                                fColumns,
                                fCondition,
                                fGroupByColumns,
                                fPrimaryKeyValues);

        // Sort entries are copied by reference; the distinct flag is copied as well.
        query.fSortByColumns.addAll(fSortByColumns);
        query.fDistinct = fDistinct;

        // The nested query is assigned after construction because no constructor takes it.
        query.fNestedQuery = fNestedQuery;

        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, "Query", "createQuery()", "Method Exit - return value = " + query); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        return query;
    }

}
