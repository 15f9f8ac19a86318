package com.zalnenex.mdx.executor;

import com.ibm.cubeservices.mdx.common.ErrValue;
import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.CubeInstance;
import com.zalnenex.mdx.CubeMessage;
import com.zalnenex.mdx.IErrorValue;
import com.zalnenex.mdx.compiler.MDXParser;
import com.zalnenex.mdx.compiler.MDXParser.Binary;
import com.zalnenex.mdx.compiler.MDXParser.Call;
import com.zalnenex.mdx.compiler.MDXParser.Empty;
import com.zalnenex.mdx.compiler.MDXParser.Literal;
import com.zalnenex.mdx.compiler.MDXParser.Name;
import com.zalnenex.mdx.compiler.MDXParser.Node;
import com.zalnenex.mdx.compiler.MDXParser.Property;
import com.zalnenex.mdx.compiler.MDXParser.SetNode;
import com.zalnenex.mdx.compiler.MDXParser.TupleNode;
import com.zalnenex.mdx.compiler.MDXParser.Unary;
import com.zalnenex.mdx.compiler.ScopedMetadata;
import com.zalnenex.mdx.datamodel.AbstractCubeSymbol;
import com.zalnenex.mdx.datamodel.AxisTuple;
import com.zalnenex.mdx.datamodel.CubeCache;
import com.zalnenex.mdx.datamodel.DimHierarchy;
import com.zalnenex.mdx.datamodel.DimLevel;
import com.zalnenex.mdx.datamodel.DimMember;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * Evaluates MDX expressions against a started cube. A value is a member, level or hierarchy, a
 * set (a List of AxisTuple), a tuple, a number, a string, a boolean, an IErrorValue, or null for
 * an empty cell. Numeric expressions are evaluated at a coordinate: one member per hierarchy,
 * indexed by dimension number with the measures last.
 *
 * The value of a cell of stored members is the measure aggregated by the cube's data cache. A
 * cell that holds a calculated member takes the value of its formula, the member of the highest
 * solve order first.
 */
public class Evaluator {

    /**
     * Bound on the nesting of calculated-member cells. Deeper nesting is reported as a self
     * reference instead of overflowing the stack.
     */
    private static final int MAX_DEPTH = 64;

    private CubeInstance mCube;

    private CubeCache mCache;

    private ScopedMetadata mScope;

    /**
     * Cell values by coordinate for the life of this evaluator. Empty cells are stored as null,
     * hence the containsKey test.
     */
    private HashMap mCells = new HashMap();

    /**
     * Current nesting of calculated-member evaluation in cell().
     */
    private int mDepth;

    public Evaluator(CubeInstance cube, CubeCache cache, ScopedMetadata scope) {
        mCube = cube;
        mCache = cache;
        mScope = scope;
    }

    // ------------------------------------------------------------------ cells

    /** The value of the cell at a full coordinate. */
    public Object cell(DimMember[] coord) throws CubeException {
        // The key wraps a copy, so later changes to coord cannot alter it. List equality is
        // element by element.
        List key = Arrays.asList((Object[]) coord.clone());
        if (mCells.containsKey(key))
            return mCells.get(key);
        DimMember calc = null;
        for (int i = 0; i < coord.length; i++) {
            // With equal solve orders the member at the higher index wins, so the measures slot
            // wins ties.
            if (coord[i] != null && coord[i].isCalculated() && (calc == null || coord[i].getSolveOrder() >= calc.getSolveOrder()))
                calc = coord[i];
        }
        Object value;
        if (calc != null) {
            // The counter is decremented on every path, including when an error is thrown, so it
            // stays balanced.
            if (++mDepth > MAX_DEPTH) {
                mDepth--;
                throw new CubeException.SemanticError("the calculated member " + calc.getUniqueName() + " refers to itself");
            }
            try {
                // The formula runs at the same coordinate. A formula that reaches this same cell
                // again recurses until MAX_DEPTH, because the cell is cached only once computed.
                value = value(eval((Node) calc.getFormula(), coord), coord);
            }
            finally {
                mDepth--;
            }
        }
        else {
            // With no calculated member, the last slot is the measure. A null measure gives an
            // empty cell.
            DimMember measure = coord[coord.length - 1];
            if (measure == null)
                value = null;
            else {
                // The cache takes the dimension members without the measure slot.
                DimMember[] dims = new DimMember[coord.length - 1];
                System.arraycopy(coord, 0, dims, 0, dims.length);
                value = mCache.getValue(dims, measure);
            }
        }
        // Only computed values are cached; a thrown error leaves no entry.
        mCells.put(key, value);
        return value;
    }

