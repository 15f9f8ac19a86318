package com.zalnenex.server.comments;

import com.zalnenex.blox.comments.CommentsHandler;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** Encapsulates the address of the cell in which a comment is placed */
public class CommentCellAddress implements CommentAddress
{
    private HashMap dimensionToMemberMap;

    /** the prefixes for functionally specific table and index objects */
    public static final String ADDR_TABLE_PREFIX    = "ABXADDR_",
                               ADDR_INDEX_PREFIX    = "ABXINDX_",
                               MEMBER_TABLE_PREFIX  = "ABXMBRT_",
                               MEMBER_INDEX_PREFIX  = "ABXMBRI_";

    /**
     * When set, every member passed to setAddressElement loses everything up to its last character
     * 1.
     */
    private boolean stripLeadingEssbaseStuff = false;

    public CommentCellAddress(CommentsHandler ch)
    {
        this(ch.isCommentsOnBaseMember());
    }

    public CommentCellAddress()
    {
        this(false);
    }

    public CommentCellAddress(boolean stripLeadingEssbaseStuff)
    {
        dimensionToMemberMap = new HashMap();
        this.stripLeadingEssbaseStuff = stripLeadingEssbaseStuff;
    }

    public void setAddressElement(String dch, String memberName)
        throws AddressElementAlreadySpecifiedException
    {
        // Essbase members can be combinations of aliases and internal member names

        if (stripLeadingEssbaseStuff)
            memberName = stripEssbasePrefix(memberName);
        // put replaces before the check, so the map keeps the new member even when the exception
        // is thrown.
        Object old = dimensionToMemberMap.put(dch, memberName);

        if(old != null)
        {
            throw new AddressElementAlreadySpecifiedException(dch, memberName);
        }
    }

    /**
     * Get the comments address element for the specified dimension
     * @param dch the dimension name
     * @return the member name for the specified dimension, in the
     * comments address
     */
    public String getAddressElement(String dch)
    {
        return (String)dimensionToMemberMap.get(dch);
    }

    @Override
    public boolean equals(Object obj)
    {
        if(obj == null || !(obj instanceof CommentCellAddress))
            return false;
        if(obj == this)
            return true;
        else
            return dimensionToMemberMap.equals(((CommentCellAddress)obj).dimensionToMemberMap);
    }

    @Override
    public int hashCode()
    {
        // XOR of values only, so hashing ignores the keys and two equal members cancel out; this
        // still agrees with equals.
        int hash = 0;
        for(Iterator it = dimensionToMemberMap.values().iterator(); it.hasNext(); )
        {
            hash ^= it.next().hashCode();
        }
        return hash;
    }

    @Override
    public String toString()
    {

        return dimensionToMemberMap.toString();

    }

    /** Returns the number of address elements currently defined,
      * for use in evaluating whether the address is appropriately set */
    protected int elementsCount()
    {
        return dimensionToMemberMap.size();
    }

    /** Clears out all internal data, so that this can be reused */
    public void reset()
    {
        dimensionToMemberMap.clear();
    }

    /**
     * Validates that the dimension names correspond to those within the
     * collection and the collection and the members are valid.
     *
     * (NOTE: this is a bit of a performance hit checking members here.
     *        Maybe in the future we should enhance it so we know the
     *        members that we know are already good.)
     *
     * @param collection  the collection under which this comment lives
     */
    public void validate(CommentsCollection collection)
        throws CommentsException
    {
        // Assume that set dchNames has been synchronized with the DB before calling this method.
        String[] dchNames = collection.getDimensions();

        if(dchNames == null)
            throw new DimensionsNotSetException();

        int maxlen = collection.getDatabase().getMemberNameMaxLength();

        for(int i = 0; i < dchNames.length; i++)
        {
            String member = this.getAddressElement(dchNames[i]);

            // Every collection dimension needs a member of 1..maxlen characters; extra map entries
            // for other dimensions are not checked.
            if(member == null ||
               member.length() == 0 ||
               member.length() > maxlen)
                throw new InvalidAddressElementException(member, maxlen);
        }
    }

