package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads the text of an MDX statement into its parts:
 *
 * <pre>
 * [WITH MEMBER name AS 'expression' [, SOLVE_ORDER = n] ... | SET name AS 'set' ...]
 * SELECT [NON EMPTY] set ON COLUMNS | ROWS | PAGES | AXIS(n) | n, ...
 * FROM cube
 * [WHERE tuple]
 * </pre>
 *
 * Expressions are names ([Product].[Food]), their properties (.Children, .Members, ...),
 * function calls, sets in braces, tuples in parentheses, ranges (a:b), numbers, strings and the
 * arithmetic, comparison and logical operators.
 */
public class MDXParser {

    // ------------------------------------------------------------------ parse results

    /** An expression of the statement. */
    public abstract static class Node {
        /** Position of the node's first character in the statement, from 1. */
        public int position;
    }

    /** A name, part by part; bracketed tells which parts were written in brackets. */
    public static class Name extends Node {
        /**
         * Bracketed parts are held without their brackets, with ]] already turned into ].
         */
        public String[] parts;
        public boolean[] bracketed;

        /** The name written as one plain word, such as a keyword argument, or null. */
        public String word() {
            // Bracketed or dotted names give null, so [Leaves] is never taken for a keyword.
            return (parts.length == 1 && !bracketed[0]) ? parts[0] : null;
        }

        public String toString() {
            StringBuffer b = new StringBuffer();
            for (int i = 0; i < parts.length; i++) {
                if (i > 0)
                    b.append('.');
                // Bracketed parts are wrapped in brackets again when the name is written back.
                b.append(bracketed[i] ? "[" + parts[i] + "]" : parts[i]);
            }
            return b.toString();
        }
    }

    /** A property of what the target stands for: Children, Parent, Members, Level ... */
    public static class Property extends Node {
        public Node target;
        /**
         * Always upper case, whatever the case in the statement.
         */
        public String name;
    }

    /** A function call; method calls such as m.Lag(1) take their target as first argument. */
    public static class Call extends Node {
        /**
         * The function name as written; its case is kept.
         */
        public String function;
        public Node[] args;
    }

    /** A set written in braces. */
    public static class SetNode extends Node {
        public Node[] items;
    }

    /** A tuple written in parentheses. */
    public static class TupleNode extends Node {
        public Node[] items;
    }

    public static class Literal extends Node {
        /**
         * An Integer, a Double or a String.
         */
        public Object value;
    }

    /** An argument left out, as in Descendants(m,,LEAVES). */
    public static class Empty extends Node {
    }

    /** Operators: + - * / = <> < > <= >= AND OR, and ':' for a range of members. */
    public static class Binary extends Node {
        public String op;
        public Node left;
        public Node right;
    }

    /** Operators NOT and unary minus. */
    public static class Unary extends Node {
        public String op;
        public Node operand;
    }

    /** A calculated member or a named set of a WITH clause. */
    public static class Definition {
        public String name;
        public Node expression;
        /**
         * The formula's source text: the contents of the quoted string, or the slice of the
         * statement it was read from.
         */
        public String text;
        /**
         * Stays 0 when no SOLVE_ORDER is given.
         */
        public int solveOrder;
        public boolean isSet;
    }

    public static class Axis {
        public Node set;
        public boolean nonEmpty;
        /**
         * 0 for COLUMNS, 1 for ROWS and so on, or the number written after AXIS( or ON.
         */
        public int number;
    }

    public static class Query {
        public List definitions = new ArrayList();
        public List axes = new ArrayList();
        /**
         * The cube name as one word or one bracketed part, without its brackets.
         */
        public String cube;
        /**
         * Null when there is no WHERE clause.
         */
        public Node slicer;
    }

    // ------------------------------------------------------------------ tokens

    private static final int END = 0, WORD = 1, BRACKETED = 2, NUMBER = 3, STRING = 4, SYMBOL = 5;

    private String mText;

    /**
     * Index of the next unread character.
     */
    private int mPos;

    private int mType;

    private String mToken;

    /**
     * Index where the current token starts, from 0; positions reported outside add 1.
     */
    private int mTokenStart;

    public MDXParser(String text) {
        mText = text;
    }

    private CubeException error() {
        // Shows at most 20 characters from the failing token, and nothing at the end of the text.
        String near = mType == END ? "" : mText.substring(mTokenStart, Math.min(mText.length(), mTokenStart + 20));
        return new CubeException.SyntaxError(near, mTokenStart + 1);
    }

