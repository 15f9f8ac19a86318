package com.zalnenex.pipeline;

import com.zalnenex.util.error.Assertion;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class represents a member of a dimension.  
 */

public class Member implements IMember, Cloneable {

    protected String name;
    protected String uniqueName;
    protected int level = 1;
    ArrayList children;
    Member parent;
    int rowNum;
    boolean builtUniqueName = false;

    public String getName() {
        Assertion.isNotNull(name);
        return name;
    }

    /**
     * Set this member's name to the given string.
     */

    public void setName(String name){
        Assertion.isNotNull(name);
        this.name = name;
    }

    /**
     * Sets this Member's unique name.
     */

    public void setUniqueName(String value) {
        Assertion.isNotNull(value);
        uniqueName = value;
    }

    /**
     * @param newLevel the level to set.
     */
    public void setLevel(int newLevel) {
        level = newLevel;
    }

    /**
     * @return the level for this member.
     */
    public int getLevel() {
        return level;
    }

    /**
     * Create and add a child member to this member if the child 
     * does not already exist.
     */
    
    public Member addChild(String memberName) {
        return addChild(memberName, -1);
    }
    
    /**
     * Children are matched by name only, so a second call with the same name returns the existing
     * child and leaves its rowNum unchanged. A new child gets level + 1 and this as parent.
     */
    public Member addChild(String memberName, int rowNum) {
        int index = -1;
        
        if (children == null) {
            children = new ArrayList();
        } else {
            index = findChild(memberName);
        }

        if (index < 0) {
            Member newMember = new Member();
            newMember.setName(memberName);
            newMember.setLevel(level + 1);
            newMember.setParent(this);
            newMember.rowNum = rowNum;
            children.add(newMember);
            return newMember;
        } else {
            return (Member)children.get(index);
        }
    }

    /**
     * Add the Member as a child of this Member.  
     * If (Member) is already a child of this Member then this method will return 
     * the instantiated Member.  
     */

    public Member addChild(Member member) {
        // The parent is set before the indexOf lookup because equals only matches members with the
        // same parent instance. The parent stays reassigned even when an existing child is
        // returned.
        member.setParent(this);
        
        if (children == null) {
            children = new ArrayList();
        } else {
            int index = children.indexOf(member);
            if (index != -1) {
                return (Member)children.get(index);
            }
        }

        children.add(member);
        return member;
    }

    public void setParent(Member parent) {
        this.parent = parent;
    }
    
    public IMember getParent() {
        if (parent != null) {
            return parent;
        } else {
            return parent;
        }
    }

    /**
     * Get the number of children for this member.
     */
    
    public int getChildCount() {
        // A member that never had a child has a null list, which counts as zero children.
        return (children == null) ? 0 : children.size();
    }

    /**
     * Returns the child member specified by index.
     */
     
    public IMember getChild(int index) {
        // Throws if this member has never had a child, because the list is still null.
        return (IMember)children.get(index);
    }

    public String getUniqueName() {
        // The unique name is built once and then cached. A later rename or reparenting does not
        // change it. Example: parent "[A]" and name "B" give "[A].[B]".
        if (uniqueName == null) {
            if (parent != null) {
                // Marks the name as derived rather than set, which getIdentInternal relies on.
                builtUniqueName = true;
                uniqueName = new StringBuffer().append(parent.getUniqueName())
                .append('.')
                .append(quoteMemberName(name))
                .toString();
            } else {
                builtUniqueName = true;
                uniqueName = quoteMemberName(getName());
            }
        }
        return uniqueName;
    }

    public boolean isLeafNode() {
        return getChildCount() == 0;
    }

    public int getRowNum() {
        return rowNum;
    }

    protected int findChild(String memberName) {
        int n = 0;
        for (Iterator iter = children.iterator(); iter.hasNext(); n++) {
            IMember child = (IMember)iter.next();
            if (child.getName().equals(memberName)) {
                return n;
            }
        }
        return -1;
    }

    /**
     * Adds this member and all of its descendants to the dimension.
     * @param dim The dimension that the members are being added to.
     */

    public void buildDimension(Dimension dim) {
        int[] path = { 0 };
        buildDimension(dim, path);
    }

