/*
 * Loads Properties resources and class bytes directly from jar files and defines the classes in
 * this loader. createClassFromJar maps a class name to its .class entry and reads the whole entry
 * into memory. It then passes the bytes to createClassFromByteArray, which calls defineClass.
 */
package com.zalnenex.installer.util;

import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.util.TextFormat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class JarFileClassLoader extends ClassLoader {
    /**
     * Throws an IOException with a localized message when the entry is missing; otherwise it
     * parses the entry as a properties stream.
     */
    public Properties getResource(File jarFile, String resourceName) throws IOException {
        JarFile jf = new JarFile(jarFile);
        ZipEntry zipEntry = jf.getEntry(resourceName);
        if (zipEntry == null) {
            throw new IOException(LocaleResource.getResource("JarFileClassLoader.CannotFindEntry", new String[] { resourceName, jarFile.getAbsolutePath() }));
        }
        InputStream is = jf.getInputStream(zipEntry);
        Properties p = new Properties();
        p.load(is);
        is.close();
        return p;
    }

    public Class createClassFromByteArray(String className, byte[] buffer) {
        return defineClass(className, buffer, 0, buffer.length);
    }

    public Class createClassFromJar(File jar, String className) throws Exception {
        if (!jar.exists()) {
            throw new Exception(jar.getAbsolutePath() + " does not exist");
        }
        JarFile jf = new JarFile(jar);
        // For example, "a.b.C" becomes the entry "a/b/C.class".
        String entryName = TextFormat.replace(className, ".", "/");
        ZipEntry ze = jf.getEntry(entryName + ".class");
        InputStream is = jf.getInputStream(ze);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int reading;
        // Copies one byte at a time until read returns -1.
        while ((reading = is.read()) >= 0) {
            baos.write(reading);
        }
        return createClassFromByteArray(className, baos.toByteArray());
    }
}
