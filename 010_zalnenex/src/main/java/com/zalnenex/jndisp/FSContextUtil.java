package com.zalnenex.jndisp;

import com.zalnenex.util.ByteArrayRef;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.TextArrayRef;

import java.io.File;

/**
 * Naming rules of the file repository: a context is a directory, and an object is a file named
 * after its binding plus the extension of its type. Any other file is bound under its own name as
 * a java.io.File.
 */
public class FSContextUtil
{
    /** The extensions of the stored objects and the classes that they hold. */
    static final String[][] FILE_TYPES = {
        {".properties", PropertyMap.class.getName()},
        {".txt", TextArrayRef.class.getName()},
        {".bin", ByteArrayRef.class.getName()},
    };

    /**
     * The folder of the server instances' own files (their settings, the repository command files)
     * at the root of the file repository. It is left out of the root's listing, so that copying or
     * deleting the repository does not touch it; the names below it are reached by lookup.
     */
    static final String SERVERS = "servers";

    /**
     * The server-wide property maps kept under "servers": being left out of the listing, they are
     * moved and deleted by these names.
     */
    public static String[] getSpecialRepositoryNames()
    {
        return new String[] {"servers/contentmgr/properties", "servers/cubemgr/properties"};
    }

    /** The extension of a stored object's file, or "" for a directory or a file of another kind. */
    static String extensionOf(File file)
    {
        // Only regular files carry a type extension; a directory named "x.txt" is a context bound
        // as "x.txt".
        if (file.isFile()) {
            for (int i = 0; i < FILE_TYPES.length; i++) {
                // The length check keeps a file named only ".txt" from getting an empty binding;
                // such a file is bound under its full name as a File.
                if (file.getName().endsWith(FILE_TYPES[i][0]) && file.getName().length() > FILE_TYPES[i][0].length())
                    return FILE_TYPES[i][0];
            }
        }
        return "";
    }

    static String classOf(File file)
    {
        if (file.isDirectory())
            return RepositoryContext.CONTEXT_CLASS;
        String extension = extensionOf(file);
        for (int i = 0; i < FILE_TYPES.length; i++) {
            if (FILE_TYPES[i][0].equals(extension))
                return FILE_TYPES[i][1];
        }
        return File.class.getName();
    }

    static String bindingOf(File file)
    {
        String name = file.getName();
        // For example, "report.properties" gives "report", while "notes.doc" keeps its whole name.
        return name.substring(0, name.length() - extensionOf(file).length());
    }
}
