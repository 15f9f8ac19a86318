/*
 * Identifies comments by a context name within one collection and maps that name to a numeric key
 * in the Contexts table. The comment fetch and the existence check build the same join of Comments
 * to Contexts, filtered by collection id and the quoted name. getAddressKey looks the key up and,
 * when no row matches, takes a new key from the collection and inserts a Contexts row, so the
 * first call for a new name creates it. Equality and hashing rest on the name alone.
 */
package com.zalnenex.server.comments;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * CommentNamedSetAddress uses a named context for a named set as an address.
 */
public class CommentNamedSetAddress implements CommentAddress {

  /**
   * Context name, never null after construction, and always passed through
   * CommentsCollection.quoteText before it enters SQL.
   */
  String address;

  public String getAddressName()
  {
    return address;    
  }

  public String buildGetCommentsQuery(CommentsCollection collection)
  {
    StringBuffer buff = new StringBuffer("select Comments.CommentKey, Comments.AddressKey, Seq, CommentText");
    appendFromAndWhereClauses(buff, collection);
    // Sorts by column positions 1 and 3, that is CommentKey then Seq, so each comment's rows come
    // together in sequence order.
    buff.append(" order by 1, 3");
    return buff.toString();
  }
  
  /**
   * Shared by the fetch and count queries so both match the same Contexts row, joined on
   * AddressKey and limited to this collection id and this name.
   */
  private void appendFromAndWhereClauses(StringBuffer buff, CommentsCollection collection)
  {
    buff.append(" from Comments, Contexts where Comments.AddressKey=Contexts.AddressKey " +
              "and Contexts.CollectionKey=")
      .append(collection.getCollectionId())
      .append(" and ContextName=").append(CommentsCollection.quoteText(address));
  }

  public int getAddressKey(CommentsCollection collection, Connection conn)
    throws CommentsException
  {
    try
    {
      return getKey(collection, conn);
    }
    catch (SQLException e)
    {
      // SQL failures are wrapped with code -11011, while a CommentsException from key allocation
      // passes through unchanged.
      throw new CommentsException(-11011, null, e);      
    }
  }

  private int getKey(CommentsCollection collection, Connection conn) throws SQLException, CommentsException
  {
    Statement stmt = conn.createStatement();
    try
    {
    
      StringBuffer buff=new StringBuffer();
      buff.append("select AddressKey from Contexts where CollectionKey=")
        .append(collection.getCollectionId())
        .append(" and ContextName=").append(CommentsCollection.quoteText(address));
        
      ResultSet results = stmt.executeQuery(buff.toString());
      
      // Only the first matching row is read; with no row the name has no key yet, so one is
      // created.
      if (results.next())
      {
        int theKey = results.getInt(1);
        stmt.close();
        return theKey;
      }
      
      results.close();
      // The same statement is reused for the insert, and the finally block closes it afterwards.
      return addNewAddressKey(collection, stmt, conn);
    }
    finally
    {
      closeStatement(stmt);      
    }
  }

  /**
   * Insert values are positional (new key, collection id, quoted name), so they must follow the
   * Contexts column order.
   */
  private int addNewAddressKey(CommentsCollection collection, Statement stmt, Connection conn) 
    throws SQLException, CommentsException
  {
    // try to add the address
    int theKey = collection.getNextTableKey(conn, 2);

    //assemble the collection values to be added
    StringBuffer buff=new StringBuffer().
      append("insert into Contexts values(").append(theKey).append(',')
        .append(collection.getCollectionId()).append(',')
        .append(CommentsCollection.quoteText(address)).append(")");

    stmt.executeUpdate(buff.toString());

    return theKey;
  }

  private void closeStatement(Statement stmt)
  {
    try
    {
      if (stmt != null)
        stmt.close();
    }
    catch (SQLException ignored)
    {
    }
  }

  public boolean hasComments(Connection conn, CommentsCollection collection)
    throws CommentsException
  {
    // Returns Counters rows of type 1 only when the subquery counts at least one comment for this
    // name, so any row at all means comments exist.
    StringBuffer buff = new StringBuffer("select * from Counters where " + 
                                         "CounterType=1" +
                                         " and 1 <=  (select count(*)");
    appendFromAndWhereClauses(buff, collection);                            
    buff.append(')');

    Statement s=null;
    try
    {
      s = conn.createStatement();
      ResultSet results = s.executeQuery(buff.toString());
      return results.next();
    }
    
    catch (SQLException e)
    {
      throw new CommentsException(-11011, null, e);      
    }
    finally
    {
      closeStatement(s);      
    }
  }

  public CommentNamedSetAddress(String a)
  {
    if (a == null)
      throw new NullPointerException();
    address = a;
  }

  public void validate(CommentsCollection collection) throws CommentsException
  {
    int length = collection.getDatabase().getContextNameMaxLength();
    // Rejects an empty name or one longer than the context name limit that the database read from
    // its DML table.
    if (address == null || address.length() == 0 ||
      address.length() > length)
        throw new InvalidAddressElementException(address, length);
  }

  public boolean contains(CommentAddress inner)
  {
    return equals(inner);
  }

  /**
   * Equal only to another CommentNamedSetAddress with the same name, which keeps it consistent
   * with hashCode.
   */
  public boolean equals(Object comp)
  {
    if (!(comp instanceof CommentNamedSetAddress))
      return false;
    CommentNamedSetAddress cns = (CommentNamedSetAddress) comp;
    
    return this == cns || address.equals(cns.address);
  }
  
  public int hashCode()
  {
    return address.hashCode();
  }
}