    /**
     * True when every dimension of addr is set here with an equal member; an addr with no elements
     * is always contained.
     */
    public boolean contains(CommentAddress addr)
    {
        // A cell address doesn't contain any other address type, so just compare classes
        if(!(addr instanceof CommentCellAddress))
            return false;

        CommentCellAddress addrCheck = (CommentCellAddress)addr;

        // Now see if this address represents some super set of another address, that is,
        // if our address represents a super set set of "addr" address set.
        // That will be the case if this cell address contains all dimension names
        // that are in the "addr" address, and if the dimension values of this address
        // are the same as in the "addr".
        for(Iterator it = addrCheck.dimensionToMemberMap.keySet().iterator(); it.hasNext(); )
        {
            String dim = (String)it.next();

            // Make sure that the dim is part of our dims
            if(!dimensionToMemberMap.keySet().contains(dim))
                return false;

            // Make sure the member from the corresponding address is equal to our address's member
            if(!getAddressElement(dim).equals(addrCheck.getAddressElement(dim)))
                return false;
        }

        return true;
    }

    public String buildGetCommentsQuery(CommentsCollection collection)
    {
        StringBuffer sql = new StringBuffer(COMMENTS_SELECT_LIST);

        sql.append(" from Comments,");

        collection.appendAddressTableName(sql);

        sql.append(" where Comments.AddressKey=");
        collection.appendAddressTableName(sql);
        sql.append(".AddressKey ");

        // Each dimension adds a subquery on member name, so unset dimensions compare against
        // quoteText(null).
        int dimCount = collection.getDimensionCount();

        for(int i=0; i<dimCount; i++)
        {
            sql.append(" and ");

            collection.appendDimensionColumnName(sql, i);

            sql.append(" in (select MemberId from ");
            sql.append(collection.getMemberTableName());
            sql.append(" where MemberName=");
            sql.append(CommentsCollection.quoteText(this.getAddressElement(collection.getDimensionName(i))));
            sql.append(")");
        }

        // Sorts by CommentKey and then Seq, matching positions 1 and 3 of COMMENTS_SELECT_LIST.
        sql.append(" order by 1, 3");

        return sql.toString();
    }

    /** Get an insert for the ABXADDR_<collection> table. */
    private String buildAddressKeyInsert(CommentsCollection collection, int addressKey, int[] mbrIds)
    {
        // Values are positional: address key first, then one member id per dimension in
        // dimension-table order.
        StringBuffer sql = new StringBuffer("insert into ");

        collection.appendAddressTableName(sql);

        sql.append(" values (");
        sql.append(addressKey);
        for(int i=0; i<mbrIds.length; i++)
        {
            sql.append(',');
            sql.append(mbrIds[i]);
        }
        sql.append(')');
        return sql.toString();
    }

    /** Get a query to lookup an address key for this address in the ABXADDR_<collection> table */
    private String buildAddressKeyQuery(CommentsCollection collection)
    {
        StringBuffer query = new StringBuffer();
        query.append("select AddressKey from ");

        appendMemberTableList(query, collection);

        query.append(" where ");

        appendMemberJoinsAndConstraints(query, collection, this.dimensionToMemberMap);

        return query.toString();
    }

    /** Get a query to get the member table ids of a member */
    private String buildGetMemberIdQuery(CommentsCollection collection,
                                         CommentsCollection.Record[] dchs)
    {
        StringBuffer sql = new StringBuffer();

        sql.append("select MemberName, MemberId from ");
        sql.append(collection.getMemberTableName());
        sql.append(" where MemberName in (");
        // A comma separates every entry except the last, so the list is valid SQL for one or more
        // dimensions.
        for(int i=0; i<dchs.length; i++)
        {
            String member = this.getAddressElement(dchs[i].getRecordName());

            sql.append(CommentsCollection.quoteText(member));

            if(i < dchs.length - 1)
                sql.append(',');
        }
        sql.append(')');

        return sql.toString();
    }

    /** Add the list of members to a StringBuffer where the fields from this collection are listed */
    private static int appendMemberTableList(StringBuffer sb, CommentsCollection collection)
    {
        // Aliases d0..dN-1 are what appendMemberJoinsAndConstraints refers to, so both methods
        // must use the same dimension order.
        int count = collection.getDimensionCount();

        collection.appendAddressTableName(sb);
        sb.append(',');

        for(int i=0; i<count; i++)
        {
            sb.append(collection.getMemberTableName());
            sb.append(" d");
            sb.append(i);

            if(i != count - 1)
                sb.append(',');
        }

        return count;
    }

