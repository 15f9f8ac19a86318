/*
 * Holds the catalog, schema, name, type and fully qualified name of one database table, given once
 * at construction and read back through the ITable getters.
 */
package com.zalnenex.server.data.jdbc;

/** Describes a database table: catalog, schema, name, type and
 *  fully qualified name.
 */

public class Table implements ITable {
    private String catalog;
    private String schema;
    private String name;
    private String type;
    private String fullyQualifiedName;

    /**
     * Leaves every field null, so each getter returns null.
     */
    public Table() {}

    /**
     * Stores the values as given, with no checks; fullyQualifiedName is not built from the other
     * parts, so callers must keep it consistent with them.
     */
    public Table(String catalog, String schema, String name, String type, String fullyQualifiedName) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
        this.type = type;
        this.fullyQualifiedName = fullyQualifiedName;
    }

    public String getCatalog() {
        return catalog;
    }
    public String getSchema() {
        return schema;
    }
    public String getName() {
        return name;
    }
    public String getType() {
        return type;
    }
    public String getFullyQualifiedName() {
        return fullyQualifiedName;
    }
}
