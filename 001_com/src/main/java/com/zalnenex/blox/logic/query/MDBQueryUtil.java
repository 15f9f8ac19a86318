/*
 * Builds a query model from an existing multidimensional result, and turns flat arrays into
 * one-element tuples. createMDBQueryFromResult reads the rows, columns and pages axes of the data
 * blox's result set. For each axis, axisFromResult collects the dimensions' unique names, and
 * makeAxisTuples turns every tuple into an array of member names. Member names depend on the
 * database product: display names for Essbase, unique names otherwise.
 */
package com.zalnenex.blox.logic.query;

import com.zalnenex.blox.CannotCreateResultSetException;
import com.zalnenex.blox.IDataBlox;
import com.zalnenex.blox.data.mdb.MDBResultSet;
import com.zalnenex.blox.data.mdb.Member;
import com.zalnenex.blox.data.mdb.Tuple;
import com.zalnenex.blox.data.mdb.TupleMember;
import com.zalnenex.server.data.essbase.AbstractEssbaseConnection;

import java.util.Vector;

/**
 * The MDBQueryUtil contains common utility methods for implementing an 
 * MDBQueryBlox object.
 */
public class MDBQueryUtil {

    private static boolean isEssbase(IDataBlox dataBlox) throws Exception {
        String dbProductName = dataBlox.getMetaData().getDatabaseProductName();
        return AbstractEssbaseConnection.isEssbaseDatabaseProduct(dbProductName);
    }

    /**
     * Creates an MDBQueryBlox from the results of an MDB-based IDataBlox
     */
    public static MDBQueryBlox createMDBQueryFromResult(IDataBlox mdbDataBlox) throws Exception, CannotCreateResultSetException {
        MDBQueryBloxImpl queryBlox = new MDBQueryBloxImpl();
        queryBlox.setDataBlox(mdbDataBlox);
        // The cast assumes the data blox holds an MDBResultSet; any other result set type throws
        // ClassCastException.
        MDBResultSet rs = (MDBResultSet)mdbDataBlox.getResultSet();
        queryBlox.setRowAxis(axisFromResult(mdbDataBlox, rs.getAxis("rows")));
        queryBlox.setColumnAxis(axisFromResult(mdbDataBlox, rs.getAxis("columns")));
        queryBlox.setOtherAxis(axisFromResult(mdbDataBlox, rs.getAxis("pages")));
        return queryBlox;
    }

    private static AxisImpl axisFromResult(IDataBlox dataBlox, com.zalnenex.blox.data.mdb.Axis axis) throws Exception {
        AxisImpl modelAxis = new AxisImpl();
        TupleListImpl tuples = new TupleListImpl();
        String[] dims = new String[axis.getDimensions().length];
        // Dimensions always use unique names, whatever the database product, unlike the member
        // names in the tuples.
        for (int i=0; i<dims.length; i++) {
            dims[i] = axis.getDimensions()[i].getUniqueName();
        }
        tuples.setDimensions(dims);
        tuples.setListFromNames(dims, makeAxisTuples(axis, dataBlox));
        modelAxis.addTuples(tuples);
        return modelAxis;
    }

    private static String[][] makeAxisTuples(com.zalnenex.blox.data.mdb.Axis axis, IDataBlox dataBlox) throws Exception {
        Vector tupleNames = new Vector(axis.getTupleCount());
        for (int i=0; i<axis.getTupleCount(); i++) {
            // Sized by the axis dimension count; if a tuple has fewer members, the trailing
            // entries stay null.
            String[] names = new String[axis.getDimensionCount()];
            Tuple tuple = axis.getTuple(i);
            for (int j=0; j<tuple.getMemberCount(); j++) {
                names[j] = getCorrectMemberName(tuple.getMember(j), dataBlox);
            }
            tupleNames.addElement(names);
        }
        // toArray with a typed array turns the raw Vector elements into String[][]; with zero
        // tuples the result is an empty outer array.
        return (String[][])tupleNames.toArray(new String[tupleNames.size()][axis.getDimensionCount()]);
    }

    private static String getCorrectMemberName(TupleMember member, IDataBlox dataBlox) throws Exception {
        // The product-name lookup runs once for each member, so it repeats across every tuple on
        // the axis.
        if (isEssbase(dataBlox)) {
            return member.getDisplayName();
        } else {
            return member.getUniqueName();
        }
    }
    
    /**
     * Converts an array of strings to an array of single-element arrays of strings. This is used
     * by the implementation of MDBQueryBlox.
     */
    public static String[][] toTuples(String[] stringSet) {
        // Example: {"A","B"} becomes {{"A"},{"B"}}; an empty input gives an empty array.
        String[][] tuples = new String[stringSet.length][1];
        for (int i=0; i<stringSet.length; i++) {
            tuples[i][0] = stringSet[i];
        }
        return tuples;
    }
    
    /**
     * Converts an array of members to an array of single-element arrays of members. 
     * This is used
     * by the implementation of MDBQueryBlox.
     */
    public static Member[][] toMemberTuples(Member[] memberSet) {
        // Each member becomes the only element of its row, in input order, the same shape as
        // toTuples.
        Member[][] tuples = new Member[memberSet.length][1];
        for (int i=0; i<memberSet.length; i++) {
            tuples[i][0] = memberSet[i];
        }
        return tuples;
    }

}
