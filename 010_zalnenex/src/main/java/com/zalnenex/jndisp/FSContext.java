package com.zalnenex.jndisp;

import com.zalnenex.util.ByteArrayRef;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.TextArrayRef;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.NamingException;

/**
 * A context of the file repository: one directory. Property maps and texts are written in the
 * repository encoding (the "encoding" entry, UTF-8 when none is given), byte arrays as they are.
 */
public class FSContext extends RepositoryContext
{
    private File directory;
    private String encoding;

    FSContext(Hashtable environment, File directory, String path)
    {
        super(environment, path);
        this.directory = directory;
        Object value = getEnvironmentEntry(environment, "encoding");
        // A missing, non-string or empty entry falls back to UTF-8. Stored texts and maps are read
        // with the current encoding, so changing it on an existing repository decodes old files
        // with the new one.
        encoding = (value instanceof String && ((String) value).length() > 0) ? (String) value : "UTF-8";
    }

    /** Opens the repository rooted at the directory; a missing directory is no repository. */
    static FSContext open(Hashtable environment, String directory) throws NamingException
    {
        File root = new File(directory);
        if (!root.isDirectory())
            throw new RepositoryNameNotFoundException(-334, new Object[] {directory});
        return new FSContext(environment, root, "");
    }

    /** The file that holds the binding, or null when the name is not bound. */
    private File fileOf(String atom)
    {
        // A directory wins over a typed file, and typed files are tried in FILE_TYPES order. A
        // plain file with no known extension is bound only when no typed file exists. For example,
        // with both "a.txt" and "a" present, "a" resolves to a.txt.
        File plain = new File(directory, atom);
        if (plain.isDirectory())
            return plain;
        for (int i = 0; i < FSContextUtil.FILE_TYPES.length; i++) {
            File typed = new File(directory, atom + FSContextUtil.FILE_TYPES[i][0]);
            if (typed.isFile())
                return typed;
        }
        return plain.isFile() ? plain : null;
    }

    private NamingException failure(String atom, Exception e)
    {
        report(e);
        return new RepositoryCommunicationException(-325, new Object[] {childPath(atom)}, e);
    }

    protected List listEntries() throws NamingException
    {
        // listFiles gives null when the directory cannot be read, and that is raised as a
        // communication failure, not an empty listing.
        File[] files = directory.listFiles();
        if (files == null)
            throw failure("", new IOException("Cannot list " + directory));
        // Sorting by file name keeps the listing order the same from one call to the next.
        Arrays.sort(files);
        List entries = new ArrayList();
        for (int i = 0; i < files.length; i++) {
            // "servers" is hidden only at the repository root (empty path); a folder of that name
            // deeper down is listed.
            if (path.length() == 0 && files[i].getName().equals(FSContextUtil.SERVERS))
                continue;
            entries.add(new String[] {FSContextUtil.bindingOf(files[i]), FSContextUtil.classOf(files[i])});
        }
        return entries;
    }

    protected String entryClass(String atom)
    {
        File file = fileOf(atom);
        return file == null ? null : FSContextUtil.classOf(file);
    }

    protected Object readEntry(String atom) throws NamingException
    {
        File file = fileOf(atom);
        if (file == null)
            throw new RepositoryNameNotFoundException(-334, new Object[] {childPath(atom)});
        // A subdirectory comes back as a context whose path extends this one's.
        if (file.isDirectory())
            return new FSContext(environment, file, childPath(atom));
        String className = FSContextUtil.classOf(file);
        try {
            if (className.equals(PropertyMap.class.getName())) {
                PropertyMap map = new PropertyMap();
                InputStream in = new FileInputStream(file);
                try {
                    map.readFromStream(in, encoding);
                } finally {
                    in.close();
                }
                // This goes through toMap so the caller gets the map class named by
                // "JNDIMapClass".
                return toMap(map.writeToHashtable());
            }
            if (className.equals(TextArrayRef.class.getName()))
                return new TextArrayRef(new String(readBytes(file), encoding));
            if (className.equals(ByteArrayRef.class.getName()))
                return new ByteArrayRef(readBytes(file));
            // A file of no known type is returned as the File itself.
            return file;
        } catch (IOException e) {
            throw failure(atom, e);
        }
    }

    private static byte[] readBytes(File file) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            // This reads until read gives -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; )
                bytes.write(buffer, 0, n);
        } finally {
            in.close();
        }
        return bytes.toByteArray();
    }

    protected void writeEntry(String atom, Object obj) throws NamingException
    {
        Hashtable table = toTable(obj);
        String extension;
        if (table != null)
            extension = ".properties";
        else if (obj instanceof TextArrayRef)
            extension = ".txt";
        else if (obj instanceof ByteArrayRef)
            extension = ".bin";
        else
            throw new RepositoryOperationNotSupportedException(-338, new Object[] {childPath(atom)});

        // The old binding is deleted first because it may have another extension, e.g. a .txt
        // replaced by a .properties, and would otherwise stay beside the new file.
        File old = fileOf(atom);
        try {
            if (old != null && !old.delete())
                throw new IOException("Cannot replace " + old);
            OutputStream out = new FileOutputStream(new File(directory, atom + extension));
            try {
                if (table != null) {
                    PropertyMap map = new PropertyMap();
                    map.readFromHashtable(table);
                    map.writeToStream(out, encoding);
                } else if (obj instanceof TextArrayRef)
                    out.write(((TextArrayRef) obj).getText().getBytes(encoding));
                else
                    out.write(((ByteArrayRef) obj).getByteArray());
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw failure(atom, e);
        }
    }

    protected void removeEntry(String atom) throws NamingException
    {
        File file = fileOf(atom);
        if (file != null && !file.delete())
            throw failure(atom, new IOException("Cannot delete " + file));
    }

    protected Context makeSubcontext(String atom) throws NamingException
    {
        File sub = new File(directory, atom);
        // mkdir also fails when the name already exists or the parent is gone.
        if (!sub.mkdir())
            throw failure(atom, new IOException("Cannot create " + sub));
        return new FSContext(environment, sub, childPath(atom));
    }

    protected void removeSubcontext(String atom) throws NamingException
    {
        File sub = new File(directory, atom);
        // list gives null when sub is not a directory, and then the delete below decides.
        String[] content = sub.list();
        if (content != null && content.length > 0)
            throw new RepositoryContextNotEmptyException(-327, new Object[] {childPath(atom)});
        if (!sub.delete())
            throw failure(atom, new IOException("Cannot delete " + sub));
    }

    protected void moveEntry(String atom, RepositoryContext target, String newAtom) throws NamingException
    {
        File file = fileOf(atom);
        // The file keeps its extension, so its stored type is unchanged. The target is cast, so
        // both contexts must belong to the file repository.
        File moved = new File(((FSContext) target).directory, newAtom + FSContextUtil.extensionOf(file));
        if (!file.renameTo(moved))
            throw failure(atom, new IOException("Cannot rename " + file + " to " + moved));
    }
}
