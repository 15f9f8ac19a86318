package com.zalnenex.jndisp;

import com.zalnenex.util.ByteArrayRef;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.TextArrayRef;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingException;

/**
 * A context of the database repository. Every binding is a row of ABX_LOOKUP (its context path,
 * name and type); property maps keep their entries in ABX_PROPERTY_MAP, texts and byte arrays
 * their content in ABX_OBJECTS. The statements come from the repository command file (the
 * "commandfile" entry, under "fileroot"), so that each database gets its own dialect; ids are
 * taken from the "lookup_id" counter of ABX_LOOKUP_VALUES.
 */
public class JDBCContext extends RepositoryContext
{
    /**
     * This is the key of the counter row in ABX_LOOKUP_VALUES that hands out binding ids.
     */
    private static final String LOOKUP_ID = "lookup_id";

    /** Longer property values are stored in parts of this length, numbered by SEQUENCE. */
    private static final int VALUE_PART = 500;

    /** What the contexts of one repository share: its connection, statements and types. */
    private static class Store
    {
        /**
         * The store is shared by the root and every context reached from it; only the owner closes
         * the connection.
         */
        Connection connection;
        PropertyMap sql = new PropertyMap();
        /**
         * Both tables are filled once from JNDI.TYPES when the repository opens, one from type
         * number to class name and one the reverse.
         */
        Hashtable classOfType = new Hashtable();
        Hashtable typeOfClass = new Hashtable();
    }

    private Store store;
    /**
     * This is true only for the root made by open. Subcontexts share the store but never close it.
     */
    private boolean owner;

    private JDBCContext(Hashtable environment, Store store, String path, boolean owner)
    {
        super(environment, path);
        this.store = store;
        this.owner = owner;
    }