    /** Add the join fields for the member table list to the SQL statement */
    private static void appendMemberJoinsAndConstraints(
         StringBuffer sb, CommentsCollection collection, Map mbrNames)
    {
        int count = collection.getDimensionCount();

        for(int i=0; i<count; i++)
        {
            // A String value gives an equality test, a Set gives an IN list, and a missing value
            // or empty Set gives only the join.
            Object value = mbrNames.get(collection.getDimensionName(i));

            collection.appendDimensionColumnName(sb, i);

            sb.append("=d");
            sb.append(i);
            sb.append(".MemberId");

            if (value instanceof String) {
                sb.append(" and ");
                sb.append('d');
                sb.append(i);
                sb.append(".MemberName=");
                sb.append(CommentsCollection.quoteText((String) value));
            } else if (value instanceof Set) {
                Set memberSet = (Set) value;
                if (!memberSet.isEmpty()) {
                    sb.append(" and ");
                    sb.append('d');
                    sb.append(i);
                    sb.append(".MemberName in (");
                    for (Iterator setIt = memberSet.iterator(); setIt.hasNext();) {
                        final String member = (String) setIt.next();
                        sb.append(CommentsCollection.quoteText(member));
                        if (setIt.hasNext())
                            sb.append(',');
                    }
                    sb.append(')');
                }
            }

            if(i != count - 1)
                sb.append(" and ");
        }
    }

    /**
     * Get an id for the specified address.
     * @param collection  the collection under which this address's comment lives
     * @param con the database connection
     * @return the address Id
     */
    public int getAddressKey(CommentsCollection collection, Connection con)
        throws CommentsException
    {
        try
        {
            return getKey(collection, con);
        }
        catch(SQLException sqle)
        {
            throw new CommentsException(-11011, null, sqle);
        }
    }

    /** Get an address key, given the Essbase members that make up the address */
    private int getKey(CommentsCollection collection, Connection con)
        throws SQLException, CommentsException
    {
        // Validation runs first, so the queries never see a missing or oversized member.
        validate(collection);

        // See if the required address already exists

        String query = this.buildAddressKeyQuery(collection);
        Statement stmt = null;

        try
        {
            stmt = con.createStatement();

            ResultSet rs = stmt.executeQuery(query);

            // An existing key is reused, so each distinct address gets a single row.
            if(rs.next())
            {
                // We already have an address key, just return it
                int addressKey = rs.getInt(1);
                rs.close();
                return addressKey;
            }
            else
            {
                rs.close();

                // Query returned no rows, meaning that this address
                // doesn't exist yet

                // Build the address

                return addAddressKey(collection, con, stmt);
            }
        }
        finally
        {
            closeStatement(stmt);
        }
    }

    /** Adds a new address key to the ABXADDR_xx table for the given address */
    private int addAddressKey(CommentsCollection collection, Connection con, Statement stmt)
        throws SQLException, CommentsException
    {
        // This address doesn't yet exist.
        // Insert a record to create it.

        int[] mbrids = getMemberIds(collection, con, stmt, collection.getDimensionTable());

        // Substitute a new key value into the address
        int newKey = collection.getNextTableKey(con, 2);

        // Indicate that the row values below are provided by position.
        String addrKeyInsert = buildAddressKeyInsert(collection, newKey, mbrids);

        stmt.executeUpdate(addrKeyInsert);

        return newKey;
    }


    /** Returns a list of member table ids for an address,
      * adding the members to the member table where required */
    private int[] getMemberIds(CommentsCollection collection,
                               Connection con,
                               Statement stmt,
                               CommentsCollection.Record[] dchs)
        throws SQLException, CommentsException
    {
        // Get the member table ids for the members in this address
        String query = buildGetMemberIdQuery(collection, dchs);

        ResultSet rsa = stmt.executeQuery(query);

        // There may be some members that need to be added to the dimension table.
        // Create a map because we need to do this more than once, and in different orders.
        HashMap memberMap = new HashMap((int)(dchs.length/0.75) + 1);

        while(rsa.next())
            memberMap.put(rsa.getString(1), (Number)rsa.getObject(2));

        rsa.close();

        int[] mbrids = new int[dchs.length];

        for(int i=0; i<dchs.length; i++)
        {
            String member = this.getAddressElement(dchs[i].getRecordName());

            // Members absent from the member table are inserted one by one, each taking a fresh
            // key.
            Number mbrid = (Number)memberMap.get(member);

            int mbr;

            if(mbrid != null)
                mbr = mbrid.intValue();
            else
                mbr = addMissingMember(collection, con, stmt, member);

            mbrids[i] = mbr;
        }

        return mbrids;
    }

