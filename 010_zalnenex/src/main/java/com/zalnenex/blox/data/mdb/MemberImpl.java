package com.zalnenex.blox.data.mdb;

import com.zalnenex.blox.DataBloxBadConnectionException;
import com.zalnenex.blox.MDBDataException;
import com.zalnenex.internal.util.SSExceptionHelper;
import com.zalnenex.server.Server;
import com.zalnenex.server.data.IMember;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.NotFoundException;

import java.util.Vector;

/**
 * I represent the base implementation of the Member
 */
public class MemberImpl implements Member {
    private IMember iMember;
    /**
     * Children and descendants are fetched on demand and cached until reset() is called.
     */
    private Member[] childMembers;
    private Member[] descendantMembers;
    private DimensionImpl dimension;
    private Member parentMember;
    
    /**
     * protected constructor
     *
     * @param iMember The wrapped instance
     * @param dimension The owning dimension for this member
     * @param parentMember The parent member
     */
    protected MemberImpl(IMember iMember, DimensionImpl dimension, Member parentMember) {
        this.iMember = iMember;
        this.dimension = dimension;
        this.parentMember = parentMember;
    }
    

    /**
     * Get the display name for the member
     *
     * @return The display name
     */
    public String getDisplayName() {
        // Nulls are passed for both display-name arguments.
        return iMember.getDisplayName(null, null);
    }


    /**
     * Get the unique name of the member
     *
     * @return The unique name of the member
     */
    public String getUniqueName() {
        String uniqueName = iMember.getUniqueName();
        // When the server setting is on, everything up to the last separator (character code 1) is
        // dropped from shared member names; a separator at index 0 is kept.
        if (Server.getServer().getSuppressParentHierarchyFromSharedMemberName()){
           
            int lastSeperator = uniqueName.lastIndexOf(1);// separator is the character with code 1
            if (lastSeperator > 0){
                uniqueName = uniqueName.substring(lastSeperator+1,uniqueName.length());
            }           
        }   
        return uniqueName;
    }


    /**
     * Get the generation level of the member
     *
     * @return The generation level
     */
    public int getGenerationLevel() {
        return iMember.getGenerationLevel();
    }


    /**
     * Determine if this member is a leaf member
     *
     * @return Whether or not the member is a leaf
     */
    public boolean isLeaf() {
        return iMember.getIsLeaf();
    }
    
    
    /**
     * Get the parent of this member
     *
     * @return The parent member
     */
    public Member getParent() {
        return parentMember;
    }
    
    
    /**
     * Get this member's children
     *
     * @return An array of Members representing this member's children
     * @exception DataBloxBadConnectionException 
     * @exception MDBDataException 
     */
    public Member[] getChildren()
            throws DataBloxBadConnectionException, MDBDataException {
        if (childMembers == null) {
            // leaf members have no children, so the peer is not asked
            if (isLeaf())
            {
                // Leaf members get an empty array so callers can loop over it without a null
                // check.
                childMembers = new MemberImpl[0];
            }
            else
            {
                try {
                    IMember[] serverChildren =
                            dimension.getPeerMetaData().getChildrenOfMember(iMember);
                    childMembers = new MemberImpl[serverChildren.length];
                                        
                    for (int i = 0; i < serverChildren.length; i++) {
                        // Children take this member as their parent but are not added to the meta
                        // data member cache.
                        childMembers[i] = new MemberImpl(serverChildren[i], dimension, this);
                    }
                } catch (BadConnectionException bce) {
                    throw SSExceptionHelper.createDataBloxBadConnectionException(-10221,
                        getErrorTopic(), new Object[] {getBloxName()}, bce);
                } catch (NotFoundException nfe) {
                    throw SSExceptionHelper.createMDBDataException(-10222, getErrorTopic(), null, nfe);
                }
            }
        }
        return childMembers;
    }
    
    
    /**
     * Get a particular child of this member
     *
     * @param idx The index of the child member to be retrieved
     * @return The member at the queried index
     * @exception DataBloxBadConnectionException 
     * @exception MDBDataException 
     */
    public Member getChild(int idx)
            throws DataBloxBadConnectionException, MDBDataException {
        Member[] children = getChildren();
        if (children != null && idx < children.length) {
            return children[idx];
        } else {
            return null;
        }
    }


    /**
     * Get the containing Dimension of this member
     *
     * @return The containing dimension
     */
    public Dimension getDimension() {
        return dimension;
    }
    
    
    /**
     * Get the error topic
     *
     * @return The error topic
     */
    protected String getErrorTopic() {
        return ((DimensionImpl)getDimension()).getErrorTopic();
    }


    /**
     * Get the blox name
     *
     * @return The blox name
     */
    protected String getBloxName() {
        return ((DimensionImpl)getDimension()).getBloxName();
    }


