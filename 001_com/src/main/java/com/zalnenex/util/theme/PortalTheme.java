package com.zalnenex.util.theme;

import com.zalnenex.blox.uimodel.internal.ColorUtils;
import com.zalnenex.render.RenderManager;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.Server;
import com.zalnenex.util.FileException;
import com.zalnenex.util.FileUtils;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.RepositoryException;
import com.zalnenex.util.convert.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * An abstract class that provides common theme creation/loading functions.
 * Subclasses should implement the getPortalSyleSheet() method to provide
 * a portal specific stylesheet.
 */

public abstract class PortalTheme {

    // root directories inside which BloX themes are deployed into
    protected File portalThemeDir;

    // the portal theme property passed in by the caller
    protected String portalThemeProperty;

    // the base ZalneNex theme whose stylesheet is merged with a new theme's stylesheet
    private File abxCSSFile;
    // ReportBlox stylesheet path,
    // contains styles used by ReportBlox, e.g. column select/insert/sort overlays
    private File reportBloxCSSFile;

    // the base theme's properties file
    private File abxThemePropertiesFile;

    // the new theme's directory
    private File newPortalThemeDirectory;

    // the theme mapping file path
    private File mappingFilePath;

    // the base aplhablox theme
    private String abxBaseTheme;

    // the new theme's name
    private String newThemeName;

    // the loaded mapping properties
    private PropertyMap themeMapping;

    // the loaded ZalneNex theme properties
    private PropertyMap abxThemePropertyMap;

    // our mapping of product styles to portal style regions
    private HashMap themeMap;

    // our color mapping rules
    private CaseInsensitiveLinkedHashMap colorRules;

    // the parsed abx stylesheet
    private CaseInsensitiveLinkedHashMap abxCSSmap;

    // the ReportBlox css
    private CaseInsensitiveLinkedHashMap reportBloxCSSmap;

    // the parsed portal stylesheet
    private CaseInsensitiveLinkedHashMap portalCSSmap;

    // the theme creation log
    private Log log;

    // stream for progress and error messages
    private PrintStream logPrintStream;

    // logged line severity
    private static String INFO = Message.getTypeName(3);
    private static String WARNING = Message.getTypeName(5);
    private static String ERROR = Message.getTypeName(6);

    // constants
    // our section in the mapping file concerning color modification rules
    private static final String COLOR_RULES = "color-rules";

    // the name of the css file containing report stylesheets
    private static final String REPORT_CSS_FILE_NAME = "report.css";

    // creates a new instance of PortalTheme
    public PortalTheme(String root, String prop, String mappingPath,
            String themeName, String abxBaseTheme, PrintStream logPrintStream) {
        this.portalThemeDir = new File(root);
        this.portalThemeProperty = prop; // a prop to read keying in on a directory
        this.mappingFilePath = new File(mappingPath);
        this.newThemeName = themeName;
        this.abxBaseTheme = abxBaseTheme;
        this.logPrintStream = logPrintStream;
    }

