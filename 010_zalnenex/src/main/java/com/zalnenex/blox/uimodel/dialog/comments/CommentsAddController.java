/*
 * Drives the add-comment dialog for one grid cell. The constructor takes a snapshot of the cell's
 * comment set, its comments handler, the cell value, the session user's name and the locales.
 * synchronize fills a three-column grid with a read-only cell-value row, shown only if the handler
 * accepts that field, followed by one editable row per remaining field name in locale-sorted
 * order. actionOk finds those editable fields again by the EDIT_FIELD_PRE plus field-name
 * convention, builds a Comment, adds it to the set, refreshes any linked display dialog and
 * closes.
 */
package com.zalnenex.blox.uimodel.dialog.comments;

import com.zalnenex.blox.CommentsBlox;
import com.zalnenex.blox.comments.Comment;
import com.zalnenex.blox.comments.CommentSet;
import com.zalnenex.blox.comments.CommentsHandler;
import com.zalnenex.blox.uimodel.GridBrixCellModel;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.grid.Grid;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.blox.uimodel.core.grid.GridColumn;
import com.zalnenex.blox.uimodel.core.grid.GridRow;
import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.util.ObjectComparator;

import java.util.Arrays;
import java.util.Locale;

/**
 * Controller for working with CommentsAddDialog.
 * New comments get the current user's name as author, the
 * cell value of the selected cell (if the handler supports it)
 * and the entered custom field values.
 */
public class CommentsAddController extends DialogController {
    /**
     * Optional; a caller links it through setDisplayDialog, and it is refreshed after each added
     * comment only when non-null.
     */
    private CommentsDisplayDialog  displayDialog;
    private CommentSet             commentSet;
    private String                 author;
    private CommentsHandler        commentsHandler;
    private String                 cellValue;
    private Locale                 locale;
    private Locale                 locales[];

    private static final String    CUSTOM_FIELD_GRID = "customFields";

    public CommentsAddController(CommentsAddDialog dialog, GridBrixCellModel currentCell, DataPeer peer) throws Exception {
        super(dialog);
        this.dialog = dialog;
        // The comment set is keyed by the cell's native position, with the column first and the
        // row second.
        commentSet  = peer.getCommentSet(new int[] { currentCell.getNativeColumn(), currentCell.getNativeRow() });
        commentsHandler = peer.getCommentsHandler();
        // The cell value is captured once here; synchronize displays this snapshot and actionOk
        // stores the same snapshot.
        cellValue = currentCell.getValue();

        // Initialize other useful info
        author = peer.getDirector().getSession().getUser().getName();
        locale = peer.getLocale();
        locales = peer.getLocales();
    }

    public void synchronize() throws Exception {
        String[] fieldNames = commentsHandler.getFieldNames();
        // A locale-aware string comparator sets the order of the editable rows for the user's
        // locale.
        Arrays.sort(fieldNames, ObjectComparator.getStringComparator(locale));

        Grid   fieldGrid = (Grid)dialog.searchForComponent(CUSTOM_FIELD_GRID);
        
        // hide scroll buttons
        fieldGrid.setScrollButtonsEnabled(false);

        // Always start by clearing the old rows
        fieldGrid.clear();

        // Set up fieldGrid
        GridColumn col1 = new GridColumn();
        // The first column holds field labels and has no width set. The second is a 5-wide spacer,
        // and the third is 150 wide to match the value cells built in createFieldGridRow.
        fieldGrid.addColumn(col1);
       
        GridColumn col2 = new GridColumn();
        col2.setWidth(5);
        fieldGrid.addColumn(col2);
        
        GridColumn col3 = new GridColumn();
        col3.setWidth(150);
        fieldGrid.addColumn(col3);

        // Add a row for the cell value, if the handler supports it
        if (commentsHandler.isValidField(Comment.FIELD_CELLVALUE)) {
            fieldGrid.addRow( createFieldGridRow(ZalneNex.getLocalizedString(locales, "COMMENTS_DIALOG_CELLVALUE"), cellValue, false));
        }

        // Add rows for each customizable field
        for (int i=0; i<fieldNames.length; i++) {
            String fieldName = fieldNames[i];
            // Protected fields and the cell-value field, matched without regard to case, get no
            // editable row; the cell value already has its own read-only row above.
            if (CommentsBlox.isProtectedField(fieldName) || fieldName.equalsIgnoreCase(Comment.FIELD_CELLVALUE))
                continue;
            fieldGrid.addRow( createFieldGridRow(fieldName, "", true));
        }

        // With no rows, the grid is hidden and the dialog shrinks by the grid's height. For
        // example, a 300-high dialog with an 80-high grid becomes 220.
        if (fieldGrid.getRowCount() == 0) {
            fieldGrid.setVisible(false);
            dialog.setHeight(dialog.getHeight() - fieldGrid.getHeight());
        }
        
        Edit edit = dialog.getEdit(CommentsAddDialog.EDIT_COMMENT_TEXT);
        edit.setLines(5);
        
    }

