package com.zalnenex.util;

import com.zalnenex.server.Server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * This utility class provides methods to copy ABX tld files to a deployed
 * application. It also provides update methods, that check and update
 * out of date versions of the tld files.
 */
public class BloxAppUpdater {

    /**
     * This field contains the name of the directory that the application
     * tld files go in.
     */
    private static String TLDPATH = "WEB-INF/tlds";
    private static String BLOXTLDFILENAME = "blox.tld";
    private static String BLOXLOGICTLDFILENAME = "bloxlogic.tld";
    
    /**
     * This array of Strings holds the names of all of the ABX
     * tld files.
     */
    public static final String[] ABX_TLD_FILENAMES = new String[] {
        BLOXTLDFILENAME, "bloxui.tld", "bloxform.tld", "bloxreport.tld", BLOXLOGICTLDFILENAME
    };

    /**
     * This field specifies the time schema dtd file name that needs to be in the
     * same folder as the time schema xml files.
     */
    public static final String TIME_SCHEMA_DTD = "timeschema.dtd";

    /**
     * This field specifies a time schema file name that needs to be in folder:
     * WEB-INF.
     */
    public static final String TIME_SCHEMA_XML = "timeschema.xml";

    /**
     * This HashMap stores the version numbers of tld files, so that
     * the version numbers don't have to be constantly looked up in
     * the actual tld files.
     */
    private static HashMap versionCache = new HashMap();

    /**
     * This File object identifies the directory that holds the ABX tld files
     * that will be used as the master templates for deployed applications.
     */
    private static File tldSourceDirectory;

    /**
     * This protected method clears the internal HashMap cache that
     * stores the version numbers of the tld files, so that the HashMap
     * will get repopulated from the actual files.
     */
    protected static void clearVersionCache() {
        versionCache.clear();
    }


    /**
     * This public method copies all of the ABX tld files to a specified
     * application directory. It also copies the Time Schema .dtd and .xml files to WEB-INF.
     *
     *
     * @param appDir This File object identifies file path of the application that
     * the tlds will be copied to.
     *
     * @throws An IOException can be thrown if the tld files cannot be copied.
     */
    public static void copyABXTldFiles(File appDir)
    throws IOException {
        File bindir = getMainTLDDirectory();
        File appTLDs = new File(appDir, TLDPATH);
        if (! appTLDs.exists())
            appTLDs.mkdirs();
        
        // Existing tld files are never overwritten here, so an application keeps whatever versions
        // it already has; version checks are left to updateABXTldFiles.
        for (int i = 0; i < ABX_TLD_FILENAMES.length; i++) {
            String path = ABX_TLD_FILENAMES[i];
            File dest = new File(appTLDs, path);
            if (! dest.exists()) copyFile(new File(bindir, path), dest);
        }
        
        // Time schema files are copied only when bloxlogic.tld is present, so this must run after
        // the tld copy loop above.
        copyTimeSchemaFiles(appDir);
    }


    /**
     * This public method updates the tld files that are used by
     * an Zalnenex application. The method first checks that the
     * application has at least the blox.tld file, and will copy that
     * file if it's not found. Next, for each tld file in
     * the application, it compares the tlibversion number to the
     * main tld files that come with Zalnenex. If it finds the
     * file is out of date, it copies that file.
     *
     * This method also copies the Time Schema .dtd and .xml files to WEB-INF.
     *
     * @param appDir This File object identifies file path of the
     * application that the tlds will be copied to.
     *
     * @return A boolean that indicates true if any tld files were
     * updated, or false if all of the tld files were up to date.
     *
     * @throws An IOException can be thrown if the tld files cannot
     * be read.
     */
    public static boolean updateABXTldFiles(File appDir) throws IOException {
        boolean didUpdate = false;

        File bindir = getMainTLDDirectory();
        File appTLDs = new File(appDir, TLDPATH);
        File bloxtld = new File(appTLDs, BLOXTLDFILENAME);
        // blox.tld is the one file always installed; the other tld files are only refreshed if the
        // application already has them.
        if (! bloxtld.exists()) {
            appTLDs.mkdirs();
            copyFile(new File(bindir, BLOXTLDFILENAME), bloxtld);
            didUpdate = true;
        }

        for (int i = 0; i < ABX_TLD_FILENAMES.length; i++) {
            String path = ABX_TLD_FILENAMES[i];
            File dest = new File(appTLDs, path);
            if (dest.exists()) {
                // The call comes before the or, so every existing file is checked even after an
                // earlier one was updated.
                didUpdate = updateTLDFile(new File(bindir, path), dest)
                        || didUpdate;
            }
        }

        copyTimeSchemaFiles(appDir);
        return didUpdate;
    }