    /**
     * Connects to the repository at the JDBC URL. A database without the repository tables is
     * no repository: that fails with a RepositoryConfigurationException.
     */
    static JDBCContext open(Hashtable environment, String url) throws NamingException
    {
        JDBCContext root = new JDBCContext(environment, new Store(), "", true);
        // The command file is read before connecting, so a missing file fails without opening a
        // connection.
        root.readCommandFile();
        root.connect(url);
        try {
            // The schema is set before any statement runs, so the repository tables are looked up
            // in it.
            String schema = (String) getEnvironmentEntry(environment, "schema");
            if (schema != null && schema.length() > 0)
                root.store.connection.setSchema(schema);
            // This runs only to prove the repository tables exist; its rows are not read.
            PreparedStatement ps = root.statement("JNDI.VERSION");
            ps.executeQuery();
            ps.close();
            ps = root.statement("JNDI.TYPES");
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                Integer type = new Integer(rs.getInt(1));
                root.store.classOfType.put(type, rs.getString(2));
                root.store.typeOfClass.put(rs.getString(2), type);
            }
            ps.close();
        } catch (SQLException e) {
            // Closing the root gives back the connection taken above before the configuration
            // error is thrown.
            root.close();
            throw new RepositoryConfigurationException(-326, new Object[] {url}, e);
        }
        return root;
    }

    private void readCommandFile() throws NamingException
    {
        File file = new File(String.valueOf(getEnvironmentEntry(environment, "fileroot")),
            String.valueOf(getEnvironmentEntry(environment, "commandfile")));
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                store.sql.readFromStream(in, "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new RepositoryConfigurationException(-917, new Object[] {file.getPath()}, e);
        }
    }

    /** Takes a pooled connection from the host when one is named, else opens one with the driver. */
    private void connect(String url) throws NamingException
    {
        Object clientInfo = getEnvironmentEntry(environment, "JNDIClientInfo");
        String dataSource = (String) getEnvironmentEntry(environment, "connectionPoolingDataSourceName");
        String user = (String) getEnvironmentEntry(environment, "user");
        String password = (String) getEnvironmentEntry(environment, "password");
        try {
            // The pooled path needs both a ClientInfo object and a data source name, and there the
            // url appears only in error messages. Otherwise DriverManager opens the url, after
            // loading "database_driver" when that is set.
            if (clientInfo instanceof ClientInfo && dataSource != null) {
                Properties properties = new Properties();
                if (user != null)
                    properties.put("user", user);
                if (password != null)
                    properties.put("password", password);
                store.connection = ((ClientInfo) clientInfo).getWASAdapterJDBCConnection(dataSource, properties);
            } else {
                String driver = (String) getEnvironmentEntry(environment, "database_driver");
                if (driver != null)
                    Class.forName(driver);
                store.connection = DriverManager.getConnection(url, user, password);
            }
        } catch (ClassNotFoundException e) {
            throw new RepositoryConfigurationException(-326, new Object[] {url}, e);
        } catch (SQLException e) {
            report(e);
            throw new RepositoryCommunicationException(-325, new Object[] {url}, e);
        }
    }

    private PreparedStatement statement(String key) throws SQLException, NamingException
    {
        // A statement missing from the command file is a configuration error, not a database one.
        String sql = store.sql.get(key);
        if (sql == null)
            throw new RepositoryConfigurationException(-917, new Object[] {key});
        return store.connection.prepareStatement(sql);
    }

    private NamingException failure(String atom, SQLException e)
    {
        report(e);
        return new RepositoryCommunicationException(-325, new Object[] {childPath(atom)}, e);
    }

    /** Runs the statements of one change as a single transaction. */
    private void begin() throws SQLException
    {
        // Statements now stay uncommitted until end, which always restores auto-commit for the
        // reads that follow.
        store.connection.setAutoCommit(false);
    }

    private void end(boolean done) throws SQLException
    {
        try {
            if (done)
                store.connection.commit();
            else
                store.connection.rollback();
        } finally {
            store.connection.setAutoCommit(true);
        }
    }

    /** The id and type of a binding of this context, or null when the name is not bound. */
    private int[] find(String atom) throws SQLException, NamingException
    {
        PreparedStatement ps = statement("JNDI.LOOKUP");
        ps.setString(1, path);
        ps.setString(2, atom);
        ResultSet rs = ps.executeQuery();
        // Column 1 is the id and column 2 the type number; only the first row is used.
        int[] found = rs.next() ? new int[] {rs.getInt(1), rs.getInt(2)} : null;
        ps.close();
        return found;
    }

    private String className(int type)
    {
        return (String) store.classOfType.get(new Integer(type));
    }

    private void update(String key, Object[] values) throws SQLException, NamingException
    {
        PreparedStatement ps = statement(key);
        for (int i = 0; i < values.length; i++)
            ps.setObject(i + 1, values[i]);
        ps.executeUpdate();
        ps.close();
    }

    /** Adds a row for the binding under the next id of the counter. */
    private int insert(String atom, String className) throws SQLException, NamingException
    {
        // Only class names listed by JNDI.TYPES can be stored.
        Integer type = (Integer) store.typeOfClass.get(className);
        if (type == null)
            throw new RepositoryOperationNotSupportedException(-338, new Object[] {childPath(atom)});
        // The counter is read, then advanced, and the row gets the value read. For example, a
        // counter of 41 gives id 41 and leaves 42. This runs inside the caller's transaction.
        PreparedStatement ps = statement("CONVERT.LOOKUP_ID");
        ps.setString(1, LOOKUP_ID);
        ResultSet rs = ps.executeQuery();
        if (!rs.next())
            throw new SQLException("No " + LOOKUP_ID + " counter");
        int id = rs.getInt(1);
        ps.close();
        update("CONVERT.UPDATE_LOOKUP_VALUES", new Object[] {new Integer(id + 1), LOOKUP_ID});
        update("JNDI.INSERT", new Object[] {new Integer(id), path, atom, type});
        return id;
    }

    private void delete(int id) throws SQLException, NamingException
    {
        // Properties and object content are deleted before the lookup row. A binding may have
        // neither of the first two.
        Object[] key = {new Integer(id)};
        update("JNDI.DELETE_PROPERTIES", key);
        update("JNDI.DELETE_OBJECT", key);
        update("JNDI.DELETE", key);
    }

    protected List listEntries() throws NamingException
    {
        try {
            PreparedStatement ps = statement("JNDI.LIST");
            ps.setString(1, path);
            ResultSet rs = ps.executeQuery();
            List entries = new ArrayList();
            while (rs.next())
                entries.add(new String[] {rs.getString(1), className(rs.getInt(2))});
            ps.close();
            return entries;
        } catch (SQLException e) {
            throw failure("", e);
        }
    }

    protected String entryClass(String atom) throws NamingException
    {
        try {
            int[] found = find(atom);
            return found == null ? null : className(found[1]);
        } catch (SQLException e) {
            throw failure(atom, e);
        }
    }

    protected Object readEntry(String atom) throws NamingException
    {
        try {
            int[] found = find(atom);
            if (found == null)
                throw new RepositoryNameNotFoundException(-334, new Object[] {childPath(atom)});
            String className = className(found[1]);
            if (CONTEXT_CLASS.equals(className))
                return new JDBCContext(environment, store, childPath(atom), false);
            if (PropertyMap.class.getName().equals(className)) {
                PreparedStatement ps = statement("JNDI.READ_PROPERTIES");
                ps.setInt(1, found[0]);
                ResultSet rs = ps.executeQuery();
                Hashtable table = new Hashtable();
                while (rs.next()) {
                    // A null part counts as empty. Parts of one key are appended in result order,
                    // so JNDI.READ_PROPERTIES must return them ordered by SEQUENCE. Column 1 is
                    // the key and column 3 the part.
                    String value = rs.getString(3) == null ? "" : rs.getString(3);
                    String before = (String) table.get(rs.getString(1));
                    table.put(rs.getString(1), before == null ? value : before + value);
                }
                ps.close();
                return toMap(table);
            }
            PreparedStatement ps = statement("JNDI.READ_OBJECT");
            ps.setInt(1, found[0]);
            ResultSet rs = ps.executeQuery();
            // With no content row, the content is empty.
            byte[] bytes = rs.next() ? rs.getBytes(1) : new byte[0];
            ps.close();
            if (TextArrayRef.class.getName().equals(className))
                return new TextArrayRef(new String(bytes, "UTF-8"));
            return new ByteArrayRef(bytes);
        } catch (SQLException e) {
            throw failure(atom, e);
        } catch (UnsupportedEncodingException e) {
            throw new RepositoryConfigurationException(e);
        }
    }

    protected void writeEntry(String atom, Object obj) throws NamingException
    {
        // The content is prepared before the transaction begins, so an unsupported object fails
        // without touching the database.
        Hashtable table = toTable(obj);
        String className;
        byte[] bytes = null;
        try {
            if (table != null)
                className = PropertyMap.class.getName();
            else if (obj instanceof TextArrayRef) {
                className = TextArrayRef.class.getName();
                bytes = ((TextArrayRef) obj).getText().getBytes("UTF-8");
            } else if (obj instanceof ByteArrayRef) {
                className = ByteArrayRef.class.getName();
                bytes = ((ByteArrayRef) obj).getByteArray();
            } else
                throw new RepositoryOperationNotSupportedException(-338, new Object[] {childPath(atom)});
        } catch (UnsupportedEncodingException e) {
            throw new RepositoryConfigurationException(e);
        }

        boolean done = false;
        try {
            begin();
            // Replacing means deleting the old row and content, then inserting under a new id. All
            // of it is one transaction, so a failure rolls back to the old binding.
            int[] old = find(atom);
            if (old != null)
                delete(old[0]);
            Integer id = new Integer(insert(atom, className));
            if (bytes != null)
                update("JNDI.INSERT_OBJECT", new Object[] {id, bytes});
            for (Enumeration keys = table == null ? null : table.keys(); keys != null && keys.hasMoreElements(); ) {
                String key = (String) keys.nextElement();
                String value = (String) table.get(key);
                // Each value is split into pieces of VALUE_PART characters, numbered from 0. For
                // example, 1200 characters give pieces 0, 1 and 2 of 500, 500 and 200. The
                // do-while writes one empty piece for an empty value, so the key is kept.
                int part = 0;
                do {
                    String piece = value.substring(part * VALUE_PART, Math.min(value.length(), (part + 1) * VALUE_PART));
                    update("JNDI.INSERT_PROPERTY", new Object[] {id, key, new Integer(part), piece});
                    part++;
                } while (part * VALUE_PART < value.length());
            }
            done = true;
        } catch (SQLException e) {
            throw failure(atom, e);
        } finally {
            finish(done);
        }
    }

    /** Ends the transaction; a failure there is reported, since the change itself has failed already. */
    private void finish(boolean done) throws NamingException
    {
        try {
            end(done);
        } catch (SQLException e) {
            // When the change succeeded, a failed commit is the error. After a failed change, the
            // rollback error is only reported so the first exception propagates.
            if (done)
                throw failure("", e);
            report(e);
        }
    }

    protected void removeEntry(String atom) throws NamingException
    {
        boolean done = false;
        try {
            begin();
            int[] found = find(atom);
            if (found != null)
                delete(found[0]);
            done = true;
        } catch (SQLException e) {
            throw failure(atom, e);
        } finally {
            finish(done);
        }
    }

    protected Context makeSubcontext(String atom) throws NamingException
    {
        boolean done = false;
        try {
            begin();
            insert(atom, CONTEXT_CLASS);
            done = true;
        } catch (SQLException e) {
            throw failure(atom, e);
        } finally {
            finish(done);
        }
        return new JDBCContext(environment, store, childPath(atom), false);
    }

    protected void removeSubcontext(String atom) throws NamingException
    {
        // Emptiness is checked through a temporary context that shares the store; removeEntry then
        // deletes the row.
        JDBCContext sub = new JDBCContext(environment, store, childPath(atom), false);
        if (sub.listEntries().size() > 0)
            throw new RepositoryContextNotEmptyException(-327, new Object[] {childPath(atom)});
        removeEntry(atom);
    }

    /** A moved context takes its whole subtree along: the paths of the rows below it change too. */
    protected void moveEntry(String atom, RepositoryContext target, String newAtom) throws NamingException
    {
        String oldPath = childPath(atom);
        String newPath = target.childPath(newAtom);
        boolean done = false;
        try {
            begin();
            int[] found = find(atom);
            // The row takes the target's path and the new name but keeps its id, so its properties
            // and content follow.
            update("JNDI.MOVE", new Object[] {target.path, newAtom, new Integer(found[0])});
            if (CONTEXT_CLASS.equals(className(found[1]))) {
                PreparedStatement ps = statement("JNDI.SUBTREE");
                ps.setString(1, oldPath);
                // This matches the old context itself and everything below it. The Java check
                // below repeats the prefix test, since "_" or "%" in a path also act as LIKE
                // wildcards.
                ps.setString(2, oldPath + "/%");
                ResultSet rs = ps.executeQuery();
                // All rows are collected first, and the updates run only after the query's
                // statement is closed.
                List rows = new ArrayList();
                while (rs.next())
                    rows.add(new Object[] {new Integer(rs.getInt(1)), rs.getString(2)});
                ps.close();
                for (int i = 0; i < rows.size(); i++) {
                    Object[] row = (Object[]) rows.get(i);
                    String context = (String) row[1];
                    if (context.equals(oldPath) || context.startsWith(oldPath + "/"))
                        update("JNDI.MOVE_CONTEXT", new Object[] {newPath + context.substring(oldPath.length()), row[0]});
                }
            }
            done = true;
        } catch (SQLException e) {
            throw failure(atom, e);
        } finally {
            finish(done);
        }
    }

    /** Closing the context that opened the repository closes its connection. */
    public void close() throws NamingException
    {
        // This does nothing for a non-owner or an already closed root. The connection is dropped
        // even when close fails.
        if (!owner || store.connection == null)
            return;
        try {
            store.connection.close();
        } catch (SQLException e) {
            report(e);
        }
        store.connection = null;
    }
}
