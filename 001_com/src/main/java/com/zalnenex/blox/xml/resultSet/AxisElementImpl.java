/*
 * Axis element of a cube result that answers questions about its dimensions and tuples by reading
 * its child elements. The dimension and tuple counts are read once and cached in fields that start
 * at -1. A tuple can be found by position or by member unique names, given as an array or as a
 * token string parsed by the shared StringTokenIterator. A name lookup scans the tuples in order
 * and returns the first one whose members match the names one for one.
 */
package com.zalnenex.blox.xml.resultSet;

import com.zalnenex.blox.xml.AASDocumentImpl;
import com.zalnenex.blox.xml.AbstractXmlElement;
import com.zalnenex.blox.xml.AxisElement;
import com.zalnenex.blox.xml.DimensionElement;
import com.zalnenex.blox.xml.DimensionsElement;
import com.zalnenex.blox.xml.MemberElement;
import com.zalnenex.blox.xml.TupleElement;
import com.zalnenex.util.StringTokenIterator;
import com.zalnenex.util.StringTokenIteratorException;

public class AxisElementImpl extends AbstractXmlElement implements AxisElement  {

    public static final String ROWS_AXIS = "rows";
    public static final String COLUMNS_AXIS = "columns";
    public static final String PAGES_AXIS = "pages";
    public static final String CHAPTERS_AXIS = "chapters";
    public static final String SECTIONS_AXIS = "sections";

    /**
     * -1 means not read yet. Once a count is set, later changes to the children are not seen.
     */
    private int dimensionsCount = -1;
    private int tupleCount = -1;

    /**
     * One parser per axis, reset by each getTuple(String) call, so concurrent calls on one axis
     * share its state.
     */
    private StringTokenIterator tokens = new StringTokenIterator();

    public AxisElementImpl(AASDocumentImpl ownerDoc, String tagName) {
        super(ownerDoc, tagName);
    }

    // The dimension count is read from the dimensions child the first time
    // it is requested and cached afterwards.
    public int getDimensionCount() {
        if (dimensionsCount == -1) {
            // Expects a dimensions child to exist, because the result of the cast is used without
            // a null check.
            DimensionsElement dims = (DimensionsElement)getChildElement("dimensions", 0);
            dimensionsCount = dims.getDimensionCount();
        }
        return dimensionsCount;
    }

    public DimensionElement getDimension(int index) {
        // Indexes outside 0..count-1 give null. For example, with 2 dimensions, index 2 gives
        // null.
        if (index > getDimensionCount() - 1 || index < 0) {
            return null;
        }
        DimensionsElement dims = (DimensionsElement)getChildElement("dimensions",0);
        return dims.getDimension(index);
    }

    public int getTupleCount() {
        if (tupleCount == -1) {
            tupleCount = getChildrenCount("tuple");
        }
        return tupleCount;
    }
    
    public void buildMemberNamesToTupleHash() {
        // No-op; tuples are looked up on demand by getTuple.
    }

    public TupleElement getTuple(int index) {
        return (TupleElement)getChildElement("tuple", index);
    }

    /**
     * Splits the string into names and passes them to the array form. A null string, or one the
     * iterator rejects, gives null.
     */
    public TupleElement getTuple(String tokenString) {
        if (tokenString == null) {
            return null;
        }
        tokens.setTokenString(tokenString);
        String[] names;
        TupleElement answer = null;
        try {
            names = tokens.getTokens();
            answer = getTuple(names);
        }
        catch(StringTokenIteratorException ste) {
            // Bad token string: no tuple.
        }
        return answer;
    }

    public TupleElement getTuple(String[] names) {
        if (names == null) {
            return null;
        }

        // Compare each tuple in this axis with the names provided to see which one
        // has the same number of names and the same name for the member at the
        // same place.
        int tupleLength = names.length;
        // Example: for names {A, B}, a three-member tuple is skipped and a tuple with members A, C
        // fails at j=1; the first tuple with members A, B is returned. A tuple with no members
        // never matches, so an empty names array gives null.
        int tsize = getTupleCount();
        boolean bNamesSame = false;
        int i, j;
        TupleElement tuple = null;
        MemberElement member;

        for (i = 0; i < tsize; i++) {
            tuple = getTuple(i);
            int tCount = tuple.getMemberCount();
            if (tupleLength != tCount || tCount == 0) {
                continue;
            }
            bNamesSame = true;
            for (j = 0; j < tCount; j++) {
                member = tuple.getMember(j);
                // Names are compared with equals, so case matters, and member j is matched against
                // name j.
                if (!member.getUniqueName().equals(names[j])) {
                    bNamesSame = false;
                    break;
                }
                if (j == tCount - 1) { // Last one matches!
                    bNamesSame = true;
                }
            }
            if (bNamesSame) {
                return tuple;
            }
        }
        return null;
    }

    public int getIndex() {
        return getIntAttribute("index");
    }
}
