package com.zalnenex.mdx.datamodel;

/**
 * Something an MDX name can stand for in a cube: a hierarchy, a level or a member.
 */
public abstract class AbstractCubeSymbol {

    private String mName;

    private String mUniqueName;

    protected AbstractCubeSymbol(String name, String uniqueName) {
        mName = name;
        mUniqueName = uniqueName;
    }

    public String getName() {
        return mName;
    }

    public String getUniqueName() {
        return mUniqueName;
    }

    public String toString() {
        return mUniqueName;
    }

    /** Quotes one part of a unique name: [name], with ] doubled. */
    public static String bracket(String name) {
        StringBuffer b = new StringBuffer(name.length() + 2).append('[');
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            b.append(c);
            if (c == ']')
                b.append(']');
        }
        return b.append(']').toString();
    }

    /** A qualified name of the parts, each quoted: [a].[b]. */
    public static String bracket(String[] parts) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0)
                b.append('.');
            b.append(bracket(parts[i]));
        }
        return b.toString();
    }
}
