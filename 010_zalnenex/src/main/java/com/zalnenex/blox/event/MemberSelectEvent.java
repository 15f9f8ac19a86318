/*
 * Records a change of member selection on one dimension of a DataBlox, as member names before and
 * after the change plus the dimension's unique name. The name getters return copies of the arrays.
 * The selection getters turn names into Member objects through the blox's metadata. getDimension
 * looks the dimension up on its first call and caches it in the event. Connection and metadata
 * failures from either lookup are rethrown through SSExceptionHelper with this event's topic.
 */
package com.zalnenex.blox.event;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.DataBloxBadConnectionException;
import com.zalnenex.blox.DataBloxCannotConnectException;
import com.zalnenex.blox.MDBDataException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.data.mdb.Dimension;
import com.zalnenex.blox.data.mdb.MDBMetaData;
import com.zalnenex.blox.data.mdb.Member;
import com.zalnenex.internal.util.SSExceptionHelper;
import com.zalnenex.resource.ZalneNexArg;

public class MemberSelectEvent extends DataEvent {

    /**
     * These are stored by reference without copying. A null array makes the clone getters and the
     * selection getters throw NullPointerException.
     */
    private String[] newMembers, oldMembers;
    private String uniqueDimensionName;
    /**
     * Filled in by getDimension and null until the first lookup returns a dimension.
     */
    private Dimension dimension = null;

    public MemberSelectEvent(DataBlox blox, String uniqueDimensionName, String[] newMembers, String[] oldMembers){
	super(blox);
	this.uniqueDimensionName = uniqueDimensionName;
	this.newMembers = newMembers;
	this.oldMembers = oldMembers;
    }

    public String[] getNewMembers(){
	return newMembers.clone();
    }

    public String[] getOldMembers(){
	return oldMembers.clone();
    }

    /**
     * Returns the old member selections before the user made his change.
     *
     * @return array of Member objects which were previously selected from the dimension.
     */
    public Member[] getOldMemberSelections() throws ServerBloxException {
        return resolveMemberNames(oldMembers);
    }


    /**
     * Returns the new member selections that the user made.
     *
     * @return array of Member objects which were just selected from the dimension.
     */
    public Member[] getNewMemberSelections() throws ServerBloxException {
        return resolveMemberNames(newMembers);
    }


    /**
     * Returns an array parallel to names, where slot i holds the member resolved for names[i] or
     * null. An empty names array gives an empty result, but the metadata is still fetched first,
     * so connection errors can still occur.
     */
    private Member[] resolveMemberNames(String[] names) throws ServerBloxException {
        Member[] results = new Member[names.length];

        try {
           MDBMetaData metaData = (MDBMetaData)getDataBlox().getMetaData();

           for (int i = 0; i < names.length; i++) {

              String name = names[i];

              // A name ending in any of these suffixes is not resolved, and its slot stays null.
              // For example, {"[Product].CHILDREN", "[Product].[Bikes]"} gives {null, the resolved
              // member}. A null name throws NullPointerException here.
              if (name.endsWith(".CHILDREN") ||
                  name.endsWith(".SIBLINGS") ||
                  name.endsWith(".DESCENDANTS") ||
                  name.endsWith(".LEVEL") ||
                  name.endsWith(".LEAVES") ||
                  name.endsWith(".MEMBERSET")) {

                  results[i] = null;
              }
              else {
                  results[i] = metaData.resolveMember(names[i]);
              }
           }
        }
        catch (DataBloxCannotConnectException ex) {
            // All three failure types are wrapped the same way: same code, same topic,
            // DATABLOXNAME argument, with the original exception passed along.
            throw SSExceptionHelper.createServerBloxRuntimeException(-10201, getErrorTopic(),
                new Object[] { new ZalneNexArg("DATABLOXNAME")}, ex);
        }
        catch (DataBloxBadConnectionException ex2) {
            throw SSExceptionHelper.createServerBloxRuntimeException(-10201, getErrorTopic(),
                    new Object[] { new ZalneNexArg("DATABLOXNAME")}, ex2);
        }
        catch (MDBDataException ex3) {
            throw SSExceptionHelper.createServerBloxRuntimeException(-10201, getErrorTopic(),
                    new Object[] { new ZalneNexArg("DATABLOXNAME")}, ex3);
        }
        return results;
    }

    /**
     * Returns the dimension that this event is being applied to.
     *
     * @return com.zalnenex.blox.data.mdb.Dimension which has been modified.
     */
    public Dimension getDimension() throws ServerBloxException {

        try {
            // Later calls reuse the cached dimension and skip the metadata lookup. If
            // resolveDimension returns null, the lookup is repeated on every call.
            if (dimension == null) {
                dimension = ((MDBMetaData)getDataBlox().getMetaData()).resolveDimension(uniqueDimensionName);
            }
        }
        catch (DataBloxCannotConnectException ex) {
            throw SSExceptionHelper.createServerBloxRuntimeException(-10201, getErrorTopic(),
                new Object[] { new ZalneNexArg("DATABLOXNAME")}, ex);
        }
        catch (DataBloxBadConnectionException ex2) {
            throw SSExceptionHelper.createServerBloxRuntimeException(-10201, getErrorTopic(),
                    new Object[] { new ZalneNexArg("DATABLOXNAME")}, ex2);
        }
        catch (MDBDataException ex3) {
            throw SSExceptionHelper.createServerBloxRuntimeException(-10201, getErrorTopic(),
                    new Object[] { new ZalneNexArg("DATABLOXNAME")}, ex3);
        }

        return dimension;
    }

    /**
     * Topic string passed with every exception this class creates.
     */
    private String getErrorTopic() {
        return "MemberSelectEvent";
    }
}
