package com.zalnenex.mdx;

import com.ibm.icu.util.ULocale;

/**
 * An error of the cubing engine. The text comes from the engine's message bundle (see
 * CubeMessage), by key and arguments; each kind of error is a nested class.
 */
public class CubeException extends Exception {

    private String mKey;

    /**
     * The array is kept as passed, not copied, so changes to it after construction show in the
     * formatted text.
     */
    private Object[] mArgs;

    public CubeException(String key, Object[] args) {
        this(key, args, null);
    }

    public CubeException(String key, Object[] args, Throwable cause) {
        // The Throwable keeps the bare key as its detail message, but getMessage is overridden to
        // format it, so callers see the bundle text.
        super(key, cause);
        mKey = key;
        mArgs = args;
    }

    /** The bundle key of this error. */
    public String getKey() {
        return mKey;
    }

    public String getMessage() {
        // The text is formatted on every call with the JVM default locale at that moment, not the
        // one in force when the error was raised.
        return getLocalizedMessage(ULocale.forLocale(java.util.Locale.getDefault()));
    }

    public String getLocalizedMessage() {
        // The no-argument localized text is the default-locale text, so overriding getMessage in a
        // subclass changes both.
        return getMessage();
    }

    public String getLocalizedMessage(ULocale locale) {
        return CubeMessage.format(mKey, mArgs, locale);
    }

    /** A failure that is not the engine's own: the original exception travels with it. */
    public static class UnexpectedException extends CubeException {
        public UnexpectedException(Throwable e) {
            // The argument is the cause's message, or the cause's own string form when that
            // message is null; String.valueOf keeps it from ever being null.
            super("CUBE_UNEXPECTED", new Object[] { String.valueOf(e.getMessage() != null ? e.getMessage() : e) }, e);
        }

        public Throwable getException() {
            return getCause();
        }
    }

    /** The relational source failed. */
    public static class SQLException extends CubeException {
        public SQLException(java.sql.SQLException e) {
            super("CUBE_SQL_ERROR", new Object[] { e.getMessage() }, e);
        }
    }

    /** The cube repository failed. */
    public static class RepositoryException extends CubeException {
        public RepositoryException(String cubeName, Throwable e) {
            super("CUBE_REPOSITORY_ERROR", new Object[] { cubeName }, e);
        }
    }

    public static class NoSuchCubeException extends CubeException {
        public NoSuchCubeException(String cubeName) {
            super("CUBE_NO_SUCH_CUBE", new Object[] { cubeName });
        }
    }

    public static class CubeIsNotLoadedException extends CubeException {
        public CubeIsNotLoadedException(String cubeName) {
            super("CUBE_NOT_LOADED", new Object[] { cubeName });
        }
    }

    public static class MaxNumOfCubeReached extends CubeException {
        public MaxNumOfCubeReached(int max) {
            super("CUBE_MAX_REACHED", new Object[] { new Integer(max) });
        }
    }

    public static class UnableToStopCubeException extends CubeException {
        public UnableToStopCubeException(String cubeName, Throwable e) {
            super("CUBE_UNABLE_TO_STOP", new Object[] { cubeName }, e);
        }
    }

    public static class AccessDeniedException extends CubeException {
        public AccessDeniedException(String cubeName) {
            super("CUBE_ACCESS_DENIED", new Object[] { cubeName });
        }
    }

    public static class DuplicateDimensionNameException extends CubeException {
        public DuplicateDimensionNameException(String name) {
            super("CUBE_DUPLICATE_DIMENSION", new Object[] { name });
        }
    }

    public static class DuplicateMemberException extends CubeException {
        public DuplicateMemberException(String name) {
            super("CUBE_DUPLICATE_MEMBER", new Object[] { name });
        }
    }

    /** The cube definition cannot be started as it stands. */
    public static class InvalidDefinitionException extends CubeException {
        public InvalidDefinitionException(String cubeName, String reason) {
            // The reason is the second argument, after the cube name.
            super("CUBE_INVALID_DEFINITION", new Object[] { cubeName, reason });
        }
    }

    public static class NoSuchMemberException extends CubeException {
        public NoSuchMemberException(String name) {
            super("CUBE_NO_SUCH_MEMBER", new Object[] { name });
        }
    }

    /** A name that resolves to something other than a member where a member is needed. */
    public static class InvalidMemberIdentifier extends CubeException {
        public InvalidMemberIdentifier(String[] parts) {
            super("CUBE_INVALID_MEMBER", new Object[] { join(parts) });
        }

        private static String join(String[] parts) {
            StringBuffer b = new StringBuffer();
            // A null array gives an empty string. Each part is bracketed and the parts are joined
            // with dots, so {"Store", "USA"} gives "[Store].[USA]".
            for (int i = 0; parts != null && i < parts.length; i++) {
                if (i > 0)
                    b.append('.');
                b.append('[').append(parts[i]).append(']');
            }
            return b.toString();
        }
    }

    /** MDX text that does not parse; the position counts characters from 1. */
    public static class SyntaxError extends CubeException {
        public SyntaxError(String near, int position) {
            // The fragment near the error is the first argument and its position the second.
            super("CUBE_SYNTAX_ERROR", new Object[] { near, new Integer(position) });
        }
    }

    /** A valid MDX construct used where it has no meaning, such as a set where a number is needed. */
    public static class SemanticError extends CubeException {
        public SemanticError(String what) {
            super("CUBE_SEMANTIC_ERROR", new Object[] { what });
        }
    }

    public static class UnknownFunctionException extends CubeException {
        public UnknownFunctionException(String name) {
            super("CUBE_UNKNOWN_FUNCTION", new Object[] { name });
        }
    }

    /** Two members of one dimension in a tuple. */
    public static class DuplicateDimensionInTupleException extends CubeException {
        public DuplicateDimensionInTupleException(String dimension) {
            super("CUBE_DUPLICATE_DIMENSION_IN_TUPLE", new Object[] { dimension });
        }
    }

    public static class TooManyColumns extends CubeException {
        public TooManyColumns(int count, int max) {
            // The count is the first argument and the maximum the second, both boxed for the
            // bundle text.
            super("CUBE_TOO_MANY_COLUMNS", new Object[] { new Integer(count), new Integer(max) });
        }
    }

    public static class TooManyRows extends CubeException {
        public TooManyRows(int count, int max) {
            super("CUBE_TOO_MANY_ROWS", new Object[] { new Integer(count), new Integer(max) });
        }
    }
}
