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

    /**
     * Printing a symbol gives its unique name.
     */
    public String toString() {
        return mUniqueName;
    }
}
