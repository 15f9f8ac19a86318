/*
 * Data event that names several positions in a DataBlox result set, held as parallel arrays of
 * member names, axis ids, nesting generations and member indexes. Index i across the arrays
 * describes one member. getSize counts only axisID, so the lookups need the other three arrays to
 * be at least that long. Subclasses use the protected methods to fetch TupleMember objects from
 * the blox's current result set. Connection and result-set failures are rethrown through
 * SSExceptionHelper.
 */
package com.zalnenex.blox.event;

import com.zalnenex.blox.CannotCreateResultSetException;
import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.DataBloxCannotConnectException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.data.mdb.MDBResultSet;
import com.zalnenex.blox.data.mdb.TupleMember;
import com.zalnenex.internal.util.SSExceptionHelper;
import com.zalnenex.resource.ZalneNexArg;

public class MultipleDataEvent extends DataEvent {
    
    /**
     * The arrays are kept by reference, and the array getters return them as they are, so a
     * caller's changes show through this event.
     */
    private String[] memberNames; 
    private int[] axisID, nestingGeneration, memberIndex;
    
    public MultipleDataEvent(DataBlox blox, String[] memberNames, int[] axisID, int[] nestingGeneration, int[] memberIndex){
	super(blox);
	this.memberNames = memberNames;
	this.axisID = axisID;
	this.nestingGeneration = nestingGeneration;
	this.memberIndex = memberIndex;	
    }
    
    /**
     * The size comes from axisID alone. For example, axisID of length 3 with nestingGeneration of
     * length 2 reports 3, and position 2 then throws ArrayIndexOutOfBoundsException in the
     * lookups.
     */
    public int getSize(){
	return axisID.length;
    }    
    
    public int getAxisIndex(int index){
	return axisID[index];
    }
    
    public int[] getAxisIndex(){
	return axisID;
    }
    
    public int getNestLevel(int index){
	return nestingGeneration[index];
    }
    
    public int[] getNestLevel(){
	return nestingGeneration;
    }
    
    public int getMemberIndex(int index){
	return memberIndex[index];
    }
    
    public int[] getMemberIndex(){
	return memberIndex;
    }
    
    /**
     * No range check is made; an index past memberNames throws ArrayIndexOutOfBoundsException.
     */
    public String getMemberName(int index) throws ServerBloxException {
	return memberNames[index];
    }
    
    public String[] getMemberName() throws ServerBloxException {
	return memberNames;
    }
    
    /**
     * Walks the result set to axis axisID[index], then tuple memberIndex[index], then member
     * nestingGeneration[index]. For example, axis 1, member index 4 and generation 0 give member 0
     * of tuple 4 on axis 1.
     */
    protected TupleMember getTupleMember(int index) throws ServerBloxException {

        try {
            MDBResultSet resultSet = (MDBResultSet)getDataBlox().getResultSet();
            return resultSet.getAxis(axisID[index]).getTuple(memberIndex[index]).
                      getMember(nestingGeneration[index]);
        }
        catch (DataBloxCannotConnectException ex) {
            throw SSExceptionHelper.createServerBloxRuntimeException(-10201, getErrorTopic(),
                     new Object[] { new ZalneNexArg("DATABLOXNAME")}, ex);
        }
        catch (CannotCreateResultSetException ex2) {
            throw SSExceptionHelper.createServerBloxRuntimeException(-10201, getErrorTopic(),
                     new Object[] { new ZalneNexArg("DATABLOXNAME")}, ex2);
        }
    }

    /**
     * Does the same walk as getTupleMember for every position but fetches the result set only
     * once. An empty axisID gives an empty array, though the result set is still fetched.
     */
    protected TupleMember[] getTupleMembers() throws ServerBloxException {

        try {
            TupleMember[] results = new TupleMember[axisID.length];

	    MDBResultSet resultSet = (MDBResultSet)getDataBlox().getResultSet();

            for (int i = 0; i < axisID.length; i++) {
               results[i] = resultSet.getAxis(axisID[i]).getTuple(memberIndex[i]).
                                  getMember(nestingGeneration[i]);
            }

	    return results;
        }
        catch (DataBloxCannotConnectException ex) {
            throw SSExceptionHelper.createServerBloxRuntimeException(-10201, getErrorTopic(),
                     new Object[] { new ZalneNexArg("DATABLOXNAME")}, ex);
        }
        catch (CannotCreateResultSetException ex2) {
            throw SSExceptionHelper.createServerBloxRuntimeException(-10201, getErrorTopic(),
                     new Object[] { new ZalneNexArg("DATABLOXNAME")}, ex2);
        }
    }

    /**
     * Topic string passed with every exception this class creates.
     */
    private String getErrorTopic() {
        return "MultipleDataEvent";
    }
}
