/*
 * Loads one named time schema from the XML configuration under an application directory and builds
 * the time table that answers period queries. Construction runs in a fixed order. initXML parses
 * the file against its DTD, finds the matching timeSchema element, and reads its useAliases, cube
 * and dataSource attributes. pickTimeTable then fetches metadata from the data blox in the
 * schema's alias mode, creates the time table from the element, and initializes and checks it. The
 * query methods delegate to that table. getSequence merges the ranges of several periods into one
 * sorted array.
 */
package com.zalnenex.blox.logic.timeschema;

import com.zalnenex.blox.DataBloxCannotConnectException;
import com.zalnenex.blox.IDataBlox;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.data.mdb.MDBMetaData;
import com.zalnenex.blox.data.mdb.Member;
import com.zalnenex.server.data.essbase.AbstractEssbaseConnection;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.Message;
import com.zalnenex.util.XmlFile;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TimeSchemaROImpl {
    /**
     * Cube name used when the schema element has no cube attribute.
     */
    private String ESSBASE_CUBE = "Cube 1";

    // Meta data
    private MDBMetaData mdbData;

    // Properties about this schema
    private String name;
    private String cubeName;
    private String dataSourceName;
    /**
     * Stays false unless the schema element's useAliases attribute says "true". pickTimeTable
     * applies it to the data blox only while the metadata is loaded.
     */
    private boolean useAliases = false;

    // contains the timeSchema logic
    private ITimeTable timeTable;

    public static final int YEAR = 0;
    public static final int QUARTER = 1;
    public static final int MONTH = 2;
    public static final int WEEK = 3;
    public static final int DAY = 4;

    // Configuration filename
    public final static String CONFIG_FILE = "WEB-INF/timeschema.xml";
    /**
     * Resolved against the application directory and handed to XmlFile, so the configuration is
     * checked against this DTD.
     */
    public final static String CONFIG_DTD_FILE = "WEB-INF/timeschema.dtd";
    public File configFile;
    private File appDirectory;
    private Node timeSchemaNode;

    /**
     * Set to construction time. Only the package-private setToday changes it.
     */
    private Date today;

    // Local reference to the dataBlox
    private IDataBlox dataBlox;

    /**
     * The fields are assigned before initXML because readConfiguration reads name and
     * readTimeSchema compares against dataSourceName. initXML must run before pickTimeTable, which
     * needs timeSchemaNode and useAliases. Only an XmlParseException from pickTimeTable is
     * rewrapped, with code -14542 and the schema name; other exceptions pass through unchanged.
     */
    public TimeSchemaROImpl (
        IDataBlox dataBlox, String name, String dataSourceName,
        File appDirectory)
    throws
        XmlParseException, ServerBloxException, DataBloxCannotConnectException,
        BadConnectionException, Exception
    {
        this.dataBlox = dataBlox;
        this.name = name;
        this.dataSourceName = dataSourceName;
        this.today = Calendar.getInstance().getTime();
        initXML(appDirectory);

        try {
            pickTimeTable();
        } catch(XmlParseException e) {
            throw new XmlParseException(-14542,
                new String[] { name }, e);
        }
    }

    public MDBMetaData getMdbData() {
        return mdbData;
    }

    public String getCubeName() {
        return cubeName;
    }

    /**
     * Return the name of the dimension member based on the data source
     * Essbase:     DisplayName
     * OLAP:        UniqueName
     */
    String getCorrectMemberName(Member member)
        throws ServerBloxException, DataBloxCannotConnectException,
        BadConnectionException, Exception
    {
        // Reads mdbData, so it only works once pickTimeTable has stored the metadata. That happens
        // before timeTable.init, so the table can call this during initialization.
        return (isEssbase()) ? member.getDisplayName() :
                member.getUniqueName();
    }

    public boolean isSplitHierarchy() {
        return this.timeTable.isSplitHierarchy();
    }

    public Date getToday() {
        return today;
    }

    // ----- Main public methods -----
    public TimeMember last(PeriodType period) throws Exception {
        return timeTable.last(period);
    }

    public TimeMember first(PeriodType period) throws Exception {
        return timeTable.first(period);
    }

    public TimeMember get(Date date, PeriodType period)
        throws Exception
    {
        // A diff of 0 asks for the member that contains the date itself.
        return get(date, period, 0);
    }

    public TimeMember get(Date date, PeriodType period, int diff)
        throws Exception
    {
        return timeTable.getMember(date, period, diff);
    }

    public TimeMember[] next(Date date, PeriodType period, int count)
        throws Exception
    {
        return timeTable.getNext(date, period, count);
    }

    public TimeMember[] previous(Date date, PeriodType period, int count)
        throws Exception
    {
        return timeTable.getPrevious(date, period, count);
    }

    public TimeMember[] range(Date start, Date end, PeriodType period)
        throws Exception
    {
        return timeTable.getRange(start, end, period);
    }

    public PeriodType[] getPeriods() {
        return timeTable.getPeriods();
    }

    public PeriodType[] getPeriods(String dimension) {
        return timeTable.getPeriods(dimension);
    }

    public String[] getDimensions() {
        return timeTable.getDimensions();
    }

    public String getDimension(PeriodType time) {
        return timeTable.getDimension(time);
    }

    /**
     * The window runs from the first member's start date to the last member's end date, so only
     * the two end elements decide it. Each requested period adds its range, and nothing is
     * de-duplicated. An empty input array is returned as is.
     */
    public TimeMember[] getSequence(TimeMember[] members, PeriodType[] periods)
        throws Exception
    {
        // If no members just return
        if(members.length == 0) {
            return members;
        }
        // Just grab these from the time tables, cycling through the times.
        Date start = members[0].getStartDate();
        Date end = members[members.length - 1].getEndDate();
        Vector seqMembers = new Vector();
        for(int i = 0; i < periods.length; i++) {
            PeriodType period = periods[i];
            // The same window is queried once per period, so a period listed twice contributes its
            // members twice.
            TimeMember[] periodMembers = timeTable.getRange(start, end, period);
            seqMembers.addAll(Arrays.asList(periodMembers));
        }
        // Sort the members
        TimeMember[] array = (TimeMember[])seqMembers.toArray(new TimeMember[seqMembers.size()]);
        // Members are ordered by end date ascending, and ties go to the later start date. For
        // example, March (Mar 1 to Mar 31) sorts before Q1 (Jan 1 to Mar 31), because both end on
        // Mar 31 and March starts later. A shorter period therefore comes before the longer one it
        // closes.
        Arrays.sort(array, new Comparator() {
            public int compare(Object o1, Object o2) {
                TimeMember d1 = (TimeMember)o1;
                TimeMember d2 = (TimeMember)o2;
                int eq = d1.getEndDate().compareTo(d2.getEndDate());
                return (eq != 0) ? eq : d2.getStartDate().compareTo(d1.getStartDate());
            }
        });
        return array;
    }

    /**
     * Produces one tuple row per input member, in the same order. An empty input gives an empty
     * outer array.
     */
    public Member[][] getTuples(TimeMember[] members) {
        Member[][] tuples = new Member[members.length][];
        for(int i = 0; i < members.length; i++) {
            TimeMember member = members[i];
            tuples[i] = member.getTuple();
        }
        return tuples;
    }

    public String getDebugString() {
        return (timeTable == null) ? "null" : timeTable.toString();
    }

    /**
     * The alias mode is switched only when it differs from the data blox's current setting. The
     * finally block restores the original mode even if loading metadata or building the table
     * throws, so the shared data blox is left as it was.
     */
    private void pickTimeTable() throws Exception {
        // Temporarily switch to the alias mode configured for this schema
        boolean savedUseAliases = dataBlox.isUseAliases();
        boolean changed = useAliases != savedUseAliases;

        if(changed) dataBlox.setUseAliases(useAliases);
        try {
            mdbData = (MDBMetaData)dataBlox.getMetaData();
            // The factory picks the table implementation from the schema element that
            // readConfiguration stored.
            timeTable = TimeTableFactory.createTimeTable(timeSchemaNode);
            // Passes this object after mdbData and timeSchemaNode are both set, so the table can
            // read them during init.
            timeTable.init(this);
            timeTable.generateAndCheck();
        } finally {
            if(changed) dataBlox.setUseAliases(savedUseAliases);
        }
    }
    private void initXML(File appDirectory)
        throws XmlParseException, Exception
    {
        // Must be assigned before the getRealPath calls below, which resolve against it.
        this.appDirectory = appDirectory;

        File configFile = new File(getRealPath(TimeSchemaROImpl.CONFIG_FILE));

        new Message(Message.DEBUG, "TimeSchema", "Got file [" + TimeSchemaROImpl.CONFIG_FILE
        + "]").send();

        XmlFile xmlFile = new XmlFile();
        xmlFile.setXmlFile(configFile);
        xmlFile.setDTDFile(new File(getRealPath(TimeSchemaROImpl.CONFIG_DTD_FILE)));

        new Message(Message.DEBUG, "TimeSchema", "Set up xmlfile [" + TimeSchemaROImpl.CONFIG_FILE
       + "]").send();
        Document document = null;
        try {
            // Any failure to read or validate the document is wrapped as an XmlParseException.
            document = xmlFile.getDocument();
        } catch (Exception e){
            throw new XmlParseException(e);
        }
        new Message(Message.DEBUG, "TimeSchema", "parsed xmlfile [" + TimeSchemaROImpl.CONFIG_FILE
            + "]").send();
        readConfiguration(document, name);
    }

    /**
     * Test if the time schema file exists with the given name
     */
    static boolean findTimeSchema(String name, File appDirectory)
        throws XmlParseException
    {
        File configFile = new File(appDirectory, TimeSchemaROImpl.CONFIG_FILE);
        Document document;
        XmlFile xmlFile = new XmlFile();
        xmlFile.setXmlFile(configFile);
        xmlFile.setDTDFile(new File(appDirectory, TimeSchemaROImpl.CONFIG_DTD_FILE));
        try {
            document = xmlFile.getDocument();
            return findNamedTimeSchema(document, name) != null;
        } catch(Exception e) {
            throw new XmlParseException(e);
        }
    }

    /**
     * Find the root node for timeschema node with the given name
     * (ignore case)
     */
    private static Node findNamedTimeSchema(Document document, String name) throws TransformerException {
        Node timeSchemaNode = null;
        NodeList nodeList = XPathAPI.selectNodeList(document, "/timeSchemas/timeSchema");
        for (int i=0; i<nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            NamedNodeMap attribs = node.getAttributes();
            // Check for the right name
            if (attribs != null) {
                Node schemaName = attribs.getNamedItem("name");
                if (schemaName.getNodeValue().trim().equalsIgnoreCase(name)) {
                    timeSchemaNode = node;
                    break;
                }
            }
        }
        return timeSchemaNode;
    }

    // ----- XML initialization -----

    // check if the dataSource is Essbase
    private boolean isEssbase()
        throws ServerBloxException, DataBloxCannotConnectException,
            BadConnectionException, Exception
    {
        // Decided from the database product name in the loaded metadata, so mdbData must be set
        // before this is called.
        return AbstractEssbaseConnection.isEssbaseDatabaseProduct(mdbData.getDatabaseProductName());
    }

    /**
     *  Get any custom configuration settings
     */
    private void readConfiguration(Document document, String name)
        throws XmlParseException
    {
        try {
            Node timeSchemaNode = findNamedTimeSchema(document, name);
            if (timeSchemaNode == null) {
                throw new XmlParseException(-14530,
                    new Object[] { name });
            }
            new Message(Message.DEBUG, "TimeSchema", "Found time schema for [" +
                name + "]").send();

            // Check the alias mode
            Node node = XPathAPI.selectSingleNode(timeSchemaNode, "@useAliases");
            // Only a case-insensitive "true" enables aliases. A missing attribute or any other
            // value leaves them off.
            useAliases = (node == null) ? false : node.getNodeValue().equalsIgnoreCase("true");
            new Message(Message.DEBUG, "TimeSchema", "Use aliases = [" +
                useAliases + "]").send();

            readTimeSchema(timeSchemaNode, name);

            // Stored only after readTimeSchema returns, so a failure earlier leaves the field
            // unset.
            this.timeSchemaNode = timeSchemaNode;
        } catch(Exception e) {
            throw new XmlParseException(e);
        }
    }

    /**
     *  Once we have the time schema node figure out our cube and datasource name
     */
    private void readTimeSchema(Node timeSchemaNode, String name)
        throws XmlParseException
    {
        try {
            Node node = XPathAPI.selectSingleNode(timeSchemaNode, "@cube");

            if (node != null) {
                cubeName = node.getNodeValue();
            }
            else {
                cubeName = ESSBASE_CUBE;
            }
            new Message(Message.DEBUG, "TimeSchema", "Cube name = [" +
                cubeName + "]").send();

            // Check the datasource
            node = XPathAPI.selectSingleNode(timeSchemaNode, "@dataSource");
            if (node != null) {
                String ds = node.getNodeValue();
                if (!dataSourceName.equalsIgnoreCase(ds)) {
                    throw new XmlParseException(-14531,
                        new Object[] { dataSourceName, ds, name });
                }
                else {
                    new Message(Message.DEBUG, "TimeSchema", "data source name = [" +
                        ds + "]").send();
                }
            }
        }
        catch (TransformerException e) {
            e.printStackTrace();
        }
        catch (DOMException e) {
            e.printStackTrace();
        }

    }

    /**
     *  Returns the real path given relative path, which is calculated from the
     * application directory.
     */
    private String getRealPath(String relativePath) {
        // Joins the application directory and the relative path with the platform's separator. For
        // example, directory /app and WEB-INF/timeschema.xml give /app/WEB-INF/timeschema.xml.
        File appRoot = new File(appDirectory, relativePath);
        return appRoot.getPath();
    }

    /**
     * Stores the date as given, with no null fallback, unlike the blox's setToday.
     */
    void setToday(Date today) {
        this.today = today;
    }

    public String getName() {
        return name;
    }

    Node getTimeSchemaNode() {
        return timeSchemaNode;
    }
}
