/*
 * Holds seven arrays describing merged headers, each indexed by column, and returns one column's
 * entry at a time. Every getter bounds-checks the column on its own array and returns a fixed
 * default instead of throwing, but the defaults differ: null for displayNames, uniqueNames,
 * oldStrings and newStrings, an empty string for newName, an empty array for mergedDimensions and
 * 0 for drillIndex.
 */
package com.zalnenex.internal.data;

import java.io.Serializable;

/**
 * @exclude
 */
public class MergedHeaderInfo implements Serializable {

    private String[][] displayNames;
    private String[][] uniqueNames;
    private String[]   newName;
    private String[][] mergedDimensions;
    private int[]      drillIndex;
    private String[][] oldStrings;
    private String[][] newStrings;

    public MergedHeaderInfo(String[][] displayNames, String[][] uniqueNames, String[] newName, String[][] mergedDimensions, int[] drillIndex, String[][] oldStrings, String[][] newStrings) {
        // The arrays are stored as passed, and each must be non-null because the getters read its
        // length; since each is checked separately, they may differ in length.
        this.displayNames = displayNames;
        this.uniqueNames = uniqueNames;
        this.newName = newName;
        this.mergedDimensions = mergedDimensions;
        this.drillIndex = drillIndex;
        this.oldStrings = oldStrings;
        this.newStrings = newStrings;
    }

    public String[] getDisplayNames(int col){
        if(col >= 0 && col < displayNames.length){
            return displayNames[col];
        }
        return null;
    }

    public String[] getUniqueNames(int col){
        if(col >= 0 && col < uniqueNames.length){
            return uniqueNames[col];
        }
        return null;
    }

    public String getNewName(int col){
        if(col >= 0 && col < newName.length){
            return newName[col];
        }
        // Example: with a newName array of length 3, getNewName(3) and getNewName(-1) both return
        // the empty string, so a caller cannot tell a missing column from an empty name.
        return "";
    }

    public String[] getMergedDimensions(int col){
        if(col >= 0 && col < mergedDimensions.length){
            return mergedDimensions[col];
        }
        return new String[0];
    }

    public int getDrillIndex(int col){
        if(col >= 0 && col < drillIndex.length){
            return drillIndex[col];
        }
        return 0;
    }

    public String[] getOldStrings(int col){
        if(col >= 0 && col < oldStrings.length){
            return oldStrings[col];
        }
        return null;
    }

    public String[] getNewStrings(int col){
        if(col >= 0 && col < newStrings.length){
            return newStrings[col];
        }
        return null;
    }

}