    /**
     * Builds one row of three cells: the label with ": " appended, an empty spacer, and a value
     * cell holding either an Edit or a Static.
     */
    private GridRow createFieldGridRow(String fieldName, String fieldValue, boolean editable) throws ModelException {
        GridRow retval = new GridRow();

        GridCell fieldNameGridCell = new GridCell();
        fieldNameGridCell.setClickable(false);
        fieldNameGridCell.setValignment(3);
        fieldNameGridCell.setThemeClass("csLblFnt csThmClr csCmntDlgLbl");
        fieldNameGridCell.setValue(fieldName + ": ");
        retval.add(fieldNameGridCell);
        
        GridCell renderCell = new GridCell();
        renderCell.setClickable(false);
        retval.add(renderCell);
        

        GridCell fieldValueGridCell = new GridCell();
        fieldValueGridCell.setClickable(false);
        fieldValueGridCell.setThemeClass("csLblFnt csFntClr csCmntDlgTxt"); 
        fieldValueGridCell.setWidth(150);

        // Editable fields are created as Edit so actionOk can read
        // their values; others as Static so they are read-only.
        Component dataItem;
        if (editable) {
            // The component is named with the prefix plus the field name, for example
            // "field_Priority". actionOk looks it up by that same name.
            dataItem = new Edit(CommentsAddDialog.EDIT_FIELD_PRE + fieldName, fieldValue);
        } else {
            dataItem = new Static(fieldName, fieldValue);
        }
        
        dataItem.setWidth(-100);

        fieldValueGridCell.add(dataItem);

        retval.add(fieldValueGridCell);

        return retval;
    }

    public CommentsDisplayDialog getDisplayDialog() {
        return displayDialog;
    }

    public void setDisplayDialog(CommentsDisplayDialog displayDialog) {
        this.displayDialog = displayDialog;
    }

    public void actionOk() {
        try {
            // Create a new comment
            Comment comment = new Comment();

            // Record author
            comment.setAuthor(author);

            // Compose comment text
            comment.setCommentText(dialog.getEdit(CommentsAddDialog.EDIT_COMMENT_TEXT).getValue());

            // Add in cell value field if the handler supports it
            if (commentsHandler.isValidField(Comment.FIELD_CELLVALUE)) {
                comment.setField(Comment.FIELD_CELLVALUE, cellValue);
            }

            // Populate custom fields
            String[] fieldNames = commentsHandler.getFieldNames();
            // This loops over every field name the handler returns. Names that got no Edit in
            // synchronize, such as protected or cell-value fields, are passed over by the null
            // check.
            for (int i=0; i<fieldNames.length; i++) {
                String fieldName = fieldNames[i];
                Edit edit = dialog.getEdit(CommentsAddDialog.EDIT_FIELD_PRE + fieldName);
                if (edit==null) continue;
                // The trimmed text is used only to detect blanks. The untrimmed text is what gets
                // stored, so "  x " is saved as "  x ", while "   " is skipped.
                String value = edit.getValue().trim();
                if (value==null || value.equals(""))
                    continue;
                comment.setField(fieldName, edit.getValue());
            }

            // Add the comment to the comment set
            commentSet.addComment(comment);

            // Update the display dialog if it is available
            if (getDisplayDialog()!=null) getDisplayDialog().getController().synchronize();

            // Close dialog
            super.actionOk();
        } catch (Exception ex) {
            // Any failure is reported to the client, and the dialog stays open because
            // super.actionOk is never reached.
            reportErrorToClient(ex);
        }
    }
}
