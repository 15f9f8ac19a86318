/*
 * Pairs a Member with an expansion type and turns the pair into display text, an MDX-style
 * expression string, or a concrete member list. resolveExpressionToMembers expands one expression
 * by walking getChildren, getParent and the dimension's roots. resolveExpressionsToMembers expands
 * many, reporting and dropping any that fail, then merges the results in order without duplicates.
 * Two expressions are equal when their types and member unique names match.
 */
package com.zalnenex.blox.uimodel.memberfilter;

import com.zalnenex.blox.DataBloxBadConnectionException;
import com.zalnenex.blox.MDBDataException;
import com.zalnenex.blox.data.mdb.Dimension;
import com.zalnenex.blox.data.mdb.Member;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.util.Message;

import java.util.ArrayList;
import java.util.HashMap;

public class MemberExpression {

    /**
     * Type codes are compared with ==. Any code outside this set behaves like NONE in the
     * description and resolve methods.
     */
    public static final int CHILDREN = 3;

    public static final int LEVEL = 5;

    public static final int LEAVES = 9;

    public static final int DESCENDANTS = 17;

    public static final int SIBLINGS = 33;

    public static final int NONE = 1;

    private int type;

    private Member member;

    /**
     * A null member is rejected here because equals, getDisplayString and getDataPeerExpression
     * all dereference it.
     */
    public MemberExpression(int type, Member member) {
        if (member == null)
            throw new IllegalArgumentException("Null member in MemberExpression");
        this.type = type;
        this.member = member;
    }

    public int getType() {
        return type;
    }

    public Member getMember() {
        return member;
    }

    public boolean equals(Object obj) {
        if (obj instanceof MemberExpression) {
            MemberExpression me = (MemberExpression) obj;
            if (me.type == this.type && me.member.getUniqueName().equals(this.member.getUniqueName()))
                return true;

        }
        return false;
    }

    /**
     * Looks up a localized template by key, passing the member name as its single argument. NONE
     * and unknown types return the bare name.
     */
    private String getTypeDescription(String memberName) {
        String memDisplay = memberName;

        String[] argList = new String[] { memberName };
        switch (type) {
            case MemberExpression.CHILDREN:
                memDisplay = ZalneNex.getDefaultString("CHILDREN_OF_ARG", argList);
                break;
            case MemberExpression.LEVEL:
                memDisplay = ZalneNex.getDefaultString("LEVEL_OF_ARG", argList);
                break;
            case MemberExpression.LEAVES:
                memDisplay = ZalneNex.getDefaultString("LEAVES_OF_ARG", argList);
                break;
            case MemberExpression.DESCENDANTS:
                memDisplay = ZalneNex.getDefaultString("DESCENDANTS_OF_ARG", argList);
                break;
            case MemberExpression.SIBLINGS:
                memDisplay = ZalneNex.getDefaultString("SIBLINGS_OF_ARG", argList);
                break;
        }

        return memDisplay;
    }

    /**
     * The result is a suffix for the unique name; NONE gives an empty suffix, so the expression is
     * just the member.
     */
    private String getPeerDescription() {
        String peerDescription = "";
        switch (type) {
            case MemberExpression.CHILDREN:
                peerDescription = ".CHILDREN";
                break;
            case MemberExpression.LEVEL:
                peerDescription = ".LEVEL";
                break;
            case MemberExpression.LEAVES:
                peerDescription = ".LEAVES";
                break;
            case MemberExpression.DESCENDANTS:
                peerDescription = ".DESCENDANTS";
                break;
            case MemberExpression.SIBLINGS:
                peerDescription = ".SIBLINGS";
                break;
        }

        return peerDescription;
    }

    public String getDisplayString() {
        return getTypeDescription(member.getDisplayName());
    }

    /**
     * return a line of MDX text which can be used to retrieve the members represented by this expression
     */

    public String getDataPeerExpression() {
        // For member "[Store].[All Store].[Canada]" with type CHILDREN, this yields "[Store].[All
        // Store].[Canada].CHILDREN".
        return member.getUniqueName() + getPeerDescription();
    }

    /**
     * Expands each expression in order. An expression whose expansion throws is reported through
     * an error Message and skipped, so the result can be partial instead of the call failing.
     */
    public static Member[] resolveExpressionsToMembers(MemberExpression[] expressions) {
        ArrayList members = new ArrayList();
        int i;
        for (i = 0; i < expressions.length; i++) {
            MemberExpression expression = expressions[i];
            try {
                Member[] members2add = getMembersFromExpression(expression);

                members.add(members2add);
            } catch (DataBloxBadConnectionException e) {
                new Message(Message.ERROR, "MemberFilterPreview", e).send();
            } catch (MDBDataException e) {
                new Message(Message.ERROR, "MemberFilterPreview", e).send();
            }
        }

        // Returns an empty array when no expressions were given or every one failed.
        if (members.size() == 0)
            return new Member[0];

        /*
         * the hash map and list added here are here so that only the newly added members are added to the list
         */

        HashMap tempHash = new HashMap();

        ArrayList tempArrayList = new ArrayList();
        for (i = 0; i < members.size(); i++) {

            Member[] mems = (Member[]) members.get(i);
            for (int j = 0; j < mems.length; j++) {
                // Deduplicates with a HashMap keyed on the Member objects, so matching depends on
                // the Members' own equals and hashCode. The first occurrence keeps its position:
                // expansions [A,B] and [B,C] give [A,B,C].
                if (tempHash.get(mems[j]) == null) {
                    tempHash.put(mems[j], mems[j]);
                    tempArrayList.add(mems[j]);
                }
            }

        }
        members = tempArrayList;

        return (Member[]) members.toArray(new Member[members.size()]);
    }