    private static DimMember[] with(DimMember[] coord, DimMember[] members) {
        // Works on a copy, so the caller's coordinate is unchanged. Each member goes to its
        // hierarchy's slot; if two share a hierarchy, the later one wins.
        DimMember[] c = coord.clone();
        for (int i = 0; i < members.length; i++)
            c[members[i].getHierarchy().getDimNumber()] = members[i];
        return c;
    }

    /** The coordinate with a tuple's members put in place. */
    public static DimMember[] with(DimMember[] coord, AxisTuple t) {
        return with(coord, t.getDimMembers());
    }

    /** A value as a cell value: members and tuples stand for the cell they point to. */
    Object value(Object v, DimMember[] coord) throws CubeException {
        // A member or tuple moves the coordinate and reads that cell.
        if (v instanceof DimMember)
            return cell(with(coord, new DimMember[] { (DimMember) v }));
        if (v instanceof AxisTuple)
            return cell(with(coord, (AxisTuple) v));
        if (v instanceof List || v instanceof DimLevel || v instanceof DimHierarchy)
            throw new CubeException.SemanticError("a set, level or hierarchy where a value is needed");
        // Numbers, strings, booleans, error values and null pass through unchanged.
        return v;
    }

    // ------------------------------------------------------------------ expressions

    public Object eval(Node n, DimMember[] coord) throws CubeException {
        if (n instanceof Literal)
            return ((Literal) n).value;
        if (n instanceof Empty)
            return null;
        if (n instanceof Name)
            return resolve((Name) n, coord);
        if (n instanceof Property)
            return property((Property) n, coord);
        if (n instanceof SetNode) {
            // Each item may give a set, tuple, member or level; all are flattened in order,
            // keeping duplicates.
            List set = new ArrayList();
            Node[] items = ((SetNode) n).items;
            for (int i = 0; i < items.length; i++)
                set.addAll(toSet(eval(items[i], coord)));
            return set;
        }
        if (n instanceof TupleNode) {
            Node[] items = ((TupleNode) n).items;
            List members = new ArrayList();
            for (int i = 0; i < items.length; i++) {
                Object v = eval(items[i], coord);
                // Nested tuples are spliced in, so (a, (b, c)) becomes (a, b, c).
                if (v instanceof AxisTuple)
                    members.addAll(Arrays.asList(((AxisTuple) v).getDimMembers()));
                else
                    members.add(toMember(v));
            }
            return new AxisTuple((DimMember[]) members.toArray(new DimMember[members.size()]));
        }
        if (n instanceof Unary)
            return unary((Unary) n, coord);
        if (n instanceof Binary)
            return binary((Binary) n, coord);
        if (n instanceof Call)
            return call((Call) n, coord);
        throw new CubeException.SemanticError(String.valueOf(n));
    }

    /** A set expression's tuples. */
    public List evalSet(Node n, DimMember[] coord) throws CubeException {
        return toSet(eval(n, coord));
    }

    private Object resolve(Name name, DimMember[] coord) throws CubeException {
        if (mScope != null) {
            // Named sets of the scope come before cube names: first the whole name as text, then
            // the bare part of a one-part name.
            Node set = mScope.getNamedSet(name.toString());
            if (set == null && name.parts.length == 1)
                set = mScope.getNamedSet(name.parts[0]);
            if (set != null)
                return eval(set, coord);
        }
        // Otherwise the cube resolves the name; no match is an error, never null.
        AbstractCubeSymbol s = mCache.lookup(name.parts, mScope);
        if (s == null)
            throw new CubeException.NoSuchMemberException(name.toString());
        return s;
    }

    List toSet(Object v) throws CubeException {
        // The list itself is returned, not a copy, so callers that change a set copy it first.
        if (v instanceof List)
            return (List) v;
        // An empty value is an empty set.
        if (v == null)
            return new ArrayList();
        if (v instanceof AxisTuple)
            return new ArrayList(Collections.singletonList(v));
        // A level stands for all its members, calculated ones included.
        if (v instanceof DimLevel)
            return tuples(levelMembers((DimLevel) v));
        return new ArrayList(Collections.singletonList(new AxisTuple(new DimMember[] { toMember(v) })));
    }

