package com.zalnenex.mdx.datamodel;

import static com.ibm.cubeservices.mdx.common.CubeTunables.HIERDEPLOYMENT_RECURSIVE;

import com.zalnenex.mdx.CubeDefinition;
import com.zalnenex.mdx.CubeDefinition.Dimension;
import com.zalnenex.mdx.CubeDefinition.Expression;
import com.zalnenex.mdx.CubeDefinition.LevelAttribute;
import com.zalnenex.mdx.CubeDefinition.OrderExpression;
import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.CubeInstance;
import com.zalnenex.mdx.sql.StarSchema;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * What a started cube holds in memory: its hierarchies with their members, loaded from the
 * dimension tables, and the measures aggregated from the fact table at the levels that queries
 * have asked for so far (the data cache).
 */
public class CubeCache {

    private CubeInstance mOwner;

    private String mName;

    private CubeDefinition mDefinition;

    private DimHierarchy[] mDimensions;

    private DimHierarchy mMeasures;

    /** For each dimension and level depth, the key expressions of that level. */
    private Expression[][][] mLevelKeys;

    private Expression[] mMeasureExpressions;

    /** Per measure: 'n' for min, 'x' for max, 's' for the rest, used to roll up recursive dimensions. */
    private char[] mRollup;

    /** Aggregated rows by level signature; each maps a key path to the measure values. */
    private HashMap mData = new HashMap();

    /**
     * Rows held in mData over all signatures, checked against the definition's maximum cache size.
     */
    private int mCachedRows;

    public CubeCache(CubeInstance owner, String name, CubeDefinition definition) {
        mOwner = owner;
        mName = name;
        mDefinition = definition;
    }

    public String getName() {
        return mName;
    }

    /** The cube whose members and data these are. */
    public CubeInstance getCubeInstance() {
        return mOwner;
    }

    /** The hierarchies of the dimensions, without the measures. */
    public DimHierarchy[] getDimensions() {
        // A copy, so callers cannot replace hierarchies in the cube.
        return mDimensions.clone();
    }

    public DimHierarchy getMeasures() {
        return mMeasures;
    }

    public CubeDefinition getDefinition() {
        return mDefinition;
    }

    /** The hierarchy of that name (the measures included), or null. */
    public DimHierarchy getHierarchy(String name) {
        // Measures are checked first, so a dimension with the same name cannot be reached by name.
        if (mMeasures.getName().equalsIgnoreCase(name))
            return mMeasures;
        for (int i = 0; i < mDimensions.length; i++) {
            if (mDimensions[i].getName().equalsIgnoreCase(name))
                return mDimensions[i];
        }
        return null;
    }

    // ------------------------------------------------------------------ loading members

    /** Reads the members of every dimension from the relational source. */
    public void load(Connection conn) throws CubeException {
        int n = mDefinition.getNumDimensions();
        mDimensions = new DimHierarchy[n];
        mLevelKeys = new Expression[n][][];
        try {
            for (int i = 0; i < n; i++) {
                Dimension d = mDefinition.getDimension(i);
                DimHierarchy h = new DimHierarchy(d.getDimensionName(), i, false);
                if (d.getHasAllLevel()) {
                    String all = d.getAllMemberName();
                    // A missing, blank or literal "null" name becomes "All " plus the dimension
                    // name, e.g. "All Product".
                    h.addAllLevel(all == null || all.trim().length() == 0 || all.equalsIgnoreCase("null") ? "All " + d.getDimensionName() : all);
                }
                if (HIERDEPLOYMENT_RECURSIVE.equals(d.getHierarchyDeployment()))
                    loadRecursive(conn, d, h, i);
                else
                    loadLevels(conn, d, h, i);
                h.assignOrdinals();
                mDimensions[i] = h;
            }
        }
        catch (SQLException e) {
            throw new CubeException.SQLException(e);
        }
        // Measures come after the dimensions because their number is the dimension count.
        loadMeasures();
        for (int i = 0; i < n; i++) {
            String def = mDefinition.getDimension(i).getDefaultMember();
            if (def != null) {
                // The default member may be named without its dimension.
                String[] parts = com.zalnenex.mdx.compiler.AbstractCompiler.ParseQualifiedName(def);
                // Both "[Store].[East]" and "[East]" are accepted for the Store dimension.
                AbstractCubeSymbol s = mDimensions[i].getName().equalsIgnoreCase(parts[0]) ? mDimensions[i].lookup(parts, 1, null) : mDimensions[i].lookup(parts, 0, null);
                if (!(s instanceof DimMember))
                    throw new CubeException.NoSuchMemberException(def);
                mDimensions[i].setDefaultMember((DimMember) s);
            }
        }
    }