    // creates "themeName" theme in the portal, making the best guess effort
    // at mapping the abxBaseTheme to the portal
    public void createTheme() throws Exception {
        long startTime = (new Date()).getTime();
        try {
            // do some initial checks/chores first....

            // write out an initial message
            writeStartupMessage();

            // - mapping file
            // if no base theme was specified, use default theme
            if (abxBaseTheme == null) {
                // Resolved before any path is built, because the base name is lowercased for the
                // directory and file names below.
                abxBaseTheme = Server.getServer().getDefaultTheme();
            }

            themeMapping = new PropertyMap();
            // A missing mapping file is not an error here; it leaves the mapping empty, and then
            // no overrides or color rules are applied.
            readPropertiesFile(mappingFilePath, themeMapping);

            // - the repository themes directory
            File themeRootDirectory = new File(getThemeRoot());
            checkRepositoryThemeRoot(themeRootDirectory);

            // - the abx theme's directory
            File zalnenexBaseThemeDirectory = new File(themeRootDirectory,
                    abxBaseTheme.toLowerCase());
            checkZalnenexBaseThemeDirectory(zalnenexBaseThemeDirectory);

            String zalnenexBaseThemeCSSFileName = new StringBuffer(abxBaseTheme
                    .toLowerCase()).append("_dhtml.css").toString();
            File zalnenexBaseThemeCSSfile = new File(
                    zalnenexBaseThemeDirectory, zalnenexBaseThemeCSSFileName);

            // verify the report.css file if one exists
            boolean reportBloxCSSFileFound = checkReportBloxCSS(zalnenexBaseThemeDirectory);

            // if report.css not found in repository base theme folder,
            // then check in the default location under abx:report
            if (!reportBloxCSSFileFound) {
                File generalReportDirectory = new File(Server.getServer()
                        .getZalnenexPlatformRoot(), Server.getServer()
                        .getServerContextName());
                File actualReportDirectory = new File(generalReportDirectory,
                        "report");
                reportBloxCSSFileFound = checkReportBloxCSS(actualReportDirectory);
            }

            // create the new theme directory to write files into
            newPortalThemeDirectory = new File(themeRootDirectory,
                    newThemeName.toLowerCase());

            // remove any existing theme of the same name
            if (newPortalThemeDirectory.exists()) {
                // Any existing theme of the same name is deleted before the new directory is
                // created. This fails if the directory cannot be fully removed.
                deleteNewThemeDirectory();
            }

            // if couldnt create new theme directory, throw exception
            if (!newPortalThemeDirectory.mkdirs()) {
                // if theme directory wasn't created, throw exception about directory.
                if (!newPortalThemeDirectory.exists()) {
                    String msg = ZalneNex.getDefaultString(
                            "PT_THEME_CREATE_UNSUCCESSFUL"
                            + "  "
                            + "PT_THEME_DIRECTORY_UNSUCCESSFUL",
                            new String[] { newThemeName });
                    throw new Exception(msg);
                } else {
                    // the directory exists but was not created here
                    String msg = ZalneNex.getDefaultString(
                            "PT_THEME_CREATE_UNSUCCESSFUL",
                            new String[] { newThemeName });
                    throw new Exception(msg);
                }
            }

            try {

                // - the abx stylesheet
                abxCSSFile = getAbxCSSFile(zalnenexBaseThemeCSSfile);

                // - the abx themes properties file
                abxThemePropertiesFile = getAbxThemePropertiesFile(zalnenexBaseThemeDirectory);
                // This null check is always true, because getAbxThemePropertiesFile throws instead
                // of returning null.
                if (abxThemePropertiesFile != null) {
                    abxThemePropertyMap = new PropertyMap();
                    readPropertiesFile(abxThemePropertiesFile, abxThemePropertyMap);
                }

                // parse the abx css into a hasmap
                abxCSSmap = getStylesheetAsHashMap(abxCSSFile);

                // parse the portal's css into a hashmap
                portalCSSmap = getPortalSyleSheet();

                // create hashmap version of theme mapping
                themeMap = getThemeMappingAsHashMap();
    
                // create the log file for the theme creation, represents what
                // the merged stylesheet consists of.
                File logFile = new File(newPortalThemeDirectory,
                        new StringBuffer(newThemeName.toLowerCase())
                                .append(".log").toString());
                // Must exist before setupColorMappingRules and the merge steps, which write to the
                // log.
                log = setupLogFile(logFile);

                // setup color mapping rules
                setupColorMappingRules();
                mergeColorRules(abxCSSmap);

                // merge the selected portal styles into the abx stylesheet
                mergePortalStyleOverrides(abxCSSmap);

                // write out the merged stylesheet to disk
                Iterator cssForWriting = ((CaseInsensitiveLinkedHashMap) abxCSSmap
                        .clone()).keySet().iterator();
                writeOutMergedCSSfile(new File(newPortalThemeDirectory,
                        new StringBuffer(newThemeName.toLowerCase())
                                .append("_dhtml.css").toString()), abxCSSmap,
                        cssForWriting);

                // write out the updated theme properties
                if (abxThemePropertiesFile != null) {
                    updateThemeProperties(abxThemePropertiesFile, newPortalThemeDirectory.getPath());
                }

                // if we found a report.css file
                if (reportBloxCSSFileFound) {
                    // update the stylesheet in the same way as previous abx css

                    // parse report stylesheet
                    reportBloxCSSmap = getStylesheetAsHashMap(reportBloxCSSFile);

                    // merge custom color rules
                    mergeColorRules(reportBloxCSSmap);

                    // merge portal style overrides
                    mergePortalStyleOverrides(reportBloxCSSmap);

                    // write report stylesheet out to the new theme directory
                    cssForWriting = ((CaseInsensitiveLinkedHashMap) reportBloxCSSmap
                            .clone()).keySet().iterator();
                    writeOutMergedCSSfile(new File(newPortalThemeDirectory,
                            REPORT_CSS_FILE_NAME), reportBloxCSSmap,
                            cssForWriting);
                }

                // copy over the i/ images folder
                copyThemeImages(zalnenexBaseThemeDirectory, newPortalThemeDirectory);

                // copy over our "legacy" css file.
                copyLegacyCssFile(zalnenexBaseThemeDirectory,
                        newPortalThemeDirectory);

                // record more sucess....
                long endTime = (new Date()).getTime();
                // Elapsed milliseconds as seconds; for example, 2500 becomes 2.5.
                float duration = Float.parseFloat("" + (endTime - startTime))
                        / 1000;

                String msg = ZalneNex.getDefaultString("PT_THEME_CREATED",
                        new String[] { newThemeName, "" + duration,
                                logFile.getPath() });
                logPrintStream.println(msg);

            }
             catch (Exception e) {
                // Any failure after the directory is created is reduced to one generic message,
                // with details only in the stack trace. The partially built directory is left in
                // place.
                e.printStackTrace(logPrintStream);

                // throw back out a readable message
                String msg = ZalneNex.getDefaultString("PT_THEME_CREATE_UNSUCCESSFUL",
                        new String[] { newThemeName });
                throw new Exception(msg);
            }
        } finally {
            // The log may still be null if the failure happened before it was set up.
            if (log != null) {
                log.flush();
                log.close();
            }

        }
    }

