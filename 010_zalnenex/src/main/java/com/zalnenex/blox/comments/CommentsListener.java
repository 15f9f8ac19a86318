/*
 * Callback that receives each added, deleted or updated comment event.
 */
package com.zalnenex.blox.comments;

import java.util.EventListener;

public interface CommentsListener extends EventListener
{
    public void commentsChanged(CommentEvent evt);
}