    private void loadMeasures() throws CubeException {
        mMeasures = new DimHierarchy("Measures", mDimensions.length, true);
        DimLevel level = mMeasures.addLevel("MeasuresLevel", new String[0]);
        int n = mDefinition.getNumMeasures();
        mMeasureExpressions = new Expression[n];
        mRollup = new char[n];
        DimMember first = null;
        for (int i = 0; i < n; i++) {
            CubeDefinition.Measure m = mDefinition.getMeasure(i);
            mMeasureExpressions[i] = m.getExpression();
            String sql = m.getExpression() == null ? "" : m.getExpression().getExpression().trim().toUpperCase(Locale.ENGLISH);
            // The rollup is chosen from the expression text: MIN and MAX keep their kind,
            // everything else is summed. The fixed locale keeps upper-casing independent of the
            // default locale.
            mRollup[i] = sql.startsWith("MIN") ? 'n' : sql.startsWith("MAX") ? 'x' : 's';
            // The key holds the measure's index into mMeasureExpressions and into each row of
            // values.
            DimMember member = mMeasures.createMember(level, null, m.getMeasureName(), new Object[] { new Integer(i) }, new Object[0]);
            // The measure named as default wins, else the first one. With no measures the default
            // is null.
            if (first == null || m.getMeasureName().equalsIgnoreCase(mDefinition.getDefaultMeasure()))
                first = member;
        }
        mMeasures.setDefaultMember(first);
        mMeasures.assignOrdinals();
    }

    private static Expression[] keysOf(CubeDefinition.Level level) {
        if (level.getNumLevelKeys() == 0)
            return new Expression[] { level.getExpression() };
        Expression[] keys = new Expression[level.getNumLevelKeys()];
        for (int i = 0; i < keys.length; i++)
            keys[i] = level.getLevelKey(i);
        return keys;
    }

    private static String[] namesOf(LevelAttribute[] attrs) {
        String[] names = new String[attrs.length];
        for (int i = 0; i < names.length; i++)
            names[i] = attrs[i].getName();
        return names;
    }

    private static void addOrder(List orderBy, List exprs, OrderExpression o) {
        exprs.add(o);
        // "desc" in any case sorts descending, anything else ascending.
        orderBy.add(StarSchema.render(o) + ("desc".equalsIgnoreCase(o.getOrder()) ? " DESC" : " ASC"));
    }

    /** A standard hierarchy: one query for all levels, ordered level by level. */
    private void loadLevels(Connection conn, Dimension d, DimHierarchy h, int dimIndex) throws SQLException {
        // Definition level 0 is skipped; keys[0] is empty, so keys are indexed by depth with 0 for
        // the all level.
        int levels = d.getNumLevels() - 1;
        DimLevel[] dimLevels = new DimLevel[levels];
        Expression[][] keys = new Expression[levels + 1][];
        keys[0] = new Expression[0];
        int[][] layout = new int[levels][];
        List exprs = new ArrayList();
        List orderBy = new ArrayList();
        for (int j = 0; j < levels; j++) {
            CubeDefinition.Level l = d.getLevel(j + 1);
            LevelAttribute[] attrs = l.getAttributes();
            dimLevels[j] = h.addLevel(l.getLevelName(), namesOf(attrs));
            keys[j + 1] = keysOf(l);
            // layout: first key column, key count, name column, first attribute column
            layout[j] = new int[] { exprs.size(), keys[j + 1].length, 0, 0 };
            exprs.addAll(Arrays.asList(keys[j + 1]));
            layout[j][2] = exprs.size();
            exprs.add(l.getExpression());
            layout[j][3] = exprs.size();
            for (int k = 0; k < attrs.length; k++)
                exprs.add(attrs[k].getExpression());
        }
        // Order expressions are appended after all level columns, so the layout offsets stay
        // valid. Sorting goes level by level from the top.
        for (int j = 0; j < levels; j++) {
            CubeDefinition.Level l = d.getLevel(j + 1);
            for (int k = 0; k < l.getNumOrderExpressions(); k++)
                addOrder(orderBy, exprs, l.getOrderExpression(k));
            orderBy.add(StarSchema.render(l.getExpression()));
            for (int k = 0; k < keys[j + 1].length; k++)
                orderBy.add(StarSchema.render(keys[j + 1][k]));
        }
        mLevelKeys[dimIndex] = keys;
        String sql = StarSchema.memberQuery(d, exprs, orderBy);
        // Members are keyed by parent plus key values, so the same key under two parents makes two
        // members, and repeated paths reuse the member.
        Map children = new HashMap();
        Statement st = conn.createStatement();
        try {
            ResultSet rs = st.executeQuery(sql);
            while (rs.next()) {
                DimMember parent = null;
                for (int j = 0; j < levels; j++) {
                    Object[] key = new Object[layout[j][1]];
                    boolean empty = true;
                    for (int k = 0; k < key.length; k++) {
                        key[k] = rs.getObject(layout[j][0] + k + 1);
                        empty &= key[k] == null;
                    }
                    // A ragged path ends where its level has no value.
                    if (empty)
                        break;
                    List id = Arrays.asList(new Object[] { parent, Arrays.asList(key) });
                    DimMember m = (DimMember) children.get(id);
                    if (m == null) {
                        // A null name becomes "null".
                        Object name = rs.getObject(layout[j][2] + 1);
                        Object[] props = new Object[dimLevels[j].getPropertyNames().length];
                        for (int k = 0; k < props.length; k++)
                            props[k] = rs.getObject(layout[j][3] + k + 1);
                        m = h.createMember(dimLevels[j], parent, String.valueOf(name), key, props);
                        children.put(id, m);
                    }
                    parent = m;
                }
            }
        }
        finally {
            st.close();
        }
    }

