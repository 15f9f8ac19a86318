package com.zalnenex.server.tags.uimodel;

import com.zalnenex.blox.uimodel.tags.internal.CompressLayout;
import com.zalnenex.blox.uimodel.tags.layout.AbstractLayout;

/**
 * The <code>compressLayout</code> tag creates a layout object that contains the compressLayout formatting algorithm to remove empty rows or columns caused by data-centric operations like isEmpty
 * and compress inner axis with hierarchies.
 * Use this layout to apply any of the following formatting algorithms to a grid.
 * <p>
 * A Compress layout removes empty rows and compresses inner axis header so that the user does not have to scroll to see data.
 * In empty row and column removal, this layout removes rows or columns that have only empty cells.
 * In drill compression, this layout performs row or column compression based on the member level and compresses them together into a single row or column.
 *
 * 
 */
public class CompressLayoutTag extends LayoutTagBase {

    /**
     * Returns the flag to enable empty row removal.
     */
    public String getCompressRows() {
        // Returns the raw "true" or "false" string, or null when the attribute is unset.
        return (String)getProperty("compressRows");
    }

    /**
     * Sets the flasg to enable empty row removal.
     * @param compressRows "true" or "false".
     */
    public void setCompressRows(String compressRows) {
        setProperty("compressRows", compressRows);
    }

     /**
     * Returns the flag to enable empty column removal.
     */
    public String getCompressColumns() {
        return (String)getProperty("compressColumns");
    }

    /**
     * Sets the flag to enable empty column removal.
     * @param compressColumns "true" or "false".
     */
    public void setCompressColumns(String compressColumns) {
        setProperty("compressColumns", compressColumns);
    }

    /**
     * Returns the member seperator used for row and column compression.
     */
    public String getMemberSeparator() {
        return (String)getProperty("memberSeparator");
    }

    /**
     * Sets the member seperator used for row and column compression.
     * @param memberSeparator the string to seperate compressed members.
     */
    public void setMemberSeparator(String memberSeparator) {
        // The separator string is stored as given, including an empty string.
        setProperty("memberSeparator", memberSeparator);
    }

    
    /**
     * A new CompressLayout is created on each call. Row, column and separator settings reach it
     * only through the property map.
     */
    public AbstractLayout getLayoutHandler(){
        return new CompressLayout();
    }
}
