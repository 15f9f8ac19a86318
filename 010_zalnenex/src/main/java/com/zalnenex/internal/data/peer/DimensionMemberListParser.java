/*
 * Parses a text expression listing dimensions, each with its members, into an array of
 * DimensionAndMembers, and can convert that array into HideShowResultSet.HiddenMemberList entries.
 * parse must run first; until then both getters return null. Tokens come from the tokenizer of the
 * AbstractMemberExpressionParser superclass. In zero-or-one mode each dimension may carry at most
 * one member, and its member list may be left out.
 */
package com.zalnenex.internal.data.peer;

import com.zalnenex.internal.util.AbstractMemberExpressionParser;
import com.zalnenex.util.InvalidPropertyException;

import java.util.ArrayList;
import java.util.Arrays;

public class DimensionMemberListParser extends AbstractMemberExpressionParser {
    private DimensionAndMembers[] mDimMemberList;
    private boolean mZeroOrOneMember;

    public static class DimensionAndMembers {
        private String mDimension;
        private String[] mMembers;

        private DimensionAndMembers(String dimension, String[] members) {
            mDimension = dimension;
            mMembers = members;
        }

        public String getDimension() {
            return mDimension;
        }

        public String[] getMembers() {
            return mMembers;
        }


        HideShowResultSet.HiddenMemberList toHiddenMemberList() {
            return new HideShowResultSet.HiddenMemberList(mDimension, mMembers);
        }
    }

    private static final char[] DELIMITERS = { '{', '}', '"', ':', ',', ';' };

    static {
        // Sorted once when the class loads, so getDelimiterChars returns the characters in
        // ascending order.
        Arrays.sort(DELIMITERS);
    }

    public DimensionMemberListParser(String expression) {
        this(expression, false);
    }

    public DimensionMemberListParser(String expression, boolean zeroOrOne) {
        super(expression);
        mZeroOrOneMember = zeroOrOne;
    }

    public void parse() throws InvalidPropertyException {
        ArrayList result = new ArrayList();

        int tt = parseList(result);
        // the list must end with a closing token (7)
        if (tt != 7)
            throw new InvalidPropertyException(-419, new Object[]{mExpression, ";"});

        // Entries keep the order in which they appear in the expression; an expression that closes
        // at once yields an empty array, not null.
        mDimMemberList = new DimensionAndMembers[result.size()];
        result.toArray(mDimMemberList);
    }

    public DimensionAndMembers[] getDimensionMembers() {
        return mDimMemberList;
    }

    public HideShowResultSet.HiddenMemberList[] getHiddenMemberList() {
       if (mDimMemberList == null) return null;
       HideShowResultSet.HiddenMemberList[] hiddenMemberLists = new HideShowResultSet.HiddenMemberList [mDimMemberList.length];
       for (int i=0; i<hiddenMemberLists.length; ++i) {
          hiddenMemberLists[i] = mDimMemberList[i].toHiddenMemberList();
       }
       return hiddenMemberLists;
    }

    /**
     * Token codes: 7 ends the list, 6 follows a dimension name,
     * 3 starts a member list and 4 separates entries.
     */
    private int parseList(ArrayList result) throws InvalidPropertyException {
        int tt;

        for(;;) {
            tt = mTokenizer.nextToken();
            if (tt == 7)
                return tt;

            // Each entry must start with a dimension name token; anything else, such as a
            // separator right after another separator, is rejected.
            if (tt != 6)
                throw new InvalidPropertyException(-419, new Object[]{mExpression, ":"});

            String dimension = mTokenizer.getLastMember();

            tt = mTokenizer.nextToken();
            // In normal mode a member list is required; in zero-or-one mode the entry may instead
            // end at a separator (4) or at the closing token (7), giving an empty member array.
            if (!mZeroOrOneMember && tt != 3)
                throw new InvalidPropertyException(-419, new Object[]{mExpression, ":"});

            if (mZeroOrOneMember && tt != 3 && tt != 4 && tt != 7) 
                throw new InvalidPropertyException(-419, new Object[]{mExpression, ";"});

            ArrayList members = new ArrayList();
            if (tt == 3) {
                // commaSeparatedMemberList fills members and returns the token after the list,
                // which decides below whether another entry follows.
                tt = commaSeparatedMemberList(members);
            } else {
                assert mZeroOrOneMember;
            }

            // Example: in zero-or-one mode a list of two members is rejected, while a list of one
            // member or none is kept.
            if (members.size() > 1 && mZeroOrOneMember)
                throw new InvalidPropertyException(-419, new Object[]{mExpression, ";"});

            String[] strings = (String[])members.toArray(EmptyStringArray);
            result.add(new DimensionAndMembers(dimension, strings));

            // Only a separator continues the loop; any other token goes back to parse, which
            // accepts only 7. Example: a dimension token and a member list followed by 4, then a
            // dimension token and a member list followed by 7, give two entries.
            if (tt != 4)
                return tt;
        }
    }

    protected char[] getDelimiterChars() {
        return DELIMITERS;
    }

}