    /**
     * Pre-order: each member is added before its children, and children are added in list order.
     */
    private void buildDimension(Dimension dim, int[] path) {
        dim.addMember(this);
        if (children != null) {
            for (Iterator iter = children.iterator(); iter.hasNext();) {
                Member child = (Member)iter.next();
                child.buildDimension(dim, path);
            }
        }
    }

    /**
     * Get a reference to the ArrayList that is containing all of the children for this Member.
     */
     
    public ArrayList getChildren() {
        return children;
    }

    /**
     * Reset all of the children for this Member.
     * This should never be called by user code as it can cause side effects.
     */

    public void resetChildren() {
        if (children != null) {
            // A null list stays null. Lists already returned by getChildren keep the old children,
            // and those children still point to this member as parent.
            children = new ArrayList(children.size());
        }
    }

    public Member copy() {
        try {
            // Object.clone is shallow, so the copy shares the children list and parent with this
            // member.
            return (Member)clone();
        } catch (CloneNotSupportedException cne) {
            Assertion.willNotHappen(cne);
            return null;
        }
    }

    public Identifier getIdentifier() {
        // The first pass counts depth to size the array. The second fills it from the end so the
        // root lands at index 0. Example: root R with child C gives {R, C}.
        Member cur = this;
        int numParts = 1;
        while (cur.parent != null) {
            numParts++;
            cur = cur.parent;
        }
        String[] parts = new String[numParts];
        cur = this;
        numParts--;
        parts[numParts] = getIdentInternal(cur);
        while (cur.parent != null) {
            cur = cur.parent;
            parts[--numParts] = getIdentInternal(cur);
        }
        return new Identifier(parts);
    }

    /**
     * Returns the name surrounded by square bracket quoting if not already quoted.
     */
    public static String quoteMemberName(String val) {
        Assertion.isNotNull(val);
        int len = val.length();
        // Requires len > 2, so "[]" is wrapped again as "[[]]".
        if (len > 2 && val.charAt(0) == '[' && val.charAt(len - 1) == ']') {
            return val;
        } else {
            StringBuffer sb = new StringBuffer("[");
            sb.append(val);
            sb.append("]");
            return sb.toString();
        }
    }


    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (!(obj instanceof Member)) {
            return false;
        } else {
            Member other = (Member)obj;
            // Members with different parent instances are never equal.
            if (this.parent != other.parent) {
                return false;
            }
            // This may build and cache unique names on both members.
            return getUniqueName().equals(other.getUniqueName());
        }
    }


    public int treeSize() {
        int n = 1;
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                Member child = (Member)children.get(i); 
                n += child.treeSize();
            }
        }
        return n;
    }

    private static String getIdentInternal(Member m) {
        // A derived unique name holds the whole path, so only the plain name is used as one part.
        // An explicitly set unique name is used as the part itself.
        if (m.builtUniqueName) {
            return m.getName();
        } else {
            return m.uniqueName != null ? m.uniqueName : m.name;
        }
    }

    /**
     * Static method to test if two member names are the same,
     * taking into account quotation marks around the names.
     * e.g.   [Ytd] and Ytd are the same.  
     */
    public static boolean isSameMemberName(String memName1, String memName2) {
        // Throws on an empty string. Example: "[Ytd]" matches "Ytd" because the length is 5 = 3 +
        // 2 and characters 1..3 equal "Ytd".
        boolean hasBracket1 = memName1.charAt(0) == '[';
        boolean hasBracket2 = memName2.charAt(0) == '[';
        if ((hasBracket1 && hasBracket2) || (!hasBracket1 && !hasBracket2)) {
            // We know not to strip brackets because they're either both
            // not there or both there.
            return memName1.equals(memName2);
        } else {
            String shorterName;
            String longerName;
            if (hasBracket1) {
                shorterName = memName1;
                longerName = memName2;
            } else {
                shorterName = memName2;
                longerName = memName1;
            }
            int len2 = longerName.length();
            if (shorterName.length() != len2 + 2) {
                return false;
            }
            for (int i = 0; i < len2; i++) {
                if (shorterName.charAt(i + 1) != longerName.charAt(i)) {
                    return false;
                }
            }
            return true;
        }
    }
}
