/*
 * Wraps a calculated member name as a standalone leaf Member with no parent, children or
 * dimension. The display name is either passed in or taken from the unique name's last bracketed
 * segment. In both cases a leading CALC_PREFIX tag, together with the segment up to the next
 * underscore, is stripped before the name is stored.
 */
package com.zalnenex.blox.uimodel.memberfilter;

import com.zalnenex.blox.DataBloxBadConnectionException;
import com.zalnenex.blox.MDBDataException;
import com.zalnenex.blox.data.mdb.Dimension;
import com.zalnenex.blox.data.mdb.Member;

public class CalculatedMember implements Member {
    private String uniqueName;

    private String displayName;

    public static final String CALC_PREFIX = "ABXCalc_";

    /**
     * Takes the last bracketed segment. For names using "].&[" it takes the text after the last
     * "].&["; otherwise it takes the text after the last "].[". Either way the text ends before
     * the final ']', and a name with neither separator comes back unchanged. Example:
     * "[Store].[All].[Canada]" yields "Canada".
     */
    private static String getDisplayName(String str) {
        String dName = str;
        int end;

        // check if this is a JSR 69 or 92
        int jsr92ind = str.lastIndexOf("].&[");

        if (jsr92ind < 0) {
            // means this is either a JSR 69 name or a simple name (both ignored
            // here);
            int jsr69ind = str.lastIndexOf("].[");
            if (jsr69ind < 0)
                return str;

            end = str.lastIndexOf(']');
            if (end > 0) {
                dName = str.substring(jsr69ind + 3, end);
            }
        } else {
            end = str.lastIndexOf(']');
            if (end > 0) {
                dName = str.substring(jsr92ind + 4, end);
            }
        }
        return dName;
    }

    public CalculatedMember(String un) {
        this(un, getDisplayName(un));
    }

    public CalculatedMember(String un, String dn) {
        this.uniqueName = un;

        //need to trim calculated member names
        if (dn.startsWith(CALC_PREFIX)) {
            // Looks for the first underscore after the prefix, so "ABXCalc_Store_Profit" becomes
            // "Profit". If there is no later underscore, the prefixed name is kept whole.
            int startIndex = dn.indexOf('_', CALC_PREFIX.length());

            if (startIndex != -1) {
                dn = dn.substring(startIndex + 1);
            }
        }
        this.displayName = dn;
    }

    public String getDisplayName() {
        return displayName != null ? displayName : uniqueName;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    /**
     * Reports itself as a generation-0 leaf.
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

    /**
     * Returns null rather than an empty array, so code that walks children must test isLeaf or
     * null before reading a length.
     */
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
