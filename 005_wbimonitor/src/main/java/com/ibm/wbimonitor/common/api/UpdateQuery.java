package com.ibm.wbimonitor.common.api;

/**
 * The UpdateQuery class is an {@link AbstractQuery} Subclass which implements the
 * <code> UPDATE </code> SQL query for the purpose of changing a row values in a Moment Maintained
 * Record or a Monitoring Context. <br>
 * <br>
 * 
 * The UpdateQuery class is instantiated with some arguments, for more details see the
 * {@link AbstractQuery} class description. <br>
 * <br>
 * 
 * For example a Monitoring Context named <code> MyContext </code> which holds the following three
 * columns:
 * 
 * <ul>
 * <li><code> Name </code> with <code> CW_STRING </code> data type.</li>
 * <li><code> Phone </code> with <code> CW_STRING </code> data type.</li>
 * <li><code> Amount </code> with <code> CW_INT </code> data type.</li>
 * </ul>
 * 
 * If we would like to update a row which has the value of the <code> Name </code> column whose
 * value is <code> "John" </code> to update it's <code> Phone </code> column to have the value of
 * <code> "123" </code>. we should write:
 * 
 * <code>
 * UpdateQuery updateQuery = new UpdateQuery ( "MyContext" ,
 * new Column [] { MyContext.PHONE } , "Name = $1$" ) ;
 * </code>
 */
public class UpdateQuery extends AbstractQuery {

    /** Copyright String */
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2005, 2006."; //$NON-NLS-1$

    /**
     * UpdateQuery constructor comment.
     * 
     * @param anObjectName
     * @param anUpdates
     * @param aCondition
     */
    public UpdateQuery(String anObjectName,
                       Column[] anUpdates,
                       String aCondition) {

        // Without key values the rows to update are chosen only by the condition.
        super(anObjectName, // Object to update
              anUpdates, // Columns to update
              aCondition); // Where clause of update
    }

    /**
     * UpdateQuery constructor comment.
     * 
     * @param anObjectName
     * @param anUpdates
     * @param aCondition
     * @param primaryKeyValues
     */
    public UpdateQuery(String anObjectName,
                       Column[] anUpdates,
                       String aCondition,
                       Object[] primaryKeyValues) {

        // The condition and key values are both passed, so the update can use either.
        super(anObjectName, // Object to update
              anUpdates, // Columns to update
              aCondition, // Where clause of update
              primaryKeyValues);

    }

    /**
     * @see com.ibm.wbimonitor.common.api.AbstractQuery#createQuery()
     */
    @Override
    protected AbstractQuery createQuery() {
        // The copy shares the same column array, condition and key values with this query.
        UpdateQuery query = new UpdateQuery(fObjectName,
                                            fColumns,
                                            fCondition,
                                            fPrimaryKeyValues);

        // The nested query must be set separately or the copy would update more rows than the
        // original.
        query.fNestedQuery = fNestedQuery;
        return query;
    }

}
