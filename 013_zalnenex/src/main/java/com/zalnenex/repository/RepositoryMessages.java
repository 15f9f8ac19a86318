/*
 * Holds the error numbers used to look up repository messages, together with the resource manager
 * they are resolved against. The class is package-private, so only code in this package refers to
 * it.
 */
package com.zalnenex.repository;

import com.zalnenex.util.i18n.ResourceManager;

class RepositoryMessages{
    /**
     * Each value must stay distinct, since the number is what selects the message; 15 and 17 are
     * not defined.
     */
    public final static int NO_DIMENSION_SPECIFIED = 1;
    public final static int INVALID_DIMENSION_SPECIFIED = 2;
    public final static int TOTAL = 3;
    public final static int NO_VALUE = 4;
    public final static int INVALID_TUPLE_SPECIFIED = 5;
    public final static int NO_EXPRESSION_SPECIFIED = 6;
    public final static int NO_MEMBERS_SPECIFIED = 7;
    public final static int INVALID_MEMBER_SPECIFIED = 8;
    public final static int DUPLICATED_INC_MEMBER = 9;
    public final static int DUPLICATED_EXC_MEMBER = 10;
    public final static int COULD_NOT_CALCULATE = 11;
    public final static int INVALID_DATA_SERIES = 12;
    public final static int COULD_NOT_GENERATE_REPORT = 13;
    public final static int INVALID_FILTER_EXPR = 14;
    public final static int INVALID_MEMBERSELECTION_EXPR = 16;
    public final static int COULD_NOT_DELIVER_COMMAND = 18;
    public final static int HIER_DIMENSION_NOT_ALLOWED = 19;
    public final static int BAD_DATA_SOURCE = 20;
    public final static int INVALID_AGGREGATION = 21;
    public final static int BAD_CLASS_DURING_RESTORE = 22;
    public final static int ERROR_RESTORING_CLASS = 23;
    public final static int BLOX_NOT_SPECIFIED = 24;
    public final static int ERROR_PARSING_RESTORED_XML = 25;
    /**
     * Codes 26 to 33 are the ones Repository and BookmarkRepository raise: missing location or
     * name, and write, read, list, delete, bad-parameter and rename failures.
     */
    public final static int LOCATION_NOT_SPECIFIED = 26;
    public final static int PERSISTENCE_WRITE_ERROR = 27;
    public final static int PERSISTENCE_READ_ERROR = 28;
    public final static int PERSISTENCE_LIST_ERROR = 29;
    public final static int PERSISTENCE_DELETE_ERROR = 30;
    public final static int PERSISTENCE_BAD_PARAM_ERROR = 31;
    public final static int NAME_NOT_SPECIFIED = 32;
    public final static int PERSISTENCE_RENAME_ERROR = 33;
    public final static int INVALID_CALC_EXPRESSION = 34;
    public final static int NO_DIMENSIONS = 35;

    /**
     * Passed with the error number to setErrorNumber in Repository.throwPersistenceException, so
     * each code is resolved in this resource.
     */
    final static ResourceManager resource = new ResourceManager(4);
}
