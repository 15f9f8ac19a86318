package com.zalnenex.blox.comments;

import com.zalnenex.server.comments.CommentAddress;
import com.zalnenex.server.comments.CommentCellAddress;
import com.zalnenex.server.comments.CommentNamedSetAddress;

import java.util.HashMap;

/**
 * Address of a comment set, either a cell address or a named address.  The following methods may be used:
 * <ul>
 *  <li>setDimensionMember - set dimension name/value pairs of the cell address.
 *  </ul>
 *
 */
public class CommentSetAddress
{
    /**
     * Dimensions is empty for a named address, and addressName stays null for a cell address.
     */
    private String [] dimensions;
    private HashMap memberMap = new HashMap();
    private String addressName;

    protected CommentSetAddress()
    {
    }

    protected CommentSetAddress(CommentsHandler h, CommentAddress a) throws CommentsBloxException
    {
        if (a instanceof CommentCellAddress)
        {
            CommentCellAddress ca = (CommentCellAddress)a;

            // A cell address gets one map entry per collection dimension; this needs an open
            // handler.
            dimensions = h.getDimensions();

            for (int i = 0; i < dimensions.length; i++)
            {
                String dimension = dimensions[i];
                memberMap.put(dimension, ca.getAddressElement(dimension));
            }
        }
        else
        {
            // A named address has no dimensions, so the member map stays empty.
            dimensions = new String [] {};
            CommentNamedSetAddress na = (CommentNamedSetAddress)a;
            addressName = na.getAddressName();
        }
    }

    /**
     * Get the dimensions that define the address.
     *
     * @return  dimensions
     */
    public String [] getDimensions()
    {
        return dimensions;
    }

    /**
     * Get the member for the specified dimension.
     *
     * @param dimension dimension name
     * @return member name
     */
    public String getDimensionMember(String dimension)
    {
        return (String)memberMap.get(dimension);
    }

    /**
     * Set the member for a dimension.  Unknown dimensions are ignored.
     *
     * @param dimension dimension name
     * @param member dimension member
     *
     * @throws CommentsBloxException if member is null or empty
     */
    public void setDimensionMember(String dimension, String member) throws CommentsBloxException
    {
        // Null or empty members are rejected even for unknown dimensions, before the dimension is
        // checked.
        if ((member == null) || (member.length() == 0))
            throw new CommentsBloxException(-11052, new String [] {dimension, member});

        // Only dimensions of this address are stored, so callers cannot add new keys.
        if (isDimension(dimension))
            memberMap.put(dimension, member);
    }

    private boolean isDimension(String dimension)
    {
        for (int i = 0; i < dimensions.length; i++)
            if (dimensions[i].equals(dimension))
                return true;

        return false;
    }

    /**
     * Get address type.
     *
     * @return true if named address
     */
    public boolean isNamedAddress()
    {
        // A cell address never sets the name, so a non-null name marks a named address.
        return addressName != null;
    }

    public String getAddressName()
    {
        return addressName;
    }

    public String toString()
    {
        // Named address
        if (isNamedAddress())
            return new StringBuffer().append("NamedCommentAddress: ").append(addressName).toString();

        StringBuffer buf = new StringBuffer("CellCommentAddress: ");

        for (int i = 0; i < dimensions.length; i++)
        {
            String dimension = dimensions[i];
            // A cell address prints as one "dimension:member;" pair per dimension, in dimension
            // order.
            buf.append(dimension).append(':').append(getDimensionMember(dimension)).append(';');
        }

        return buf.toString();
    }
}
