/*
 * Describes one dimension by a display name, a unique name, a type code and an optional owning
 * cube. Equality and hashing use the unique name plus the cube. isEqualDimension matches a loose
 * string against the name, the unique name or a cube-qualified form.
 */
package com.zalnenex.server.data;

public class Dimension implements IDimension {
    static final long serialVersionUID = -7607516442665365313L;

    private String name;
    private String uniqueName;
    private int type;

    private ICube cube = null;

    public Dimension() {
    }

    public Dimension(String name, int type) {
        this.name = name;
        this.uniqueName = name;
        this.type = type;
    }

    public Dimension(String name, int type, ICube cube) {
        this.name = name;
        this.uniqueName = name;
        this.type = type;
        this.cube = cube;
    }

    /**
     * Leaves the cube null and sets the type to unknown (-1).
     */
    public Dimension(String name) {
        this.name = name;
        this.uniqueName = name;
        this.type = IDimension.UNKNOWN_DIMENSION_TYPE;
    }

    public Dimension(String name, String uniqueName, int type, ICube cube) {
        this.name = name;
        this.uniqueName = uniqueName;
        this.type = type;
        this.cube = cube;
    }

    public String getName() {
        return name;
    }

    public String getUniqueName() {
        // Only the no-argument constructor or a null unique name leaves this null; the first call
        // then fills it from the name.
        if (null == this.uniqueName) {
            this.uniqueName = getName();
        }
        return this.uniqueName;
    }

    public int getType() {
        return this.type;
    }

    public ICube getCube() {
        return this.cube;
    }

    public boolean equals(Object o) {
        if (o instanceof Dimension) {
            Dimension d = (Dimension) o;
            // Two dimensions are equal only when their unique names match and their cubes are both
            // null or equal each other.
            if (!uniqueName.equals(d.uniqueName)) {
                return false;
            }

            // then compare the cubes
            // if one is null and the other is not, they are different
            // if both are null, they are the same
            if ((cube == null) || (d.cube == null)) {
                return cube == d.cube;
            }
            return cube.equals(d.cube);
        }
        return false;
    }

    public int hashCode() {
        int h = (uniqueName == null) ? 0 : uniqueName.hashCode();
        // Hashes the same two fields that equals compares, so equal dimensions give equal hashes;
        // a null field counts as 0.
        return 31 * h + ((cube == null) ? 0 : cube.hashCode());
    }

    public boolean isEqualDimension(String dim2) {
        if (dim2 != null) {
            if (dim2.equalsIgnoreCase(getName())) {
                return true;
            }
            if (dim2.equalsIgnoreCase(getUniqueName())) {
                return true;
            }
            ICube cube = getCube();
            if (cube != null) {
                // Unlike the two checks above, this one is case-sensitive; for cube Sales and
                // unique name Region, only "[Sales].Region" matches.
                if (dim2.equals("[" + cube.getName() + "]" + "." + getUniqueName())) {
                    return true;
                }
            }
        }
        return false;
    }

}