    /**
     * Skips whitespace and comments, then reads one token; the parser looks ahead by this single
     * token only.
     */
    private void next() throws CubeException {
        int n = mText.length();
        while (mPos < n) {
            char c = mText.charAt(mPos);
            if (Character.isWhitespace(c))
                mPos++;
            else if (c == '-' && mPos + 1 < n && mText.charAt(mPos + 1) == '-' || c == '/' && mPos + 1 < n && mText.charAt(mPos + 1) == '/') {
                while (mPos < n && mText.charAt(mPos) != '\n')
                    mPos++;
            }
            else if (c == '/' && mPos + 1 < n && mText.charAt(mPos + 1) == '*') {
                int end = mText.indexOf("*/", mPos + 2);
                mPos = end < 0 ? n : end + 2;
            }
            else
                break;
        }
        mTokenStart = mPos;
        if (mPos >= n) {
            mType = END;
            mToken = "";
            return;
        }
        char c = mText.charAt(mPos);
        // In a bracketed name ]] stands for one ]: [a]]b] gives a]b. A bracket that is never
        // closed is a syntax error.
        if (c == '[') {
            StringBuffer b = new StringBuffer();
            mPos++;
            while (true) {
                if (mPos >= n)
                    throw error();
                char d = mText.charAt(mPos++);
                if (d == ']') {
                    if (mPos < n && mText.charAt(mPos) == ']') {
                        b.append(']');
                        mPos++;
                    }
                    else
                        break;
                }
                else
                    b.append(d);
            }
            mType = BRACKETED;
            mToken = b.toString();
        }
        else if (c == '\'' || c == '"') {
            StringBuffer b = new StringBuffer();
            mPos++;
            while (true) {
                if (mPos >= n)
                    throw error();
                char d = mText.charAt(mPos++);
                if (d == c) {
                    if (mPos < n && mText.charAt(mPos) == c) {
                        b.append(c);
                        mPos++;
                    }
                    else
                        break;
                }
                else
                    b.append(d);
            }
            mType = STRING;
            mToken = b.toString();
        }
        else if (Character.isDigit(c) || (c == '.' && mPos + 1 < n && Character.isDigit(mText.charAt(mPos + 1)))) {
            int start = mPos;
            while (mPos < n && (Character.isDigit(mText.charAt(mPos)) || mText.charAt(mPos) == '.'))
                mPos++;
            if (mPos < n && (mText.charAt(mPos) == 'e' || mText.charAt(mPos) == 'E')) {
                mPos++;
                if (mPos < n && (mText.charAt(mPos) == '+' || mText.charAt(mPos) == '-'))
                    mPos++;
                while (mPos < n && Character.isDigit(mText.charAt(mPos)))
                    mPos++;
            }
            mType = NUMBER;
            mToken = mText.substring(start, mPos);
        }
        else if (Character.isLetter(c) || c == '_' || c == '$') {
            int start = mPos;
            while (mPos < n && (Character.isLetterOrDigit(mText.charAt(mPos)) || mText.charAt(mPos) == '_' || mText.charAt(mPos) == '$'))
                mPos++;
            mType = WORD;
            mToken = mText.substring(start, mPos);
        }
        else {
            // Two-character operators are tried first; any other character becomes a one-character
            // symbol that the grammar rejects where it does not fit.
            String two = mPos + 1 < n ? mText.substring(mPos, mPos + 2) : "";
            if (two.equals("<>") || two.equals("<=") || two.equals(">=")) {
                mToken = two;
                mPos += 2;
            }
            else {
                mToken = String.valueOf(c);
                mPos++;
            }
            mType = SYMBOL;
        }
    }

    private boolean isWord(String word) {
        // Keywords match in any case.
        return mType == WORD && mToken.equalsIgnoreCase(word);
    }

    private boolean isSymbol(String symbol) {
        // Symbols must match exactly.
        return mType == SYMBOL && mToken.equals(symbol);
    }

    private void expectWord(String word) throws CubeException {
        if (!isWord(word))
            throw error();
        next();
    }

    private void expectSymbol(String symbol) throws CubeException {
        if (!isSymbol(symbol))
            throw error();
        next();
    }

    // ------------------------------------------------------------------ statement

