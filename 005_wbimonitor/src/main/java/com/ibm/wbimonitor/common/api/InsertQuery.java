package com.ibm.wbimonitor.common.api;

/**
 * The InsertQuery class is an {@link AbstractQuery} Subclass which implements the
 * <code> INSERT </code> SQL query. Conditions are not allowed in it.
 */
public class InsertQuery extends AbstractQuery {
    /** Copyright String */
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2005, 2006."; //$NON-NLS-1$

    /**
     * Constructs a new InsertQuery.
     * 
     * @param objectName
     * @param insertColumns
     */
    public InsertQuery(String objectName,
                       Column[] insertColumns) {
        // The condition is always null because an insert has no WHERE clause.
        super(objectName, // objectName
              insertColumns, // Insert columns
              null); // No condition
    }

    /**
     * Constructs a new InsertQuery.
     * 
     * @param objectName
     * @param insertColumns
     * @param primaryKeyValues primary key values
     */
    public InsertQuery(String objectName,
                       Column[] insertColumns,
                       Object[] primaryKeyValues) {
        // Key values are passed through, but the condition stays null for the same reason.
        super(objectName, // objectName
              insertColumns, // Insert columns
              null,
              primaryKeyValues);
    }

    /**
     * @see com.ibm.wbimonitor.common.api.AbstractQuery#createQuery()
     */
    @Override
    protected AbstractQuery createQuery() {
        // The copy goes through the constructor, so it also carries no condition and no nested
        // query.
        return new InsertQuery(fObjectName, // Column user in stmt Table
                               fColumns, // columns
                               fPrimaryKeyValues); // primaryKeyValues
    }

    /**
     * @see com.ibm.wbimonitor.common.api.AbstractQuery#insertNestedCondition(NestedQuery)
     */
    @Override
    public void insertNestedCondition(NestedQuery nestedQuery) {
        // Every way of adding a condition is blocked, so an insert can never gain a WHERE clause
        // after construction.
        throw new IllegalStateException("Can't include a nested condition in an Insert Statement"); //$NON-NLS-1$
    }

    /**
     * @see com.ibm.wbimonitor.common.api.AbstractQuery#append(String)
     */
    @Override
    public AbstractQuery append(String condition) {
        // Throws rather than ignoring the condition, so a caller learns at once that the append
        // had no effect.
        throw new IllegalStateException("Can't add a condition in an Insert Statement"); //$NON-NLS-1$
    }

    /**
     * @see com.ibm.wbimonitor.common.api.AbstractQuery#setSequence(int, long)
     */
    @Override
    public void setSequence(int columnNumber,
                            long sequenceNumber) {
        // We are not allow to explicitly insert a specific value into a column
        // of CW_SEQUENCE type
        throw new IllegalStateException(
                                        "Cannot insert a specific value to a column of type Sequence"); //$NON-NLS-1$
    }

    /**
     * @see com.ibm.wbimonitor.common.api.AbstractQuery#append(String, boolean)
     */
    @Override
    public AbstractQuery append(String condition,
                                boolean isInTemplateFormat) {
        // Same rule as the single argument append, whatever the template flag.
        throw new IllegalStateException("Can't add a condition in an Insert Statement"); //$NON-NLS-1$
    }

    /**
     * @see com.ibm.wbimonitor.common.api.AbstractQuery#insertCondition(String)
     */
    @Override
    public AbstractQuery insertCondition(String condition) {
        // Inserting a condition is refused just like appending one.
        throw new IllegalStateException("Can't add a condition in an Insert Statement"); //$NON-NLS-1$
    }

    /**
     * @see com.ibm.wbimonitor.common.api.AbstractQuery#insertCondition(String, boolean)
     */
    @Override
    public AbstractQuery insertCondition(String condition,
                                         boolean isInTemplateFormat) {
        // Same rule as the single argument insertCondition, whatever the template flag.
        throw new IllegalStateException("Can't add a condition in an Insert Statement"); //$NON-NLS-1$
    }

}
