package com.zalnenex.server.tags.simple.createTags;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.GridBlox;
import com.zalnenex.blox.ServerBloxException;

import javax.servlet.jsp.JspTagException;

/**
 * The Grid Tag creates a GridBlox.
 * Each attribute of the tag is passed on as a property of that blox.
 */
public class GridTag extends GridTagBase {

    /**
     * Every attribute is kept as the raw String the page supplied, with no parsing. Each field
     * stays null until its setter runs and goes back to null in resetAttributes.
     */
    private String id = null;
    private String bloxName = null;
    private String applyPropertiesAfterBookmark = null;
    private String autosizeEnabled = null;
    private String bandingEnabled = null;
    private String bloxEnabled = null;
    private String bookmarkFilter = null;
    private String columnHeadersWrapped = null;
    private String columnWidths = null;
    private String commentsEnabled = null;
    private String defaultCellFormat = null;
    private String drillThroughEnabled = null;
    private String drillThroughWindow = null;
    private String editableCellStyle = null;
    private String editedCellStyle = null;
    private String enablePoppedOut = null;
    private String expandCollapseMode = null;
    private String gridLinesVisible = null;
    private String headingIconsVisible = null;
    private String headingsEnabled = null;
    private String height = null;
    private String helpTargetFrame = null;
    private String htmlGridScrolling = null;
    private String informationWindowName = null;
    private String maximumUndoSteps = null;
    private String menubarVisible = null;
    private String missingValueString = null;
    private String noAccessValueString = null;
    private String noDataMessage = null;
    private String poppedOut = null;
    private String poppedOutHeight = null;
    private String poppedOutTitle = null;
    private String poppedOutWidth = null;
    private String relationalRowNumbersOn = null;
    private String removeAction = null;
    private String render = null;
    private String rightClickMenuEnabled = null;
    private String rowHeadersWrapped = null;
    private String rowHeadingWidths = null;
    private String rowHeadingsVisible = null;
    private String rowHeight = null;
    private String rowIndentation = null;
    private String showColumnDataGeneration = null;
    private String showColumnHeaderGeneration = null;
    private String showRowDataGeneration = null;
    private String showRowHeaderGeneration = null;
    private String toolbarVisible = null;
    private String visible = null;
    private String width = null;
    private String writebackEnabled = null;

    /**
     * Each call returns a new GridBlox. The class named in getTypeForIdScriptVar must stay in step
     * with this type.
     */
    protected AbstractBlox createBlox() {
    	return new GridBlox();
    }
        
    /**
     * This is a static literal rather than GridBlox.class.getName(). If the blox class is renamed
     * or moved, this string must be changed by hand to match createBlox.
     */
    public static String getTypeForIdScriptVar() {
    	return "com.zalnenex.blox.GridBlox";
    }
    
    /**
     * Exposes the same class name as the static method so callers that work on an instance see the
     * identical value.
     */
    public String getBloxClass() {
        return getTypeForIdScriptVar();
    }
    