    /** Add a member that's missing from the member table,
      * and return its key */
    private int addMissingMember(CommentsCollection collection,
                                 Connection con,
                                 Statement stmt,
                                 String member)
        throws SQLException, CommentsException
    {
        int newKey = collection.getNextTableKey(con, 6);
        StringBuffer sql = new StringBuffer("insert into ");
        sql.append(collection.getMemberTableName());
        sql.append(" values (");
        sql.append(newKey);
        sql.append(", ");
        sql.append(CommentsCollection.quoteText(member));
        sql.append(")");
        stmt.executeUpdate(sql.toString());
        return newKey;
    }

    /**
     * Close errors are ignored so they cannot hide the result or the original exception.
     */
    private void closeStatement(Statement st)
    {
        try
        {
            if(st != null) st.close();
        }
        catch(SQLException sqle)
        { }
    }

    /** Returns whether there exists a comment matching the given address */
    public boolean hasComments(Connection con, CommentsCollection collection)
        throws CommentsException
    {
        String query = buildHasCommentsQuery(collection);

        Statement stmt = null;

        try
        {
            stmt = con.createStatement();

            ResultSet rs = stmt.executeQuery(query);

            // Any row means the count subquery found at least one comment for the address.
            return rs.next();
        }
        catch(SQLException sqle)
        {
            throw new CommentsException(-11011, null, sqle);
        }
        finally
        {
            closeStatement(stmt);
        }
    }


    /** Create a SQL query to determine whether an address has comments */
    private String buildHasCommentsQuery(CommentsCollection collection)
    {
        // The outer query returns rows only when the inner count is at least 1, so result presence
        // is the answer.
        StringBuffer sql = new StringBuffer("select * from Counters where CounterType=1 and 1 <= (select count(*) from Comments, ");

        appendMemberTableList(sql, collection);

        sql.append(" where Comments.AddressKey=");

        collection.appendAddressTableName(sql);

        sql.append(".AddressKey and ");

        appendMemberJoinsAndConstraints(sql, collection, this.dimensionToMemberMap);

        sql.append(')');

        return sql.toString();
    }


    /** Get a query which, when executed, results in a table with columns for
      * each dimension and one for AddressKey, and with one row for each address
      * satisfying the given member constraints */
    protected static String getCellAddressQuery(Map dchNames, CommentsCollection collection)
    {
        StringBuffer query = new StringBuffer("select ");
        // Each dimension contributes a member-name column ahead of AddressKey, e.g. 2 dimensions
        // give d0, d1, AddressKey.
        for(int i=0; i<collection.getDimensionCount(); i++)
        {
            query.append('d');
            query.append(i);
            query.append(".MemberName");
            query.append(", ");
        }
        query.append("AddressKey from ");

        appendMemberTableList(query, collection);

        query.append(" where ");

        appendMemberJoinsAndConstraints(query, collection, dchNames);

        // Keeps only addresses that have at least one comment.
        query.append(" and exists (select * from Comments where ");
        query.append("Comments.AddressKey = ");
        collection.appendAddressTableName(query);
        query.append(".AddressKey)");

        return query.toString();
    }

    /**
     * Change all the addresses elements to strip the alias, so they map to member names
     */
    public void fixupForBaseMembers()
    {
        for (Iterator it = dimensionToMemberMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            String member = (String) e.getValue();
            String newMember = stripEssbasePrefix(member);
            // A reference comparison works because stripEssbasePrefix returns the same object when
            // there is nothing to strip.
            if (newMember != member)
                dimensionToMemberMap.put(e.getKey(), newMember);
        }
    }

    public static String stripEssbasePrefix(String member)
    {
        String rawMember = member;
        // lastIndexOf(int) searches for character code 1, and everything after its last occurrence
        // is kept.
        int prefix = member.lastIndexOf(1); // magic character
        if (prefix >= 0) {
            rawMember = member.substring(prefix + 1);
        }
        return rawMember;
    }
 }
