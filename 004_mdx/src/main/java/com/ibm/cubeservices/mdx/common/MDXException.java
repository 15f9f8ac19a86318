/*
 * Wraps MDXAPI_ and MDXXMLA_ failures in one checked exception that carries an integer fault code
 * and the arguments for a localized message. The public constructor turns the fault code into a
 * message id through a switch. The text is only built when getMessage or getLocalizedMessage is
 * called, which pass that id and the stored arguments to MDXMessage.getFormattedString. Each
 * nested subclass fixes one fault code and packs its constructor parameters into the argument
 * array, so callers can catch a specific failure by type or test getFaultCode. The codes form an
 * MDXXMLA_ block from 0x40000001 and an MDXAPI_ block from 0x40000191.
 */
package com.ibm.cubeservices.mdx.common;

import java.util.Locale;

/**
 * Used to wrap exceptions when using MDXAPI
 */
public class MDXException extends Exception {

    /**
     * Shared zero-length argument array for subclasses whose message takes no arguments; because
     * it is empty, one instance can be passed to every such constructor.
     */
    private static final Object[] mEmptyArgs = {};

    private MDXException() {
    }

    private String mMessage;

    /**
     * Arguments substituted into the bundle text by index, so args[0] fills {0}. The constructor
     * replaces this default with whatever the caller passes, including null, which
     * getFormattedString later treats as no arguments.
     */
    private Object[] mArgs = new Object[0];