    DimMember toMember(Object v) throws CubeException {
        if (v instanceof DimMember)
            return (DimMember) v;
        // A hierarchy stands for its default member.
        if (v instanceof DimHierarchy)
            return ((DimHierarchy) v).getDefaultDimMember();
        // One-member tuples and one-element sets convert too; anything larger is an error.
        if (v instanceof AxisTuple && ((AxisTuple) v).getDimMembers().length == 1)
            return ((AxisTuple) v).getDimMembers()[0];
        if (v instanceof List && ((List) v).size() == 1)
            return toMember(((List) v).get(0));
        throw new CubeException.SemanticError("a member is needed here");
    }

    private static List tuples(List members) {
        List set = new ArrayList(members.size());
        for (int i = 0; i < members.size(); i++)
            set.add(new AxisTuple(new DimMember[] { (DimMember) members.get(i) }));
        return set;
    }

    private List levelMembers(DimLevel level) throws CubeException {
        ArrayList list = new ArrayList();
        level.appendMembers(true, mScope, list);
        return list;
    }

    private List children(DimMember m) throws CubeException {
        ArrayList list = new ArrayList();
        m.getRelationsOf(DimMember.CHILDREN, true, mScope, list);
        return list;
    }

    /**
     * Members are gathered level by level, then sorted into hierarchy order.
     */
    private List hierarchyMembers(DimHierarchy h) throws CubeException {
        List all = new ArrayList();
        DimLevel[] levels = h.getLevels(false);
        for (int i = 0; i < levels.length; i++)
            all.addAll(levelMembers(levels[i]));
        Collections.sort(all, ORDINAL);
        return all;
    }

    /** Hierarchy order; calculated members come after the stored members of their level. */
    private static final Comparator ORDINAL = new Comparator() {
        public int compare(Object a, Object b) {
            // Subtraction cannot overflow while stored ordinals stay below Integer.MAX_VALUE / 2.
            return ordinal((DimMember) a) - ordinal((DimMember) b);
        }
    };

    private static int ordinal(DimMember m) {
        if (!m.isCalculated())
            return m.getOrdinal();
        // Calculated members sort after every stored member of the hierarchy, grouped by their
        // parent's ordinal. Example: under a parent with ordinal 5 the key is Integer.MAX_VALUE /
        // 2 + 5; a top member uses + 0.
        return Integer.MAX_VALUE / 2 + (m.getParent() == null ? 0 : m.getParent().getOrdinal());
    }

    private Object property(Property p, DimMember[] coord) throws CubeException {
        Object t = eval(p.target, coord);
        String name = p.name;
        // Property names are matched exactly, in upper case.
        if (name.equals("CURRENTMEMBER")) {
            DimHierarchy h = t instanceof DimHierarchy ? (DimHierarchy) t : toMember(t).getHierarchy();
            return coord[h.getDimNumber()];
        }
        if (name.equals("MEMBERS") || name.equals("ALLMEMBERS")) {
            if (t instanceof DimLevel)
                return tuples(levelMembers((DimLevel) t));
            if (t instanceof DimHierarchy)
                return tuples(hierarchyMembers((DimHierarchy) t));
            // .Members on a member gives its whole hierarchy.
            if (t instanceof DimMember)
                return tuples(hierarchyMembers(((DimMember) t).getHierarchy()));
            throw new CubeException.SemanticError(".Members needs a level or a hierarchy");
        }
        if (name.equals("NAME") || name.equals("UNIQUENAME")) {
            AbstractCubeSymbol s = (t instanceof AbstractCubeSymbol) ? (AbstractCubeSymbol) t : toMember(t);
            return name.equals("NAME") ? s.getName() : s.getUniqueName();
        }
        if (name.equals("ORDINAL")) {
            // A level's ordinal is its depth, counting the all level.
            if (t instanceof DimLevel)
                return new Integer(((DimLevel) t).getGeneration(false));
            return new Integer(toMember(t).getOrdinal());
        }
        if (name.equals("COUNT"))
            return new Integer(toSet(t).size());
        // VALUE moves the coordinate to the member or tuple and reads that cell.
        if (name.equals("VALUE"))
            return value(t instanceof AxisTuple ? t : toMember(t), coord);
        if (name.equals("DEFAULTMEMBER"))
            return (t instanceof DimHierarchy ? (DimHierarchy) t : toMember(t).getHierarchy()).getDefaultDimMember();
        if (name.equals("HIERARCHY") || name.equals("DIMENSION")) {
            if (t instanceof DimLevel)
                return ((DimLevel) t).getHierarchy();
            if (t instanceof DimHierarchy)
                return t;
            return toMember(t).getHierarchy();
        }
        // The properties below need a member; a hierarchy becomes its default member.
        DimMember m = toMember(t);
        if (name.equals("CHILDREN"))
            return tuples(children(m));
        if (name.equals("LEVEL"))
            return m.getLevel();
        // Null for a member with no parent.
        if (name.equals("PARENT"))
            return m.getParent();
        if (name.equals("SIBLINGS"))
            return tuples(siblings(m));
        if (name.equals("FIRSTCHILD") || name.equals("LASTCHILD")) {
            List c = children(m);
            return c.isEmpty() ? null : c.get(name.equals("FIRSTCHILD") ? 0 : c.size() - 1);
        }
        if (name.equals("FIRSTSIBLING") || name.equals("LASTSIBLING")) {
            List c = siblings(m);
            return c.get(name.equals("FIRSTSIBLING") ? 0 : c.size() - 1);
        }
        // NEXTMEMBER is lag -1 (one place after m) and PREVMEMBER is lag 1. Both give null past
        // the ends of the level.
        if (name.equals("NEXTMEMBER"))
            return lag(m, -1);
        if (name.equals("PREVMEMBER"))
            return lag(m, 1);
        throw new CubeException.UnknownFunctionException(p.name);
    }

