package com.zalnenex.blox.pdfreport;

import java.io.Serializable;

/**
 * A PDF Dialog input field
 * 
 */
public class PDFDialogInput implements Serializable {
    /**
     * Every field is compared in equals and mixed into hashCode, so none may be null there; the
     * copy constructor and setValue can pass a null through.
     */
    String displayName;
    String defaultValue = "";
    int index;
    String value = "";

    /**
     * The current value starts equal to the default until the user sets one.
     */
    public PDFDialogInput(final String displayName, final String defaultValue, final int index) {
        this.displayName = displayName;
        this.defaultValue = defaultValue;
        this.index = index;
        this.value = defaultValue;
    }

    public PDFDialogInput(final PDFDialogInput other) {
        // The other input's current value becomes this copy's default and value, so a copy of an
        // edited input treats the edit as its default.
        this(other.getDisplayName(), other.getValue(), other.getIndex());
    }

    
    /**
     * An arbitrary index for rendering. Should be from the lowest index, starting from 0 or 1. There should
     * be no skipped values
     * @param index
     */
    public void setIndex(final int index) {
        this.index = index;
    }


    /**
     * Display name for the rendered dialog
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Default value that should be used -- initialized select box picks etc
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Returns the index of the current input.
     * @return int Index of the input
     */
    public int getIndex() {
        return index;
    }

    /**
     * Returns current value of the input.
     */
    public String getValue() {
        return value;
    }

    /**
     * Set the current value from the user
     */
    public void setValue(final String value) {
        this.value = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof PDFDialogInput)) {
            return false;
        }

        final PDFDialogInput that = (PDFDialogInput) other;

        if (index != that.index) {
            return false;
        }
        // defaultValue, displayName and value are dereferenced directly, so a null in any of them
        // throws NullPointerException instead of returning false.
        if (!defaultValue.equals(that.defaultValue)) {
            return false;
        }
        if (!displayName.equals(that.displayName)) {
            return false;
        }
        if (!value.equals(that.value)) {
            return false;
        }

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal inputs always hash alike; a null field
        // throws here too.
        final int prime = 29;

        int result = displayName.hashCode();
        result = prime * result + defaultValue.hashCode();
        result = prime * result + index;
        result = prime * result + value.hashCode();

        return result;
    }
}
