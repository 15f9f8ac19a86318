/*
 * Dialog for adding a comment to one grid cell. It loads its layout from the commentsAddDialog
 * resource in the peer's locales and attaches a CommentsAddController built from the cell and the
 * peer.
 */
package com.zalnenex.blox.uimodel.dialog.comments;

import com.zalnenex.blox.uimodel.GridBrixCellModel;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.internal.data.peer.DataPeer;

public class CommentsAddDialog extends Dialog {

    protected static final String EDIT_COMMENT_TEXT = "CommentText";

    protected static final String EDIT_FIELD_PRE = "field_";

    public CommentsAddDialog(GridBrixCellModel currentCell, DataPeer peer)
            throws Exception {
        loadFromResource("commentsAddDialog", peer.getLocales());
        setNotifySink(notifySink);
        setController(new CommentsAddController(this, currentCell, peer));
    }
}
