package com.zalnenex.blox.event;

import com.zalnenex.blox.CannotCreateResultSetException;
import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.DataBloxCannotConnectException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.data.mdb.AxisDimension;
import com.zalnenex.blox.data.mdb.MDBResultSet;
import com.zalnenex.internal.util.SSExceptionHelper;
import com.zalnenex.resource.ZalneNexArg;

/** 
 * ShowAllEvent is an event occurred when show-all action is invoked thru API.
 */
public class ShowAllEvent extends DataEvent {
    /**
     * The corresponding axisIDs of the dimension.
     */
    private int []axisID;
    /**
     * The nesting generation level.
     */
    private int [] nestingGeneration;

    /**
     * Creates a new instance of ShowAllEvent.
     * @param source an DataBlox object
     * @param axisID int[]
     * @param nestingGeneration int[]
     */
    public ShowAllEvent(DataBlox source, int []axisID, int []nestingGeneration) {
        // axisID and nestingGeneration are parallel arrays. Entry i of each describes the same
        // dimension.
        super (source);
	this.axisID = axisID;
	this.nestingGeneration = nestingGeneration;
    }

    /**
     * Returns the size of the axis ID.
     * @return the size of the axis ID.
     */
    public int getSize(){
	// The size is taken from axisID alone. nestingGeneration must be at least as long.
	return axisID.length;
    }

    /**
     * Returns the corresponding axisID of the dimension for which the show-all action was prompted.
     * @return the corresponding axisID of the dimension for which the show-all action was prompted.
     */
    public int getAxisIndex(int index){
	return axisID[index];
    }

    /**
     * Returns the corresponding axisIDs of the dimensions for which the show-all action was prompted.
     * @return the corresponding axisIDs of the dimensions for which the show-all action was prompted.
     */
    public int[] getAxisIndex(){
	// Returns the stored array, not a copy.
	return axisID;
    }

    /**
     * Returns the nested generation level at which the show-all action was prompted.
     * @return the nested generation level at which the show-all action was prompted.
     */
    public int getNestLevel(int index){
	return nestingGeneration[index];
    }

    /**
     * Returns the nested generation levels at which the show-all action was prompted.
     * @return the nested generation levels at which the show-all action was prompted.
     */
    public int[] getNestLevel(){
	return nestingGeneration;
    }

    /**
     * Return the dimension where the action was fired.
     * @return AxisDimension object
     */
    public AxisDimension getDimension(int index) throws ServerBloxException {
	MDBResultSet resultSet = null;
	try {
	    // Connection failures and result-set failures both map to the same runtime error -10201,
	    // tagged with this event's topic.
	    resultSet = (MDBResultSet)getDataBlox().getResultSet();
	} catch (DataBloxCannotConnectException dex) {
	    throw SSExceptionHelper.createServerBloxRuntimeException(-10201, getErrorTopic(), new Object[] { new ZalneNexArg("DATABLOXNAME") }, dex);
	} catch (CannotCreateResultSetException ccrsex) {
	    throw SSExceptionHelper.createServerBloxRuntimeException(-10201, getErrorTopic(), new Object[] { new ZalneNexArg("DATABLOXNAME") }, ccrsex);
	}
	// The axis is picked by axisID, and the dimension within it by nesting generation.
	return resultSet.getAxis(axisID[index]).getDimension(nestingGeneration[index]);
    }

    /**
     * Return the dimensions where the action was fired.
     * @return AxisDimension objects
     */
    public AxisDimension [] getDimension() throws ServerBloxException {
        AxisDimension [] ret = new AxisDimension[axisID.length];
        MDBResultSet resultSet = null;
        try {
            resultSet = (MDBResultSet)getDataBlox().getResultSet();
            // The result set is fetched once for all entries. A failure part way discards every
            // dimension already found.
            for (int i=0;i < axisID.length; i++) {
    		ret[i] = resultSet.getAxis(axisID[i]).getDimension(nestingGeneration[i]);
            }
        } catch (DataBloxCannotConnectException dex) {
            throw SSExceptionHelper.createServerBloxRuntimeException(-10201, getErrorTopic(), new Object[] { new ZalneNexArg("DATABLOXNAME") }, dex);
        } catch (CannotCreateResultSetException ccrsex) {
            throw SSExceptionHelper.createServerBloxRuntimeException(-10201, getErrorTopic(), new Object[] { new ZalneNexArg("DATABLOXNAME") }, ccrsex);
        }
        return ret;
    }

    /**
     * The topic names this event in error reports.
     */
    private String getErrorTopic() {
      return "ShowAllEvent";
    }    
}
