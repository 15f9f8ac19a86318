package com.zalnenex.blox.event;

import com.zalnenex.blox.CannotCreateResultSetException;
import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.DataBloxCannotConnectException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.data.mdb.MDBResultSet;
import com.zalnenex.blox.data.mdb.TupleMember;
import com.zalnenex.internal.util.SSExceptionHelper;
import com.zalnenex.resource.ZalneNexArg;

/**
 * SingleDataListenerEvent is a specialized DataEvent with some
 * tweaks specific to single-member operation features.
 */
public class SingleDataListenerEvent extends DataEvent {
    /**
     * These values are set once in the constructor and have no setters.
     */
    private int axisID;
    private int nestingGeneration;
    private int memberIndex;
    private String memberName;

    /**
     * Creates a new instance of SingleDataListenerEvent.
     *
     * @param source DataBlox
     * @param memberName String
     * @param axisID int
     * @param nestingGeneration int
     * @param memberIndex int
     */
    public SingleDataListenerEvent(DataBlox source, String memberName, int axisID, int nestingGeneration, int memberIndex) {
        super (source);
        this.memberName = memberName;
        this.axisID = axisID;
	this.nestingGeneration = nestingGeneration;
        this.memberIndex = memberIndex;
    }

    /**
     * Returns the corresponding axisID of the dimension for which the action was prompted.
     * @return the corresponding axisID of the dimension for which the action was prompted.
     */
    public int getAxisIndex(){
	return axisID;
    }

    /**
     * Returns the nested generation level at which the action was prompted.
     * @return the nested generation level at which the action was prompted.
     */
    public int getNestLevel(){
	return nestingGeneration;
    }

    /**
     * Returns the corresponding member index for the tuple where this action was prompted.
     * @return the corresponding member index for the tuple where this action was prompted.
     */
    public int getMemberIndex(){
	return memberIndex;
    }

    /**
     * Returns the corresponding member name for the tuple where this action was prompted.
     * @return the corresponding member name for the tuple where this action was prompted.
     */
    public String getMemberName(){
	return memberName;
    }

    /**
     * Returns the tuple member where the action was fired.
     * @return TupleMember object
     * @throws ServerBloxException
     */
    protected TupleMember getTupleMember() throws ServerBloxException {
        MDBResultSet resultSet = null;
    	try {
    		resultSet = (MDBResultSet)getDataBlox().getResultSet();
    		// The path runs from the axis to the tuple at memberIndex, then to the member at the
    		// nesting generation. So memberIndex selects a tuple, and the nesting generation
    		// selects a position within that tuple.
    		return resultSet.getAxis(getAxisIndex()).getTuple(getMemberIndex()).getMember(getNestLevel());
    	} catch (DataBloxCannotConnectException dex) {
    		// Both failure kinds become runtime error -10201 under this class's topic.
    		throw SSExceptionHelper.createServerBloxRuntimeException(-10201, "SingleDataListenerEvent", new Object[] { new ZalneNexArg("DATABLOXNAME") }, dex);
    	} catch (CannotCreateResultSetException ccrsex) {
    		throw SSExceptionHelper.createServerBloxRuntimeException(-10201, "SingleDataListenerEvent", new Object[] { new ZalneNexArg("DATABLOXNAME") }, ccrsex);
    	}
    }
}
