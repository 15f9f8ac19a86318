package com.ibm.cubeservices.mdx.common;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * this class abstracts an IBM Cubing Engine Relational
 * data source definition.
 */
public class RelationalDataSource {
    private Properties mProperties;

    /**
     * reserved property names
     */
    public static final String PROP_REL_USERNAME = "USERNAME";

    public static final String PROP_REL_PASSWORD = "PASSWORD";

    public static final String PROP_REL_URL = "JDBC_URL";

    // use isEnabled() to query state of this property.
    private static final String PROP_REL_ENABLED = "ENABLED";

    private static final String PROP_REL_CLASSNAME = "CLASSNAME";

    public static final String JDBC_TYPE4_PREFIX = "jdbc:db2://";

    public static final String JDBC_TYPE2_PREFIX = "jdbc:db2:";

    public static final String JDBC_TYPE4_PREFIX_IFX = "jdbc:informix-sqli://";

    public static final String DATASERVERTYPE_DB2LUW = "DB2LUW";

    public static final String DATASERVERTYPE_DB2Z = "DB2Z";

    public static final String REPOS_DBNAME = "dbname";

    public static final String REPOS_HOSTNAME = "hostname";

    public static final String REPOS_USERNAME = "userid";

    public static final String REPOS_PASSWORD = "password";

    public static final String REPOS_PORT = "port";

    public static final String REPOS_DRIVER_TYPE = "drivertype";

    /**
     * constructor
     * 
     * @param props
     *            a properties set object that includes the
     *            Data source defintion.
     *            Use the 'reserved' property names defined here.
     */
    public RelationalDataSource(Properties props) {
        // The caller's Properties object is stored without copying, so later changes on either
        // side are seen by both.
        mProperties = props;
    }

    /**
     * constructor with a map parameter.
     */
    public RelationalDataSource(Map props) {
        // Keys are uppercased so the reserved uppercase names match whatever case the map used.
        // Values are kept unchanged. toUpperCase uses the default locale.
        mProperties = new Properties();
        Set tempset = props.entrySet();
        Iterator iter = tempset.iterator();

        // copy all the keys and uppercase
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            // The asserts run only with -ea. Without them, a non-String entry fails with
            // ClassCastException and a null key fails with NullPointerException at toUpperCase.
            assert (entry.getKey() instanceof String);
            assert (entry.getValue() instanceof String);
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            assert (key != null);
            assert (value != null);
            mProperties.setProperty(key.toUpperCase(), value);
        }
    }

    /**
     * constuctor
     * 
     * @param urlKey
     *            the JDBC url
     * @param username
     *            value of the user name
     * @param password
     *            the password
     */
    public RelationalDataSource(String urlKey, String username, String password) {
        // Properties.setProperty rejects null, so all three arguments must be non-null.
        this.mProperties = new Properties();
        mProperties.setProperty(PROP_REL_URL, urlKey);
        mProperties.setProperty(PROP_REL_USERNAME, username);
        mProperties.setProperty(PROP_REL_PASSWORD, password);
    }

    /**
     * public accessor
     * 
     * @return the underlying property set
     */
    public Properties getAllProperties() {
        // Returns the live object, so changes made through it alter this data source.
        return mProperties;
    }

    /**
     * public accessor
     * 
     * @return the JDBC url
     */
    public String getJDBCUrl() {
        return mProperties.getProperty(PROP_REL_URL);
    }

    /**
     * public accessor
     * 
     * @return the username
     */
    public String getUsername() {
        return mProperties.getProperty(PROP_REL_USERNAME);
    }

    /**
     * public accessor
     * 
     * @return the password
     */
    public String getPassword() {
        return mProperties.getProperty(PROP_REL_PASSWORD);
    }

    /**
     * public accessor
     * 
     * @return the JDBC class name
     */
    public String getJDBCClassName() {
        return mProperties.getProperty(PROP_REL_CLASSNAME);
    }

    /**
     * public accessor
     * 
     * @return true if the datasource is enabled.
     */
    public boolean isEnabled() {
        // Only "true", in any letter case, enables the data source. An absent or any other value
        // means disabled.
        String enabled = mProperties.getProperty(PROP_REL_ENABLED);
        if ("true".equalsIgnoreCase(enabled)) {
            return true;
        } else {
            return false;
        }
    }

}