    /**
     * Only the fault code and the arguments are kept. The message id is derived here so it always
     * matches the code, and the text itself is looked up later, in whatever locale is asked for
     * then.
     */
    public MDXException(int code, Object[] args) {
        super();
        faultCode = code;

        // Each known fault code maps to the message id of the same name in MDXMessage; for
        // example, MDXAPI_FAULTCODE_CLOSED_CONNECTION (0x40000199) selects
        // MDXAPI_CLOSED_CONNECTION. A new fault code needs a constant below, a case here, and a
        // matching id and bundle entry, or it falls through to the default.
        switch (code) {
        case MDX_FAULTCODE_UNKNOWN_ERROR:
            msgid = MDXMessage.MDX_UNKNOWN_ERROR;
            break;
        case MDXXMLA_FAULTCODE_DUPLICATE_RESTRICTION:
            msgid = MDXMessage.MDXXMLA_DUPLICATE_RESTRICTION;
            break;
        case MDXXMLA_FAULTCODE_INVALID_RESTRICTION:
            msgid = MDXMessage.MDXXMLA_INVALID_RESTRICTION;
            break;
        case MDXXMLA_FAULTCODE_INVALID_REQUEST_TYPE:
            msgid = MDXMessage.MDXXMLA_INVALID_REQUEST_TYPE;
            break;
        case MDXXMLA_FAULTCODE_DUPLICATE_PROPERTY:
            msgid = MDXMessage.MDXXMLA_DUPLICATE_PROPERTY;
            break;

        case MDXXMLA_FAULTCODE_INVALID_PROPERTY:
            msgid = MDXMessage.MDXXMLA_INVALID_PROPERTY;
            break;
        case MDXXMLA_FAULTCODE_INVALID_PROPERTY_VALUE:
            msgid = MDXMessage.MDXXMLA_INVALID_PROPERTY_VALUE;
            break;

        case MDXXMLA_FAULTCODE_SESSION_HEADER_NOT_FOUND:
            msgid = MDXMessage.MDXXMLA_SESSION_HEADER_NOT_FOUND;
            break;

        case MDXXMLA_FAULTCODE_MORE_THAN_ONE_SESSION_HEADER:
            msgid = MDXMessage.MDXXMLA_MORE_THAN_ONE_SESSION_HEADER;
            break;

        case MDXXMLA_FAULTCODE_INVALID_SESSION_HEADER:
            msgid = MDXMessage.MDXXMLA_INVALID_SESSION_HEADER;
            break;

        case MDXXMLA_FAULTCODE_PARSE_ERROR:
            msgid = MDXMessage.MDXXMLA_PARSE_ERROR;
            break;

        case MDXAPI_FAULTCODE_INTERNAL_ERROR:
            msgid = MDXMessage.MDXAPI_INTERNAL_ERROR;
            break;

        case MDXAPI_FAULTCODE_NOT_CUBING_ENGINE_DATASOURCE:
            msgid = MDXMessage.MDXAPI_NOT_CUBING_ENGINE_DATASOURCE;
            break;

        case MDXAPI_FAULTCODE_UNKNOWN_ERROR:
            msgid = MDXMessage.MDXAPI_UNKNOWN_ERROR;
            break;

        case MDXAPI_FAULTCODE_SERVER_ERROR:
            msgid = MDXMessage.MDXAPI_SERVER_ERROR;
            break;

        case MDXAPI_FAULTCODE_CANT_GET_DATASOURCES:
            msgid = MDXMessage.MDXAPI_CANT_GET_DATASOURCES;
            break;

        case MDXAPI_FAULTCODE_NOT_A_CALULATED_MEMBER:
            msgid = MDXMessage.MDXAPI_NOT_A_CALULATED_MEMBER;
            break;

        case MDXAPI_FAULTCODE_STALE_CUBE_HANDLE:
            msgid = MDXMessage.MDXAPI_STALE_CUBE_HANDLE;
            break;

        case MDXAPI_FAULTCODE_NO_SUCH_CUBE_METADATA_OBJECT:
            msgid = MDXMessage.MDXAPI_NO_SUCH_CUBE_METADATA_OBJECT;
            break;

        case MDXAPI_FAULTCODE_CLOSED_CONNECTION:
            msgid = MDXMessage.MDXAPI_CLOSED_CONNECTION;
            break;

        case MDXAPI_FAULTCODE_CLOSED_RESULTSET:
            msgid = MDXMessage.MDXAPI_CLOSED_RESULTSET;
            break;

        case MDXAPI_FAULTCODE_CLOSED_STATEMENT:
            msgid = MDXMessage.MDXAPI_CLOSED_STATEMENT;
            break;

        case MDXAPI_FAULTCODE_INVALID_LOCATION_OR_ORDINAL:
            msgid = MDXMessage.MDXAPI_INVALID_LOCATION_OR_ORDINAL;
            break;

        case MDXAPI_FAULTCODE_INVALID_METADATA_OBJECT_NAME:
            msgid = MDXMessage.MDXAPI_INVALID_METADATA_OBJECT_NAME;
            break;

        case MDXAPI_FAULTCODE_STMT_RESULTSET_OPEN:
            msgid = MDXMessage.MDXAPI_STMT_RESULTSET_OPEN;
            break;

        case MDXAPI_FAULTCODE_END_OF_ROWS_FOR_DRILLTHROUGH_RESULTSET:
            msgid = MDXMessage.MDXAPI_END_OF_ROWS_FOR_DRILLTHROUGH_RESULTSET;
            break;

        case MDXAPI_FAULTCODE_CUBE_NOT_RUNNING:
            msgid = MDXMessage.MDXAPI_CUBE_NOT_RUNNING;
            break;

        case MDXAPI_AUTH_ERROR: {
            msgid = MDXMessage.MDXAPI_AUTH_ERROR;
            break;
        }

        case MDXAPI_AUTH_NO_CUBES: {
            msgid = MDXMessage.MDXAPI_AUTH_NO_CUBES;
            break;
        }

        case MDXAPI_AUTH_NO_USER: {
            msgid = MDXMessage.MDXAPI_AUTH_NO_USER;
            break;
        }

        // An unrecognized code, for example 42, still gets the generic MDX_UNKNOWN_ERROR text, but
        // faultCode keeps 42. So getFaultCode reports what the caller passed, not
        // MDX_FAULTCODE_UNKNOWN_ERROR.
        default:
            msgid = MDXMessage.MDX_UNKNOWN_ERROR;
            break;
        }

        // The array is stored as given, not copied, so later changes by the caller show up in the
        // message text.
        mArgs = args;
    }

    /**
     * Key into the MDXMessage bundle, set by the public constructor from the fault code.
     */
    private String msgid;

    /**
     * Generic code, whose message id is also the switch fallback; the MDXXMLA_ codes follow it in
     * steps of one up to 0x4000000A.
     */
    public final static int MDX_FAULTCODE_UNKNOWN_ERROR = 0x40000000;

    public final static int MDXXMLA_FAULTCODE_DUPLICATE_RESTRICTION = 0x40000001;

    public final static int MDXXMLA_FAULTCODE_INVALID_RESTRICTION = 0x40000002;

    public final static int MDXXMLA_FAULTCODE_INVALID_REQUEST_TYPE = 0x40000003;

    public final static int MDXXMLA_FAULTCODE_INVALID_PROPERTY = 0x40000004;

    public final static int MDXXMLA_FAULTCODE_DUPLICATE_PROPERTY = 0x40000005;

