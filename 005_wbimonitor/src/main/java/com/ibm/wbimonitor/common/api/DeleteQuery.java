package com.ibm.wbimonitor.common.api;

/**
 * The DeleteQuery class is an {@link AbstractQuery} Subclass which implements the <code> DELETE </code> SQL
 * query for the purpose of removing some rows from a Moment Maintained Record or a Monitoring Context. <br>
 * <br>
 * 
 * The DeleteQuery class is instantiated with some arguments, for more details see the {@link AbstractQuery}
 * class description. <br>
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
 * Say we would like to delete all the rows in which there is some information about a person whose Name
 * is <code> "John" </code> we should write:
 * 
 * <code>
 * DeleteQuery deleteQuery = new DeleteQuery ( "MyContext" , "Name = $1$" ) ;
 * </code>
 */
public class DeleteQuery extends AbstractQuery {

    /** Copyright String */
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2005, 2006."; //$NON-NLS-1$

    /**
     * Instantiates a new delete query
     * 
     * @param objectName
     *            The name of the object on which the query should be executed
     * @param condition
     *            The delete condition in a form of <code> java MessageFormat Pattern </code>
     */
    public DeleteQuery(String objectName, String condition) {
        // The primary key values are left null, so this delete is driven only by the condition
        // pattern.
        this(objectName, condition, null);
    }

    /**
     * Instantiates a new delete query
     * 
     * @param objectName
     *            The name of the object on which the query should be executed
     * @param condition
     *            The delete condition in a form of <code> java MessageFormat Pattern </code>
     * @param primaryKeyValues
     *            The primary key values
     */
    public DeleteQuery(String objectName, String condition, Object[] primaryKeyValues) {
        // All state is kept by AbstractQuery; this class adds only the copy in createQuery.
        super(objectName, condition, primaryKeyValues);
    }

    /**
     * @see com.ibm.wbimonitor.common.api.AbstractQuery#createQuery()
     */
    @Override
    protected AbstractQuery createQuery() {
        // The copy is built from the same field references, so its columns and key values are
        // shared with this query rather than duplicated.
        DeleteQuery query = new DeleteQuery(fObjectName, fCondition, fPrimaryKeyValues);
        // The nested query is not a constructor argument, so it is set afterwards or the copy
        // would lose its nested condition.
        query.fNestedQuery = fNestedQuery;
        return query;
    }

}
