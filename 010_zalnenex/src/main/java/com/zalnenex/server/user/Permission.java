/*
 * Holds one access level as an int, ordered NONE < RO < RW, so comparisons and access checks are
 * plain integer tests; its text form from toString parses back to the same level through the
 * String constructor.
 */
package com.zalnenex.server.user;

/**
 * Identifies an access permission: no access, read only, or read/write.
 */
public class Permission {


    public final static int NONE = 0;
    public final static int RO = 1;
    public final static int RW = 2;

    protected int accessType = NONE;


    public Permission(int access) {
        accessType = access;
    }


    /**
     * Matching ignores case; any other text, including "No Access", gives NONE, and a null
     * argument throws NullPointerException.
     */
    public Permission(String access) {
        if (access.equalsIgnoreCase("Read Only")) {
            accessType = RO;
        }
        else {
            if (access.equalsIgnoreCase("Write")) {
                accessType = RW;
            }
            else {
                accessType = NONE;
            }
        }
    }


    public boolean equals(Permission otherPerm) {
        return (otherPerm.accessType == this.accessType);
    }


    /**
     * Strict comparison: RW is higher than RO, but RO is not higher than RO.
     */
    public boolean isHigher(Permission otherPerm) {
        return (otherPerm.accessType < this.accessType);
    }


    public boolean hasReadAccess() {
        return (accessType >= RO);
    }


    public boolean hasWriteAccess() {
        return (accessType == RW);
    }


    public boolean hasNoAccess() {
        return (accessType == NONE);
    }


    public int getType() {
        return accessType;
    }


    public void setAccessType(int type) {
        accessType = type;
    }


    public String toString() {
        switch (accessType) {
            // Values outside 0 to 2 fall through to the NONE text.
            default :
            case NONE :
                return "No Access";
            case RO :
                return "Read Only";
            case RW :
                return "Write";
        }
    }
}