    private List siblings(DimMember m) throws CubeException {
        ArrayList list = new ArrayList();
        m.getRelationsOf(DimMember.SIBLINGS, true, mScope, list);
        return list;
    }

    /** The member n places before m on its level, or null. */
    private DimMember lag(DimMember m, int n) throws CubeException {
        // Positions come from the level's stored members, then its calculated ones.
        List level = levelMembers(m.getLevel());
        // Example: n = 2 gives the member two places before m; n = -1 gives the one just after.
        int i = level.indexOf(m) - n;
        return (i >= 0 && i < level.size()) ? (DimMember) level.get(i) : null;
    }

    // ------------------------------------------------------------------ operators

    private static boolean isError(Object v) {
        return v instanceof IErrorValue;
    }

    private Object unary(Unary u, DimMember[] coord) throws CubeException {
        Object v = value(eval(u.operand, coord), coord);
        // NOT treats empty and error values as false, so NOT of an empty cell is true.
        if (u.op.equals("NOT"))
            return Boolean.valueOf(!truth(v));
        // Negation keeps empty and error values as they are.
        if (v == null || isError(v))
            return v;
        return new Double(-number(v));
    }

    /**
     * Booleans count as 1 and 0; strings are trimmed, then parsed.
     */
    private static double number(Object v) throws CubeException {
        if (v instanceof Number)
            return ((Number) v).doubleValue();
        if (v instanceof Boolean)
            return ((Boolean) v).booleanValue() ? 1 : 0;
        if (v instanceof String) {
            try {
                return Double.parseDouble(((String) v).trim());
            }
            catch (NumberFormatException e) {
                throw new CubeException.SemanticError("\"" + v + "\" is not a number");
            }
        }
        throw new CubeException.SemanticError("a number is needed here");
    }

    private static boolean truth(Object v) throws CubeException {
        // Empty cells and error values are false. Other values are true when not zero.
        if (v == null)
            return false;
        if (v instanceof Boolean)
            return ((Boolean) v).booleanValue();
        if (isError(v))
            return false;
        return number(v) != 0;
    }

