/*
 * Serializable table description giving catalog, schema, name and type strings, plus a fully
 * qualified name.
 */
package com.zalnenex.server.data.jdbc;

import java.io.Serializable;

public interface ITable extends Serializable
{
    public String  getCatalog();
    public String  getSchema();
    public String  getName();
    public String  getType();

    public String  getFullyQualifiedName();
}
