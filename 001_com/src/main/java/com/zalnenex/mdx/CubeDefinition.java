package com.zalnenex.mdx;

import static com.ibm.cubeservices.mdx.common.CubeTunables.*;

import com.zalnenex.mdx.compiler.MDXParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The definition of a cube over a relational star schema: the fact table and its measures, the
 * dimensions with their joins and levels, the calculated members and the cube's tunables.
 *
 * Expressions are SQL templates in which {$$1}, {$$2}, ... stand for the table columns passed
 * beside them, for example "SUM({$$1})" with the column SALES.AMOUNT.
 *
 * The definition is kept in the repository as a flat property map under the names of
 * CubeTunables, in lower case as the repository's property maps ignore case:
 * getPropertyEntries() writes it out and the (name, properties) constructor reads it back.
 */
public class CubeDefinition implements Cloneable {

    public static final String LEVELTYPE_REGULAR = "regular";
    public static final String LEVELTYPE_TIME = "time";
    public static final String LEVELTYPE_UNKNOWN = "unknown";
    public static final String LEVELTYPE_TIME_YEARS = "timeYears";
    public static final String LEVELTYPE_TIME_HALF_YEARS = "timeHalfYears";
    public static final String LEVELTYPE_TIME_QUARTERS = "timeQuarters";
    public static final String LEVELTYPE_TIME_MONTHS = "timeMonths";
    public static final String LEVELTYPE_TIME_WEEKS = "timeWeeks";
    public static final String LEVELTYPE_TIME_DAYS = "timeDays";
    public static final String LEVELTYPE_TIME_HOURS = "timeHours";
    public static final String LEVELTYPE_TIME_MINUTES = "timeMinutes";
    public static final String LEVELTYPE_TIME_SECONDS = "timeSeconds";
    public static final String LEVELTYPE_TIME_UNDEFINED = "timeUndefined";

    private static final String PROP_DEFAULTMEASURE = "DefaultMeasure";

    // Structural keys: everything below these prefixes is rewritten from the objects.
    private static final String[] STRUCTURE_PREFIXES = { PROP_MEASURE_PREFIX + ".", PROP_DIMENSION_PREFIX + ".", PROP_CALCMEMBER_PREFIX + "." };

    /** Scalar settings and external properties, under their stored names. */
    private Hashtable mProps = new Hashtable();

    private ArrayList mMeasures = new ArrayList();

    private ArrayList mDimensions = new ArrayList();

    /** Each entry is { name, expression, solve order }. */
    private ArrayList mCalculatedMembers = new ArrayList();

    /**
     * Set by every mutator of this class and cleared only through setIsChanged(false). Edits made
     * directly on a Measure, Dimension or Level obtained from the getters do not set it.
     */
    private boolean mIsChanged = false;

    public CubeDefinition() {
    }

    public CubeDefinition(String cubeName) {
        setCubeName(cubeName);
    }