    private Object binary(Binary b, DimMember[] coord) throws CubeException {
        if (b.op.equals(":")) {
            DimMember from = toMember(eval(b.left, coord));
            DimMember to = toMember(eval(b.right, coord));
            // A range needs both ends on one level. Reversed ends give the same ascending slice,
            // stored members before calculated ones.
            if (from.getLevel() != to.getLevel())
                throw new CubeException.SemanticError("a range needs two members of one level");
            List level = levelMembers(from.getLevel());
            int i = level.indexOf(from), j = level.indexOf(to);
            return tuples(level.subList(Math.min(i, j), Math.max(i, j) + 1));
        }
        // AND and OR short-circuit, so the right side is not evaluated once the left decides.
        if (b.op.equals("AND"))
            return Boolean.valueOf(truth(value(eval(b.left, coord), coord)) && truth(value(eval(b.right, coord), coord)));
        if (b.op.equals("OR"))
            return Boolean.valueOf(truth(value(eval(b.left, coord), coord)) || truth(value(eval(b.right, coord), coord)));
        if (b.op.equals("XOR"))
            return Boolean.valueOf(truth(value(eval(b.left, coord), coord)) != truth(value(eval(b.right, coord), coord)));
        Object l = eval(b.left, coord);
        Object r = eval(b.right, coord);
        // Two members, levels or hierarchies compare by identity before any cell is read.
        if (b.op.equals("=") && (l instanceof AbstractCubeSymbol) && (r instanceof AbstractCubeSymbol))
            return Boolean.valueOf(l == r);
        l = value(l, coord);
        r = value(r, coord);
        // An error on either side is returned unchanged, the left one first.
        if (isError(l))
            return l;
        if (isError(r))
            return r;
        // + with a string joins text; an empty side adds nothing.
        if (b.op.equals("+") && (l instanceof String || r instanceof String))
            return String.valueOf(l == null ? "" : l) + (r == null ? "" : r);
        if (b.op.equals("+") || b.op.equals("-")) {
            // For + and - an empty side counts as 0 unless both are empty. Example: 5 + empty is
            // 5.0.
            if (l == null && r == null)
                return null;
            double x = l == null ? 0 : number(l), y = r == null ? 0 : number(r);
            return new Double(b.op.equals("+") ? x + y : x - y);
        }
        if (b.op.equals("*") || b.op.equals("/")) {
            // * and / are empty when either side is empty.
            if (l == null || r == null)
                return null;
            double x = number(l), y = number(r);
            // Division by zero gives an error value instead of an infinity.
            if (b.op.equals("/") && y == 0)
                return new ErrValue(CubeMessage.getString("CUBE_DIVIDE_BY_ZERO", null));
            return new Double(b.op.equals("*") ? x * y : x / y);
        }
        int c;
        // If either side is a string, both compare as text; otherwise as numbers, with empty as 0.
        if (l instanceof String || r instanceof String)
            c = String.valueOf(l).compareTo(String.valueOf(r));
        else
            c = Double.compare(l == null ? 0 : number(l), r == null ? 0 : number(r));
        if (b.op.equals("="))
            return Boolean.valueOf(c == 0);
        if (b.op.equals("<>"))
            return Boolean.valueOf(c != 0);
        if (b.op.equals("<"))
            return Boolean.valueOf(c < 0);
        if (b.op.equals(">"))
            return Boolean.valueOf(c > 0);
        if (b.op.equals("<="))
            return Boolean.valueOf(c <= 0);
        if (b.op.equals(">="))
            return Boolean.valueOf(c >= 0);
        throw new CubeException.SemanticError(b.op);
    }

    // ------------------------------------------------------------------ functions

    private Node arg(Call c, int i) throws CubeException {
        if (i >= c.args.length)
            throw new CubeException.SemanticError(c.function + " needs more arguments");
        return c.args[i];
    }

    private boolean hasArg(Call c, int i) {
        return i < c.args.length && !(c.args[i] instanceof Empty);
    }

    private int intArg(Call c, int i, DimMember[] coord, int defVal) throws CubeException {
        // The cast truncates toward zero, so 2.9 becomes 2.
        return hasArg(c, i) ? (int) number(value(eval(c.args[i], coord), coord)) : defVal;
    }

    private String wordArg(Call c, int i) {
        // Flag words count only when written as a bare name; anything else counts as absent.
        if (!hasArg(c, i) || !(c.args[i] instanceof Name))
            return null;
        String w = ((Name) c.args[i]).word();
        // English locale keeps the upper-casing independent of the default locale.
        return w == null ? null : w.toUpperCase(Locale.ENGLISH);
    }