    /** Reads a whole statement. */
    public Query parseQuery() throws CubeException {
        Query q = new Query();
        next();
        if (isWord("WITH")) {
            next();
            // Any number of definitions, with no commas between them.
            while (isWord("MEMBER") || isWord("SET"))
                q.definitions.add(parseDefinition());
        }
        expectWord("SELECT");
        int axisCount = 0;
        // A statement of the form SELECT FROM cube yields no axes.
        while (!isWord("FROM")) {
            if (axisCount > 0)
                expectSymbol(",");
            Axis axis = new Axis();
            if (isWord("NON")) {
                next();
                expectWord("EMPTY");
                axis.nonEmpty = true;
            }
            axis.set = parseExpression();
            expectWord("ON");
            // Repeated axis numbers are not checked here; MDXCompiler rejects them.
            axis.number = parseAxisName();
            q.axes.add(axis);
            axisCount++;
        }
        expectWord("FROM");
        // The cube name must be a single part; [a].[b] fails at the dot, since only END may
        // follow.
        if (mType != WORD && mType != BRACKETED)
            throw error();
        q.cube = mToken;
        next();
        if (isWord("WHERE")) {
            next();
            q.slicer = parseExpression();
        }
        // Any text left after the statement is a syntax error.
        if (mType != END)
            throw error();
        return q;
    }

    private int parseAxisName() throws CubeException {
        // The array index is the axis number: COLUMNS 0, ROWS 1, PAGES 2, SECTIONS 3, CHAPTERS 4.
        String[] names = { "COLUMNS", "ROWS", "PAGES", "SECTIONS", "CHAPTERS" };
        for (int i = 0; i < names.length; i++) {
            if (isWord(names[i])) {
                next();
                return i;
            }
        }
        if (isWord("AXIS")) {
            next();
            expectSymbol("(");
            int n = parseAxisNumber();
            expectSymbol(")");
            return n;
        }
        // A bare number, as in ON 1.
        return parseAxisNumber();
    }

    private int parseAxisNumber() throws CubeException {
        // Only whole numbers are accepted: 1.5 is a syntax error, and -1 already fails at the
        // minus sign.
        if (mType != NUMBER)
            throw error();
        int n;
        try {
            n = Integer.parseInt(mToken);
        }
        catch (NumberFormatException e) {
            throw error();
        }
        next();
        return n;
    }

    private Definition parseDefinition() throws CubeException {
        Definition d = new Definition();
        d.isSet = isWord("SET");
        next();
        Name name = parseNameOnly();
        // The name is kept in the form built by QuoteIdentifier from its parts, not as written.
        d.name = com.ibm.cubeservices.mdx.common.MDXMessage.QuoteIdentifier(name.parts);
        expectWord("AS");
        // A quoted formula is read by a parser of its own, so node positions and error positions
        // inside it count from the start of the string, not of the statement.
        if (mType == STRING) {
            d.text = mToken;
            d.expression = new MDXParser(mToken).parseStandalone();
            next();
        }
        else {
            // The text runs up to the start of the next token, so comments between the formula and
            // that token are part of the slice.
            int start = mTokenStart;
            d.expression = parseExpression();
            d.text = mText.substring(start, mTokenStart).trim();
        }
        // Any property name is read, but only SOLVE_ORDER is kept; the others are parsed and
        // dropped.
        while (isSymbol(",")) {
            next();
            if (mType != WORD)
                throw error();
            String prop = mToken.toUpperCase(Locale.ENGLISH);
            next();
            expectSymbol("=");
            Node value = parseExpression();
            if (prop.equals("SOLVE_ORDER")) {
                // SOLVE_ORDER must be a plain number: -1 is a Unary node and is rejected, and 2.7
                // becomes 2.
                if (!(value instanceof Literal) || !(((Literal) value).value instanceof Number))
                    throw error();
                d.solveOrder = ((Number) ((Literal) value).value).intValue();
            }
        }
        return d;
    }

    /** Reads text that holds one expression only, such as a calculated member's formula. */
    public Node parseStandalone() throws CubeException {
        // Reads the first token, which the parser needs before any grammar rule.
        next();
        Node n = parseExpression();
        if (mType != END)
            throw error();
        return n;
    }

    private Name parseNameOnly() throws CubeException {
        Name name = new Name();
        name.position = mTokenStart + 1;
        List parts = new ArrayList();
        List br = new ArrayList();
        while (true) {
            if (mType != WORD && mType != BRACKETED)
                throw error();
            parts.add(mToken);
            br.add(Boolean.valueOf(mType == BRACKETED));
            next();
            // Only dots join the parts here; properties and calls are not allowed in a defined
            // name.
            if (!isSymbol("."))
                break;
            next();
        }
        name.parts = (String[]) parts.toArray(new String[parts.size()]);
        name.bracketed = new boolean[br.size()];
        for (int i = 0; i < br.size(); i++)
            name.bracketed[i] = ((Boolean) br.get(i)).booleanValue();
        return name;
    }