    /** A recursive hierarchy: members with a member key and a parent key. */
    private void loadRecursive(Connection conn, Dimension d, DimHierarchy h, int dimIndex) throws SQLException {
        LevelAttribute[] attrs = d.getMemberAttributes();
        List exprs = new ArrayList();
        exprs.add(d.getMemberKey());
        exprs.add(d.getParentKey());
        // Without a member expression the key serves as the name.
        exprs.add(d.getMemberExpression() != null ? d.getMemberExpression() : d.getMemberKey());
        for (int k = 0; k < attrs.length; k++)
            exprs.add(attrs[k].getExpression());
        List orderBy = new ArrayList();
        for (int k = 0; k < d.getNumMemberOrderExpressions(); k++)
            addOrder(orderBy, exprs, d.getMemberOrderExpression(k));
        // Column 2 is the name column; explicit order expressions sort before it.
        orderBy.add(StarSchema.render((Expression) exprs.get(2)));
        // Every member of a recursive hierarchy is identified by its single member key, whatever
        // its depth.
        mLevelKeys[dimIndex] = new Expression[][] { new Expression[0], new Expression[] { d.getMemberKey() } };
        List rows = new ArrayList();
        Statement st = conn.createStatement();
        try {
            ResultSet rs = st.executeQuery(StarSchema.memberQuery(d, exprs, orderBy));
            while (rs.next()) {
                Object[] row = new Object[3 + attrs.length];
                for (int k = 0; k < row.length; k++)
                    row[k] = rs.getObject(k + 1);
                rows.add(row);
            }
        }
        finally {
            st.close();
        }
        Map byKey = new HashMap();
        for (int i = 0; i < rows.size(); i++)
            byKey.put(((Object[]) rows.get(i))[0], rows.get(i));
        Map byParent = new HashMap();
        for (int i = 0; i < rows.size(); i++) {
            Object[] row = (Object[]) rows.get(i);
            // A row is a root when its parent key is null, unknown or its own key. Rows in a
            // parent cycle with no root are never reached and get no member.
            Object parent = (row[1] != null && byKey.containsKey(row[1]) && !row[1].equals(row[0])) ? row[1] : null;
            List list = (List) byParent.get(parent);
            if (list == null)
                byParent.put(parent, list = new ArrayList());
            list.add(row);
        }
        List levels = new ArrayList();
        addRecursive(h, null, null, byParent, levels, namesOf(attrs), 0);
    }

    private void addRecursive(DimHierarchy h, Object parentKey, DimMember parent, Map byParent, List levels, String[] propNames, int depth) {
        List rows = (List) byParent.get(parentKey);
        if (rows == null)
            return;
        // Levels are made when a depth is first reached, as "Level 1", "Level 2" and so on.
        if (levels.size() <= depth)
            levels.add(h.addLevel("Level " + (depth + 1), propNames));
        for (int i = 0; i < rows.size(); i++) {
            Object[] row = (Object[]) rows.get(i);
            Object[] props = new Object[propNames.length];
            System.arraycopy(row, 3, props, 0, props.length);
            DimMember m = h.createMember((DimLevel) levels.get(depth), parent, String.valueOf(row[2]), new Object[] { row[0] }, props);
            // Depth first, so each parent is created before its children, and siblings keep query
            // order.
            addRecursive(h, row[0], m, byParent, levels, propNames, depth + 1);
        }
    }