    private Object call(Call c, DimMember[] coord) throws CubeException {
        // Function names match regardless of case.
        String f = c.function.toUpperCase(Locale.ENGLISH);
        if (f.equals("CROSSJOIN") || f.equals("NONEMPTYCROSSJOIN")) {
            // Sets join left to right, ((a × b) × c), with the first set as the outer loop.
            List result = evalSet(arg(c, 0), coord);
            for (int i = 1; i < c.args.length; i++)
                result = crossJoin(result, evalSet(c.args[i], coord));
            if (f.equals("NONEMPTYCROSSJOIN")) {
                List kept = new ArrayList();
                for (int i = 0; i < result.size(); i++) {
                    // Keeps the tuples whose cell, at the current coordinate moved to the tuple,
                    // is not empty.
                    if (cell(with(coord, (AxisTuple) result.get(i))) != null)
                        kept.add(result.get(i));
                }
                result = kept;
            }
            return result;
        }
        if (f.equals("EXCEPT")) {
            List result = new ArrayList(evalSet(arg(c, 0), coord));
            result.removeAll(evalSet(arg(c, 1), coord));
            return result;
        }
        if (f.equals("UNION")) {
            List result = new ArrayList(evalSet(arg(c, 0), coord));
            result.addAll(evalSet(arg(c, 1), coord));
            // Without ALL, duplicates are dropped and the first occurrence keeps its place.
            return "ALL".equals(wordArg(c, 2)) ? result : new ArrayList(new LinkedHashSet(result));
        }
        if (f.equals("INTERSECT")) {
            List result = new ArrayList(evalSet(arg(c, 0), coord));
            result.retainAll(evalSet(arg(c, 1), coord));
            return result;
        }
        if (f.equals("DISTINCT"))
            return new ArrayList(new LinkedHashSet(evalSet(arg(c, 0), coord)));
        if (f.equals("HIERARCHIZE")) {
            List result = new ArrayList(evalSet(arg(c, 0), coord));
            // Compares member by member in hierarchy order. The sort is stable, so tuples that tie
            // keep their input order.
            Collections.sort(result, new Comparator() {
                public int compare(Object a, Object b) {
                    DimMember[] x = ((AxisTuple) a).getDimMembers(), y = ((AxisTuple) b).getDimMembers();
                    for (int i = 0; i < Math.min(x.length, y.length); i++) {
                        int d = ordinal(x[i]) - ordinal(y[i]);
                        if (d != 0)
                            return d;
                    }
                    return 0;
                }
            });
            return result;
        }
        if (f.equals("ADDCALCULATEDMEMBERS")) {
            List result = new ArrayList(evalSet(arg(c, 0), coord));
            LinkedHashSet levels = new LinkedHashSet();
            for (int i = 0; i < result.size(); i++) {
                DimMember[] m = ((AxisTuple) result.get(i)).getDimMembers();
                // Only one-member tuples supply levels. Calculated members of those levels that
                // are missing are appended at the end.
                if (m.length == 1)
                    levels.add(m[0].getLevel());
            }
            Object[] ls = levels.toArray();
            for (int i = 0; i < ls.length; i++) {
                List members = levelMembers((DimLevel) ls[i]);
                for (int j = 0; j < members.size(); j++) {
                    AxisTuple t = new AxisTuple(new DimMember[] { (DimMember) members.get(j) });
                    if (((DimMember) members.get(j)).isCalculated() && !result.contains(t))
                        result.add(t);
                }
            }
            return result;
        }
        if (f.equals("DESCENDANTS"))
            return tuples(descendants(c, coord));
        if (f.equals("HEAD") || f.equals("TAIL")) {
            List set = evalSet(arg(c, 0), coord);
            // The count defaults to 1 and is clamped to 0..size. Example: Head of 3 tuples with 5
            // gives all 3.
            int n = Math.max(0, Math.min(set.size(), intArg(c, 1, coord, 1)));
            return new ArrayList(f.equals("HEAD") ? set.subList(0, n) : set.subList(set.size() - n, set.size()));
        }
        if (f.equals("TOPCOUNT") || f.equals("BOTTOMCOUNT")) {
            // Without a value expression, tuples rank by their cell. TOPCOUNT sorts descending,
            // and the count defaults to 0.
            List set = sortByValue(evalSet(arg(c, 0), coord), hasArg(c, 2) ? c.args[2] : null, coord, f.equals("TOPCOUNT"));
            int n = Math.max(0, Math.min(set.size(), intArg(c, 1, coord, 0)));
            return new ArrayList(set.subList(0, n));
        }
        if (f.equals("ORDER")) {
            String dir = wordArg(c, 2);
            // Only DESC and BDESC sort descending; any other word, or none, sorts ascending.
            boolean desc = "DESC".equals(dir) || "BDESC".equals(dir);
            return sortByValue(evalSet(arg(c, 0), coord), arg(c, 1), coord, desc);
        }
        if (f.equals("FILTER")) {
            List set = evalSet(arg(c, 0), coord);
            List kept = new ArrayList();
            for (int i = 0; i < set.size(); i++) {
                // The condition is evaluated at the coordinate moved to each tuple.
                DimMember[] at = with(coord, (AxisTuple) set.get(i));
                if (truth(value(eval(arg(c, 1), at), at)))
                    kept.add(set.get(i));
            }
            return kept;
        }
        if (f.equals("ANCESTOR")) {
            DimMember m = toMember(eval(arg(c, 0), coord));
            Object l = eval(arg(c, 1), coord);
            // A level argument gives that level's generation. A number counts levels up:
            // generation 3 with 1 gives 2. A member already at or above the target is returned
            // itself.
            int depth = (l instanceof DimLevel) ? ((DimLevel) l).getGeneration(false) : m.getLevel().getGeneration(false) - (int) number(value(l, coord));
            while (m != null && m.getLevel().getGeneration(false) > depth)
                m = m.getParent();
            return m;
        }
        if (f.equals("LAG") || f.equals("LEAD")) {
            // LEAD n is LAG -n.
            int n = intArg(c, 1, coord, 0);
            return lag(toMember(eval(arg(c, 0), coord)), f.equals("LAG") ? n : -n);
        }
        if (f.equals("SUM") || f.equals("AVG") || f.equals("MIN") || f.equals("MAX") || f.equals("COUNT"))
            return aggregate(f, c, coord);
        // IIF evaluates only the chosen branch. Its result is not turned into a cell value, so it
        // may be a member or a set.
        if (f.equals("IIF"))
            return truth(value(eval(arg(c, 0), coord), coord)) ? eval(arg(c, 1), coord) : eval(arg(c, 2), coord);
        if (f.equals("COALESCEEMPTY")) {
            // Returns the first non-empty value; error values count as non-empty.
            for (int i = 0; i < c.args.length; i++) {
                Object v = value(eval(c.args[i], coord), coord);
                if (v != null)
                    return v;
            }
            return null;
        }
        if (f.equals("ISEMPTY"))
            return Boolean.valueOf(value(eval(arg(c, 0), coord), coord) == null);
        throw new CubeException.UnknownFunctionException(c.function);
    }

