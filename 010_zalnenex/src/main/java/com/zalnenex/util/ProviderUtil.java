package com.zalnenex.util;

import com.zalnenex.server.file.FileManager;

import java.io.File;
import java.util.Iterator;

/**
 * A place to put common functionality for provider support.
 */
public class ProviderUtil {
    private static final String REPOSITORY_CONSTRUCT = "REPOSITORY.CONSTRUCT";

    /**
     * Create a provider connection URL suitable for insertion into a URL String.
     * The substitution value tags in the property map correspond to the <<tag>>
     * used in the Repository Construct property.
     *
     * @param props contains a set of substitution value tags and their corresponding
     * values which will be used in place of the <<tag>> from the Repository Construct.
     * No special processing will be done on database specific tags - the expected use is for these
     * database specific tags to be in the property map already.
     * @param errorSourceName the prefix of the connection properties in the property map
     * @return a complete connection construct for calling a provider with the
     * substitution of the supplied tags for placeholders (marked with "<<", ">>").
     * @throws LocalizedException if anything goes wrong
     */
    public static String createProviderURL(PropertyMap props, String errorSourceName) throws LocalizedException {
        // first look for all the props we need
        if (props == null) throw new LocalizedException(-347);
        // This runs before the commandfile check, so a null errorSourceName throws
        // NullPointerException first.
        PropertyMap realProps = getConnectionProperties(props, errorSourceName, false);
        String commandFile = props.get("commandfile");
        if (commandFile == null) throw new LocalizedException(-347);
        String construct;
        try {
            construct = FileManager.getFileManager().getReadPropertMapFileRequest("servers", commandFile).readValueFromPropertyMap(REPOSITORY_CONSTRUCT);
        } catch (Exception ex) {
            throw new LocalizedException(-917, new Object[]{"<repository>/servers" + File.separator + commandFile});
        }
        if (construct == null) throw new LocalizedException(-917);

        String url = construct;
        Iterator ki = realProps.keySet().iterator();
        // An empty property set is rejected, so the URL always gets at least one substitution.
        if (!ki.hasNext()) throw new LocalizedException(-347);
        while (ki.hasNext()) {
            String key = (String)ki.next();
            String value = realProps.get(key);
            // Every occurrence of "<<key>>" is replaced with the value. For key "port" and value
            // "1521", "<<port>>" becomes "1521".
            url = TextFormat.replace(url,"<<"+key+">>",value); 
        }

        // now check to see if there are still any unmapped key values in the url 
        if (url.indexOf("<<") >= 0) throw new LocalizedException(-954);

        // now we should have the whole connection URL. 
        return url ;
    }

    /**
     * Returns an abstracted property list based on a prefix
     * taking out the prefix and returning properties for
     * just use by a repository access object. For example
     * "shared.server.port" will become just "port"
     *
     * @param props the property list to work with 
     * @param prefix the prefix for the database properties
     * @param usePropertyMapCurrentCredentials If true, set the "username" and
     *                                         "password" properties using the current credentials
     *                                         from the given PropertyMap
     * @return the properties with the prefix removed from their keys
     * @throws LocalizedException if anything goes wrong
     */
    public static PropertyMap getConnectionProperties(PropertyMap props, String prefix, boolean usePropertyMapCurrentCredentials) throws LocalizedException {
        // first look for all the props we need
        if (props == null) throw new LocalizedException(-347);
        // we want prefix to include the separator character so we don't accidentally get properties from another 
        // database that just begins with the same chars (for example if the database has a property named shared.databaseurlx
        // and the prefix to use was "shared.databaseurl" then we would get just the extra properties)
        if (!prefix.endsWith(".")) {
            prefix = prefix + ".";
        }
        // The returned keys have the prefix removed, and the source map is left unchanged.
        PropertyMap realProps = props.getPropertyPrefixSet(prefix);
        if (usePropertyMapCurrentCredentials) {
		    // The "user" entry is copied to "username". If either key is missing, a null value is
		    // stored.
		    realProps.put("username", props.get("user"));
		    realProps.put("password", props.get("password"));
        }
        return realProps;
    }
}
