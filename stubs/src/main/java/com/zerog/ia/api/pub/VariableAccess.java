// Stand-in for the installer engine's variable access: reads, writes and substitutes installer variables.
package com.zerog.ia.api.pub;

public interface VariableAccess {

    /** Replaces each $NAME$ in the text with the variable's value; $/$ and $:$ give the file and path separators,
     * $prop.NAME$ the Java system property NAME; an unknown variable gives "". */
    String substitute(String text);

    Object getVariable(String name);

    void setVariable(String name, Object value);
}