    private static List crossJoin(List a, List b) {
        // Example: 2 tuples by 3 gives 6 tuples, each the left members followed by the right ones.
        List result = new ArrayList(a.size() * b.size());
        for (int i = 0; i < a.size(); i++) {
            DimMember[] x = ((AxisTuple) a.get(i)).getDimMembers();
            for (int j = 0; j < b.size(); j++) {
                DimMember[] y = ((AxisTuple) b.get(j)).getDimMembers();
                DimMember[] t = new DimMember[x.length + y.length];
                System.arraycopy(x, 0, t, 0, x.length);
                System.arraycopy(y, 0, t, x.length, y.length);
                result.add(new AxisTuple(t));
            }
        }
        return result;
    }

    private List sortByValue(List set, final Node expr, DimMember[] coord, final boolean descending) throws CubeException {
        final HashMap values = new HashMap();
        for (int i = 0; i < set.size(); i++) {
            DimMember[] at = with(coord, (AxisTuple) set.get(i));
            Object v = expr == null ? cell(at) : value(eval(expr, at), at);
            // Values other than numbers and strings (booleans, errors, empty) rank as empty.
            values.put(set.get(i), v instanceof Number || v instanceof String ? v : null);
        }
        List sorted = new ArrayList(set);
        Collections.sort(sorted, new Comparator() {
            public int compare(Object a, Object b) {
                Object x = values.get(a), y = values.get(b);
                // Empty values go last in both directions, because only non-empty comparisons are
                // flipped.
                if (x == null || y == null)
                    return x == null ? (y == null ? 0 : 1) : -1;
                // A number against a string compares as text.
                int c = (x instanceof Number && y instanceof Number)
                        ? Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue())
                        : String.valueOf(x).compareTo(String.valueOf(y));
                return descending ? -c : c;
            }
        });
        return sorted;
    }

    private Object aggregate(String f, Call c, DimMember[] coord) throws CubeException {
        List set = evalSet(arg(c, 0), coord);
        String flag = f.equals("COUNT") ? wordArg(c, 1) : null;
        boolean isFlag = "EXCLUDEEMPTY".equals(flag) || "INCLUDEEMPTY".equals(flag);
        // COUNT without a second argument, or with INCLUDEEMPTY, counts tuples. EXCLUDEEMPTY
        // counts non-empty cells.
        if (f.equals("COUNT") && (!hasArg(c, 1) || "INCLUDEEMPTY".equals(flag)))
            return new Integer(set.size());
        // -Double.MAX_VALUE is the lowest double; Double.MIN_VALUE would be the smallest positive
        // one.
        double sum = 0, min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        int n = 0;
        for (int i = 0; i < set.size(); i++) {
            DimMember[] at = with(coord, (AxisTuple) set.get(i));
            // For COUNT the second argument may be a flag word rather than a value expression.
            Object v = hasArg(c, 1) && !isFlag ? value(eval(c.args[1], at), at) : cell(at);
            // The first error value ends the loop and is the result.
            if (isError(v))
                return v;
            if (v == null)
                continue;
            double x = number(v);
            sum += x;
            min = Math.min(min, x);
            max = Math.max(max, x);
            n++;
        }
        if (f.equals("COUNT"))
            return new Integer(n);
        // With no non-empty values SUM, AVG, MIN and MAX are empty, while COUNT above gives 0.
        if (n == 0)
            return null;
        if (f.equals("SUM"))
            return new Double(sum);
        if (f.equals("AVG"))
            return new Double(sum / n);
        return new Double(f.equals("MIN") ? min : max);
    }

    /**
     * Descendants(member [, level | distance [, flag]]). Without a level the member and all
     * members under it; with one, the members on that level, or before or after it as the flag
     * (SELF, AFTER, BEFORE, BEFORE_AND_AFTER, SELF_AND_AFTER, SELF_AND_BEFORE,
     * SELF_BEFORE_AFTER, LEAVES) says.
     */
    private List descendants(Call c, DimMember[] coord) throws CubeException {
        DimMember m = toMember(eval(arg(c, 0), coord));
        int base = m.getLevel().getGeneration(false);
        String flag = wordArg(c, 2);
        int target;
        if (!hasArg(c, 1)) {
            // With no level, the target is the member's own generation, and the default flag gives
            // the member and everything under it. LEAVES with no level sets an unreachable target,
            // which keeps every leaf.
            target = base;
            if (flag == null)
                flag = "SELF_AND_AFTER";
            else if (flag.equals("LEAVES"))
                target = Integer.MAX_VALUE;
        }
        else {
            Object l = eval(c.args[1], coord);
            // A distance counts down from the member: generation 1 with 2 gives 3. Generations
            // count the all level.
            target = (l instanceof DimLevel) ? ((DimLevel) l).getGeneration(false) : base + (int) number(value(l, coord));
            if (flag == null)
                flag = "SELF";
        }
        // Flags are decoded by substring, so SELF_BEFORE_AFTER sets all three and BEFORE_AND_AFTER
        // leaves out self.
        boolean before = flag.indexOf("BEFORE") >= 0;
        // LEAVES also counts as self.
        boolean self = flag.startsWith("SELF") || flag.equals("LEAVES");
        boolean after = flag.indexOf("AFTER") >= 0;
        boolean leaves = flag.equals("LEAVES");
        List result = new ArrayList();
        collect(m, target, before, self, after, leaves, result);
        return result;
    }

    private void collect(DimMember m, int target, boolean before, boolean self, boolean after, boolean leaves, List out) throws CubeException {
        int depth = m.getLevel().getGeneration(false);
        // Children include calculated members placed under m.
        List kids = children(m);
        if (leaves) {
            // LEAVES keeps members at the target and childless members above it.
            if ((kids.isEmpty() && depth <= target) || depth == target)
                out.add(m);
        }
        else if ((depth < target && before) || (depth == target && self) || (depth > target && after))
            out.add(m);
        // LEAVES stops at the target. Without AFTER, nothing below the target is wanted, so the
        // walk stops there too.
        if (leaves && depth >= target)
            return;
        if (!after && !leaves && depth >= target)
            return;
        for (int i = 0; i < kids.size(); i++)
            collect((DimMember) kids.get(i), target, before, self, after, leaves, out);
    }
}
