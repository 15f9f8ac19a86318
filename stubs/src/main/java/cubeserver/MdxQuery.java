// Stand-in cube server: parses the MDX SELECT statements it answers and computes their cells.
package cubeserver;

import com.ibm.cubeservices.mdx.common.MDXMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * SELECT set ON axis [, set ON axis ...] FROM [cube] [WHERE tuple], where a set is a member
 * expression or {expr, (expr, ...), ...} and a member expression is a unique name, a dimension
 * (its default member), dim.Members, level.Members or member.Children. Parse errors throw
 * IllegalArgumentException with the text for the client.
 */
public class MdxQuery {

    private static final String[] AXIS_NAMES = { "COLUMNS", "ROWS", "PAGES", "SECTIONS", "CHAPTERS" };

    private final CubeData cube;
    private final List<String> tokens = new ArrayList<String>();
    private int pos;

    /** The tuples of each axis, in axis order. */
    public final List<List<CubeData.Member[]>> axes = new ArrayList<List<CubeData.Member[]>>();
    public CubeData.Member[] slicer = new CubeData.Member[0];

    public MdxQuery(CubeData cube, String text) {
        this.cube = cube;
        tokenize(text);
        parse();
    }

    public int getCellCount() {
        int n = 1;
        for (List<CubeData.Member[]> axis : axes) {
            n *= axis.size();
        }
        return n;
    }

    /** The cell at a location (one tuple index per axis), aggregated over the facts. */
    public Double getCell(int[] location) {
        CubeData.Member[] at = new CubeData.Member[cube.dims.size()];
        for (CubeData.Member m : slicer) {
            at[m.dim.number] = m;
        }
        for (int a = 0; a < location.length; a++) {
            for (CubeData.Member m : axes.get(a).get(location[a])) {
                at[m.dim.number] = m;
            }
        }
        return cube.aggregate(at);
    }

    /** The location of a cell ordinal whose last axis varies fastest, the order of the driver's CellData. */
    public int[] getLocation(int ordinal) {
        int[] location = new int[axes.size()];
        for (int a = axes.size() - 1; a >= 0; a--) {
            location[a] = ordinal % axes.get(a).size();
            ordinal /= axes.get(a).size();
        }
        return location;
    }

