/*
 * Sets how the comments blox owned by the parent tag is sorted. The end tag checks the parent,
 * reads the order attribute as a direction, and installs a CommentComparator built from the field,
 * that direction and the blox context's locale. The parent is checked before the order, so a wrong
 * parent is reported even when the order is also invalid.
 */
package com.zalnenex.server.tags.simple.propertyTags;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.CommentsBlox;
import com.zalnenex.blox.InvalidBloxParentException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.comments.CommentComparator;
import com.zalnenex.server.tags.simple.ISimpleBloxTag;
import com.zalnenex.server.tags.simple.SimpleBloxTagSupport;
import com.zalnenex.server.tags.simple.createTags.CommentsTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * SortCommentsTag
 *
 *	The tag controls how a comments block should be sorted
 *
 *   Example:
 * <pre>
 * ...
 *      <blox:comments id="cb">
 *         ...
 *          <blox:sortComments order="asc" field="username"/>
 * </blox:comments>
 *
 * </pre>
 *
 *
 */
public class SortCommentsTag extends SimpleBloxTagSupport
{
    private String order = null;
    private String field = null;

    public SortCommentsTag()
    {
        super();
    }

    public String getOrder()
    {
        return this.order;
    }

    public void setOrder(String order)
    {
        this.order = order;
    }


    public String getField()
    {
        return this.field;
    }

    public void setField(String field)
    {
            this.field = field;
    }

    public int doEndTagInternal() throws JspException, ServerBloxException
    {
        CommentsBlox cb = validateCommentBlox();

        // Ascending is the default when no order is given. The four accepted words match in any
        // case, so "DESC" gives -1. Any other text fails with error -11053 before a comparator is
        // created.
        int sortDir = 1;
        // Resolve the sort order: 1 ascending, -1 descending
        if (order != null)
        {
            if (order.equalsIgnoreCase("asc") ||
                order.equalsIgnoreCase("ascending"))
                    sortDir = 1;
            else if (order.equalsIgnoreCase("desc")||
                     order.equalsIgnoreCase("descending"))
                        sortDir = -1;
            else
                throw new ServerBloxException(-11053);
        }

       // Create the comment comparator
       CommentComparator comp = new CommentComparator(field, sortDir, bloxContext.getLocale());

       // Set the comparator
       cb.setCommentComparator(comp);

       return Tag.EVAL_PAGE;
    }

    /**
     * Returns the parent's blox as a CommentsBlox. A parent that exists and has a blox of another
     * type gives error -16003, naming the parent class. A missing parent, or one whose blox is
     * still null, gives -16017, naming CommentsTag.
     */
    private CommentsBlox validateCommentBlox() throws JspException, ServerBloxException
    {
        ISimpleBloxTag parentTag = getParentTag();
        AbstractBlox bloxInstance = null;
        if (parentTag != null && (bloxInstance = parentTag.getBlox()) != null)
        {
            if ( bloxInstance instanceof CommentsBlox )
                return (CommentsBlox) bloxInstance;
            else
                throw new InvalidBloxParentException(
                    -16003,
                    new String[]{parentTag.getClass().getName(), SortCommentsTag.class.getName()} );
        }else
            throw new InvalidBloxParentException(
                    -16017,
                    new String[]{CommentsTag.class.getName(), SortCommentsTag.class.getName()} );

    }
    /**
     * Clears both attributes, so an unset order on a later use falls back to ascending and the
     * field is not carried over.
     */
    protected void resetAttributes()
    {
        super.resetAttributes();
        order = null;
        field = null;
    }


}
