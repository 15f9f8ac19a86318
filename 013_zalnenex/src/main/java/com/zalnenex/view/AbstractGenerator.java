package com.zalnenex.view;

import com.zalnenex.blox.StyleBlox;

import java.io.IOException;
import java.io.Writer;

/**
 * {@link com.zalnenex.blox.StyleBlox StyleBlox} is used to form the
 * appropriate style strings, given a collection of style names. These style
 * strings will be inserted into the new document elements returned by the
 * {@link #createReportContainer(String, String) createReportContainer()},
 * {@link #createColumnHeaderRowElement(int, String, int, boolean) createColumnHeaderRowElement()},
 * {@link #createGroupHeaderRowElement(int, int, String, int, boolean) createGroupHeaderRowElement()},
 * and
 * {@link #createDataCellElement(String, String, String, Object) createDataCellElement()} methods.
 * 
 */
public abstract class AbstractGenerator {

    /**
     * {@link com.zalnenex.blox.StyleBlox StyleBlox} used when determining style
     * strings for individual document elements.
     */
    protected StyleBlox styles;

    /**
     * This is the root that add() appends to and write() prints; it has no tag name, so it writes
     * only its children.
     */
    protected DocumentElement container = new DocumentElement();

    /**
     * Creates a {@link IDocumentElement IDocumentElement} to serve as the
     * container for the entire report.
     * 
     * @param width the desired width of the table
     * @param style the style of the table
     * 
     * @return the container {@link DocumentElement} for the report
     */
    public abstract DocumentElement createReportContainer(String width, String style);

    /**
     * Creates a {@link IDocumentElement IDocumentElement} to hold a block
     * message for the overall report, a group, or a row.
     * 
     * @param message content
     * @return the {@link IDocumentElement} that was created
     */
    public abstract DocumentElement createBlockMessage(String message);

    /**
     * Creates a {@link DocumentElement DocumentElement} representing a row of
     * data in the report.
     * 
     * @param oddGroupSection flag indicating whether the row belongs to an odd
     *        group section
     * 
     * @return the newly-created {@link DocumentElement DocumentElement}
     */
    public abstract DocumentElement createDataRowElement(boolean oddGroupSection);

    /**
     * Creates a {@link DocumentElement DocumentElement} representing a group
     * header row in the report.
     * 
     * @return the newly-created {@link DocumentElement DocumentElement}
     */
    public abstract DocumentElement createGroupHeaderRowElement(int groupingDepth, int totalDepth,
            String groupValue, int depth, boolean groupTitle);

    /**
     * Creates a {@link DocumentElement DocumentElement} representing a group
     * footer row in the report.
     * 
     * @return the newly-created {@link DocumentElement DocumentElement}
     */
    public abstract DocumentElement createGroupFooterRowElement(int groupingDepth, int totalDepth,
            String groupValue, boolean groupTitle);

    /**
     * Creates a {@link DocumentElement DocumentElement} representing a row of
     * column headers within a grouped table.
     */
    public abstract DocumentElement createColumnHeaderRowElement(int depth, String group,
            int level, boolean groupTitle);

    /**
     * Creates a {@link DocumentElement DocumentElement} representing the row
     * holding aggregated data for a group.
     * 
     * @return the newly-created DocumentElement
     */
    public abstract DocumentElement createGroupTotalRowElement(int totalDepth);

    /**
     * Returns a {@link IDocumentElement IDocumentElement} representing aggregated
     * data for a group.
     * 
     * @return the group total element
     */
    public abstract IDocumentElement getGroupTotalElement(int totalDepth, int j, String group,
            int depth, boolean groupTotal);

    /**
     * Creates a {@link DocumentElement DocumentElement} representing a single
     * piece of row data within the report.
     * 
     * @param cellStyle the style for data cell and associated header cell
     * @param rowStyleName the style name associated with the entire row
     * @param columnName the name of the column for this cell
     * @param data data for this cell (not including group data)
     * 
     * @return the newly-created DocumentElement
     */
    public abstract DocumentElement createDataCellElement(String cellStyle, String rowStyleName,
            String columnName, Object data);

    /**
     * Creates an ITableElement based on the 'table style' being generated, get
     * the style required from the StyleBlox using the 'areas' passed in .
     * 
     * @param gid the table identifier
     * @param areas the style areas of the table
     * 
     * @return Table element
     */
    public abstract ITableElement createTable(int gid, String[] areas);

    /**
     * Returns string representing the style associated with the accumulated
     * areas of the given styleline.
     * <p>
     * If <code>styleline</code> is null or empty, or if nothing is associated
     * with the <code>styleline</code>, then an empty string is returned.
     * 
     * @param styleline
     *            includes areas whose styles are to be determined
     *            and included in the returned style string; if
     *            null or empty, the empty string will be returned.
     *            
     * @return the style string for the given styleline.
     */
    public String getStyle(String[] styleline) {
        // The result is "" when the styleline or the StyleBlox is null, and also when no area
        // matches.
        String style = "";
        if (styleline != null && styles != null) {
            StringBuffer sb = new StringBuffer();
            String styleNames[] = styles.getAreas();
            // Output follows the styleline order, not the StyleBlox order, and each matching style
            // ends with ";", e.g. "color:red;font-weight:bold;".
            for (int i = 0; i < styleline.length; i++) {
                for (int j = 0; j < styleNames.length; j++) {
                    String name = styleNames[j];
                    // Null or empty area names are skipped so an empty styleline entry never
                    // matches them.
                    if (name != null && !"".equals(name)) {
                        // Area names match case-insensitively, and a name listed twice in the
                        // StyleBlox adds its style twice.
                        if (name.equalsIgnoreCase(styleline[i])) {
                            sb.append(styles.getStyle(name));
                            sb.append(";");
                        }
                    }
                }
            }
            style = sb.toString();
        }
        return style;
    }

    public void resetContainer() {
        // Replaces the root rather than clearing it, so elements added earlier are dropped from
        // the next write.
        container = new DocumentElement();
    }

    public int write(Writer out) throws CannotWriteException, IOException {
        // Returns the root's write status, which DocumentElement always reports as 0.
        return container.write(out);
    }

    public void add(DocumentElement element) {
        container.add(element);
    }
    
    public ITextElement createTextElement() {
    	return new TextElement();
    }

    /**
     * Returns the  type of generator
     * @return the generator type
     */
    public abstract int getType();

    protected abstract void setDataCellElementStyle(DocumentElement element);

    public StyleBlox getStyles() {
        return styles;
    }

    public void setStyles(StyleBlox styles) {
        this.styles = styles;
    }
    
    /**
     * Both property accessors go straight to the StyleBlox and need setStyles() to have been
     * called first.
     */
    public void setProperty(String property, String value) {
    	styles.setStyle(property, value);
    }
    
    public String getProperty(String property) {
    	return styles.getStyle(property);
    }
    
}
