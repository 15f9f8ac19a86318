package com.ibm.wbimonitor.admin.command.alphablox;

import com.zalnenex.server.Server;
import com.zalnenex.util.EncodeBase64;
import com.ibm.wbimonitor.alphablox.server.webapps.server.MonitorStartup;
import com.ibm.websphere.management.cmdframework.CommandException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Sets up the integrated Zalnenex server's entries in its repository, the ABX tables of the monitor
 * database (in the schema given): the globals that every server of the monitor shares (the global
 * server properties under servers/properties and the cluster settings under cluster/properties)
 * and the locals of one server instance on one machine (its properties under
 * servers/machine/instance/properties and its administrator under users/name/properties). Each
 * entry is a row of ABX_LOOKUP under its context path, numbered by the lookup_id counter of
 * ABX_LOOKUP_VALUES, with its properties in ABX_PROPERTY_MAP, as the repository reads them (its names
 * in lower case, since the repository's names ignore case).
 */
public class RepositoryHelper {

    /** The version of the Zalnenex server, which the globals record. */
    public static String ABX_VERSION = null;

    /**
     * Named in the missing-alias warning as its {0}.
     */
    private static final String ALIAS = "MonitorZalnenexWASAlias";

    /** Property values are stored in parts of this length, numbered by SEQUENCE. */
    private static final int VALUE_PART = 500;

    /** The warning given when the application server defines no alias for the Zalnenex server. */
    public static String getMissingAliasError() {
        return Messages.getString("CWMTC2012W", new Object[] { ALIAS });
    }

    /** The machine name under which the server reads its own properties. */
    public static String getUniqueMachineName() {
        return Server.getServer().getUniqueMachineName();
    }

    /** A connection to the monitor database from the application server's data source. */
    public static Connection getConnection() throws CommandException {
        try {
            // MonitorStartup.MONITOR_JDBC is the JNDI name of the monitor's data source.
            DataSource dataSource = (DataSource) new InitialContext().lookup(MonitorStartup.MONITOR_JDBC);
            return dataSource.getConnection();
        } catch (NamingException e) {
            // A failed lookup and a failed connection both give CWMTC2011E, naming the JNDI name
            // and the cause's text; the cause itself is not kept.
            throw new CommandException(Messages.getString("CWMTC2011E", new Object[] { MonitorStartup.MONITOR_JDBC, e.toString() }));
        } catch (SQLException e) {
            throw new CommandException(Messages.getString("CWMTC2011E", new Object[] { MonitorStartup.MONITOR_JDBC, e.toString() }));
        }
    }

    /**
     * Locks the entry counter of the ABX tables until the connection's transaction ends, so that
     * one server at a time changes the entries.
     */
    public static void lockABXTables(Connection con, String schema) throws SQLException {
        // FOR UPDATE holds the row lock until the transaction commits or rolls back, so the
        // connection must not be in auto-commit mode or the lock ends at once.
        PreparedStatement ps = con.prepareStatement("SELECT VALUE FROM " + schema + ".ABX_LOOKUP_VALUES WHERE NAME = ? FOR UPDATE");
        ps.setString(1, "lookup_id");
        // Only the lock is wanted; the row is not read.
        ps.executeQuery().close();
        ps.close();
    }

    public static boolean needGlobals(Connection con, String schema) throws SQLException {
        // The globals count as set up when the servers/properties entry exists, whatever it holds.
        return find(con, schema, "servers", "properties") == null;
    }

    public static boolean needLocals(Connection con, String schema, String hostName, String instanceName) throws SQLException {
        return find(con, schema, "servers/" + hostName + "/" + instanceName, "properties") == null;
    }

    /**
     * The global server properties, and the cluster settings: clustered on the port given, with the
     * subnet mask where one is given; not clustered without a port.
     */
    public static void addGlobals(Connection con, String schema, String clusterPort, String netMask) throws SQLException {
        // LinkedHashMap keeps the order of the puts, which is the order the properties are written
        // in.
        Map globals = new LinkedHashMap();
        putIfSet(globals, "Version", ABX_VERSION);
        write(con, schema, "servers", "properties", globals);
        writeCluster(con, schema, clusterPort, netMask);
    }

    /**
     * The properties of the server instance on that machine: the application server it runs in
     * and how to administer it, and the Zalnenex administrator, who is also added as a user.
     */
    public static void addLocals(Connection con, String schema, String hostName, String serverName, String instanceName,
            String abxAdminName, String abxAdminPassword, String wasAdminName, String wasAdminPassword, String wasHost, String port)
            throws SQLException {
        Map locals = new LinkedHashMap();
        locals.put("WasServer", "WebSphere");
        putIfSet(locals, "ws.app.server", serverName);
        locals.put("ws.admin.host", wasHost);
        locals.put("ws.admin.port", port);
        putIfSet(locals, "ws.admin.username", wasAdminName);
        putIfSet(locals, "ws.admin.password", wasAdminPassword);
        locals.put("AdminUsers", abxAdminName);
        write(con, schema, "servers/" + hostName + "/" + instanceName, "properties", locals);

        Map user = new LinkedHashMap();
        user.put("Name", abxAdminName);
        // The user's password is stored Base64-encoded; the other passwords are stored as given.
        user.put("Password", new EncodeBase64().encode(abxAdminPassword));
        write(con, schema, "users/" + abxAdminName, "properties", user);
    }

    /**
     * Brings the entries of a server instance that is already set up up to date: the application
     * server's administrator, the cluster settings and the version.
     */
    public static void updateSettings(Connection con, String schema, String hostName, String instanceName, String wasAdminName,
            String wasAdminPassword, String clusterPort, String netMask) throws SQLException {
        String context = "servers/" + hostName + "/" + instanceName;
        // Starting from the stored properties keeps those not named here, and a null name or
        // password keeps the stored one. A missing entry reads as empty and is made by write.
        Map locals = read(con, schema, context, "properties");
        putIfSet(locals, "ws.admin.username", wasAdminName);
        putIfSet(locals, "ws.admin.password", wasAdminPassword);
        write(con, schema, context, "properties", locals);

        Map globals = read(con, schema, "servers", "properties");
        // A null ABX_VERSION keeps the stored version.
        putIfSet(globals, "Version", ABX_VERSION);
        write(con, schema, "servers", "properties", globals);
        writeCluster(con, schema, clusterPort, netMask);
    }

    private static void writeCluster(Connection con, String schema, String clusterPort, String netMask) throws SQLException {
        Map cluster = new LinkedHashMap();
        // IsClustered is "true" only when a port is given; a subnet mask given without a port is
        // still written.
        cluster.put("IsClustered", String.valueOf(clusterPort != null));
        putIfSet(cluster, "PortNum", clusterPort);
        putIfSet(cluster, "SubnetMask", netMask);
        // The cluster entry is replaced whole, so a PortNum stored before is dropped when no port
        // is given now.
        write(con, schema, "cluster", "properties", cluster);
    }

    private static void putIfSet(Map map, String name, String value) {
        if (value != null) {
            map.put(name, value);
        }
    }

    /** The id of the entry, or null when the context holds no entry of that name. */
    private static Integer find(Connection con, String schema, String context, String name) throws SQLException {
        PreparedStatement ps = con.prepareStatement("SELECT ID FROM " + schema + ".ABX_LOOKUP WHERE CONTEXT = ? AND NAME = ?");
        ps.setString(1, context.toLowerCase(Locale.ENGLISH));
        ps.setString(2, name.toLowerCase(Locale.ENGLISH));
        ResultSet rs = ps.executeQuery();
        // Only the first matching row counts.
        Integer id = rs.next() ? new Integer(rs.getInt(1)) : null;
        ps.close();
        return id;
    }

    /** The properties of an entry; none when it is missing. */
    private static Map read(Connection con, String schema, String context, String name) throws SQLException {
        Map map = new LinkedHashMap();
        Integer id = find(con, schema, context, name);
        if (id != null) {
            PreparedStatement ps = con.prepareStatement("SELECT PROPERTY, VALUE FROM " + schema
                    + ".ABX_PROPERTY_MAP WHERE ID = ? ORDER BY PROPERTY, SEQUENCE");
            ps.setInt(1, id.intValue());
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // A value longer than VALUE_PART was written in parts; ORDER BY SEQUENCE joins
                // them back in order, and a NULL part counts as empty.
                String before = (String) map.get(rs.getString(1));
                String value = rs.getString(2) == null ? "" : rs.getString(2);
                map.put(rs.getString(1), before == null ? value : before + value);
            }
            ps.close();
        }
        return map;
    }

    /** Replaces the entry with a property map of those properties, making its contexts where they are missing. */
    private static void write(Connection con, String schema, String context, String name, Map properties) throws SQLException {
        // The contexts go first, so the entry's parent is bound before the entry.
        makeContext(con, schema, context);
        Integer old = find(con, schema, context, name);
        if (old != null) {
            // The property rows go before their lookup row; the new entry then gets a fresh id
            // rather than the old one.
            update(con, "DELETE FROM " + schema + ".ABX_PROPERTY_MAP WHERE ID = ?", new Object[] { old });
            update(con, "DELETE FROM " + schema + ".ABX_LOOKUP WHERE ID = ?", new Object[] { old });
        }
        Integer id = insert(con, schema, context, name, "com.zalnenex.util.PropertyMap");
        for (Iterator it = properties.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            // Each value must be a non-null String, since its length is read.
            String value = (String) entry.getValue();
            int part = 0;
            do {
                // A value of 1200 characters gives parts 0, 1 and 2 of 500, 500 and 200
                // characters; an empty value still gives one empty part 0, as the loop runs once.
                String piece = value.substring(part * VALUE_PART, Math.min(value.length(), (part + 1) * VALUE_PART));
                update(con, "INSERT INTO " + schema + ".ABX_PROPERTY_MAP (ID, PROPERTY, SEQUENCE, VALUE) VALUES (?, ?, ?, ?)",
                        new Object[] { id, entry.getKey(), new Integer(part), piece });
                part++;
            } while (part * VALUE_PART < value.length());
        }
    }

    /** Binds each context of the path, from the root down, that is not bound yet. */
    private static void makeContext(Connection con, String schema, String path) throws SQLException {
        int slash = path.lastIndexOf('/');
        // For servers/host/inst the parent is servers/host and the name inst; for servers the
        // parent is the root, "", and the name servers.
        String parent = slash < 0 ? "" : path.substring(0, slash);
        String name = path.substring(slash + 1);
        if (find(con, schema, parent, name) == null) {
            // The root itself is never bound; every other parent is bound before its child.
            if (parent.length() > 0) {
                makeContext(con, schema, parent);
            }
            insert(con, schema, parent, name, "javax.naming.Context");
        }
    }

    /** Adds an entry of the class under the next id of the counter. */
    private static Integer insert(Connection con, String schema, String context, String name, String className) throws SQLException {
        PreparedStatement ps = con.prepareStatement("SELECT TYPE FROM " + schema + ".ABX_TYPES WHERE CLASSNAME = ?");
        ps.setString(1, className);
        ResultSet rs = ps.executeQuery();
        if (!rs.next()) {
            throw new SQLException("The ABX tables hold no type " + className);
        }
        Integer type = new Integer(rs.getInt(1));
        ps.close();
        ps = con.prepareStatement("SELECT VALUE FROM " + schema + ".ABX_LOOKUP_VALUES WHERE NAME = ?");
        ps.setString(1, "lookup_id");
        rs = ps.executeQuery();
        if (!rs.next()) {
            throw new SQLException("The ABX tables hold no lookup_id counter");
        }
        Integer id = new Integer(rs.getInt(1));
        ps.close();
        // Reading and raising the counter are two statements; lockABXTables in the same
        // transaction keeps two servers from taking the same id.
        update(con, "UPDATE " + schema + ".ABX_LOOKUP_VALUES SET VALUE = ? WHERE NAME = ?", new Object[] { new Integer(id.intValue() + 1), "lookup_id" });
        // Context and name are lower-cased as in find, so the entry can be found again.
        update(con, "INSERT INTO " + schema + ".ABX_LOOKUP (ID, CONTEXT, NAME, TYPE) VALUES (?, ?, ?, ?)", new Object[] { id, context.toLowerCase(Locale.ENGLISH),
                name.toLowerCase(Locale.ENGLISH), type });
        return id;
    }

    private static void update(Connection con, String sql, Object[] values) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            ps.setObject(i + 1, values[i]);
        }
        ps.executeUpdate();
        ps.close();
    }
}