    /**
     * Servlet containers may reuse a tag instance across pages. Every attribute field must be
     * cleared here, or a value from an earlier use would still show through its getter. A new
     * attribute needs a line here as well as a field and a setter.
     */
    protected void resetAttributes() {
        // The parent's state is cleared first, then this class's own fields.
        super.resetAttributes();
        // id and bloxName have no setter in this class, but they are still cleared so that no
        // field survives a reuse.
        id = null;
        bloxName = null;
        applyPropertiesAfterBookmark = null;
        autosizeEnabled = null;
        bandingEnabled = null;
        bloxEnabled = null;
        bookmarkFilter = null;
        columnHeadersWrapped = null;
        columnWidths = null;
        commentsEnabled = null;
        defaultCellFormat = null;
        drillThroughEnabled = null;
        drillThroughWindow = null;
        editableCellStyle = null;
        editedCellStyle = null;
        enablePoppedOut = null;
        expandCollapseMode = null;
        gridLinesVisible = null;
        headingIconsVisible = null;
        headingsEnabled = null;
        height = null;
        helpTargetFrame = null;
        htmlGridScrolling = null;
        informationWindowName = null;
        maximumUndoSteps = null;
        // Base for the grid tag. The only logic of its own is how a grid nested inside another
        // blox finds the grid that its parent already holds.
        menubarVisible = null;
        missingValueString = null;
        noAccessValueString = null;
        noDataMessage = null;
        poppedOut = null;
        poppedOutHeight = null;
        poppedOutTitle = null;
        poppedOutWidth = null;
        relationalRowNumbersOn = null;
        removeAction = null;
        render = null;
        rightClickMenuEnabled = null;
        rowHeadersWrapped = null;
        rowHeadingWidths = null;
        rowHeadingsVisible = null;
        rowHeight = null;
        rowIndentation = null;
        showColumnDataGeneration = null;
        showColumnHeaderGeneration = null;
        showRowDataGeneration = null;
        showRowHeaderGeneration = null;
        toolbarVisible = null;
        visible = null;
        width = null;
        writebackEnabled = null;
    }

    /**
     * Fixed type key for this tag. It does not change with any attribute.
     */
    protected String getBloxType() {
        return "grid";
    }
    
    /**
     * Gets the applyPropertiesAfterBookmark property of this blox.
     */
    public String getApplyPropertiesAfterBookmark() {
        return applyPropertiesAfterBookmark;
    }

    /**
     * Sets the applyPropertiesAfterBookmark property of this blox.
     */
    public void setApplyPropertiesAfterBookmark(String applyPropertiesAfterBookmark) throws JspTagException {
        // The field is stored before setProperty is called. The getter therefore returns the
        // page's value even if the blox rejects it.
        this.applyPropertiesAfterBookmark = applyPropertiesAfterBookmark;
        try {
            // The property name string must match the setter's attribute name exactly. A
            // misspelling here would send the value to a different property.
            setProperty("applyPropertiesAfterBookmark", applyPropertiesAfterBookmark);
        } 
        catch (ServerBloxException e) {
            // A ServerBloxException is handed to throwException, which is the only path that
            // converts the blox's failure for the caller.
            throwException(e);
        }
    }

    /**
     * Gets the autosizeEnabled property of this blox.
     */
    public String getAutosizeEnabled() {
        return autosizeEnabled;
    }