    /**
     * This method copies the Time Schema .dtd and .xml files to WEB-INF. The .dtd
     * file must be in the same folder as the .xml files.
     *
     * @param appDir The File object identifies a deployed app.
     * @throws IOException Thrown when error occurring during copying files.
     */
    private static void copyTimeSchemaFiles(File appDir) throws IOException {
        // check if bloxlogic.tld is already in the app
        File bloxLogicTld = new File(new File(appDir, TLDPATH), BLOXLOGICTLDFILENAME);
        // Applications without bloxlogic.tld get no time schema files.
        if (!bloxLogicTld.exists()) {
            return;
        }

        File ffwebinf = new File(Server.getServer().getApplicationStudioRoot(), "FastForward/WEB-INF");
        if(!ffwebinf.exists()) {
            return;
        }

        File dtdFile = new File(ffwebinf,TIME_SCHEMA_DTD);
        File tsSchema = new File(ffwebinf,TIME_SCHEMA_XML);
        File appWEBINF = new File(appDir,"WEB-INF");

        // Nothing to copy when the target is the source folder itself.
        if(appWEBINF.equals(ffwebinf)) {
            return;
        }

        if(dtdFile.exists()) {
            // The dtd is copied every time to keep it in step with the xml files, while the xml
            // below is copied only when absent so a local schema is kept.
            FileUtils.copyFile(dtdFile,appWEBINF,2);
        }
        
        File destXML = new File(appWEBINF,TIME_SCHEMA_XML);
        if(tsSchema.exists() && !destXML.exists()) {
            FileUtils.copyFile(tsSchema,destXML,2);
        }

        return;
    }

    /** This private method updates a targeted file if the tlibversion
     * identified in the targetFile is out of date.
     * @param sourceFile The update version of a file to copy. This file
     * will be copied to the targetFile only if the versions are different.
     * @param targetFile The File that is updated by copying from the sourceFile.
     * @returns true if the targetFile was updated.
     * @throws An IOException is thrown if the sourceFile or targetFile cannot
     * be accessed.
     */
    private static boolean updateTLDFile(File sourceFile, File targetFile)
        throws IOException {
        String version = getTagLibVersion(sourceFile);
        String targetVersion = getTagLibVersion(targetFile);
        // Any difference counts as out of date, including older versions that are newer in the
        // target; the source version is never compared by order. If the source file has no
        // tlibversion line this throws NullPointerException.
        if (!version.equals(targetVersion)) {
            copyFile(sourceFile, targetFile);
            // The copy changed the target, so its cached version is replaced with the source
            // version to avoid serving the stale value.
            versionCache.put(targetFile.getPath(), version);
            return true;
        } else
            return false;
    }


    /**
     * This private method returns the File object that refers to the directory
     * that has the master ABX tld files. This method uses lazy instantiation to
     * create the File object just once then returns that on subsequent calls.
     */
    private static File getMainTLDDirectory() {
        // Only the first call reads the install directory; a later change to it is not seen until
        // the class is reloaded.
        if (tldSourceDirectory != null) return tldSourceDirectory;
        String installDir = Server.getServer().getInstallDirectory();
        tldSourceDirectory = new File(installDir, "bin");
        if (! tldSourceDirectory.exists())
            throw new IllegalStateException("The zalnenex bin directory " +
                "could not be found: " + tldSourceDirectory.getPath());

        return tldSourceDirectory;
    }

    /**
     * Returns the text between tlibversion tags on the first line holding the start tag, or null
     * if no such line exists. Results are cached by path and must be cleared with
     * clearVersionCache when files change outside this class.
     */
    private static String getTagLibVersion(File file)
    throws IOException {
        String encoding = Server.getServer().getServerCharacterEncoding();

        String url = file.getPath();
        // The cache lookup happens after the encoding lookup, so the server must be available even
        // for cached paths.
        if (versionCache.containsKey(url))
            return (String)versionCache.get(url);

        FileInputStream fstream = new FileInputStream(file);
        InputStreamReader streamReader = 
            new InputStreamReader(fstream, encoding);
        
        BufferedReader reader = new BufferedReader(streamReader);

        String line;
        String version = null;
        final String VERSIONSTART = "<tlibversion>";
        final String VERSIONEND = "</tlibversion>";
        while((line = reader.readLine()) != null) {
            try {
                int begin = line.indexOf(VERSIONSTART);
                if (begin < 0) continue;
                begin += VERSIONSTART.length();
                int end = line.indexOf(VERSIONEND);
                // If the end tag is not on the same line, end is -1 and substring throws; the
                // exception is swallowed and version stays null.
                version = line.substring(begin, end);
            } catch (Exception e) {
            }
            // Reading stops at the first line with the start tag, whether or not a version was
            // parsed.
            break;
        }
        reader.close();
        versionCache.put(url, version);
        return version;
    }


    /**
     * This private utility method copies the source file to the destination
     * file.
     *
     * @throws An IOException is thrown if an I/O error occurs while copying
     * this file. This can happen if the source file doesn't exist, if the
     * parent directory of the target cannot be accessed, or if the file
     * cannot be copied.
     */
    private static void copyFile(File source, File destination)
    throws IOException {
        File parentDir = destination.getParentFile();
        if (! parentDir.exists()) parentDir.mkdirs();

        // A read-only target is reported through a message and left as is, without an exception,
        // so callers still count it as updated.
        if (destination.exists() && ! destination.canWrite()) {
            new Message(Message.WARNING, "TldUpdater",
                -298, new Object[]{destination.getPath()}).send();
            return;
        }

        FileInputStream fin = new FileInputStream(source);
        FileOutputStream fout = new FileOutputStream(destination);
        byte[] buf = new byte[4096];
        int bytesRead;
        while((bytesRead = fin.read(buf, 0, buf.length)) > 0) {
            fout.write(buf, 0, bytesRead);
        }
        fin.close();
        fout.flush();
        fout.close();

        // change the timestamp of the destination file to match the source:
        long sourceTime = source.lastModified();
        // lastModified returns 0 when the time is unknown, and that value is not copied.
        if (sourceTime > 0)
            destination.setLastModified(sourceTime);
    }
}