    /** Makes the calculated members of the scope part of the cube's own hierarchies. */
    public void addCalculatedMembers(com.zalnenex.mdx.compiler.ScopedMetadata calculated) throws CubeException {
        // Once copied into the hierarchies, the members stay there after release() drops the
        // scope's entry for this cache.
        calculated.resolve(this);
        DimHierarchy[] all = new DimHierarchy[mDimensions.length + 1];
        System.arraycopy(mDimensions, 0, all, 0, mDimensions.length);
        all[mDimensions.length] = mMeasures;
        for (int i = 0; i < all.length; i++) {
            List members = calculated.getCalculatedMembers(all[i]);
            for (int j = 0; j < members.size(); j++)
                all[i].addCalculatedMember((DimMember) members.get(j));
        }
        calculated.release(this);
    }

    /** Finds a hierarchy, level or stored member by its qualified name parts, or null. */
    public AbstractCubeSymbol lookup(String[] parts, com.zalnenex.mdx.compiler.ScopedMetadata scope) throws CubeException {
        if (parts.length == 0)
            return null;
        DimHierarchy h = getHierarchy(parts[0]);
        // A name may begin with the cube's own name, as in [Orders].[Measures].[Amount].
        if (h == null && parts.length > 1 && parts[0].equalsIgnoreCase(mDefinition.getCubeName()))
            return lookup(Arrays.asList(parts).subList(1, parts.length).toArray(new String[parts.length - 1]), scope);
        if (h == null)
            return null;
        return h.lookup(parts, 1, scope);
    }

    // ------------------------------------------------------------------ aggregated data

    private boolean isRecursive(int dim) {
        return HIERDEPLOYMENT_RECURSIVE.equals(mDefinition.getDimension(dim).getHierarchyDeployment());
    }

    /** How many levels of keys identify a member in the fact rows: 0 for the all member. */
    private int keyDepth(DimMember m) {
        if (m == m.getHierarchy().getAllMember())
            return 0;
        if (isRecursive(m.getHierarchy().getDimNumber()))
            return 1;
        // A member at generation 1 needs the keys of levels 1 and 2.
        return m.getLevel().getGeneration(true) + 1;
    }

    /** The key values that identify a member of a standard hierarchy, from the top level down. */
    private static void appendKeyPath(DimMember m, List path) {
        // The recursion runs on the parent first, so keys come top-down; the all member adds none.
        if (m == null || m == m.getHierarchy().getAllMember())
            return;
        appendKeyPath(m.getParent(), path);
        path.addAll(Arrays.asList(m.getKey()));
    }

    /**
     * The value of a measure at a coordinate of stored members.
     *
     * @param coordinate one member per dimension, by dimension number
     * @return the aggregated value, or null when no fact row falls there
     */
    public synchronized Object getValue(DimMember[] coordinate, DimMember measure) throws CubeException {
        // The coordinate needs a non-null member for each dimension; a trailing measures slot is
        // ignored.
        int[] depths = new int[mDimensions.length];
        List rowKey = new ArrayList();
        for (int d = 0; d < depths.length; d++) {
            depths[d] = keyDepth(coordinate[d]);
            if (depths[d] == 0)
                continue;
            if (isRecursive(d))
                rowKey.add(coordinate[d].getKey()[0]);
            else
                appendKeyPath(coordinate[d], rowKey);
        }
        // Depths {0, 2, 1} give "[0, 2, 1]"; each distinct signature costs one aggregate query.
        String signature = Arrays.toString(depths);
        Map rows = (Map) mData.get(signature);
        if (rows == null) {
            rows = aggregate(depths);
            // The whole cache is cleared before adding, so a single result larger than the limit
            // is still kept.
            if (mDefinition.getMaxCacheSizeEnabled() && mCachedRows + rows.size() > mDefinition.getMaxCacheSize())
                emptyCache();
            mData.put(signature, rows);
            mCachedRows += rows.size();
        }
        Object[] values = (Object[]) rows.get(rowKey);
        return values == null ? null : values[((Integer) measure.getKey()[0]).intValue()];
    }

    /** Drops the aggregated data; the members stay. */
    public synchronized void emptyCache() {
        mData.clear();
        mCachedRows = 0;
    }