    // ------------------------------------------------------------------ expressions

    /** Property names recognised after a dot when written without brackets. */
    private static final String[] PROPERTIES = { "CHILDREN", "MEMBERS", "ALLMEMBERS", "PARENT", "SIBLINGS", "FIRSTCHILD",
        "LASTCHILD", "FIRSTSIBLING", "LASTSIBLING", "NEXTMEMBER", "PREVMEMBER", "LEVEL", "HIERARCHY", "DIMENSION",
        "DEFAULTMEMBER", "CURRENTMEMBER", "NAME", "UNIQUENAME", "VALUE", "ORDINAL" };

    private static boolean isProperty(String word) {
        for (int i = 0; i < PROPERTIES.length; i++) {
            if (PROPERTIES[i].equalsIgnoreCase(word))
                return true;
        }
        return false;
    }

    /**
     * Precedence from loosest to tightest: OR and XOR, AND, NOT, comparison, + and -, * and /,
     * sign and range, then the dot suffixes; the binary operators group from the left.
     */
    Node parseExpression() throws CubeException {
        Node left = parseAnd();
        while (isWord("OR") || isWord("XOR")) {
            String op = mToken.toUpperCase(Locale.ENGLISH);
            next();
            left = binary(op, left, parseAnd());
        }
        return left;
    }

    private Node binary(String op, Node left, Node right) {
        Binary b = new Binary();
        b.op = op;
        b.left = left;
        b.right = right;
        // A binary node takes the position of its left operand.
        b.position = left.position;
        return b;
    }

    private Node parseAnd() throws CubeException {
        Node left = parseNot();
        while (isWord("AND")) {
            next();
            left = binary("AND", left, parseNot());
        }
        return left;
    }

    private Node parseNot() throws CubeException {
        if (isWord("NOT")) {
            int pos = mTokenStart + 1;
            next();
            Unary u = new Unary();
            u.op = "NOT";
            u.operand = parseNot();
            u.position = pos;
            return u;
        }
        return parseComparison();
    }

    private Node parseComparison() throws CubeException {
        Node left = parseAdditive();
        // Only one comparison per level: a = b = c fails unless parenthesised.
        if (mType == SYMBOL && (mToken.equals("=") || mToken.equals("<>") || mToken.equals("<") || mToken.equals(">") || mToken.equals("<=") || mToken.equals(">="))) {
            String op = mToken;
            next();
            return binary(op, left, parseAdditive());
        }
        return left;
    }

    /** Additive (+ -) and multiplicative (* /) operators, left to right. */
    private Node parseAdditive() throws CubeException {
        return parseOperators(new String[] { "+", "-" }, true);
    }

    private Node parseOperators(String[] ops, boolean additive) throws CubeException {
        // One method serves both levels: the additive level reads its operands at the * and /
        // level.
        Node left = additive ? parseOperators(new String[] { "*", "/" }, false) : parseUnary();
        while (isSymbol(ops[0]) || isSymbol(ops[1])) {
            String op = mToken;
            next();
            left = binary(op, left, additive ? parseOperators(new String[] { "*", "/" }, false) : parseUnary());
        }
        return left;
    }

    private Node parseUnary() throws CubeException {
        // A unary + is dropped and - becomes a Unary node; the sign binds tighter than *, so -a*b
        // is (-a)*b.
        if (isSymbol("-") || isSymbol("+")) {
            int pos = mTokenStart + 1;
            String op = mToken;
            next();
            Node operand = parseUnary();
            if (op.equals("+"))
                return operand;
            Unary u = new Unary();
            u.op = "-";
            u.operand = operand;
            u.position = pos;
            return u;
        }
        Node left = parsePostfix();
        // A range joins two dot expressions and does not chain: a:b:c is a syntax error.
        if (isSymbol(":")) {
            next();
            return binary(":", left, parsePostfix());
        }
        return left;
    }