    private void tokenize(String text) {
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '[') {
                StringBuffer sb = new StringBuffer("[");
                for (i++; i < text.length(); i++) {
                    if (text.charAt(i) == ']') {
                        if (i + 1 < text.length() && text.charAt(i + 1) == ']') {
                            i++;
                        } else {
                            break;
                        }
                    }
                    sb.append(text.charAt(i));
                }
                if (i >= text.length()) {
                    throw new IllegalArgumentException("Syntax error: missing ] after " + sb);
                }
                i++;
                tokens.add(sb.toString());
            } else if (Character.isLetterOrDigit(c) || c == '_') {
                int start = i;
                while (i < text.length() && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_')) {
                    i++;
                }
                tokens.add(text.substring(start, i));
            } else {
                tokens.add(String.valueOf(c));
                i++;
            }
        }
    }

    private String peek() {
        return pos < tokens.size() ? tokens.get(pos) : "";
    }

    private boolean accept(String word) {
        if (peek().equalsIgnoreCase(word)) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(String word) {
        if (!accept(word)) {
            throw new IllegalArgumentException("Syntax error: expected " + word + " but found '" + peek() + "'");
        }
    }

    private void parse() {
        if (!accept("SELECT")) {
            throw new IllegalArgumentException("Syntax error: the statement must begin with SELECT, not '" + peek() + "'");
        }
        List<List<CubeData.Member[]>> sets = new ArrayList<List<CubeData.Member[]>>();
        List<Integer> numbers = new ArrayList<Integer>();
        if (!peek().equalsIgnoreCase("FROM")) {
            do {
                sets.add(parseSet());
                expect("ON");
                numbers.add(parseAxisNumber());
            } while (accept(","));
        }
        for (int a = 0; a < sets.size(); a++) {
            int at = numbers.indexOf(a);
            if (at < 0) {
                throw new IllegalArgumentException("Syntax error: axis " + a + " is missing");
            }
            axes.add(sets.get(at));
        }
        expect("FROM");
        List<String> cubeName = parseName();
        if (cubeName.size() != 1 || !cubeName.get(0).equals(cube.name)) {
            throw new IllegalArgumentException("No such cube: " + MDXMessage.QuoteIdentifier(cubeName.toArray(new String[0])));
        }
        if (accept("WHERE")) {
            slicer = parseItem().get(0);
        }
        accept(";");
        if (pos < tokens.size()) {
            throw new IllegalArgumentException("Syntax error: unexpected '" + peek() + "' after the statement");
        }
    }

    private int parseAxisNumber() {
        for (int i = 0; i < AXIS_NAMES.length; i++) {
            if (accept(AXIS_NAMES[i])) {
                return i;
            }
        }
        boolean axisCall = accept("AXIS");
        if (axisCall) {
            expect("(");
        }
        try {
            int n = Integer.parseInt(peek());
            pos++;
            if (axisCall) {
                expect(")");
            }
            return n;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Syntax error: expected an axis but found '" + peek() + "'");
        }
    }

    /** A set: its tuples, all with the dimensions of the first one. */
    private List<CubeData.Member[]> parseSet() {
        List<CubeData.Member[]> set = new ArrayList<CubeData.Member[]>();
        if (accept("{")) {
            if (!accept("}")) {
                do {
                    set.addAll(parseItem());
                } while (accept(","));
                expect("}");
            }
        } else {
            set.addAll(parseItem());
        }
        for (CubeData.Member[] tuple : set) {
            boolean same = tuple.length == set.get(0).length;
            for (int m = 0; same && m < tuple.length; m++) {
                same = tuple[m].dim == set.get(0)[m].dim;
            }
            if (!same) {
                throw new IllegalArgumentException("The tuples of a set must have the same dimensions");
            }
        }
        return set;
    }

    /**
     * A tuple in parentheses, a set function (Distinct, Hierarchize, AddCalculatedMembers: the cube
     * has no calculated members) or a member expression giving one tuple per member.
     */
    private List<CubeData.Member[]> parseItem() {
        List<CubeData.Member[]> tuples = new ArrayList<CubeData.Member[]>();
        String function = peek();
        // This stub reads only Distinct, Hierarchize and AddCalculatedMembers as set functions,
        // whereas MDX also defines others, such as CrossJoin and Filter. Such a call here fails
        // with "No such member, level or dimension", unless the cube has a dimension or member of
        // that name.
        if ((function.equalsIgnoreCase("Distinct") || function.equalsIgnoreCase("Hierarchize")
                || function.equalsIgnoreCase("AddCalculatedMembers")) && pos + 1 < tokens.size() && tokens.get(pos + 1).equals("(")) {
            pos += 2;
            List<CubeData.Member[]> set = parseSet();
            expect(")");
            for (CubeData.Member[] tuple : set) {
                boolean seen = false;
                for (int t = 0; !seen && function.equalsIgnoreCase("Distinct") && t < tuples.size(); t++) {
                    seen = java.util.Arrays.equals(tuples.get(t), tuple);
                }
                if (!seen) {
                    tuples.add(tuple);
                }
            }
            if (function.equalsIgnoreCase("Hierarchize")) {
                // The members of a dimension are numbered in hierarchy order, parents first.
                java.util.Collections.sort(tuples, new java.util.Comparator<CubeData.Member[]>() {
                    public int compare(CubeData.Member[] a, CubeData.Member[] b) {
                        for (int m = 0; m < a.length; m++) {
                            if (a[m].id != b[m].id) {
                                return a[m].id - b[m].id;
                            }
                        }
                        return 0;
                    }
                });
            }
        } else if (accept("(")) {
            List<CubeData.Member> tuple = new ArrayList<CubeData.Member>();
            do {
                List<CubeData.Member> members = parseMembers();
                if (members.size() != 1) {
                    throw new IllegalArgumentException("A tuple takes single members");
                }
                tuple.addAll(members);
            } while (accept(","));
            expect(")");
            tuples.add(tuple.toArray(new CubeData.Member[tuple.size()]));
        } else {
            for (CubeData.Member m : parseMembers()) {
                tuples.add(new CubeData.Member[] { m });
            }
        }
        return tuples;
    }

    /** A name of bracketed or plain parts joined by dots; a dot before Members or Children ends it. */
    private List<String> parseName() {
        List<String> parts = new ArrayList<String>();
        while (true) {
            String t = peek();
            if (t.startsWith("[")) {
                parts.add(t.substring(1));
            } else if (t.length() > 0 && Character.isLetterOrDigit(t.charAt(0)) && !isFunction(t)) {
                parts.add(t);
            } else {
                break;
            }
            pos++;
            if (!peek().equals(".") || pos + 1 >= tokens.size() || isFunction(tokens.get(pos + 1))) {
                break;
            }
            pos++;
        }
        if (parts.isEmpty()) {
            throw new IllegalArgumentException("Syntax error: expected a name but found '" + peek() + "'");
        }
        return parts;
    }

    private static boolean isFunction(String word) {
        return word.equalsIgnoreCase("Members") || word.equalsIgnoreCase("Children");
    }

    private List<CubeData.Member> parseMembers() {
        List<String> parts = parseName();
        String function = null;
        if (accept(".")) {
            function = peek();
            if (!isFunction(function)) {
                throw new IllegalArgumentException("Syntax error: expected Members or Children but found '" + function + "'");
            }
            pos++;
        }
        String uniqueName = MDXMessage.QuoteIdentifier(parts.toArray(new String[0]));
        CubeData.Dim dim = cube.getDim(parts.get(0));
        CubeData.Member member = cube.getMember(uniqueName);
        List<CubeData.Member> result = new ArrayList<CubeData.Member>();
        if (dim != null && parts.size() == 1) {
            if (function == null) {
                result.add(dim.getDefaultMember());
            } else if (function.equalsIgnoreCase("Members")) {
                result.addAll(dim.members);
            } else {
                throw new IllegalArgumentException("Children needs a member, not the dimension " + uniqueName);
            }
        } else if (member != null) {
            if (function == null) {
                result.add(member);
            } else if (function.equalsIgnoreCase("Children")) {
                result.addAll(member.children);
            } else {
                throw new IllegalArgumentException("Members needs a dimension or a level, not the member " + uniqueName);
            }
        } else if (dim != null && parts.size() == 2 && dim.levels.contains(parts.get(1))) {
            if (!"Members".equalsIgnoreCase(function)) {
                throw new IllegalArgumentException("The level " + uniqueName + " needs .Members");
            }
            result.addAll(dim.getLevelMembers(dim.levels.indexOf(parts.get(1))));
        } else {
            throw new IllegalArgumentException("No such member, level or dimension: " + uniqueName);
        }
        return result;
    }
}