    public final static int MDXXMLA_FAULTCODE_INVALID_PROPERTY_VALUE = 0x40000006;

    // Distinguishes a request without a session header from one whose
    // session header cannot be matched with a session on the server.
    public final static int MDXXMLA_FAULTCODE_SESSION_HEADER_NOT_FOUND = 0x40000007;
    public final static int MDXXMLA_FAULTCODE_MORE_THAN_ONE_SESSION_HEADER = 0x40000008;
    public final static int MDXXMLA_FAULTCODE_INVALID_SESSION_HEADER = 0x40000009;
    public final static int MDXXMLA_FAULTCODE_PARSE_ERROR = 0x4000000A;

    // MDXAPI base api fault codes:*********************************************
    public final static int MDXAPI_FAULTCODE_INTERNAL_ERROR = 0x40000191;

    public final static int MDXAPI_FAULTCODE_NOT_CUBING_ENGINE_DATASOURCE = 0x40000192;

    public final static int MDXAPI_FAULTCODE_UNKNOWN_ERROR = 0x40000193;

    public final static int MDXAPI_FAULTCODE_SERVER_ERROR = 0x40000194;

    public final static int MDXAPI_FAULTCODE_CANT_GET_DATASOURCES = 0x40000195;

    public final static int MDXAPI_FAULTCODE_NOT_A_CALULATED_MEMBER = 0x40000196;

    public final static int MDXAPI_FAULTCODE_STALE_CUBE_HANDLE = 0x40000197;

    public final static int MDXAPI_FAULTCODE_NO_SUCH_CUBE_METADATA_OBJECT = 0x40000198;

    public final static int MDXAPI_FAULTCODE_CLOSED_CONNECTION = 0x40000199;

    public final static int MDXAPI_FAULTCODE_CLOSED_RESULTSET = 0x4000019A;

    public final static int MDXAPI_FAULTCODE_CLOSED_STATEMENT = 0x4000019B;

    public final static int MDXAPI_FAULTCODE_INVALID_LOCATION_OR_ORDINAL = 0x4000019C;

    public final static int MDXAPI_FAULTCODE_INVALID_METADATA_OBJECT_NAME = 0x4000019D;

    public final static int MDXAPI_FAULTCODE_STMT_RESULTSET_OPEN = 0x4000019E;

    public final static int MDXAPI_FAULTCODE_END_OF_ROWS_FOR_DRILLTHROUGH_RESULTSET = 0x4000019F;

    /**
     * A cube that is part of a query is not online.
     */
    public final static int MDXAPI_FAULTCODE_CUBE_NOT_RUNNING = 0x400001A0;

    /**
     * The authentication codes continue the MDXAPI_ sequence after 0x400001A0; their subclasses
     * below pass the user id as the single message argument.
     */
    public final static int MDXAPI_AUTH_ERROR = 0x400001A1;

    public final static int MDXAPI_AUTH_NO_CUBES = 0x400001A2;

    public final static int MDXAPI_AUTH_NO_USER = 0x400001A3;

    /**
     * Set once in the public constructor and read through getFaultCode.
     */
    private int faultCode;

    public int getFaultCode() {
        return faultCode;
    }

    /**
     * Makes the plain message the localized one too. Nothing is cached, so each call reads the
     * bundle and formats again.
     */
    public String getMessage() {
        return getLocalizedMessage();
    }

    /**
     * A null locale makes MDXMessage use its bundle for the JVM default locale, which is loaded
     * once and then reused.
     */
    public String getLocalizedMessage() {
        return MDXMessage.getFormattedString(null, msgid, mArgs);
    }

    /**
     * Renders the same exception for a chosen locale; the fault code and arguments do not depend
     * on it.
     */
    public String getLocalizedMessage(Locale locale) {
        return MDXMessage.getFormattedString(locale, msgid, mArgs);
    }

    /**
     * Puts the wrapped exception's localized message in {0}, or its class name when that message
     * is null, so {0} is never null.
     */
    public static class InternalError extends MDXException {
        public InternalError(Exception e) {
            super(MDXAPI_FAULTCODE_INTERNAL_ERROR, new Object[] {(e
                    .getLocalizedMessage() != null ? e.getLocalizedMessage() : e
                    .getClass().getName())});
        }
    }

    /**
     * Unlike InternalError, passes e.getLocalizedMessage() without a fallback, so {0} receives
     * null when the wrapped exception has no message.
     */
    public static class NotACubingEngineDataSource extends MDXException {
        public NotACubingEngineDataSource(Exception e) {
            super(MDXAPI_FAULTCODE_NOT_CUBING_ENGINE_DATASOURCE,
                    new Object[] {e.getLocalizedMessage()});
        }
    }

