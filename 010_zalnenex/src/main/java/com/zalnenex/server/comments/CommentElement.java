package com.zalnenex.server.comments;

import com.zalnenex.blox.comments.Comment;
import com.zalnenex.server.Server;
import com.ibm.icu.text.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/** Encapsulates single comment data, and has operations for their manipulation */
public class CommentElement
{
    protected int addressKey  = -1;
    protected int commentKey  = -1;

    protected HashMap fields = new HashMap();

    /**
     * Starts as empty text so equals can call getCommentText without a null check.
     */
    private String commentText = "";
    private CommentAddress address;

    // Pattern used, with English, to store the "Timestamp" field
    public static final String DATE_TIME_PATTERN_INTERNAL = "MMM d, yyyy hh:mm:ss.SSSS a z";

    public void setCommentText(String text)
    {
        commentText = text;
    }

    public String getCommentText()
    {
        return commentText;
    }

    public void setAddress(CommentAddress addr)
    {
        address = addr;
    }

    public CommentAddress getAddress()
    {
        return address;
    }

    public boolean equals(Object co)
    {
        if(co == null ||
           !(co instanceof CommentElement))
            return false;
        CommentElement tce = (CommentElement)co;
        // Equality covers keys, text, fields and address, while hashCode uses only commentKey,
        // which equal objects always share.
        return this.getCommentKey() == tce.getCommentKey() &&
               this.getCommentText().equals(tce.getCommentText()) &&
               fields.equals(tce.fields) &&
               this.getAddressKey() == tce.getAddressKey() &&
               (this.address == null ? tce.address == null : this.address.equals(tce.address));
    }

    public void setCommentKey(int commentKey)
    {
        this.commentKey = commentKey;
    }

    public int getCommentKey()
    {
        return commentKey;
    }

    public void setAddressKey(int addressKey)
    {
        this.addressKey = addressKey;
    }

    public int getAddressKey()
    {
        return addressKey;
    }

    public void setField(String fieldName, String fieldValue)
        throws IllegalArgumentException
    {
        if(fieldName == null)
            throw new IllegalArgumentException();

        fields.put(fieldName, fieldValue);
    }

    public HashMap getFields()
    {
        return fields;
    }

    /**
     * Equal elements share commentKey, so this stays consistent with equals.
     */
    public int hashCode()
    {
        return commentKey;
    }

    /* Field get methods */

    public String getAuthor()
    {
        return (String) fields.get(Comment.FIELD_AUTHOR);
    }

    /**
     * Get the "Timestamp" (that is, the last modified field) for this comment
     * in the server's default locale.
     * @return the text based timestamp if the field exists and can be parsed, null otherwise
     */
    public String getTimestamp()
    {
        return getTimestamp(Server.getLocale());
    }

    /**
     * Get the "Timestamp" (that is, the last modified field) for this comment
     * in a specified locale.
     * @return the text based timestamp if the field exists and can be parsed, null otherwise
     */
    public String getTimestamp(Locale loc)
    {
        Date date = getTimestampDate();
        if (date == null)
        {
            return null;
        }
        else
        {
            // Display uses ICU long date and time styles in the requested locale; stored text
            // stays English.
            DateFormat dateFormat =
                    DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, loc);
            return dateFormat.format(date).trim();
        }
    }

    /**
     * Set the "Timestamp" field to the current time.
     */
    protected void setTimestamp()
    {
        // The Calendar locale does not change the instant; English formatting happens in
        // setTimestamp.
        final Date time = Calendar.getInstance(Locale.ENGLISH).getTime();
        setTimestamp(time);
    }

    /**
     * Set the "Timestamp" field for the comment to a specified date, formatted in English.
     */
    protected void setTimestamp(Date date)
    {
        String dateS = new SimpleDateFormat(DATE_TIME_PATTERN_INTERNAL, Locale.ENGLISH).format(date);
        fields.put("Timestamp", dateS);
    }

    /**
     * Get the "Timestamp" field as a Date object.
     * @return the timestamp if the field exists and can be parsed, null otherwise
     */
    public Date getTimestampDate()
    {
        String text = (String) fields.get("Timestamp");
        if (text == null)
            return null;
        try
        {
            // Always parse the text based on English, as it is stored that way
            return new SimpleDateFormat(DATE_TIME_PATTERN_INTERNAL, Locale.ENGLISH).parse(text);
        }
        catch (ParseException e)
        {
            return null;
        }
    }

    public String getField(String name)
    {
        return (String) fields.get(name);
    }

    /**
     * The map is stored as given, so later changes by the caller show up here.
     */
    public void setFields(HashMap h)
    {
        fields = h;
    }

    public void markDeleted()
    {
        // -1 is also the initial key, so a new unsaved element looks the same as a deleted one.
        commentKey = -1; // This is what tells the others that
                         // this comment is deleted
    }
}
