/*
 * Describes a database table by its naming parts and type, and looks up its columns all together,
 * by name or by position.
 */
package com.zalnenex.blox.data.rdb;

import com.zalnenex.blox.RDBDataException;

public interface Table {
    public String getCatalog();
    public String getSchema();
    public String getName();
    public String getType();
    public String getFullyQualifiedName();
    public Column[] getColumns() throws RDBDataException;
    public Column getColumn(String name) throws RDBDataException;
    public Column getColumn(int index) throws RDBDataException;
}