    public static class UnknownError extends MDXException {
        public UnknownError(Exception e) {
            super(MDXAPI_FAULTCODE_UNKNOWN_ERROR, new Object[] {(e
                    .getLocalizedMessage() != null ? e.getLocalizedMessage() : e
                    .getClass().getName())});
        }
    }

    /**
     * The text comes from eMsg as {0}; getFaultCode returns MDXAPI_FAULTCODE_SERVER_ERROR.
     */
    public static class ServerError extends MDXException {
        public ServerError(int eCode, String eMsg) {
            super(MDXAPI_FAULTCODE_SERVER_ERROR, new Object[] {eMsg});
        }
    }

    public static class CannotGetDataSources extends MDXException {
        public CannotGetDataSources() {
            super(MDXAPI_FAULTCODE_CANT_GET_DATASOURCES, mEmptyArgs);
        }
    }

    public static class NotACalculatedMember extends MDXException {
        public NotACalculatedMember(String memberName) {
            super(MDXAPI_FAULTCODE_NOT_A_CALULATED_MEMBER,
                    new Object[] {memberName});
        }
    }

    /**
     * The fault code is MDXAPI_FAULTCODE_STALE_CUBE_HANDLE and the cube name goes into {0};
     * callers comparing codes must use that constant.
     */
    public static class OldCubeVersion extends MDXException {
        public OldCubeVersion(String cubeName) {
            super(MDXAPI_FAULTCODE_STALE_CUBE_HANDLE, new Object[] {cubeName});
        }
    }

    public static class NoSuchMetadataObject extends MDXException {
        public NoSuchMetadataObject(String name) {
            super(MDXAPI_FAULTCODE_NO_SUCH_CUBE_METADATA_OBJECT,
                    new Object[] {name});
        }
    }

    public static class ClosedConnection extends MDXException {
        public ClosedConnection() {
            super(MDXAPI_FAULTCODE_CLOSED_CONNECTION, mEmptyArgs);
        }
    }

    public static class ClosedResultSet extends MDXException {
        public ClosedResultSet() {
            super(MDXAPI_FAULTCODE_CLOSED_RESULTSET, new Object[0]);
        }
    }

    public static class ClosedStatement extends MDXException {
        public ClosedStatement(String stmtID) {
            super(MDXAPI_FAULTCODE_CLOSED_STATEMENT, new Object[] {stmtID});
        }
    }

    public static class InvalidLocationOrOrdinal extends MDXException {
        public InvalidLocationOrOrdinal() {
            super(MDXAPI_FAULTCODE_INVALID_LOCATION_OR_ORDINAL, mEmptyArgs);
        }
    }

    public static class IllegalMetadataObjectName extends MDXException {
        public IllegalMetadataObjectName(String name) {
            super(MDXAPI_FAULTCODE_INVALID_METADATA_OBJECT_NAME,
                    new Object[] {name});
        }
    }

    public static class StatementResultSetIsOpen extends MDXException {
        public StatementResultSetIsOpen(String stmtID) {
            super(MDXAPI_FAULTCODE_STMT_RESULTSET_OPEN, new Object[] {stmtID});
        }
    }

    public static class EndOfRowsException extends MDXException {
        public EndOfRowsException() {
            super(MDXAPI_FAULTCODE_END_OF_ROWS_FOR_DRILLTHROUGH_RESULTSET,
                    mEmptyArgs);
        }
    }

    public static class CubeNotRunningException extends MDXException {
        public CubeNotRunningException(String name) {
            super(MDXAPI_FAULTCODE_CUBE_NOT_RUNNING, new Object[] {name});
        }
    }

    /**
     * The three authentication subclasses each put the user id in {0}; they differ only in fault
     * code and therefore in message id.
     */
    public static class AuthenticationFailure extends MDXException {
        public AuthenticationFailure(String uid) {
            super(MDXAPI_AUTH_ERROR, new Object[] {uid});
        }
    }

    public static class NoCubeAuthenticatorFound extends MDXException {
        public NoCubeAuthenticatorFound(String uid) {
            super(MDXAPI_AUTH_NO_CUBES, new Object[] {uid});
        }
    }

    public static class InvalidUserIdFormat extends MDXException {
        public InvalidUserIdFormat(String uid) {
            super(MDXAPI_AUTH_NO_USER, new Object[] {uid});
        }
    }

}
