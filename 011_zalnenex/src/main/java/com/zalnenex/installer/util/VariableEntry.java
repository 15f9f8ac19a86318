package com.zalnenex.installer.util;

/**
 * One installer variable recorded by IAVariableStore: its name, value and where it was set
 * (1 for a panel or console entry that goes into the response file, 0 otherwise).
 */
public class VariableEntry {

    private final String key;
    private final String value;
    private final int source;

    /**
     * Source is stored unchecked. 1 marks an entry bound for the response file, 0 anything else.
     */
    public VariableEntry(String key, String value, int source) {
        this.key = key;
        this.value = value;
        this.source = source;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public int getSource() {
        return source;
    }
}
