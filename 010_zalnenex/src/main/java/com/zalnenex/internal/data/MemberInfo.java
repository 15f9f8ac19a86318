/*
 * Holds one member's unique name, optional display name, generation number, logical flag and an
 * optional child array or child count, and can be serialized. A count can be recorded through the
 * constructor or setChildCount without any child array, while setChildren keeps the array and the
 * count in step.
 */
package com.zalnenex.internal.data;

import com.zalnenex.util.Message;

import java.io.Serializable;

public class MemberInfo implements Serializable {

    static final long serialVersionUID = 3360429265374147161L;

    private String uniqueName;
    private String displayName;
    private int generation;
    private boolean isLogicalMember = false;

    public static MemberInfo[] EMPTY_ARRAY = new MemberInfo[0];

    /**
     * Null until setChildren is called; childCount stays -1 unless a count is passed to the
     * constructor or set directly.
     */
    private MemberInfo[] children = null;
    private int childCount = -1;

    public MemberInfo(String uniqueName, String displayName, int generation) {
        this.uniqueName = uniqueName;
        this.displayName = displayName;
        this.generation = generation;
        Message.assertTrue(uniqueName != null);
    }

    public MemberInfo(String uniqueName, String displayName, int generation, int childCount) {
        this.uniqueName = uniqueName;
        this.displayName = displayName;
        this.generation = generation;
        this.childCount = childCount;
        Message.assertTrue(uniqueName != null);
    }

    public String getDisplayName() {
        // Falls back to the unique name when no display name was given.
        return (displayName != null) ? displayName : uniqueName;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public int getGeneration() {
        return generation;
    }

    public void setChildren(MemberInfo[] children) {
        this.children = children;
        // children must be non-null, since its length becomes the new count.
        this.childCount = children.length;
    }

    public MemberInfo[] getChildren() {
        return children;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount){
        this.childCount = childCount;
    }

    public void setLogicalMember(boolean isLogical) {
        isLogicalMember = isLogical;
    }

    public boolean isLogicalMember() {
        return isLogicalMember;
    }
}