    private Node parsePostfix() throws CubeException {
        Node node = parsePrimary();
        while (isSymbol(".")) {
            next();
            // A bracketed part after a dot extends a name; after anything else it is a syntax
            // error.
            if (mType == BRACKETED && node instanceof Name) {
                Name name = (Name) node;
                name.parts = append(name.parts, mToken);
                name.bracketed = append(name.bracketed, true);
                next();
                continue;
            }
            if (mType != WORD)
                throw error();
            String word = mToken;
            int pos = mTokenStart + 1;
            next();
            // A method call takes its target as first argument: m.Lag(1) becomes Lag(m, 1).
            if (isSymbol("(")) {
                Call call = new Call();
                call.function = word;
                call.position = pos;
                List args = new ArrayList();
                args.add(node);
                next();
                if (!isSymbol(")"))
                    args.addAll(parseArguments());
                expectSymbol(")");
                call.args = (Node[]) args.toArray(new Node[args.size()]);
                node = call;
            }
            else if (isProperty(word) || !(node instanceof Name)) {
                Property p = new Property();
                p.target = node;
                p.name = word.toUpperCase(Locale.ENGLISH);
                p.position = pos;
                node = p;
            }
            else {
                Name name = (Name) node;
                name.parts = append(name.parts, word);
                name.bracketed = append(name.bracketed, false);
            }
        }
        return node;
    }

    private static String[] append(String[] a, String s) {
        String[] b = new String[a.length + 1];
        System.arraycopy(a, 0, b, 0, a.length);
        b[a.length] = s;
        return b;
    }

    private static boolean[] append(boolean[] a, boolean s) {
        boolean[] b = new boolean[a.length + 1];
        System.arraycopy(a, 0, b, 0, a.length);
        b[a.length] = s;
        return b;
    }

    private List parseArguments() throws CubeException {
        List args = new ArrayList();
        while (true) {
            // An argument left out becomes Empty, placed at the comma or ')' that follows it:
            // f(a,,b), f(,a) and f(a,) all have three or two arguments with an Empty.
            if (isSymbol(",") || isSymbol(")")) {
                Empty e = new Empty();
                e.position = mTokenStart + 1;
                args.add(e);
            }
            else
                args.add(parseExpression());
            if (!isSymbol(","))
                break;
            next();
        }
        return args;
    }

    private Node parsePrimary() throws CubeException {
        int pos = mTokenStart + 1;
        if (mType == NUMBER) {
            Literal l = new Literal();
            try {
                // Integers with up to 9 digits always fit an int, so they become Integer; longer
                // ones become Double, as 1234567890 gives 1.23456789E9. Malformed numbers such as
                // 1.2.3 are syntax errors.
                l.value = mToken.indexOf('.') < 0 && mToken.indexOf('e') < 0 && mToken.indexOf('E') < 0 && mToken.length() < 10
                    ? (Object) new Integer(mToken) : new Double(mToken);
            }
            catch (NumberFormatException e) {
                throw error();
            }
            l.position = pos;
            next();
            return l;
        }
        if (mType == STRING) {
            Literal l = new Literal();
            l.value = mToken;
            l.position = pos;
            next();
            return l;
        }
        if (isSymbol("{")) {
            next();
            SetNode s = new SetNode();
            s.position = pos;
            List items = new ArrayList();
            // The empty set {} is allowed.
            if (!isSymbol("}")) {
                items.add(parseExpression());
                while (isSymbol(",")) {
                    next();
                    items.add(parseExpression());
                }
            }
            expectSymbol("}");
            s.items = (Node[]) items.toArray(new Node[items.size()]);
            return s;
        }
        if (isSymbol("(")) {
            next();
            List items = new ArrayList();
            items.add(parseExpression());
            while (isSymbol(",")) {
                next();
                items.add(parseExpression());
            }
            expectSymbol(")");
            // One item in parentheses is only grouping; a tuple needs two or more items, and () is
            // a syntax error.
            if (items.size() == 1)
                return (Node) items.get(0);
            TupleNode t = new TupleNode();
            t.position = pos;
            t.items = (Node[]) items.toArray(new Node[items.size()]);
            return t;
        }
        if (mType == WORD) {
            String word = mToken;
            next();
            // A plain word followed by ( is a function call; otherwise it is a one-part name.
            if (isSymbol("(")) {
                next();
                Call call = new Call();
                call.function = word;
                call.position = pos;
                List args = isSymbol(")") ? new ArrayList() : parseArguments();
                expectSymbol(")");
                call.args = (Node[]) args.toArray(new Node[args.size()]);
                return call;
            }
            Name name = new Name();
            name.position = pos;
            name.parts = new String[] { word };
            name.bracketed = new boolean[] { false };
            return name;
        }
        // A bracketed name is never a function call, even when ( follows.
        if (mType == BRACKETED) {
            Name name = new Name();
            name.position = pos;
            name.parts = new String[] { mToken };
            name.bracketed = new boolean[] { true };
            next();
            return name;
        }
        throw error();
    }
}