    /**
     * Helper method to construct descendants recursively
     *
     * @param rootMembers The array of root members in the hierarchy
     * @return The array of all descendants below the root member
     * @exception MDBDataException if there's an error constructing the descendant list
     * @exception DataBloxBadConnectionException if a connection to the server cannot be established
     */
    private Member[] constructDescendants(Member[] rootMembers)
            throws DataBloxBadConnectionException, MDBDataException {
        Vector allDescendants = new Vector(200);
        constructDescendants(allDescendants, rootMembers);
        MemberImpl[] allDescendantArray;
        int size;
        
        if ((size = allDescendants.size()) > 0) {
            allDescendantArray = new MemberImpl[size];
            allDescendants.copyInto(allDescendantArray);
        } else {
            allDescendantArray = new MemberImpl[0];
        }
        return allDescendantArray;
    } // end constructDescendants()
    
    
    /**
     * Helper method to construct descendants recursively
     *
     * @param allDescendants The list of descendants to which to add
     * @param rootMembers The array of root members in the hierarchy
     * @exception MDBDataException if there's an error constructing the descendant list
     * @exception DataBloxBadConnectionException if a connection to the server cannot be established
     */
    private void constructDescendants(Vector allDescendants, Member[] rootMembers)
            throws DataBloxBadConnectionException, MDBDataException {
        Member member;
        Member[] children;
        
        // Add the descendants of the member to the list
        for (int i = 0; i < rootMembers.length; i++) {
            member = rootMembers[i];
            // Pre-order traversal: each member is added before its subtree.
            allDescendants.addElement(member);
            children = member.getChildren();
            if (children != null && children.length > 0) {
                constructDescendants(allDescendants, children);
            }
        }
    }
    
    
    /**
     * Get this member's descendants
     *
     * @return Array of Members
     * @exception DataBloxBadConnectionException 
     * @exception MDBDataException 
     */
    public Member [] getAllDescendants()
            throws DataBloxBadConnectionException, MDBDataException {
        if (descendantMembers == null) {
            if (!isLeaf()) {
                descendantMembers = constructDescendants(getChildren());
                // Only a non-leaf member's own children are gathered, so the member itself is
                // never included.
                return descendantMembers;
            } else {
                descendantMembers = new MemberImpl[0];
            }
        }
        return descendantMembers;
    }

    
    /**
     * Recursive helper method to get all of the leaf members of a member
     * 
     * @param memberArgs The members to check
     * @param vLeafMembers The Vector of leaf members to which leaf members of the hierarchy are added
     * @throws MDBDataException if the member data cannot be retrieved
     */
    private void constructLeafDescendantsOfMember(Member[] memberArgs, Vector vLeafMembers) 
        throws MDBDataException, DataBloxBadConnectionException
    {
        Member member = null;
        for (int i = 0; i < memberArgs.length; i++)
        {
            member = memberArgs[i];
            // Only leaves are collected; inner members are walked through but left out.
            if (member.isLeaf())
                vLeafMembers.addElement(member);
            else
                constructLeafDescendantsOfMember(member.getChildren(), vLeafMembers);
        } 
    }
    

    /**
     * Get this member's all leaf descendants
     *
     * @return Array of leaf Members
     * @exception MDBDataException
     * @throws DataBloxBadConnectionException if the connection status is bad
     */
    public Member[] getAllLeafDescendants() throws MDBDataException, DataBloxBadConnectionException
    {
        // get all child members of this member
        Vector vLeafMembers = new Vector();
        constructLeafDescendantsOfMember(getChildren(), vLeafMembers);
        Member[] leafMembers = new Member[vLeafMembers.size()];
        vLeafMembers.copyInto(leafMembers);
        return leafMembers;
    }
    
    
    
    /**
     * Verify if two Member objects are equal
     * @param obj The Object to compare to
     *
     * @return Whether or not the two objects are equal
     */
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof Member) {
            Member aobj = (Member) obj;
            if (aobj.getDimension()!=null){
            if (aobj.getDimension().equals(getDimension()) && 
                aobj.getUniqueName().equals(getUniqueName()) && 
                aobj.getDisplayName().equals(getDisplayName()) && 
                aobj.getGenerationLevel() == getGenerationLevel()) {
                // A mismatch of parent unique names must fall to the false branch. If only one of
                // the two members has a parent, they are not equal.
                if (aobj.getParent() != null && getParent() != null && aobj.getParent().getUniqueName().equals( getParent().getUniqueName())) {
                    return equalsChildren(aobj);
                } else if (getParent() == null && aobj.getParent() == null) {
                    return equalsChildren(aobj);
                } else {
                    return false;
                }
            }
            }
            else if (aobj.getUniqueName().equals(getUniqueName()) && 
                aobj.getDisplayName().equals(getDisplayName()) && 
                aobj.getGenerationLevel() == getGenerationLevel()) {
                if (aobj.getParent() != null && getParent() != null && aobj.getParent().getUniqueName().equals( getParent().getUniqueName())) {
                    return equalsChildren(aobj);
                } else if (getParent() == null && aobj.getParent() == null) {
                    return equalsChildren(aobj);
                } else {
                    return false;
                }
            }
        }

        return false;
    }  // end equals()


    /**
     *
     * Compare two member's children
     */
    protected boolean equalsChildren(Member aobj) {
        try {
            Member[] amems = aobj.getChildren();
            Member[] tmems = getChildren();

            if (amems != null && tmems != null) {
                if (amems.length == tmems.length) {
                    for (int i = 0; i < amems.length; i++) {
                        // Comparing children calls equals recursively, so checking equality can
                        // load the whole subtree from the server.
                        if (!amems[i].equals(tmems[i])) {
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            } else if (amems != null || tmems != null) {
                return false;
            }
        } catch (Exception e) {
            // A failure while fetching children counts as not equal.
            return false;
        }
        return true;
    }


    /**
     * Calculate a valid hash code for the object. Required because we overrode the equals()
     * method.
     *
     * @return The hash code
     */
    public int hashCode() {
        // The hash uses the raw server unique name, which ignores the suppression applied in
        // getUniqueName.
        return iMember.getUniqueName().hashCode();
    }


    /**
     * Reset the cached children and descendants of the member
     */
    public void reset () {
        // Clearing both caches makes the next access fetch from the server again.
        this.childMembers = null;
        this.descendantMembers = null;
    }

} // end MemberImpl