    // verify the file containing ReportBlox styles
    private boolean checkReportBloxCSS(File reportDirectory) {
        // Stores the candidate in reportBloxCSSFile even when it is rejected; a later call with
        // another directory replaces it.
        boolean reportBloxCSSFileFound = true;
        reportBloxCSSFile = new File(reportDirectory, REPORT_CSS_FILE_NAME);
        if (!reportBloxCSSFile.exists()) {
            String msg = ZalneNex.getDefaultString("PT_CSS_FILE_NOT_FOUND",
                    new String[] { INFO, reportDirectory.getPath() });
            logPrintStream.println(msg);
            reportBloxCSSFileFound = false;
        }
        // TODO add report.css file location and type info in resource bundle
        else if (!reportBloxCSSFile.isFile()) {
            String msg = ZalneNex.getDefaultString("PT_ARG_IS_NOT_FILE",
                    new String[] { INFO, reportDirectory.getPath() });
            logPrintStream.println(msg);
            reportBloxCSSFileFound = false;
        } else if (!reportBloxCSSFile.canRead()) {
            String msg = ZalneNex.getDefaultString("PT_ARG_IS_READ_ONLY",
                    new String[] { INFO, reportDirectory.getPath() });
            logPrintStream.println(msg);
            reportBloxCSSFileFound = false;
        }

        return reportBloxCSSFileFound;
    }

    // sets up the theme creation log file
    private Log setupLogFile(File logFile) throws IOException {
        // Truncates or creates the log file so that each run starts empty.
        logFile.createNewFile();
        FileOutputStream fos = new FileOutputStream(logFile);
        fos.write("".getBytes("UTF-8"));
        fos.flush();
        fos.close();
        return new Log(logFile.getPath());
    }

    // writes out an intitial message
    private void writeStartupMessage() {
        String msg = ZalneNex.getDefaultString("PT_ATTEMPTING_TO_CREATE",
                new String[] { newThemeName });
        logPrintStream.println(msg);
    }

    // THEME ROOT DIRECTORY ////////////////////////////////////////////////////

    // checks the theme root directory
    private void checkRepositoryThemeRoot(File root) throws Exception {
        if (!root.exists()) {
            String msg = ZalneNex.getDefaultString("PT_THEME_ROOT_NOT_FOUND",
                    new String[] { root.getPath() });
            throw new Exception(msg);
        } else if (!root.canWrite()) {
            String msg = ZalneNex.getDefaultString("PT_THEME_ROOT_NOT_WRITABLE",
                    new String[] { root.getPath() });
            throw new Exception(msg);
        }
    }

    // ZALNENEX THEME DIRECTORIES & FILES /////////////////////////////////////

    private void checkZalnenexBaseThemeDirectory(File baseTheme)
            throws Exception {
        if (!baseTheme.exists()) {
            String msg = ZalneNex.getDefaultString(
                    "PT_THEME_DIRECTORY_NOT_FOUND",
                    new String[] { baseTheme.getPath() });
            throw new Exception(msg);
        }
        if (!baseTheme.isDirectory()) {
            String msg = ZalneNex.getDefaultString(
                    "PT_THEME_DIRECTORY_NOT_DIRECTORY",
                    new String[] { baseTheme.getPath() });
            throw new Exception(msg);

        }
        if (!baseTheme.canRead()) {
            String msg = ZalneNex.getDefaultString(
                    "PT_THEME_DIRECTORY_CANNOT_READ",
                    new String[] { baseTheme.getPath() });
            throw new Exception(msg);
        }
    }

    // PROPERTIES FILE /////////////////////////////////////////////////////////