    /**
     * Reads a definition back from its stored properties.
     */
    public CubeDefinition(String cubeName, Hashtable props) {
        // The reader keeps its own lower-cased copy, so the parts below are found however the
        // stored keys are cased.
        PropertyReader in = new PropertyReader(props);
        Iterator iter = props.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            // Structural keys are left out of mProps because getPropertyEntries() rebuilds them
            // from the measure, dimension and member lists. If a measure were removed, a copy kept
            // here would still write its old keys.
            String key = lower(String.valueOf(entry.getKey()));
            if (!isStructureKey(key) && entry.getValue() != null) {
                mProps.put(key, String.valueOf(entry.getValue()));
            }
        }
        // A missing or unparsable count reads as 0, which gives no measures.
        int n = in.getInt(PROP_NUMMEASURES, 0);
        for (int i = 0; i < n; i++) {
            mMeasures.add(Measure.read(in, PROP_MEASURE_PREFIX + "." + i + "."));
        }
        n = in.getInt(PROP_NUMDIMENSIONS, 0);
        for (int i = 0; i < n; i++) {
            mDimensions.add(Dimension.read(in, PROP_DIMENSION_PREFIX + "." + i + "."));
        }
        n = in.getInt(PROP_NUMCALCMEMBERS, 0);
        for (int i = 0; i < n; i++) {
            String p = PROP_CALCMEMBER_PREFIX + "." + i + ".";
            // A member stored without a solve order gets "0".
            mCalculatedMembers.add(new String[] { in.get(p + PROP_CALCMEMBERNAME), in.get(p + PROP_EXPRESSION), in.get(p + PROP_SOLVEORDER, "0") });
        }
        // Set last so the name passed in wins over any stored name. As a setter, it also sets
        // mIsChanged, so a definition just read reports itself changed.
        setCubeName(cubeName);
    }

    /** Property names are case-insensitive: they are kept in lower case. */
    private static String lower(String key) {
        // A fixed locale keeps lower-casing the same on every machine; under a Turkish default
        // locale, "I" would lower to a dotless i.
        return key.toLowerCase(Locale.ENGLISH);
    }

    private static boolean isStructureKey(String key) {
        // Only the three counts themselves are structural. Their neighbours below are matched by
        // the prefixes.
        if (key.equals(lower(PROP_NUMMEASURES)) || key.equals(lower(PROP_NUMDIMENSIONS)) || key.equals(lower(PROP_NUMCALCMEMBERS)))
            return true;
        for (int i = 0; i < STRUCTURE_PREFIXES.length; i++) {
            // The prefixes end in ".", so only keys under a measure, dimension or member index
            // match, not keys that merely begin with the same word.
            if (key.startsWith(lower(STRUCTURE_PREFIXES[i])))
                return true;
        }
        return false;
    }

    /**
     * The stored form of this definition, one entry per property.
     */
    public Iterator getPropertyEntries() {
        // Starts from the scalars. The counts and parts are then written fresh from the objects,
        // with the same index numbering the constructor reads.
        Hashtable all = new Hashtable(mProps);
        all.put(PROP_NUMMEASURES, String.valueOf(mMeasures.size()));
        for (int i = 0; i < mMeasures.size(); i++) {
            ((Measure) mMeasures.get(i)).write(all, PROP_MEASURE_PREFIX + "." + i + ".");
        }
        all.put(PROP_NUMDIMENSIONS, String.valueOf(mDimensions.size()));
        for (int i = 0; i < mDimensions.size(); i++) {
            ((Dimension) mDimensions.get(i)).write(all, PROP_DIMENSION_PREFIX + "." + i + ".");
        }
        all.put(PROP_NUMCALCMEMBERS, String.valueOf(mCalculatedMembers.size()));
        for (int i = 0; i < mCalculatedMembers.size(); i++) {
            String[] cm = (String[]) mCalculatedMembers.get(i);
            String p = PROP_CALCMEMBER_PREFIX + "." + i + ".";
            put(all, p + PROP_CALCMEMBERNAME, cm[0]);
            put(all, p + PROP_EXPRESSION, cm[1]);
            put(all, p + PROP_SOLVEORDER, cm[2]);
        }
        // Parts write their keys in mixed case. Lowering them all here gives the stored form the
        // constructor and PropertyReader expect.
        Hashtable stored = new Hashtable();
        for (Iterator it = all.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            stored.put(lower((String) e.getKey()), e.getValue());
        }
        return stored.entrySet().iterator();
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone copies mIsChanged as well, so a copy of a changed definition is also
        // changed.
        CubeDefinition copy = (CubeDefinition) super.clone();
        copy.mProps = new Hashtable(mProps);
        copy.mMeasures = new ArrayList();
        // Measures and dimensions have setters, so each is copied and edits to the clone cannot
        // reach the original.
        for (int i = 0; i < mMeasures.size(); i++)
            copy.mMeasures.add(((Measure) mMeasures.get(i)).copy());
        copy.mDimensions = new ArrayList();
        for (int i = 0; i < mDimensions.size(); i++)
            copy.mDimensions.add(((Dimension) mDimensions.get(i)).copy());
        copy.mCalculatedMembers = new ArrayList();
        // Each row array is cloned because String[] elements can be overwritten.
        for (int i = 0; i < mCalculatedMembers.size(); i++)
            copy.mCalculatedMembers.add(((String[]) mCalculatedMembers.get(i)).clone());
        return copy;
    }

    // ------------------------------------------------------------------ scalar settings

    private static void put(Map map, String key, String value) {
        // A null value removes the key, since a Hashtable rejects null values with a
        // NullPointerException.
        if (value == null)
            map.remove(key);
        else
            map.put(key, value);
    }

    private String getString(String key) {
        return (String) mProps.get(lower(key));
    }

    private void setString(String key, String value) {
        put(mProps, lower(key), value);
        // Marked changed even when the new value equals the old one.
        mIsChanged = true;
    }

    private boolean getBoolean(String key, boolean defVal) {
        String v = getString(key);
        // A missing key gives defVal. Any text other than "true", in any case, reads as false.
        return v == null ? defVal : Boolean.valueOf(v.trim()).booleanValue();
    }

    private void setBoolean(String key, boolean value) {
        setString(key, String.valueOf(value));
    }

    private int getInt(String key, int defVal) {
        String v = getString(key);
        try {
            // A missing or unparsable value, such as "12a", gives defVal rather than an error.
            return v == null ? defVal : Integer.parseInt(v.trim());
        }
        catch (NumberFormatException e) {
            return defVal;
        }
    }

    private void setInt(String key, int value) {
        setString(key, String.valueOf(value));
    }

    public String getCubeName() { return getString(PROP_NAME); }
    public void setCubeName(String name) { setString(PROP_NAME, name); }

    public boolean getCubeEnabled() { return getBoolean(PROP_CUBEENABLED, DEFAULT_CUBEENABLED); }
    public void setCubeEnabled(boolean enabled) { setBoolean(PROP_CUBEENABLED, enabled); }

    public boolean getACLEnabled() { return getBoolean(PROP_ACLENABLED, false); }
    public void setACLEnabled(boolean enabled) { setBoolean(PROP_ACLENABLED, enabled); }
    public String getACL() { return getString(PROP_ACLNAME); }
    public void setACL(String role) { setString(PROP_ACLNAME, role); }

    public void setCreated(long time) { setString(PROP_CREATED, String.valueOf(time)); }

    /** The fact table's name; empty (not null) while none is set, as the cube dialog's panels compare and parse it. */
    public String getMeasureTableName() { String t = getString(PROP_FACTTABLENAME); return t == null ? "" : t; }
    public void setMeasureTableName(String table) { setString(PROP_FACTTABLENAME, table); }

    public String getDefaultMeasure() { return getString(PROP_DEFAULTMEASURE); }
    public void setDefaultMeasure(String measure) { setString(PROP_DEFAULTMEASURE, measure); }

    public String getExternalProperty(String key) { return getString(key); }
    public void setExternalProperty(String key, String value) { setString(key, value); }

    public boolean getIsChanged() { return mIsChanged; }
    public void setIsChanged(boolean changed) { mIsChanged = changed; }

    public String getMDXQuery() { return getString(PROP_MDXQUERY); }
    public void setMDXQuery(String mdx) { setString(PROP_MDXQUERY, mdx); }
    public boolean getMDXQueryEnabled() { return getBoolean(PROP_MDXQUERYENABLED, DEFAULT_MDXQUERYENABLED); }
    public void setMDXQueryEnabled(boolean enabled) { setBoolean(PROP_MDXQUERYENABLED, enabled); }

    public String getCubeViewsCubeModelSchema() { return getString(PROP_DB2CUBEVIEWSCUBEMODELSCHEMA); }
    public void setCubeViewsCubeModelSchema(String s) { setString(PROP_DB2CUBEVIEWSCUBEMODELSCHEMA, s); }
    public String getCubeViewsCubeModelName() { return getString(PROP_DB2CUBEVIEWSCUBEMODELNAME); }
    public void setCubeViewsCubeModelName(String s) { setString(PROP_DB2CUBEVIEWSCUBEMODELNAME, s); }
    public String getCubeViewsCubeSchema() { return getString(PROP_DB2CUBEVIEWSCUBESCHEMA); }
    public void setCubeViewsCubeSchema(String s) { setString(PROP_DB2CUBEVIEWSCUBESCHEMA, s); }
    public String getCubeViewsCubeName() { return getString(PROP_DB2CUBEVIEWSCUBENAME); }
    public void setCubeViewsCubeName(String s) { setString(PROP_DB2CUBEVIEWSCUBENAME, s); }
    public boolean getCubeViewsIsLinked() { return getBoolean(PROP_DB2CUBEVIEWSISLINKED, false); }
    public void setCubeViewsIsLinked(boolean b) { setBoolean(PROP_DB2CUBEVIEWSISLINKED, b); }
    public boolean getCubeViewsUseBusinessNames() { return getBoolean(PROP_DB2CUBEVIEWSUSEBUSNAMES, false); }
    public void setCubeViewsUseBusinessNames(boolean b) { setBoolean(PROP_DB2CUBEVIEWSUSEBUSNAMES, b); }

    // Refresh schedule: type 0 hourly, 1 daily, 2 weekly, 3 monthly.
    public boolean getScheduleEnabled() { return getBoolean(PROP_SCHEDULEENABLED, DEFAULT_SCHEDULEENABLED); }
    public void setScheduleEnabled(boolean b) { setBoolean(PROP_SCHEDULEENABLED, b); }
    public int getScheduleType() { return getInt(PROP_SCHEDULETYPE, 0); }
    public void setScheduleType(int t) { setInt(PROP_SCHEDULETYPE, t); }
    public int getHour() { return getInt(PROP_SCHEDULEHOURS, DEFAULT_SCHEDULEHOURS); }
    public void setHour(int v) { setInt(PROP_SCHEDULEHOURS, v); }
    public int getMinute() { return getInt(PROP_SCHEDULEMINUTES, DEFAULT_SCHEDULEMINUTES); }
    public void setMinute(int v) { setInt(PROP_SCHEDULEMINUTES, v); }
    public int getDayIncrement() { return getInt(PROP_SCHEDULEDAYS, DEFAULT_SCHEDULEDAYS); }
    public void setDayIncrement(int v) { setInt(PROP_SCHEDULEDAYS, v); }
    public int getDayHour() { return getInt(PROP_DAYHOURS, DEFAULT_DAYHOURS); }
    public void setDayHour(int v) { setInt(PROP_DAYHOURS, v); }
    public int getDayMinute() { return getInt(PROP_DAYMINUTES, DEFAULT_DAYMINUTES); }
    public void setDayMinute(int v) { setInt(PROP_DAYMINUTES, v); }
    public int getDayAMPM() { return getInt(PROP_DAYAMPM, 0); }
    public void setDayAMPM(int v) { setInt(PROP_DAYAMPM, v); }
    public int getWeekIncrement() { return getInt(PROP_SCHEDULEWEEKS, DEFAULT_SCHEDULEWEEKS); }
    public void setWeekIncrement(int v) { setInt(PROP_SCHEDULEWEEKS, v); }
    public int getWeekDay() { return getInt(PROP_WEEKDAYS, DEFAULT_WEEKDAYS); }
    public void setWeekDay(int v) { setInt(PROP_WEEKDAYS, v); }
    public int getWeekHour() { return getInt(PROP_WEEKHOURS, DEFAULT_WEEKHOURS); }
    public void setWeekHour(int v) { setInt(PROP_WEEKHOURS, v); }
    public int getWeekMinute() { return getInt(PROP_WEEKMINUTES, DEFAULT_WEEKMINUTES); }
    public void setWeekMinute(int v) { setInt(PROP_WEEKMINUTES, v); }
    public int getWeekAMPM() { return getInt(PROP_WEEKAMPM, 0); }
    public void setWeekAMPM(int v) { setInt(PROP_WEEKAMPM, v); }
    public int getMonthIncrement() { return getInt(PROP_SCHEDULEMONTHS, DEFAULT_SCHEDULEMONTHS); }
    public void setMonthIncrement(int v) { setInt(PROP_SCHEDULEMONTHS, v); }
    public int getMonthDay() { return getInt(PROP_MONTHDAYS, DEFAULT_MONTHDAYS); }
    public void setMonthDay(int v) { setInt(PROP_MONTHDAYS, v); }
    public int getMonthHour() { return getInt(PROP_MONTHHOURS, DEFAULT_MONTHHOURS); }
    public void setMonthHour(int v) { setInt(PROP_MONTHHOURS, v); }
    public int getMonthMinute() { return getInt(PROP_MONTHMINUTES, DEFAULT_MONTHMINUTES); }
    public void setMonthMinute(int v) { setInt(PROP_MONTHMINUTES, v); }
    public int getMonthAMPM() { return getInt(PROP_MONTHAMPM, 0); }
    public void setMonthAMPM(int v) { setInt(PROP_MONTHAMPM, v); }

    // Tuning.
    public int getMaxConnections() { return getInt(PROP_MAXCONNECTIONS, 0); }
    public void setMaxConnections(int v) { setInt(PROP_MAXCONNECTIONS, v); }
    public boolean getMaxConnectionsEnabled() { return getBoolean(PROP_MAXCONNECTIONSENABLED, false); }
    public void setMaxConnectionsEnabled(boolean b) { setBoolean(PROP_MAXCONNECTIONSENABLED, b); }
    public int getMaxDSConnections() { return getInt(PROP_MAXDSCONNECTIONS, 0); }
    public void setMaxDSConnections(int v) { setInt(PROP_MAXDSCONNECTIONS, v); }
    public boolean getMaxDSConnectionsEnabled() { return getBoolean(PROP_MAXDSCONNECTIONSENABLED, false); }
    public void setMaxDSConnectionsEnabled(boolean b) { setBoolean(PROP_MAXDSCONNECTIONSENABLED, b); }
    /** Maximum number of aggregated rows kept in the cube's data cache. */
    public int getMaxCacheSize() { return getInt(PROP_MAXCACHESIZE, DEFAULT_MAXCACHESIZE); }
    public void setMaxCacheSize(int v) { setInt(PROP_MAXCACHESIZE, v); }
    public boolean getMaxCacheSizeEnabled() { return getBoolean(PROP_MAXCACHESIZEENABLED, DEFAULT_MAXCACHESIZEENABLED); }
    public void setMaxCacheSizeEnabled(boolean b) { setBoolean(PROP_MAXCACHESIZEENABLED, b); }
    public int getMaxMembersCacheSize() { return getInt(PROP_MAXMEMBERSCACHESIZE, DEFAULT_MAXMEMBERSCACHESIZE); }
    public void setMaxMembersCacheSize(int v) { setInt(PROP_MAXMEMBERSCACHESIZE, v); }
    public boolean getMaxMembersCacheSizeEnabled() { return getBoolean(PROP_MAXMEMBERSCACHESIZEENABLED, DEFAULT_MAXMEMBERSCACHESIZEENABLED); }
    public void setMaxMembersCacheSizeEnabled(boolean b) { setBoolean(PROP_MAXMEMBERSCACHESIZEENABLED, b); }

    // ------------------------------------------------------------------ measures

    public int getNumMeasures() { return mMeasures.size(); }

    public Measure getMeasure(int i) { return (Measure) mMeasures.get(i); }

    public void addMeasure(Measure m) { mMeasures.add(m); mIsChanged = true; }

    /**
     * Replaces the measure at i with no name check. An index outside the list throws
     * IndexOutOfBoundsException.
     */
    public void updateMeasureColumn(Measure m, int i) { mMeasures.set(i, m); mIsChanged = true; }

    public void removeMeasure(int i) {
        // An index outside the list is ignored and nothing is marked changed.
        if (i >= 0 && i < mMeasures.size()) {
            mMeasures.remove(i);
            mIsChanged = true;
        }
    }

    public String[] getMeasureList() {
        String[] names = new String[mMeasures.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = getMeasure(i).getMeasureName();
        return names;
    }

    // ------------------------------------------------------------------ dimensions

    public int getNumDimensions() { return mDimensions.size(); }

    public Dimension getDimension(int i) { return (Dimension) mDimensions.get(i); }

    public void addDimension(Dimension dim) throws CubeException.DuplicateDimensionNameException {
        // Index -1 matches no entry, so the new name is compared with every existing dimension.
        checkDimensionName(dim, -1);
        mDimensions.add(dim);
        mIsChanged = true;
    }

    public void updateDimension(Dimension dim, int i) throws CubeException.DuplicateDimensionNameException {
        // Skips index i, so a dimension may keep its own name when updated.
        checkDimensionName(dim, i);
        mDimensions.set(i, dim);
        mIsChanged = true;
    }

    private void checkDimensionName(Dimension dim, int index) throws CubeException.DuplicateDimensionNameException {
        String name = dim.getDimensionName();
        // A dimension without a name is never checked. Names are compared ignoring case, so "Time"
        // clashes with "TIME".
        for (int i = 0; name != null && i < mDimensions.size(); i++) {
            if (i != index && name.equalsIgnoreCase(getDimension(i).getDimensionName()))
                throw new CubeException.DuplicateDimensionNameException(name);
        }
    }

    public void removeDimension(int i) {
        if (i >= 0 && i < mDimensions.size()) {
            mDimensions.remove(i);
            mIsChanged = true;
        }
    }

    public String[] getDimensionList() {
        String[] names = new String[mDimensions.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = getDimension(i).getDimensionName();
        return names;
    }

    /** The names of the levels of a dimension, without its level 0 (the all level). */
    public String[] getLevelList(int dimIndex) {
        Dimension dim = getDimension(dimIndex);
        // Level 0 is left out. For example, 3 levels give 2 names, those of levels 1 and 2. The
        // max keeps the size from going negative.
        String[] names = new String[Math.max(0, dim.getNumLevels() - 1)];
        for (int i = 0; i < names.length; i++)
            names[i] = dim.getLevel(i + 1).getLevelName();
        return names;
    }

    public void updateLevel(int dimIndex, Level level, int levelIndex) {
        getDimension(dimIndex).updateLevel(level, levelIndex);
        mIsChanged = true;
    }

    public void removeLevel(int dimIndex, String levelName, int levelIndex) {
        // Dimension.removeLevel ignores index 0 and out-of-range indexes, but the definition is
        // marked changed in either case.
        getDimension(dimIndex).removeLevel(levelIndex);
        mIsChanged = true;
    }

    /** Moves a level one place up, towards the top of the hierarchy. */
    public void upLevel(int dimIndex, int levelIndex) {
        // Moving level 1 up would swap with level 0. swapLevels refuses that, so the all level
        // always stays first.
        getDimension(dimIndex).swapLevels(levelIndex, levelIndex - 1);
        mIsChanged = true;
    }

    /** Moves a level one place down, towards the leaves. */
    public void downLevel(int dimIndex, int levelIndex) {
        getDimension(dimIndex).swapLevels(levelIndex, levelIndex + 1);
        mIsChanged = true;
    }

    public void setDimensionDefaultMember(String dimName, String member) {
        for (int i = 0; i < mDimensions.size(); i++) {
            if (getDimension(i).getDimensionName() != null && getDimension(i).getDimensionName().equalsIgnoreCase(dimName)) {
                // Trims the member, and a blank one clears it. Every dimension whose name matches
                // ignoring case is set. When none matches, nothing is marked changed.
                getDimension(i).mDefaultMember = (member == null || member.trim().length() == 0) ? null : member.trim();
                mIsChanged = true;
            }
        }
    }

    // ------------------------------------------------------------------ calculated members

    /** Each row is { name, MDX expression, solve order }. */
    public String[][] getCalculatedMembers() {
        String[][] rows = new String[mCalculatedMembers.size()][];
        for (int i = 0; i < rows.length; i++)
            rows[i] = ((String[]) mCalculatedMembers.get(i)).clone();
        return rows;
    }

    /**
     * Adds a calculated member, after checking that its expression is MDX.
     *
     * @throws CubeException when the name is taken or the expression does not parse
     * @throws IOException when the expression cannot be read
     */
    public void addCalculatedMember(String name, String expression, int solveOrder) throws CubeException, IOException {
        // Parsed first, so an expression that fails leaves the list untouched.
        new MDXParser(expression).parseStandalone();
        for (int i = 0; i < mCalculatedMembers.size(); i++) {
            // Names are compared ignoring case.
            if (((String[]) mCalculatedMembers.get(i))[0].equalsIgnoreCase(name))
                throw new CubeException.DuplicateMemberException(name);
        }
        mCalculatedMembers.add(new String[] { name, expression, String.valueOf(solveOrder) });
        mIsChanged = true;
    }

    public void updateCalculatedMember(String name, String expression, int solveOrder, int i) {
        mCalculatedMembers.set(i, new String[] { name, expression, String.valueOf(solveOrder) });
        mIsChanged = true;
    }

    public void removeCalculatedMember(String name) {
        for (int i = 0; i < mCalculatedMembers.size(); i++) {
            // Matched exactly, with case counting. Only the first matching row is removed.
            if (((String[]) mCalculatedMembers.get(i))[0].equals(name)) {
                mCalculatedMembers.remove(i);
                mIsChanged = true;
                return;
            }
        }
    }

    // ------------------------------------------------------------------ integrity

    /**
     * Checks that the definition can be started: a name, a fact table, at least one measure with
     * an expression, and for each dimension a join to the fact table and a way to build its
     * members. Each problem found is added to errors as a message.
     *
     * @return true when nothing was found wrong
     */
    public boolean checkIntegrity(List errors) {
        // Only the errors added by this call decide the result. Entries already in the list are
        // counted out.
        int before = errors.size();
        if (getCubeName() == null || getCubeName().trim().length() == 0)
            errors.add(CubeMessage.format("CUBE_NO_NAME", null));
        // getMeasureTableName() returns "" rather than null, so the blank test is what catches a
        // missing table.
        if (getMeasureTableName() == null || getMeasureTableName().trim().length() == 0)
            errors.add(CubeMessage.format("CUBE_NO_FACT_TABLE", new Object[] { getCubeName() }));
        if (mMeasures.isEmpty())
            errors.add(CubeMessage.format("CUBE_NO_MEASURES", new Object[] { getCubeName() }));
        for (int i = 0; i < mMeasures.size(); i++) {
            Measure m = getMeasure(i);
            if (m.getExpression() == null || m.getExpression().getExpression() == null)
                errors.add(CubeMessage.format("CUBE_MEASURE_NO_EXPRESSION", new Object[] { m.getMeasureName() }));
        }
        for (int i = 0; i < mDimensions.size(); i++) {
            Dimension d = getDimension(i);
            if (d.getFactJoin() == null || d.getFactJoin().getExpression() == null)
                errors.add(CubeMessage.format("CUBE_DIMENSION_NO_FACT_JOIN", new Object[] { d.getDimensionName() }));
            if (d.isRecursive()) {
                if (d.getMemberKey() == null || d.getParentKey() == null)
                    errors.add(CubeMessage.format("CUBE_DIMENSION_NO_KEYS", new Object[] { d.getDimensionName() }));
            }
            else {
                // Fewer than 2 levels means only the all level is present.
                if (d.getNumLevels() < 2)
                    errors.add(CubeMessage.format("CUBE_DIMENSION_NO_LEVELS", new Object[] { d.getDimensionName() }));
                // Starts at 1 because the all level has no member expression.
                for (int j = 1; j < d.getNumLevels(); j++) {
                    if (d.getLevel(j).getExpression() == null || d.getLevel(j).getExpression().getExpression() == null)
                        errors.add(CubeMessage.format("CUBE_LEVEL_NO_EXPRESSION", new Object[] { d.getDimensionName(), d.getLevel(j).getLevelName() }));
                }
            }
        }
        return errors.size() == before;
    }

    // ------------------------------------------------------------------ parts

    /** Reads the stored form of the parts. */
    static class PropertyReader {
        private Map mMap;

        PropertyReader(Map map) {
            // Keys are lowered so that lookups ignore case. Null values are dropped.
            mMap = new Hashtable();
            for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                if (e.getValue() != null)
                    mMap.put(lower(String.valueOf(e.getKey())), e.getValue());
            }
        }

        String get(String key) {
            Object v = mMap.get(lower(key));
            return v == null ? null : String.valueOf(v);
        }

        String get(String key, String defVal) {
            String v = get(key);
            return v == null ? defVal : v;
        }

        int getInt(String key, int defVal) {
            try {
                String v = get(key);
                return v == null ? defVal : Integer.parseInt(v.trim());
            }
            catch (NumberFormatException e) {
                return defVal;
            }
        }

        Expression getExpression(String prefix) {
            String text = get(prefix + PROP_EXPRESSION);
            if (text == null)
                return null;
            // A missing column count gives an expression with no columns.
            TableColumn[] cols = new TableColumn[getInt(prefix + PROP_NUMTABLECOLS, 0)];
            for (int i = 0; i < cols.length; i++)
                cols[i] = new TableColumn(get(prefix + PROP_EXPRCOLUMN + "." + i), get(prefix + PROP_EXPRTABLE + "." + i));
            return new Expression(text, cols);
        }
    }

    private static void writeExpression(Map map, String prefix, Expression e) {
        // An expression without text writes nothing at all, so it reads back as null.
        if (e == null || e.getExpression() == null)
            return;
        map.put(prefix + PROP_EXPRESSION, e.getExpression());
        TableColumn[] cols = e.getColumns();
        // The count is written before the columns. A null column or table name is left out and
        // reads back as null.
        map.put(prefix + PROP_NUMTABLECOLS, String.valueOf(cols.length));
        for (int i = 0; i < cols.length; i++) {
            put(map, prefix + PROP_EXPRCOLUMN + "." + i, cols[i].getColumn());
            put(map, prefix + PROP_EXPRTABLE + "." + i, cols[i].getTable());
        }
    }

    /** A column of a table; the table may be qualified by schema and catalog. */
    public static class TableColumn implements Cloneable {
        private String mColumn;
        private String mTable;

        public TableColumn(String column, String table) {
            mColumn = column;
            mTable = table;
        }

        public String getColumn() { return mColumn; }

        public String getTable() { return mTable; }
    }

    /** An SQL template with {$$n} placeholders and the columns that fill them. */
    public static class Expression {
        private String mExpression;
        private TableColumn[] mColumns;

        public Expression(String expression, TableColumn[] columns) {
            mExpression = expression;
            // The array is copied and null becomes empty. getColumns() hands out copies as well,
            // so an Expression cannot change after it is made. This is why copy() methods share
            // Expressions freely.
            mColumns = columns == null ? new TableColumn[0] : columns.clone();
        }

        public String getExpression() { return mExpression; }

        public TableColumn[] getColumns() { return mColumns.clone(); }
    }

    /** An expression that orders members, with its direction "asc" or "desc". */
    public static class OrderExpression extends Expression {
        private String mOrder;

        public OrderExpression(String expression, TableColumn[] columns, String order) {
            super(expression, columns);
            mOrder = order;
        }

        public String getOrder() { return mOrder; }
    }

    /** A named attribute of the members of a level. */
    public static class LevelAttribute {
        private String mName;
        private Expression mExpression;

        public LevelAttribute(String name, Expression expression) {
            mName = name;
            mExpression = expression;
        }

        public String getName() { return mName; }

        public Expression getExpression() { return mExpression; }
    }

    /** A join between two tables of a dimension (a snowflake). */
    public static class DimensionJoin {
        private Expression mExpression;
        private String mJoinType;
        private String mCardinality;

        public DimensionJoin(Expression expression, String joinType, String cardinality) {
            mExpression = expression;
            mJoinType = joinType;
            mCardinality = cardinality;
        }

        public Expression getExpression() { return mExpression; }

        String getJoinType() { return mJoinType; }

        String getCardinality() { return mCardinality; }
    }

    /** A measure: its name and its aggregate expression over the fact table. */
    public static class Measure {
        private String mName;
        private Expression mExpression;

        public String getMeasureName() { return mName; }

        public void setMeasureName(String name) { mName = name; }

        public Expression getExpression() { return mExpression; }

        public void setExpression(String expression, TableColumn[] columns) {
            // A null expression clears the measure's expression, whatever columns are passed.
            mExpression = expression == null ? null : new Expression(expression, columns);
        }

        Measure copy() {
            Measure m = new Measure();
            m.mName = mName;
            // The Expression is shared because it cannot change.
            m.mExpression = mExpression;
            return m;
        }

        void write(Map map, String prefix) {
            put(map, prefix + PROP_MEASURENAME, mName);
            writeExpression(map, prefix, mExpression);
        }

        static Measure read(PropertyReader in, String prefix) {
            Measure m = new Measure();
            m.mName = in.get(prefix + PROP_MEASURENAME);
            m.mExpression = in.getExpression(prefix);
            return m;
        }
    }

    /**
     * A level of a standard hierarchy: its member name expression, the keys that tell its members
     * apart, their attributes and the expressions that order them.
     */
    public static class Level {
        private String mName;
        private String mType = LEVELTYPE_REGULAR;
        private Expression mExpression;
        private ArrayList mKeys = new ArrayList();
        private ArrayList mAttributes = new ArrayList();
        private ArrayList mOrders = new ArrayList();

        public String getLevelName() { return mName; }

        public void setLevelName(String name) { mName = name; }

        public String getLevelType() { return mType; }

        public void setLevelType(String type) { mType = type; }

        public Expression getExpression() { return mExpression; }

        public void setExpression(String expression, TableColumn[] columns) {
            mExpression = expression == null ? null : new Expression(expression, columns);
        }

        public int getNumLevelKeys() { return mKeys.size(); }

        /** @return the key, or null past the last one */
        public Expression getLevelKey(int i) {
            // Returns null for an index outside the list instead of throwing.
            return (i >= 0 && i < mKeys.size()) ? (Expression) mKeys.get(i) : null;
        }

        public void addLevelKey(String expression, TableColumn[] columns) {
            mKeys.add(new Expression(expression, columns));
        }

        public void updateLevelKey(String expression, TableColumn[] columns, int i) {
            mKeys.set(i, new Expression(expression, columns));
        }

        public void updateLevelKey(Expression key, int i) {
            mKeys.set(i, key);
        }

        public void removeLevelKey(int i) {
            if (i >= 0 && i < mKeys.size())
                mKeys.remove(i);
        }

        public int getNumAttributes() { return mAttributes.size(); }

        public LevelAttribute[] getAttributes() {
            return (LevelAttribute[]) mAttributes.toArray(new LevelAttribute[mAttributes.size()]);
        }

        public void addAttribute(String name, String expression, TableColumn[] columns) {
            mAttributes.add(new LevelAttribute(name, new Expression(expression, columns)));
        }

        public void updateAttribute(String name, String expression, TableColumn[] columns, int i) {
            mAttributes.set(i, new LevelAttribute(name, new Expression(expression, columns)));
        }

        public void removeAttribute(int i) {
            if (i >= 0 && i < mAttributes.size())
                mAttributes.remove(i);
        }

        public int getNumOrderExpressions() { return mOrders.size(); }

        public OrderExpression getOrderExpression(int i) {
            return (i >= 0 && i < mOrders.size()) ? (OrderExpression) mOrders.get(i) : null;
        }

        public void addOrderExpression(String expression, TableColumn[] columns, String order) {
            mOrders.add(new OrderExpression(expression, columns, order));
        }

        public void updateOrderExpression(String expression, TableColumn[] columns, int i, String order) {
            mOrders.set(i, new OrderExpression(expression, columns, order));
        }

        public void removeOrderExpression(int i) {
            if (i >= 0 && i < mOrders.size())
                mOrders.remove(i);
        }

        Level copy() {
            Level l = new Level();
            l.mName = mName;
            l.mType = mType;
            l.mExpression = mExpression;
            // The lists are copied but their elements are shared; keys, attributes and order
            // expressions have no setters.
            l.mKeys = new ArrayList(mKeys);
            l.mAttributes = new ArrayList(mAttributes);
            l.mOrders = new ArrayList(mOrders);
            return l;
        }

        void write(Map map, String p) {
            put(map, p + PROP_LEVELNAME, mName);
            put(map, p + PROP_LEVELTYPE, mType);
            writeExpression(map, p, mExpression);
            // Keys are written with no direction, and read back as plain Expressions.
            writeParts(map, p, PROP_NUMLEVELKEYS, PROP_LEVELKEY, mKeys, null);
            writeAttributes(map, p, PROP_NUMATTRIBUTES, PROP_LEVELATTRIBUTE, mAttributes);
            writeParts(map, p, PROP_NUMORDEREXPRESSIONS, PROP_ORDEREXPRESSION, mOrders, PROP_ORDERDIRECTION);
        }

        static Level read(PropertyReader in, String p) {
            Level l = new Level();
            l.mName = in.get(p + PROP_LEVELNAME);
            l.mType = in.get(p + PROP_LEVELTYPE, LEVELTYPE_REGULAR);
            l.mExpression = in.getExpression(p);
            l.mKeys = readParts(in, p, PROP_NUMLEVELKEYS, PROP_LEVELKEY, null);
            l.mAttributes = readAttributes(in, p, PROP_NUMATTRIBUTES, PROP_LEVELATTRIBUTE);
            l.mOrders = readParts(in, p, PROP_NUMORDEREXPRESSIONS, PROP_ORDEREXPRESSION, PROP_ORDERDIRECTION);
            return l;
        }
    }

    private static void writeParts(Map map, String p, String numKey, String partKey, List parts, String orderKey) {
        map.put(p + numKey, String.valueOf(parts.size()));
        for (int i = 0; i < parts.size(); i++) {
            Expression e = (Expression) parts.get(i);
            writeExpression(map, p + partKey + "." + i + ".", e);
            // With an orderKey, every part must be an OrderExpression, or this cast fails.
            if (orderKey != null)
                put(map, p + partKey + "." + i + "." + orderKey, ((OrderExpression) e).getOrder());
        }
    }

    private static ArrayList readParts(PropertyReader in, String p, String numKey, String partKey, String orderKey) {
        ArrayList parts = new ArrayList();
        int n = in.getInt(p + numKey, 0);
        for (int i = 0; i < n; i++) {
            String q = p + partKey + "." + i + ".";
            Expression e = in.getExpression(q);
            // A part stored without expression text is skipped, so later parts move down. For
            // example, a count of 3 with part 1 missing reads as 2 parts.
            if (e == null)
                continue;
            parts.add(orderKey == null ? e : new OrderExpression(e.getExpression(), e.getColumns(), in.get(q + orderKey)));
        }
        return parts;
    }

    private static void writeAttributes(Map map, String p, String numKey, String partKey, List attrs) {
        map.put(p + numKey, String.valueOf(attrs.size()));
        for (int i = 0; i < attrs.size(); i++) {
            LevelAttribute a = (LevelAttribute) attrs.get(i);
            // The suffix is written as ".Name" and read as "Name". Both resolve to the same key
            // because stored keys are lowered.
            put(map, p + partKey + "." + i + ".Name", a.getName());
            writeExpression(map, p + partKey + "." + i + ".", a.getExpression());
        }
    }

    private static ArrayList readAttributes(PropertyReader in, String p, String numKey, String partKey) {
        ArrayList attrs = new ArrayList();
        int n = in.getInt(p + numKey, 0);
        for (int i = 0; i < n; i++) {
            String q = p + partKey + "." + i + ".";
            // Unlike readParts, an attribute is kept even when its expression is missing; its
            // expression is then null.
            attrs.add(new LevelAttribute(in.get(q + "Name"), in.getExpression(q)));
        }
        return attrs;
    }

    /**
     * A dimension: its join to the fact table, the joins among its own tables, and either levels
     * (standard deployment) or member and parent keys (recursive deployment). Level 0 is the all
     * level; the levels that build members start at 1.
     */
    public static class Dimension {
        private String mName;
        private String mDesc;
        private String mType = DIMTYPE_REGULAR;
        private String mHierarchyType = HIERYTYPE_BALANCED;
        private String mDeployment = HIERDEPLOYMENT_STANDARD;
        private String mDataMembers = DATAMEMBERSOPTION_HIDDEN;
        private String mDefaultMember;
        private boolean mHasAllLevel = true;
        private String mAllMemberName;
        private Expression mFactJoin;
        private ArrayList mJoins = new ArrayList();
        private ArrayList mLevels = new ArrayList();
        private Expression mMemberKey;
        private Expression mParentKey;
        private Expression mMemberExpression;
        private ArrayList mMemberAttributes = new ArrayList();
        private ArrayList mMemberOrders = new ArrayList();

        public Dimension() {
            // Every dimension starts with level 0, "(All)". removeLevel and swapLevels never touch
            // index 0.
            Level all = new Level();
            all.setLevelName("(All)");
            mLevels.add(all);
        }

        public String getDimensionName() { return mName; }
        public void setDimensionName(String name) { mName = name; }
        public String getDimensionDesc() { return mDesc; }
        public void setDimensionDesc(String desc) { mDesc = desc; }
        /** "regular" or "time". */
        public String getDimensionType() { return mType; }
        public void setDimensionType(String type) { mType = type; }
        /** "balanced", "ragged" or "unbalanced". */
        public String getHierarchyType() { return mHierarchyType; }
        public void setHierarchyType(String type) { mHierarchyType = type; }
        /** "standard" (levels) or "recursive" (member and parent keys). */
        public String getHierarchyDeployment() { return mDeployment; }
        public void setHierarchyDeployment(String deployment) { mDeployment = deployment; }

        /**
         * The deployment is compared exactly, with case counting.
         */
        boolean isRecursive() { return HIERDEPLOYMENT_RECURSIVE.equals(mDeployment); }

        /** "datamembersvisible" or "datamembershidden". */
        public String getDataMembersOption() { return mDataMembers == null ? DATAMEMBERSOPTION_HIDDEN : mDataMembers; }
        public void setDataMembersOption(String option) { mDataMembers = option; }
        public String getDefaultMember() { return mDefaultMember; }
        public boolean getHasAllLevel() { return mHasAllLevel; }
        public void setHasAllLevel(boolean b) { mHasAllLevel = b; }
        public String getAllMemberName() { return mAllMemberName; }
        public void setAllMemberName(String name) { mAllMemberName = name; }

        public Expression getFactJoin() { return mFactJoin; }
        public void setFactJoin(String expression, TableColumn[] columns) { mFactJoin = new Expression(expression, columns); }
        public void removeFactJoin() { mFactJoin = null; }

        public int getNumJoins() { return mJoins.size(); }

        public DimensionJoin[] getJoins() {
            return (DimensionJoin[]) mJoins.toArray(new DimensionJoin[mJoins.size()]);
        }

        public void addJoin(String expression, String joinType, String cardinality, TableColumn[] columns) {
            mJoins.add(new DimensionJoin(new Expression(expression, columns), joinType, cardinality));
        }

        public void updateJoin(String expression, String joinType, String cardinality, TableColumn[] columns, int i) {
            mJoins.set(i, new DimensionJoin(new Expression(expression, columns), joinType, cardinality));
        }

        public void removeJoin(int i) {
            if (i >= 0 && i < mJoins.size())
                mJoins.remove(i);
        }

        public int getNumLevels() { return mLevels.size(); }

        public Level getLevel(int i) { return (Level) mLevels.get(i); }

        public void addLevel(Level level) { mLevels.add(level); }

        public void updateLevel(Level level, int i) { mLevels.set(i, level); }

        public void removeLevel(int i) {
            // Index 0, the all level, is never removed.
            if (i > 0 && i < mLevels.size())
                mLevels.remove(i);
        }

        void swapLevels(int i, int j) {
            // Does nothing when either index is 0 or outside the list.
            if (i > 0 && j > 0 && i < mLevels.size() && j < mLevels.size()) {
                Object o = mLevels.get(i);
                mLevels.set(i, mLevels.get(j));
                mLevels.set(j, o);
            }
        }

        public Expression getMemberKey() { return mMemberKey; }
        public void setMemberKey(String expression, TableColumn[] columns) { mMemberKey = new Expression(expression, columns); }
        public void removeMemberKey() { mMemberKey = null; }
        public Expression getParentKey() { return mParentKey; }
        public void setParentKey(String expression, TableColumn[] columns) { mParentKey = new Expression(expression, columns); }
        public void removeParentKey() { mParentKey = null; }
        public Expression getMemberExpression() { return mMemberExpression; }
        public void setMemberExpression(String expression, TableColumn[] columns) { mMemberExpression = new Expression(expression, columns); }
        public void removeMemberExpression() { mMemberExpression = null; }

        public int getNumMemberAttributes() { return mMemberAttributes.size(); }

        public LevelAttribute[] getMemberAttributes() {
            return (LevelAttribute[]) mMemberAttributes.toArray(new LevelAttribute[mMemberAttributes.size()]);
        }

        public void addMemberAttribute(String name, String expression, TableColumn[] columns) {
            mMemberAttributes.add(new LevelAttribute(name, new Expression(expression, columns)));
        }

        public void updateMemberAttribute(String name, String expression, TableColumn[] columns, int i) {
            mMemberAttributes.set(i, new LevelAttribute(name, new Expression(expression, columns)));
        }

        public void removeMemberAttribute(int i) {
            if (i >= 0 && i < mMemberAttributes.size())
                mMemberAttributes.remove(i);
        }

        public int getNumMemberOrderExpressions() { return mMemberOrders.size(); }

        public OrderExpression getMemberOrderExpression(int i) {
            return (i >= 0 && i < mMemberOrders.size()) ? (OrderExpression) mMemberOrders.get(i) : null;
        }

        public void addMemberOrderExpression(String expression, TableColumn[] columns, String order) {
            mMemberOrders.add(new OrderExpression(expression, columns, order));
        }

        public void updateMemberOrderExpression(String expression, TableColumn[] columns, int i, String order) {
            mMemberOrders.set(i, new OrderExpression(expression, columns, order));
        }

        public void updateMemberOrderExpression(OrderExpression e, int i) {
            mMemberOrders.set(i, e);
        }

        public void removeMemberOrderExpression(int i) {
            if (i >= 0 && i < mMemberOrders.size())
                mMemberOrders.remove(i);
        }

        Dimension copy() {
            // The all level made by the constructor is discarded once mLevels is replaced below.
            Dimension d = new Dimension();
            d.mName = mName;
            d.mDesc = mDesc;
            d.mType = mType;
            d.mHierarchyType = mHierarchyType;
            d.mDeployment = mDeployment;
            d.mDataMembers = mDataMembers;
            d.mDefaultMember = mDefaultMember;
            d.mHasAllLevel = mHasAllLevel;
            d.mAllMemberName = mAllMemberName;
            d.mFactJoin = mFactJoin;
            d.mJoins = new ArrayList(mJoins);
            d.mLevels = new ArrayList();
            // Levels are copied one by one because Level has setters.
            for (int i = 0; i < mLevels.size(); i++)
                d.mLevels.add(getLevel(i).copy());
            d.mMemberKey = mMemberKey;
            d.mParentKey = mParentKey;
            d.mMemberExpression = mMemberExpression;
            d.mMemberAttributes = new ArrayList(mMemberAttributes);
            d.mMemberOrders = new ArrayList(mMemberOrders);
            return d;
        }

        void write(Map map, String p) {
            put(map, p + PROP_DIMENSIONNAME, mName);
            put(map, p + PROP_DIMENSIONDESC, mDesc);
            put(map, p + PROP_DIMENSIONTYPE, mType);
            put(map, p + PROP_HIERARCHYTYPE, mHierarchyType);
            put(map, p + PROP_HIERARCHYDEPLOYMENT, mDeployment);
            put(map, p + PROP_DATAMEMBERSOPTION, mDataMembers);
            put(map, p + PROP_DEFAULTMEMBER, mDefaultMember);
            // Written with map.put because a boolean is never null.
            map.put(p + PROP_HAS_ALL_LEVEL, String.valueOf(mHasAllLevel));
            put(map, p + PROP_ALL_MEMBER_NAME, mAllMemberName);
            // The trailing "." puts the expression keys under the fact join's own prefix, apart
            // from the dimension's other keys.
            writeExpression(map, p + PROP_FACTJOIN + ".", mFactJoin);
            map.put(p + PROP_NUMJOINS, String.valueOf(mJoins.size()));
            for (int i = 0; i < mJoins.size(); i++) {
                DimensionJoin j = (DimensionJoin) mJoins.get(i);
                writeExpression(map, p + PROP_JOIN + "." + i + ".", j.getExpression());
                put(map, p + PROP_JOIN + "." + i + ".JoinType", j.getJoinType());
                put(map, p + PROP_JOIN + "." + i + ".Cardinality", j.getCardinality());
            }
            map.put(p + PROP_NUMLEVELS, String.valueOf(mLevels.size()));
            for (int i = 0; i < mLevels.size(); i++)
                getLevel(i).write(map, p + PROP_LEVEL_PREFIX + "." + i + ".");
            writeExpression(map, p + PROP_MEMBERKEY + ".", mMemberKey);
            writeExpression(map, p + PROP_PARENTKEY + ".", mParentKey);
            writeExpression(map, p + PROP_MEMBER + ".", mMemberExpression);
            writeAttributes(map, p, PROP_NUMMEMBERATTRIBUTES, PROP_MEMBERATTRIBUTE, mMemberAttributes);
            writeParts(map, p, PROP_NUMMEMBERORDEREXPRESSIONS, PROP_MEMBERORDEREXPRESSION, mMemberOrders, PROP_ORDERDIRECTION);
        }

        static Dimension read(PropertyReader in, String p) {
            Dimension d = new Dimension();
            d.mName = in.get(p + PROP_DIMENSIONNAME);
            d.mDesc = in.get(p + PROP_DIMENSIONDESC);
            d.mType = in.get(p + PROP_DIMENSIONTYPE, DIMTYPE_REGULAR);
            d.mHierarchyType = in.get(p + PROP_HIERARCHYTYPE, HIERYTYPE_BALANCED);
            d.mDeployment = in.get(p + PROP_HIERARCHYDEPLOYMENT, HIERDEPLOYMENT_STANDARD);
            // Left null when absent. The getter maps null to hidden, and write() then stores
            // nothing for it.
            d.mDataMembers = in.get(p + PROP_DATAMEMBERSOPTION);
            d.mDefaultMember = in.get(p + PROP_DEFAULTMEMBER);
            // A missing value reads as true. Any text other than "true", in any case, reads as
            // false.
            d.mHasAllLevel = Boolean.valueOf(in.get(p + PROP_HAS_ALL_LEVEL, "true")).booleanValue();
            d.mAllMemberName = in.get(p + PROP_ALL_MEMBER_NAME);
            d.mFactJoin = in.getExpression(p + PROP_FACTJOIN + ".");
            int n = in.getInt(p + PROP_NUMJOINS, 0);
            for (int i = 0; i < n; i++) {
                Expression e = in.getExpression(p + PROP_JOIN + "." + i + ".");
                // A join stored without expression text is dropped.
                if (e != null)
                    d.mJoins.add(new DimensionJoin(e, in.get(p + PROP_JOIN + "." + i + ".JoinType"), in.get(p + PROP_JOIN + "." + i + ".Cardinality")));
            }
            // With no stored count, one level is read. Its keys are absent, so that level has a
            // null name and the regular type.
            n = in.getInt(p + PROP_NUMLEVELS, 1);
            d.mLevels.clear();
            for (int i = 0; i < n; i++)
                d.mLevels.add(Level.read(in, p + PROP_LEVEL_PREFIX + "." + i + "."));
            // A count of 0 or less reads no levels, so a fresh "(All)" level is put back as level
            // 0.
            if (d.mLevels.isEmpty())
                d.mLevels.add(new Dimension().getLevel(0));
            d.mMemberKey = in.getExpression(p + PROP_MEMBERKEY + ".");
            d.mParentKey = in.getExpression(p + PROP_PARENTKEY + ".");
            d.mMemberExpression = in.getExpression(p + PROP_MEMBER + ".");
            d.mMemberAttributes = readAttributes(in, p, PROP_NUMMEMBERATTRIBUTES, PROP_MEMBERATTRIBUTE);
            d.mMemberOrders = readParts(in, p, PROP_NUMMEMBERORDEREXPRESSIONS, PROP_MEMBERORDEREXPRESSION, PROP_ORDERDIRECTION);
            return d;
        }
    }
}
