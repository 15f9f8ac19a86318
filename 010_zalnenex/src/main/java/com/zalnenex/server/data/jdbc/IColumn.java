/*
 * Serializable column description giving a name, an integer type code and a numeric flag.
 */
package com.zalnenex.server.data.jdbc;

import java.io.Serializable;

public interface IColumn extends Serializable 
{
    public String   getName();
    public int      getType();
    public boolean  isNumeric();
}
