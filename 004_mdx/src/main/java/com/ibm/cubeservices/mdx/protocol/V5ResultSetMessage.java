/*
 * Wraps an existing IResultSet so it can be sent. pack writes the result's toString as one string.
 * unpack asserts false and reads nothing, so this class only packs. getResultSet returns the
 * wrapped object.
 */
package com.ibm.cubeservices.mdx.protocol;

import com.ibm.cubeservices.mdx.api.IResultSet;
import com.ibm.cubeservices.mdx.common.MDXException;

public class V5ResultSetMessage extends Message
{
    public V5ResultSetMessage(Object v5XMLResult)
    {
        super((byte) 53);
        // The argument is typed Object but cast here, so any value that is not an IResultSet
        // throws ClassCastException in the constructor.
        mV5XMLResult = (IResultSet) v5XMLResult;
    }

    void pack()
            throws Exception
    {
        writeString(mV5XMLResult.toString());
    }

    public void unpack()
            throws Exception
    {
        assert false;
    }

    public IResultSet getResultSet() throws MDXException
    {
        return mV5XMLResult;
    }

    /**
     * Turns ClassNotFoundException into an unchecked NoClassDefFoundError and keeps the original
     * as its cause.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }


    IResultSet mV5XMLResult = null;

    static Class v5ResultSetMessageClass;
}
