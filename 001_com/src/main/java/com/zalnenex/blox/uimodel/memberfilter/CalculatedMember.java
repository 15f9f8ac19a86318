package com.zalnenex.blox.uimodel.memberfilter;

import com.zalnenex.blox.DataBloxBadConnectionException;
import com.zalnenex.blox.MDBDataException;
import com.zalnenex.blox.data.mdb.Dimension;
import com.zalnenex.blox.data.mdb.Member;

/**
 * Implements a {@link Member} for calculated member in the {@link MemberFilterComponent}.
 */
public class CalculatedMember implements Member {
    private String uniqueName;
    private String displayName;
    
    public static final String CALC_PREFIX = "ABXCalc_";


    /**
     * Derives a display name from the last bracketed segment. "[Dim].[ABC]" gives "ABC" (text
     * between "].[" at 4 and the last ']' at 10), and "[Dim].&[42]" gives "42". A name with
     * neither pattern is returned unchanged.
     */
    private static String getDisplayName(String uniqueName) {
        String calcDisName = uniqueName;
        int attrRightDelimIdx;
        int dotBracketDelimIdx = uniqueName.lastIndexOf("].&[");
        if (dotBracketDelimIdx < 0) {
            // this is not in the pattern ...].&[XYZ]
            // Check for a pattern ...].[XYZ]
            dotBracketDelimIdx = uniqueName.lastIndexOf("].[");
            if (dotBracketDelimIdx < 0)
                return uniqueName;

            // extract the content between the brackets after the '].['
            attrRightDelimIdx = uniqueName.lastIndexOf(']');
            // If the text after "].[" has no closing bracket, the whole unique name is kept.
            if (attrRightDelimIdx > 0) {
                // find the last ']_' - if this exists and occurs *after* the
                // attrRightDelimIdx then the display name is after this char ']_'
                int rightDelimIdx2 = uniqueName.lastIndexOf("]_");
                // A "]_" at or after the last ']' means a name follows it. "...].[X]_Sales" gives
                // "Sales".
                if (rightDelimIdx2 >= attrRightDelimIdx)
                    calcDisName = uniqueName.substring(rightDelimIdx2 + 2); // strip off ]_
                else
                    calcDisName = uniqueName.substring(dotBracketDelimIdx + 3, attrRightDelimIdx);
            }

        } else {
            // found it ok
            // find the last ']' - if this exists then the calc name is between the ']' and the dotBracketDelimIdx sequence 
            attrRightDelimIdx = uniqueName.lastIndexOf(']');
            if (attrRightDelimIdx > 0) {
                // find the last ']_' - if this exists and occurs *after* the
                // attrRightDelimIdx then the display name is after this char ']_'
                int rightDelimIdx2 = uniqueName.lastIndexOf("]_");
                if (rightDelimIdx2 >= attrRightDelimIdx)
                    calcDisName = uniqueName.substring(rightDelimIdx2 + 1); // strip off ]
                else
                    calcDisName = uniqueName.substring(dotBracketDelimIdx + 4,
                        attrRightDelimIdx);
            } else {
                // find the last ']_' - if this exists
                int rightDelimIdx2 = uniqueName.lastIndexOf("]_");
                // With no ']' after "].&[", only a "]_" suffix can supply the name. Otherwise the
                // unique name is kept.
                if (rightDelimIdx2 > 0)
                    calcDisName = uniqueName.substring(rightDelimIdx2 + 2); // strip off ]_
            }
        }
        return calcDisName;
    }

    public CalculatedMember(String uniqueName) {
        // The display name is derived from the unique name, then trimmed further by the
        // constructor below.
        this(uniqueName, getDisplayName(uniqueName));
    }

    public CalculatedMember(String uniqueName, String displayName) {
        this.uniqueName = uniqueName;

        // If sent the generated name "ABXCalc_sm1_memberName", reset to just the user defined portion.
        if (displayName.startsWith(CALC_PREFIX)) {
            int idx = displayName.indexOf('_', CALC_PREFIX.length() );
            if (idx != -1)
                displayName = displayName.substring(idx+1);
        }
        this.displayName = displayName;
    }

	/**
	 * Falls back to the unique name when no display name is set.
	 */
	public String getDisplayName() {
        // there might not be a display name, so return the unique name
        return (displayName != null ? displayName : uniqueName);
	}

	public String getUniqueName() {
		return uniqueName;
	}

	/**
	 * The member is treated as a childless, parentless leaf at level 0 with no dimension. The
	 * collection getters below return null, not empty arrays.
	 */
	public int getGenerationLevel() {
		return 0;
	}

	public boolean isLeaf() {
		return true;
	}

	public Member getParent() {
		return null;
	}

	public Member[] getChildren() throws DataBloxBadConnectionException, MDBDataException {
		return null;
	}

	public Member getChild(int i) throws DataBloxBadConnectionException, MDBDataException {
		return null;
	}

	public Dimension getDimension() {
		return null;
	}

	public Member[] getAllDescendants() throws DataBloxBadConnectionException, MDBDataException {
		return null;
	}

	public Member[] getAllLeafDescendants() throws MDBDataException, DataBloxBadConnectionException {
		return null;
	}
}
