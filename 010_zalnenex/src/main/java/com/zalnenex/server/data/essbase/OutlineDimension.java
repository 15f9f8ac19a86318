/*
 * Holds one outline dimension: its name, root entry, native dimension type code and generation
 * count. It also translates the native type code into the smaller set of codes that getDimType
 * returns.
 */
package com.zalnenex.server.data.essbase;

class OutlineDimension {
    static final int ESS_TTYPE_NONE = 0x0000;
    static final int ESS_TTYPE_CCATEGORY = 0x0001;
    static final int ESS_TTYPE_CNAME = 0x0002;
    static final int ESS_TTYPE_CTIME = 0x0003;
    static final int ESS_TTYPE_CTYPE = 0x0004;
    static final int ESS_TTYPE_CPARTITION = 0x0005;
    static final int ESS_TTYPE_ATTRIBUTE = 0x0006;
    static final int ESS_TTYPE_ATTRCALC = 0x0007;

    private String name;
    private OutlineEntry root;
    private int dimType;
    /**
     * Starts at 1 until setGenerationCount replaces it.
     */
    private int generationCount = 1;

    OutlineDimension(String dimName, int dimType) {
        this.name = dimName;
        this.dimType = dimType;
    }

    public int getEssbaseDimType() {
        return dimType;
    }

    /**
     * Returns the translated type, while getEssbaseDimType returns the raw native code.
     */
    public int getDimType() {
        return essDimTypeToABXDimType(dimType);
    }

    public void setDimType(int dimType) {
        this.dimType = dimType;
    }

    void setRoot(OutlineEntry root) {
        this.root = root;
    }

    String getName() {
        return name;
    }

    public OutlineEntry getRoot() {
        return root;
    }

    public int getGenerationCount() {
        return generationCount;
    }

    public void setGenerationCount(int generationCount) {
        this.generationCount = generationCount;
    }

    /**
     * Several native types fold onto 0, and an unknown code gives -1. For example, ESS_TTYPE_CTIME
     * (0x0003) maps to 2 and ESS_TTYPE_ATTRIBUTE (0x0006) maps to 6.
     */
    private static int essDimTypeToABXDimType(int essType) {
        switch (essType) {
        case ESS_TTYPE_NONE:
        case ESS_TTYPE_CNAME:
        case ESS_TTYPE_CTYPE:
        case ESS_TTYPE_CPARTITION:
            return 0;

        case ESS_TTYPE_CCATEGORY:
            return 1;

        case ESS_TTYPE_CTIME:
            return 2;

        case ESS_TTYPE_ATTRIBUTE:
            return 6;

        case ESS_TTYPE_ATTRCALC:
            return 7;

        default:
            return -1;
        }
    }
}
