package com.zalnenex.blox.comments;

import com.zalnenex.server.comments.CommentElement;

import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Wraps a server CommentElement and tracks whether local edits have not yet been written back; the
 * flag starts true so a locally built comment counts as unsaved.
 */
public class Comment
{
    /**
     * Comment fields that can be displayed in table header.
     * Field values are always strings, get values using getField method.
     */
    public static String FIELD_AUTHOR = "Author";
    public static String FIELD_TIMESTAMP = "Timestamp";

    /**
     * Field names requiring special handling.  Field values are strings.
     */
    public static String FIELD_COMMENTTEXT = "CommentText";
    public static String FIELD_CELLVALUE = "CellValue";

    private CommentElement commentElement;
    private boolean changed = true;


    /**
     * Constructor, do not call directly.  Always create and add comments
     * from a comment set or collection.
     */
    protected Comment(CommentElement e)
    {
        setCommentElement(e);
        // A comment built from a server element matches the server, so it starts unchanged.
        setChanged(false);
    }

    /**
     * Create a new Comment object.  Use this method create comments locally
     * on the client.
     */
    public Comment()
    {
        commentElement = new CommentElement();
    }

    protected CommentElement getCommentElement()
    {
        return commentElement;
    }

    protected void setCommentElement(CommentElement c)
    {
        commentElement = c;
    }

    protected int getCommentKey()
    {
        return commentElement.getCommentKey();
    }

    /**
     * Get field value.  Field is a name from getFieldNames or one of
     * the predefined fields listed above.
     *
     * @param   fieldName   Field name
     * @return  Field value
     */
    public String getField(String fieldName)
    {
        // Comment text lives apart from the generic field map, so it is read through its own
        // accessor.
        if (FIELD_COMMENTTEXT.equals(fieldName))
            return getCommentText();
        else
            return commentElement.getField(fieldName);
    }

    /**
     * Set the name of the comment author.
     *
     * @param   name    Author's name
     */
    public void setAuthor(String name)
    {
        commentElement.setField("Author", name);
        changed = true;
    }

    /**
     * Return the name of the comment author.
     *
     * @return  Author's name
     */
    public String getAuthor()
    {
        return commentElement.getAuthor();
    }

    /**
     * Get the comment timestamp.
     * 
     * @return timestamp
     */
    public String getTimestamp()
    {
        return commentElement.getTimestamp();
    }

    /**
     * Get the comment timestamp formatted for the given locale.
     *
     * @param   locale
     * @return  timestamp
     */
    public String getTimestamp(Locale locale)
    {
        return commentElement.getTimestamp(locale);
    }

    /**
     * Get a Date object with the comment timestamp. 
     *
     * @return a Date object
     */
    public Date getTimestampDate()
    {
       return commentElement.getTimestampDate();
    }

    /**
     * Set the comment text.
     *
     * @param   text    Comment text
     */
    public void setCommentText(String text)
    {
        // Null text is refused here, and setField routes the comment text field through this check
        // too.
        if (text == null)
            throw new NullCommentTextException(-11027);

        commentElement.setCommentText(text);
        changed = true;
    }

    /**
     * Get the comment text.
     *
     * @return Comment text
     */
    public String getCommentText()
    {
        return commentElement.getCommentText();
    }

    /**
     * Set a comment field value.  Valid field names can
     * be fetched from the CommentsHandler using getFieldNames.
     *
     * @param   name        Field name
     * @param   value       Field value
     */
    public void setField(String name, String value)
    {
        // The timestamp cannot be set through setField; it is only ever read.
        if (FIELD_TIMESTAMP.equals(name))
            throw new ProtectedCommentFieldException(-11043, new Object [] {name});

        // Comment text goes through setCommentText so the null check applies.
        if (FIELD_COMMENTTEXT.equals(name))
            setCommentText(value);
        else
            commentElement.setField(name, value);

        changed = true;
    }

    /**
     * Get all fields names and values.
     * 
     * @return Unmodifiable map of field names and values
     */
    public Map getFields()
    {
        // The map cannot be altered by callers; changes must go through setField so the changed
        // flag is kept.
        return Collections.unmodifiableMap(commentElement.getFields());
    }

    /**
     * Reset comment changed flag.  If this flag is true it means
     * the data in this comment object is different than what is
     * on the server.
     */
    protected void setChanged(boolean b)
    {
        changed = b;
    }

    public boolean isChanged()
    {
        return changed;
    }
}