    // reads in a properties file
    private void readPropertiesFile(File fileHandle, PropertyMap propMap)
            throws IOException {
        // A missing file is silently skipped. If the stream read fails, the stream is not closed.
        if (fileHandle.exists()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(fileHandle);
                propMap.readFromStream(inputStream);
                inputStream.close();
            } catch (IOException ioe) {
                String msg = ZalneNex.getDefaultString(
                        "PT_INPUT_STREAM_ERROR", new String[] { ERROR,
                                fileHandle.getPath() });
                logPrintStream.println(msg);
                throw ioe;
            }
        }
    }

    // gets the properties file for the abx theme
    private File getAbxThemePropertiesFile(File baseTheme) throws Exception {
        File f = new File(baseTheme, new StringBuffer(abxBaseTheme.toLowerCase())
                .append(".properties").toString());
        if (!f.exists()) {
            String msg = ZalneNex.getDefaultString(
                    "PT_THEME_PROPERTIES_NOT_FOUND",
                    new String[] { f.getPath() });
            throw new Exception(msg);
        }
        return f;
    }

    // THEME CSS ///////////////////////////////////////////////////////////////

    // gets the abx theme css file
    private File getAbxCSSFile(File baseThemeFile) throws Exception {
        if (!baseThemeFile.exists()) {
            String msg = ZalneNex.getDefaultString("PT_THEME_CSS_NOT_FOUND",
                    new String[] { baseThemeFile.getPath() });
            throw new Exception(msg);
        }
        return baseThemeFile;
    }

    // merges the styles we extracted from the color mapping
    private void mergeColorRules(CaseInsensitiveLinkedHashMap tableMap)
            throws Exception {
        if (colorRules == null) {
            return;
        }

        Iterator newRuleKeys = ((CaseInsensitiveLinkedHashMap) colorRules.clone())
                .keySet().iterator();
        while (newRuleKeys.hasNext()) {
            String newColor = (String) newRuleKeys.next();
            String[] tempStr = (String[]) colorRules.get(newColor);

            for (int i = 0; i < tempStr.length; i++) {
                String oldColor = tempStr[i];

                if (oldColor == null) {
                    continue;
                }

                Iterator tableKeys = tableMap.keySet().iterator();
                while (tableKeys.hasNext()) {

                    CaseInsensitiveLinkedHashMap tableRow = (CaseInsensitiveLinkedHashMap) tableMap
                            .get((String) tableKeys.next());

                    Iterator cssKeys = ((CaseInsensitiveLinkedHashMap) tableRow.clone())
                            .keySet().iterator();
                    while (cssKeys.hasNext()) {
                        String cssKey = (String) cssKeys.next();
                        String cssKeyValue = (String) tableRow.get(cssKey);
                        // Matching is case-sensitive except when the whole value equals the color.
                        // Only the first occurrence is replaced, so "#fff #fff" becomes "<new>
                        // #fff".
                        int idx = cssKeyValue.indexOf(oldColor);
                        if (cssKeyValue.equalsIgnoreCase(oldColor)) {
                            tableRow.put(cssKey, newColor);
                        } else if (idx != -1) {
                            StringBuffer sb = new StringBuffer(cssKeyValue);
                            sb.replace(idx, idx + oldColor.length(), newColor);
                            tableRow.put(cssKey, sb.toString());
                        }
                    }
                }
                // replace color anywhere in abx themes properties file
                if (abxThemePropertiesFile != null) {
                    Iterator abxProperties = ((PropertyMap) abxThemePropertyMap
                            .clone()).keys().iterator();
                    while (abxProperties.hasNext()) {
                        String propKey = (String) abxProperties.next();
                        String propValue = abxThemePropertyMap
                                .getProperty(propKey);
                        int idx = propValue.indexOf(oldColor);
                        if (idx != -1) {
                            StringBuffer sb = new StringBuffer(propValue);
                            sb.replace(idx, idx + oldColor.length(), newColor);
                            abxThemePropertyMap.put(propKey, sb.toString());
                        }
                    }
                }
            }
        }
    }

    // merges the portal styles we extracted from the mapping file
    private void mergePortalStyleOverrides(CaseInsensitiveLinkedHashMap tableMap) {

        // each styles rule may have multiple mappings
        Iterator themeMapKeys = themeMap.keySet().iterator();
        while (themeMapKeys.hasNext()) {
            String themeClassName = (String) themeMapKeys.next();

            // skip colors here
            if (themeClassName.equalsIgnoreCase(COLOR_RULES)) {
                continue;
            }

            CaseInsensitiveLinkedHashMap portalCSSHash = getStylesheetClass(portalCSSmap, themeClassName);
            if (portalCSSHash == null) {
                String msg = ZalneNex.getDefaultString(
                        "PT_PORTAL_CLASS_NOT_FOUND", new String[] { INFO,
                                themeClassName });
                log.println(msg);
                continue;
            }

            HashMap classMap = (HashMap) themeMap.get(themeClassName);
            Iterator classStyleKeys = classMap.keySet().iterator();
            while (classStyleKeys.hasNext()) {
                String styleKey = (String) classStyleKeys.next();

                String styleValue;

                styleValue = (String) portalCSSHash.get(styleKey);
                if (styleValue == null) {
                    String msg = ZalneNex.getDefaultString(
                            "PT_PORTAL_STYLE_NOT_FOUND", new String[] { INFO,
                                    styleKey, themeClassName });
                    log.println(msg);
                    continue;
                }

                String strs[] = (String[]) classMap.get(styleKey);

                for (int i = 0; i < strs.length; i++) {

                    String str = strs[i];

                    CaseInsensitiveLinkedHashMap tableRow = getStylesheetClass(tableMap, str);
                    if ((tableRow != null)) {

                        tableRow.put(styleKey, styleValue);

                    }

                    // Check to see if we need to update the url in a property
                    String styleLower = styleValue.toLowerCase(Locale.ENGLISH);
                    int idx = styleLower.indexOf("url(");
                    if (idx != -1) {
                        String msg = ZalneNex.getDefaultString(
                                "PT_STYLE_URL_NEEDS_UPDATE", new String[] {
                                        WARNING, str });
                        log.println(msg);
                    }
                }
            }
        }
    }

    // get the stylesheet class
    private CaseInsensitiveLinkedHashMap getStylesheetClass(CaseInsensitiveLinkedHashMap tableMap, String str) {
        CaseInsensitiveLinkedHashMap tableClass = (CaseInsensitiveLinkedHashMap) tableMap.get(str);
        if (tableClass == null) {
            tableClass = (CaseInsensitiveLinkedHashMap) tableMap
                    .get(new StringBuffer().append('.').append(str).toString());
        }
        return tableClass;
    }

    // writes out a merged stylesheet hash table to disk
    private void writeOutMergedCSSfile(File mergedFile, CaseInsensitiveLinkedHashMap cssHash,
                                       Iterator cssHashKeysIterator)
            throws Exception {
        if (mergedFile.exists()) {
            mergedFile.delete();
        }
        if (!mergedFile.createNewFile()) {
            String msg = ZalneNex.getDefaultString(
                    "PT_COULD_NOT_CREATE_FILE",
                    new String[] { mergedFile.getPath() });
            throw new Exception(msg);
        }

        FileOutputStream fos = new FileOutputStream(mergedFile);
        fos.write("/* ".getBytes("UTF-8"));
        fos.write(Server.getServer().toString().getBytes("UTF-8"));

        fos.write(" */\r\n/* ".getBytes("UTF-8"));
        fos.write(ZalneNex.getDefaultString("COPYRIGHT").getBytes("UTF-8"));
        fos.write(" */\r\n".getBytes("UTF-8"));
        fos.write("\r\n".getBytes("UTF-8"));

        while (cssHashKeysIterator.hasNext()) {
            String key = (String) cssHashKeysIterator.next();
            fos.write((key).getBytes("UTF-8"));
            fos.write(" {\r\n".getBytes("UTF-8"));

            CaseInsensitiveLinkedHashMap classStyleMap = (CaseInsensitiveLinkedHashMap) cssHash.get(key);
            Iterator classStyleIter = ((CaseInsensitiveLinkedHashMap) classStyleMap.clone())
                    .keySet().iterator();

            while (classStyleIter.hasNext()) {
                String classStyleKey = (String) classStyleIter.next();
                String classStyleValue = (String) classStyleMap.get(classStyleKey);
                fos.write("\t".getBytes("UTF-8"));
                fos.write(classStyleKey.getBytes("UTF-8"));
                fos.write(": ".getBytes("UTF-8"));
                fos.write(classStyleValue.getBytes("UTF-8"));
                fos.write(";\r\n".getBytes("UTF-8"));
            }

            fos.write("}\r\n\r\n".getBytes("UTF-8"));
        }
        fos.flush();
        fos.close();
    }

    // THEME IMAGES ////////////////////////////////////////////////////////////

    // copy the abx images over to the portal so we don't have blank images
    // on install
    private void copyThemeImages(File themeDir, File portalDir)
            throws IOException {

        // copy over the skin images
        File from = new File(themeDir, "i");
        File to = new File(portalDir, "i");

        // Images are copied only when this call creates the "i" directory. A directory that is
        // already present is left as it is.
        if (to.mkdir()) {
            boolean copyMe = from.exists() && from.isDirectory()
                    && from.canRead();
            if (copyMe) {
                FileUtils.copyDirectory(from, to);
            }
        }
    }

    // THEME PROPERTY FILE /////////////////////////////////////////////////////

    // updates the properties file for the theme
    private void updateThemeProperties(File oldProps, String newThemeRoot)
            throws IOException {
        if (oldProps == null) {
            return;
        }
        PropertyMap props = abxThemePropertyMap;

        // First, go through the properties and replace any instance of the abx
        // theme name with the new theme name
        Set<String> keys = ((PropertyMap) abxThemePropertyMap.clone()).keys();
        Iterator keysItor = keys.iterator();
        while (keysItor.hasNext()) {
            String oldKey = (String) keysItor.next();
            String oldValue = props.getProperty(oldKey);
            if (oldValue.toLowerCase().indexOf(abxBaseTheme.toLowerCase()) != -1) {
                String newValue = oldValue.replaceAll("(?i)" + Pattern.quote(abxBaseTheme),
                        newThemeName.toLowerCase());
                props.put(oldKey, newValue);
            }
        }

        // Next create the new theme's properties file
        File newProps = new File(newPortalThemeDirectory, newThemeName.toLowerCase()
                + ".properties");

        // write new properties to file
        FileOutputStream fos = new FileOutputStream(newProps);
        props.writeToStream(fos);
        fos.flush();
        fos.close();
    }

    // LEGACY WORK /////////////////////////////////////////////////////////////
    // A lot of this is done for legacy support stuff.
    // //////////

    // copies the abx base theme's css file to the new theme under the new
    // theme's name. For legacy support only
    private void copyLegacyCssFile(File base, File newTheme) throws IOException {
        // Copy the css file
        File oldCssFile = new File(base, abxBaseTheme.toLowerCase() + ".css");
        File newCssFile = new File(newTheme, newThemeName.toLowerCase() + ".css");

        FileUtils.copyFile(oldCssFile, newCssFile);
    }

    // DELETE THEME DIRECTORY //////////////////////////////////////////////////

    private void deleteNewThemeDirectory() throws Exception {
        FileUtils.deleteDirectory(newPortalThemeDirectory);
        if (newPortalThemeDirectory.exists()) {
            String msg = ZalneNex.getDefaultString(
                    "PT_THEME_DIRECTORY_ALREADY_EXISTS", new String[] { newThemeName });
            throw new Exception(msg);
        }
    }

    // THEME MAPPING ///////////////////////////////////////////////////////////

    // takes the string only version of the mapping and turns it into a hashmap
    // we can use
    private HashMap getThemeMappingAsHashMap() throws Exception {
        Iterator themeMappingIter = ((PropertyMap) themeMapping.clone()).keySet()
                .iterator();
        HashMap themeMessage = new HashMap();

        while (themeMappingIter.hasNext()) {
            String themeClassName = (String) themeMappingIter.next();

            String themeStyles = themeMapping
                    .getProperty(themeClassName);

            if ((themeStyles == null) || themeStyles.equalsIgnoreCase("")) {
                continue;
            }

            String styleSplit[] = themeMapping.getPropertyAsStringArray(themeClassName);

            HashMap classContents = new HashMap();

            for (int i = 0; i < styleSplit.length; i++) {

                String split = styleSplit[i];
                String splits[] = new String[1];
                // An item without ':' makes indexOf return -1, and substring then throws
                // StringIndexOutOfBoundsException.
                String styleClass = split.substring(0, split.indexOf(":"))
                        .trim();
                splits[0] = styleClass;

                if (styleClass.equalsIgnoreCase("*")) {
                    CaseInsensitiveLinkedHashMap portalClass = getStylesheetClass(portalCSSmap, themeClassName);
                    if (portalClass == null) {
                        continue;
                    } else if (portalClass != null) {
                        Set classKeys = ((CaseInsensitiveLinkedHashMap) portalClass
                                .clone()).keySet();
                        Iterator keyIter = classKeys.iterator();
                        splits = new String[classKeys.size()];
                        String key;
                        int j = 0;
                        while (keyIter.hasNext()) {
                            key = (String) keyIter.next();
                            splits[j++] = key;
                        }
                    }
                }

                String styleRest = split.substring(split.indexOf(":") + 1)
                        .trim();
                String restSplit[] = styleRest.split(",");

                for (int x = 0; x < restSplit.length; x++) {
                    restSplit[x] = restSplit[x].trim();
                }

                // make the key the theme element and the value the style of the
                // theme element to be set
                for (int k = 0; k < splits.length; k++) {
                    // A later item for the same property replaces the targets of an earlier one
                    // rather than adding to them.
                    classContents.put(splits[k], restSplit);
                }
            }
            themeMessage.put(themeClassName, classContents);
        }
        return themeMessage;
    }

    // takes the raw string rules found in the mapping for colors and converts
    // them to a color mapping where:
    // [key] is IN the theme CSS and is the ONLY color we want on export
    // [value] is a list of color rules to apply to a group of CSS elements
    // read in from style mapping
    private void setupColorMappingRules() throws Exception {

        colorRules = new CaseInsensitiveLinkedHashMap();
        HashMap themeExportColorRules = (HashMap) themeMap.get(COLOR_RULES);
        if (themeExportColorRules == null) {
            String msg = ZalneNex.getDefaultString("PT_COLOR_RULES_NOT_FOUND",
                    new String[] { INFO });
            log.println(msg);
            return;
        }

        // for each color rule found in mapping file
        Iterator ruleKeys = themeExportColorRules.keySet().iterator();

        while (ruleKeys.hasNext()) {
            // the mapped color as read in from the mapping file (the color that
            // must be in the abx css
            // that will be found and replaced)
            String mappedColorRule = ((String) ruleKeys.next()).trim();

            // verify the color rules existence and validity
            // make sure the color specified in the color rule actually exists
            // in the abx css
            // in its specified location and is a valid color. If valid, returns
            // valid color
            String trueColor = getMappedColors(new String[] { mappedColorRule },
                    portalCSSmap)[0];

            // if the color we are to export exists
            if (trueColor != null) {

                // get the rules we want to apply to export our new color scheme
                // (match them up to key)
                // (also makes sure color mappings exist as well as copies mapped
                // color to abx css hashmap)
                String[] exportRuleColors = (String[]) themeExportColorRules
                        .get(mappedColorRule);
                exportRuleColors = getMappedColors(exportRuleColors,
                        abxCSSmap);
                // colorRules is case-insensitive on lookup only, so two rules that resolve to the
                // same color text overwrite each other.
                colorRules.put(trueColor, exportRuleColors);
            }
        }
    }

    // returns an array of mapped CSS class + property values, the same length
    // as the given rules; the resolved values are valid CSS colors, packed at
    // the front, and any unresolved entries leave trailing nulls
    private String[] getMappedColors(String[] mappedRules,
                                     CaseInsensitiveLinkedHashMap tableMap) {

        String[] mappedColors = new String[mappedRules.length];
        int count = 0;

        for (int i = 0; i < mappedRules.length; i++) {

            // if mapping contains a | then we are mapping a color and need to
            // verify the color
            // otherwise check that the color rule is a valid color

            String originalColor = mappedRules[i];
            boolean valid = ColorUtils.isValidCSSColor(originalColor);

            // An entry that is a valid color and also contains '|' matches none of these branches,
            // so it is silently dropped.
            if (valid && originalColor.indexOf("|") == -1) {
                // valid color
                mappedColors[count++] = originalColor;
            } else if (!valid && originalColor.indexOf("|") == -1) {
                // invalid color
                writeOutInvalidColorError(originalColor);
            } else if (!valid && originalColor.indexOf("|") != -1) {
                // possible mapped color
                String portColorMap[] = originalColor.split("\\|");
                if (portColorMap.length < 2) {
                    // invalid syntax
                    writeOutSyntaxError(originalColor);
                } else if (portColorMap.length == 2) {
                    // Only a pair that splits into exactly two parts is checked. Three or more
                    // parts, or an unknown class, are dropped without any log entry.
                    if ((portColorMap[0] != null) && (portColorMap[1] != null)) {
                        String abxClass = portColorMap[0].trim();
                        String abxProp = portColorMap[1].trim();
                        CaseInsensitiveLinkedHashMap tableRow = (CaseInsensitiveLinkedHashMap) tableMap
                                .get(abxClass);
                        if (tableRow != null) {
                            // found specified element and now try and get to value
                            String abxPropVal = (String) tableRow.get(abxProp);

                            // get color in the text here
                            if (abxPropVal != null && abxPropVal.indexOf(" ") != -1) {
                                String str[] = abxPropVal.split("\\s");
                                for (int x = 0; x < str.length; x++) {
                                    String word = str[x];
                                    if (ColorUtils.isValidCSSColor(word)) {
                                        abxPropVal = word;
                                        break;
                                    }
                                }
                            }

                            if (abxPropVal != null
                                    && ColorUtils.isValidCSSColor(abxPropVal)) {
                                // valid color
                                mappedColors[count++] = abxPropVal;
                            } else {
                                // invalid color
                                writeOutInvalidColorError(originalColor);
                            }
                        }
                    }
                }
            }
        }

        return mappedColors;
    }

    // parses a stylesheet file into a map of selector -> (property -> value),
    // reading it in the server's character encoding
    protected CaseInsensitiveLinkedHashMap getStylesheetAsHashMap(File cssFile) throws Exception {

        String charset = Server.getServer().getServerCharacterEncoding();

        InputStreamReader isr = null;

        FileInputStream fis = null;

        try {
            fis = new FileInputStream(cssFile);
            isr = new InputStreamReader(fis, charset);
        } catch (FileNotFoundException fnfe) {
            String msg = ZalneNex
                    .getDefaultString("PT_CSS_FILE_NOT_FOUND",
                            new String[] { cssFile.getPath() });
            throw new Exception(msg);
        }

        return getStylesheetAsHashMap(isr);
    }

    protected abstract CaseInsensitiveLinkedHashMap getPortalSyleSheet() throws Exception;

    /**
     * Reads a whole stylesheet into a buffer, dropping comments, tabs and line breaks. Inside
     * quotes, '}' and '{' are replaced by the markers ABX_R and ABX_L.
     */
    private StringBuffer readStyleSheetIntoStringBuffer(InputStreamReader isr) throws Exception {
        StringBuffer style = new StringBuffer(256);

        boolean inComment = false;
        boolean inQuote = false;

        int c = isr.read();
        char cc = ' ';
        int a;
        while (c != -1) {
            a = isr.read();
            cc = a == -1 ? ' ' : (char) a;
            char cprev = (char) c;
            if (cprev == '/' && cc == '*') {
                inComment = true;
            } else if (cprev == '*' && cc == '/') {
                inComment = false;
                // Leaving a comment resets the previous character to a space, so the closing '/'
                // is not copied. The following character becomes the start of the next pair.
                c = (int)' ';
                continue;
            }
            if (cprev != '\\' && cc == '"') {
                inQuote = !inQuote;
            }

            if (!inComment && cprev != '\t' && cprev != '\r' && cprev != '\n') {
                if (inQuote && cprev == '}') {
                    style.append("ABX_R");
                } else if (inQuote && cprev == '{') {
                    style.append("ABX_L");
                } else {
                    style.append(cprev);
                }
            }
            c = a;
        }

        isr.close();

        return style;
    }

    /**
     * Builds a map of selector -> (property -> value), both case-insensitive on lookup, and keeps
     * the file order for output. For example, "a, b { color: red }" stores the same inner map
     * under both "a" and "b".
     */
    protected CaseInsensitiveLinkedHashMap getStylesheetAsHashMap(InputStreamReader isr) throws Exception {
        StyleTokenizer st;
        CaseInsensitiveLinkedHashMap cssHash = new CaseInsensitiveLinkedHashMap();

        st = new StyleTokenizer(isr);

        String str;

        while (st.hasNext()) {
            str = st.nextStyle();

            int len = str.length();
            if (len == 0) {
                continue;
            }

            String[] selectorNames = st.getSelectorString().split(",");

            // Declarations are split on ';' and then at the first ':'. A value that itself
            // contains ';' is split apart. A declaration with no ':' is skipped.
            StringTokenizer str_tokens = new StringTokenizer(str, ";");
            CaseInsensitiveLinkedHashMap keyHash = new CaseInsensitiveLinkedHashMap();

            while (str_tokens.hasMoreTokens()) {
                String decl = str_tokens.nextToken().trim();
                int colon = decl.indexOf(':');
                if (colon != -1) {
                    keyHash.put(decl.substring(0, colon).trim(), decl.substring(colon + 1)
                            .trim());
                }
            }

            for (int i=0; i < selectorNames.length; i++) {
                String key = selectorNames[i].trim();

                Object inner = cssHash.get(key);

                // When a selector repeats, properties from its earlier block that the new block
                // does not set are copied in, so the later value wins for any property set in both
                // blocks. The shared inner map is also reused, so every selector that shared the
                // earlier block sees the same map.
                if (inner != null) {
                    CaseInsensitiveLinkedHashMap inner2 = (CaseInsensitiveLinkedHashMap) inner;
                    Iterator itor = ((CaseInsensitiveLinkedHashMap) inner2.clone()).keySet().iterator();

                    while (itor.hasNext()) {
                        Object key2 = itor.next();
                        if (keyHash.get(key2) == null) {
                            keyHash.put(key2, inner2.get(key2));
                        }
                    }
                }
                cssHash.put(key, keyHash);
            }
        }

        return cssHash;
    }

    private void writeOutSyntaxError(String str) {
        String msg = ZalneNex.getDefaultString("PT_MAPPING_SYNTAX_ERROR",
                new String[] { ERROR, str });
        log.println(msg);
    }

    private void writeOutInvalidColorError(String invCol) {
        String msg = ZalneNex.getDefaultString("PT_COLOR_SPEC_INVALID",
                new String[] { ERROR, invCol });
        log.println(msg);
    }

    // THEME DIRECTORIES ///////////////////////////////////////////////////////

    private String getThemeRoot() {
        // Plain concatenation, so the repository root must end with a separator.
        return new StringBuffer().append(Server.getServer().getRepositoryRoot())
                .append("theme").toString();
    }

    // THEME LOAD/SET //////////////////////////////////////////////////////////

    // looks for theme by name, throws error if not found
    private void themeExists(String portalTheme) throws NotFoundException {
        String[] themes = RenderManager.getRenderManager().getThemeNames();
        boolean exists = false;
        for (int i = 0; i < themes.length; ++i) {
            if (themes[i].equalsIgnoreCase(portalTheme)) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            String args[] = { portalTheme };
            throw new NotFoundException(10008, args);
        }
    }

    // checks the theme exists, loads them as needed
    public void loadTheme(String portalTheme) throws NotFoundException {
        // load all the themes in
        RenderManager.getRenderManager().loadThemes();
        // Throws NotFoundException (code 10008) when no loaded theme matches, ignoring case.
        themeExists(portalTheme); // this rethrows the exception
        return;
    }

    // sets the portal theme as the default, exposes a public way to set the
    // default theme
    public void setDefaultTheme(String portalTheme) throws NotFoundException,
            RepositoryException, FileException {

        // an ok exception may be passed on;
        themeExists(portalTheme);
        // The default theme is saved to the server configuration immediately, not just changed in
        // memory.
        Server.getServer().setDefaultTheme(portalTheme);
        Server.getServer().save();
        return;
    }

    // STYLE TOKENIZER CLASS ///////////////////////////////////////////////////

    /**
     * A class that reads a stylesheet one style declaration at a time.
     * hasNext() advances to the next declaration, nextStyle() returns the
     * body of that declaration (the text between the braces) and
     * getSelectorString() returns the selectors preceding it.
     **/

    public class StyleTokenizer {
        private InputStreamReader input;
        private boolean inComment=false;
        private boolean inQuote = false;
        private String next=null;
        private int readAhead = -2;
        private StringBuffer bodyBuffer = new StringBuffer(200);

        private StringBuffer selectonBuffer = new StringBuffer(200);

        public StyleTokenizer(InputStreamReader stream) {
            input = stream;
        }

        /**
         * Reads one "selectors { body }" block from the stream and returns true only if a closing
         * brace was reached before end of input. A trailing block with no closing brace is
         * dropped. At end of input the reader is closed, so hasNext() must not be called again
         * after it returns false.
         */
        public boolean hasNext() throws IOException {

            bodyBuffer.setLength(0);
            selectonBuffer.setLength(0);

            boolean selectionString = false;
            char cc=' ';
            boolean endOfStyle=false;

            int c = readAhead != -2 ? readAhead : input.read();
            readAhead = -2;
            boolean inStyle = false;

            // A stylesheet whose first character is '{' is treated as already inside a body, with
            // an empty selector string.
            if (c!=-1 && (char) c == '{')
                inStyle = true;

            int a = c;
            while (c!=-1) {
                c = a;
                a = input.read();
                cc = a == -1 ? ' ' : (char) a;
                char cprev = (char) c;

                // On leaving a comment the character after '/' is consumed here, so the main loop
                // resumes two characters past the '*'.
                if(inComment && cprev == '*' && cc == '/'){
                    inComment=false;
                    c=input.read();
                    a=c;
                    continue;
                } else if(!inComment && cprev == '/' && cc == '*'){
                    inComment=true;
                    continue;
                } else if(inComment){
                    continue;
                }

                // Everything before the first '{' goes into the selector buffer, with tabs and
                // line breaks dropped. Comma-separated selector lists are split later by the
                // caller.
                if (!inStyle && cprev != '{') {
                    if (cprev != '\t' && cprev != '\r' && cprev != '\n')
                        selectonBuffer.append(cprev);
                    continue;
                }

                // Quote state is kept on the tokenizer rather than per call, so an unbalanced
                // quote in one block carries over into the next block.
                if (cprev != '\\' && cc == '"') {
                    inQuote = !inQuote;
                }

                // Inside a quoted value, braces and whitespace are copied as-is, so a '}' within
                // quotes does not end the block.
                if (inStyle && inQuote) {
                    bodyBuffer.append(cprev);
                    continue;
                }

                if (inStyle && cprev == '}') {
                    endOfStyle=true;
                    readAhead = a;
                    break;
                }

                if (cprev == '{') {
                    inStyle=true;
                    continue;
                }

                if (cprev == '\t' || cprev == '\r'  || cprev == '\n')
                    continue;

                if (inStyle) {
                    bodyBuffer.append(cprev);
                }
            }

            next = bodyBuffer.toString().trim();

            // Returning false here also closes the reader. The body text in next is still set, but
            // callers stop reading at false, so an unterminated final block is never parsed.
            if (c!=-1 && endOfStyle) {
                return true;
            } else {
                input.close();
                return false;
            }
        }

        public String nextStyle() {
            return next;
        }

        public String getSelectorString() {
            return selectonBuffer.toString();
        }

    }

    /**
     * LinkedHashMap whose get() falls back to a case-insensitive linear scan when the exact key
     * misses, so lookups cost O(n) on a miss. Only get() is overridden: put(), containsKey() and
     * remove() stay case-sensitive, so "Foo" and "foo" can both be stored as separate entries, and
     * get() then returns whichever comes first in insertion order.
     */
    public class CaseInsensitiveLinkedHashMap extends LinkedHashMap {

        public Object get(Object key){
            Object obj = super.get(key);
            if(obj == null && key instanceof String){
                Iterator itor = super.keySet().iterator();
                while(itor.hasNext()){
                    Object testKey = itor.next();
                    if(testKey instanceof String){
                        String testKeyStr = (String) testKey;
                        if(testKeyStr.equalsIgnoreCase((String)key)){
                            obj = super.get(testKey);
                            break;
                        }
                    }
                }
            }
            return obj;
        }
    }
}
