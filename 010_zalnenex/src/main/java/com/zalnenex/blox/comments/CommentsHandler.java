/*
 * Manages one named comments collection in a database. Before the collection exists, it holds
 * connection settings, dimensions and extra field definitions; it then creates or opens the
 * collection and turns stored comment elements into Comment objects for CommentSetImpl. Call order
 * matters: setDimensions and clearFields work only before the collection is open, most readers
 * throw unless it is open, and close wipes every setting through init. Add, delete and update go
 * to the collection first, and registered listeners hear about a change only after the store call
 * succeeds. Comments fetched for an address are sorted by the current comparator, which by default
 * puts the newest timestamp first.
 */
package com.zalnenex.blox.comments;

import com.zalnenex.server.comments.CommentAddress;
import com.zalnenex.server.comments.CommentCellAddress;
import com.zalnenex.server.comments.CommentElement;
import com.zalnenex.server.comments.CommentsCollection;
import com.zalnenex.server.comments.CommentsDatabase;
import com.zalnenex.server.comments.CommentsException;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class CommentsHandler
{
    private String name;
    private String dataSourceName;
    private String username;
    private String password;
    private String defaultAuthor;
    /**
     * Dimensions and field definitions staged here reach the store only through create; once the
     * collection is open, getDimensions and getFieldNames read the collection instead.
     */
    private String [] dimensions;
    private Vector fieldNames;
    /**
     * Kept index-aligned with fieldNames: every add and remove touches both vectors at the same
     * position.
     */
    private Vector fieldDescriptions;
    /**
     * Registered listeners, kept without duplicates; notifyListeners walks them in registration
     * order.
     */
    private Vector listeners;
    private CommentsDatabase database;
    /**
     * Null until create or open succeeds, and isOpen depends on it.
     */
    protected CommentsCollection collection;
    private Comparator commentComparator;
    private Locale locale;
    /**
     * When true, comment set addresses go through fixupForBaseMembers and member queries go
     * through fixupQuery before they reach the collection.
     */
    private boolean commentsOnBaseMember = false;

    public CommentsHandler(Locale locale)
    {
        init(locale);
    }

    /**
     * Resets every setting to its empty state. Because close also calls this, a closed handler
     * loses its name, credentials, staged fields, listeners and custom comparator, and must be
     * configured again.
     */
    private void init(Locale locale)
    {
        name = null;
        dataSourceName = null;
        username = null;
        password = null;
        dimensions = new String [] {};
        fieldNames = new Vector();
        fieldDescriptions = new Vector();
        listeners = new Vector();
        database = null;
        collection = null;
        defaultAuthor = null;
        commentsOnBaseMember = false;

        this.locale = locale;
        // The default order is newest first: the timestamp field with DESCENDING.
        this.commentComparator = new CommentComparator(Comment.FIELD_TIMESTAMP, CommentComparator.DESCENDING, locale);
    }

    public CommentsHandler(CommentsCollection c, Locale locale)
    {
        this.init(locale);
        this.collection = c;
    }

    public CommentsCollection getCollection()
    {
        return collection;
    }

    /**
     * The comparator is rebuilt so sorting follows the new locale, which replaces any comparator
     * set through setCommentComparator.
     */
    public void setLocale(Locale locale)
    {
        this.locale = locale;
        this.commentComparator = new CommentComparator(Comment.FIELD_TIMESTAMP, CommentComparator.DESCENDING, locale);
    }

    public void setName(String s)
    {
        name = s;
    }

    public String getName()
    {
        return name;
    }

    public String getDataSourceName()
    {
        return dataSourceName;
    }

    public void setDataSourceName(String n)
    {
        dataSourceName = n;
    }

    public String getUserName()
    {
        return username;
    }

    public void setUserName(String name)
    {
        username = name;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String pwd)
    {
        password = pwd;
    }

    public String[] getDimensions() throws CommentsBloxException
    {
        if (!isOpen())
            throw new CommentsBloxException (-11033, new Object[] {name});

        return collection.getDimensions();
    }

    public boolean isCommentsOnBaseMember()
    {
        return commentsOnBaseMember;
    }

    public void setCommentsOnBaseMember(boolean f)
    {
        commentsOnBaseMember = f;
    }

    public void setDimensions(String [] names) throws CommentsBloxException
    {
        // Dimensions can be staged only before the collection exists; create copies them into the
        // new collection.
        if (isOpen())
            throw new CommentsBloxException (-11036, new Object[] {name});

        dimensions = names;
    }

    public String [] getFieldNames() throws CommentsBloxException
    {
        if (!isOpen())
            throw new CommentsBloxException (-11033, new Object[] {name});

        // The store's field list is extended with CommentText, which is held apart from the other
        // fields. For example, two store fields give a three-element array ending in CommentText.
        String [] names = collection.getFieldNames();
        String [] newNames = new String [names.length + 1];
        System.arraycopy(names, 0, newNames, 0, names.length);
        newNames[names.length] = "CommentText";

        return newNames;
    }

    public String getFieldDescription(String name) throws CommentsBloxException
    {
        if (!isOpen())
            throw new CommentsBloxException (-11033, new Object[] {this.name});

        return collection.getFieldDescription(name);
    }

    public void addField(String name, String description) throws CommentsBloxException
    {
        // When the collection is open, the field goes to the store first, and a store failure
        // aborts before the local lists change, so the two stay in step.
        if (isOpen())
        {
            try
            {
                collection.addField(name, description);
            }
            catch(Exception e)
            {
                throw new CommentsBloxException (-11035, new Object[] {this.name, name}, e);
            }
        }

        fieldNames.addElement(name);
        fieldDescriptions.addElement(description);
    }

    public void deleteField(String name) throws CommentsBloxException
    {
        // Protected fields are refused whether or not the collection is open.
        if (CommentsCollection.isProtectedField(name))
            throw new CommentsBloxException(-11051, new Object[] {name});

        if (isOpen())
        {
            try
            {
                collection.deleteField(name);
            }
            catch(Exception e)
            {
                throw new CommentsBloxException (-11050, new Object[] {this.name, name}, e);
            }
        }

        // A name missing from the staged list is simply ignored here, after any store deletion has
        // already happened.
        int index = fieldNames.indexOf(name);

        if (index >= 0)
        {
            fieldNames.remove(index);
            fieldDescriptions.remove(index);
        }
    }

    /**
     * Steps run in order: connect, create the internal tables if missing, create the collection,
     * then apply the staged dimensions and fields. If the last step fails, the half-built
     * collection is deleted and the state cleared before rethrowing, and every failure is wrapped
     * with id -11031.
     */
    public void create() throws CommentsBloxException
    {
        if (isOpen())
            throw new CommentsBloxException (-11034, new Object[] {name});

        try
        {
            database = new CommentsDatabase();
            database.setDataSourceName(dataSourceName);
            database.setUserName(username);
            database.setPassword(password);

            // Create internal tables if necessary
            if (!database.tablesExist())
                database.createTables();

            collection = database.createCollection(name);

            try
            {
                // Dimensions
                if (dimensions.length != 0)
                    collection.setDimensions(dimensions);

                // Fields
                if (!fieldNames.isEmpty())
                {
                    for (int i = 0; i < fieldNames.size(); i++)
                    {
                         String fieldName = (String)fieldNames.elementAt(i);
                         String fieldDescription = (String)fieldDescriptions.elementAt(i);
                         collection.addField(fieldName, fieldDescription);
                    }
                 }
            }
            catch(Exception e)
            {
                database.deleteCollection(name);
                database = null;
                collection = null;
                throw e;
            }
        }
        catch(Exception e)
        {
            throw new CommentsBloxException (-11031, new Object[] {name}, e);
        }
    }

    /**
     * Unlike create, open refuses to build missing tables. That case and any other failure leave
     * database and collection null and are wrapped with id -11032.
     */
    public void open() throws CommentsBloxException
    {
        if (isOpen())
            throw new CommentsBloxException (-11034, new Object[] {name});

        try
        {
            database = new CommentsDatabase();
            database.setDataSourceName(dataSourceName);
            database.setUserName(username);
            database.setPassword(password);

            if (!database.tablesExist())
                throw new CommentsBloxException(-11013, new Object[] {name});

            collection = database.openCollection(name);
        }
        catch(Exception e)
        {
            database = null;
            collection = null;
            throw new CommentsBloxException(-11032, new Object[] {name}, e);
        }
    }

    public void close() throws CommentsBloxException
    {
        if (!isOpen())
            throw new CommentsBloxException (-11033, new Object[] {name});

        if (database != null)
            database.close();
        init(locale);
    }

    public boolean isOpen()
    {
        // The handler counts as open only when a collection exists and that collection itself
        // reports open.
        if (collection == null)
            return false;

        return collection.isOpen();
    }

    /**
     * The new set loads and sorts its comments at once, through getComments.
     */
    public CommentSet getCommentSet(CommentAddress address) throws CommentsBloxException
    {
        return new CommentSetImpl(address, this);
    }

    public boolean hasComments(CommentAddress address) throws CommentsBloxException
    {
        try
        {
            return collection.hasComments(address);
        }
        catch(CommentsException e)
        {
            throw new CommentsBloxException(e);
        }
    }

    protected Comment [] getComments(CommentAddress address) throws CommentsBloxException
    {
        CommentElement [] comments;

        try
        {
            comments = collection.getComments(address);
        }
        catch(CommentsException e)
        {
            throw new CommentsBloxException(e);
        }

        // Convert array of CommentElement to array of Comment
        Comment [] newComments = new Comment [comments.length];

        // Each element is wrapped with the protected constructor, so fetched comments start with
        // their changed flag false.
        for (int i = 0; i < newComments.length; i++)
            newComments[i] = new Comment(comments[i]);

        sortComments(newComments);
        return newComments;
    }

    protected void sortComments(Comment [] comments)
    {
        Comparator comp = getCommentComparator();

        // A null comparator, which setCommentComparator allows, leaves the comments in the order
        // the store returned.
        if (comp != null)
            Arrays.sort(comments, comp);
    }

    /**
     * Binds the comment's element to the set's address and stores it. The caller's comment is then
     * marked unchanged, listeners receive the caller's object, and the set gets back a fresh
     * Comment wrapping the same element for its cache.
     */
    protected Comment addComment(CommentSetImpl cs, Comment comment) throws CommentsBloxException
    {
        try
        {
            // Add default author if not set
            if ((comment.getAuthor() == null) && (defaultAuthor != null))
                comment.setField(Comment.FIELD_AUTHOR, defaultAuthor);

            // Add comment
            CommentElement e = comment.getCommentElement();
            CommentAddress address = cs.getCommentAddress();
            e.setAddress(address);
            collection.addComment(e);
            comment.setCommentElement(e);
            comment.setChanged(false);

            notifyListeners(new CommentAddedEvent(cs, comment));

            return new Comment(e);
        }
        catch(CommentsException ce)
        {
            throw new CommentsBloxException(ce);
        }
    }

    public void deleteComment(CommentSetImpl cs, Comment comment) throws CommentsBloxException
    {
        try
        {
            // Store failures are wrapped before listeners run, so an event means the deletion
            // reached the store.
            collection.deleteComment(comment.getCommentElement());
        }
        catch(CommentsException e)
        {
            throw new CommentsBloxException(e);
        }

        notifyListeners(new CommentDeletedEvent(cs, comment));
    }

    public void updateComment(CommentSetImpl cs, Comment comment) throws CommentsBloxException
    {
        try
        {
            collection.updateComment(comment.getCommentElement());
            // The changed flag is cleared only after the store accepts the update; on failure the
            // comment stays marked as changed.
            comment.setChanged(false);
        }
        catch(CommentsException e)
        {
            throw new CommentsBloxException(e);
        }

        notifyListeners(new CommentUpdatedEvent(cs, comment));
    }

    /**
     * Opens the collection on demand with the configured name and credentials, then deletes the
     * whole collection. The finally block closes the database whether or not the delete succeeded
     * and leaves the handler closed.
     */
    public void delete() throws CommentsBloxException
    {
        if (!isOpen())
            open();

        try
        {
            database.deleteCollection(name);
        }
        catch(CommentsException e)
        {
            throw new CommentsBloxException(-11046, new String [] {name}, e);
        }
        finally
        {
            database.close();
            collection = null;
            database = null;
        }
    }

    public void setDefaultAuthor(String name)
    {
        defaultAuthor = name;
    }

    /**
     * A static lookup that needs no open handler; a data source without internal tables yields an
     * empty array rather than an error.
     */
    public static String [] getCollectionNames(String dataSource, String username, String password) throws CommentsBloxException
    {
        try
        {
            CommentsDatabase db = new CommentsDatabase();
            db.setDataSourceName(dataSource);
            db.setUserName(username);
            db.setPassword(password);

            if (!db.tablesExist())
                return new String [] {};

            return db.getCollectionNames();
        }
        catch(Exception e)
        {
            throw new CommentsBloxException(-11004, new Object [] {dataSource}, e);
        }
    }

    public Map getAddressesByMember(Map members) throws CommentsBloxException
    {
        if (!isOpen())
            throw new CommentsBloxException (-11033, new Object[] {name});

        try
        {
            // The caller's map may be rewritten in place by fixupQuery.
            if (isCommentsOnBaseMember())
                fixupQuery(members);

            return collection.getAddressesByMember(members);
        }
        catch(CommentsException e)
        {
            throw new CommentsBloxException(e);
        }
    }

    // Strips Essbase prefixes from the member values of the query, updating the query in place
    private void fixupQuery(Map query)
    {
        // The copy is made only when a value actually changes, so a query with nothing to strip is
        // left alone.
        HashMap newQuery = null;

        for (Iterator iterator = query.entrySet().iterator(); iterator.hasNext();)
        {
            Map.Entry entry = (Map.Entry)iterator.next();
            Set values = (Set)entry.getValue();
            HashSet newValues = null;

            for (Iterator iterator1 = values.iterator(); iterator1.hasNext();)
            {
                String s1 = (String)iterator1.next();
                String s2 = CommentCellAddress.stripEssbasePrefix(s1);

                // This compares references: getting a different object back from the strip call is
                // taken to mean the value changed.
                if (s2 != s1)
                {
                    if (newQuery == null)
                        newQuery = new HashMap(query);

                    if (newValues == null)
                        newValues = new HashSet(values);

                    // If value v strips to w, the copied set swaps v for w. A value that strips to
                    // a member already present merges into one entry, because the set holds no
                    // duplicates.
                    newValues.remove(s1);
                    newValues.add(s2);
                }
            }

            if (newValues != null)
            {
                // The replacement is made on the copy, so the map being iterated is never changed
                // during the iteration.
                newQuery.remove(entry.getKey());
                newQuery.put(entry.getKey(), newValues);
            }
        }

        if (newQuery != null)
        {
            // The caller's map is overwritten with the copy only after iteration has finished.
            query.clear();
            query.putAll(newQuery);
        }
    }

    /**
     * Each address key returned by the member query becomes a CommentSetAddress; the map's values
     * are not used here.
     */
    public CommentSetAddress [] getCellCommentsAddresses(Map members) throws CommentsBloxException
    {
        Map addressMap = getAddressesByMember(members);
        Set addressKeys = addressMap.keySet();
        CommentSetAddress [] addresses = new CommentSetAddress [addressKeys.size()];

        int i = 0;

        for (Iterator iterator = addressKeys.iterator(); iterator.hasNext();)
        {
            CommentAddress a = (CommentAddress)iterator.next(); 
            addresses[i++] = new CommentSetAddress(this, a);
        }

        return addresses;
    }

    public void addCommentsListener(CommentsListener l)
    {
        // Duplicate registrations are ignored, so each listener is called once per event.
        if (!listeners.contains(l))
            listeners.addElement(l);
    }

    public void removeCommentsListener(CommentsListener l)
    {
        listeners.removeElement(l);
    }

    private void notifyListeners(CommentEvent e)
    {
        if (listeners.isEmpty())
            return;

        // Listeners run synchronously on the caller's thread while the vector's lock is held, so
        // adding or removing listeners from other threads waits until they finish.
        synchronized(listeners)
        {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
               ((CommentsListener)iterator.next()).commentsChanged(e);
        }
    }

    public boolean isValidDimension(String dim) throws CommentsBloxException
    {
        if (!isOpen())
            throw new CommentsBloxException (-11033, new Object[] {name});

        return collection.isValidDimension(dim);
    }

    public boolean isValidField(String field) throws CommentsBloxException
    {
        if (!isOpen())
            throw new CommentsBloxException (-11033, new Object[] {name});

        // CommentText is always valid, which matches the name getFieldNames appends.
        return (collection.isValidField(field) || field.equals("CommentText"));
    }

    public String [] getNamedCommentSets() throws CommentsBloxException
    {
        if (!isOpen())
            throw new CommentsBloxException(-11033, new Object[] {name});

        try
        {
            return collection.getNamedCommentSets();
        }
        catch(CommentsException e)
        {
            throw new CommentsBloxException(e);
        }
    }

    public void performCleanUp() throws CommentsBloxException
    {
        if (!isOpen())
            throw new CommentsBloxException(-11033, new Object[] {name});

        try
        {
            collection.performCleanUp();
        }
        catch(CommentsException e)
        {
            throw new CommentsBloxException(e);
        }
    }

    public void clearFields() throws CommentsBloxException
    {
        // Staged fields can be cleared only before the collection exists; an open collection keeps
        // its fields.
        if (isOpen())
            throw new CommentsBloxException (-11049, new Object[] {this.name});

        fieldNames.clear();
        fieldDescriptions.clear();
    }

    /*
     * Replaces the dimensions of the open collection.
     */
    public void replaceDimensions(String [] dims) throws CommentsBloxException
    {
        // Unlike setDimensions, this writes straight to the open collection.
        if (!isOpen())
            throw new CommentsBloxException(-11033, new Object[] {name});

        try
        {
            collection.setDimensions(dims);
        }
        catch(CommentsException e)
        {
            throw new CommentsBloxException(e);
        }
    }

    /**
     * A null comparator turns off sorting in sortComments, and a later call to setLocale
     * overwrites whatever is set here.
     */
    public void setCommentComparator(Comparator c)
    {
        commentComparator = c;
    }

    public Comparator getCommentComparator()
    {
        return commentComparator;
    }
}