    /**
     * Sets the autosizeEnabled property of this blox.
     */
    public void setAutosizeEnabled(String autosizeEnabled) throws JspTagException {
        // The stored copy is kept even when the call below fails.
        this.autosizeEnabled = autosizeEnabled;
        try {
            // The value is passed through unchanged as text, including null or an empty string.
            setProperty("autosizeEnabled", autosizeEnabled);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the bandingEnabled property of this blox.
     */
    public String getBandingEnabled() {
        return bandingEnabled;
    }

    /**
     * Sets the bandingEnabled property of this blox.
     */
    public void setBandingEnabled(String bandingEnabled) throws JspTagException {
        // This follows the same order as the other setters: keep the field, then push it to the
        // blox.
        this.bandingEnabled = bandingEnabled;
        try {
            // No value is checked here. Any text the page gives goes to the blox as it is.
            setProperty("bandingEnabled", bandingEnabled);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the bloxEnabled property of this blox.
     */
    public String getBloxEnabled() {
        return bloxEnabled;
    }

    /**
     * Sets the bloxEnabled property of this blox.
     */
    public void setBloxEnabled(String bloxEnabled) throws JspTagException {
        // Stored first so the getter reflects the attribute as written.
        this.bloxEnabled = bloxEnabled;
        try {
            setProperty("bloxEnabled", bloxEnabled);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the bookmarkFilter property of this blox.
     */
    public String getBookmarkFilter() {
        return bookmarkFilter;
    }

    /**
     * Sets the bookmarkFilter property of this blox.
     */
    public void setBookmarkFilter(String bookmarkFilter) throws JspTagException {
        // The field is set whether or not the blox accepts the filter.
        this.bookmarkFilter = bookmarkFilter;
        try {
            setProperty("bookmarkFilter", bookmarkFilter);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the columnHeadersWrapped property of this blox.
     */
    public String getColumnHeadersWrapped() {
        return columnHeadersWrapped;
    }

    /**
     * Sets the columnHeadersWrapped property of this blox.
     */
    public void setColumnHeadersWrapped(String columnHeadersWrapped) throws JspTagException {
        // The raw string is kept and no boolean conversion is done in this class.
        this.columnHeadersWrapped = columnHeadersWrapped;
        try {
            setProperty("columnHeadersWrapped", columnHeadersWrapped);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the columnWidths property of this blox.
     */
    public String getColumnWidths() {
        return columnWidths;
    }

    /**
     * Sets the columnWidths property of this blox.
     */
    public void setColumnWidths(String columnWidths) throws JspTagException {
        // Widths arrive as one string and are not split or parsed here.
        this.columnWidths = columnWidths;
        try {
            setProperty("columnWidths", columnWidths);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the commentsEnabled property of this blox.
     */
    public String getCommentsEnabled() {
        return commentsEnabled;
    }

    /**
     * Sets the commentsEnabled property of this blox.
     */
    public void setCommentsEnabled(String commentsEnabled) throws JspTagException {
        // Kept before the property call, as in every setter in this class.
        this.commentsEnabled = commentsEnabled;
        try {
            setProperty("commentsEnabled", commentsEnabled);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the defaultCellFormat property of this blox.
     */
    public String getDefaultCellFormat() {
        return defaultCellFormat;
    }

    /**
     * Sets the defaultCellFormat property of this blox.
     */
    public void setDefaultCellFormat(String defaultCellFormat) throws JspTagException {
        // The format text is forwarded as is, and an empty string is not treated differently from
        // other text.
        this.defaultCellFormat = defaultCellFormat;
        try {
            setProperty("defaultCellFormat", defaultCellFormat);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the drillThroughEnabled property of this blox.
     */
    public String getDrillThroughEnabled() {
        return drillThroughEnabled;
    }

    /**
     * Sets the drillThroughEnabled property of this blox.
     */
    public void setDrillThroughEnabled(String drillThroughEnabled) throws JspTagException {
        // Assigned first, so a failed setProperty still leaves this value in the getter.
        this.drillThroughEnabled = drillThroughEnabled;
        try {
            setProperty("drillThroughEnabled", drillThroughEnabled);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the drillThroughWindow property of this blox.
     */
    public String getDrillThroughWindow() {
        return drillThroughWindow;
    }

    /**
     * Sets the drillThroughWindow property of this blox.
     */
    public void setDrillThroughWindow(String drillThroughWindow) throws JspTagException {
        // The window name is passed through without any check.
        this.drillThroughWindow = drillThroughWindow;
        try {
            setProperty("drillThroughWindow", drillThroughWindow);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the editableCellStyle property of this blox.
     */
    public String getEditableCellStyle() {
        return editableCellStyle;
    }

    /**
     * Sets the editableCellStyle property of this blox.
     */
    public void setEditableCellStyle(String editableCellStyle) throws JspTagException {
        // The style text goes unchanged to the blox.
        this.editableCellStyle = editableCellStyle;
        try {
            setProperty("editableCellStyle", editableCellStyle);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the editedCellStyle property of this blox.
     */
    public String getEditedCellStyle() {
        return editedCellStyle;
    }

    /**
     * Sets the editedCellStyle property of this blox.
     */
    public void setEditedCellStyle(String editedCellStyle) throws JspTagException {
        // Stored before forwarding, so the getter and the blox can disagree if the blox rejects
        // the value.
        this.editedCellStyle = editedCellStyle;
        try {
            setProperty("editedCellStyle", editedCellStyle);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the enablePoppedOut property of this blox.
     */
    public String getEnablePoppedOut() {
        return enablePoppedOut;
    }

    /**
     * Sets the enablePoppedOut property of this blox.
     */
    public void setEnablePoppedOut(String enablePoppedOut) throws JspTagException {
        // No check is made here against the poppedOut attribute. Each one is sent on its own.
        this.enablePoppedOut = enablePoppedOut;
        try {
            setProperty("enablePoppedOut", enablePoppedOut);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the expandCollapseMode property of this blox.
     */
    public String getExpandCollapseMode() {
        return expandCollapseMode;
    }

    /**
     * Sets the expandCollapseMode property of this blox.
     */
    public void setExpandCollapseMode(String expandCollapseMode) throws JspTagException {
        // The mode string is not validated in this class.
        this.expandCollapseMode = expandCollapseMode;
        try {
            setProperty("expandCollapseMode", expandCollapseMode);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the gridLinesVisible property of this blox.
     */
    public String getGridLinesVisible() {
        return gridLinesVisible;
    }

    /**
     * Sets the gridLinesVisible property of this blox.
     */
    public void setGridLinesVisible(String gridLinesVisible) throws JspTagException {
        // The raw attribute text is kept as it is.
        this.gridLinesVisible = gridLinesVisible;
        try {
            setProperty("gridLinesVisible", gridLinesVisible);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the headingIconsVisible property of this blox.
     */
    public String getHeadingIconsVisible() {
        return headingIconsVisible;
    }

    /**
     * Sets the headingIconsVisible property of this blox.
     */
    public void setHeadingIconsVisible(String headingIconsVisible) throws JspTagException {
        // Assigned before the call, matching the other setters.
        this.headingIconsVisible = headingIconsVisible;
        try {
            setProperty("headingIconsVisible", headingIconsVisible);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the headingsEnabled property of this blox.
     */
    public String getHeadingsEnabled() {
        return headingsEnabled;
    }

    /**
     * Sets the headingsEnabled property of this blox.
     */
    public void setHeadingsEnabled(String headingsEnabled) throws JspTagException {
        // Forwarded with the same name as the attribute.
        this.headingsEnabled = headingsEnabled;
        try {
            setProperty("headingsEnabled", headingsEnabled);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the height property of this blox.
     */
    public String getHeight() {
        return height;
    }

    /**
     * Sets the height property of this blox.
     */
    public void setHeight(String height) throws JspTagException {
        // Height is kept as text, so a unit suffix or any other form reaches the blox untouched.
        this.height = height;
        try {
            setProperty("height", height);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the helpTargetFrame property of this blox.
     */
    public String getHelpTargetFrame() {
        return helpTargetFrame;
    }

    /**
     * Sets the helpTargetFrame property of this blox.
     */
    public void setHelpTargetFrame(String helpTargetFrame) throws JspTagException {
        // The frame name is passed through unchanged.
        this.helpTargetFrame = helpTargetFrame;
        try {
            setProperty("helpTargetFrame", helpTargetFrame);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the htmlGridScrolling property of this blox.
     */
    public String getHtmlGridScrolling() {
        return htmlGridScrolling;
    }

    /**
     * Sets the htmlGridScrolling property of this blox.
     */
    public void setHtmlGridScrolling(String htmlGridScrolling) throws JspTagException {
        // Stored first, then forwarded.
        this.htmlGridScrolling = htmlGridScrolling;
        try {
            setProperty("htmlGridScrolling", htmlGridScrolling);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the informationWindowName property of this blox.
     */
    public String getInformationWindowName() {
        return informationWindowName;
    }

    /**
     * Sets the informationWindowName property of this blox.
     */
    public void setInformationWindowName(String informationWindowName) throws JspTagException {
        // The name goes to the blox without any check.
        this.informationWindowName = informationWindowName;
        try {
            setProperty("informationWindowName", informationWindowName);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the maximumUndoSteps property of this blox.
     */
    public String getMaximumUndoSteps() {
        return maximumUndoSteps;
    }

    /**
     * Sets the maximumUndoSteps property of this blox.
     */
    public void setMaximumUndoSteps(String maximumUndoSteps) throws JspTagException {
        // The step count stays a String here. Non-numeric text is not caught in this class, and
        // any rejection comes only from setProperty.
        this.maximumUndoSteps = maximumUndoSteps;
        try {
            setProperty("maximumUndoSteps", maximumUndoSteps);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the menubarVisible property of this blox.
     */
    public String getMenubarVisible() {
        return menubarVisible;
    }

    /**
     * Sets the menubarVisible property of this blox.
     */
    public void setMenubarVisible(String menubarVisible) throws JspTagException {
        // Kept before forwarding, like the other visibility flags.
        this.menubarVisible = menubarVisible;
        try {
            setProperty("menubarVisible", menubarVisible);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the missingValueString property of this blox.
     */
    public String getMissingValueString() {
        return missingValueString;
    }

    /**
     * Sets the missingValueString property of this blox.
     */
    public void setMissingValueString(String missingValueString) throws JspTagException {
        // The replacement text for missing values is passed through as given.
        this.missingValueString = missingValueString;
        try {
            setProperty("missingValueString", missingValueString);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the noAccessValueString property of this blox.
     */
    public String getNoAccessValueString() {
        return noAccessValueString;
    }

    /**
     * Sets the noAccessValueString property of this blox.
     */
    public void setNoAccessValueString(String noAccessValueString) throws JspTagException {
        // Forwarded unchanged, with no check against missingValueString.
        this.noAccessValueString = noAccessValueString;
        try {
            setProperty("noAccessValueString", noAccessValueString);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the noDataMessage property of this blox.
     */
    public String getNoDataMessage() {
        return noDataMessage;
    }

    /**
     * Sets the noDataMessage property of this blox.
     */
    public void setNoDataMessage(String noDataMessage) throws JspTagException {
        // The message text is kept and sent as is.
        this.noDataMessage = noDataMessage;
        try {
            setProperty("noDataMessage", noDataMessage);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the poppedOut property of this blox.
     */
    public String getPoppedOut() {
        return poppedOut;
    }

    /**
     * Sets the poppedOut property of this blox.
     */
    public void setPoppedOut(String poppedOut) throws JspTagException {
        // Attribute order on the page decides the order in which the popped-out properties reach
        // the blox. This class does not reorder them.
        this.poppedOut = poppedOut;
        try {
            setProperty("poppedOut", poppedOut);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the poppedOutHeight property of this blox.
     */
    public String getPoppedOutHeight() {
        return poppedOutHeight;
    }

    /**
     * Sets the poppedOutHeight property of this blox.
     */
    public void setPoppedOutHeight(String poppedOutHeight) throws JspTagException {
        // Height of the popped-out view is kept as text.
        this.poppedOutHeight = poppedOutHeight;
        try {
            setProperty("poppedOutHeight", poppedOutHeight);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the poppedOutTitle property of this blox.
     */
    public String getPoppedOutTitle() {
        return poppedOutTitle;
    }

    /**
     * Sets the poppedOutTitle property of this blox.
     */
    public void setPoppedOutTitle(String poppedOutTitle) throws JspTagException {
        // The title is forwarded verbatim.
        this.poppedOutTitle = poppedOutTitle;
        try {
            setProperty("poppedOutTitle", poppedOutTitle);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the poppedOutWidth property of this blox.
     */
    public String getPoppedOutWidth() {
        return poppedOutWidth;
    }

    /**
     * Sets the poppedOutWidth property of this blox.
     */
    public void setPoppedOutWidth(String poppedOutWidth) throws JspTagException {
        // Width of the popped-out view is kept as text.
        this.poppedOutWidth = poppedOutWidth;
        try {
            setProperty("poppedOutWidth", poppedOutWidth);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the relationalRowNumbersOn property of this blox.
     */
    public String getRelationalRowNumbersOn() {
        return relationalRowNumbersOn;
    }

    /**
     * Sets the relationalRowNumbersOn property of this blox.
     */
    public void setRelationalRowNumbersOn(String relationalRowNumbersOn) throws JspTagException {
        // Stored before the property call.
        this.relationalRowNumbersOn = relationalRowNumbersOn;
        try {
            setProperty("relationalRowNumbersOn", relationalRowNumbersOn);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the removeAction property of this blox.
     */
    public String getRemoveAction() {
        return removeAction;
    }

    /**
     * Sets the removeAction property of this blox.
     */
    public void setRemoveAction(String removeAction) throws JspTagException {
        // The action string is not interpreted here.
        this.removeAction = removeAction;
        try {
            setProperty("removeAction", removeAction);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the render property of this blox.
     */
    public String getRender() {
        return render;
    }

    /**
     * Sets the render property of this blox.
     */
    public void setRender(String render) throws JspTagException {
        // The render value is kept as text and passed on.
        this.render = render;
        try {
            setProperty("render", render);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the rightClickMenuEnabled property of this blox.
     */
    public String getRightClickMenuEnabled() {
        return rightClickMenuEnabled;
    }

    /**
     * Sets the rightClickMenuEnabled property of this blox.
     */
    public void setRightClickMenuEnabled(String rightClickMenuEnabled) throws JspTagException {
        // Assigned first, then forwarded.
        this.rightClickMenuEnabled = rightClickMenuEnabled;
        try {
            setProperty("rightClickMenuEnabled", rightClickMenuEnabled);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the rowHeadersWrapped property of this blox.
     */
    public String getRowHeadersWrapped() {
        return rowHeadersWrapped;
    }

    /**
     * Sets the rowHeadersWrapped property of this blox.
     */
    public void setRowHeadersWrapped(String rowHeadersWrapped) throws JspTagException {
        // Raw flag text is passed through.
        this.rowHeadersWrapped = rowHeadersWrapped;
        try {
            setProperty("rowHeadersWrapped", rowHeadersWrapped);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the rowHeadingWidths property of this blox.
     */
    public String getRowHeadingWidths() {
        return rowHeadingWidths;
    }

    /**
     * Sets the rowHeadingWidths property of this blox.
     */
    public void setRowHeadingWidths(String rowHeadingWidths) throws JspTagException {
        // Widths are sent as a single string and are not parsed here.
        this.rowHeadingWidths = rowHeadingWidths;
        try {
            setProperty("rowHeadingWidths", rowHeadingWidths);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the rowHeadingsVisible property of this blox.
     */
    public String getRowHeadingsVisible() {
        return rowHeadingsVisible;
    }

    /**
     * Sets the rowHeadingsVisible property of this blox.
     */
    public void setRowHeadingsVisible(String rowHeadingsVisible) throws JspTagException {
        // Kept before forwarding, so the getter shows the page's value.
        this.rowHeadingsVisible = rowHeadingsVisible;
        try {
            setProperty("rowHeadingsVisible", rowHeadingsVisible);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the rowHeight property of this blox.
     */
    public String getRowHeight() {
        return rowHeight;
    }

    /**
     * Sets the rowHeight property of this blox.
     */
    public void setRowHeight(String rowHeight) throws JspTagException {
        // The row height stays a String and is not checked as a number.
        this.rowHeight = rowHeight;
        try {
            setProperty("rowHeight", rowHeight);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the rowIndentation property of this blox.
     */
    public String getRowIndentation() {
        return rowIndentation;
    }

    /**
     * Sets the rowIndentation property of this blox.
     */
    public void setRowIndentation(String rowIndentation) throws JspTagException {
        // Forwarded without conversion.
        this.rowIndentation = rowIndentation;
        try {
            setProperty("rowIndentation", rowIndentation);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the showColumnDataGeneration property of this blox.
     */
    public String getShowColumnDataGeneration() {
        return showColumnDataGeneration;
    }

    /**
     * Sets the showColumnDataGeneration property of this blox.
     */
    public void setShowColumnDataGeneration(String showColumnDataGeneration) throws JspTagException {
        // Stored first, matching every other setter.
        this.showColumnDataGeneration = showColumnDataGeneration;
        try {
            setProperty("showColumnDataGeneration", showColumnDataGeneration);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the showColumnHeaderGeneration property of this blox.
     */
    public String getShowColumnHeaderGeneration() {
        return showColumnHeaderGeneration;
    }

    /**
     * Sets the showColumnHeaderGeneration property of this blox.
     */
    public void setShowColumnHeaderGeneration(String showColumnHeaderGeneration) throws JspTagException {
        // The value goes to the blox unchanged.
        this.showColumnHeaderGeneration = showColumnHeaderGeneration;
        try {
            setProperty("showColumnHeaderGeneration", showColumnHeaderGeneration);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the showRowDataGeneration property of this blox.
     */
    public String getShowRowDataGeneration() {
        return showRowDataGeneration;
    }

    /**
     * Sets the showRowDataGeneration property of this blox.
     */
    public void setShowRowDataGeneration(String showRowDataGeneration) throws JspTagException {
        // Assigned before the call.
        this.showRowDataGeneration = showRowDataGeneration;
        try {
            setProperty("showRowDataGeneration", showRowDataGeneration);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the showRowHeaderGeneration property of this blox.
     */
    public String getShowRowHeaderGeneration() {
        return showRowHeaderGeneration;
    }

    /**
     * Sets the showRowHeaderGeneration property of this blox.
     */
    public void setShowRowHeaderGeneration(String showRowHeaderGeneration) throws JspTagException {
        // Forwarded under the same name as the attribute.
        this.showRowHeaderGeneration = showRowHeaderGeneration;
        try {
            setProperty("showRowHeaderGeneration", showRowHeaderGeneration);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the toolbarVisible property of this blox.
     */
    public String getToolbarVisible() {
        return toolbarVisible;
    }

    /**
     * Sets the toolbarVisible property of this blox.
     */
    public void setToolbarVisible(String toolbarVisible) throws JspTagException {
        // Kept as raw text.
        this.toolbarVisible = toolbarVisible;
        try {
            setProperty("toolbarVisible", toolbarVisible);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the visible property of this blox.
     */
    public String getVisible() {
        return visible;
    }

    /**
     * Sets the visible property of this blox.
     */
    public void setVisible(String visible) throws JspTagException {
        // Stored first, so a rejected value still shows in getVisible.
        this.visible = visible;
        try {
            setProperty("visible", visible);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the width property of this blox.
     */
    public String getWidth() {
        return width;
    }

    /**
     * Sets the width property of this blox.
     */
    public void setWidth(String width) throws JspTagException {
        // Width is kept as text, so any unit suffix passes through untouched.
        this.width = width;
        try {
            setProperty("width", width);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

    /**
     * Gets the writebackEnabled property of this blox.
     */
    public String getWritebackEnabled() {
        return writebackEnabled;
    }

    /**
     * Sets the writebackEnabled property of this blox.
     */
    public void setWritebackEnabled(String writebackEnabled) throws JspTagException {
        // This is the last attribute. Like the others, it is stored and then forwarded, and it is
        // cleared in resetAttributes.
        this.writebackEnabled = writebackEnabled;
        try {
            setProperty("writebackEnabled", writebackEnabled);
        } 
        catch (ServerBloxException e) {
            throwException(e);
        }
    }

}