    /**
     * Copies the resolved array element by element into a new array of the same length.
     */
    private static Member[] getMembersFromExpression(MemberExpression expression) throws DataBloxBadConnectionException, MDBDataException {
        Member[] memArray = resolveExpressionToMembers(expression);

        Member[] members = new Member[memArray.length];
        for (int i = 0; i < memArray.length; i++)
            members[i] = memArray[i];
        return members;

    }

    /**
     * CHILDREN gives the direct children. DESCENDANTS gives each child followed by its whole
     * subtree, in depth-first preorder, without the member itself. LEVEL gives every member at the
     * same generation across the dimension. LEAVES gives the leaves below the member, or the
     * member alone if it is a leaf. SIBLINGS gives all of the parent's children, the member
     * included.
     */
    public static Member[] resolveExpressionToMembers(MemberExpression expression) throws DataBloxBadConnectionException, MDBDataException {
        Member inputMember = expression.getMember();
        ArrayList list;
        list = new ArrayList();

        switch (expression.getType()) {
            case MemberExpression.CHILDREN:
                for (int i = 0; i < inputMember.getChildren().length; i++)
                    list.add(inputMember.getChildren()[i]);
                return (Member[]) list.toArray(new Member[list.size()]);
            case MemberExpression.LEVEL:
                addAllGeneration(inputMember, list);
                return (Member[]) list.toArray(new Member[list.size()]);
            case MemberExpression.LEAVES:
                addLeaves(inputMember, list);
                return (Member[]) list.toArray(new Member[list.size()]);
            case MemberExpression.DESCENDANTS:
                for (int i = 0; i < inputMember.getChildren().length; i++)
                    addKids(inputMember.getChildren()[i], list);
                return (Member[]) list.toArray(new Member[list.size()]);
            case MemberExpression.SIBLINGS: {

                // A member without a parent, such as any LogicalMember, yields an empty array
                // rather than itself.
                Member parent = inputMember.getParent();
                Member[] members = new Member[0];
                if (parent != null) {
                    members = new Member[parent.getChildren().length];
                    for (int i = 0; i < parent.getChildren().length; i++)
                        members[i] = parent.getChildren()[i];
                }

                return members;
            }
        }
        // NONE and any unrecognized type resolve to just the member.
        return new Member[] { expression.getMember() };

    }

    /**
     * Scans down from every root of the member's dimension, so the result covers all roots and not
     * only the member's own branch. Example: a generation-2 member returns every generation-2
     * member under every root.
     */
    private static void addAllGeneration(Member mem, ArrayList list) throws DataBloxBadConnectionException, MDBDataException {
        int generation = mem.getGenerationLevel();

        Dimension dim = mem.getDimension();
        Member[] members = dim.getRootMembers();
        for (int i = 0; i < members.length; i++)
            addFromGeneration(members[i], generation, list);
    }

    /**
     * Adds the node and stops descending when its generation equals gen; otherwise it recurses
     * into every child.
     */
    private static void addFromGeneration(Member mem, int gen, ArrayList list) throws DataBloxBadConnectionException, MDBDataException {
        if (mem.getGenerationLevel() == gen)
            list.add(mem);
        else
            for (int i = 0; i < mem.getChildren().length; i++)
                addFromGeneration(mem.getChildren()[i], gen, list);
    }

    /**
     * Checks isLeaf before reading children, so leaf members such as CalculatedMember are added
     * without calling getChildren.
     */
    private static void addLeaves(Member mem, ArrayList list) throws DataBloxBadConnectionException, MDBDataException {
        if (mem.isLeaf())
            list.add(mem);
        else
            for (int i = 0; i < mem.getChildren().length; i++)
                addLeaves(mem.getChildren()[i], list);
    }

    /**
     * Adds each node before its subtree. DESCENDANTS calls this once per child, so the starting
     * member is excluded.
     */
    private static void addKids(Member mem, ArrayList list) throws DataBloxBadConnectionException, MDBDataException {
        list.add(mem);
        for (int i = 0; i < mem.getChildren().length; i++)
            addKids(mem.getChildren()[i], list);
    }
}