    private Map aggregate(int[] depths) throws CubeException {
        List dims = new ArrayList();
        List keys = new ArrayList();
        for (int d = 0; d < depths.length; d++) {
            // Dimensions at the all member are left out of the query and so aggregated over.
            if (depths[d] == 0)
                continue;
            dims.add(mDefinition.getDimension(d));
            List k = new ArrayList();
            // These are the keys of levels 1 to depth, in the same order as appendKeyPath builds
            // them.
            for (int l = 1; l <= depths[d]; l++)
                k.addAll(Arrays.asList(mLevelKeys[d][l]));
            keys.add(k.toArray(new Expression[k.size()]));
        }
        String sql = StarSchema.aggregateQuery(mDefinition, (Dimension[]) dims.toArray(new Dimension[dims.size()]),
            (Expression[][]) keys.toArray(new Expression[keys.size()][]), mMeasureExpressions);
        // Result columns are all keys in dimension order, then one column per measure.
        int keyCount = 0;
        for (int i = 0; i < keys.size(); i++)
            keyCount += ((Expression[]) keys.get(i)).length;
        Map rows = new HashMap();
        Connection conn = mOwner.openConnection();
        try {
            Statement st = conn.createStatement();
            try {
                ResultSet rs = st.executeQuery(sql);
                while (rs.next()) {
                    List key = new ArrayList(keyCount);
                    for (int i = 0; i < keyCount; i++)
                        key.add(rs.getObject(i + 1));
                    Object[] values = new Object[mMeasureExpressions.length];
                    for (int i = 0; i < values.length; i++)
                        values[i] = rs.getObject(keyCount + i + 1);
                    rows.put(key, values);
                }
            }
            finally {
                st.close();
            }
        }
        catch (SQLException e) {
            throw new CubeException.SQLException(e);
        }
        finally {
            // The connection is returned even when the query fails.
            mOwner.closeConnection(conn);
        }
        return rollUpRecursive(depths, rows);
    }

    /**
     * Fact rows of a recursive dimension belong to the members they name; each member's value is
     * its own rows and those of all members under it.
     */
    private Map rollUpRecursive(int[] depths, Map rows) {
        // pos is where dimension d's keys start in a row key: a standard dimension takes keyCount
        // columns, a recursive one takes 1.
        for (int d = 0, pos = 0; d < depths.length; d++) {
            if (depths[d] == 0)
                continue;
            if (!isRecursive(d)) {
                pos += keyCount(d, depths[d]);
                continue;
            }
            Map byKey = new HashMap();
            List members = new ArrayList();
            DimLevel[] levels = mDimensions[d].getLevels(true);
            for (int l = 0; l < levels.length; l++)
                members.addAll(levels[l].getMembers());
            for (int i = 0; i < members.size(); i++)
                byKey.put(((DimMember) members.get(i)).getKey()[0], members.get(i));
            Map rolled = new HashMap();
            java.util.Iterator it = rows.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry e = (Map.Entry) it.next();
                List key = (List) e.getKey();
                // A fact row counts for its member and every ancestor below the all member. A key
                // with no member is dropped.
                for (DimMember m = (DimMember) byKey.get(key.get(pos)); m != null && m != mDimensions[d].getAllMember(); m = m.getParent()) {
                    List k = new ArrayList(key);
                    k.set(pos, m.getKey()[0]);
                    rolled.put(k, combine((Object[]) rolled.get(k), (Object[]) e.getValue()));
                }
            }
            // Later recursive dimensions roll up the already rolled rows.
            rows = rolled;
            pos++;
        }
        return rows;
    }

    private int keyCount(int d, int depth) {
        int n = 0;
        for (int l = 1; l <= depth; l++)
            n += mLevelKeys[d][l].length;
        return n;
    }

    private Object[] combine(Object[] a, Object[] b) {
        if (a == null)
            return b.clone();
        Object[] c = new Object[a.length];
        for (int i = 0; i < c.length; i++) {
            // A null value counts as absent, and the other value is taken.
            if (a[i] == null || b[i] == null) {
                c[i] = a[i] == null ? b[i] : a[i];
                continue;
            }
            double x = ((Number) a[i]).doubleValue(), y = ((Number) b[i]).doubleValue();
            // The result is always a Double, whatever the source type.
            c[i] = new Double(mRollup[i] == 'n' ? Math.min(x, y) : mRollup[i] == 'x' ? Math.max(x, y) : x + y);
        }
        return c;
    }
}
